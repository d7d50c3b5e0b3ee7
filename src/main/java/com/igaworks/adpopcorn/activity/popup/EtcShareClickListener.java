/*
 * Click handler that offers the dialog's input text to any app through a chooser of plain-text
 * ACTION_SEND targets, then copies that text to the clipboard and logs a "click_share_btn" event
 * tagged "ETC".
 */
package com.igaworks.adpopcorn.activity.popup;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPopcornCore;

class EtcShareClickListener implements View.OnClickListener {

	final CampaignFullDialog dialog;

	EtcShareClickListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, dialog.inputField.getText().toString());
			dialog.context.startActivity(Intent.createChooser(intent,
					dialog.strings.shareChooserTitle));
			// Reached only if starting the chooser did not throw; otherwise only the error toast
			// appears, with no copy and no event.
			dialog.copyToClipboard(dialog.inputField.getText().toString());
			AdPopcornCore.getInstance(dialog.context).trackEvent("click_share_btn",
					"ETC");
		} catch (Exception e) {
			Toast.makeText(dialog.context, dialog.strings.shareErrorMessage, Toast.LENGTH_LONG).show();
		}
	}
}
