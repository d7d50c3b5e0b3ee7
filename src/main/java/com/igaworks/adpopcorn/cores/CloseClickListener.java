/*
 * Click handler for the message dialog's confirm button; it closes that dialog through the core's
 * dismissMessageDialog.
 */
package com.igaworks.adpopcorn.cores;

import android.view.View;

 class CloseClickListener implements View.OnClickListener{
	 
	 final AdPopcornCore core;
	 
	 
	 CloseClickListener(AdPopcornCore adPopcornCore){
		 core = adPopcornCore;
		 
	 }

	@Override
	public void onClick(View v) {

		core.dismissMessageDialog();
		
	}
}
