package com.igaworks.adpopcorn.activity.popup;

import android.content.Context;

/**
 * The theme every offer-wall dialog is built with. The dialogs draw their own cards and dim, so
 * the theme has no title, no frame and a see-through background.
 */
public class APDialogCreator {

	public static int getDialogTheme(Context context) {
		return android.R.style.Theme_Translucent_NoTitleBar;
	}
}
