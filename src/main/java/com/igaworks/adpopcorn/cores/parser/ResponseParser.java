package com.igaworks.adpopcorn.cores.parser;

import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.adapter.model.CampaignResult;

import org.json.JSONObject;

/**
 * Parses the in-house promotion answer (request type 23) into a CampaignResult:
 * {"IsTest": bool, "Result": bool, "ResultCode": int, "ResultMsg": str, "Campaign": {"Key",
 * "Name", "IconImgURL", "Subtitle", "RewardAmount": int, "RewardPoints", "Auth",
 * "CategoryIndex": int, "MainTitle", "ActionText", "JoinCount": int, "MaxCount": int,
 * "PointValue", "PointUnit", "BottomTitle", "DefaultMessage", "RewardType": int,
 * "ShowTabs": bool, "BannerImgURL", "StoreURL"}}. These keys are chosen here; the stand-in
 * server answers with the same.
 */
public class ResponseParser {

	/**
	 * The result, or null when the answer is not JSON or lacks Result; a Campaign value that is
	 * missing leaves the campaign fields at their defaults.
	 */
	public static CampaignResult parse(String json) {
		// Any parse failure is printed and turned into null, so callers must check for null before
		// using the result.
		try {
			JSONObject reply = new JSONObject(json);
			CampaignResult result = new CampaignResult();
			// getBoolean throws when Result is missing or not a boolean, and then the whole parse
			// gives null.
			result.setSuccess(reply.getBoolean("Result"));
			// The opt reads never throw: a missing or mistyped value becomes 0, false or "".
			result.setResultCode(reply.optInt("ResultCode"));
			// As in the other parsers, IsTest picks the staging servers for later requests.
			AdPopcornManager.testMode = reply.optBoolean("IsTest");

			// optJSONObject gives null when Campaign is missing or is not an object, so a string
			// or array there also leaves the defaults.
			JSONObject campaign = reply.optJSONObject("Campaign");
			if (campaign != null) {
				result.setCampaignId(campaign.optString("Key"));
				result.setCampaignName(campaign.optString("Name"));
				result.setIconUrl(campaign.optString("IconImgURL"));
				result.setSubtitle(campaign.optString("Subtitle"));
				result.setRewardAmount(campaign.optInt("RewardAmount"));
				result.setRewardPoints(campaign.optString("RewardPoints"));
				result.setAuthKey(campaign.optString("Auth"));
				result.setCategoryIndex(campaign.optInt("CategoryIndex"));
				result.setMainTitle(campaign.optString("MainTitle"));
				result.setActionText(campaign.optString("ActionText"));
				result.setJoinCount(campaign.optInt("JoinCount"));
				result.setMaxCount(campaign.optInt("MaxCount"));
				result.setPointValue(campaign.optString("PointValue"));
				result.setPointUnit(campaign.optString("PointUnit"));
				result.setBottomTitle(campaign.optString("BottomTitle"));
				result.setDefaultMessage(campaign.optString("DefaultMessage"));
				result.setRewardType(campaign.optInt("RewardType"));
				result.setTabsEnabled(campaign.optBoolean("ShowTabs"));
				result.setBannerUrl(campaign.optString("BannerImgURL"));
				result.setStoreUrl(campaign.optString("StoreURL"));
			}
			// testMode has already changed by this point, even when Result is false.
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
