/*
 * Switches the campaign popup to its first tab, index 0, whenever the bound view is clicked.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener{
	/*
	 * Listener for first tab
	 */
	final CampaignPopupDialog popup;
	
	FirstTabClickListener(CampaignPopupDialog dialog){
		popup = dialog;
	}
	
	public void onClick(View view){
		popup.selectTab(0);
	}
}
