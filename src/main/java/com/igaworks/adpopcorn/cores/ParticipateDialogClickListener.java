/*
 * Handles the participate button of ParticipateSimpleDialog, the non-landscape variant, with the
 * same steps as ParticipateClickListener. It logs the click with the campaign key, sends request
 * type 1 through the core's apiRequester, closes the dialog and shows the reward toast. The reply
 * goes through NetResponseHandler to handleRequestResult.
 */
package com.igaworks.adpopcorn.cores;

import android.view.View;

class ParticipateDialogClickListener implements View.OnClickListener {
	final AdPopcornCore core;

	ParticipateDialogClickListener(AdPopcornCore adPopcornCore) {
		core = adPopcornCore;

	}

	@Override
	public void onClick(View v) {

		core.trackEvent("click_participate_campaign",
				core.campaign.getCampaignKey());

		// When AdPopcornManager.testMode is true the staging endpoint is used, otherwise the
		// live one.
		if (AdPopcornManager.testMode) {
			core.apiRequester
					.requestData(
							1,
							"https://staging.api.example/AdPOPcorn/2/api/Media/MediaService.svc/participateeventVer2?authKey=",
							core.campaign.getRequestParameter(),
							core.netResponseListener);
		} else {
			core.apiRequester
					.requestData(
							1,
							"https://live.api.example/AdPOPcorn/2/api/Media/MediaService.svc/participateeventVer2?authKey=",
							core.campaign.getRequestParameter(),
							core.netResponseListener);
		}

		if (core.participateDialog != null) {
			core.participateDialog.dismiss();
			core.participateDialog = null;
		}

		
		core.showRewardToast();
	}
}
