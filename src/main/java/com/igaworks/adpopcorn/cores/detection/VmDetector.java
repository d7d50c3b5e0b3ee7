package com.igaworks.adpopcorn.cores.detection;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the app runs on an emulator, from the build values emulators are known by.
 */
public class VmDetector {

	/**
	 * True when any single check matches; the context is not read. A generic brand counts only
	 * together with a generic device.
	 */
	public static boolean isVm(Context context) {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.FINGERPRINT.contains("vbox")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu")
				|| Build.HARDWARE.contains("vbox86")
				|| Build.PRODUCT.startsWith("sdk")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
	}
}
