/*
 * Runs 3000 ms after CampaignListTask defers; if the ID callback has not sent yet, it refreshes
 * the signature, requests the campaigns, then clears adIdPending and raises timeoutCount.
 */
package com.igaworks.adpopcorn.cores.request;

import java.util.TimerTask;

class CampaignListTimeoutTask extends TimerTask {

	CampaignListTimeoutTask(CampaignListTask _owner) {
		owner = _owner;
	}
	
	final CampaignListTask owner;
	
	@Override
	public void run() {
		if (owner.adIdPending) {	
			owner.logger.log("APGetCampaignListTask", "AdInfo timeout", 2);
			owner.parameter.updateSignature(owner.context);
			owner.requestCampaigns();
			owner.adIdPending = false;
			owner.timeoutCount ++;
		}
	}
}
