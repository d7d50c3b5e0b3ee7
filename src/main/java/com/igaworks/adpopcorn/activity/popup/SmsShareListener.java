/*
 * Opens the SMS composer prefilled with the popup's message through an ACTION_VIEW intent of the
 * mms-sms type, then records a share click tagged "SMS". If no app handles it or anything else
 * throws, a long error toast is shown and nothing is tracked.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPopcornCore;

class SmsShareListener implements View.OnClickListener{
	/*
	 * SMS share listener
	 */
	final CampaignPopupDialog popup;
	
	SmsShareListener(CampaignPopupDialog popup){
		this.popup = popup;
	}
	public void onClick(View view){
		try{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", popup.messageInput.getText().toString());
			intent.setType("vnd.android-dir/mms-sms");
			popup.context.startActivity(intent);
			
			AdPopcornCore.getInstance(popup.context).trackEvent("click_share_btn", "SMS");
		}catch(Exception e){
			Toast.makeText(popup.context, popup.strings.shareErrorMessage, Toast.LENGTH_LONG).show();
		}
	}
}
