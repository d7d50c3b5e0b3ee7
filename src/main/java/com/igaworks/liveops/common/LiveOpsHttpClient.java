/*
 * Changes DefaultHttpClient only in the connection manager it builds: both schemes are registered
 * at creation, and the caller's parameters go unchanged to the base client.
 */
package com.igaworks.liveops.common;

import android.content.Context;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client of one LiveOps request: http on port 80 and https on the given port, with the
 * given parameters (the timeouts).
 */
@SuppressWarnings("deprecation")
class LiveOpsHttpClient extends DefaultHttpClient {

	private final int sslPort;

	public LiveOpsHttpClient(Context context, int sslPort, HttpParams params) {
		// sslPort is read only in createClientConnectionManager, which the base client calls on
		// first use of its connection manager, after this constructor has run.
		super(params);
		this.sslPort = sslPort;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", sslPort, SSLSocketFactory.getSocketFactory()));
		// BasicClientConnectionManager holds a single connection, which fits one client per
		// LiveOps request.
		return new BasicClientConnectionManager(registry);
	}
}
