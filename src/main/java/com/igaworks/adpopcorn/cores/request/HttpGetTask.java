/*
 * AsyncTask that performs one GET with NetRequestManager's shared client and passes the body and a
 * timeout flag to the manager's listeners on the main thread.
 */
package com.igaworks.adpopcorn.cores.request;

import android.os.AsyncTask;

import java.net.SocketTimeoutException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

class HttpGetTask extends AsyncTask<String, Void, Void> {

	HttpGetTask(NetRequestManager manager, int requestType, String url)
	{
		this.manager = manager;
		this.requestType = requestType;
		this.url = url;
		this.timedOut = false;
	}

	final NetRequestManager manager;
	private final String tag = "GetHttpRequestTask";
	private int requestType;
	private boolean timedOut;

	private String responseBody = "";
	private String url = "";
	
	protected Void fetch(String... params)
	{
		try
		{
			manager.logger.log(tag, "requestType = " + requestType, 2);
			manager.logger.log(tag, "url = " + url, 2);
			
			// Request, response and entity are kept in manager fields shared by every HttpGetTask,
			// not in locals; the client's 3-second timeouts come from the NetRequestManager
			// constructor.
			manager.getRequest = new HttpGet(url);
			manager.response = manager.httpClient.execute(manager.getRequest);
			manager.entity = manager.response.getEntity();	
			// A null entity makes EntityUtils.toString throw; the generic catch takes it and
			// responseBody stays "".
			responseBody = EntityUtils.toString(manager.entity);			
			manager.entity.consumeContent(); 
		}
		catch(SocketTimeoutException e)
		{
			timedOut = true;
		}
		catch(ConnectTimeoutException e)
		{
			timedOut = true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Runs on the main thread via onPostExecute; listeners get a response object even after a
	 * failure.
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
