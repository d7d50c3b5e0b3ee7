/*
 * Starts numbered requests as background tasks and routes each result back to a registered
 * NetResponseListener. requestData stores the callback under its request type, then starts an
 * HttpGetTask, TstoreInstalledCheckTask, SocialCampaignTask or AppInstalledCheckTask according to
 * the type; each task later calls notifyListeners with that type. The shared httpClient with
 * 3-second timeouts is used by HttpGetTask, while SocialCampaignTask builds its own client.
 */
package com.igaworks.adpopcorn.cores.request;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.interfaces.NetResponseListener;

public class NetRequestManager {
	Logger logger = new Logger();
	
	/**
	 * Keyed by boxed request type in insertion order, so the first key is the oldest registration;
	 * created lazily by addListener.
	 */
	private LinkedHashMap listeners;
	
	private Context context;
	
	public NetRequestManager(Context context) {
		this.context = context;
		
		httpClient = new DefaultHttpClient();		
		httpParams = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(httpParams, 3000); 
	    HttpConnectionParams.setSoTimeout(httpParams, 3000);
	}
	
	
	/**
	 * getRequest, response and entity are written by HttpGetTask during its fetch.
	 */
	HttpClient httpClient = null;
	HttpGet getRequest = null;
	HttpResponse response = null;
	HttpEntity entity = null;		
	private HttpParams httpParams;
	
	/* 호출 받은 리스너가 있을경우 해당 리스너에 결과 전달 후 삭제, 없을시에는 전체 리스너에 결과 전달*/
	void notifyListeners(int requestID, ApiResponse response){		
		if(listeners != null){
			NetResponseListener callback = (NetResponseListener)listeners.get(requestID);
			
			if(callback == null){
				// callback 없는 경우 map에 담겨있는 모든 요청에 결과 리턴
				Set keys = listeners.keySet();
				for(Iterator i = keys.iterator();i.hasNext(); ) {						
					NetResponseListener obj = (NetResponseListener)listeners.get(i.next());
					obj.onNetResponseListener(requestID, response);
				}
				
			}else{			
				callback.onNetResponseListener(requestID, response);
				listeners.remove(requestID);
			}
		}
	}
	
	/**
	 * When the map already holds more than 15 entries, i.e. 16, the oldest is removed before
	 * adding. Example: with keys 0 to 15 present, adding 20 drops key 0 and leaves 16 entries. A
	 * type already mapped to another listener is replaced in place and keeps its position.
	 */
	private void addListener(int requestID, NetResponseListener listener){
		if(listeners == null)
			listeners = new LinkedHashMap();
		
		if(listeners.size()>15){
			int key = (Integer)listeners.keySet().iterator().next();
			
			listeners.remove(key);
		}
		
		// The put is skipped only when this exact listener object is already stored for the type.
		if(listeners.get(requestID) == null || listeners.get(requestID) != listener){
			listeners.put(requestID, listener);
		}
	}
	
	public void requestData(int requestType, String url, String queryString, NetResponseListener callback){
		addListener(requestType, callback);
		
		// For type 2, url carries the package name and queryString the "PRE" flag; for 12 they
		// become the POST target and form value; GET types append queryString to url. Unlisted
		// types start no task but stay registered.
		switch(requestType){
		case 0 :
		case 1 :
		case 3 :
		case 4 :
		case 5 :
		case 6 :
		case 8 :
		case 9 :
		case 10 :
		case 11 :
		case 13 :
		case 14 :
			new HttpGetTask(this, requestType, url + queryString).execute();
			break;
		case 7 :
			new TstoreInstalledCheckTask(this, context, requestType).execute();
			break;
		case 12 :
			new SocialCampaignTask(this, requestType, url, queryString).execute();
			break;
		case 2 :
			new AppInstalledCheckTask(this, context, requestType, url, queryString).execute();
			break;
			
		}
	}
	
}
