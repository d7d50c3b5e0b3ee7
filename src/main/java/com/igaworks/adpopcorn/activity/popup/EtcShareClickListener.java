package com.igaworks.adpopcorn.activity.popup;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPopcornCore;

/**
 * Shares the input text through the system chooser, then also copies it to the clipboard.
 */
class EtcShareClickListener implements View.OnClickListener {

	final CampaignFullDialog dialog;

	EtcShareClickListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent localIntent1 = new Intent(Intent.ACTION_SEND);
			localIntent1.setType("text/plain");
			localIntent1.putExtra("android.intent.extra.TEXT",
					(new StringBuilder())
							.append(dialog.inputField.getText().toString()).toString());
			dialog.context.startActivity(Intent.createChooser(localIntent1,
					dialog.strings.shareChooserTitle));
			dialog.copyToClipboard(dialog.inputField.getText().toString());
			AdPopcornCore localAdPopcornCore1 = AdPopcornCore
					.getInstance(dialog.context);
			// Reached only if the chooser started and the copy didn't throw. Any exception skips
			// the reward and shows a long toast.
			localAdPopcornCore1.trackEvent("click_share_btn",
					"ETC");
		} catch (Exception localException) {
			Toast.makeText(dialog.context, dialog.strings.shareErrorMessage, 1).show();
			return;
		}
	}
}
