package com.rentanix.adlib;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView built on the application context, so a page that outlives its popup or interstitial
 * does not keep the host Activity alive.
 */
public class NonLeakingWebView extends WebView {

	public NonLeakingWebView(Context context) {
		// Whatever context is passed, only its application context reaches WebView.
		super(context.getApplicationContext());
	}
}
