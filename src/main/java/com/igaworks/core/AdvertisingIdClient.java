package com.igaworks.core;

import android.content.Context;
import android.util.Log;

/**
 * The advertising ID of the device, asked of Google Play services and handed on as an AdInfo.
 */
public class AdvertisingIdClient {

	/** Gets the advertising ID, or null when Google Play services gave none. */
	public interface ADIDCallbackListener {
		void onResult(AdInfo adInfo);
	}

	public static final class AdInfo {
		private final String advertisingId;
		private final boolean limitAdTrackingEnabled;

		/**
		 * Package-private, so AdInfo values are made only within this package.
		 */
		AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
			this.advertisingId = advertisingId;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return advertisingId;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	/**
	 * Asks Google Play services; blocks, so never on the main thread. Null when the service is
	 * missing or fails.
	 */
	static AdInfo getAdvertisingIdInfo(Context context) {
		try {
			com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info =
					com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
			// The ID is passed on even when the user limited ad tracking; callers decide with
			// isLimitAdTrackingEnabled.
			return new AdInfo(info.getId(), info.isLimitAdTrackingEnabled());
		} catch (Exception e) {
			// Every exception, such as Play services being unavailable, ends here, so callers only
			// have to handle null.
			Log.w("IGAW_COMMON", "advertising id not available : " + e);
			return null;
		}
	}
}
