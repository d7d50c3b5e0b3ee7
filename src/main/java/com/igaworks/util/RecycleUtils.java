package com.igaworks.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lets go of the images a view tree holds, so that they can be freed once the screen is gone.
 */
public class RecycleUtils {

	/**
	 * Drops the background of every view of the tree and the image of every ImageView; a null
	 * root does nothing. Bitmaps are not recycled, since image caches may still show them.
	 */
	public static void recursiveRecycle(View root) {
		if (root == null)
			return;
		Drawable background = root.getBackground();
		if (background != null) {
			// Clearing the callback drops the drawable's reference back to the view.
			background.setCallback(null);
			root.setBackgroundDrawable(null);
		}
		if (root instanceof ImageView)
			((ImageView) root).setImageDrawable(null);
		// Children are cleared depth first, so the recursion goes as deep as the tree.
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++)
				recursiveRecycle(group.getChildAt(i));
		}
	}
}
