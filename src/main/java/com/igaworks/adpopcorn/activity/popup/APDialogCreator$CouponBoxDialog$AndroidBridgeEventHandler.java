package com.igaworks.adpopcorn.activity.popup;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.igaworks.adpopcorn.cores.AdPopcornManager;

	class APDialogCreator$CouponBoxDialog$AndroidBridgeEventHandler {

		final APDialogCreator$CouponBoxDialog dialog;
		private Context context = null;
		
		public APDialogCreator$CouponBoxDialog$AndroidBridgeEventHandler(APDialogCreator$CouponBoxDialog dialog, Context context)
		{
			this.dialog = dialog;
			this.context = context;
		}
		
		/**
		 * Called from page script as inApp.closePopup(). The annotation is what exposes it to
		 * JavaScript on API 17 and later.
		 */
		@JavascriptInterface
		public void closePopup(){
			AdPopcornManager.notifyCouponWindowClosed();	
		}
	}
