/*
 * Keeps one entry of the reward-info answer's "RewardItems" array, set once in the constructor and
 * only read back through the IgawRewardItem getters, so an item cannot change after parsing.
 */
package com.igaworks.adpopcorn.cores.reward.info;

import com.igaworks.interfaces.IgawRewardItem;

/**
 * One client reward item of the user, as the reward-info answer lists it (RewardInfoParser).
 */
public class RewardItem implements IgawRewardItem {
	private final String campaignKey;
	private final String campaignTitle;
	private final int rewardQuantity;
	private final String cv;
	private final String rtid;

	/**
	 * RewardInfoParser passes CampaignKey, CampaignTitle, Quantity, CV and RTID through
	 * optString/optInt, so a missing key arrives here as "" or 0, not null.
	 */
	public RewardItem(String campaignKey, String campaignTitle, int rewardQuantity, String cv, String rtid) {
		this.campaignKey = campaignKey;
		this.campaignTitle = campaignTitle;
		this.rewardQuantity = rewardQuantity;
		this.cv = cv;
		this.rtid = rtid;
	}

	@Override
	public String getCampaignKey() {
		return campaignKey;
	}

	@Override
	public String getCampaignTitle() {
		return campaignTitle;
	}

	@Override
	public int getRewardQuantity() {
		return rewardQuantity;
	}

	@Override
	public String getCV() {
		return cv;
	}

	@Override
	public String getRTID() {
		return rtid;
	}
}
