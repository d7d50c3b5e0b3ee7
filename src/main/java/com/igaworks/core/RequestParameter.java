package com.igaworks.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracking request parameters the common SDK keeps for this app in its preferences (the
 * tracking server gives them).
 */
public class RequestParameter {

	private static RequestParameter instance;

	private final SharedPreferences prefs;

	private RequestParameter(Context context) {
		// The application context keeps the singleton from holding an Activity; "igaworks_common"
		// is also the file CommonFrameworkImpl reads ck and sub_ck from.
		prefs = context.getApplicationContext().getSharedPreferences("igaworks_common", Context.MODE_PRIVATE);
	}

	public static synchronized RequestParameter getATRequestParameter(Context context) {
		// Only the first caller's context is ever used.
		if (instance == null)
			instance = new RequestParameter(context);
		return instance;
	}

	/** The user number the tracking server gave this device, or -1 while it has given none. */
	public long getADBrixUserNo() {
		return prefs.getLong("adbrix_user_no", -1);
	}
}
