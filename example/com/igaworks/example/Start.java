package com.igaworks.example;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.igaworks.SandboxRunner;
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
}
