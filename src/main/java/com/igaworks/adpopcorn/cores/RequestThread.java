package com.igaworks.adpopcorn.cores;

import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Worker thread of the client reward flow: GETs the url and hands the body to the manager's
 * handler as a message whose what is the mode (2 reward info, 3 reward complete). A failed request
 * hands on an empty body.
 */
class RequestThread extends Thread {

	RequestThread(AdPopcornManager manager, String url, int mode) {
		this.manager = manager;
		this.url = url;
		this.mode = mode;
	}

	final AdPopcornManager manager;
	private final String url;
	private final int mode;

	@Override
	public void run() {
		String responseBody = "";
		try {
			HttpClient hClient = new DefaultHttpClient();
			HttpParams httpParameters = hClient.getParams();
			// Connect and socket read timeouts are 3000 ms each; a timeout lands in the catch and
			// sends the empty body.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);

			HttpResponse response = hClient.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				responseBody = EntityUtils.toString(entity);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Message message = new Message();
		message.what = mode;
		message.obj = responseBody;
		// A message is sent whether or not the request succeeded, so the handler gets one reply
		// per thread run.
		manager.handler.sendMessage(message);
	}
}
