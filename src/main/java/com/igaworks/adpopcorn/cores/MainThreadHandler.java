package com.igaworks.adpopcorn.cores;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings the client reward replies of RequestThread to the main thread: what 2 is the reward
 * info, what 3 the reward completion.
 */
class MainThreadHandler extends Handler {

	final AdPopcornManager manager;

	MainThreadHandler(AdPopcornManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// msg.obj is the body from RequestThread, which is "" when the request failed; the
			// manager's context is passed along.
			manager.requestRewardInfo((String) msg.obj, manager.context);
			break;
		case 3:
			manager.confirmRewardResult((String) msg.obj, manager.context);
			break;
		default:
			break;
		}
	}
}
