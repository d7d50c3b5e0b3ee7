package com.igaworks.adpopcorn.cores.adapter.model;

import java.util.ArrayList;

import com.igaworks.adpopcorn.cores.common.CampaignItem;

/**
 * One offer of an offer list row, one field per key of the campaign JSON JsonResponseParser
 * reads. A row shows the icon, title and subtitle, a reward line (a prefix by reward condition
 * type, then the condition value) and a bottom line (a label by category, then the reward text).
 */
public class OfferDetail {
	/**
	 * Getter names follow the row's use, not the JSON key: getSubtitle reads desc,
	 * getConditionValue reads platform, hasBadge reads lastMinuteDeal, getCategoryIndex reads
	 * typeCode.
	 */
	private String auth;
	private String desc;
	private String iconImgUrl;
	private int badge;
	private String platform;
	private boolean lastMinuteDeal;
	private ArrayList<CampaignItem> items;
	private String name;
	private String key;
	private String title;
	private int typeCode;
	private int csCode;
	private String csSource;
	private int rewardConditionTypeCode;

	/**
	 * Parsers fill it through the setters; unset ints stay 0 and unset strings stay null.
	 */
	public OfferDetail() {
	}

	/** The "Auth" value, sent with the ranking request. */
	public String getAuthKey() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getSubtitle() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIconUrl() {
		return iconImgUrl;
	}

	public void setIconImgUrl(String iconImgUrl) {
		this.iconImgUrl = iconImgUrl;
	}

	/** 0 for no badge icon, 1 for "new", 2 for "hot". */
	public int getBadgeType() {
		// An unset value is 0, which shows no badge icon.
		return badge;
	}

	public void setBadge(int badge) {
		this.badge = badge;
	}

	/** The value shown after the reward condition prefix. */
	public String getConditionValue() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** Whether the badge label is shown beside the title. */
	public boolean hasBadge() {
		return lastMinuteDeal;
	}

	public void setLastMinuteDeal(boolean lastMinuteDeal) {
		this.lastMinuteDeal = lastMinuteDeal;
	}

	public void setItems(ArrayList<CampaignItem> items) {
		this.items = items;
	}

	/** The name of the first reward item, shown under the category label. */
	public String getRewardText() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCampaignId() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The "TypeCode" (0 to 3) that picks the category label of the bottom line. */
	public int getCategoryIndex() {
		// An unset value is 0, which picks the first category label.
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public void setCsCode(int csCode) {
		this.csCode = csCode;
	}

	public void setCsSource(String csSource) {
		this.csSource = csSource;
	}

	/** The "RewardConditionTypeCode" (1 or 2) that picks the prefix of the reward line. */
	public int getRewardType() {
		// An unset value is 0, which is neither 1 nor 2.
		return rewardConditionTypeCode;
	}

	public void setRewardConditionTypeCode(int rewardConditionTypeCode) {
		this.rewardConditionTypeCode = rewardConditionTypeCode;
	}
}
