/*
 * Loads one page of the campaign list in the background and reports the outcome through a
 * broadcast Intent rather than a return value. loadCampaigns calls setReady(true) on the
 * CampaignQueryBuilder; for page 1 it first makes sure the advertising ID is available, deferring
 * to CampaignListAdIdCallback or, after 3000 ms, CampaignListTimeoutTask, while later pages are
 * requested directly. requestCampaigns POSTs the page query and passes the body, or null on
 * failure, to handleResponse, which calls setReady(false), stores parsed campaigns in
 * AdPopcornCore and broadcasts success, fail, alert or server-error.
 */
package com.igaworks.adpopcorn.cores.request;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.CampaignQueryBuilder;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.parser.CampaignListParser;
import com.igaworks.core.AdvertisingIdClient;
import com.igaworks.core.DeviceIDManger;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class CampaignListTask extends AsyncTask<Void, Void, String> {

	private final String tag = "APGetCampaignListTask";
	
	/**
	 * false sends failAction for every failure; true separates timeouts (alertAction) from other
	 * errors and parse failures (serverErrorAction).
	 */
	private boolean useServerError = false;
	Context context;
	
	Logger logger = new Logger();
	
	/**
	 * Set only on a connect or socket timeout in requestCampaigns, and read by handleResponse to
	 * choose alertAction.
	 */
	private boolean timedOut = false;

	CampaignQueryBuilder parameter;
	
	/**
	 * Actions of the broadcasts sent by handleResponse.
	 */
	private String successAction = "com.IGAWorks.AdPOPcorn.SUCCESS";
	private String failAction = "com.IGAWorks.AdPOPcorn.FAIL";
	private String alertAction = "com.IGAWorks.AdPOPcorn.ALERT";
	private String serverErrorAction = "com.IGAWorks.AdPOPcorn.SERVER_ERROR";
	
	/**
	 * Page 1 triggers the advertising-ID check; any other value goes straight to requestCampaigns.
	 * Also passed to setCampaignList.
	 */
	private int pageIndex;
	private String participatedKey;
	
	public CampaignListTask(boolean useServerError, Context context, int pageIndex, String participatedKey) {
		this.useServerError = useServerError;		
		this.context = context;
		
		// Taken from the AdPopcornCore instance for this context; setReady and updateSignature
		// below act on it.
		parameter = AdPopcornCore.getInstance(this.context).getConfig();
		
		timedOut = false;
		this.pageIndex = pageIndex;
		this.participatedKey = participatedKey;
		
		timeoutCount = 0;
		adIdPending = true;
	}
	
	/**
	 * Blocking POST of the page query to getCampaignUrl with 10-second connect and read timeouts
	 * and the system http.agent as User-Agent. It runs on the AsyncTask, Timer or callback thread,
	 * whichever calls it. When the response has no entity, handleResponse is not called, so no
	 * broadcast goes out and setReady(false) is not reached.
	 */
	void requestCampaigns() {
		String httpResponseString = null;
		try {
			HttpClient hClient = new DefaultHttpClient();
			HttpParams httpParameters = hClient.getParams();
			int timeoutConnection = 10000; //ms
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000; //ms
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			hClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));

			String url = parameter.getCampaignUrl();
			HttpPost httpPost = new HttpPost(url);

			String qs = parameter.encodePageQuery(context, pageIndex, participatedKey);

			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("querystring", qs));			
			logger.log("IGAW_QA", "ApGetCampaignListTask: " + "querystring : " + qs, 2);

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

			HttpResponse response = hClient.execute(httpPost);

			HttpEntity entity = response.getEntity();
			

			if (entity != null) {
				try {
					httpResponseString = EntityUtils.toString(entity);

					// consumeContent in finally releases the entity's stream whether or not
					// handleResponse throws.
					handleResponse(httpResponseString);
					
				} finally {
					entity.consumeContent();
				}
			}
		} catch(ConnectTimeoutException e) {
			timedOut = true;
			handleResponse(null);
			
		} catch(SocketTimeoutException e){
			timedOut = true;
			handleResponse(null);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			handleResponse(null);
		}
	}
	
	/**
	 * Turns an outcome into a broadcast. With useServerError true, a body that fails JSON parsing
	 * gives serverErrorAction, null after a timeout gives alertAction, and null after another
	 * error gives serverErrorAction; with it false, all three give failAction.
	 */
	private void handleResponse(String httpResponseString) {
		// Cleared first, on every outcome that reaches here.
		parameter.setReady(false);
		if (httpResponseString != null) {
			logger.log("IGAW_QA", "ApGetCampaignListTask: " + "httpResponseString : " + httpResponseString, 2);

			try {
				// 파싱 작업
				List resultList = CampaignListParser.parseCampaignList(context, httpResponseString);

				// The list is stored for this page before successAction is broadcast, so it is
				// already in place when the broadcast is sent.
				AdPopcornCore.getInstance(context).setCampaignList(resultList, pageIndex);
				
				Intent intent = new Intent();
				intent.setAction(successAction);
				context.sendBroadcast(intent);

			} catch (JSONException e) {
				e.printStackTrace();

				if(!useServerError) {
					Intent intent = new Intent();
					intent.setAction(failAction);
					context.sendBroadcast(intent);
				} else {
					Intent intent = new Intent();
					intent.setAction(serverErrorAction);
					context.sendBroadcast(intent);
				}
			}
		} else { // 요청 중 exception 이 발생한 경우
			if(!useServerError) {
				Intent intent = new Intent();
				intent.setAction(failAction);
				context.sendBroadcast(intent);
			} else {
				// 타임아웃일 경우..
				if(timedOut)
				{
					Intent intent = new Intent();
					intent.setAction(alertAction);
					context.sendBroadcast(intent);
				}
				// 그 외 오류일 경우
				else
				{
					Intent intent = new Intent();
					intent.setAction(serverErrorAction);
					context.sendBroadcast(intent);
				}
			}
		}
	}
	
	/**
	 * Always returns null and only prints exceptions, so onPostExecute never carries an error.
	 */
	protected String loadCampaigns(Void... params) {

		try {	
			parameter.setReady(true);
			
			if (pageIndex == 1) {
				if (parameter.isAdIdReady()) {
					logger.log(tag, "AdPOPcornParameter already initialized", 2);
					parameter.updateSignature(context);
					requestCampaigns();
				}
				else {
					logger.log(tag, "AdPOPcornParameter creating...", 2);
					// A null AdInfo means the ID is not known yet; the callback or, after 3000 ms,
					// the timeout task sends the request, and doInBackground returns before either
					// does.
					AdvertisingIdClient.AdInfo adInfo = DeviceIDManger.getInstance(context).getAndroidADID(context, new CampaignListAdIdCallback(this));
					if (adInfo == null) {
						try {
							new Timer().schedule(new CampaignListTimeoutTask(this), 3000L);
						} catch (Exception e) {	}
					}
				}
					
			} else { // 2페이지 이상부터 업데이트 할 경우..
				// Later pages skip updateSignature and request with parameter's current state.
				logger.log(tag, "page index > 1 && already initialized", 2);
				requestCampaigns();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * adIdPending is cleared by whichever of the callback or timeout task sends. timeoutCount is
	 * raised by CampaignListTimeoutTask, and the callback sends only while it is 0.
	 */
	boolean adIdPending = true;
	int timeoutCount = 0;

	@Override
	protected String doInBackground(Void... params) {
		return loadCampaigns(params);
	}

	@Override
	protected void onPostExecute(String errorMessage) {
		super.onPostExecute(errorMessage);
	}
		
}
