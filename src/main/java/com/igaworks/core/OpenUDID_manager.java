package com.igaworks.core;

import java.security.SecureRandom;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * The device's OpenUDID: an id that stays the same for the app once made. It is the ANDROID_ID
 * when the device has a usable one, else a random 64-bit number, and is kept in preferences.
 */
public class OpenUDID_manager {

	private static final String PREFS = "openudid_prefs";
	private static final String KEY = "openudid";
	/** The ANDROID_ID that many devices of one old model share. */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	private static String openUDID;

	/**
	 * Reads the stored id, or makes and stores it on the first run.
	 */
	public static synchronized void sync(Context context) {
		// Once set, the id stays for the life of the process and later calls read nothing.
		if (openUDID != null)
			return;
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Such an id is replaced by random hex of a long, 1 to 16 chars long, and 16 for any
			// negative value.
			if (id == null || id.length() < 15 || id.equals(SHARED_ANDROID_ID))
				id = Long.toHexString(new SecureRandom().nextLong());
			// commit writes before returning, so a later process reads the same id.
			prefs.edit().putString(KEY, id).commit();
		}
		openUDID = id;
	}

	public static boolean isInitialized() {
		return openUDID != null;
	}

	public static String getOpenUDID() {
		// Null until sync has run.
		return openUDID;
	}
}
