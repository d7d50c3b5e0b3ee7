/*
 * Builds a modal dialog that shows one campaign, with every view created in code rather than
 * inflated from a layout. The constructor only stores the campaign, labels, texts, screen size and
 * click listener. onCreate then dims the window and runs initDrawables to derive the theme colors,
 * the density scale and the shared backgrounds. Only after that does it call buildContentView,
 * which reads those fields to size and paint three parts: a header with icon, title, condition and
 * offer label, a scrolling intro and notice section, and a footer button wired to the caller's
 * listener. onStop hands the window's view tree to RecycleUtils.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.RecycleUtils;
import com.igaworks.adpopcorn.cores.adapter.model.Campaign;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.LabelStrings;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Silences deprecation warnings for setBackgroundDrawable and the BitmapDrawable(Bitmap)
 * constructor used to paint the views.
 */
@SuppressWarnings("deprecation")
public class ParticipateDialog extends Dialog {
    /**
     * Used to create every view, open the icon assets, read the density scale and initialise
     * ImageLoader.
     */
    private Context context;
    /**
     * Supplies the icon URL, title, offer text, reward-condition JSON, campaign type and reward
     * item list read by buildContentView.
     */
    private Campaign adItem;
    private View.OnClickListener buttonListener;
    private LabelStrings strings;

    /**
     * Shown in the intro section, where newlines are turned into <br> before HTML parsing.
     */
    private String description = "";
    private int screenWidth;
    private int screenHeight;
    private int extraOffset;
    /**
     * Either 0 or a tenth of the screen height, recomputed on each buildContentView call and
     * subtracted from several heights.
     */
    private int heightReduction;
    /**
     * Kept as a string because the section titles pass it through Color.parseColor.
     */
    private String textColorHex;
    private int themeColor;
    /**
     * Fill of the footer button while it is pressed.
     */
    private int darkThemeColor;
    private int rewardColor;
    private String notice = "";
    /**
     * Stays 0.0 until initDrawables runs, and every scaled size in buildContentView would be 0
     * before that.
     */
    private double scale;
    private GradientDrawable ctaBackground;
    private GradientDrawable headerBackground;
    private GradientDrawable footerBackground;
    private GradientDrawable buttonNormalBackground;
    private GradientDrawable buttonPressedBackground;
    /**
     * Pairs the pressed and normal button backgrounds so the confirm button changes color on
     * touch.
     */
    private StateListDrawable buttonStateDrawable;

    /**
     * Creates no views; themeId goes to the Dialog constructor, and the layout is built later in
     * onCreate from the stored values.
     */
    public ParticipateDialog(
            Context ctx,
            int themeId,
            int width,
            int height,
            Campaign data,
            LabelStrings labels,
            View.OnClickListener listener,
            String desc,
            String noticeText
    ) {
        super(ctx, themeId);
        context = ctx;
        adItem = data;
        description = desc;
        notice = noticeText;
        strings = labels;
        buttonListener = listener;
        screenWidth = width;
        screenHeight = height;

        extraOffset = 0;
        heightReduction = 0;
    }

    /**
     * Returns the RewardCondition string from a JSON object, e.g. {"RewardCondition":"Install"}
     * yields "Install", and returns "" when there is nothing usable.
     */
    private String parseRewardCondition(String rewardRaw) {
        String result = "";
        try {
            // A null or empty input returns "" before any parsing is tried.
            if (rewardRaw == null || rewardRaw.length() <= 0) return result;
            // The literal text "null", in any letter case, is treated the same as no value.
            if (rewardRaw.equalsIgnoreCase("null")) return result;
            JSONObject json = new JSONObject(rewardRaw);
            if (json.has("RewardCondition")) {
                result = json.getString("RewardCondition");
            }
        } catch (Exception e) {
            // Malformed JSON or a non-string value ends up here, and the method still returns "".
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets the colors, scale and backgrounds that buildContentView reads, so it must run first;
     * each color takes the styler value unless that equals the styler's default marker.
     */
    private void initDrawables() {
        if (AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME) {
            themeColor = AdPOPcornStyler.themeStyle.themeColor;
            // Lowers only the red byte by 27, or to 0 when it is below 27, e.g. 0xff4080c0
            // becomes 0xff2580c0 for the pressed state.
            darkThemeColor = themeColor - (Math.min(Color.red(themeColor), 27) << 16);
        } else {
            // With the default theme, fixed normal and pressed fills are used instead of deriving
            // the pressed color.
            themeColor = 0xff7bb833;
            darkThemeColor = 0xff609d19;
        }

        // The reward color fills both the header and the offer label background.
        if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
            rewardColor = AdPOPcornStyler.themeStyle.rewardThemeColor;
        } else {
            rewardColor = 0xfff65d01;
        }

        if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
            // Always the full "#aarrggbb" form, leading zeros kept, that Color.parseColor reads
            // for the section titles.
            textColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
        } else {
            textColorHex = "#ff355b07";
        }

        // Read once here; styleText reads the scale again on every call instead of using this
        // field.
        scale = DensityUtils.getScale(context);

        // Both gradient stops are the same color, so this paints a solid fill; the 5px corner and
        // 2px white stroke are not scaled by density.
        ctaBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {rewardColor, rewardColor}
        );
        ctaBackground.setShape(GradientDrawable.RECTANGLE);
        ctaBackground.setCornerRadius(5f);
        ctaBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        ctaBackground.setStroke(2, Color.parseColor("#ffffff"));

