/*
 * Receives the events VideoWebView forwards from page scripts and from the fullscreen client, for
 * the hosting screen.
 */
package com.igaworks.adpopcorn.activity.video;

public interface VideoEventListener {
	public void onReplay();
	public void landingByBrowser(String landingUrl);
	public void onFinishActivity();
	public void onShowLandingDetailPage();
    public void onDismissProgressBar();

    public void invalidateWebView();
}
