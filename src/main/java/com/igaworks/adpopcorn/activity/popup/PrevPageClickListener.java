/*
 * Click handler that returns the owning CampaignFullDialog to tab index 0 by calling its
 * selectTab.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
	final CampaignFullDialog dialog;
	
	PrevPageClickListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view){
		dialog.selectTab(0);
	}
}
