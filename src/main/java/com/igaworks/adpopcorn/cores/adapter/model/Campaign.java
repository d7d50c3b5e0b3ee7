package com.igaworks.adpopcorn.cores.adapter.model;

import java.util.ArrayList;

import com.igaworks.adpopcorn.cores.common.CampaignItem;

/**
 * One campaign of the offer wall or of an open banner, one field per key of the server's campaign
 * JSON (CampaignListParser, OpenBannerParser).
 */
public class Campaign {
	/**
	 * Fields carry the JSON key names, but several getters do not: getRequestParameter returns
	 * auth, getRewardText returns name, getCsType returns csCode.
	 */
	private String auth;
	private String desc;
	private String dialogConstructor;
	private String iconImgUrl;
	private ArrayList<CampaignItem> items;
	private String name;
	private String key;
	private String packageName;
	private String title;
	private int csCode;
	private String csSource;
	private int campaignTypeCode;
	private boolean useWebBridgeUrl;
	private String webBridgeUrl;
	private boolean mediation;
	private String mediationRedirectUrl;
	private boolean specialOffer;
	private String specialOfferImgUrl;
	private int completeCount;
	private int remainDay;

	/**
	 * Parsers fill it through the setters. Unset ints stay 0 and unset strings stay null.
	 */
	public Campaign() {
	}

	/** The "Auth" value: the query of the participate request. */
	public String getRequestParameter() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * The "DialogConstructor" JSON text with the CampaignDescription, ParticipationStep and
	 * RewardCondition of the participate dialog; the server sends the text "null" when there is none.
	 */
	public String getDialogConstructor() {
		// The server's "null" arrives as text, so a plain null check does not catch it.
		return dialogConstructor;
	}

	public void setDialogConstructor(String dialogConstructor) {
		this.dialogConstructor = dialogConstructor;
	}

	/**
	 * Keeps the dialog texts, as setDialogConstructor does; text that is not JSON leaves the
	 * participate dialog's texts empty when AdPopcornCore reads them.
	 */
	public void applyDialogConstructor(String dialogConstructor) {
		// Overwrites whatever setDialogConstructor stored, and the reverse; the last call wins.
		this.dialogConstructor = dialogConstructor;
	}

	public String getIconUrl() {
		return iconImgUrl;
	}

	public void setIconImgUrl(String iconImgUrl) {
		this.iconImgUrl = iconImgUrl;
	}

	public ArrayList<CampaignItem> getRewardItems() {
		// Returns the stored list itself, so changes to it show in this campaign.
		return items;
	}

	public void setItems(ArrayList<CampaignItem> items) {
		this.items = items;
	}

	/** The name of the first reward item, shown as the campaign's reward. */
	public String getRewardText() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCampaignKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The "CSType" code; 6 and 7 mean the app must not be installed yet. */
	public int getCsType() {
		// An unset code is 0, which is neither 6 nor 7.
		return csCode;
	}

	public void setCsCode(int csCode) {
		this.csCode = csCode;
	}

	public void setCsSource(String csSource) {
		this.csSource = csSource;
	}

	/** The "CampaignTypeCode": 16 is a video, 7 and 9 can be participated, 3 and 4 are checked. */
	public int getCampaignType() {
		// An unset type is 0, which matches none of the codes listed above.
		return campaignTypeCode;
	}

	public void setCampaignTypeCode(int campaignTypeCode) {
		this.campaignTypeCode = campaignTypeCode;
	}

	/** Whether the campaign opens its web bridge page instead of the participate dialog. */
	public boolean isBridgeMode() {
		return useWebBridgeUrl;
	}

	public void setUseWebBridgeUrl(boolean useWebBridgeUrl) {
		this.useWebBridgeUrl = useWebBridgeUrl;
	}

	public String getLinkUrl() {
		return webBridgeUrl;
	}

	public void setWebBridgeUrl(String webBridgeUrl) {
		this.webBridgeUrl = webBridgeUrl;
	}

	public void setMediation(boolean mediation) {
		this.mediation = mediation;
	}

	public void setMediationRedirectUrl(String mediationRedirectUrl) {
		this.mediationRedirectUrl = mediationRedirectUrl;
	}

	/** Whether the campaign is the special offer shown as the banner of the first row. */
	public boolean isPremiumAd() {
		// False unless the parser sets it, so a campaign without the flag never becomes the
		// banner.
		return specialOffer;
	}

	public void setSpecialOffer(boolean specialOffer) {
		this.specialOffer = specialOffer;
	}

	public String getPremiumImageUrl() {
		return specialOfferImgUrl;
	}

	public void setSpecialOfferImgUrl(String specialOfferImgUrl) {
		this.specialOfferImgUrl = specialOfferImgUrl;
	}

	public void setCompleteCount(int completeCount) {
		this.completeCount = completeCount;
	}

	public void setRemainDay(int remainDay) {
		this.remainDay = remainDay;
	}
}
