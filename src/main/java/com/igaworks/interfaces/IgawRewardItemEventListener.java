package com.igaworks.interfaces;

/**
 * Client reward results: the user's reward items, and the answer to a reward confirmation.
 */
public interface IgawRewardItemEventListener {
	/**
	 * One listener at a time, kept statically by CommonFrameworkImpl.setClientRewardListener.
	 */
	void onGetRewardInfo(boolean successful, String message, IgawRewardItem[] rewardItems);

	void onDidGiveRewardItemResult(boolean successful, String message, int referenceKey, String auth);
}
