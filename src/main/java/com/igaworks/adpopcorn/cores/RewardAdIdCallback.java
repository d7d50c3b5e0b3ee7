/*
 * Waits for the advertising id when giveRewardItem found it not ready, then sends the completion
 * request for the saved reward key; a null result sends nothing.
 */
package com.igaworks.adpopcorn.cores;

import com.igaworks.core.AdvertisingIdClient;

class RewardAdIdCallback implements AdvertisingIdClient.ADIDCallbackListener {
    final AdPopcornManager owner;
    private final String rewardKey;

    RewardAdIdCallback(AdPopcornManager manager, String rewardKey) {
        this.owner = manager;
        this.rewardKey = rewardKey;
    }

    @Override
    public void onResult(AdvertisingIdClient.AdInfo adInfo) {
        if (adInfo != null) {
            this.owner.sendCompleteClientRewardRequest(rewardKey, adInfo.getId());
        }
    }
}
