/*
 * Performs one JSON POST per thread instance and reports the outcome to an ILiveOpsHTTPSCallback.
 * The URL, body and port are fixed in the constructor. run() builds a LiveOpsHttpClient with those
 * settings and 5-second timeouts, sends the request, and reads the whole response as UTF-8 text. A
 * non-null response entity is delivered to the listener on the main looper through a Handler. A
 * missing entity or a caught exception instead calls the listener directly on this worker thread,
 * with a null string.
 */
package com.igaworks.liveops.common;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class LiveOpsHTTPSThread extends Thread {

	private String url = "";
	private String json = "";
	/**
	 * Holds the response text that the Runnable posted to the main thread reads once it runs.
	 */
	private String httpResponseString = "";
	private int ssl_port = 443;
	private ILiveOpsHTTPSCallback listener = null;
	private Context context = null;

	public LiveOpsHTTPSThread(Context c, String requestUrl, String input, ILiveOpsHTTPSCallback listener, int ssl_port) {
		this.url = requestUrl;
		this.json = input;
		this.listener = listener;
		this.context = c;
		this.ssl_port = ssl_port;
	}

	@Override
	public void run() {

		final Handler handler;

		try {
			// Built on the context's main looper, so the success callback runs on the main thread
			// no matter which thread started this one.
			handler = new Handler(this.context.getMainLooper());

			HttpParams params = new BasicHttpParams();
		    // Both limits are in milliseconds: 5000 to establish the connection, and 5000 of
		    // inactivity while waiting for data.
		    HttpConnectionParams.setConnectionTimeout(params, 5000);
		    HttpConnectionParams.setSoTimeout(params, 5000);
		    
		    DefaultHttpClient httpClient = new LiveOpsHttpClient(context, ssl_port, params);
			HttpPost post = new HttpPost(url);

			StringEntity ent = new StringEntity(json, "UTF-8");
			ent.setContentType(new BasicHeader("Content-Type", "application/json"));
			post.setEntity(ent);
			post.setHeader("Content-type", "application/json");
			post.setHeader("Content-Encoding", "UTF-8");
			HttpResponse responsePOST = httpClient.execute(post);
			HttpEntity httpEntity = responsePOST.getEntity();

			if(httpEntity != null)
			{
				// Reads the full body into a single string in memory. An empty body yields "",
				// which is still passed to the listener as a success.
				httpResponseString =  EntityUtils.toString(httpEntity, "UTF-8");
				try
				{
					handler.post(new Runnable() {					
						@Override
						public void run() {
							listener.callback(httpResponseString, null);
						}
					});
					
				}catch(Exception e)
				{
					e.printStackTrace();
					listener.callback(null, e);
					Log.e("IGAWORKS_LiveOps >> LiveOpsHTTPSThread", "Internal Handler.post Error:" + e.getMessage());
				}
			}
			else{
				
				Exception excpt =  new Exception("LiveOpsHTTPSThread Response >> httpEntity == null");
				listener.callback(null, excpt);
				Log.e("IGAWORKS_LiveOps >> LiveOpsHTTPSThread", "LiveOpsHTTPSThread Response >> httpEntity == null");
			}

		} catch (Exception e) {
			listener.callback(null, e);
			Log.e("IGAWORKS_LiveOps >> LiveOpsHTTPSThread", "LiveOpsHTTPSThread Exception : " + e.getMessage());
		}

	}

}