        // Shared corner radius, e.g. 24px when the scale is 2.0.
        int radius = (int) (12 * scale);

        headerBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {rewardColor, rewardColor}
        );
        headerBackground.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded.
        headerBackground.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
        headerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        footerBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {Color.WHITE, Color.WHITE}
        );
        footerBackground.setShape(GradientDrawable.RECTANGLE);
        // The mirror of the header: only the bottom corners are rounded, so header, white scroll
        // area and footer read as one card.
        footerBackground.setCornerRadii(new float[] {0, 0, 0, 0, radius, radius, radius, radius});
        footerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        buttonNormalBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {themeColor, themeColor}
        );
        buttonNormalBackground.setShape(GradientDrawable.RECTANGLE);
        buttonNormalBackground.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
        buttonNormalBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        buttonPressedBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {darkThemeColor, darkThemeColor}
        );
        buttonPressedBackground.setShape(GradientDrawable.RECTANGLE);
        buttonPressedBackground.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
        buttonPressedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        buttonStateDrawable = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first entry that
        // matches; the empty state set matches anything and must come last.
        buttonStateDrawable.addState(new int[] {android.R.attr.state_pressed}, buttonPressedBackground);
        buttonStateDrawable.addState(new int[] {}, buttonNormalBackground);
    }

    /**
     * Applies text, density-scaled size, color, typeface and single-line ellipsizing in one call
     * so the header, titles and buttons are styled the same way.
     */
    private void styleText(
            TextView tv,
            String text,
            int sizePx,
            int maxWidth,
            int color,
            Typeface typeface,
            int style,
            boolean singleLine,
            TextUtils.TruncateAt truncateAt,
            boolean fakeBold
    ) {
        tv.setText(text);
        // sizePx is multiplied by the scale and truncated, e.g. 32 at scale 1.5 becomes 48px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (sizePx * DensityUtils.getScale(context)));
        // A maxWidth of 0 means no width cap; every call in this class passes 0.
        if (maxWidth != 0) tv.setMaxWidth(maxWidth);
        tv.setTextColor(color);
        if (typeface == null) {
            // A null typeface falls back to Typeface.DEFAULT, keeping the requested style.
            tv.setTypeface(Typeface.DEFAULT, style);
        } else {
            tv.setTypeface(typeface, style);
        }
        tv.setSingleLine(singleLine);
        tv.setEllipsize(truncateAt);
        // ORs the flag into the existing paint flags so the others are kept.
        if (fakeBold) tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    }

    /**
     * Builds the whole view tree from adItem and the fields set by initDrawables, applying
     * heightReduction to the header, thumbnail, offer label and scroll area so the dialog fits
     * short screens.
     */
    private View buildContentView() {
        String iconUrl = adItem.getIconUrl();
        String rewardDesc = adItem.getTitle();
        String offerBtnText = adItem.getRewardText();
        String rewardCondition = parseRewardCondition(adItem.getDialogConstructor());
        int campaignType = adItem.getCampaignType();
        // A null reward list counts as 0 items, which takes the prefixed offer-text branch below.
        int rewardItemCount = adItem.getRewardItems() != null ? adItem.getRewardItems().size() : 0;

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.setGravity(Gravity.CENTER);

        // Shrink the layout on short screens.
        heightReduction = 0;
        // The threshold is 654 times the scale, e.g. 981px at scale 1.5; a 900px screen gets a
        // reduction of 90, while a 1000px screen gets none.
        if (screenHeight < (int) (327 * 2 * scale)) {
            heightReduction = (int) (screenHeight * 0.1);
        }

        FrameLayout contentFrame = new FrameLayout(context);
        contentFrame.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (487 * 2 * scale), LayoutParams.WRAP_CONTENT));

        LinearLayout contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                (int) (487 * 2 * scale), LayoutParams.WRAP_CONTENT);
        contentLayout.setPadding(0, 0, 0, (int) (15 * scale));
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);

        FrameLayout imageContainer = new FrameLayout(context);
        // Height here is 190 times the scale minus half the reduction, e.g. 285 - 45 = 240px at
        // scale 1.5 with a 90px reduction.
        imageContainer.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (487 * 2 * scale), (int) (190 * scale) - heightReduction / 2));

        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (487 * 2 * scale), (int) (190 * scale) - heightReduction / 2));
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        // Weight 1 makes the spacer take the gap between the 190-unit header and the 176-unit
        // coloured block, about 14 times the scale; both subtract the same half reduction, so the
        // gap stays the same and leaves room above the card.
        View spacer = new View(context);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout headerInnerLayout = new LinearLayout(context);
        headerInnerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (480 * 2 * scale), (int) (176 * scale) - heightReduction / 2));
        headerInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerInnerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerInnerLayout.setPadding(
                (int) (24 * scale), (int) (24 * scale), (int) (24 * scale), (int) (24 * scale));
        headerInnerLayout.setBackgroundDrawable(headerBackground);
        headerLayout.addView(spacer);
        headerLayout.addView(headerInnerLayout);

        FrameLayout thumbnailContainer = new FrameLayout(context);
        // The square thumbnail shrinks by half the reduction, e.g. 192 - 45 = 147px at scale 1.5
        // with a 90px reduction.
        LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(
                (int) (64 * 2 * scale) - heightReduction / 2,
                (int) (64 * 2 * scale) - heightReduction / 2);
        thumbParams.rightMargin = (int) (14 * scale);
        thumbnailContainer.setLayoutParams(thumbParams);
        headerInnerLayout.addView(thumbnailContainer);

        ImageView thumbnailImage = new ImageView(context);
        thumbnailImage.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (64 * 2 * scale) - heightReduction / 2,
                (int) (64 * 2 * scale) - heightReduction / 2));
        thumbnailContainer.addView(thumbnailImage);

        ImageView videoIcon = new ImageView(context);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                (int) (37 * 2 * scale), (int) (37 * 2 * scale));
        videoParams.gravity = Gravity.CENTER;
        videoIcon.setLayoutParams(videoParams);
        thumbnailContainer.addView(videoIcon);

        LinearLayout rewardInfoLayout = new LinearLayout(context);
        // Zero width with weight 1 lets this column take whatever row width the thumbnail and its
        // margin leave.
        rewardInfoLayout.setLayoutParams(new LinearLayout.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1));
        rewardInfoLayout.setOrientation(LinearLayout.VERTICAL);
        rewardInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerInnerLayout.addView(rewardInfoLayout);

        TextView rewardDescView = new TextView(context);
        LinearLayout.LayoutParams rewardDescParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin above the title drops from 14 to 5 times the scale when the layout is
        // reduced.
        if (heightReduction == 0) {
            rewardDescParams.topMargin = (int) (14 * scale);
        } else {
            rewardDescParams.topMargin = (int) (5 * scale);
        }
        rewardDescView.setLayoutParams(rewardDescParams);
        rewardDescView.setTextScaleX(0.9f);
        rewardDescView.setSingleLine();
        rewardInfoLayout.addView(rewardDescView);

        LinearLayout bottomRow = new LinearLayout(context);
        // Zero height with weight 1 makes this row fill the height left below the title, so the
        // condition text sits under it and the button at the bottom right.
        bottomRow.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1));
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        rewardInfoLayout.addView(bottomRow);

        TextView rewardConditionView = new TextView(context);
        LinearLayout.LayoutParams condParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1);
        condParams.gravity = Gravity.LEFT | Gravity.TOP;
        rewardConditionView.setLayoutParams(condParams);
        rewardConditionView.setSingleLine();
        rewardConditionView.setTextScaleX(0.9f);
        bottomRow.addView(rewardConditionView);

        TextView offerBtnView = new TextView(context);
        LinearLayout.LayoutParams offerBtnParams = new LinearLayout.LayoutParams(
                (int) (71 * 2 * scale), (int) (32 * 2 * scale) - heightReduction / 4);
        offerBtnParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        offerBtnView.setLayoutParams(offerBtnParams);
        offerBtnView.setSingleLine();
        offerBtnView.setGravity(Gravity.CENTER);
        offerBtnView.setBackgroundDrawable(ctaBackground);
        bottomRow.addView(offerBtnView);

        // The play icon is shown centred over the thumbnail only when the campaign type equals 16;
        // otherwise it is GONE and takes no space.
        if (campaignType == 16) {
            videoIcon.setVisibility(View.VISIBLE);
            videoIcon.setImageBitmap(loadPlayIcon());
        } else {
            videoIcon.setVisibility(View.GONE);
        }

        ImageView closeBtnView = new ImageView(context);
        FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(
                (int) (28 * 2 * scale), (int) (28 * 2 * scale));
        closeBtnParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeBtnView.setLayoutParams(closeBtnParams);
        // The close icon is a bitmap from the app assets; the listener receives this dialog.
        closeBtnView.setBackgroundDrawable(new BitmapDrawable(loadCloseIcon()));
        closeBtnView.setOnClickListener(
                new ParticipateDialogCloseListener(this));

        styleText(rewardDescView,
                rewardDesc,
                32, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.END, true);
        styleText(rewardConditionView,
                rewardCondition,
                24, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.END, false);

        // Unless there is exactly one reward entry, the offer text gets the label prefix.
        boolean singleReward = (rewardItemCount == 1);
        // A reward count of 0 or 2 and more puts strings.rewardPrefix directly in front of the
        // offer text, with no separator added.
        if (!singleReward) {
            styleText(offerBtnView,
                    strings.rewardPrefix + offerBtnText,
                    26, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.END, true);
        } else {
            styleText(offerBtnView,
                    offerBtnText,
                    26, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.END, true);
        }

        // ImageLoader is initialised with this context before each load; the icon then arrives
        // asynchronously into the thumbnail view.
        ImageLoader.init(context);
        ImageLoader.loadImage(iconUrl, thumbnailImage, false);

        ScrollView infoScrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                (int) (480 * 2 * scale), (int) (156 * 2 * scale) - heightReduction);
        // The negative left margin shifts the 960-unit-wide body left against the 974-unit header,
        // and the footer uses the same offset so the two stay aligned.
        scrollParams.leftMargin = -(int) (7 * scale);
        infoScrollView.setLayoutParams(scrollParams);
        infoScrollView.setBackgroundColor(0xffffffff);

        LinearLayout infoContainer = new LinearLayout(context);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        infoContainer.setLayoutParams(infoParams);
        infoContainer.setVerticalScrollBarEnabled(true);
        infoScrollView.addView(infoContainer);

        TextView introTitle = new TextView(context);
        styleText(introTitle,
                strings.introTitleText,
                12 * 2,
                0, Color.parseColor(textColorHex), null, 0, true, TextUtils.TruncateAt.END, true);
        LinearLayout.LayoutParams introTitleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        introTitleParams.leftMargin = (int) (24 * scale);
        introTitleParams.rightMargin = (int) (24 * scale);
        if (heightReduction == 0) {
            introTitleParams.topMargin = (int) (20 * scale);
            introTitleParams.bottomMargin = (int) (12 * scale);
        } else {
            introTitleParams.topMargin = (int) (10 * scale);
            introTitleParams.bottomMargin = (int) (6 * scale);
        }
        introTitle.setLayoutParams(introTitleParams);
        infoContainer.addView(introTitle);

        TextView introDesc = new TextView(context);
        // Newlines become <br> because HTML parsing would otherwise collapse them, e.g. "A\nB"
        // shows on two lines.
        introDesc.setText(Html.fromHtml(description.replaceAll("\n", "<br>")));
        LinearLayout.LayoutParams introDescParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        introDescParams.leftMargin = (int) (24 * scale);
        introDescParams.rightMargin = (int) (24 * scale);
        if (heightReduction == 0) {
            introDescParams.bottomMargin = (int) (20 * scale);
        } else {
            introDescParams.bottomMargin = (int) (10 * scale);
        }
        introDesc.setLayoutParams(introDescParams);
        introDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (11 * 2 * scale));
        introDesc.setTextColor(Color.parseColor("#222c23"));
        infoContainer.addView(introDesc);

        // A dark 1px line followed by a white 1px line separate the intro section from the notice
        // section.
        ImageView divider1Top = new ImageView(context);
        divider1Top.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        divider1Top.setBackgroundColor(Color.parseColor("#3e3f3d"));
        infoContainer.addView(divider1Top);

        ImageView divider1Bottom = new ImageView(context);
        divider1Bottom.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        divider1Bottom.setBackgroundColor(Color.parseColor("#ffffff"));
        infoContainer.addView(divider1Bottom);

        TextView noticeTitle = new TextView(context);
        styleText(noticeTitle,
                strings.noticeTitleText,
                12 * 2, 0, Color.parseColor(textColorHex), null, 0, true, TextUtils.TruncateAt.END, true);
        LinearLayout.LayoutParams noticeTitleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noticeTitleParams.leftMargin = (int) (24 * scale);
        noticeTitleParams.rightMargin = (int) (24 * scale);
        // Unlike the intro title, these margins do not shrink when heightReduction is set.
        noticeTitleParams.topMargin = (int) (20 * scale);
        noticeTitleParams.bottomMargin = (int) (12 * scale);
        noticeTitle.setLayoutParams(noticeTitleParams);
        infoContainer.addView(noticeTitle);

        TextView noticeDesc = new TextView(context);
        // The notice text goes through the same newline-to-<br> conversion as the description.
        noticeDesc.setText(Html.fromHtml(notice.replaceAll("\n", "<br>")));
        LinearLayout.LayoutParams noticeDescParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noticeDescParams.leftMargin = (int) (24 * scale);
        noticeDescParams.rightMargin = (int) (24 * scale);
        noticeDesc.setLayoutParams(noticeDescParams);
        noticeDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (11 * 2 * scale));
        noticeDesc.setTextColor(Color.parseColor("#222c23"));
        infoContainer.addView(noticeDesc);

        LinearLayout bottomPanelLayout = new LinearLayout(context);
        LinearLayout.LayoutParams bottomPanelParams = new LinearLayout.LayoutParams(
                (int) (480 * 2 * scale), LayoutParams.WRAP_CONTENT);
        bottomPanelParams.leftMargin = -(int) (7 * scale);
        bottomPanelLayout.setLayoutParams(bottomPanelParams);
        bottomPanelLayout.setBackgroundDrawable(footerBackground);
        // Right gravity puts the single confirm button at the footer's right edge.
        bottomPanelLayout.setGravity(Gravity.RIGHT);

        TextView confirmBtnView = new TextView(context);
        confirmBtnView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams confirmBtnParams = new LinearLayout.LayoutParams(
                (int) (145 * 2 * scale), (int) (45 * 2 * scale));
        confirmBtnParams.gravity = Gravity.CENTER;
        confirmBtnParams.topMargin = (int) (12 * 2 * scale);
        confirmBtnParams.bottomMargin = (int) (12 * 2 * scale);
        confirmBtnParams.rightMargin = (int) (12 * 2 * scale);
        confirmBtnView.setLayoutParams(confirmBtnParams);
        styleText(confirmBtnView,
                strings.participateButtonText,
                19 * 2, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.END, true);
        // The state list swaps to the darker fill while the button is pressed.
        confirmBtnView.setBackgroundDrawable(buttonStateDrawable);
        // The caller's listener runs on tap; this class does not dismiss the dialog itself at this
        // point.
        confirmBtnView.setOnClickListener(buttonListener);
        bottomPanelLayout.addView(confirmBtnView);

        // Header, scrolling body and footer stack vertically in this order to form the card.
        contentLayout.addView((headerLayout));
        contentLayout.addView(infoScrollView);
        contentLayout.addView(bottomPanelLayout);
        contentFrame.addView((contentLayout));
        // The close button is added after the content, so the FrameLayout draws it on top, at the
        // top-right corner over the spacer gap.
        contentFrame.addView((closeBtnView));

        rootLayout.addView((contentFrame));
        return rootLayout;
    }

    /**
     * Returns the decoded close icon, or null if the asset cannot be opened or decoded.
     */
    private Bitmap loadCloseIcon() {
        Bitmap bmp = null;
        try {
            InputStream is = context.getResources().getAssets().open("igaworks/res/btn_close.png");
            bmp = BitmapFactory.decodeStream(is);
            if (is != null) is.close();
        } catch (Exception e) {
            bmp = null;
        }
        return bmp;
    }

    /**
     * Same loading path as loadCloseIcon, for the play overlay shown on one campaign type.
     */
    private Bitmap loadPlayIcon() {
        Bitmap bmp = null;
        try {
            InputStream is = context.getResources().getAssets().open("igaworks/res/ic_play.png");
            bmp = BitmapFactory.decodeStream(is);
            if (is != null) is.close();
        } catch (Exception e) {
            bmp = null;
        }
        return bmp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new LayoutParams replaces the window's attributes, keeping only the dim flag and a
        // half-strength dim behind the dialog.
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        getWindow().setAttributes(windowParams);
        // initDrawables must run before buildContentView, because the scale, colors and
        // backgrounds it sets are read there.
        initDrawables();
        setContentView(buildContentView());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the dialog stops, the whole window view tree, built in code, is passed to
        // RecycleUtils.recursiveRecycle.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }
}
