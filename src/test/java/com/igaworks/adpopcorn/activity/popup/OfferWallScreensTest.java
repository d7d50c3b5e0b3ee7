/*
 * Drives the promotion dialogs, the coupon box, the ad page and the message dialog through the
 * core singleton on Robolectric activities, and checks the views, intents, toasts, clipboard and
 * logged events they produce. Every case that uses the core first calls start or forgetCore, which
 * resets the singleton, the stored promotion preferences and the framework's pending events.
 * Dialogs are found by waiting for the main looper to show them, and buttons are found by their
 * click listener's class. The @After method clears the singleton again, so no core is left behind
 * for the next test.
 */
package com.igaworks.adpopcorn.activity.popup;

import static com.igaworks.adpopcorn.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.igaworks.SandboxRunner;
import com.igaworks.adpopcorn.Screen;
import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornExtensionEventListener;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;

/**
 * The offer wall's promotion campaign dialogs, coupon box and ad page on a Robolectric activity and
 * the stand-in server's promotion (stubs/standin/data/promotions.json).
 */
@RunWith(SandboxRunner.class)
public class OfferWallScreensTest {

	/**
	 * The share text expected twice: as EXTRA_TEXT of the direct share intent, and on the
	 * clipboard after the copy/other share.
	 */
	private static final String MESSAGE = "Farm with me in Harvest Friends! market://details?id=com.example.harvestfriends";

	private Activity activity;
	private LabelStrings labels;
	/**
	 * Filled by the extension listener in call order, so a test can check both how many closes
	 * were reported and which ones.
	 */
	private final List<String> closed = new ArrayList<String>();

	@Test
	public void promotionOpensItsDialogForTheOrientation() throws Exception {
		// Each pass calls start, so the core, the qualifiers and the activity are fresh; landscape
		// expects the full dialog and portrait the popup.
		for (String orientation : new String[] { "port", "land" }) {
			start(orientation).openPromotionEvent(activity);
			Dialog dialog = shown(orientation.equals("land") ? CampaignFullDialog.class : CampaignPopupDialog.class);
			assertNotNull(text(dialog, "Harvest Friends"));
			assertNotNull(text(dialog, "Farm together with your friends"));
			assertNotNull(text(dialog, "500 coins"));
			assertNotNull(text(dialog, "500P"));
			// Concatenation gives the prefix, then "3", then a space, for example prefix + "3 ";
			// text() matches by containment.
			assertNotNull(text(dialog, labels.joinCountPrefix + 3 + " "));
			assertNotNull(text(dialog, "Invite friends and climb the ranking"));
		}
	}

	@Test
	public void failedPromotionShowsTheToastAndPutsTheOrientationBack() throws Exception {
		AdPopcornCore core = start("port");
		// The unknown app key makes the server answer with a failure instead of the promotion.
		core.updateParameter("igaworks_app_key", "appkey-unknown");
		core.openPromotionEvent(activity);
		// Checked before the toast: opening locks the activity to portrait at once, and only the
		// failure path unlocks it.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		toast(labels.errorMessage);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
	}

