package com.rentanix.adlib;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * The interstitial's page, loaded before AdlibInterstitialActivity shows it. The page's
 * "gotoAds.close()" asks the activity, through the handler it sets, to close.
 */
public class AdlibPreInterstitialView extends RelativeLayout {
	// the web view holding the page
	WeakReference<NonLeakingWebView> webViewReference = null;

	// set by the activity showing this view
	Handler handler = null;

	public AdlibPreInterstitialView(Context context, String url) {
		super(context);
		webViewReference = new WeakReference<NonLeakingWebView>(
				new NonLeakingWebView(context));
		webViewReference.get().getSettings().setJavaScriptEnabled(true);
		webViewReference.get().setWebViewClient(new WebViewClient());
		// "gotoAds" is the name the page's script calls.
		webViewReference.get().addJavascriptInterface(new AndroidBridge(),
				"gotoAds");
		webViewReference.get().loadUrl(url);
		// addView holds the web view strongly, so the weak reference stays valid while this layout
		// keeps it.
		addView(webViewReference.get(), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public class AndroidBridge {
		@JavascriptInterface
		public void close() {
			// JavaScript calls run off the main thread, and the handler carries the close to its
			// own thread; before setHandler a close is dropped.
			if (handler != null)
				handler.sendEmptyMessage(0);
		}
	}
}
