/*
 * Drives an ad and reward SDK from a host app running under Robolectric, one JUnit test per
 * feature: plugin session calls, parceled ad styles, a rich media banner, backend collections,
 * offer-wall dialogs and screens, a popup ad with an interstitial, and server rewards. Each test
 * builds its own activity, calls the SDK as an app would, and prints what it observes through say.
 * Tests share no fields, but they do touch static SDK state such as the tracker lists, the
 * plugin's current activity and the getInstance singletons. Asynchronous work finishes on the main
 * looper, so each result is read only after Screen.waitFor or the shadow looper has idled it.
 */
package com.igaworks.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.fsn.cauly.blackdragoncore.controls.AdEventListener;
import com.fsn.cauly.blackdragoncore.controls.BDMRAView;
import com.fsn.cauly.richmedia.ActionListener;
import com.fsn.cauly.richmedia.AdItem;
import com.fsn.cauly.richmedia.AdSet;
import com.fsn.cauly.richmedia.AdViewHolder;
import com.fsn.cauly.richmedia.AdViewType;
import com.fsn.cauly.richmedia.ClickTracker;
import com.fsn.cauly.richmedia.EventTracker;
import com.fsn.cauly.richmedia.RichMediaAdView;
import com.igaworks.SandboxRunner;
import com.igaworks.adpopcorn.Screen;
import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.activity.popup.APDialogCreator.CouponBoxDialog;
import com.igaworks.adpopcorn.activity.popup.CampaignPopupDialog;
import com.igaworks.adpopcorn.activity.popup.MessageDialog;
import com.igaworks.adpopcorn.activity.popup.ParticipateSimpleDialog;
import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.adapter.model.Campaign;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornExtensionEventListener;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;
import com.igaworks.liveops.Answer;
import com.igaworks.liveops.common.BackendRequestManager;
import com.igaworks.liveops.core.LiveOpsUser;
import com.igaworks.unity.plugin.CommonUnityPlugin;
import com.rentanix.adlib.AdlibInterstitialActivity;
import com.rentanix.adlib.AdlibManager;
import com.rentanix.adlib.AdlibPopView;
import com.rentanix.adlib.AdlibPreInterstitialView;
import com.tnkfactory.ad.TnkStyle;
import com.unity3d.player.UnityPlayer;

/**
 * The start: a host app on Robolectric calling the SDK as a game and an app would.
 * Run by the README's start command.
 */
@RunWith(SandboxRunner.class)
public class Start {

	/**
	 * Every line gets the "[start] " prefix, which sets it apart from the SDK's own log lines that
	 * some tests also route to standard out.
	 */
	static void say(String line) {
		System.out.println("[start] " + line);
	}

	@Test
	public void unityPlugin() {
		// Routes android.util.Log output to standard out, so the SDK's log lines interleave with
		// the say lines.
		ShadowLog.stream = System.out;
		// The plugin calls below run with this activity as the player's current activity, so it is
		// set before any of them.
		UnityPlayer.currentActivity = Robolectric.buildActivity(CommonUnityPlugin.class).setup().get();
		// The cast reaches isSessionStarted, which is printed after startSession and again after
		// endSession.
		CommonFrameworkImpl framework = (CommonFrameworkImpl) CommonFrameworkFactory.getCommonFramework();
		CommonUnityPlugin.startLogging();
		say("startLogging: isLogging=" + CommonUnityPlugin.isLogging);
		CommonUnityPlugin.startApplication();
		say("startApplication");
		CommonUnityPlugin.startSession();
		say("startSession: session started=" + framework.isSessionStarted());
		CommonUnityPlugin.setUserId("unity-player-1");
		say("setUserId(unity-player-1)");
		CommonUnityPlugin.setIgawRewardServerReceiver();
		say("setIgawRewardServerReceiver: client reward listener=" + CommonFrameworkImpl.getClientRewardListener());
		CommonUnityPlugin.endSession();
		say("endSession: session started=" + framework.isSessionStarted());
	}

