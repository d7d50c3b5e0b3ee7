package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

/**
 * The factor that turns the offer wall's design sizes into pixels: the display density, so 24 at
 * density 2.0 gives 48 px.
 */
public class DensityUtils {

	public static double getScale(Context context) {
		// Not rounded; callers cast the product. For example, 12 at density 1.33 gives 15.96,
		// which becomes 15 px.
		return context.getResources().getDisplayMetrics().density;
	}
}
