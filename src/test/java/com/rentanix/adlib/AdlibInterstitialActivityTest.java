/*
 * Checks AdlibInterstitialActivity with an ad that AdlibManager loads ahead and then asks the host
 * to show for 5 seconds. setUp loads the interstitial page, keeps the preloaded view from
 * AdlibConfig and calls showInterstitial, which makes the host start the activity. started builds
 * that activity from the recorded Intent with a chosen requested orientation. The tests cover
 * placing and announcing the ad, the timed close and the close asked for by the page, and the
 * refusal when the orientation is not fixed.
 */
package com.rentanix.adlib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.igaworks.SandboxRunner;

@RunWith(SandboxRunner.class)
public class AdlibInterstitialActivityTest {

	private Activity host;
	private AdlibPreInterstitialView adView;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		AdlibManager manager = new AdlibManager();
		manager.loadInterstitial(host, "http://adlib.example/adlib/inter?ad=2");
		// The view is read before showing, so the tests can check that the activity puts this same
		// instance on screen.
		adView = AdlibConfig.getInstance().preInterstitialView;
		manager.showInterstitial(host, 5);
	}

	/** Creates the interstitial the host started, with the orientation the system gives it. */
	private ActivityController<AdlibInterstitialActivity> started(int orientation) {
		// Robolectric records a start instead of launching it, so the activity is built here from
		// that Intent; the orientation is set before setup so that creation already sees it.
		Intent intent = shadowOf(host).getNextStartedActivity();
		ActivityController<AdlibInterstitialActivity> controller = Robolectric.buildActivity(AdlibInterstitialActivity.class, intent);
		controller.get().setRequestedOrientation(orientation);
		return controller.setup();
	}

	private static List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			actions.add(intent.getAction());
		return actions;
	}

	@Test
	public void showsTheLoadedAdAnnouncesItAndClosesAfterItsSeconds() {
		ActivityController<AdlibInterstitialActivity> controller = started(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AdlibInterstitialActivity activity = controller.get();
		assertSame(adView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals("javascript:shown()", shadowOf(adView.webViewReference.get()).getLastLoadedUrl());
		assertEquals(List.of("com.rentanix.adlib.interstitial_showed"), broadcasts());

		// After 5.1 s the activity is still open and by 5.2 s it has finished, so the close for a
		// 5-second ad falls in that window.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertFalse(activity.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.isFinishing());
		// The closed broadcast is checked only after pause has run on the finishing activity.
		controller.pause();
		assertEquals(List.of("com.rentanix.adlib.interstitial_showed", "com.rentanix.adlib.interstitial_closed"), broadcasts());
	}

	@Test
	public void thePageClosesItAtOnce() {
		AdlibInterstitialActivity activity = started(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).get();
		((AdlibPreInterstitialView.AndroidBridge) shadowOf(adView.webViewReference.get()).getJavascriptInterface("gotoAds")).close();
		// Runs any work the page's close left queued on the main looper before the finishing
		// check.
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anUnfixedOrientationIsRefusedWithoutAnnouncingTheAd() {
		// With an unspecified orientation the activity finishes without adding the ad view or
		// sending any broadcast.
		AdlibInterstitialActivity activity = started(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).get();
		assertTrue(activity.isFinishing());
		assertNull(adView.getParent());
		assertEquals(List.of(), broadcasts());
	}
}
