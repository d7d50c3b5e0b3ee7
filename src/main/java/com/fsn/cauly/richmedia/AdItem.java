package com.fsn.cauly.richmedia;

/**
 * One ad of an ad set, as the ad server describes it.
 */
public class AdItem {
    /* "detail" or "detail_custom" open the detail dialog on a detail click. */
    public String clickAction;
    /* a "rich_pe..." type is a pre-expand creative. */
    public String creativeType;
    /* size of the ad page in px. */
    public int width;
    public int height;
    /* "portrait_fix" or "landscape_fix" for interstitials. */
    public String orientation;
    public String contentUrl;
    /**
     * Where a click leads. BrowserLauncher adds landingParam to its query after '?' or '&'.
     */
    public String landingUrl;
    public String landingParam;
}
