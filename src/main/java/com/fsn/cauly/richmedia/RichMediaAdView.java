/*
 * Shows a rich media ad inside a BDMRAView web container and acts on what that container reports.
 * startContent builds the container once, sets its initial scale from the ad and ad-area sizes,
 * and loads the landing URL for Landing views or the content URL otherwise. stopContent tears the
 * container down so the next start builds a fresh one. As the container's listener it forwards
 * load results to the base view, routes opened URLs to mail, SMS, the dialer, YouTube, a browser
 * or the in-app browser dialog, and turns container events into click tracking, carrying expand
 * state in two flags.
 */
package com.fsn.cauly.richmedia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.MailTo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fsn.cauly.blackdragoncore.AdManager;
import com.fsn.cauly.blackdragoncore.controls.AdEventListener;
import com.fsn.cauly.blackdragoncore.controls.BDMRAView;
import com.fsn.cauly.blackdragoncore.controls.MRAEvent;
import com.fsn.cauly.blackdragoncore.controls.MRAViewListener;
import com.fsn.cauly.blackdragoncore.utils.DisplayUtils;
import com.fsn.cauly.blackdragoncore.utils.LogLevel;
import com.fsn.cauly.blackdragoncore.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
* Banner, Landing, Interstitial 광고를 모두 처리하는 MRA LoadURL 을 사용하는 뷰
*/
public class RichMediaAdView extends BaseAdView implements MRAViewListener {

    //Background Web Container
    BDMRAView mraView;

    //현재 로드한 URL
    String currentUrl;

    /**
     * Set on the first resize or expand close and never cleared. Because of this, pre_expand and
     * pre_expand_close are each sent at most once for this view.
     */
    boolean closeNotified = false;
    /**
     * True from an accepted resize or expand until the next resize or expand close. A repeated
     * expand while expanded, or a close while collapsed, sends no click.
     */
    boolean expanded = false;

    /**
     * Handed to the container in startContent through attach.
     */
    AdEventListener adListener;

    public RichMediaAdView(AdSet adSet, AdViewType type, AdEventListener listener) {
        super(adSet, type);
        adListener = listener;
    }

    @Override
    public void onLoadStarted() {}

    @Override
    public void onLoaded() {
        // Both load callbacks pass the result straight to the base view's notify methods.
        notifyLoaded();
    }

    @Override
    public void onLoadFailed(int errorCode, String errorReason) {
        notifyFailed(errorCode, errorReason);
    }

    @Override
    public boolean onOpenExternal(String url) {
        // The hidden button is released whatever the launcher returned, and the launcher's result
        // becomes this method's return value.
        boolean retValue = BrowserLauncher.openBrowser(getCurrentContext(), adItem, url, null);

        releaseHiddenButton();

        return retValue;
    }

