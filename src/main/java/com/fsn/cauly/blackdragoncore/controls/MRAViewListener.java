package com.fsn.cauly.blackdragoncore.controls;

/**
 * Hears a BDMRAView's load, the links its page opens and its MRAID commands.
 */
public interface MRAViewListener {
    public void onLoadStarted();

    public void onLoaded();

    /**
     * errorCode is -1 when no HTTP response came, else the HTTP status.
     */
    public void onLoadFailed(int errorCode, String errorReason);

    /* a link to be opened outside the app. */
    public boolean onOpenExternal(String url);

    /* a link the page opens, with the page's landing param or null. */
    public boolean onOpenUrl(String url, String landingParam);

    public boolean onEvent(MRAEvent type, String data);

    public void onClose();
}