	/**
	 * In each orientation: the agreement prompt, the tabs, my ranking, install, a share app, copy and
	 * back; then, opened again by a user not ranked, no prompt and the ranking's error toast.
	 */
	@Test
	public void campaignDialogCases() throws Exception {
		for (String orientation : new String[] { "port", "land" }) {
			AdPopcornCore core = start(orientation);
			// Registers an installed package with an icon, so the dialog offers it as a share
			// target; it is later found by a tag equal to its package name.
			PackageInfo talk = new PackageInfo();
			talk.packageName = "com.kakao.talk";
			talk.applicationInfo = new ApplicationInfo();
			talk.applicationInfo.packageName = talk.packageName;
			shadowOf(activity.getPackageManager()).installPackage(talk);
			shadowOf(activity.getPackageManager()).setApplicationIcon(talk.packageName, new ColorDrawable(Color.YELLOW));
			// This user has a place in the server's ranking (2 of 3); "player-new" below does not.
			core.setUsn("player-lee");
			core.openPromotionEvent(activity);
			Dialog dialog = shown(orientation.equals("land") ? CampaignFullDialog.class : CampaignPopupDialog.class);

			// The agreement prompt is a second dialog over the campaign dialog; shown() takes the
			// latest one still showing.
			Dialog prompt = shown(MessageDialog.class);
			assertNotNull(text(prompt, labels.agreementMessage));
			// Two listener classes are accepted because the portrait and landscape dialogs do not
			// use the same class for this button.
			listened(prompt, ConfirmPositiveListener.class, AgreementConfirmListener.class).performClick();
			assertFalse(prompt.isShowing());

			View ranking = text(dialog, labels.rankingTitle);
			// The ranking title is hidden on the first tab, shown on the second, and hidden again
			// after going back.
			assertEquals(View.INVISIBLE, ranking.getVisibility());
			listened(dialog, SecondTabClickListener.class, NextPageClickListener.class).performClick();
			assertEquals(View.VISIBLE, ranking.getVisibility());
			listened(dialog, FirstTabClickListener.class, PrevPageClickListener.class).performClick();
			assertEquals(View.INVISIBLE, ranking.getVisibility());

			ranking.performClick();
			Dialog rank = shown(MessageDialog.class);
			assertNotNull(text(rank, "You are ranked 2 of 3 with 24 friends invited."));
			text(rank, labels.confirmButtonLabel).performClick();
			assertFalse(rank.isShowing());

			View join = listened(dialog, PrimaryButtonClickListener.class, InstallClickListener.class);
			assertEquals(labels.joinButtonText, ((TextView) join).getText().toString());
			join.performClick();
			Intent store = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=com.example.harvestfriends", store.getDataString());
			// After the store intent, the point guide toast is waited for, not read at once.
			toast(labels.pointGuideText);

			dialog.getWindow().getDecorView().findViewWithTag("com.kakao.talk").performClick();
			Intent share = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("com.kakao.talk", share.getPackage());
			assertEquals(MESSAGE, share.getStringExtra(Intent.EXTRA_TEXT));

			// The other-share button both starts a chooser and copies the message, which is why
			// the clipboard is checked right after it.
			listened(dialog, ChooserShareListener.class, EtcShareClickListener.class).performClick();
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals(MESSAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
			toast(labels.copiedMessage);

			// Events are logged as "adpopcorn:<name>:<sdk version>", for example
			// "adpopcorn:click_show_my_ranking:" plus APUpdateLog.SDK_VERSION; start flushed
			// earlier events, and contains ignores order.
			List<String> events = framework().getPendingEvents();
			for (String event : new String[] { "click_promotionEvent_Btn", "click_show_my_ranking", "click_install_btn_harvest-friends",
					"click_share_btn_com.kakao.talk", "click_copy_btn_harvest-friends", "click_share_btn_ETC" })
				assertTrue(event, events.contains("adpopcorn:" + event + ":" + APUpdateLog.SDK_VERSION));

			listened(dialog, BackClickListener.class).performClick();
			assertFalse(dialog.isShowing());
			// The orientation is put back through the main looper, so it is idled before the
			// check.
			shadowOf(activity.getMainLooper()).idle();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

			core.setUsn("player-new");
			core.openPromotionEvent(activity);
			Dialog again = shown(dialog.getClass());
			shadowOf(activity.getMainLooper()).idle();
			// If an agreement prompt had opened for this user, it would be the latest dialog;
			// being the same dialog shows no prompt came.
			assertSame(again, ShadowDialog.getLatestDialog());
			text(again, labels.rankingTitle).performClick();
			toast(labels.errorMessage);
			// Dismissed so that the next orientation's shown() cannot pick up this still-showing
			// dialog.
			again.dismiss();
		}
	}

	@Test
	public void couponBoxShowsThePageAndClosesByThePageOrBack() throws Exception {
		start("port").setUsn("player-lee");
		AdPopcornCore.getInstance(activity).openCouponBox(activity);
		APDialogCreator.CouponBoxDialog box = (APDialogCreator.CouponBoxDialog) dialog(APDialogCreator.CouponBoxDialog.class);
		final WebView web = box.webView;
		// The page URL is loaded after the dialog appears, so it is waited for.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(APDialogCreator.CouponBoxDialog.COUPON_BOX_URL));
		// The querystring parameter is Base64 text; decoded as UTF-8 it begins with the app key
		// and the user id.
		String query = new String(Base64.decode(Uri.parse(url).getQueryParameter("querystring"), Base64.DEFAULT), "UTF-8");
		assertTrue(query, query.startsWith("mc=appkey1001&usn=player-lee&"));
		assertTrue(framework().getPendingEvents().contains("adpopcorn:click_couponBox_Btn:" + APUpdateLog.SDK_VERSION));

		((APDialogCreator.CouponBoxDialog.AndroidBridgeEventHandler) shadowOf(web).getJavascriptInterface("inApp")).closePopup();
		assertFalse(box.isShowing());
		assertEquals("[OnClosedCouponWindow]", closed.toString());

		AdPopcornCore.getInstance(activity).openCouponBox(activity);
		box = (APDialogCreator.CouponBoxDialog) dialog(APDialogCreator.CouponBoxDialog.class);
		// With two history entries, the first back goes back a page and keeps the box open; the
		// second closes it and reports a second close.
		shadowOf(box.webView).pushEntryToHistory("coupon box");
		shadowOf(box.webView).pushEntryToHistory("coupon detail");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		box.dispatchKeyEvent(back);
		assertTrue(box.isShowing());
		box.dispatchKeyEvent(back);
		assertFalse(box.isShowing());
		assertEquals("[OnClosedCouponWindow, OnClosedCouponWindow]", closed.toString());
	}

	@Test
	public void adPageOpensOnTheCurrentActivityAndReportsItsClose() throws Exception {
		// Reset by hand here because start is not used: the core is built on the application, not
		// on an activity.
		forgetCore();
		framework().flush();
		AdPopcornCore core = AdPopcornCore.getInstance(RuntimeEnvironment.getApplication());
		core.setExtensionListener(listener());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// showAdPage starts its activity from the context set here, which is why the intent is
		// read from this activity.
		core.setContext(activity);
		core.showAdPage("http://live.ads.example/adpopcorn/adpage?ad=7", "http://img.ads.example/adpopcorn/img/coin.png", "track-7", false);

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApBridgeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://img.ads.example/adpopcorn/img/coin.png", opened.getStringExtra("logo"));
		ActivityController<ApBridgeActivity> page = Robolectric.buildActivity(ApBridgeActivity.class, opened).setup();
		WebView web = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
		// The ad URL gets category (empty here) and trackid appended to its own query.
		assertEquals("http://live.ads.example/adpopcorn/adpage?ad=7&category=&trackid=track-7", shadowOf(web).getLastLoadedUrl());
		assertTrue(framework().getPendingEvents().contains("adpopcorn:show_ad_page_track-7:" + APUpdateLog.SDK_VERSION));

		page.get().onBackPressed();
		// The close is reported by the time the page is destroyed, after the back press.
		page.destroy();
		assertEquals("[OnClosedAdPage]", closed.toString());
	}

	/** Colours given without alpha, such as 0x0080c0, are taken as they are by the campaign and promotion dialogs. */
	@Test
	public void coloursWithoutAlphaAreTakenAsTheyAre() throws Exception {
		// themeStyle is static and shared by every test, so the finally block puts a new default
		// in its place.
		AdPOPcornStyler.ThemeStyle style = AdPOPcornStyler.themeStyle;
		// 0x0080c0 has a zero alpha byte; the checks expect the text colour to be exactly 0x0080c0
		// and not 0xff0080c0.
		style.themeColor = style.rewardThemeColor = style.textThemeColor = 0x0080c0;
		try {
			for (String orientation : new String[] { "port", "land" }) {
				start(orientation).openBanner(activity, "puzzle-garden");
				Dialog participate = shown(orientation.equals("land") ? ParticipateDialog.class : ParticipateSimpleDialog.class);
				assertEquals(0x0080c0, text(participate, labels.introTitleText).getCurrentTextColor());
				// Dismissed so that the promotion dialog opened next is the one found and
				// measured.
				participate.dismiss();
				AdPopcornCore.getInstance(activity).openPromotionEvent(activity);
				Dialog promotion = shown(orientation.equals("land") ? CampaignFullDialog.class : CampaignPopupDialog.class);
				assertEquals(0x0080c0, text(promotion, "Harvest Friends").getCurrentTextColor());
			}
		} finally {
			// Restores the default even when an assertion fails, since a later test would
			// otherwise inherit these colours.
			AdPOPcornStyler.themeStyle = new AdPOPcornStyler.ThemeStyle();
		}
	}

	/** A message dialog with a link listener links the text in brackets, and shows a message without them as it is. */
	@Test
	public void messageDialogLinksTheTextInBrackets() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> tapped = new ArrayList<String>();
		View.OnClickListener link = new View.OnClickListener() {
			public void onClick(View view) {
				tapped.add("link");
			}
		};
		// The same link listener is given to both dialogs; only the bracketed text decides whether
		// a link is made.
		MessageDialog plain = new MessageDialog(activity, APDialogCreator.getDialogTheme(activity), "Notice", "No link here", "OK", null, false, link);
		plain.show();
		assertNotNull(text(plain, "No link here"));

		MessageDialog linked = new MessageDialog(activity, APDialogCreator.getDialogTheme(activity), "Notice", "Read the [terms] first", "OK", null, false, link);
		linked.show();
		Spanned message = (Spanned) text(linked, "terms").getText();
		ClickableSpan[] spans = message.getSpans(0, message.length(), ClickableSpan.class);
		// The span covers just "terms": the brackets are not part of the linked text.
		assertEquals("terms", message.subSequence(message.getSpanStart(spans[0]), message.getSpanEnd(spans[0])).toString());
		spans[0].onClick(null);
		assertEquals("[link]", tapped.toString());
	}

