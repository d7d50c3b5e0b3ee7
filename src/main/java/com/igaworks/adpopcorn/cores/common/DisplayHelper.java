package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * Gives the display the campaign query reads the screen size from.
 */
public class DisplayHelper {

	/**
	 * The default display of the context's WindowManager; the screen size is read from it.
	 */
	public static Display getDisplay(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay();
	}
}
