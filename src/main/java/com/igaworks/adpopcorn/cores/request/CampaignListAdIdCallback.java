/*
 * Receives the advertising-ID result for a CampaignListTask and, if the timeout task has not sent
 * yet, clears adIdPending, refreshes the signature and requests the campaign list.
 */
package com.igaworks.adpopcorn.cores.request;

import com.igaworks.core.AdvertisingIdClient;

class CampaignListAdIdCallback implements AdvertisingIdClient.ADIDCallbackListener {

	CampaignListAdIdCallback(CampaignListTask _owner) {
		owner = _owner;
	}
	
	final CampaignListTask owner;
	
	@Override
	public void onResult(AdvertisingIdClient.AdInfo adInfo) {
		owner.logger.log("APGetCampaignListTask", "onResult, adInfo : " + adInfo, 2);
		
		if (owner.timeoutCount == 0) {
			owner.adIdPending = false;
			owner.parameter.updateSignature(owner.context);
			owner.requestCampaigns();
		}
	}
	
}