	/** A new activity with the given orientation, and the core built anew on it, its listener recording closes. */
	private AdPopcornCore start(String qualifiers) throws Exception {
		// Resets the singleton so getInstance below builds a core on this activity.
		forgetCore();
		// Set before the activity is built, so the activity is created in the requested
		// orientation.
		RuntimeEnvironment.setQualifiers(qualifiers);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Clears what the promotion stored on this device, so a prompt or state from an earlier
		// case or loop does not carry over.
		activity.getSharedPreferences("ap_promoting", Context.MODE_PRIVATE).edit().clear().commit();
		// Empties the pending events, so event checks see only what this case logged.
		framework().flush();
		AdPopcornCore core = AdPopcornCore.getInstance(activity);
		core.setExtensionListener(listener());
		labels = LabelStrings.getInstance(activity);
		return core;
	}

	private IAdPOPcornExtensionEventListener listener() {
		return new IAdPOPcornExtensionEventListener() {
			public void OnClosedAdPage() {
				closed.add("OnClosedAdPage");
			}

			public void OnClosedCouponWindow() {
				closed.add("OnClosedCouponWindow");
			}
		};
	}

	private static CommonFrameworkImpl framework() {
		return (CommonFrameworkImpl) CommonFrameworkFactory.getCommonFramework();
	}

	/** The latest of the dialogs of kind shown that is still showing, waited for. */
	private static Dialog shown(final Class<? extends Dialog> kind) throws Exception {
		// An array lets the anonymous Callable hand its match back; the loop keeps overwriting it,
		// so the last matching shown dialog wins.
		final Dialog[] found = new Dialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog shown : ShadowDialog.getShownDialogs())
					if (kind.isInstance(shown) && shown.isShowing())
						found[0] = shown;
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The first view of the dialog whose click listener is one of kinds. */
	private static View listened(Dialog dialog, Class<?>... kinds) {
		View found = listened(dialog.getWindow().getDecorView(), kinds);
		assertNotNull(found);
		return found;
	}

	/**
	 * Checks the view's own listener against each kind before its children, so the first match in
	 * depth-first order is returned.
	 */
	private static View listened(View view, Class<?>... kinds) {
		for (Class<?> kind : kinds)
			if (kind.isInstance(shadowOf(view).getOnClickListener()))
				return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = listened(((ViewGroup) view).getChildAt(i), kinds);
			if (found != null)
				return found;
		}
		return null;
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
