/*
 * Receives true when a custom fullscreen view appears, and false once it is removed.
 */
package com.igaworks.adpopcorn.activity.video;

public interface FullscreenListener {
	public void onFullscreenChanged(boolean fullscreen);
}
