/*
 * Drives AdPopcornCore against a Robolectric activity and checks what each campaign key from the
 * server leads to: a participate dialog picked by orientation, a toast for a failed detail
 * request, a market intent after participating, the bridge activity for a link campaign, or the
 * server's message dialog after a refused participation. Each test calls start first, which drops
 * any earlier core, sets the qualifiers, builds a fresh activity and takes the core and labels
 * from it. Results such as the advertising ID and started activities come later than the call that
 * causes them, so those checks poll through waitFor. The helpers dialog, text and toast come from
 * the static import of Screen.
 */
package com.igaworks.adpopcorn.cores;

import static com.igaworks.adpopcorn.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.igaworks.SandboxRunner;
import com.igaworks.adpopcorn.Screen;
import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.popup.MessageDialog;
import com.igaworks.adpopcorn.activity.popup.ParticipateDialog;
import com.igaworks.adpopcorn.activity.popup.ParticipateSimpleDialog;
import com.igaworks.adpopcorn.cores.common.LabelStrings;

/**
 * The offer-wall core on a Robolectric activity and the stand-in server's campaigns
 * (stubs/standin/data/campaigns.json).
 */
@RunWith(SandboxRunner.class)
public class AdPopcornCoreTest {

	private Activity activity;
	private LabelStrings labels;

	@Test
	public void startReadsTheManifestAndFindsTheAdId() throws Exception {
		// The config is read from the core that start has just built for this activity, so it
		// reflects this activity rather than an earlier one.
		final AdPopcornCore core = start("port");
		String query = core.getConfig().buildQueryString(activity, false);
		// The query itself is the failure message, so a failing check prints the whole string that
		// was built.
		assertTrue(query, query.startsWith("mc=appkey1001&"));
		assertTrue(query, query.contains("&vendor=google&"));
		// Without the right to read the phone state, the query is built with no device ID.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		query = core.getConfig().buildQueryString(activity, false);
		assertTrue(query, query.startsWith("mc=appkey1001&") && !query.contains("&mudid="));
		assertEquals("hashkey1001", core.getConfig().getHashKey());
		// popiconMode is read as a plain field, which is possible only because this test sits in
		// the core's own package.
		assertTrue(core.popiconMode);
		// The advertising ID arrives in the background, and the length check below is made only
		// once isAdIdReady turns true; checked earlier, the ID could still be empty.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return core.getConfig().isAdIdReady();
			}
		});
		assertTrue(core.getConfig().getGoogleAdId().length() > 0);
	}

	@Test
	public void knownCampaignShowsItsParticipateDialogForTheOrientation() throws Exception {
		// Each pass calls start again, so landscape gets a new core and activity. Landscape
		// expects ParticipateDialog and portrait ParticipateSimpleDialog.
		for (String orientation : new String[] { "port", "land" }) {
			start(orientation).openBanner(activity, "puzzle-garden");
			Dialog dialog = dialog(orientation.equals("land") ? ParticipateDialog.class : ParticipateSimpleDialog.class);
			assertNotNull(text(dialog, "Install Puzzle Garden and open it"));
			assertNotNull(text(dialog, "300 coins"));
			assertNotNull(text(dialog, "Grow a garden by solving puzzles."));
			assertNotNull(text(dialog, labels.participateButtonText));
		}
		// The campaign detail, asked with the device's identifiers, goes over https.
		String log = new String(Files.readAllBytes(Paths.get("target/standin/server.log")), StandardCharsets.UTF_8);
		// The space after the path makes the match end at the exact endpoint, so a longer path
		// that only begins the same way does not pass.
		assertTrue(log.contains("POST https://live.ads.example/adpopcorn/2/api/media/MediaService.svc/GetCampaignDetailDataByEncodedQuery "));
	}

	@Test
	public void failedCampaignDetailShowsItsToast() throws Exception {
		start("port").openBanner(activity, "no-such-campaign");
		toast(labels.errorMessage);
		// getInstance is called without start here, so the second banner goes through the same
		// core as the first.
		AdPopcornCore.getInstance(activity).openBanner(activity, "spring-event");
		toast(labels.code1000Message);
	}

	@Test
	public void participatingOpensTheRedirectUrl() throws Exception {
		start("port").openBanner(activity, "puzzle-garden");
		Dialog dialog = dialog(ParticipateSimpleDialog.class);
		// The click closes the dialog and shows a toast with the reward condition at once. The
		// view intent is started later, which is why the check below waits for it.
		text(dialog, labels.participateButtonText).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Open the app within 24 hours of installing it."));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity takes the intent that the wait above only peeked at.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=com.example.puzzlegarden", opened.getDataString());

		// Having taken part, the user is no longer offered the campaign (result code 2000).
		AdPopcornCore.getInstance(activity).openBanner(activity, "puzzle-garden");
		toast("이미 참여하셨거나,\n이벤트 참여 대상자가 아닙니다. ");
	}

	@Test
	public void bridgeCampaignOpensItsLinkInTheBridgeActivity() throws Exception {
		start("port").openBanner(activity, "member-survey");
		// The bridge campaign shows no dialog; the core starts the bridge activity directly once
		// the detail comes back.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent bridge = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApBridgeActivity.class.getName(), bridge.getComponent().getClassName());
		// The captured intent is passed to buildActivity so the page receives the same extras the
		// core put in. Its WebView is the first child of the content view.
		ApBridgeActivity page = Robolectric.buildActivity(ApBridgeActivity.class, bridge).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://live.ads.example/adpopcorn/bridge/member-survey", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void refusedParticipationShowsTheServersMessageUntilClosed() throws Exception {
		start("port").openBanner(activity, "racing-rivals");
		text(dialog(ParticipateSimpleDialog.class), labels.participateButtonText).performClick();
		Dialog message = dialog(MessageDialog.class);
		assertNotNull(text(message, "All the rewards of this campaign have been given out."));
		// Nothing was started, so a refused participation opens no link.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		text(message, labels.confirmButtonLabel).performClick();
		assertFalse(message.isShowing());
	}

	/** A new activity with the given orientation, and the core built anew on it. */
	private AdPopcornCore start(String qualifiers) throws Exception {
		// The core is forgotten first; otherwise getInstance would return the core bound to an
		// earlier activity.
		forgetCore();
		// The qualifiers must be set before the activity is built so that its configuration
		// carries the orientation.
		RuntimeEnvironment.setQualifiers(qualifiers);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdPopcornCore core = AdPopcornCore.getInstance(activity);
		labels = LabelStrings.getInstance(activity);
		return core;
	}

	/**
	 * The core is a singleton kept in a static, which outlives a test in Robolectric's sandbox; each
	 * case starts it as an app's first call does, and leaves none behind for other tests.
	 */
	@After
	public void forgetCore() throws Exception {
		Screen.forgetCore();
	}
}
