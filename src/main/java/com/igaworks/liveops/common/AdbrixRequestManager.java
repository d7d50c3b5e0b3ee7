/*
 * Sends a push-tracking completion message to the tracking server on a background daemon thread.
 * completeTrackingSession reads the app key from manifest meta-data, builds an inner JSON object
 * with the key, ck, sub_ck, puid and the user number, and wraps its string form in an outer
 * object. That outer object goes to a LiveOpsHTTPSThread together with the inherited server port
 * and the caller's callback.
 */
package com.igaworks.liveops.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.igaworks.core.DeviceIDManger;
import com.igaworks.core.RequestParameter;
import com.igaworks.liveops.pushservice.LiveOpsPushService;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AdbrixRequestManager extends LiveOpsNetConfiguration {
	
	/**
	 * Created lazily on the first call to getInstance and reused afterwards.
	 */
	private static AdbrixRequestManager instance;
	
	private AdbrixRequestManager() { }
	
	public static AdbrixRequestManager getInstance() {
		if(instance == null) {
			instance = new AdbrixRequestManager();
		}
		return instance;
		
	}
	
	private void createWeakReferenceThread(Context context, int port, String json, ILiveOpsHTTPSCallback listener, String url) {
		try {
			Thread thread = new LiveOpsHTTPSThread(context, url, json, listener, port);
			WeakReference<Thread> weakReference = new WeakReference<Thread>(thread);
			// A daemon thread does not keep the process alive. Errors while creating or starting
			// the thread are only logged.
			weakReference.get().setDaemon(true);
			thread.start();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	Log.e("SDK_LiveOps >> AdbrixReqManager", "AdbrixReqManager Thread Error:" + e.getMessage());
	    }
	}

	public void completeTrackingSession(Context context, ILiveOpsHTTPSCallback listener) {
		String ak ="";
		
		JSONObject rootParam = new JSONObject();
		JSONObject baseJSONObj = new JSONObject();
		
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// No meta-data, or neither key present, is rethrown as a RuntimeException, so the
			// caller fails rather than sending a message.
			if(ai.metaData == null){
				throw new Exception("LiveOps SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
			}
			
			// When both keys are present, the first one checked wins.
			if(ai.metaData.containsKey("adbrix_app_key")){
				ak = String.valueOf(ai.metaData.get("adbrix_app_key"));
			} 
			else if(ai.metaData.containsKey("igaworks_app_key")){
				ak = String.valueOf(ai.metaData.get("igaworks_app_key"));
			}
			else {
				throw new Exception("LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'. ");	
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(new Exception("LiveOps >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Are meta-data tags in application tag"));
		} 
			
		
		/* 공통 파라메터 */
		if (ak.equals("")) {
			// If the stored key is blank, only an error is logged and no request is sent.
			Log.e("SDK_LiveOps >> AdbrixReqManager >> completeTrackingSession", "completeTrackingSession exception: LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'.");
		} else {
			
			try {
				rootParam.put("ak", ak);
				rootParam.put("ck", LiveOpsPushService.framework().getCk(context));
				rootParam.put("sub_ck", LiveOpsPushService.framework().getSck(context));
				
				RequestParameter reqParam = RequestParameter.getATRequestParameter(context);
				
				rootParam.put("puid", DeviceIDManger.getInstance(context).getAESPuid(context));

				rootParam.put("adbrix_user_no", reqParam.getADBrixUserNo());
				
				baseJSONObj.put("ak", ak);
				// The inner object is embedded as a string, not as a nested object, and isEncode
				// is set to false.
				baseJSONObj.put("json", rootParam.toString());
				baseJSONObj.put("isEncode", false);
			} catch (Exception e) {
				// A JSON failure is logged, and the request is still sent with whatever fields
				// were added before it.
				Log.e("SDK_LiveOps >> AdbrixReqManager >> JSONObject",
						"completeTrackingSession exception: " + e.toString());
			}

			Log.d("Tracking Msg", baseJSONObj.toString());
			createWeakReferenceThread(context, ADBRIX_SERVER_PORT, baseJSONObj.toString(), listener, "http://api.tracking-service.example/v1/Message/PushTrackingComplete");
		}
	}



}
