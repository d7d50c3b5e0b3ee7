package com.igaworks.liveops.core;

import org.json.JSONObject;

import com.igaworks.liveops.common.ILiveOpsHTTPSCallback;

/**
 * The LiveOps user of this app: keeps the session id that the last login's answer gave, which the
 * user calls then send.
 */
public class LiveOpsUser {

	private static String sessionId = null;

	public static String getSessionId() {
		return sessionId;
	}

	/**
	 * Wraps a login's callback: an answer carrying a "sessionId" makes it the current session, then
	 * the caller's callback gets the answer as it came.
	 */
	public static ILiveOpsHTTPSCallback keepSession(final ILiveOpsHTTPSCallback listener) {
		return new ILiveOpsHTTPSCallback() {
			@Override
			public void callback(String jsonStr, Exception exception) {
				if (jsonStr != null) {
					try {
						// A missing key gives null and keeps the old session, so an answer never
						// clears it.
						String session = new JSONObject(jsonStr).optString("sessionId", null);
						if (session != null)
							sessionId = session;
					} catch (Exception e) {
						// not a JSON answer: the session stays as it was
					}
				}
				// The caller's callback runs for every answer, parse failures included, so it must
				// not be null.
				listener.callback(jsonStr, exception);
			}
		};
	}
}
