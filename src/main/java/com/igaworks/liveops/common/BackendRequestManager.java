/*
 * Turns LiveOps backend calls into HTTPS POST requests, each run on its own daemon
 * LiveOpsHTTPSThread so the network work never happens on the caller's thread. Results come back
 * only through the ILiveOpsHTTPSCallback passed in. The collection methods forward caller-built
 * JSON unchanged to a fixed endpoint on BACKEND_PORT. The user methods first read the app key from
 * the application's manifest meta-data, then build the JSON body themselves and post it on
 * PUSH_SERVICE_PORT. The login calls and the session-id calls both rely on LiveOpsUser, and every
 * public method ends in the one private helper that starts the thread.
 */
package com.igaworks.liveops.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.igaworks.liveops.core.LiveOpsUser;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Inherits the endpoint and port constants from LiveOpsNetConfiguration, so URLs and ports are
 * referenced here by bare name.
 */
public class BackendRequestManager extends LiveOpsNetConfiguration {
	/**
	 * Created lazily by getBackendRequestManager and then shared. It holds no per-request state,
	 * so every call on it is independent.
	 */
	private static BackendRequestManager backendInstance = null;

	/**
	 * Private, so instances only come from getBackendRequestManager.
	 */
	private BackendRequestManager() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BackendRequestManager getBackendRequestManager() {

		if (backendInstance == null) {
			backendInstance = new BackendRequestManager();
		}

		return backendInstance;
	}

	/**
	 * Shared sender for every public method: builds a LiveOpsHTTPSThread for the url, body and
	 * port, marks it daemon so it does not keep the JVM alive on its own, and then starts it. A
	 * failure while creating or starting the thread is only logged; the listener is never called
	 * in that case, so a caller waiting on the callback gets nothing.
	 */
	private void createWeakReferenceThread(Context context, int ssl_port,
			String json, ILiveOpsHTTPSCallback listener, String url) {
		try {
			// The weak reference does not keep the thread alive; the local does until start(),
			// and a started thread stays reachable until run() ends.
			Thread thread = new LiveOpsHTTPSThread(context, url, json, listener,
					ssl_port);
			WeakReference<Thread> threadW = new WeakReference<Thread>(thread);

			// setDaemon has to come before start(); calling it on a thread that is already running
			// throws IllegalThreadStateException.
			threadW.get().setDaemon(true);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("IGAWORKS_LiveOps >> CollectionRequestManager",
					"CollectionRequestManager Thread Error:" + e.getMessage());
		}
	}

	/**
	 * Collection methods send the json argument as the request body exactly as given, with no app
	 * key or session id added, so the caller must include whatever the endpoint expects.
	 */
	public void createCollection(Context context, String json,
			ILiveOpsHTTPSCallback listener) {

		String url = CREATE_COLLECTIONS;
		createWeakReferenceThread(context, BACKEND_PORT, json, listener, url);
	}

	public void removeCollection(Context context, String json,
			ILiveOpsHTTPSCallback listener) {

		String url = REMOVE_COLLECTIONS;
		createWeakReferenceThread(context, BACKEND_PORT, json, listener, url);
	}

	public void createRowCollection(Context context, String json,
			ILiveOpsHTTPSCallback listener) {

		String url = CREATE_ROW_COLLECTIONS;
		createWeakReferenceThread(context, BACKEND_PORT, json, listener, url);
	}

	public void countCollection(Context context, String json,
			ILiveOpsHTTPSCallback listener) {

		String url = COLLECTION_COUNT;
		createWeakReferenceThread(context, BACKEND_PORT, json, listener, url);
	}

	public void getCollectionRow(Context context, String json,
			ILiveOpsHTTPSCallback listener) {

		String url = GET_COLLECTION_ROW;
		createWeakReferenceThread(context, BACKEND_PORT, json, listener, url);
	}

	/**
	 * The URL constant used here ends in the collections batch path, not in a path of its own for
	 * deletion.
	 */
	public void delCollectionRow(Context context, String json,
			ILiveOpsHTTPSCallback listener) {

		String url = DELETE_COLLECTION_ROW;
		createWeakReferenceThread(context, BACKEND_PORT, json, listener, url);
	}

	public void updateCollectionRow(Context context, String json, ILiveOpsHTTPSCallback listener) {

		String url = UPDATE_COLLECTION_ROW;
		createWeakReferenceThread(context, BACKEND_PORT, json, listener, url);
	}

