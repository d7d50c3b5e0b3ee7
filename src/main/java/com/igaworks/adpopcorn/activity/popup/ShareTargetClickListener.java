package com.igaworks.adpopcorn.activity.popup;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPopcornCore;

/**
 * The view's tag holds the package of the target app, and it also becomes the reward label.
 */
class ShareTargetClickListener implements View.OnClickListener {

	final CampaignFullDialog dialog;

	ShareTargetClickListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		try {
			String str1 = view.getTag().toString();
			Intent localIntent = new Intent(Intent.ACTION_SEND);
			localIntent.setType("text/plain");
			// View id 3 gets only blank text, with the real text put on the clipboard for pasting.
			if (view.getId() == 3) {
				dialog.copyToClipboard(dialog.inputField.getText().toString());
				localIntent.putExtra("android.intent.extra.TEXT", "  ");
			} else {
				localIntent.putExtra("android.intent.extra.TEXT",
						dialog.inputField.getText().toString());
			}

			localIntent.setPackage(str1);
			dialog.context.startActivity(localIntent);
			AdPopcornCore localAdPopcornCore = AdPopcornCore
					.getInstance(dialog.context);
			localAdPopcornCore.trackEvent("click_share_btn",
					view.getTag().toString());
		} catch (Exception localException) {
			// A null tag or a missing package lands here and skips the reward request.
			Toast.makeText(dialog.context, dialog.strings.shareErrorMessage, 1).show();
			return;
		}
	}
}
