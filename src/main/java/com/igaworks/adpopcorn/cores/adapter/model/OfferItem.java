package com.igaworks.adpopcorn.cores.adapter.model;

/**
 * One row of a participation list: title, subtitle, reward and the participated flag.
 */
public class OfferItem {
	private final String title;
	private final String subtitle;
	private final String reward;
	private final String participatedFlag;

	/**
	 * All four values are stored as given. A null flag is not rejected here, so callers must pass
	 * a non-null flag.
	 */
	public OfferItem(String title, String subtitle, String reward, String participatedFlag) {
		this.title = title;
		this.subtitle = subtitle;
		this.reward = reward;
		this.participatedFlag = participatedFlag;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getReward() {
		return reward;
	}

	/** "1" when the user has participated; any other value when not. It must not be null. */
	public String getParticipatedFlag() {
		return participatedFlag;
	}
}
