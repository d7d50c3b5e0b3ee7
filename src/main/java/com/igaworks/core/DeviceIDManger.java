package com.igaworks.core;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's ids: its PUID (made once and kept) and the advertising ID from Google Play
 * services.
 */
public class DeviceIDManger {

	private static DeviceIDManger instance;

	/**
	 * volatile, so the worker thread's write is seen by later callers on other threads.
	 */
	private volatile AdvertisingIdClient.AdInfo adInfo;

	public static synchronized DeviceIDManger getInstance(Context context) {
		if (instance == null)
			instance = new DeviceIDManger();
		return instance;
	}

	/**
	 * Gives the advertising ID when it is already known, after handing it to the listener. Else
	 * gives null and asks Google Play services on a worker thread, which then hands the listener
	 * the ID, or null when there is none: the listener is called back in either case.
	 */
	public AdvertisingIdClient.AdInfo getAndroidADID(final Context context, final AdvertisingIdClient.ADIDCallbackListener listener) {
		AdvertisingIdClient.AdInfo known = adInfo;
		if (known != null) {
			// When the ID is known, the listener runs on the caller's thread before the ID is
			// returned; otherwise it runs on the worker thread.
			listener.onResult(known);
			return known;
		}
		// Each call made before the ID is known starts its own lookup thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdvertisingIdClient.AdInfo info = AdvertisingIdClient.getAdvertisingIdInfo(context);
				// A failed lookup is not kept, so the next call asks again.
				if (info != null)
					adInfo = info;
				listener.onResult(info);
			}
		}).start();
		return null;
	}

	/** The device's PUID: a random id made on first use and kept in the app's preferences. */
	public synchronized String getPuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("igaworks_common", Context.MODE_PRIVATE);
		String puid = prefs.getString("puid", null);
		if (puid == null) {
			puid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString("puid", puid).commit();
		}
		return puid;
	}

	/** The PUID, AES-encrypted as it is sent out; null if encryption fails. */
	public String getAESPuid(Context context) {
		try {
			return Mhows_AES_Util.encrypt(getPuid(context));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
