/*
 * Exercises AdlibPopView through AdlibManager.showPopup on a plain host activity: the page the
 * popup loads, the JavaScript bridge it registers as gotoAds, the entry and exit animations, the
 * manager's close timer, and the links the page can open. show passes fixed size and style values
 * with a chosen exit animation type and timer seconds. bridge fetches the bridge object from the
 * popup's WebView. shown brings a popup to its visible, fully entered state, which the link tests
 * need because links wait until the popup is shown. Started activities are read back from the
 * host's shadow.
 */
package com.rentanix.adlib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebViewClient;

import com.igaworks.SandboxRunner;

@RunWith(SandboxRunner.class)
public class AdlibPopViewTest {

	static final String PAGE = "http://adlib.example/adlib/pop?ad=1";

	private Activity host;
	private ShadowActivity shadowHost;
	private AdlibManager manager;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		shadowHost = shadowOf(host);
		manager = new AdlibManager();
	}

	/**
	 * Only the exit animation type and the timer seconds vary; with 0 seconds the popup stays
	 * until something closes it, as the test that waits 3.1 s on such a popup shows.
	 */
	private AdlibPopView show(int exitAnimationType, int seconds) {
		manager.showPopup(host, PAGE, 240, 200, 2, 10, Color.WHITE, 22, 12, exitAnimationType, "Y", seconds);
		// popView is the manager's current popup, and the close paths below set it back to null.
		return manager.popView;
	}

	private AdlibPopView.AndroidBridge bridge(AdlibPopView pop) {
		// The popup registers its bridge on the WebView under the name gotoAds; the shadow hands
		// back that object so the tests can call its methods as the page would.
		return (AdlibPopView.AndroidBridge) shadowOf(pop.webViewRef.get()).getJavascriptInterface("gotoAds");
	}

	/** Runs a view animation to its end, as the draw passes of a device would. */
	private static void finish(Animation animation) {
		// Robolectric does not draw, so the animation is stepped by hand: a transformation at time
		// 0 starts it and one past its duration ends it, which lets its end listener run; the idle
		// then runs anything that listener posted.
		Transformation t = new Transformation();
		animation.getTransformation(0, t);
		animation.getTransformation(animation.getDuration() + 1, t);
		shadowOf(getMainLooper()).idle();
	}

	/** A popup the page has reported loaded, with its entry animation over. */
	private AdlibPopView shown(int exitAnimationType) {
		AdlibPopView pop = show(exitAnimationType, 0);
		// loadingEnd is what makes the hidden popup visible and starts the entry animation that
		// finish then completes.
		bridge(pop).loadingEnd();
		shadowOf(getMainLooper()).idle();
		finish(pop.popupLayout.getAnimation());
		return pop;
	}

	@Test
	public void popupAppearsAfterLoadingEndAndThePageClosesIt() {
		AdlibPopView pop = show(11, 0);
		assertSame(host.findViewById(android.R.id.content), pop.getParent());
		assertEquals(PAGE, shadowOf(pop.webViewRef.get()).getLastLoadedUrl());
		// Until the page reports loadingEnd, the popup is attached to the host's content view but
		// kept INVISIBLE.
		assertEquals(View.INVISIBLE, pop.popupLayout.getVisibility());

		bridge(pop).loadingEnd();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, pop.popupLayout.getVisibility());

		// A close from the page detaches the view, sets popDismissed and clears the manager's
		// popView.
		bridge(pop).close();
		shadowOf(getMainLooper()).idle();
		assertTrue(manager.popDismissed);
		assertNull(manager.popView);
		assertNull(pop.getParent());
	}

	@Test
	public void closeButtonTappedTwiceDuringTheSlideOutClosesOnce() {
		AdlibPopView pop = shown(12);
		// The first tap starts the slide-out and is handled; the second, during the animation,
		// returns false and leaves the same animation running, and the popup stays the manager's
		// until that animation ends.
		assertTrue(pop.closeButton.performClick());
		Animation slideOut = pop.popupLayout.getAnimation();
		assertFalse(pop.closeButton.performClick());
		assertSame(slideOut, pop.popupLayout.getAnimation());
		assertSame(pop, manager.popView);

		// Only the end of the slide-out removes the view and clears popView.
		finish(slideOut);
		assertNull(manager.popView);
		assertNull(pop.getParent());
	}

	@Test
	public void managersTimerClosesThePopup() {
		AdlibPopView pop = show(11, 3);
		// With a 3-second timer the popup is still up at 2.9 s, and by 3.1 s the manager has
		// closed it.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertSame(pop, manager.popView);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNull(manager.popView);
		assertNull(pop.getParent());
	}

	@Test
	public void afterItsActivityFinishesTheManagerShowsANewPopupThatTheOldTimerLeaves() {
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		host = first.get();
		AdlibPopView old = show(11, 3);
		// The first host is destroyed while its popup's 3-second timer is still pending.
		first.pause().stop().destroy();

		host = Robolectric.buildActivity(Activity.class).setup().get();
		AdlibPopView pop = show(11, 0);
		assertNotSame(old, pop);
		assertSame(host.findViewById(android.R.id.content), pop.getParent());
		// Past the old timer's 3 s the new popup is still the manager's and still attached, so the
		// old timer does not close a popup shown later for another activity.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertSame(pop, manager.popView);
		assertSame(host.findViewById(android.R.id.content), pop.getParent());
	}

	@Test
	public void onReadyHandsTheSizeToThePage() {
		AdlibPopView pop = show(11, 0);
		// onReady answers the page by loading a javascript: URL that carries the width and height
		// given to showPopup, 240 and 200.
		bridge(pop).onReady();
		shadowOf(getMainLooper()).idle();
		assertEquals("javascript:setWidthAndHeight(240,200)", shadowOf(pop.webViewRef.get()).getLastLoadedUrl());
	}

	@Test
	public void linksWaitUntilThePopupIsShown() {
		AdlibPopView pop = show(11, 0);
		// Before loadingEnd the popup is not shown, so neither call starts an activity.
		bridge(pop).go("http://shop.adlib.example/");
		bridge(pop).goVideo("http://adlib.example/v.mp4", null);
		shadowOf(getMainLooper()).idle();
		assertNull(shadowHost.getNextStartedActivity());
	}

	@Test
	public void wwwBannerAndGoOpenTheLink() {
		AdlibPopView.AndroidBridge bridge = bridge(shown(11));
		bridge.www("http://shop.adlib.example/www");
		bridge.banner("http://shop.adlib.example/banner");
		bridge.go("http://shop.adlib.example/go");
		shadowOf(getMainLooper()).idle();
		// the last started comes first
		for (String path : new String[] { "go", "banner", "www" }) {
			Intent started = shadowHost.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals("http://shop.adlib.example/" + path, started.getDataString());
		}
	}

	@Test
	public void go2PingsTheMovelinkAndOpensTheLandingInTheInAppBrowser() throws Exception {
		String token = UUID.randomUUID().toString();
		// go2 takes a movelink URL, a landing URL and a third argument; with www it opens the
		// landing in AdlibWebBrowserActivity with type 1 and requests the movelink as well.
		bridge(shown(11)).go2("http://adlib.example/adlib/click?ad=1&t=" + token, "http://shop.adlib.example/spring", "www");
		shadowOf(getMainLooper()).idle();

		Intent started = shadowHost.getNextStartedActivity();
		assertEquals(AdlibWebBrowserActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://shop.adlib.example/spring", started.getStringExtra("url"));
		assertEquals(1, started.getIntExtra("type", 0));

		// The movelink request does not finish on the test thread, so the server's click list is
		// polled for up to 5 s; the random token tells this click apart from any other in that
		// list.
		long end = System.currentTimeMillis() + 5000;
		while (!clicksAtServer().contains("t=" + token) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(clicksAtServer().contains("t=" + token));
	}

	private static String clicksAtServer() throws Exception {
		try (InputStream in = new URL("http://adlib.example/adlib/clicks").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void go2WithoutWwwOpensTheLandingAndWithoutALandingNothing() {
		AdlibPopView.AndroidBridge bridge = bridge(shown(11));
		// Without www as the third argument, and even with no movelink, go2 opens the landing with
		// ACTION_VIEW.
		bridge.go2("http://adlib.example/adlib/click?ad=1&t=view", "http://shop.adlib.example/spring", null);
		bridge.go2(null, "http://shop.adlib.example/summer", "app");
		shadowOf(getMainLooper()).idle();
		for (String path : new String[] { "summer", "spring" }) {
			Intent started = shadowHost.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals("http://shop.adlib.example/" + path, started.getDataString());
		}

		// An empty landing opens nothing, whatever the movelink.
		bridge.go2("http://adlib.example/adlib/click?ad=1&t=view", "", null);
		shadowOf(getMainLooper()).idle();
		assertNull(shadowHost.getNextStartedActivity());
	}

	@Test
	public void linksToAnotherSiteOpenOutsideThePopupsWebView() {
		AdlibPopView pop = shown(11);
		WebViewClient client = shadowOf(pop.webViewRef.get()).getWebViewClient();
		// Both URLs are overridden: one on the popup's own host is loaded into the same WebView,
		// while another host opens an ACTION_VIEW and leaves the WebView's last URL as it was.
		assertTrue(client.shouldOverrideUrlLoading(pop.webViewRef.get(), "http://adlib.example/adlib/pop?ad=2"));
		assertEquals("http://adlib.example/adlib/pop?ad=2", shadowOf(pop.webViewRef.get()).getLastLoadedUrl());
		assertNull(shadowHost.getNextStartedActivity());

		assertTrue(client.shouldOverrideUrlLoading(pop.webViewRef.get(), "http://other.example/page"));
		assertEquals("http://adlib.example/adlib/pop?ad=2", shadowOf(pop.webViewRef.get()).getLastLoadedUrl());
		Intent started = shadowHost.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://other.example/page", started.getDataString());
	}

	/**
	 * Registers a package whose main activity handles browsable http VIEW intents and is also a
	 * launcher activity, so it can be found when a link is resolved.
	 */
	private void installBrowsableApp(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(host.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_BROWSABLE);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("http");
		shadowOf(host.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(host.getPackageManager()).addIntentFilterForActivity(main, view);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(host.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	@Test
	public void go3SkipsMiniappPackagesAndElseUsesTheBrowser() {
		AdlibPopView.AndroidBridge bridge = bridge(shown(11));
		installBrowsableApp("miniapp.viewer");
		// With only miniapp.viewer installed, go3 sends an Intent with no package or component and
		// leaves the choice to the system; once com.example.viewer is installed, go3 targets that
		// app's component.
		bridge.go3("http://shop.adlib.example/app");
		Intent started = shadowHost.getNextStartedActivity();
		assertNull(started.getComponent());
		assertNull(started.getPackage());
		assertEquals("http://shop.adlib.example/app", started.getDataString());

		installBrowsableApp("com.example.viewer");
		bridge.go3("http://shop.adlib.example/app");
		started = shadowHost.getNextStartedActivity();
		assertEquals("com.example.viewer", started.getComponent().getPackageName());
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://shop.adlib.example/app", started.getDataString());
	}

	@Test
	public void goVideoStartsThePlayer() {
		// goVideo starts AdlibVideoPlayer with the video in the URL extra, and the null second
		// argument arrives as an empty RETURN extra.
		bridge(shown(11)).goVideo("http://adlib.example/v.mp4", null);
		Intent started = shadowHost.getNextStartedActivity();
		assertEquals(AdlibVideoPlayer.class.getName(), started.getComponent().getClassName());
		assertEquals("http://adlib.example/v.mp4", started.getStringExtra("URL"));
		assertEquals("", started.getStringExtra("RETURN"));
	}
}
