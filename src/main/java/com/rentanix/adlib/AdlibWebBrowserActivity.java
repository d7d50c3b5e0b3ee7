package com.rentanix.adlib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

/**
 * The in-app browser the popup opens for a landing page, given in the extra "url".
 */
public class AdlibWebBrowserActivity extends Activity {
	NonLeakingWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new NonLeakingWebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// Built on the application context, the web view would outlive this screen unless
		// destroyed here.
		webView.destroy();
		super.onDestroy();
	}
}
