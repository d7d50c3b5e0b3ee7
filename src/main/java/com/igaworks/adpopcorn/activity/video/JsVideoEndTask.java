/*
 * Runs on the main thread after the page reports that its video has ended, and hides the
 * fullscreen custom view through the web view's client.
 */
package com.igaworks.adpopcorn.activity.video;

class JsVideoEndTask implements Runnable {
    final VideoWebView.IgawVideoJavascriptInterface webViewInterface;
    JsVideoEndTask(VideoWebView.IgawVideoJavascriptInterface webViewInterface) {
        this.webViewInterface = webViewInterface;
    }

    @Override
    public void run() {
        // fullscreenClient is read when the task runs, so a web view without a
        // FullscreenVideoClient ignores the report.
        if(webViewInterface.view.fullscreenClient != null) {
            webViewInterface.view.fullscreenClient.onHideCustomView();
        }
    }
}
