/*
 * Exercises the reward calls of AdPopcornCore. requestRewardFromServer asks for the items of the
 * user set by setUsn, and giveRewardItem or giveRewardItemForUnity asks for a give result. Each
 * answer reaches either an IgawRewardItemEventListener or, through CommonUnityPlugin,
 * UnityPlayer.sentMessages. The core is one shared instance, so setUp clears both listeners and
 * each test sets its own user. Answers come from another thread, so tests wait on a count of
 * reports or messages instead of asserting at once.
 */
package com.igaworks.adpopcorn.cores;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.igaworks.SandboxRunner;
import com.igaworks.adpopcorn.Screen;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;
import com.igaworks.unity.plugin.CommonUnityPlugin;
import com.unity3d.player.UnityPlayer;

/** The client reward flow of the offer wall's manager, against the stand-in reward server (data/rewards.txt). */
@RunWith(SandboxRunner.class)
public class ClientRewardTest {

	private AdPopcornCore core;

	@Before
	public void setUp() {
		// Nothing forgets the core between tests here, so getInstance returns the same core each
		// time and only the listener and user are reset.
		core = AdPopcornCore.getInstance(RuntimeEnvironment.getApplication());
		core.setRewardItemListener(null);
		CommonFrameworkImpl.setClientRewardListener(null);
	}

	@Test
	public void rewardInfoGivesTheUsersItems() throws Exception {
		Listener listener = rewardInfo("reward-info");
		assertTrue(listener.success);
		assertEquals(2, listener.items.length);
		IgawRewardItem racing = listener.items[1];
		// The five fields are compared as one list, so a failure shows them all at once. The
		// expected 250 is boxed to an Integer for the comparison.
		assertEquals(Arrays.asList("ck-racing", "Racing Star: reach level 5", 250, "cv-level5", "rt-info-2"),
				Arrays.<Object>asList(racing.getCampaignKey(), racing.getCampaignTitle(), racing.getRewardQuantity(),
						racing.getCV(), racing.getRTID()));
	}

	@Test
	public void noRewardListenerNoRequest() {
		// requestThread is cleared first so that a null afterwards shows the call started no
		// thread while no listener was set.
		core.requestThread = null;
		core.requestRewardFromServer();
		assertNull(core.requestThread);
	}

	@Test
	public void givenRewardIsConfirmed() throws Exception {
		Listener listener = rewardInfo("reward-give");
		core.giveRewardItem(listener.items[0].getRTID());
		// Two reports in all: the reward info from rewardInfo, then the give result.
		listener.await(2);
		assertEquals(Arrays.<Object>asList(true, "reward given", 1, "rt-give-1"), listener.given);
	}

	@Test
	public void secondGiveOfARewardIsRefused() throws Exception {
		Listener listener = rewardInfo("reward-twice");
		core.giveRewardItem("rt-twice-1");
		listener.await(2);
		// The same key is given a second time. The third report replaces given with the refusal,
		// code 2.
		core.giveRewardItem("rt-twice-1");
		listener.await(3);
		assertEquals(Arrays.<Object>asList(false, "reward already given", 2, "rt-twice-1"), listener.given);
	}

	@Test
	public void unityGetsTheItemsAndTheGiveResult() throws Exception {
		// currentActivity must be set before setIgawRewardServerReceiver. sentMessages is static
		// and outlives earlier tests, so it is emptied first.
		UnityPlayer.currentActivity = Robolectric.buildActivity(CommonUnityPlugin.class).setup().get();
		UnityPlayer.sentMessages.clear();
		CommonUnityPlugin.setIgawRewardServerReceiver();
		core.setUsn("reward-unity");
		core.requestRewardFromServer();
		// One message per item, each carrying its index and the list length, here 1 and 2 of 2.
		awaitMessages(2);
		assertEquals("IgaworksUnityPluginAOS.OnGetRewardInfoForUnity(campaignkey=ck-puzzle&campaignname=Puzzle Land: install and open"
				+ "&quantity=100&cv=cv-install&rewardkey=rt-unity-1&index=1&length=2)", UnityPlayer.sentMessages.get(0));
		assertTrue(UnityPlayer.sentMessages.get(1).contains("rewardkey=rt-unity-2&index=2&length=2"));
		// The give result becomes the third message, index 2 in sentMessages.
		core.giveRewardItemForUnity("rt-unity-2", "250");
		awaitMessages(3);
		assertEquals("IgaworksUnityPluginAOS.OnDidCompleteRewardItemRequestResultForUnity(true)", UnityPlayer.sentMessages.get(2));
	}

	/** Asks for the user's reward info with a listener of the test's own, and waits for it. */
	private Listener rewardInfo(String usn) throws Exception {
		Listener listener = new Listener();
		core.setRewardItemListener(listener);
		core.setUsn(usn);
		core.requestRewardFromServer();
		listener.await(1);
		return listener;
	}

	/** Waits until Unity got n messages. */
	private static void awaitMessages(final int n) throws Exception {
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UnityPlayer.sentMessages.size() >= n;
			}
		});
		// The exact count also catches extra messages that arrived by the time the wait ended.
		assertEquals(n, UnityPlayer.sentMessages.size());
	}

	/** Keeps what the manager reported: the last items and give result, and how many reports came. */
	static class Listener implements IgawRewardItemEventListener {
		/**
		 * calls is volatile, and each handler writes its fields before incrementing it. A test
		 * that has seen the count through await therefore also sees success, items and given as
		 * they were written.
		 */
		volatile int calls;
		boolean success;
		IgawRewardItem[] items;
		List<Object> given;

		public void onGetRewardInfo(boolean success, String message, IgawRewardItem[] items) {
			this.success = success;
			this.items = items;
			calls++;
		}

		public void onDidGiveRewardItemResult(boolean success, String message, int code, String key) {
			given = Arrays.<Object>asList(success, message, code, key);
			calls++;
		}

		/** Waits until the n-th report came. */
		void await(final int n) throws Exception {
			Screen.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return calls >= n;
				}
			});
			// Equality rather than at-least catches a surplus report, such as a second give
			// result.
			assertEquals(n, calls);
		}
	}
}
