/*
 * Carries the Unity reward identifier and quantity across the advertising id lookup started by
 * giveRewardItemForUnity, then sends the Unity completion request with the id; a null lookup
 * result drops the request.
 */
package com.igaworks.adpopcorn.cores;

import com.igaworks.core.AdvertisingIdClient;

class UnityRewardAdIdCallback implements AdvertisingIdClient.ADIDCallbackListener {
    final AdPopcornManager owner;
    private final String itemKey;
    private final String itemValue;

    UnityRewardAdIdCallback(AdPopcornManager manager, String itemKey, String itemValue) {
        this.owner = manager;
        this.itemKey = itemKey;
        this.itemValue = itemValue;
    }

    @Override
    public void onResult(AdvertisingIdClient.AdInfo adInfo) {
        if (adInfo != null) {
            this.owner.sendUnityRewardRequest(itemKey, itemValue, adInfo.getId());
        }
    }
}