	/**
	 * Reads the app key from manifest meta-data, preferring the first key over the fallback key.
	 * It then posts appKey, puid, userId and deviceType as JSON to LOGIN_USERS. If the meta-data
	 * bundle is missing, or both keys are absent, a RuntimeException reaches the caller before any
	 * request starts, and the listener is not invoked.
	 */
	public void login(Context context, String puid, String userId,
			ILiveOpsHTTPSCallback listener) {
		String appKey = "";
		JSONObject msg = new JSONObject();

		try {
			// GET_META_DATA is required here; without it ApplicationInfo.metaData stays null and
			// the else branch below throws.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf turns any meta-data type into text, so a key stored as the integer
			// 12345 is sent as the string "12345".
			if (ai.metaData != null) {
				// try the adbrix app key first
				if (ai.metaData.containsKey("adbrix_app_key"))
					appKey = String.valueOf(ai.metaData.get("adbrix_app_key"));
				// fall back to the igaworks app key
				else if(ai.metaData.containsKey("igaworks_app_key"))
					appKey = String.valueOf(ai.metaData.get("igaworks_app_key"));
				else
					// neither
					throw new Exception("LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'. ");
			} else {
				throw new Exception(
						"LiveOps SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure in the try, including NameNotFoundException and both explicit throws,
			// is replaced by this single RuntimeException. The specific message only appears in
			// the stack trace printed above; it is not part of the thrown exception.
			throw new RuntimeException(
					new Exception(
							"LiveOps >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Are meta-data tags in application tag"));
		}

		// The lookup can still leave appKey empty, for example when the meta-data value is an
		// empty string. In that case the method only logs and sends no request.
		if (appKey.equals(""))
			Log.e("IGAWORKS_LiveOps >> BackendRequestManager >> login",
					"Login exception: LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'.");
		else {
			// A failed put is only logged, and the request still goes out with whichever fields
			// were added before the failure.
			try {
				msg.put("appKey", appKey);
				msg.put("puid", puid);
				msg.put("userId", userId);
				msg.put("deviceType", "Android");
			} catch (Exception e) {
				Log.e("Backend", "! Error on login: " + e.getMessage());
			}

			String url = LOGIN_USERS;
			// The URL is on the backend domain but the port is PUSH_SERVICE_PORT; both constants
			// are 443. The thread receives the object returned by LiveOpsUser.keepSession for the
			// listener, not the listener itself.
			createWeakReferenceThread(context, PUSH_SERVICE_PORT,
					msg.toString(), LiveOpsUser.keepSession(listener), url);
		}
	}

	/**
	 * Uses the same manifest lookup and failure rules as login. The body carries only appKey, puid
	 * and deviceType and goes to LOGIN_USERS_PUID.
	 */
	public void loginWithPuid(Context context, String puid, ILiveOpsHTTPSCallback listener) {

		String appKey = "";
		JSONObject msg = new JSONObject();

		try {

			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// try the adbrix app key first
				if (ai.metaData.containsKey("adbrix_app_key"))
					appKey = String.valueOf(ai.metaData.get("adbrix_app_key"));
				// fall back to the igaworks app key
				else if(ai.metaData.containsKey("igaworks_app_key"))
					appKey = String.valueOf(ai.metaData.get("igaworks_app_key"));
				else
					// neither
					throw new Exception("LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'. ");
			} else {
				throw new Exception(
						"LiveOps SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(
					new Exception(
							"LiveOps >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Are meta-data tags in application tag"));
		}

		if (appKey.equals(""))
			Log.e("IGAWORKS_LiveOps >> BackendRequestManager >> loginWithPuid",
					"loginWithPuid exception: LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'.");
		else {
			try {
				msg.put("appKey", appKey);
				msg.put("puid", puid);
				msg.put("deviceType", "Android");
			} catch (Exception e) {
				Log.e("Backend", "! Error on loginWithPuid: " + e.getMessage());
			}

			String url = LOGIN_USERS_PUID;
			createWeakReferenceThread(context, PUSH_SERVICE_PORT,
					msg.toString(), LiveOpsUser.keepSession(listener), url);
		}
	}

	/**
	 * Sends appKey, puid, the enable flag and the session id to ENABLE_PUSH_SERVICE_USERS. The
	 * session id is whatever LiveOpsUser.getSessionId() returns at the moment of the call.
	 */
	public void enableUserPushService(Context context, String puid, Boolean enable,
			ILiveOpsHTTPSCallback listener) {

		JSONObject msg = new JSONObject();
		String appKey = "";

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// try the adbrix app key first
				if (ai.metaData.containsKey("adbrix_app_key"))
					appKey = String.valueOf(ai.metaData.get("adbrix_app_key"));
				// fall back to the igaworks app key
				else if(ai.metaData.containsKey("igaworks_app_key"))
					appKey = String.valueOf(ai.metaData.get("igaworks_app_key"));
				else
					// neither
					throw new Exception("LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'. ");
			} else {
				throw new Exception(
						"LiveOps SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(
					new Exception(
							"LiveOps >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Are meta-data tags in application tag"));
		}

		if (appKey.equals(""))
			Log.e("IGAWORKS_LiveOps >> BackendRequestManager >> enableUserPushService",
					"enableUserPushService exception: LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'.");
		else {

			try {
				msg.put("appKey", appKey);
				msg.put("puid", puid);
				// enable is a boxed Boolean. A null value makes JSONObject.put remove the key, so
				// the body is then sent without an enable field.
				msg.put("enable", enable);
				msg.put("sessionId", LiveOpsUser.getSessionId());

				// Unlike login, the thread is started inside the try. A failed put therefore skips
				// the request entirely, and the listener is never called.
				String url = ENABLE_PUSH_SERVICE_USERS;
				createWeakReferenceThread(context, PUSH_SERVICE_PORT,
						msg.toString(), listener, url);
			} catch (Exception e) {
				Log.e("Backend",
						"! Error on enableUserPushService: " + e.getMessage());
			}
		}
	}

	/**
	 * Uses the same lookup rules as login. Posts appKey, puid, registrationId and the current
	 * session id to UPDATE_REGISTRATION_USERS.
	 */
	public void updateRegistration(Context context, String puid,
			String registrationId, ILiveOpsHTTPSCallback listener) {
		String appKey = "";
		JSONObject msg = new JSONObject();

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {

				// try the adbrix app key first
				if (ai.metaData.containsKey("adbrix_app_key"))
					appKey = String.valueOf(ai.metaData.get("adbrix_app_key"));
				// fall back to the igaworks app key
				else if(ai.metaData.containsKey("igaworks_app_key"))
					appKey = String.valueOf(ai.metaData.get("igaworks_app_key"));
				else
					// neither
					throw new Exception("LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'. ");
			} else {
				throw new Exception(
						"LiveOps SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(
					new Exception(
							"LiveOps >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Are meta-data tags in application tag"));
		}

		if (appKey.equals(""))
			Log.e("IGAWORKS_LiveOps >> BackendRequestManager >> updateRegistration",
					"updateRegistration exception: LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'.");
		else {

			try {
				msg.put("appKey", appKey);
				msg.put("puid", puid);
				msg.put("registrationId", registrationId);
				msg.put("sessionId", LiveOpsUser.getSessionId());

				String url = UPDATE_REGISTRATION_USERS;
				createWeakReferenceThread(context, PUSH_SERVICE_PORT,
						msg.toString(), listener, url);
			} catch (Exception e) {
				Log.e("Backend", "! Error on updateRegistration: "
						+ e.getMessage());
			}
		}
	}

	/**
	 * Saves one attribute by nesting key and value under attrs. For example, key "level" with
	 * value 3 produces a body with appKey, puid, attrs {"level":3} and sessionId.
	 */
	public void saveUser(Context context, String puid, String key, Object value,
			ILiveOpsHTTPSCallback listener) {
		String appKey = "";

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// try the adbrix app key first
				if (ai.metaData.containsKey("adbrix_app_key"))
					appKey = String.valueOf(ai.metaData.get("adbrix_app_key"));
				// fall back to the igaworks app key
				else if(ai.metaData.containsKey("igaworks_app_key"))
					appKey = String.valueOf(ai.metaData.get("igaworks_app_key"));
				else
					// neither
					throw new Exception("LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'. ");
			} else {
				throw new Exception(
						"LiveOps SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(new Exception("LiveOps >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Are meta-data tags in application tag"));
		}

		if (appKey.equals(""))
			Log.e("IGAWORKS_LiveOps >> BackendRequestManager >> saveUser",
					"saveUser exception: LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'.");
		else {
			try {
				// 1. Create attrs
				JSONObject attrs = new JSONObject();
				// JSONObject.put throws for a null key or a non-finite number such as Double.NaN.
				// That lands in the catch below, which logs and sends nothing.
				attrs.put(key, value);
				// 2. Create msg
				JSONObject msg = new JSONObject();
				msg.put("appKey", appKey);
				msg.put("puid", puid);
				msg.put("attrs", attrs);
				msg.put("sessionId", LiveOpsUser.getSessionId());
				// 3. Make Thread Call!
				String url = SAVE_USERS;
				createWeakReferenceThread(context, PUSH_SERVICE_PORT,
						msg.toString(), listener, url);
			} catch (Exception e) {
				Log.e("Backend", "! Error on saveUser: " + e.getMessage());
			}
		}
	}

	/**
	 * Unlike the other user methods, the app key comes from the caller rather than the manifest,
	 * so nothing here can throw for missing meta-data. ck and sub_ck are sent as JSON numbers.
	 */
	public void updateConversion(Context context, String appKey, String puid,
                          long ck, long sub_ck, ILiveOpsHTTPSCallback listener) {
		try {
			// 1. Create msg
			JSONObject msg = new JSONObject();
			msg.put("appKey", appKey);
			msg.put("puid", puid);
			msg.put("ck", ck);
			msg.put("sub_ck", sub_ck);

			// 2. Create Thread Call
			String url = USER_UPDATE_CONVERSION;
			createWeakReferenceThread(context, PUSH_SERVICE_PORT,
					msg.toString(), listener, url);
		} catch (Exception e) {
			Log.e("Backend", "! Error on updateConversion: " + e.getMessage());
		}
	}

}
