package com.igaworks.core;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales sizes laid out for a 720 px wide design to the screen.
 */
public class DisplaySetter {

	private static final double DESIGN_WIDTH = 720.0;

	/**
	 * The screen's short side over the design width: the inverse of the design-to-screen scale,
	 * so 28 design px are 28 * this many screen px.
	 */
	public static double getInverseOfScale(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Taking the short side gives the same value in both orientations: 1080 x 1920 gives 1080
		// / 720 = 1.5.
		return Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH;
	}
}
