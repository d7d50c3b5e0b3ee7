package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

/**
 * OK button of the ranking result: closes the result dialog.
 */
class ResultDismissListener implements View.OnClickListener {
	final CampaignPopupDialog popup;

	ResultDismissListener(CampaignPopupDialog popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		// Counterpart of RankingResultConfirmListener for the popup; the popup itself stays open.
		popup.resultDialog.dismiss();
	}
}
