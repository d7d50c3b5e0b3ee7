package com.rentanix.adlib;

import android.os.Handler;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an HTTP GET off the main thread and hands its outcome to the handler: the message's what
 * is the HTTP status (-1 when no answer came), its obj the caller's extra.
 */
public class UrlRequester {
	private final Handler handler;

	public UrlRequester(Handler handler) {
		this.handler = handler;
	}

	public void request(final String url, final Object extra) {
		new Thread() {
			@Override
			public void run() {
				// Stays -1 when connecting or reading the status throws.
				int status = -1;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// 5 s each for connect and read, so one call can wait about 10 s.
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					status = connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					Log.e("Adlib", "UrlRequester " + url + ": " + e);
				}
				// Delivered on the handler's thread: a 200 answer gives what 200 and the extra as
				// obj; the body is never read.
				handler.sendMessage(handler.obtainMessage(status, extra));
			}
		}.start();
	}
}
