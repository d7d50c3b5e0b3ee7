/*
 * Robolectric tests of RichMediaAdView, the web view ad placed on a FrameLayout inside a focused
 * Activity. Each test builds a 640×100 AdItem whose content page is banner.html. It adds the view
 * through show or add, which block until the AdEventListener has heard its first event. Tests then
 * drive the view through its link handlers, its touch dispatch, or the JavaScript bridge
 * registered as "mraid". They check the listener's log, the started intents,
 * ClickTracker.sentClicks and EventTracker.sentEvents. Both tracker lists are static and cleared
 * in setUp.
 */
package com.fsn.cauly.richmedia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.fsn.cauly.blackdragoncore.controls.AdEventListener;
import com.fsn.cauly.blackdragoncore.controls.BDMRAView;
import com.igaworks.SandboxRunner;
import com.igaworks.adpopcorn.Screen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The rich-media view on an activity, its pages served by the stand-in server (host ads.richmedia.example).
 */
@RunWith(SandboxRunner.class)
public class RichMediaAdViewTest {

    /**
     * Base URL of the test pages. Pages under it count as the ad's own host when links are
     * handled.
     */
    static final String PAGES = "http://ads.richmedia.example/richmedia/";

    Activity activity;
    FrameLayout host;
    AdItem item;
    AdSet adSet;
    /**
     * Ordered log of listener callbacks, such as "loaded", "failed 404" or "closed canceled=true",
     * which tests compare as whole lists.
     */
    final List<String> heard = new ArrayList<String>();
    final AdEventListener listener = new AdEventListener() {
        public void onAdLoaded(AdSet set) {
            heard.add("loaded");
        }

        public void onAdFailed(AdSet set, int errorCode, String errorReason) {
            heard.add("failed " + errorCode);
        }

        public void onAdClosed(AdSet set) {
            heard.add("closed canceled=" + set.canceled);
        }
    };

    @Before
    public void setUp() {
        // Window focus is given to the activity before any view is added.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        host = new FrameLayout(activity);
        activity.setContentView(host);
        item = new AdItem();
        item.width = 640;
        item.height = 100;
        item.contentUrl = PAGES + "banner.html";
        adSet = new AdSet(activity, item);
        ClickTracker.sentClicks.clear();
        EventTracker.sentEvents.clear();
    }

    RichMediaAdView show(AdViewType type) throws Exception {
        return add(new RichMediaAdView(adSet, type, listener));
    }

    /**
     * Screen.waitFor is given a condition that holds once heard is not empty, so callers see the
     * load or failure result. A view that reports nothing would make this wait without return.
     */
    RichMediaAdView add(RichMediaAdView view) throws Exception {
        host.addView(view);
        Screen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
        return view;
    }

    /**
     * Fetches the bridge object the view's web view registered under the JavaScript name "mraid".
     */
    BDMRAView.Bridge bridge(RichMediaAdView view) {
        return (BDMRAView.Bridge) shadowOf(view.mraView).getJavascriptInterface("mraid");
    }

