package com.igaworks.adpopcorn.cores.reward.request;

import android.content.Context;

import com.igaworks.adpopcorn.cores.reward.info.RewardUrlBuilder;

/**
 * Builds the URL that tells the reward server a client reward was given, on the check URL the
 * reward-info answer named, signed as RewardUrlBuilder signs.
 */
public class RewardRequestBuilder {

	private String appKey;
	private String hashKey;

	public RewardRequestBuilder() {
	}

	public void init(String appKey, String hashKey, Context context) {
		this.appKey = appKey;
		this.hashKey = hashKey;
	}

	/**
	 * The reward-complete URL for one reward item; null when there is no check URL, that is when no
	 * reward-info answer came first.
	 */
	public String buildCompleteRewardUrl(String checkUrl, String packageName, String rewardItem, String rewardKey, String googleAdId) {
		// An empty check URL is treated like a null one.
		if (checkUrl == null || checkUrl.length() == 0)
			return null;
		// Uses "&" when the check URL already has a query. The server's own parameters then stay
		// in front, outside the signed values.
		return checkUrl + (checkUrl.indexOf('?') < 0 ? "?" : "&") + RewardUrlBuilder.query(hashKey,
				"mc", appKey, "package", packageName, "reward_item", rewardItem, "reward_key", rewardKey,
				"google_ad_id", googleAdId);
	}
}