	@Test
	public void styles() {
		TnkStyle.AdWallStyle wall = new TnkStyle.AdWallStyle();
		wall.Header.textSize = 18;
		wall.Item.height = 72;
		wall.dividerColor = 0xFF3366CC;
		TnkStyle.AdInterstitialStyle interstitial = new TnkStyle.AdInterstitialStyle();
		interstitial.rightButtonLabel = "Open";
		interstitial.useWindowMode = true;
		// Both styles are written into one Parcel back to back, so they must be read in the same
		// order, the wall style first and then the interstitial.
		Parcel p = Parcel.obtain();
		wall.writeToParcel(p, 0);
		interstitial.writeToParcel(p, 0);
		// Rewinds to the start so reading begins at the wall style's first field rather than after
		// the interstitial's last.
		p.setDataPosition(0);
		TnkStyle.AdWallStyle w = (TnkStyle.AdWallStyle) TnkStyle.AdWallStyle.CREATOR.createFromParcel(p);
		TnkStyle.AdInterstitialStyle s = (TnkStyle.AdInterstitialStyle) TnkStyle.AdInterstitialStyle.CREATOR.createFromParcel(p);
		p.recycle();
		// Only header textSize, item height and divider color were set on the wall style, so the
		// other printed values show what survived the round trip. The parent check compares by
		// reference with the unparceled style itself.
		say("ad-wall style from Parcel: header textSize=" + w.Header.textSize + " textColor=#" + Integer.toHexString(w.Header.textColor)
				+ " height=" + w.Header.height + ", item height=" + w.Item.height + ", footer textSize=" + w.Footer.textSize
				+ ", divider height=" + w.dividerHeight + " color=#" + Integer.toHexString(w.dividerColor)
				+ ", header parent is the style=" + (w.Header.parent == w));
		say("interstitial style from Parcel: labels=" + s.leftButtonLabel + "/" + s.rightButtonLabel
				+ " close scale=" + s.closeButtonWidthScale + "x" + s.closeButtonHeightScale + " top=" + s.closeButtonAlignTop
				+ " right=" + s.closeButtonAlignRight + " window mode=" + s.useWindowMode);
	}

