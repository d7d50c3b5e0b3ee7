package com.igaworks.example;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.os.Parcel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.fsn.cauly.blackdragoncore.controls.AdEventListener;
import com.fsn.cauly.blackdragoncore.controls.BDMRAView;
import com.fsn.cauly.richmedia.AdItem;
import com.fsn.cauly.richmedia.AdSet;
import com.fsn.cauly.richmedia.AdViewType;
import com.fsn.cauly.richmedia.ClickTracker;
import com.fsn.cauly.richmedia.EventTracker;
import com.fsn.cauly.richmedia.RichMediaAdView;
import com.igaworks.SandboxRunner;
import com.igaworks.adpopcorn.Screen;
import com.igaworks.adpopcorn.activity.popup.MessageDialog;
import com.igaworks.adpopcorn.activity.popup.ParticipateSimpleDialog;
import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;
import com.igaworks.liveops.Answer;
import com.igaworks.liveops.common.BackendRequestManager;
import com.igaworks.liveops.core.LiveOpsUser;
import com.igaworks.unity.plugin.CommonUnityPlugin;
import com.tnkfactory.ad.TnkStyle$AdInterstitialStyle;
import com.tnkfactory.ad.TnkStyle$AdWallStyle;
import com.unity3d.player.UnityPlayer;

/**
 * The start: a host app on Robolectric calling the SDK as a game and an app would.
 * Run by the README's start command.
 */
@RunWith(SandboxRunner.class)
public class Start {

	static void say(String line) {
		System.out.println("[start] " + line);
	}

	@Test
	public void unityPlugin() {
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.buildActivity(CommonUnityPlugin.class).setup().get();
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
		TnkStyle$AdWallStyle wall = new TnkStyle$AdWallStyle();
		wall.Header.textSize = 18;
		wall.Item.height = 72;
		wall.dividerColor = 0xFF3366CC;
		TnkStyle$AdInterstitialStyle interstitial = new TnkStyle$AdInterstitialStyle();
		interstitial.rightButtonLabel = "Open";
		interstitial.useWindowMode = true;
		Parcel p = Parcel.obtain();
		wall.writeToParcel(p, 0);
		interstitial.writeToParcel(p, 0);
		p.setDataPosition(0);
		TnkStyle$AdWallStyle w = (TnkStyle$AdWallStyle) TnkStyle$AdWallStyle.CREATOR.createFromParcel(p);
		TnkStyle$AdInterstitialStyle s = (TnkStyle$AdInterstitialStyle) TnkStyle$AdInterstitialStyle.CREATOR.createFromParcel(p);
		p.recycle();
		say("ad-wall style from Parcel: header textSize=" + w.Header.textSize + " textColor=#" + Integer.toHexString(w.Header.textColor)
				+ " height=" + w.Header.height + ", item height=" + w.Item.height + ", footer textSize=" + w.Footer.textSize
				+ ", divider height=" + w.dividerHeight + " color=#" + Integer.toHexString(w.dividerColor)
				+ ", header parent is the style=" + (w.Header.parent == w));
		say("interstitial style from Parcel: labels=" + s.leftButtonLabel + "/" + s.rightButtonLabel
				+ " close scale=" + s.closeButtonWidthScale + "x" + s.closeButtonHeightScale + " top=" + s.closeButtonAlignTop
				+ " right=" + s.closeButtonAlignRight + " window mode=" + s.useWindowMode);
	}

	@Test
	public void richMediaAd() throws InterruptedException {
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		FrameLayout host = new FrameLayout(activity);
		activity.setContentView(host);
		AdItem item = new AdItem();
		item.contentUrl = "http://ads.richmedia.example/richmedia/banner.html";
		item.width = 640;
		item.height = 100;
		item.creativeType = "rich_pe_banner";
		final AdSet adSet = new AdSet(activity, item);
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
		for (int i = 0; i < 200 && !loaded[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		BDMRAView web = (BDMRAView) view.getChildAt(0);
		say("page shown: " + shadowOf(web).getLastLoadDataWithBaseURL().data.length() + " chars");

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:shop@richmedia.example?subject=Offer");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		say("link mailto: started " + mail.getAction() + " to " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		BDMRAView.Bridge bridge = (BDMRAView.Bridge) shadowOf(web).getJavascriptInterface("mraid");
		bridge.event("expand", "");
		shadowOf(Looper.getMainLooper()).idle();
		say("event expand: events " + EventTracker.sentEvents + ", clicks " + ClickTracker.sentClicks + ", expanded=" + adSet.isExpanded);
		bridge.close();
		shadowOf(Looper.getMainLooper()).idle();
		say("closed: view attached=" + (view.getParent() != null));
	}

	@Test
	public void backend() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		BackendRequestManager backend = BackendRequestManager.getBackendRequestManager();
		Answer login = new Answer();
		backend.login(app, "start-puid", "start-user", login);
		say("login: " + login.get() + ", session kept=" + LiveOpsUser.getSessionId());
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
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return core.getConfig().isAdIdReady();
			}
		});
		say("AdPopcornCore.getInstance: app key=" + core.getConfig().getAppKey() + ", ad id=" + core.getConfig().getGoogleAdId());
		LabelStrings labels = LabelStrings.getInstance(host);
		core.openBanner(host, "puzzle-garden");
		Dialog dialog = Screen.dialog(ParticipateSimpleDialog.class);
		say("openBanner(puzzle-garden): " + dialog.getClass().getSimpleName() + " \"" + Screen.text(dialog, "Puzzle").getText() + "\"");
		Screen.text(dialog, labels.participateButtonText).performClick();
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(host).peekNextStartedActivity() != null;
			}
		});
		say("participate: opened " + shadowOf(host).getNextStartedActivity().getDataString());
		core.openBanner(host, "racing-rivals");
		Screen.text(Screen.dialog(ParticipateSimpleDialog.class), labels.participateButtonText).performClick();
		Dialog message = Screen.dialog(MessageDialog.class);
		say("participate(racing-rivals): " + Screen.text(message, "rewards").getText());
		core.openBanner(host, "no-such-campaign");
		Screen.toast(labels.errorMessage);
		say("openBanner(no-such-campaign): toast \"" + labels.errorMessage + "\"");
	}

	@Test
	public void clientReward() throws Exception {
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.buildActivity(CommonUnityPlugin.class).setup().get();
		AdPopcornCore core = AdPopcornCore.getInstance(UnityPlayer.currentActivity);
		CommonUnityPlugin.setIgawRewardServerReceiver();
		CommonUnityPlugin.setUserId("start-unity");
		List<String> sent = UnityPlayer.sentMessages;
		int before = sent.size();
		core.requestRewardFromServer();
		waitFor(before + 1, sent);
		say("Unity reward info: " + sent.subList(before, sent.size()));
		before = sent.size();
		core.giveRewardItemForUnity("rt-ustart-1", "250");
		waitFor(before + 1, sent);
		say("Unity give rt-ustart-1: " + sent.get(before));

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
}
