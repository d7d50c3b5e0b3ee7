package com.igaworks.adpopcorn.cores.parser;

import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.reward.info.RewardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the reward server's reward-info answer:
 * {"Result": bool (the reward service started), "ResultMsg": str, "IsRewardAvailable": bool,
 * "PackageName": str, "RewardRequestURL": str, "RewardCheckURL": str, "MediaName": str,
 * "RewardItems": [{"CampaignKey": str, "CampaignTitle": str, "Quantity": int, "CV": str,
 * "RTID": str}]}. The getters give what parseRewardItems read; a missing value reads as false or "".
 */
public class RewardInfoParser {

	private final String json;

	private boolean initSuccess = false;
	private Boolean rewardAvailable = Boolean.FALSE;
	private String resultMessage = "";
	private String packageName = "";
	private String rewardRequestUrl = "";
	private String rewardCheckUrl = "";
	private String mediaName = "";

	/**
	 * The manager is the one the items are given through (AdPopcornManager.giveRewardItem with an
	 * item's RTID).
	 */
	public RewardInfoParser(String json, AdPopcornManager manager) {
		// The JSON is read only when parseRewardItems runs; until then, every getter gives its
		// default.
		this.json = json;
	}

	/** The user's reward items, in the server's order; throws on a reply that is not JSON. */
	public List parseRewardItems() throws JSONException {
		// Throws before any field changes, so a reply that is not JSON leaves the earlier values
		// in place.
		JSONObject reply = new JSONObject(json);
		initSuccess = reply.optBoolean("Result");
		resultMessage = reply.optString("ResultMsg");
		// Boxed but never null here, because optBoolean gives false for a missing key.
		rewardAvailable = Boolean.valueOf(reply.optBoolean("IsRewardAvailable"));
		packageName = reply.optString("PackageName");
		rewardRequestUrl = reply.optString("RewardRequestURL");
		rewardCheckUrl = reply.optString("RewardCheckURL");
		mediaName = reply.optString("MediaName");

		List items = new ArrayList();
		JSONArray list = reply.optJSONArray("RewardItems");
		// A missing or non-array RewardItems gives an empty list, never null.
		for (int i = 0; list != null && i < list.length(); i++) {
			// Throws on an entry that is not an object; by then the header fields above are
			// already set.
			JSONObject item = list.getJSONObject(i);
			items.add(new RewardItem(item.optString("CampaignKey"), item.optString("CampaignTitle"),
					item.optInt("Quantity"), item.optString("CV"), item.optString("RTID")));
		}
		return items;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public boolean isInitSuccess() {
		return initSuccess;
	}

	/** Boxed, so that RewardParams keeps it apart from isInitSuccess. */
	public Boolean isRewardAvailable() {
		return rewardAvailable;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getRewardRequestUrl() {
		return rewardRequestUrl;
	}

	public String getRewardCheckUrl() {
		return rewardCheckUrl;
	}

	public String getMediaName() {
		return mediaName;
	}
}
