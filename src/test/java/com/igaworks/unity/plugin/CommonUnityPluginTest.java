/*
 * Checks that CommonUnityPlugin's static calls reach the shared framework from
 * CommonFrameworkFactory: session start and end, the user id handed to the AP callback listener,
 * and the reward receiver set as the client reward listener. setUp puts a plugin activity in
 * UnityPlayer.currentActivity before each test, so the static calls have a current activity to
 * work with.
 */
package com.igaworks.unity.plugin;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.igaworks.SandboxRunner;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.ICommonAPCallbackListener;
import com.unity3d.player.UnityPlayer;

@RunWith(SandboxRunner.class)
public class CommonUnityPluginTest {

	private CommonFrameworkImpl framework;

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(CommonUnityPlugin.class).setup().get();
		framework = (CommonFrameworkImpl) CommonFrameworkFactory.getCommonFramework();
	}

	@Test
	public void sessionStartsAndEndsInTheFramework() {
		CommonUnityPlugin.startApplication();
		CommonUnityPlugin.startSession();
		assertTrue(framework.isSessionStarted());
		CommonUnityPlugin.endSession();
		assertFalse(framework.isSessionStarted());
	}

	@Test
	public void userIdReachesTheApCallbackListener() {
		// A one-element array lets the anonymous listener hand the value back, since it can only
		// capture final locals.
		final String[] usn = new String[1];
		framework.setCommonAPCallbackListener(new ICommonAPCallbackListener() {
			public void OnCommonSetUsn(String value) {
				usn[0] = value;
			}
		});
		CommonUnityPlugin.setUserId("player-7");
		assertEquals("player-7", usn[0]);
	}

	@Test
	public void rewardReceiverIsTheFrameworksClientListener() {
		// Clearing the listener first means the non-null check can pass only if
		// setIgawRewardServerReceiver set it.
		CommonFrameworkImpl.setClientRewardListener(null);
		CommonUnityPlugin.setIgawRewardServerReceiver();
		assertNotNull(CommonFrameworkImpl.getClientRewardListener());
	}
}
