/*
 * Click handler that sends the dialog's input text as plain-text ACTION_SEND to the single app
 * whose package name is the clicked view's tag, then logs "click_share_btn" with that package
 * name; any exception shows the share error toast.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPopcornCore;

class ShareTargetClickListener implements View.OnClickListener {

	final CampaignFullDialog dialog;

	ShareTargetClickListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		try {
			String packageName = view.getTag().toString();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// For a view whose id is 3, the text goes to the clipboard and the intent carries just
			// two spaces.
			if (view.getId() == 3) {
				dialog.copyToClipboard(dialog.inputField.getText().toString());
				intent.putExtra(Intent.EXTRA_TEXT, "  ");
			} else {
				intent.putExtra(Intent.EXTRA_TEXT,
						dialog.inputField.getText().toString());
			}

			intent.setPackage(packageName);
			dialog.context.startActivity(intent);
			AdPopcornCore.getInstance(dialog.context).trackEvent("click_share_btn",
					view.getTag().toString());
		} catch (Exception e) {
			Toast.makeText(dialog.context, dialog.strings.shareErrorMessage, Toast.LENGTH_LONG).show();
		}
	}
}
