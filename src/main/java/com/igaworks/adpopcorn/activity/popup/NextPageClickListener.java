/*
 * Click handler that moves the owning CampaignFullDialog to tab index 1 by calling its selectTab.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
	final CampaignFullDialog dialog;
	
	NextPageClickListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view){
			dialog.selectTab(1);
		}
}
