/*
 * Checks DeviceIDManger.getAndroidADID. The first call hands the advertising ID to the listener
 * later, which the test waits for up to 5 s. A second call returns that same AdInfo and also calls
 * the listener before returning.
 */
package com.igaworks.core;

import static org.junit.Assert.*;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.igaworks.SandboxRunner;

@RunWith(SandboxRunner.class)
public class DeviceIDMangerTest {

	@Test
	public void listenerAlwaysGetsTheAdvertisingIdWhichIsThenGivenAtOnce() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final BlockingQueue<AdvertisingIdClient.AdInfo> results = new ArrayBlockingQueue<AdvertisingIdClient.AdInfo>(2);
		AdvertisingIdClient.ADIDCallbackListener listener = new AdvertisingIdClient.ADIDCallbackListener() {
			@Override
			public void onResult(AdvertisingIdClient.AdInfo adInfo) {
				results.add(adInfo);
			}
		};
		DeviceIDManger.getInstance(context).getAndroidADID(context, listener);
		AdvertisingIdClient.AdInfo later = results.poll(5, TimeUnit.SECONDS);
		assertNotNull(later.getId());

		AdvertisingIdClient.AdInfo known = DeviceIDManger.getInstance(context).getAndroidADID(context, listener);
		assertSame(later, known);
		// poll without a timeout finds the result only if the listener had already run during the
		// second call.
		assertSame(known, results.poll());
	}
}
