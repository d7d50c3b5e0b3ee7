package com.igaworks.adpopcorn.cores.adapter.model;

/**
 * The server's reply with the in-house promotion campaign, shown by the campaign dialogs
 * (CampaignFullDialog, CampaignPopupDialog) in their simple mode; ResponseParser fills it.
 */
public class CampaignResult extends CampaignDetailInfo {
	/**
	 * False until set, so a reply that never sets it counts as failed.
	 */
	private boolean success;
	private int resultCode;
	/**
	 * These strings also start as "" rather than null, like those of CampaignDetailInfo.
	 */
	private String campaignName = "";
	private String iconUrl = "";
	private String subtitle = "";
	private int rewardAmount;
	private String rewardPoints = "";
	private String authKey = "";
	private String campaignId = "";
	private int categoryIndex;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/** The amount of the bottom line, shown with the point unit. */
	public int getRewardAmount() {
		return rewardAmount;
	}

	public void setRewardAmount(int rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	/** The value shown after the reward type prefix. */
	public String getRewardPoints() {
		return rewardPoints;
	}

	public void setRewardPoints(String rewardPoints) {
		this.rewardPoints = rewardPoints;
	}

	/** The key of the ranking request. */
	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	/** The campaign key, also the key of the user's agreement. */
	public String getCampaignId() {
		// Changing this value also changes which agreement is looked up.
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	/** 0 to 3: picks the category header and the action word. */
	public int getCategoryIndex() {
		// Starts at 0, which picks the first category header.
		return categoryIndex;
	}

	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}
}
