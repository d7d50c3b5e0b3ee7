/*
 * Shows a full-screen interstitial ad from the view preloaded in the AdlibConfig singleton. It
 * keeps it for displayMillis and then closes through finishDelayed, which adds 200 ms. Broadcasts
 * announce when the ad is shown and, from onPause, when it is closed. A handler on the ad view can
 * start another close timer or finish at once.
 */
package com.rentanix.adlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class AdlibInterstitialActivity extends Activity {
	/**
	 * The "sec" extra times 1000, as an int: sec=5 gives 5000, and a missing extra gives 30000.
	 */
	protected long displayMillis;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Any other requested orientation, such as unspecified, ends the activity at once, and the
		// return skips the rest of the setup.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			finish();
			return;
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// "sec" is the display time in seconds
		displayMillis = getIntent().getIntExtra("sec", 30) * 1000;

		try {
			AdlibPreInterstitialView adView = AdlibConfig.getInstance().preInterstitialView;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);				
			adView.setHandler(new Handler() {
				@Override
				public void handleMessage(Message msg){
	
					// A message with a nonzero arg1 and a zero arg2 starts another delayed close;
					// any other message closes the ad now. This timer runs beside the one started
					// below, and whichever fires first finishes the activity.
					if(msg.arg1 != 0 && msg.arg2 == 0){
							new Handler().postDelayed(new Runnable() {				
								@Override
								public final void run() {
									try
									{
										finishDelayed();
									}
									catch (Exception e) { }
								}
							}, displayMillis);
					}else {
						finish();
					}                                                                       
				}
			});

			setContentView(adView, param);
			// Both the reference and the view it holds are checked before shown() is called in the
			// page.
			if (adView.webViewReference != null && adView.webViewReference.get() != null)
				adView.webViewReference.get().loadUrl("javascript:shown()");
		} catch (Exception e) {
			// Any failure here, such as the preloaded view being null, closes the activity before
			// the shown broadcast is sent.
			e.printStackTrace();
			finish();
			return;
		}

		Intent mediaEventIntent = new Intent("com.rentanix.adlib.interstitial_showed");
        sendBroadcast(mediaEventIntent);

		// This default close timer runs whether or not the handler ever gets a message.
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run() {
				try
				{
					finishDelayed();
				}
				catch (Exception e) { }
			}
		}, displayMillis);
	}

	/**
	 * The closed broadcast is sent only when the activity is really finishing, not when it is just
	 * paused.
	 */
	@Override protected void onPause() { if(this.isFinishing()){ Intent mediaEventIntent = new Intent("com.rentanix.adlib.interstitial_closed"); sendBroadcast(mediaEventIntent); } super.onPause(); }

	@Override protected void onDestroy() {
		super.onDestroy(); }

	@Override
	public void onConfigurationChanged(Configuration newConfig) { super.onConfigurationChanged(newConfig); }
	
	/**
	 * By default the ad stays about 30,200 ms: 30,000 for display plus this 200.
	 */
	protected final void finishDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run() {
				finish();
			}
		}, 200);
	}
}