    /**
     * Delivers a page event as the web page would, then idles the main looper so work posted in
     * response has run before the test checks.
     */
    void page(BDMRAView.Bridge bridge, String event, String data) {
        bridge.event(event, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerLoadsItsContentWhenAttachedAndStopsWhenRemoved() throws Exception {
        RichMediaAdView view = show(AdViewType.Banner);

        assertEquals(Arrays.asList("loaded"), heard);
        BDMRAView web = view.mraView;
        // The page is loaded as data with the content URL as base, and the data includes the
        // script that sends 'expand'.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals(PAGES + "banner.html", page.baseUrl);
        assertTrue(page.data.contains("mraid.event('expand'"));

        // Detaching the view clears mraView and destroys its web view.
        host.removeView(view);
        assertNull(view.mraView);
        assertTrue(shadowOf(web).wasDestroyCalled());

        // Added again, it shows the page in a new web view, its only child, at its full width.
        heard.clear();
        // Reattaching builds a fresh web view, the view's only child, measured to the view's own
        // width.
        add(view);
        assertEquals(1, view.getChildCount());
        assertSame(view.mraView, view.getChildAt(0));
        assertEquals(PAGES + "banner.html", shadowOf(view.mraView).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(view.getMeasuredWidth() > 0);
        assertEquals(view.getMeasuredWidth(), view.mraView.getMeasuredWidth());
    }

    @Test
    public void landingLoadsTheLandingUrlAMissingPageFailsAndAScrollViewStartsNothing() throws Exception {
        item.landingUrl = PAGES + "landing.html";
        // Gives the landing ad a fixed portrait orientation before it is shown.
        item.orientation = "portrait_fix";
        RichMediaAdView landing = show(AdViewType.Landing);
        assertEquals(Arrays.asList("loaded"), heard);
        // A Landing view loads landingUrl, not contentUrl.
        assertEquals(PAGES + "landing.html", shadowOf(landing.mraView).getLastLoadDataWithBaseURL().baseUrl);

        heard.clear();
        item.contentUrl = PAGES + "missing.html";
        // An Interstitial whose page is missing reports failure with the HTTP status 404.
        show(AdViewType.Interstitial);
        assertEquals(Arrays.asList("failed 404"), heard);

        ScrollView scroll = new ScrollView(activity);
        host.addView(scroll);
        RichMediaAdView inScroll = new RichMediaAdView(adSet, AdViewType.Banner, listener);
        // A banner placed inside a ScrollView creates no web view, so mraView stays null.
        scroll.addView(inScroll);
        assertNull(inScroll.mraView);
    }

    @Test
    public void linksReachTheirIntentsAndTheInAppBrowser() throws Exception {
        RichMediaAdView view = show(AdViewType.Banner);
        ShadowActivity shadow = shadowOf(activity);
        // CALL_PHONE is granted here, which the tel: case below needs. The next test denies it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        // A mailto link becomes ACTION_SEND with the recipient in EXTRA_EMAIL, cc in EXTRA_CC and
        // subject in EXTRA_SUBJECT.
        assertTrue(view.onOpenUrl("mailto:shop@richmedia.example?cc=boss@richmedia.example&subject=Offer&body=Hello", null));
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"shop@richmedia.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"boss@richmedia.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Offer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The send_mail click carries the recipient form-encoded, so "@" becomes "%40".
        assertEquals("send_mail(click_action_param1=shop%40richmedia.example)", ClickTracker.sentClicks.get(0));

        assertTrue(view.onOpenUrl("sms:0100", null));
        Intent sms = shadow.getNextStartedActivity();
        // An sms link becomes an intent of the mms-sms type with the number in the "address"
        // extra.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("0100", sms.getStringExtra("address"));

        assertTrue(view.onOpenUrl("tel:0100", null));
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0100", dial.getDataString());
        // The make_call click is the third entry, after send_mail and the sms click.
        assertEquals("make_call(click_action_param1=0100)", ClickTracker.sentClicks.get(2));

        // The cauly_action_param value open_youtube makes the link open as its own URL in an
        // outside activity.
        String youtube = "https://video.richmedia.example/watch?v=1&cauly_action_param=open_youtube";
        assertTrue(view.onOpenUrl(youtube, null));
        assertEquals(youtube, shadow.getNextStartedActivity().getDataString());

        String browser = "https://shop.richmedia.example/offer?cauly_action_param=open_browser";
        // open_browser also becomes ACTION_VIEW on the unchanged URL.
        assertTrue(view.onOpenUrl(browser, null));
        assertEquals(Intent.ACTION_VIEW, shadow.peekNextStartedActivity().getAction());
        assertEquals(browser, shadow.getNextStartedActivity().getDataString());

        assertTrue(view.onOpenExternal("https://shop.richmedia.example/external"));
        assertEquals("https://shop.richmedia.example/external", shadow.getNextStartedActivity().getDataString());

        // A page on the ad's own host stays in the web view; a scheme it cannot load is refused.
        assertTrue(view.onOpenUrl(PAGES + "next.html", null));
        // The ad-host page is handled in place and the ftp link is refused, so neither starts an
        // activity.
        assertFalse(view.onOpenUrl("ftp://files.richmedia.example/a", null));
        assertNull(shadow.getNextStartedActivity());

        // Any other page opens the in-app browser with the page's param.
        assertTrue(view.onOpenUrl("https://shop.richmedia.example/offer", "from=banner"));
        // The browser dialog is shown through posted work, so the looper is idled before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        BrowserDialog dialog = (BrowserDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog loads the URL with the param added after "?".
        assertEquals("https://shop.richmedia.example/offer?from=banner", shadowOf(dialog.webView).getLastLoadedUrl());
    }

    @Test
    public void phoneLinkWithoutTheCallPermissionIsRefused() throws Exception {
        RichMediaAdView view = show(AdViewType.Banner);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);

        // Without CALL_PHONE the tel link returns false, starts nothing and records no click.
        assertFalse(view.onOpenUrl("tel:0100", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ClickTracker.sentClicks.isEmpty());
    }

    @Test
    public void preExpandBannerHoldsTouchesUntilTheLinkIsHandled() throws Exception {
        // With creative type rich_pe_banner, a full tap raises the hidden button.
        item.creativeType = "rich_pe_banner";
        RichMediaAdView view = show(AdViewType.Banner);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(view.hiddenButtonRaised);
        // While the hidden button is up, the view consumes a new down event.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        // Handling an external link lowers the hidden button.
        view.onOpenExternal("https://shop.richmedia.example/external");
        assertFalse(view.hiddenButtonRaised);

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Even after an up and the full HIDDEN_BUTTON_MILLIS, the button stays lowered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseAdView.HIDDEN_BUTTON_MILLIS));
        assertFalse(view.hiddenButtonRaised);
    }

    @Test
    public void eventsAreSentAsTheirNamedClicksWithTheirParameter() throws Exception {
        BDMRAView.Bridge bridge = bridge(show(AdViewType.Banner));
        String[] names = {"open", "open_map", "play_audio", "play_video", "create_event", "send_mail", "send_sms", "make_call"};
        // Each of these eight events is recorded as name(click_action_param1=value), with the
        // value form-encoded so the space becomes "+".
        for (String name : names) {
            page(bridge, name, "Seoul Station");
            assertEquals(name + "(click_action_param1=Seoul+Station)", ClickTracker.sentClicks.get(ClickTracker.sentClicks.size() - 1));
        }
        // After those eight entries, etc keeps its data unencoded as "a=b c" and an empty value
        // gives "(null)". Two resize events in a row record once, and an unknown event records
        // nothing.
        page(bridge, "etc", "a=b c");
        page(bridge, "open", "");
        page(bridge, "resize", "");
        page(bridge, "resize", "");
        page(bridge, "resize_close", "");
        page(bridge, "no_such_event", "x");
        assertEquals(Arrays.asList("etc(click_action_param1=a=b c)", "open(null)", "resize(null)", "resize_close(null)"),
                ClickTracker.sentClicks.subList(names.length, ClickTracker.sentClicks.size()));
        // None of these events reach EventTracker.
        assertTrue(EventTracker.sentEvents.isEmpty());
    }

    @Test
    public void preExpandCreativesSendTheirEventsOnceAndKeepTheExpandedState() throws Exception {
        item.creativeType = "rich_pe_banner";
        BDMRAView.Bridge bridge = bridge(show(AdViewType.Banner));

        // expand sets adSet.isExpanded and expand_close clears it.
        page(bridge, "expand", "");
        assertTrue(adSet.isExpanded);
        page(bridge, "expand_close", "");
        assertFalse(adSet.isExpanded);
        page(bridge, "expand", "");
        page(bridge, "expand_close", "");

        // pre_expand is sent to EventTracker only once across both expand cycles.
        assertEquals(Arrays.asList("pre_expand"), EventTracker.sentEvents);
        // The first close also records pre_expand_close ahead of expand_close, and the second
        // cycle records only expand and expand_close.
        assertEquals(Arrays.asList("expand(null)", "pre_expand_close(null)", "expand_close(null)", "expand(null)", "expand_close(null)"),
                ClickTracker.sentClicks);

        // With forceEvent set, an open event adds no click, so the count stays at 5.
        adSet.forceEvent = true;
        page(bridge, "open", "x");
        assertEquals(5, ClickTracker.sentClicks.size());
    }

    @Test
    public void cancelAndCloseFinishTheView() throws Exception {
        RichMediaAdView view = show(AdViewType.Banner);
        heard.clear();
        // close from the page removes the view from its parent and reports closed with canceled
        // false.
        bridge(view).close();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getParent());
        assertEquals(Arrays.asList("closed canceled=false"), heard);

        heard.clear();
        view = show(AdViewType.Banner);
        heard.clear();
        // A cancel event removes the view, sets adSet.canceled, reports closed with canceled true
        // and records no click.
        page(bridge(view), "cancel", "");
        assertNull(view.getParent());
        assertTrue(adSet.canceled);
        assertEquals(Arrays.asList("closed canceled=true"), heard);
        assertTrue(ClickTracker.sentClicks.isEmpty());
    }
}