	@Test
	public void richMediaAd() throws Exception {
		ShadowLog.stream = System.out;
		// windowFocusChanged(true) gives the activity window focus before the ad view is attached.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		FrameLayout host = new FrameLayout(activity);
		activity.setContentView(host);
		AdItem item = new AdItem();
		item.contentUrl = "http://ads.richmedia.example/richmedia/banner.html";
		item.width = 640;
		item.height = 100;
		item.creativeType = "rich_pe_banner";
		final AdSet adSet = new AdSet(activity, item);
		// One-element arrays let the anonymous listeners change a value the test reads. A failure
		// also sets the flag, so the wait below ends either way.
		final boolean[] loaded = new boolean[1];
		RichMediaAdView view = new RichMediaAdView(adSet, AdViewType.Banner, new AdEventListener() {
			public void onAdLoaded(AdSet set) {
				loaded[0] = true;
				say("ad loaded: " + set.adItem.contentUrl);
			}

			public void onAdFailed(AdSet set, int errorCode, String errorReason) {
				loaded[0] = true;
				say("ad failed: " + errorCode + " " + errorReason);
			}

			public void onAdClosed(AdSet set) {
				say("ad closed");
			}
		});
		host.addView(view);
		// Polls until onAdLoaded or onAdFailed has run. BDMRAView fetches the page on a worker
		// thread and reports back through a main-looper post.
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loaded[0];
			}
		});
		// The banner's first child is taken to be the BDMRAView. Its loadDataWithBaseURL call
		// carries the fetched HTML, whose length is printed.
		BDMRAView web = (BDMRAView) view.getChildAt(0);
		say("page shown: " + shadowOf(web).getLastLoadDataWithBaseURL().data.length() + " chars");

		// Calls the link client as the web view would for a navigation. The URL goes to the
		// listener's onOpenUrl. "mailto" is not http or https, so getUrlBehavior returns 2 and the
		// client returns true, which keeps the page from loading it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:shop@richmedia.example?subject=Offer");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		say("link mailto: started " + mail.getAction() + " to " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// This is the object BDMRAView registered as "mraid". Each of its methods posts to the
		// main handler, so the looper is idled before any effect is read.
		BDMRAView.Bridge bridge = (BDMRAView.Bridge) shadowOf(web).getJavascriptInterface("mraid");
		// "expand" is upper-cased with Locale.ROOT to MRAEvent.EXPAND. A name with no matching
		// constant is only logged, and nothing is posted.
		bridge.event("expand", "");
		shadowOf(getMainLooper()).idle();
		say("event expand: events " + EventTracker.sentEvents + ", clicks " + ClickTracker.sentClicks + ", expanded=" + adSet.isExpanded);
		// close posts the listener's onClose. After idling, a null parent shows the banner was
		// taken out of the host.
		bridge.close();
		shadowOf(getMainLooper()).idle();
		say("closed: view attached=" + (view.getParent() != null));

		// An image ad and a text ad that the app builds with AdViewHolder, each tapped once.
		AdItem offer = new AdItem();
		offer.landingUrl = "https://shop.richmedia.example/offer";
		offer.landingParam = "from=start";
		// Counts onAction calls for one tap; it is reset to 0 after each ad so the next print
		// counts only its own tap.
		final int[] actions = new int[1];
		AdViewHolder holder = new AdViewHolder(new AdSet(activity, offer), new ActionListener() {
			public void onAction() {
				actions[0]++;
			}
		});
		ColorDrawable normal = new ColorDrawable(0xff1e5aa8), pressed = new ColorDrawable(0xffe0a020);
		View[] ads = { holder.createImageAd(normal, pressed), holder.createTextAd("Spring offer", normal, pressed) };
		for (View ad : ads) {
			host.addView(ad);
			// The size before the tap lets subList print only the clicks this tap sent.
			int clicks = ClickTracker.sentClicks.size();
			View shown = ((ViewGroup) ad).getChildAt(0);
			// A DOWN then an UP at the same point (x=1, y=1) is what View's touch handling turns
			// into a click on the shown child.
			shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			// Null when the tap started no activity, which is printed as "not opened".
			Intent landing = shadowOf(activity).getNextStartedActivity();
			say((ad == ads[0] ? "image" : "text") + " ad tapped: action listener told " + actions[0] + "x, clicks sent "
					+ ClickTracker.sentClicks.subList(clicks, ClickTracker.sentClicks.size()) + ", landing page "
					+ (landing == null ? "not opened" : landing.getDataString()));
			actions[0] = 0;
		}
		holder.release();
	}

	@Test
	public void backend() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		BackendRequestManager backend = BackendRequestManager.getBackendRequestManager();
		// Each request gets its own Answer, and get() is read before the next step uses the
		// result, e.g. the rowId.
		Answer login = new Answer();
		backend.login(app, "start-puid", "start-user", login);
		say("login: " + login.get() + ", session kept=" + LiveOpsUser.getSessionId());
		// The JSON is deliberately left open. Each request appends its own fields and the closing
		// brace, e.g. create adds "}" and the row request adds ",\"row\":{...}}".
		String collection = "{\"appKey\":\"appkey1001\",\"collection\":\"scores\"";
		Answer create = new Answer();
		backend.createCollection(app, collection + "}", create);
		say("createCollection: " + create.get());
		Answer row = new Answer();
		backend.createRowCollection(app, collection + ",\"row\":{\"name\":\"kim\",\"score\":10}}", row);
		String rowId = row.get().getString("rowId");
		say("createRowCollection: rowId=" + rowId);
		Answer read = new Answer();
		backend.getCollectionRow(app, collection + ",\"rowId\":\"" + rowId + "\"}", read);
		say("getCollectionRow: " + read.get());
	}

	@Test
	public void offerWallCore() throws Exception {
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final AdPopcornCore core = AdPopcornCore.getInstance(host);
		// The ad id is read only after the config reports it ready; otherwise the print would race
		// the lookup.
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return core.getConfig().isAdIdReady();
			}
		});
		say("AdPopcornCore.getInstance: app key=" + core.getConfig().getAppKey() + ", ad id=" + core.getConfig().getGoogleAdId());
		// Buttons and messages are found by these label strings, so the lookups follow whatever
		// text the SDK shows.
		LabelStrings labels = LabelStrings.getInstance(host);
		core.openBanner(host, "puzzle-garden");
		Dialog dialog = Screen.dialog(ParticipateSimpleDialog.class);
		say("openBanner(puzzle-garden): " + dialog.getClass().getSimpleName() + " \"" + Screen.text(dialog, "Puzzle").getText() + "\"");
		Screen.text(dialog, labels.participateButtonText).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
		// take it on the next line.
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(host).peekNextStartedActivity() != null;
			}
		});
		say("participate: opened " + shadowOf(host).getNextStartedActivity().getDataString());
		core.openBanner(host, "racing-rivals");
		// Same participate tap on a second campaign. This time the outcome is read from a
		// MessageDialog instead of a started activity.
		Screen.text(Screen.dialog(ParticipateSimpleDialog.class), labels.participateButtonText).performClick();
		Dialog message = Screen.dialog(MessageDialog.class);
		say("participate(racing-rivals): " + Screen.text(message, "rewards").getText());
		// For an unknown campaign key the test expects the error label as a toast rather than a
		// dialog.
		core.openBanner(host, "no-such-campaign");
		Screen.toast(labels.errorMessage);
		say("openBanner(no-such-campaign): toast \"" + labels.errorMessage + "\"");
	}

	@Test
	public void popupAdAndInterstitial() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdlibManager manager = new AdlibManager();
		String page = "http://adlib.example/adlib/pop?ad=1";
		manager.showPopup(host, page, 240, 200, 2, 10, 0xffffcc00, 22, 12, 11, "Y", 0);
		ViewGroup content = host.findViewById(android.R.id.content);
		// find returns the first WebView in a depth-first walk of the content tree.
		WebView web = find(content, WebView.class);
		FrameLayout popup = find(find(content, AdlibPopView.class), FrameLayout.class);
		say("showPopup: page " + shadowOf(web).getLastLoadedUrl() + ", popup visible=" + (popup.getVisibility() == View.VISIBLE));
		// The page is fetched here so the arguments of its go2 call can be read from the HTML.
		String html = fetch(page);
		say("the page from the stand-in server: " + html.length() + " characters");

		// the page's script does not run here, so its bridge calls are made as the page makes them
		AdlibPopView.AndroidBridge bridge = (AdlibPopView.AndroidBridge) shadowOf(web).getJavascriptInterface("gotoAds");
		bridge.onReady();
		// Each bridge call is followed by idling, so whatever it posted to the main looper has run
		// before the next print.
		shadowOf(getMainLooper()).idle();
		say("onReady: the page is told " + shadowOf(web).getLastLoadedUrl());
		bridge.loadingEnd();
		shadowOf(getMainLooper()).idle();
		// Runs pending view animations to their end, so the visibility read next is the final one.
		endAnimations(content);
		say("loadingEnd: popup visible=" + (popup.getVisibility() == View.VISIBLE));

		// Captures the three single-quoted arguments of the first go2 call in the page, e.g.
		// go2('a', 'b', 'c') gives groups a, b and c.
		Matcher go2 = Pattern.compile("go2\\('([^']*)', '([^']*)', '([^']*)'\\)").matcher(html);
		go2.find();
		bridge.go2(go2.group(1), go2.group(2), go2.group(3));
		shadowOf(getMainLooper()).idle();
		Intent browser = shadowOf(host).getNextStartedActivity();
		say("go2: started " + browser.getComponent().getShortClassName() + " for " + browser.getStringExtra("url"));
		// Polls the server's click list. Splitting on "\n" means only a whole line equal to "ad=1"
		// counts.
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Arrays.asList(fetch("http://adlib.example/adlib/clicks").split("\n")).contains("ad=1");
			}
		});
		say("go2: the click ping ad=1 reached the server");

		bridge.close();
		shadowOf(getMainLooper()).idle();
		// find returns null once no AdlibPopView remains anywhere in the content tree.
		say("close: popup removed=" + (find(content, AdlibPopView.class) == null));

		manager.loadInterstitial(host, "http://adlib.example/adlib/inter?ad=2");
		manager.showInterstitial(host, 3);
		// The intent started by showInterstitial is handed to buildActivity, so the activity is
		// created with that intent's extras.
		ActivityController<AdlibInterstitialActivity> interstitial = Robolectric.buildActivity(AdlibInterstitialActivity.class,
				shadowOf(host).getNextStartedActivity());
		// Portrait is requested before setup, so the create pass already runs with it.
		interstitial.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		interstitial.setup();
		say("showInterstitial(3 s): showing the loaded view="
				+ (find(interstitial.get().findViewById(android.R.id.content), AdlibPreInterstitialView.class) != null)
				+ ", broadcasts " + broadcasts());
		// Runs main-looper tasks due within 3.2 s, which is just past the 3 seconds passed to
		// showInterstitial.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3200));
		interstitial.pause();
		say("after 3.2 s: finishing=" + interstitial.get().isFinishing() + ", broadcasts " + broadcasts());
	}

	/** The first view of the given type in the tree, or null. */
	static <T extends View> T find(View view, Class<T> type) {
		// Pre-order depth-first: the root is tested before its children. For a view that is not a
		// ViewGroup, the loop runs zero times.
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Runs the view animations in the tree to their end, as a device's draw passes would. */
	static void endAnimations(View view) {
		if (view.getAnimation() != null) {
			// The first call at time 0 starts the animation. The second, at duration + 1 ms (e.g.
			// 301 for a 300 ms animation), lies past the end, so the animation finishes.
			view.getAnimation().getTransformation(0, new Transformation());
			view.getAnimation().getTransformation(view.getAnimation().getDuration() + 1, new Transformation());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			endAnimations(((ViewGroup) view).getChildAt(i));
		// The looper is idled at every level, so work posted when an animation ends runs before
		// the caller reads the view state.
		shadowOf(getMainLooper()).idle();
	}

	static String fetch(String url) throws Exception {
		// try-with-resources closes the stream even if the read fails. The whole body is decoded
		// as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String broadcasts() {
		StringBuilder actions = new StringBuilder();
		// Joins the actions of all broadcasts the application sent, e.g. "[a, b]"; with none sent
		// it returns "[]".
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			actions.append(actions.length() == 0 ? "" : ", ").append(intent.getAction());
		return "[" + actions + "]";
	}

	@Test
	public void clientReward() throws Exception {
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.buildActivity(CommonUnityPlugin.class).setup().get();
		AdPopcornCore core = AdPopcornCore.getInstance(UnityPlayer.currentActivity);
		CommonUnityPlugin.setIgawRewardServerReceiver();
		CommonUnityPlugin.setUserId("start-unity");
		// The player's sent-message list keeps growing. before marks where this request's messages
		// begin, so only new ones are printed.
		List<String> sent = UnityPlayer.sentMessages;
		int before = sent.size();
		core.requestRewardFromServer();
		waitFor(before + 1, sent);
		say("Unity reward info: " + sent.subList(before, sent.size()));
		before = sent.size();
		// Waits for exactly one more message, then prints the first message after the mark as the
		// result of this give.
		core.giveRewardItemForUnity("rt-ustart-1", "250");
		waitFor(before + 1, sent);
		say("Unity give rt-ustart-1: " + sent.get(before));

		// Each callback adds one line. Waiting for 1, 2 and then 3 lines makes each request finish
		// before the next one starts.
		final List<String> reports = new ArrayList<String>();
		core.setRewardItemListener(new IgawRewardItemEventListener() {
			public void onGetRewardInfo(boolean success, String message, IgawRewardItem[] items) {
				String line = "reward info: success=" + success + " (" + message + ")";
				for (IgawRewardItem item : items)
					line += "; " + item.getCampaignKey() + " \"" + item.getCampaignTitle() + "\" x" + item.getRewardQuantity()
							+ " cv=" + item.getCV() + " key=" + item.getRTID();
				reports.add(line);
			}

			public void onDidGiveRewardItemResult(boolean success, String message, int code, String key) {
				reports.add("give " + key + ": success=" + success + " code=" + code + " (" + message + ")");
			}
		});
		core.setUsn("start-app");
		core.requestRewardFromServer();
		waitFor(1, reports);
		core.giveRewardItem("rt-start-1");
		waitFor(2, reports);
		// The same key is given a second time, and its result is reported as a separate line.
		core.giveRewardItem("rt-start-1");
		waitFor(3, reports);
		for (String report : reports)
			say("app " + report);
	}

	/** Idles the main looper, where the reward server's answers are handled, until the list has n lines (at most 10 s). */
	static void waitFor(final int n, final List<String> list) throws Exception {
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.size() >= n;
			}
		});
	}

	@Test
	public void offerWall() throws Exception {
		ActivityController<ApOfferWallActivity_NT> wall = Robolectric.buildActivity(ApOfferWallActivity_NT.class).setup();
		AdPopcornCore core = AdPopcornCore.getInstance(wall.get());
		core.setOfferWallListener(new IAdPOPcornEventListener() {
			public void OnClosedOfferWallPage() {
				say("offer wall closed: the offer-wall listener was told");
			}
		});
		final ListView list = find(wall.get().findViewById(android.R.id.content), ListView.class);
		// The adapter is set only once the campaign list has been shown, so the counts are read
		// after it appears.
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		say("offer wall: " + core.getCampaignList().size() + " campaigns in " + list.getAdapter().getCount() + " row(s) of tiles");
		for (Object each : core.getCampaignList()) {
			Campaign campaign = (Campaign)each;
			say("  " + campaign.getCampaignKey() + ": " + campaign.getTitle() + " (" + campaign.getRewardText() + ")");
		}
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(16).performClick();
		Dialog dialog = Screen.dialog(ParticipateSimpleDialog.class);
		say("tapped the second tile: " + dialog.getClass().getSimpleName() + " \"" + Screen.text(dialog, "Racing").getText() + "\"");
		dialog.dismiss();
		// finish comes before the pause, stop and destroy steps, so the activity goes through its
		// lifecycle as a closing activity.
		wall.get().finish();
		wall.pause().stop().destroy();
	}

	@Test
	public void offerWallScreens() throws Exception {
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdPopcornCore core = AdPopcornCore.getInstance(host);
		core.setContext(host);
		LabelStrings labels = LabelStrings.getInstance(host);
		CommonFrameworkImpl framework = (CommonFrameworkImpl) CommonFrameworkFactory.getCommonFramework();
		framework.flush();
		core.setExtensionListener(new IAdPOPcornExtensionEventListener() {
			public void OnClosedAdPage() {
				say("extension listener: OnClosedAdPage");
			}

			public void OnClosedCouponWindow() {
				say("extension listener: OnClosedCouponWindow");
			}
		});

		core.setUsn("player-lee");
		core.openPromotionEvent(host);
		// The agreement prompt shows as a MessageDialog alongside the promotion popup.
		Dialog prompt = Screen.dialog(MessageDialog.class);
		Dialog promotion = null;
		// Keeps the last CampaignPopupDialog among all dialogs shown so far.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			promotion = shown instanceof CampaignPopupDialog ? shown : promotion;
		say("openPromotionEvent: " + promotion.getClass().getSimpleName() + " \"" + Screen.text(promotion, "Harvest").getText()
				+ "\", agreement prompt \"" + Screen.text(prompt, labels.agreementMessage).getText() + "\"");
		// The agreement is confirmed first; the ranking and join buttons are used only after that.
		Screen.labelled(prompt, labels.agreementConfirmText).performClick();
		Screen.labelled(promotion, labels.rankingTitle).performClick();
		Dialog ranking = Screen.dialog(MessageDialog.class);
		say("my ranking: \"" + Screen.text(ranking, "ranked").getText() + "\"");
		Screen.labelled(ranking, labels.confirmButtonLabel).performClick();
		Screen.labelled(promotion, labels.joinButtonText).performClick();
		say("join: opened " + shadowOf(host).getNextStartedActivity().getDataString());
		promotion.onBackPressed();
		shadowOf(getMainLooper()).idle();
		// Orientation counts as put back when the host's requested orientation is
		// SCREEN_ORIENTATION_UNSPECIFIED again.
		say("back: showing=" + promotion.isShowing() + ", orientation put back=" + (host.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));

		core.openCouponBox(host);
		Dialog box = Screen.dialog(CouponBoxDialog.class);
		// The coupon page's WebView lives in the dialog's own window, so the search starts from
		// its decor view.
		final WebView page = find(box.getWindow().getDecorView(), WebView.class);
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(page).getLastLoadedUrl() != null;
			}
		});
		// Tags become spaces and runs of spaces collapse, e.g. "<p>Coupon</p><b>x</b>" prints as
		// "Coupon x".
		say("openCouponBox: page " + fetch(shadowOf(page).getLastLoadedUrl()).replaceAll("<[^>]*>", " ").replaceAll(" +", " ").trim());
		// Only a back key-down is dispatched, and the dialog's showing state is read straight
		// after it.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		say("back: coupon box showing=" + box.isShowing());

		core.showAdPage("http://live.ads.example/adpopcorn/adpage?ad=7", "http://img.ads.example/adpopcorn/img/coin.png", "start-track-1", false);
		// The intent started by showAdPage becomes the ApBridgeActivity's intent, so the page URL
		// printed comes from it.
		ActivityController<ApBridgeActivity> adPage = Robolectric.buildActivity(ApBridgeActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		say("showAdPage: " + adPage.get().getClass().getSimpleName() + " on "
				+ shadowOf(find(adPage.get().findViewById(android.R.id.content), WebView.class)).getLastLoadedUrl());
		adPage.get().onBackPressed();
		adPage.destroy();
		say("tracking events: " + framework.getPendingEvents());
	}
}
