package com.igaworks.adpopcorn.cores;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings the replies of HttpRequestThread to the main thread: request type 23 is the promotion
 * campaign, 24 the campaign detail of openBanner. Type 22 has no consumer and is dropped.
 */
class CoreHandler extends Handler {

	final AdPopcornCore core;

	CoreHandler(AdPopcornCore core, Looper looper) {
		super(looper);
		this.core = core;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 23:
			// msg.obj is cast to String, so senders must put the reply body there as a String.
			core.handleCampaignJson((String) msg.obj);
			break;
		case 24:
			core.openNativeBanner((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
