package com.igaworks.adpopcorn.cores.reward.info;

/**
 * What the last reward-info answer said: its message, whether the reward service started and
 * whether rewards are available, and the values later reward requests are built from.
 * setResult keeps each of the three results by its type: the message as a String, the service
 * start as a boolean, the availability as a Boolean.
 */
public class RewardParams {
	private String resultMessage = "";
	private boolean initSuccess = false;
	private Boolean rewardAvailable = Boolean.FALSE;
	/**
	 * These stay null until set, unlike the three result fields above.
	 */
	private String packageName;
	private String rewardRequestUrl;
	private String rewardCheckUrl;
	private String mediaName;
	private String rewardActionLabel;

	public RewardParams() {
	}

	/**
	 * The three overloads differ only by parameter type, so passing a boolean or a Boolean sets a
	 * different field. The availability must stay boxed to reach rewardAvailable.
	 */
	public void setResult(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public void setResult(boolean initSuccess) {
		this.initSuccess = initSuccess;
	}

	public void setResult(Boolean rewardAvailable) {
		this.rewardAvailable = rewardAvailable;
	}

	/** Whether the reward service started and has rewards for the user. */
	public boolean isSuccess() {
		// A null availability counts as false here instead of failing on unboxing.
		return initSuccess && Boolean.TRUE.equals(rewardAvailable);
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setRewardRequestUrl(String rewardRequestUrl) {
		this.rewardRequestUrl = rewardRequestUrl;
	}

	/** The URL the reward-complete request is built on. */
	public String getRewardCheckUrl() {
		return rewardCheckUrl;
	}

	public void setRewardCheckUrl(String rewardCheckUrl) {
		this.rewardCheckUrl = rewardCheckUrl;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getRewardActionLabel() {
		return rewardActionLabel;
	}
}
