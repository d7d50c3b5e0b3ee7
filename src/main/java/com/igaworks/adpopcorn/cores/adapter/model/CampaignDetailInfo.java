package com.igaworks.adpopcorn.cores.adapter.model;

/**
 * The promotion details of the campaign dialogs: the promo row, the join counts, the points
 * banner, the share form and the install link. With an OfferDetail it makes the offer mode of the
 * dialogs; CampaignResult carries the same details for their simple mode.
 */
public class CampaignDetailInfo {
	/**
	 * Strings start as "" and never as null, so the dialogs can show any of them before the server
	 * fills them. Ints start at 0.
	 */
	private String mainTitle = "";
	private String actionText = "";
	private int joinCount;
	private int maxCount;
	private String pointValue = "";
	private String pointUnit = "";
	private String bottomTitle = "";
	private String defaultMessage = "";
	private int rewardType;
	private boolean tabsEnabled;
	private String bannerUrl = "";
	private String storeUrl = "";
	private int myRank;

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getActionText() {
		return actionText;
	}

	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	/** How many users joined so far. */
	public int getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	/** How many users can join. */
	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/** The value of the points banner. */
	public String getPointValue() {
		return pointValue;
	}

	public void setPointValue(String pointValue) {
		this.pointValue = pointValue;
	}

	public String getPointUnit() {
		return pointUnit;
	}

	public void setPointUnit(String pointUnit) {
		this.pointUnit = pointUnit;
	}

	public String getBottomTitle() {
		return bottomTitle;
	}

	public void setBottomTitle(String bottomTitle) {
		this.bottomTitle = bottomTitle;
	}

	/** The share message the input field starts with. */
	public String getDefaultMessage() {
		return defaultMessage;
	}

	public void setDefaultMessage(String defaultMessage) {
		this.defaultMessage = defaultMessage;
	}

	/** 1 or 2: picks the reward prefix, the notice and the join button. */
	public int getRewardType() {
		// Starts at 0, which is neither 1 nor 2.
		return rewardType;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}

	/** Whether the two tabs and the banner image are shown. */
	public boolean isTabsEnabled() {
		// False by default, which hides the tabs and the banner image.
		return tabsEnabled;
	}

	public void setTabsEnabled(boolean tabsEnabled) {
		this.tabsEnabled = tabsEnabled;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	/** The page the install button opens. */
	public String getStoreUrl() {
		return storeUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	/** The user's rank; below 0 the rank row is hidden. */
	public int getMyRank() {
		// Starts at 0 and has no setter in this class, so the rank row is shown unless the value
		// falls below 0.
		return myRank;
	}
}
