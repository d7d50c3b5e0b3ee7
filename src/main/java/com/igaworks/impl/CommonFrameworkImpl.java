package com.igaworks.impl;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

import com.igaworks.core.OpenUDID_manager;
import com.igaworks.interfaces.ICommonAPCallbackListener;
import com.igaworks.interfaces.IgawRewardItemEventListener;

/**
 * The common framework: application and session state, the user id handed to the AP callback
 * listener, and the tracking events. The tracking server is not part of this code, so events are
 * kept and logged until flush.
 */
public class CommonFrameworkImpl {

	private static final String TAG = "IGAW_COMMON";

	/**
	 * Static, so one listener serves every instance, and setting again replaces it.
	 */
	private static IgawRewardItemEventListener clientRewardListener;

	private Context appContext;
	private ICommonAPCallbackListener apCallbackListener;
	private boolean sessionStarted = false;
	private String userId;
	private final List<String> pendingEvents = new ArrayList<String>();

	public static IgawRewardItemEventListener getClientRewardListener() {
		return clientRewardListener;
	}

	public static void setClientRewardListener(IgawRewardItemEventListener listener) {
		clientRewardListener = listener;
	}

	public void startApplication(Context context) {
		// Keeping the application context means the framework never holds an Activity.
		appContext = context.getApplicationContext();
		// The OpenUDID is read or made here, before any session can start.
		OpenUDID_manager.sync(appContext);
		Log.d(TAG, "startApplication : " + appContext.getPackageName());
	}

	public void startSession(Context context) {
		// A session may start first, and then the application is started with its context, once.
		if (appContext == null)
			startApplication(context);
		sessionStarted = true;
		Log.d(TAG, "startSession");
	}

	public void endSession() {
		sessionStarted = false;
		Log.d(TAG, "endSession");
	}

	public boolean isSessionStarted() {
		return sessionStarted;
	}

	public void setCommonAPCallbackListener(ICommonAPCallbackListener listener) {
		apCallbackListener = listener;
		// Replays an id set earlier, so the two setters work in either order; the listener must
		// not be null once an id is set.
		if (userId != null)
			listener.OnCommonSetUsn(userId);
	}

	public void setUserId(String userId) {
		this.userId = userId;
		Log.d(TAG, "setUserId : " + userId);
		// A null id is passed on like any other.
		if (apCallbackListener != null)
			apCallbackListener.OnCommonSetUsn(userId);
	}

	/**
	 * Keeps a custom tracking event until the next flush.
	 */
	public synchronized void custom(String category, String eventName, String group) {
		// Parts are joined with ":", so ("a", "b", null) gives "a:b:null", and a colon inside a
		// part cannot be told apart.
		String event = category + ":" + eventName + ":" + group;
		pendingEvents.add(event);
		Log.d(TAG, "custom event : " + event);
	}

	public synchronized List<String> getPendingEvents() {
		// A copy, so callers may keep it across later custom or flush calls.
		return new ArrayList<String>(pendingEvents);
	}

	/** The conversion key the tracking side keeps for this install, or -1 when it has none. */
	public long getCk(Context context) {
		return context.getSharedPreferences("igaworks_common", Context.MODE_PRIVATE).getLong("ck", -1);
	}

	/** The sub conversion key the tracking side keeps for this install, or -1 when it has none. */
	public long getSck(Context context) {
		return context.getSharedPreferences("igaworks_common", Context.MODE_PRIVATE).getLong("sub_ck", -1);
	}

	public synchronized void flush() {
		Log.d(TAG, "flush " + pendingEvents.size() + " events : " + pendingEvents);
		// Events are dropped here, not sent.
		pendingEvents.clear();
	}
}
