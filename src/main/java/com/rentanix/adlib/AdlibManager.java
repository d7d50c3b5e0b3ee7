package com.rentanix.adlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.ViewGroup;

/**
 * The popup controller: shows an AdlibPopView over a host activity and closes it after its
 * seconds, and loads and starts the interstitial.
 */
public class AdlibManager {
	// the popup being shown, or null
	AdlibPopView popView = null;

	// set when the popup is dismissed
	boolean popDismissed = false;

	// closes the popup when its seconds are over
	CountDownTimer popupTimer = null;

	/**
	 * Shows a popup for the page at url over the activity (the options are AdlibPopView's) and
	 * closes it after the given seconds (0 for never). Does nothing while a popup is shown.
	 */
	public void showPopup(Activity activity, String url, int width, int height,
			int position, int padding, int bgColor, int closeType,
			int entryAnimationType, int exitAnimationType, String verName,
			int seconds) {
		// Only one popup at a time: a call while one is up is dropped, seconds included.
		if (popView != null)
			return;
		popDismissed = false;
		popView = new AdlibPopView(activity, width, height, url, position,
				padding, bgColor, closeType, entryAnimationType,
				exitAnimationType, verName, this);
		activity.addContentView(popView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (seconds > 0) {
			// The interval equals the duration, so onTick has no work; 1000L keeps the millis in
			// long, since int would overflow past 2,147,483 seconds.
			popupTimer = new CountDownTimer(seconds * 1000L, seconds * 1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// The popup may already be gone by then.
					if (popView != null)
						popView.dismiss();
				}
			}.start();
		}
	}

	/** Called by the popup once it is closed: takes it off the host activity. */
	void onPopClosed() {
		if (popView != null) {
			// The parent is null when the popup was never attached or was already removed.
			ViewGroup parent = (ViewGroup) popView.getParent();
			if (parent != null)
				parent.removeView(popView);
			popView = null;
		}
	}

	/**
	 * Called by a popup taken off its activity (closed, or the activity finished): while it is the
	 * one shown, the manager forgets it and its timer, so a later showPopup shows a new one.
	 */
	void onPopDetached(AdlibPopView view) {
		// Identity check: a late detach of an older popup leaves the current one and its timer
		// alone.
		if (popView == view) {
			popView = null;
			if (popupTimer != null) {
				popupTimer.cancel();
				popupTimer = null;
			}
		}
	}

	/** Loads the interstitial's page for the next showInterstitial. */
	public void loadInterstitial(Context context, String url) {
		// Replaces any view loaded earlier; AdlibConfig keeps it for the activity.
		AdlibConfig.getInstance().preInterstitialView = new AdlibPreInterstitialView(
				context, url);
	}

	/** Shows the loaded interstitial for the given seconds. */
	public void showInterstitial(Activity activity, int seconds) {
		Intent intent = new Intent(activity, AdlibInterstitialActivity.class);
		intent.putExtra("sec", seconds);
		activity.startActivity(intent);
	}
}
