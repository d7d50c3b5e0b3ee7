package com.igaworks.example;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.igaworks.SandboxRunner;
import com.igaworks.adpopcorn.Screen;
import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.activity.popup.MessageDialog;
import com.igaworks.adpopcorn.activity.popup.ParticipateSimpleDialog;
import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.adapter.model.Campaign;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.liveops.Answer;
import com.igaworks.liveops.common.BackendRequestManager;
import com.igaworks.liveops.core.LiveOpsUser;
import com.igaworks.unity.plugin.CommonUnityPlugin;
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
	public void offerWall() throws Exception {
		ActivityController<ApOfferWallActivity_NT> wall = Robolectric.buildActivity(ApOfferWallActivity_NT.class).setup();
		AdPopcornCore core = AdPopcornCore.getInstance(wall.get());
		core.setOfferWallListener(new IAdPOPcornEventListener() {
			public void OnClosedOfferWallPage() {
				say("offer wall closed: the offer-wall listener was told");
			}
		});
		ViewGroup page = (ViewGroup)((ViewGroup)wall.get().findViewById(android.R.id.content)).getChildAt(0);
		final ListView list = (ListView)page.getChildAt(page.getChildCount() - 1);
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
		wall.get().finish();
		wall.pause().stop().destroy();
	}
}
