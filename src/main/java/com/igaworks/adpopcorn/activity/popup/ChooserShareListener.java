/*
 * Shares the popup's message through the system chooser, so the user picks any app that accepts
 * plain text. It then copies the message to the clipboard and tracks the click under "ETC".
 */
package com.igaworks.adpopcorn.activity.popup;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPopcornCore;

class ChooserShareListener implements View.OnClickListener{
	/*
	 * Chooser share listener
	 */
	final CampaignPopupDialog popup;
	
	ChooserShareListener(CampaignPopupDialog popup){
		this.popup = popup;
	}
	public void onClick(View view){
		try{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");			
			intent.putExtra(Intent.EXTRA_TEXT, popup.messageInput.getText().toString());
			popup.context.startActivity(Intent.createChooser(intent, popup.strings.shareChooserTitle));
			// This only runs after startActivity returns, so a failed start skips both the
			// clipboard copy and the tracking and shows the error toast instead.
			popup.copyToClipboard(popup.messageInput.getText().toString());
			AdPopcornCore.getInstance(popup.context).trackEvent("click_share_btn", "ETC");
		}catch(Exception e){
			Toast.makeText(popup.context, popup.strings.shareErrorMessage, Toast.LENGTH_LONG).show();
		}
	}
}
