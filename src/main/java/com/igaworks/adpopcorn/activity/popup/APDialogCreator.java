/*
 * Provides the theme for the offer-wall dialogs and the coupon box dialog. The constructor sets a
 * dim behind the window, reads the display height and takes AdPopcornCore's shared config.
 * onCreate builds a container and a web view of that height, then loads the coupon box URL. If the
 * ad id is already loaded, the URL is built at once; if not, a background thread loads the ad id
 * and posts the load back to the main looper. Both the Back key at the start of the page history
 * and the page's inApp.closePopup report the close through
 * AdPopcornManager.notifyCouponWindowClosed. Detaching from the window blanks and destroys the web
 * view.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.CampaignQueryBuilder;
import com.igaworks.adpopcorn.cores.common.Logger;

/**
 * The theme every offer-wall dialog is built with. The dialogs draw their own cards and dim, so
 * the theme has no title, no frame and a see-through background.
 */
public class APDialogCreator {

	public static int getDialogTheme(Context context) {
		return android.R.style.Theme_Translucent_NoTitleBar;
	}

	/**
	 * Full-height WebView dialog showing the user's coupon box page. The page can close it through the
	 * "inApp" bridge, and the back key steps through page history first.
	 */
	public static class CouponBoxDialog extends Dialog {

	
		private final String logTag = "CouponBoxDialog";
		Logger logger = new Logger();
	
		int style;
		WebView webView;		
		private WebViewClient webViewClient ;		
		private AndroidBridgeEventHandler bridgeHandler;		
		private int screenHeight;
		private LinearLayout container;
		private static Handler mainHandler = new Handler(Looper.getMainLooper());

		CampaignQueryBuilder parameter;
		Context context;

		/** The coupon box page; its querystring is the user's query, Base64 as the other requests send it. */
		static final String COUPON_BOX_URL = "https://live.ads.example/AdPOPcorn/2/api/Media/MediaService.svc/GetCouponBoxPageByEncodedQuery?querystring=";

		public CouponBoxDialog(Context context, int theme) {
			super(context, theme);

			// A fresh LayoutParams replaces every window attribute the theme set, so only these
			// three values apply.
			WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
			wlmp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			wlmp.dimAmount = 0.4f;
			wlmp.y = -80;
			getWindow().setAttributes(wlmp);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// Used as the height of both the container and the web view, so the page is given the
			// whole display height in pixels.
			screenHeight = wm.getDefaultDisplay().getHeight();

			this.context = context;

			AdPopcornCore ad;
		
			ad = AdPopcornCore.getInstance(context);

			// The config is shared through AdPopcornCore, and the background loader below locks on
			// this same object while it loads the ad id.
			parameter = ad.getConfig();

		}
	
		private void setupWebView()
		{
			webView.setWebViewClient(webViewClient);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(bridgeHandler, "inApp");
			container.addView(webView);
			setContentView(container);	
		}

		final void showContent(){		
			  mainHandler.post(new Runnable() {
		            @Override
		            public void run() {		 
		            	container.setVisibility(View.VISIBLE);
		            }               
			  });
		}

	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams  lp = new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, screenHeight);
			container.setLayoutParams(lp);
					
			bridgeHandler = new AndroidBridgeEventHandler(this, context);
			webView = new WebView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenHeight);
			webView.setLayoutParams(params);
		
			webViewClient = new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) { 
					// mainHandler is static and shared by every dialog. Posted runnables carry
					// message code 0, so this also drops a delayed show still pending from
					// onLoadResource.
					mainHandler.removeMessages(0);
					showContent();
				}

				@Override
				public void onLoadResource(WebView view, String url) {
					mainHandler.removeMessages(0);
					// Each resource load restarts a 700 ms timer. If no page-finished event comes,
					// the content is shown 700 ms after the last resource, for example after a
					// resource that never completes.
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								showContent();
							
							} catch (Exception e) {
								if (logger != null) logger.log(logTag, e.toString(),1);
							}
						}
					}, 700);
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Any certificate error stops the load, and no page is shown for it.
					handler.cancel();
				}
			};			

			if(parameter.isAdIdReady()) {
				logger.log(logTag, "AdPOPcornParameter already initialized", 2);
				setupWebView();
				showContent();
				webView.loadUrl(COUPON_BOX_URL + Uri.encode(parameter.encodeQuery(context)));
			} else {
				logger.log(logTag, "AdPOPcornParameter creating...", 2);
				setupWebView();
			
				// loadAdId runs off the main thread. Only the finished URL is handed back, because
				// the web view must be used on the main thread.
				new Thread( new Runnable() {
					@Override
					public void run() {
						synchronized (parameter) {
							try {
								parameter.loadAdId();
								final String url = COUPON_BOX_URL + Uri.encode(parameter.encodeQuery(context));
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										// The dialog may have been detached while the ad id
										// loaded, which sets webView to null. In that case the URL
										// is dropped.
										if (webView != null)
											webView.loadUrl(url);
									}
								});
							} catch (Exception e) {
								logger.log(logTag, "AdPOPcornParameter create fail: " + e.toString(), 1);
							}
						}
					}
				}).start();
			}		

		}
	
		@Override
		public void onDetachedFromWindow() {
			super.onDetachedFromWindow();
	
			if (webView != null) {
				// Loading a blank page first stops the coupon page before the web view is
				// destroyed. Setting the field to null makes later posts skip it.
				webView.loadUrl("about:blank");
				webView.destroy();
				webView = null;
			}
		}	

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			try {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						// At the first page of the history, Back only reports the close. The key
						// is consumed either way, so the default Back handling does not run.
						AdPopcornManager.notifyCouponWindowClosed();
					}

					return true;
				}
			} catch (Exception exception) {
				// falls through to the default key handling
			}

			return super.onKeyDown(keyCode, event);
		}

		static class AndroidBridgeEventHandler {

			final CouponBoxDialog dialog;
			private Context context = null;
		
			public AndroidBridgeEventHandler(CouponBoxDialog dialog, Context context)
			{
				this.dialog = dialog;
				this.context = context;
			}
		
			/**
			 * The page calls this as inApp.closePopup() through the interface added in
			 * setupWebView. It runs on the web view's JavaScript thread, not the main thread.
			 */
			@JavascriptInterface
			public void closePopup(){
				AdPopcornManager.notifyCouponWindowClosed();	
			}
		}
	}
}
