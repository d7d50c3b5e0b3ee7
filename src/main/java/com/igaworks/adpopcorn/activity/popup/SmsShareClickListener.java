package com.igaworks.adpopcorn.activity.popup;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPopcornCore;

/**
 * Opens the SMS app with the input text. The share reward request goes out only if the activity
 * starts.
 */
class SmsShareClickListener implements View.OnClickListener {

	final CampaignFullDialog dialog;

	SmsShareClickListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent localIntent = new Intent(Intent.ACTION_VIEW);
			localIntent.putExtra("sms_body", (new StringBuilder())
					.append(dialog.inputField.getText().toString()).toString());
			localIntent.setType("vnd.android-dir/mms-sms");
			dialog.context.startActivity(localIntent);
			AdPopcornCore localAdPopcornCore1 = AdPopcornCore
					.getInstance(dialog.context);
			localAdPopcornCore1.trackEvent("click_share_btn",
					"SMS");
		} catch (Exception localException) {
			// Any failure, such as no handler for the intent, shows the error toast. 1 is
			// Toast.LENGTH_LONG.
			Toast.makeText(dialog.context, dialog.strings.shareErrorMessage, 1).show();
			return;
		}
	}
}
