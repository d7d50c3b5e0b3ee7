package com.igaworks.interfaces;

/**
 * One reward item of the user, as the reward server gives it.
 */
public interface IgawRewardItem {
	/**
	 * Getters only: an item cannot be changed through this interface.
	 */
	String getCampaignKey();

	String getCampaignTitle();

	int getRewardQuantity();

	String getCV();

	/** The reward key used to confirm the reward. */
	String getRTID();
}
