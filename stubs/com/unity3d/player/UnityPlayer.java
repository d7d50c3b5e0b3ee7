package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player class (the engine is not on this machine): holds the
 * current activity and logs and keeps each message sent to a Unity object.
 */
public class UnityPlayer {

	public static Activity currentActivity;

	/** Each message sent, as "object.method(message)". */
	public static final List<String> sentMessages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String sent = gameObject + "." + method + "(" + message + ")";
		synchronized (sentMessages) {
			sentMessages.add(sent);
		}
		Log.i("UnityPlayer", "UnitySendMessage " + sent);
	}
}
