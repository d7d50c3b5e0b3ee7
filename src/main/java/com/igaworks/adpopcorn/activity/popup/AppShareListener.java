/*
 * Sends the popup's message text to a single app, named by the clicked view's tag, through an
 * ACTION_SEND plain-text intent restricted to that package. It then records a share-click event
 * tagged with the same package name.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPopcornCore;

class AppShareListener implements View.OnClickListener{
	/*
	 * Application share listener
	 */
	final CampaignPopupDialog popup;
	
	AppShareListener(CampaignPopupDialog popup){
		this.popup = popup;
	}
	public void onClick(View view){
		try{
			// the view's tag holds the target package name
			String packageName = view.getTag().toString();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");	
			// When the view's id is 3, the message goes to the clipboard and the intent carries
			// only blank text.
			if(view.getId() == 3){
				popup.copyToClipboard(popup.messageInput.getText().toString());
				intent.putExtra(Intent.EXTRA_TEXT, "  ");
			}
			else
				intent.putExtra(Intent.EXTRA_TEXT, popup.messageInput.getText().toString());
			
			intent.setPackage(packageName);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when popup.context is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			popup.context.startActivity(intent);
			    	
			AdPopcornCore.getInstance(popup.context).trackEvent("click_share_btn", view.getTag().toString());
		}catch(Exception e){
			// A null tag, a package with no matching activity or any other failure ends here with
			// a long error toast, and no event is tracked.
			Toast.makeText(popup.context, popup.strings.shareErrorMessage, Toast.LENGTH_LONG).show();
		}
	}
}
