/*
 * Sends push-registration data using the same fire-and-forget pattern as BackendRequestManager. A
 * lazily created single instance builds a JSON body and hands it to a daemon LiveOpsHTTPSThread,
 * which reports the result to the given listener.
 */
package com.igaworks.liveops.common;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PushServiceRequestManager extends LiveOpsNetConfiguration {

	private static PushServiceRequestManager pushInstance = null;

	private PushServiceRequestManager() {

	}

	public static PushServiceRequestManager getPushRequestManager() {

		if (pushInstance == null) {
			pushInstance = new PushServiceRequestManager();
		}

		return pushInstance;
	}
	
	/**
	 * Marks the thread daemon before starting it. Failures while creating or starting it are only
	 * logged, and the listener is not called.
	 */
	private void createWeakReferenceThread(Context context, int ssl_port,
			String json, ILiveOpsHTTPSCallback listener, String url) {
		try {
			Thread thread = new LiveOpsHTTPSThread(context, url, json, listener,
					ssl_port);
			WeakReference<Thread> threadW = new WeakReference<Thread>(thread);

			threadW.get().setDaemon(true);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("IGAWORKS_LiveOps", "PushReqManager Thread Error:"
					+ e.getMessage());
		}
	}

	public void upsertRegistration(Context context, String appKey, String puid,
			String tag, String registrationId, ILiveOpsHTTPSCallback listener) {
	
		JSONObject obj = new JSONObject();
	
		// A failed put is logged and the request is still sent with the fields added so far. A
		// null tag or registrationId makes put remove that key, so it is simply left out of the
		// body.
		try {
			// 1. Create JSONObject with parameters
			obj.put("appKey", appKey);
			obj.put("tag", tag);
			obj.put("puid", puid);
			obj.put("registrationId", registrationId);
		} catch (Exception e) {
			Log.e("IGAWORKS_LiveOps >> PushReqManager",
					"PushReqManager >> JSONObject: Input parameters error!"
							+ e.toString());
		}
		
	
		String url = PUSH_createRegistration;
		createWeakReferenceThread(context, LiveOpsNetConfiguration.PUSH_SERVICE_PORT, obj.toString(), listener, url);

	}

}
