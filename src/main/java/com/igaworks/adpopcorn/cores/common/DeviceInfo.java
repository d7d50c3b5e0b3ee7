package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.igaworks.core.DeviceIDManger;

/**
 * The device values the campaign query carries.
 */
public class DeviceInfo {

	/**
	 * The device's PUID, as the common layer keeps it; also the user number when the app sets
	 * none.
	 */
	public static String getPuid(Context context) {
		return DeviceIDManger.getInstance(context).getPuid(context);
	}

	/**
	 * The type of the active network: "wifi", "mobile" or "other", or "none" without one.
	 */
	public static String getNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a ConnectivityManager, the device counts as offline rather than throwing.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that is known but not connected, such as one still connecting, also reads as
		// "none".
		if (info == null || !info.isConnected())
			return "none";
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "wifi";
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return "mobile";
		return "other";
	}

	/**
	 * The Settings.Secure ANDROID_ID string; null where the platform has none.
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The market the app is sold in, from the manifest meta-data igaworks_market_info (else
	 * adPOPcorn_market_info); null when neither is there.
	 */
	public static String getVendor(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData == null)
				return null;
			// igaworks_market_info wins when both keys are set. A value that is not a string reads
			// as null.
			String market = appInfo.metaData.getString("igaworks_market_info");
			return market != null ? market : appInfo.metaData.getString("adPOPcorn_market_info");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
