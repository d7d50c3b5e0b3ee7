/*
 * Resumes requestRewardFromServer once the advertising id arrives by connecting to the reward
 * server with it; a null lookup result makes no request.
 */
package com.igaworks.adpopcorn.cores;

import com.igaworks.core.AdvertisingIdClient;

class RewardUrlAdIdCallback implements AdvertisingIdClient.ADIDCallbackListener {
    final AdPopcornManager owner;

    RewardUrlAdIdCallback(AdPopcornManager manager) {
        this.owner = manager;
    }

    @Override
    public void onResult(AdvertisingIdClient.AdInfo adInfo) {
        if (adInfo != null) {
            this.owner.connectToRewardServer(adInfo.getId());
        }
    }
}
