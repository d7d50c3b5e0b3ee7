/*
 * AsyncTask that POSTs a caller-supplied query string to a caller-supplied URL with its own HTTP
 * client, then reports the body and a timeout flag to the NetRequestManager listeners for its
 * request type. fetch runs on the background thread and fills responseBody and timedOut;
 * deliverResult runs afterwards on the main thread and reads them, an order AsyncTask guarantees.
 */
package com.igaworks.adpopcorn.cores.request;

import android.os.AsyncTask;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class SocialCampaignTask extends AsyncTask<String, Void, Void> {

	final NetRequestManager manager;
	
	/**
	 * queryString is sent as the form field querystring, not appended to url.
	 */
	public SocialCampaignTask(NetRequestManager manager, int requestType, String url, String queryString) {
		
		this.manager = manager;		
		this.requestType = requestType;
		this.url = url;
		this.timedOut = false;
		this.queryString = queryString;		
	}
	
	private final String tag = "getSocialCampaignTask";
	private int requestType;
	private boolean timedOut;
	private String queryString;
	
	private String responseBody = "";
	private String url = "";
	

	protected Void fetch(String... params) {
		try {
			manager.logger.log(tag, "url = " + url, 2);
			manager.logger.log(tag, "querystring = " + queryString, 2);
			
			// A new client per task with 10-second connect and read timeouts, longer than the
			// manager's shared 3-second client.
			HttpClient hClient = new DefaultHttpClient();
			
		    HttpParams httpParameters = hClient.getParams();
		    // Set the timeout in milliseconds until a connection is established.
		    int timeoutConnection = 10000; //ms
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    // Set the default socket timeout (SO_TIMEOUT)
		    // in milliseconds which is the timeout for waiting for data.
		    int timeoutSocket = 10000; //ms
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		   
		    HttpPost httpPost = new HttpPost(url);
		    
		    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			// UrlEncodedFormEntity form-encodes the pair in UTF-8, giving a body of the form
			// querystring=<encoded value>.
			nameValuePairs.add(new BasicNameValuePair("querystring", queryString));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			
			HttpResponse response = hClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			
			// A null entity leaves responseBody as ""; consumeContent in finally releases the
			// stream even if reading throws.
			if (entity != null) {
				try {				
					responseBody = EntityUtils.toString(entity);
					
				} finally {					
					entity.consumeContent(); 
				}
			}
			
		} catch(SocketTimeoutException e) {
			timedOut = true;
			e.printStackTrace();
		}
		catch(ConnectTimeoutException e)
		{
			timedOut = true;
			e.printStackTrace();			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}
	

	/**
	 * Always sends a response object, so listeners tell failure by timedOut and an empty body: a
	 * connect timeout gives true with "", and a refused connection gives false with "".
	 */
	protected void deliverResult(Void result)
	{	
		ApiResponse objResponse = new ApiResponse();
		objResponse.setTimedOut(timedOut);		
		objResponse.setResponseBody(responseBody);
		manager.notifyListeners(requestType, objResponse);
	}	
	

	@Override
	protected Void doInBackground(String... params)
	{
		return fetch(params);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		deliverResult(result);
	}
   
}
