/*
 * Click handler that opens an SMS composer through an ACTION_VIEW intent of type
 * vnd.android-dir/mms-sms, prefilling the "sms_body" extra with the dialog's input text, then logs
 * a "click_share_btn" event tagged "SMS".
 */
package com.igaworks.adpopcorn.activity.popup;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPopcornCore;

class SmsShareClickListener implements View.OnClickListener {

	final CampaignFullDialog dialog;

	SmsShareClickListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", dialog.inputField.getText().toString());
			intent.setType("vnd.android-dir/mms-sms");
			dialog.context.startActivity(intent);
			// Logged only after the composer activity started without throwing.
			AdPopcornCore.getInstance(dialog.context).trackEvent("click_share_btn",
					"SMS");
		} catch (Exception e) {
			// Any failure, such as no handler for the intent, shows the error toast.
			Toast.makeText(dialog.context, dialog.strings.shareErrorMessage, Toast.LENGTH_LONG).show();
		}
	}
}
