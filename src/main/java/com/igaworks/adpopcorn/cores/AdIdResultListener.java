/*
 * Receives the result of an advertising-ID lookup for an AdIdTask and copies it into the task's
 * owning CampaignQueryBuilder. When no result arrives, it falls back to the ID stored in shared
 * preferences. It then refreshes the builder's signature and marks the ID as ready.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.content.SharedPreferences;

import com.igaworks.core.AdvertisingIdClient;

class AdIdResultListener implements com.igaworks.core.AdvertisingIdClient.ADIDCallbackListener
{
    final AdIdTask task;
    
    AdIdResultListener(AdIdTask localAdIdTask)
    {
      task = localAdIdTask;
    }

    @Override
    public void onResult(AdvertisingIdClient.AdInfo adInfo) {
        this.task.owner.logger.log("ADIDTask", "AdInfo onResult, adInfo : " + adInfo, 2);
        task.running = false;
        if (null != adInfo)
        {
            task.owner.googleAdId = adInfo.getId();
            task.owner.optOutEnabled = adInfo.isLimitAdTrackingEnabled();
        }
        else
        {
            try { 
                task.owner.logger.log("ADIDTask", "AdInfo is null", 2);
                // With no result, tracking is treated as limited and the last stored ID is used,
                // or an empty string if none was stored.
                task.owner.optOutEnabled = true;
                SharedPreferences preferenece = task.context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
                task.owner.googleAdId = preferenece.getString("google_ad_id", "");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The signature is rebuilt before the ready flag is set, so the flag is raised only after
        // the signature exists.
        task.owner.updateSignature(task.context);
        task.owner.setAdIdReady(true);
    }

}
