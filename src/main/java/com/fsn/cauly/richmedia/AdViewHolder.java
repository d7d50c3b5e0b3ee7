package com.fsn.cauly.richmedia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds the views of an image or text ad and holds what their listeners use: the ad, the pressed
 * and normal images and backgrounds, the action listener and the handler of the marquee.
 */
public class AdViewHolder {

    // The text ad's marquee: its left margin bounces between 10 and 110 dp, a step each 50 ms.
    static final int MARQUEE_MIN_MARGIN = 10;
    static final int MARQUEE_SPAN = 100;
    static final int MARQUEE_DELAY = 50;

    final AdSet adSet;
    final AdItem adItem;
    final ActionListener actionListener;
    /**
     * Main-looper handler, so the marquee steps run on the UI thread whatever thread builds the
     * ad.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    Drawable normalImage;
    Drawable pressedImage;
    Drawable normalBackground;
    Drawable pressedBackground;

    public AdViewHolder(AdSet adSet, ActionListener actionListener) {
        this.adSet = adSet;
        this.adItem = adSet.adItem;
        this.actionListener = actionListener;
    }

    /**
     * The image ad: the image with its touch feedback, a close button and a detail button.
     */
    public View createImageAd(Drawable normal, Drawable pressed) {
        // The image's touch listener reads these through this holder to swap the pressed and
        // normal image.
        normalImage = normal;
        pressedImage = pressed;
        Context context = adSet.context;
        RelativeLayout layout = new RelativeLayout(context);

        ImageView image = new ImageView(context);
        image.setImageDrawable(normal);
        image.setOnTouchListener(new ImageTouchListener(this, image));
        layout.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        addCorner(layout, new Button(context), "X", new CloseClickListener(this), RelativeLayout.ALIGN_PARENT_TOP);
        addCorner(layout, new Button(context), "Detail", new DetailClickListener(this), RelativeLayout.ALIGN_PARENT_BOTTOM);
        return layout;
    }

    /**
     * The text ad: the text with its touch feedback running as a marquee, a close text and a
     * reload button.
     */
    public View createTextAd(String text, Drawable normal, Drawable pressed) {
        normalBackground = normal;
        pressedBackground = pressed;
        Context context = adSet.context;
        RelativeLayout layout = new RelativeLayout(context);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setBackgroundDrawable(normal);
        textView.setOnTouchListener(new TextTouchListener(this, textView));
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The marquee starts at its low end, 10 dp. For example, that is 20 px at density 2.0.
        p.leftMargin = dpToPx(MARQUEE_MIN_MARGIN);
        layout.addView(textView, p);

        addCorner(layout, new TextView(context), "X", new CloseTextClickListener(this), RelativeLayout.ALIGN_PARENT_TOP);
        addCorner(layout, new Button(context), "Reload", new ReloadClickListener(this), RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The marquee then reposts itself each 50 ms until release() clears the handler. A holder
        // whose views are dropped without release keeps it running.
        handler.post(new MarqueeTask(this, textView, MARQUEE_MIN_MARGIN, MARQUEE_SPAN, MARQUEE_DELAY));
        return layout;
    }

    /**
     * A link row: an icon, a share button and the link's text, each opening the link's URL.
     */
    public View createLink(LinkItem item) {
        Context context = adSet.context;
        LinearLayout row = new LinearLayout(context);

        ImageView icon = new ImageView(context);
        icon.setOnClickListener(new ShareClickListener(this, item));
        row.addView(icon);

        Button button = new Button(context);
        button.setText("Share");
        button.setOnClickListener(new ShareButtonClickListener(this, item));
        row.addView(button);

        TextView link = new TextView(context);
        link.setText(item.url);
        link.setOnClickListener(new ShareLinkClickListener(this, item));
        row.addView(link);
        return row;
    }

    /* puts a labelled view at the right, at the top or bottom as verb says. */
    static void addCorner(RelativeLayout layout, TextView view, String text, View.OnClickListener listener, int verb) {
        view.setText(text);
        view.setOnClickListener(listener);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // verb is ALIGN_PARENT_TOP or ALIGN_PARENT_BOTTOM. Together with ALIGN_PARENT_RIGHT it
        // pins the view to a right corner.
        p.addRule(verb);
        layout.addView(view, p);
    }

    /**
     * The normal click: sends the click and opens the ad's landing page.
     */
    void handleClick() {
        // The click is sent before the browser opens, so it is counted even when no app takes the
        // URL.
        ClickTracker.sendClick(adSet, adItem, null, null);
        BrowserLauncher.openBrowser(adSet.context, adItem, adItem.landingUrl, adItem.landingParam);
    }

    int dpToPx(int dp) {
        // Rounds rather than truncates. For example, 10 dp at density 1.5 gives 15 px, and 7 dp at
        // 1.5 gives 11 px (10.5 rounded up).
        return Math.round(dp * adSet.context.getResources().getDisplayMetrics().density);
    }

    /**
     * Stops the marquee, which otherwise reposts itself for ever.
     */
    public void release() {
        // Clears every pending post of this handler, and only the marquee posts to it.
        handler.removeCallbacksAndMessages(null);
    }
}
