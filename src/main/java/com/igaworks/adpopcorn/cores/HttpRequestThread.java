/*
 * Background thread that POSTs one of three campaign queries (request types 22, 23, 24) and hands
 * the response body to the core's main handler as a Message whose what is the request type. The
 * constructor picks the endpoint from the type and AdPopcornManager.testMode, and shows the core's
 * waiting dialog for types 23 and 24. run sends at once when the advertising ID is ready;
 * otherwise it asks DeviceIDManger for it with an HttpRequestAdIdCallback and, if getAndroidADID
 * returns null, schedules an HttpRequestTimeoutTask 3000 ms later. adIdPending and timeoutCount
 * are shared with those two helpers to decide which one sends.
 */
package com.igaworks.adpopcorn.cores;

import android.os.Message;

import com.igaworks.core.AdvertisingIdClient;
import com.igaworks.core.DeviceIDManger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class HttpRequestThread extends Thread {

	public HttpRequestThread(AdPopcornCore _core,
			int _requestType, String _campaignKey) {
		core = _core;
		requestType = _requestType;
		
		// Any type other than 22, 23 or 24 leaves url and campaignKey as the empty string.
		if (requestType == 22) {
			campaignKey = _campaignKey;

			if (AdPopcornManager.testMode) {
				url = "https://staging.ads.example/AdPOPcorn/2/api/Media/MediaService.svc/GetEventPageDataByEncodedQuery?querystring=";
			} else {
				url = "https://live.ads.example/AdPOPcorn/2/api/Media/MediaService.svc/GetEventPageDataByEncodedQuery?querystring=";
			}
		}
		else if (requestType == 24) {
			core.showWaitingDialog();
			campaignKey = _campaignKey;

			if (AdPopcornManager.testMode) {
				url = "https://staging.ads.example/adpopcorn/2/api/media/MediaService.svc/GetCampaignDetailDataByEncodedQuery";
			} else {
				url = "https://live.ads.example/adpopcorn/2/api/media/MediaService.svc/GetCampaignDetailDataByEncodedQuery";
			}
		}
		else if (requestType == 23) {
			core.showWaitingDialog();
			if (AdPopcornManager.testMode) {
				url = "https://staging.ads.example/adpopcorn/2/Api/Media/MediaService.svc/GetInHousePromotingCampaignDataByEncodedQuery?querystring=";
			} else {
				url = "https://live.ads.example/adpopcorn/2/Api/Media/MediaService.svc/GetInHousePromotingCampaignDataByEncodedQuery?querystring=";
			}
		} 

		// Both flags start as "no ID result, no timeout" for the callback and timeout task to
		// read.
		timeoutCount = 0;
		adIdPending = true;
	}
	
	final AdPopcornCore core;
	
	protected String url = "";
	protected String campaignKey = "";
	
	protected String extra = "";
	
	protected int requestType = 0;
	protected String responseBody = "";
	
	/**
	 * Created anew on each sendRequest call, with the request type in what and the body string in
	 * obj.
	 */
	protected Message message;
	
	/**
	 * adIdPending is cleared only by HttpRequestAdIdCallback; HttpRequestTimeoutTask sends only
	 * while it is still true. timeoutCount is raised by the timeout task, and the callback sends
	 * only while it is 0.
	 */
	boolean adIdPending = true;
	int timeoutCount = 0;
	
	/**
	 * Blocking POST with 3-second connect and read timeouts, run on the caller's thread: this
	 * thread, the ID callback's thread or the Timer thread. Types 22 and 24 send the campaign-key
	 * query, type 23 the general query, each as one UTF-8 form field named querystring. A Message
	 * goes to core.mainHandler after every attempt, including failed ones.
	 */
	final void sendRequest() {
		try {
			// Create HTTP client
			HttpClient hClient = new DefaultHttpClient();
			
		    HttpParams httpParameters = hClient.getParams();
		    // Set the timeout in milliseconds until a connection is established.
		    int timeoutConnection = 3000; //ms
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    // Set the default socket timeout (SO_TIMEOUT)
		    // in milliseconds which is the timeout for waiting for data.
		    int timeoutSocket = 3000; //ms
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		   
		    HttpPost httpPost = new HttpPost(url);
		    if (requestType == 22) {
		    	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				String qs = core.config.encodeCampaignQuery(core.context, campaignKey);				
				core.logger.log("IGAW_ADPOPCORN", "requestType : " + requestType + ", qs : " + qs, 2);
				
				nameValuePairs.add(new BasicNameValuePair("querystring", qs));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		    }
		    else if (requestType == 24) {
		    	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				String qs = core.config.encodeCampaignQuery(core.context, campaignKey);				
				core.logger.log("IGAW_ADPOPCORN", "requestType : " + requestType + ", qs : " + qs, 2);
				
				nameValuePairs.add(new BasicNameValuePair("querystring", qs));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		    }
		    else if (requestType == 23) {
		    	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		    	String qs = core.config.encodeQuery(core.context);
		    	core.logger.log("IGAW_ADPOPCORN", "requestType : " + requestType + ", qs : " + qs, 2);
		    	
		    	nameValuePairs.add(new BasicNameValuePair("querystring", qs));
		    	httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		    }
			// Any other request type posts with no entity.
			HttpResponse response = hClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			
			// A null entity leaves responseBody unchanged, the empty string unless set before.
			if (entity != null) {

				responseBody = EntityUtils.toString(entity);
			}
		}
		catch (Exception ex) {			
			ex.printStackTrace();
		} 
		
		message = new Message();
		message.what = requestType;
		message.obj = responseBody;
		
		core.mainHandler.sendMessage(message);
	}
		
	@Override
	public void run() {
		// The ready path refreshes the signature before sending, as both deferred paths do.
		if (core.config.isAdIdReady()) {
			core.logger.log("IGAW_ADPOPCORN",
					"HttpThreadVer2: AdPOPcornParameter already initialized", 2);
			core.config.updateSignature(core.context);
			sendRequest();
		}
		else {
			core.logger.log("IGAW_ADPOPCORN",
					"HttpThreadVer2: AdPOPcornParameter creating...", 2);

			AdvertisingIdClient.AdInfo adInfo = DeviceIDManger.getInstance(core.context).getAndroidADID(core.context, new HttpRequestAdIdCallback(this));
			// A null return means the ID is not available yet; the timer gives the callback 3000
			// ms before the timeout task sends anyway.
			if (adInfo == null) {
				try {
					// If creating or scheduling the Timer throws, it is ignored and only the
					// callback can send.
					new Timer().schedule(new HttpRequestTimeoutTask(this), 3000L);
				} catch (Exception e) {	}
			}
		}
	}
}
