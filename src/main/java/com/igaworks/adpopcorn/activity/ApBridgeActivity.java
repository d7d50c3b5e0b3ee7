package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.AdPopcornManager;

/**
 * The bridge page of a campaign or an ad page: shows the link it is started with
 * (adpopcorn_link_url) in a web view, and reports the page shown with the ad's tracking id
 * (adpopcorn_bridge_trackingId) as a tracking event. Back goes through the page's history; once that
 * is used up the activity closes, and its closing is reported through
 * AdPopcornManager.notifyAdPageClosed.
 */
public class ApBridgeActivity extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links the page opens stay in this web view.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("adpopcorn_link_url"));
		// Sent on every creation, including a recreation after a configuration change.
		AdPopcornCore.getInstance(this).trackEvent("show_ad_page",
				getIntent().getStringExtra("adpopcorn_bridge_trackingId"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a real finish reports the close. A destroy for recreation does not.
		if (isFinishing())
			AdPopcornManager.notifyAdPageClosed();
	}
}
