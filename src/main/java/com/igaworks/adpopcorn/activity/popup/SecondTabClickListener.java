/*
 * Switches the campaign popup to its second tab, index 1, through selectTab whenever the bound
 * view is clicked.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener{
	/*
	 * Listener for second tab
	 */
	final CampaignPopupDialog popup;
	
	SecondTabClickListener(CampaignPopupDialog dialog){
		popup = dialog;
	}
	
	public void onClick(View view){
		popup.selectTab(1);
	}
}
