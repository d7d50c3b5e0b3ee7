package com.igaworks.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.igaworks.SandboxRunner;
import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.adapter.model.Campaign;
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
	public void offerWall() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<ApOfferWallActivity_NT> wall = Robolectric.buildActivity(ApOfferWallActivity_NT.class).setup();
		AdPopcornCore core = AdPopcornCore.getInstance(wall.get());
		core.setOfferWallListener(new IAdPOPcornEventListener() {
			public void OnClosedOfferWallPage() {
				say("offer wall closed: the offer-wall listener was told");
			}
		});
		ViewGroup page = (ViewGroup)((ViewGroup)wall.get().findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView)page.getChildAt(page.getChildCount() - 1);
		for (long end = System.currentTimeMillis() + 15000; list.getAdapter() == null && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(getMainLooper()).idle();
		say("offer wall: " + core.getCampaignList().size() + " campaigns in " + list.getAdapter().getCount() + " row(s) of tiles");
		for (Object each : core.getCampaignList()) {
			Campaign campaign = (Campaign)each;
			say("  " + campaign.getCampaignKey() + ": " + campaign.getTitle() + " (" + campaign.getRewardText() + ")");
		}
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(7).performClick();
		for (long end = System.currentTimeMillis() + 15000; ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(getMainLooper()).idle();
		say("tapped the first tile: " + ShadowDialog.getLatestDialog().getClass().getSimpleName() + " shown");
		ShadowDialog.getLatestDialog().dismiss();
		wall.get().finish();
		wall.pause().stop().destroy();
	}
}
