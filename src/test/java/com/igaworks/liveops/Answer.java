package com.igaworks.liveops;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import com.igaworks.liveops.common.ILiveOpsHTTPSCallback;

/**
 * A LiveOps callback a test waits on: get() idles the main looper (where answers are posted) until
 * the answer or the failure came, at most 10 s.
 */
public class Answer implements ILiveOpsHTTPSCallback {

	/**
	 * Volatile so the polling loop in get() sees a callback made from another thread.
	 */
	private volatile boolean called;
	private volatile String json;
	private volatile Exception exception;

	@Override
	public void callback(String jsonStr, Exception e) {
		json = jsonStr;
		exception = e;
		// Set last, so once get() sees it, json and exception are already written.
		called = true;
	}

	public JSONObject get() throws Exception {
		// 200 rounds of 50 ms give the 10 s limit.
		for (int i = 0; i < 200 && !called; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("no answer within 10 s", called);
		if (exception != null)
			throw exception;
		return new JSONObject(json);
	}
}