    @Override
    public boolean onOpenUrl(String url, String landingParam) {
        // Stays true unless the context is missing, CALL_PHONE is not granted, or the container
        // reports behavior 2 for the URL.
        boolean retValue = true;
        Logger.log(LogLevel.Debug, "reached open embedbrowser");

        Context context = getCurrentContext();
        if (context == null) {
            Logger.log(LogLevel.Debug, "invalid context");
            retValue = false;
        }
        else {
            boolean needReleaseHiddenButton = true;

            int targetBehavior = -1;

            Uri uri = Uri.parse(url);
            if (uri.getScheme().equalsIgnoreCase("mailto"))
            {
                // The mailto address, subject, cc and body become extras of a plain-text send
                // intent. The To address is reported as a SEND_MAIL event.
                MailTo mailTo = MailTo.parse(url);
                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.setType("text/plain");
                msg.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                msg.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                msg.putExtra(Intent.EXTRA_CC, new String[]{mailTo.getCc()});
                msg.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                context.startActivity(msg);

                onEvent(MRAEvent.SEND_MAIL, mailTo.getTo());
            }
            else if (uri.getScheme().equalsIgnoreCase("sms"))
            {
                Intent msg = new Intent(Intent.ACTION_VIEW);
                msg.setType("vnd.android-dir/mms-sms");
                // Cuts the first four characters, the scheme and its colon, so "sms:1234" gives
                // the address "1234". The tel branch below uses the same cut.
                msg.putExtra("address", url.substring(4, url.length()));
                context.startActivity(msg);

                onEvent(MRAEvent.SEND_SMS, url.substring(4, url.length()));
            }
            else if (uri.getScheme().equalsIgnoreCase("tel"))
            {
                // Without CALL_PHONE granted the method returns false at once, so no dialer opens,
                // no event is sent and the hidden button is not released.
                if(context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }

                Intent msg = new Intent(Intent.ACTION_DIAL);
                msg.setData(uri);
                context.startActivity(msg);

                onEvent(MRAEvent.MAKE_CALL, url.substring(4, url.length()));
            }
            else
            {
                // Any other scheme is reported as an OPEN event before deciding how to show it.
                onEvent(MRAEvent.OPEN, url);

                Pattern pattern = Pattern.compile("cauly_action_param=open_browser");
                Pattern pattern_youtube = Pattern.compile("cauly_action_param=open_youtube");

                Matcher m_youtube = pattern_youtube.matcher(url);
                Matcher m = pattern.matcher(url);

                // The YouTube marker is checked first, so a URL carrying both markers goes to
                // YouTube. This branch needs the context to be an Activity.
                if (m_youtube.find()) {
                    BrowserLauncher.openYoutube((Activity) context, url, null);
                }
                else if (m.find()) {
                    BrowserLauncher.openBrowser(context, adItem, url, null);
                }
                else {
                    // With no marker, the container decides. Behavior 1 keeps the result true and
                    // releases the hidden button, 2 returns false and keeps it, and any other
                    // value opens the in-app browser dialog.
                    targetBehavior = mraView.getUrlBehavior(url);
                    switch (targetBehavior) {
                        case 1:
                            break;
                        case 2:
                            retValue = false;
                            needReleaseHiddenButton = false;
                            break;
                        default:
                            needReleaseHiddenButton = false;
                            Activity activity = (Activity) context;
                            // The URL and landing param are stored on the ad item, where
                            // OpenBrowserTask finds them. Without window focus nothing opens, yet
                            // the method still returns true.
                            if (activity.hasWindowFocus()) {
                                adItem.landingUrl = url;
                                adItem.landingParam = landingParam;

                                activity.runOnUiThread(new OpenBrowserTask(this, activity));
                            }
                            break;
                    }
                }
            }

            // Reached after the mail, SMS, dial and marker branches and after behavior 1.
            if (needReleaseHiddenButton) {
                releaseHiddenButton();
            }
        }

        return retValue;
    }

