package com.google.android.gms.ads.identifier;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;
import android.os.Looper;

/**
 * Stand-in for Google Play services' advertising ID client (Play services are not on this machine):
 * gives one advertising ID per process, limit-ad-tracking off. Like the service, it refuses the main
 * thread.
 */
public class AdvertisingIdClient {

	/**
	 * A new ID each process, unlike Play services' lasting per-device ID.
	 */
	private static final String ID = UUID.randomUUID().toString();

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		return new Info(ID, false);
	}

	public static final class Info {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		public Info(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}
}
