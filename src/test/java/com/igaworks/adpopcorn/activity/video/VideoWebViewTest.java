/*
 * Builds a VideoWebView on a Robolectric activity with a recording listener and drives it the way
 * a host would. The page's side is played by calling the JavaScript bridge registered as "inApp"
 * directly, and the native side by a FullscreenVideoClient given a content view and a container.
 * Play and pause are traced either to javascript: URLs loaded into the page or to the VideoView's
 * state, depending on whether the client is fullscreen.
 */
package com.igaworks.adpopcorn.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import com.igaworks.SandboxRunner;

/** The video view as a host uses it: the page's inApp bridge reaching the host's listener, play/pause and fullscreen through the client. */
@RunWith(SandboxRunner.class)
public class VideoWebViewTest {

	/** The host's listener, writing down each event it gets. */
	static class Events implements VideoEventListener, FullscreenListener {
		/**
		 * Each listener method appends one fixed word or phrase, so the whole order of calls can
		 * be compared as one string.
		 */
		final List<String> seen = new ArrayList<String>();
		public void onReplay() { seen.add("replay"); }
		public void landingByBrowser(String landingUrl) { seen.add("landing " + landingUrl); }
		public void onFinishActivity() { seen.add("finish"); }
		public void onShowLandingDetailPage() { seen.add("detail page"); }
		public void onDismissProgressBar() { seen.add("dismiss progress"); }
		public void invalidateWebView() { seen.add("invalidate"); }
		public void onFullscreenChanged(boolean fullscreen) { seen.add("fullscreen " + fullscreen); }
	}

	Activity activity;
	Events events = new Events();
	VideoWebView view;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new VideoWebView(activity, events);
		view.loadUrl("https://video.example/ad.html");
	}

	/**
	 * The bridge object the page would reach under "inApp", fetched from the shadow so the test
	 * can call it as the page would.
	 */
	VideoWebView.IgawVideoJavascriptInterface page() {
		return (VideoWebView.IgawVideoJavascriptInterface)shadowOf(view).getJavascriptInterface("inApp");
	}

	@Test
	public void pageBridgeReachesTheListener() {
		FullscreenVideoClient client = new FullscreenVideoClient(new View(activity), new FrameLayout(activity), null, view);
		view.setWebChromeClient(client);
		VideoWebView.IgawVideoJavascriptInterface page = page();

		// Nine calls give six events: for example, only one of the two showAdPage calls and one of
		// the two completePlay calls reach the listener, and the list fixes their order.
		page.onPlayReady();
		page.onPlayerStateChange(1);
		page.onPlayerStateChange(2);
		page.showAdPage("");
		page.showAdPage("https://landing.example/app");
		page.completePlay(12, 30);
		page.completePlay(30, 30);
		page.onReplay();
		page.onFinish();

		assertEquals("[dismiss progress, invalidate, landing https://landing.example/app, detail page, replay, finish]",
				events.seen.toString());
		// The full play (30 of 30) also marks the client as completed.
		assertTrue(client.isCompleted());
	}

	@Test
	public void completedPlayWithoutFullscreenClientStillShowsTheDetailPage() {
		// Even with no chrome client set, a finished play still reaches the listener as the detail
		// page.
		page().completePlay(30, 30);
		assertEquals("[detail page]", events.seen.toString());
	}

	@Test
	public void playAndPauseGoToThePageOrToTheFullscreenVideo() throws Exception {
		View content = new View(activity);
		FrameLayout container = new FrameLayout(activity);
		FullscreenVideoClient client = new FullscreenVideoClient(content, container, null, view);
		client.setListener(events);

		// Without a fullscreen client as well as with one not fullscreen (at the end), both go to the page.
		view.playVideo();
		// Without fullscreen, play and pause are sent to the page as javascript: URLs, so the last
		// loaded URL shows which one went.
		assertEquals("javascript:player.playVideo();", shadowOf(view).getLastLoadedUrl());
		view.pauseVideo();
		assertEquals("javascript:window.player.pauseVideo();", shadowOf(view).getLastLoadedUrl());
		view.setWebChromeClient(client);

		// The page goes fullscreen with a native video.
		FrameLayout frame = new FrameLayout(activity);
		VideoView video = new VideoView(activity);
		frame.addView(video);
		// Focusing the VideoView inside the frame is what lets the client pick it up as the native
		// video, as the prepared-listener check below confirms.
		frame.requestChildFocus(video, video);
		client.onShowCustomView(frame, new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
			}
		});
		// Going fullscreen hides the content view and puts the custom frame into the container.
		assertEquals(View.GONE, content.getVisibility());
		assertSame(frame, container.getChildAt(0));
		assertSame(client, shadowOf(video).getOnPreparedListener());
		// Registers media for the URL with a 30000 ms duration and no preparation delay, so
		// prepare() succeeds on the shadow player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/ad.mp4"), new MediaInfo(30000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource("https://video.example/ad.mp4");
		player.prepare();
		client.onPrepared(player);
		assertTrue(client.isVideoPlaying());

		// While fullscreen, pause and play act on the VideoView instead of loading page URLs.
		view.pauseVideo();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		view.playVideo();
		// Playing on after a pause starts the video where it stopped; resume() would reopen it.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// The page's video ends: the fullscreen view goes, and play goes to the page again.
		page().notifyVideoEnd();
		// Leaving fullscreen is posted to the main looper, so it is run before the views are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(0, container.getChildCount());
		assertFalse(client.isFullscreen());
		view.playVideo();
		assertEquals("javascript:player.playVideo();", shadowOf(view).getLastLoadedUrl());
		// The listener saw exactly one change into fullscreen and one out of it.
		assertEquals("[fullscreen true, fullscreen false]", events.seen.toString());
	}
}