    @Override
    public boolean onEvent(MRAEvent type, String data) {
        // False when the ad item or ad set is missing, and also for CANCEL, which returns before
        // this is set.
        boolean retValue = false;
        Logger.log(LogLevel.Debug, "mra event received");

        if (adItem != null && adSet != null) {

            String flagClickName = null;
            String params = null;

            // With forceEvent set, neither the pre-expand events nor the click below are sent,
            // though expand state still changes.
            boolean forceEvent = adSet.forceEvent;

            boolean isPE = false;
            // PE creatives are those whose creative type starts with rich_pe, and only they send
            // pre_expand and pre_expand_close.
            if (adItem.creativeType != null && adItem.creativeType.startsWith("rich_pe")) {
                isPE = true;
            }

            switch(type) {
                case OPEN:
                    flagClickName = "open";
                    break;
                case OPEN_MAP:
                    flagClickName = "open_map";
                    break;
                case PLAY_AUDIO:
                    flagClickName = "play_audio";
                    break;
                case PLAY_VIDEO:
                    flagClickName = "play_video";
                    break;
                case CREATE_EVENT:
                    flagClickName = "create_event";
                    break;
                case SEND_MAIL:
                    flagClickName = "send_mail";
                    break;
                case SEND_SMS:
                    flagClickName = "send_sms";
                    break;
                case MAKE_CALL:
                    flagClickName = "make_call";
                    break;
                case ETC:
                    flagClickName = "etc";
                    break;
                case RESIZE:
                    // Only the first resize or expand while collapsed counts. A second one leaves
                    // flagClickName null, so no click is sent.
                    if (expanded == false) {
                        expanded = true;
                        if (closeNotified == false && isPE && forceEvent == false) {
                            EventTracker.sendEvent(adSet, adItem, "pre_expand");
                        }

                        adSet.isExpanded = true;

                        flagClickName = "resize";
                    }
                    break;
                case EXPAND:
                    if (expanded == false) {
                        expanded = true;
                        if (closeNotified == false && isPE && forceEvent == false) {
                            EventTracker.sendEvent(adSet, adItem, "pre_expand");
                        }

                        adSet.isExpanded = true;

                        flagClickName = "expand";
                    }
                    break;
                case RESIZE_CLOSE:
                    if (expanded) {
                        expanded = false;
                        if (closeNotified == false) {
                            closeNotified = true;

                            if (isPE && forceEvent == false) {
                                ClickTracker.sendClick(adSet, adItem, "pre_expand_close", null);
                            }
                        }

                        flagClickName = "resize_close";
                    }
                    // The ad set is marked collapsed even when this view was not expanded.
                    adSet.isExpanded = false;
                    break;
                case EXPAND_CLOSE:
                    if (expanded) {
                        expanded = false;
                        if (closeNotified == false) {
                            closeNotified = true;

                            if (isPE && forceEvent == false) {
                                ClickTracker.sendClick(adSet, adItem, "pre_expand_close", null);
                            }
                        }

                        flagClickName = "expand_close";
                    }
                    adSet.isExpanded = false;
                    break;
                case CANCEL:
                    // Cancels the ad set in AdManager and finishes the view, skipping click
                    // tracking.
                    AdManager.getInstance().cancel(adSet);
                    finish(true);
                    return retValue;
                default:
                    break;
            }

            if (flagClickName != null && adSet != null && forceEvent == false) {
                // Empty data sends the click with no params. Other data is URL-encoded as UTF-8,
                // so "a b" becomes "click_action_param1=a+b", while ETC data is appended as is.
                if (data.equalsIgnoreCase("") == false) {
                    if (type != MRAEvent.ETC) {
                        try {
                            params = "click_action_param1=" + URLEncoder.encode(data, "UTF-8");
                        }
                        catch (UnsupportedEncodingException e) {}
                    }
                    else {
                        params = "click_action_param1=" + data;
                    }
                }

                ClickTracker.sendClick(adSet, adItem, flagClickName, params);
            }

            retValue = true;
        }

        return retValue;
    }

