package com.igaworks.adpopcorn.cores.reward.info;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.content.Context;

/**
 * Builds the URL that asks the reward server which client rewards the user has. Requests are
 * signed: "sign" is the HMAC-SHA256, keyed with the app's hash key, of the other values joined in
 * their order.
 */
public class RewardUrlBuilder {

	private static final String REWARD_INFO_URL = "https://live.api.example/AdPOPcorn/2/api/Media/MediaService.svc/GetClientRewardInfo";

	private String appKey;
	private String usn;
	private String hashKey;
	private String packageName;

	public RewardUrlBuilder() {
	}

	public void init(String appKey, String usn, String hashKey, Context context) {
		this.appKey = appKey;
		this.usn = usn;
		this.hashKey = hashKey;
		this.packageName = context.getPackageName();
	}

	/**
	 * The reward-info URL for the user and advertising ID; null while the app key is not known.
	 */
	public String buildRewardInfoUrl(String googleAdId) {
		// Without an app key, no URL is built. A null usn or ad ID is still sent, as an empty
		// value.
		if (appKey == null || appKey.length() == 0)
			return null;
		return REWARD_INFO_URL + "?" + query(hashKey,
				"mc", appKey, "usn", usn, "package", packageName, "google_ad_id", googleAdId);
	}

	/**
	 * Joins name/value pairs into "name=value&..." with URL-encoded values (null as ""), then adds
	 * the signature of the values.
	 */
	public static String query(String hashKey, String... namesAndValues) {
		StringBuilder query = new StringBuilder();
		StringBuilder signed = new StringBuilder();
		// Names and values must come in pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			String value = namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1];
			query.append(namesAndValues[i]).append("=").append(encode(value)).append("&");
			// The raw values are signed, not the encoded ones, and the names are left out. For
			// example, mc=a and usn=b sign "ab".
			signed.append(value);
		}
		// sign always comes last and is not part of the signed text.
		return query.append("sign=").append(sign(hashKey, signed.toString())).toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private static String sign(String hashKey, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec((hashKey == null ? "" : hashKey).getBytes("UTF-8"), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
