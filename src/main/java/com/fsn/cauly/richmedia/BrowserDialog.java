package com.fsn.cauly.richmedia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The in-app browser: a close bar over a web view showing the ad item's landing URL with its
 * landing param. Mode 0 shows it as a window over the app, mode 1 full screen.
 */
class BrowserDialog extends Dialog {

    WebView webView;

    BrowserDialog(Context context) {
        super(context);
    }

    void show(AdSet adSet, AdItem adItem, int mode) {
        // Must come before setContentView, otherwise requesting the window feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        Button close = new Button(getContext());
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Links the page opens stay in this browser.
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(layout);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The web view is destroyed on every dismiss, whether from the close button or the
                // back key.
                webView.destroy();
            }
        });

        // Loads before show(), so the page may already be fetching when the dialog appears.
        webView.loadUrl(BrowserLauncher.withParam(adItem.landingUrl, adItem.landingParam));
        show();
        // Full screen is set on the shown window. Any other mode keeps the dialog's default size.
        if (mode == 1) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