    @Override
    protected void startContent() {
        Logger.log(LogLevel.Debug, "Start mra content");

        // Does nothing if a container already exists or the view sits inside a ScrollView.
        // stopContent must null mraView before a new container can be built.
        if (mraView == null && !isInScrollView()) {
            int initialScale = -1;
            // The scale is a percentage. For a banner it is the smaller of the width and height
            // ratios of ad area to ad size, so a 720x112 area and a 320x50 ad give min(225, 224) =
            // 224. On a landscape screen it is also capped by screen height over ad width, such as
            // 720*100/320 = 225, which leaves 224. Without an ad size it stays -1.
            if (viewType == AdViewType.Banner) {
                if (adItem.width > 0 && adItem.height > 0) {
                    Point deviceSize = DisplayUtils.getAdAreaSize(adSet.context, AdKind.Banner, adSet.adSize);
                    int widthScale = (deviceSize.x * 100) / adItem.width;
                    int heightScale = (deviceSize.y * 100) / adItem.height;

                    initialScale = (widthScale < heightScale)? widthScale : heightScale;

                    Point realDeviceSize = DisplayUtils.getScreenSize(adSet.context);
                    if (realDeviceSize.x > realDeviceSize.y) {
                        heightScale = (realDeviceSize.y * 100) / adItem.width;
                        if (heightScale < initialScale) {
                            initialScale = heightScale;
                        }
                    }
                }
            }
            else {
                // Other view types scale by width only. portrait_fix takes the shorter side of the
                // ad area and landscape_fix the longer, so a 1280x720 area with portrait_fix and a
                // 320-wide ad gives 720*100/320 = 225.
                if (adItem.width > 0) {
                    Point deviceSize = DisplayUtils.getAdAreaSize(adSet.context, AdKind.Interstitial, adSet.adSize);
                    int setWidth = deviceSize.x;

                    if (adItem.orientation.equalsIgnoreCase("portrait_fix")) {
                        setWidth = (deviceSize.x > deviceSize.y) ? deviceSize.y : deviceSize.x;
                    }
                    else if (adItem.orientation.equalsIgnoreCase("landscape_fix")) {
                        setWidth = (deviceSize.x > deviceSize.y) ? deviceSize.x : deviceSize.y;
                    }

                    initialScale = (setWidth * 100) / adItem.width;
                }
            }

            Logger.log(LogLevel.Verbose, "Set webview initial scale to   " + initialScale + " for " + adItem.width + "x" + adItem.height + "  " + DisplayUtils.getAdAreaSize(adSet.context, AdKind.Interstitial, adSet.adSize).x);

            /* create new browser */
            mraView = new BDMRAView(adSet.context, adItem, initialScale, viewType);
            mraView.attach(adListener, adSet);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

            /* set listeners. */
            mraView.setListener(this);

            addView(mraView, p);
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                this.setLayerType(LAYER_TYPE_SOFTWARE, null);
            }

            //PE 는 핸들링 필요
            if (viewType == AdViewType.Banner && adItem.creativeType != null && adItem.creativeType.startsWith("rich_pe")) {
                enablePeHandling();
            }

            if(viewType == AdViewType.Landing) {
                currentUrl = adItem.landingUrl;
                mraView.loadUrl(currentUrl);
            }
            else {
                currentUrl = adItem.contentUrl;
                mraView.loadUrl(currentUrl);
            }
        }
    }

    /**
     * Walks up the parent chain and returns true at the first ScrollView ancestor. It stops with
     * false on reaching the root view, so a root that is itself a ScrollView does not count, and
     * with no parent it returns false.
     */
    private boolean isInScrollView() {
        boolean retVal = false;

        View v = (View)getParent();
        while (v != null) {
            if (v == getRootView()) {
                retVal = false;
                break;
            }

            if (getParent() == null) {
                retVal = false;
                break;
            }

            if (v instanceof ScrollView) {
                retVal = true;
                break;
            }

            v = (View)v.getParent();
        }

        return retVal;
    }
    @Override
    protected void stopContent() {
        Logger.log(LogLevel.Debug, "Stop mra content");
        if (mraView != null) {
            // Taken out of the layout, so a new one started on the next attach is the only child.
            removeView(mraView);
            mraView.destroy();
            // Clearing the field lets the next startContent build a new container.
            mraView = null;
        }
    }

    @Override
    public void onClose() {
        // A close request from the container closes this view through the base class.
        close();
    }

    @Override
    public boolean isWebContent() {
        // Reports itself as web content only, and the other three kind checks answer false.
        return true;
    }

    @Override
    public boolean isImageContent() {
        return false;
    }

    @Override
    public boolean isTextContent() {
        return false;
    }

    @Override
    public boolean isVideoContent() {
        return false;
    }
}
