/*
 * Modal dialog that shows one campaign's offer and hands the participate click back to the caller.
 * The constructor only stores data; onCreate dims the window, calls applyTheme to resolve colors,
 * screen density and shared background drawables into fields, then calls buildLayout, which reads
 * those fields to assemble the whole view tree in code. The tree is a colored header with icon,
 * title, reward condition and reward badge, a scrolling white body with two HTML text sections,
 * and a footer holding the participate button. A close icon dismisses the dialog, and onStop
 * passes the decor view to RecycleUtils.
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
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.adapter.model.Campaign;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.RecycleUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class ParticipateSimpleDialog extends Dialog {
	private Context context;
	private View.OnClickListener buttonClickListener;	
	private Campaign offerData;
	private LabelStrings strings;
	/**
	 * dialogWidth and dialogHeight are pixel sizes from the caller; the two paddings and
	 * imageInset are recomputed from them and density each time buildLayout runs.
	 */
	private int dialogWidth, dialogHeight, horizontalPadding, imageInset, verticalPadding;

	/**
	 * Raw text for the two body sections, rendered as HTML by buildLayout.
	 */
	private String description = "";
	private String extraDescription = "";
	/**
	 * Pixels per dp, set by applyTheme; it stays 0 until then, which would make every dp-based
	 * size in buildLayout zero.
	 */
	private double density;
	/**
	 * Built by applyTheme and reused by buildLayout: the header background rounds only the top
	 * corners, the footer only the bottom ones, and buttonSelector switches between the normal and
	 * pressed button drawables.
	 */
	private GradientDrawable buttonBackground, headerBackground, footerBackground,
	normalButtonBackground, pressedButtonBackground;
	private StateListDrawable buttonSelector;
	/**
	 * rewardColor fills the header and reward badge, themeColor and themeColorDark the participate
	 * button; textColor is kept as a "#aarrggbb" string because it is read back through
	 * Color.parseColor.
	 */
	private int rewardColor, themeColor, themeColorDark;
	private String textColor;

	/**
	 * Only stores the arguments; nothing is measured or built until onCreate. Both paddings start
	 * at 0 and are overwritten by buildLayout.
	 */
	public ParticipateSimpleDialog(Context context, int theme,
			int dialogWidth, int dialogHeight, Campaign offerData,
			LabelStrings strings, View.OnClickListener buttonClickListener, String description, String extraDescription) {
		super(context, theme);
		this.context = context;
		this.offerData = offerData;
		this.description = description;
		this.extraDescription = extraDescription;
		this.strings = strings;
		this.buttonClickListener = buttonClickListener;
		this.dialogWidth = dialogWidth;
		this.dialogHeight = dialogHeight;
		this.horizontalPadding = 0;
		this.verticalPadding = 0;
	}


	/**
	 * Returns the "RewardCondition" string from JSON object text, e.g. {"RewardCondition":"Install
	 * and open"} gives "Install and open". Null, empty, the literal "null" in any letter case, an
	 * object without that key and text that fails to parse all give "", the last after printing
	 * the stack trace.
	 */
	private String parseRewardCondition(String rewardConditionValues) {
		String resultCondition = "";		
		try {
			if(rewardConditionValues != null && rewardConditionValues.length() > 0) {
				if(rewardConditionValues.equalsIgnoreCase("null")) {
					resultCondition = "";
				} else {
					JSONObject jsonObject = new JSONObject(rewardConditionValues);
					if(jsonObject.has("RewardCondition")) {
						resultCondition = jsonObject.getString("RewardCondition");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCondition;
	}

	/**
	 * For each color, uses the AdPOPcornStyler.themeStyle value unless it equals that style's
	 * default marker, in which case a fixed fallback is used, then builds the drawables
	 * buildLayout needs. Must run before buildLayout, since it also sets density.
	 */
	private void applyTheme() {
		if(AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME) {
			themeColor =  AdPOPcornStyler.themeStyle.themeColor;
			// Lowers the red channel by 0x20 for the pressed state, e.g. 0xFF4080C0 becomes
			// 0xFF2080C0. A red below 0x20 goes to 0 rather than borrowing from alpha.
			themeColorDark = themeColor - (Math.min(Color.red(themeColor), 0x20) << 16);
		} else {
			themeColor = -8669133;
			themeColorDark = -10445543;
		}

		if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			rewardColor = AdPOPcornStyler.themeStyle.rewardThemeColor;
		} else {
			rewardColor = -631551;
		}

		if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			// Formats the custom color as eight hex digits including alpha so Color.parseColor can
			// read it back, e.g. 0xff112233 becomes "#ff112233".
			textColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
		} else {
			textColor = "#ff355b07";
		}

		this.density = DensityUtils.getScale(context);

		this.buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				rewardColor, rewardColor });
		this.buttonBackground.setShape(GradientDrawable.RECTANGLE);
		this.buttonBackground.setCornerRadius(5f);
		this.buttonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The white 2 px stroke outlines the reward badge, which has the same fill color as the
		// header behind it.
		this.buttonBackground.setStroke(2, Color.parseColor("#ffffff"));

		// Corner radius of 12 dp in pixels, e.g. 24 at density 2.0. The radii arrays below are x/y
		// pairs for top-left, top-right, bottom-right and bottom-left, so the header's first four
		// values round its top corners and the footer's last four its bottom corners.
		int radius = (int) (12 * this.density);
		this.headerBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				rewardColor, rewardColor });
		this.headerBackground.setShape(GradientDrawable.RECTANGLE);
		this.headerBackground.setCornerRadii(new float[] { radius,
				radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F });
		this.headerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		this.footerBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				Color.WHITE, Color.WHITE });
		this.footerBackground.setShape(GradientDrawable.RECTANGLE);
		this.footerBackground.setCornerRadii(new float[] { 0.f, 0.f, 0.f,
				0.f, radius, radius, radius, radius });
		this.footerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		this.normalButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				themeColor, themeColor });        
		this.normalButtonBackground.setShape(GradientDrawable.RECTANGLE);
		this.normalButtonBackground.setCornerRadii(new float[] { radius,
				radius, radius, radius, radius, radius,
				radius, radius });
		this.normalButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		this.pressedButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				themeColorDark, themeColorDark });
		this.pressedButtonBackground.setShape(GradientDrawable.RECTANGLE);
		this.pressedButtonBackground.setCornerRadii(new float[] { radius,
				radius, radius, radius, radius, radius,
				radius, radius });
		this.pressedButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// The pressed entry must be added before the empty state set, because StateListDrawable
		// uses the first entry that matches and the empty set matches every state.
		this.buttonSelector = new StateListDrawable();
		this.buttonSelector.addState(new int[] { android.R.attr.state_pressed }, pressedButtonBackground);
		this.buttonSelector.addState(new int[] {}, normalButtonBackground);
	}

	/**
	 * size is in dp and becomes pixels, e.g. 32 at density 1.5 gives 48 px.
	 * maxWidth 0 leaves the width unlimited, and a null typeface means the default one.
	 */
	private void styleText(TextView view, String text, int size, int maxWidth,
			int textColor, Typeface typeface, int style,
			boolean singleLine, TextUtils.TruncateAt ellipsize, boolean isBold) {
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size * DensityUtils.getScale(context)));

		if(maxWidth != 0) {
			view.setMaxWidth(maxWidth);
		}

		view.setTextColor(textColor);

		if(typeface == null) {
			view.setTypeface(Typeface.DEFAULT, style);
		} else {
			view.setTypeface(typeface, style);
		}

		view.setSingleLine(singleLine);
		view.setEllipsize(ellipsize);

		if(isBold) {
			// The fake-bold flag is only ever added, so a later call with isBold false on the same
			// view does not clear it.
			view.setPaintFlags(view.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}

	/**
	 * Builds the view tree from offerData, the label strings and the fields applyTheme set, and
	 * returns its root; it also overwrites horizontalPadding, verticalPadding and imageInset.
	 * Sizes are a dp value times density, minus a padding where the dialog is small.
	 */
	private View buildLayout() {
		String iconUrl = this.offerData.getIconUrl();
		String title = this.offerData.getTitle();
		String reward = this.offerData.getRewardText();
		String rewardCondition;
		int campaignType;		
		boolean isDynamic;

		rewardCondition = parseRewardCondition(this.offerData.getDialogConstructor());
		campaignType = this.offerData.getCampaignType();

		// Exactly one reward item means a fixed reward; a null list or any other count, including
		// zero, is dynamic and later gets strings.rewardPrefix in front of the reward text.
		if(this.offerData.getRewardItems() != null && this.offerData.getRewardItems().size() == 1) {
			isDynamic = false;
		} else {
			isDynamic = true;
		}

		// Below 654 dp of width the layout loses 10% of dialogWidth and the icon a quarter of
		// that, e.g. density 1.5 and width 720 px: 720 < 981, so horizontalPadding is 72 and
		// imageInset 18, and the content column becomes 960 − 72 = 888 px wide.
		if(dialogWidth < (int) (654 * density)) {
			horizontalPadding = (int) (dialogWidth * 0.1);
			imageInset = horizontalPadding / 4;
		} else {
			horizontalPadding = 0;
			imageInset = 0;
		}

		// Below 1024 dp of height 5% is taken off, e.g. density 2.0 and height 1920 px: 1920 <
		// 2048, so verticalPadding is 96, subtracted from the scroll area (1420 − 96 = 1324 px)
		// and added to the column's bottom padding.
		if(dialogHeight < (int) (1024 * density)) {
			verticalPadding = (int) (dialogHeight * 0.05);
		} else {
			verticalPadding = 0;
		}

		LinearLayout dialogContainer = new LinearLayout(context);
		dialogContainer.setOrientation(LinearLayout.VERTICAL);
		dialogContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogContainer.setGravity(Gravity.CENTER);

		FrameLayout baseLayout = new FrameLayout(context);
		// The frame is 18 dp wider than the 640 dp content column, which sits 7 dp in from its
		// left edge; the close button is anchored to the frame's top-right corner, not the
		// column's.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (658 * density) - horizontalPadding, LinearLayout.LayoutParams.WRAP_CONTENT);
		baseLayout.setLayoutParams(params);

		LinearLayout container = new LinearLayout(context);
		FrameLayout.LayoutParams paramsCont = new FrameLayout.LayoutParams((int) (640 * density) - horizontalPadding, FrameLayout.LayoutParams.WRAP_CONTENT);
		// From API 11 the 7 dp left offset is a layout margin, on older versions left padding
		// instead; either way 15 dp plus verticalPadding is kept below the footer.
		if(Build.VERSION.SDK_INT >= 11) {
			paramsCont.leftMargin = (int) (7 * density);
			container.setPadding(0, 0, 0, (int) (15 * density) + verticalPadding);
		} else {
			container.setPadding((int) (7 * density), 0, 0, (int) (15 * density) + verticalPadding);
		}
		container.setLayoutParams(paramsCont);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);

		LinearLayout header = new LinearLayout(context);
		// The 190 dp header holds a weight-1 spacer above the 170 dp colored box, so the spacer
		// takes the remaining 20 dp as transparent space at the top.
		header.setLayoutParams(new LinearLayout.LayoutParams((int) (640 * density) - horizontalPadding, (int) (190 * density)));
		header.setOrientation(LinearLayout.VERTICAL);

		View spacing = new View(context);
		spacing.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

		LinearLayout headerContainer = new LinearLayout(context);
		headerContainer.setLayoutParams(new LinearLayout.LayoutParams((int) (640 * density) - horizontalPadding, (int) (170 * density)));
		headerContainer.setOrientation(LinearLayout.HORIZONTAL);
		headerContainer.setGravity(Gravity.CENTER_VERTICAL);
		headerContainer.setPadding((int) (24 * density), (int) (24 * density), (int) (24 * density), (int) (24 * density));
		headerContainer.setBackgroundDrawable(headerBackground);

		header.addView(spacing);
		header.addView(headerContainer);

		FrameLayout imageContainer = new FrameLayout(context);
		// Icon box and image are both 128 dp minus imageInset square; the 74 dp play icon is
		// centered over the image in the same FrameLayout.
		LinearLayout.LayoutParams paramsImgCont = new LinearLayout.LayoutParams((int) (128 * density) - this.imageInset, (int) (128 * density) - this.imageInset);
		paramsImgCont.rightMargin = (int) (14 * density);
		imageContainer.setLayoutParams(paramsImgCont);

		ImageView largeImageView = new ImageView(context);
		largeImageView.setLayoutParams(new FrameLayout.LayoutParams((int) (128 * density) - this.imageInset, (int) (128 * density) - this.imageInset));
		imageContainer.addView(largeImageView);

		ImageView playButtonImage = new ImageView(context);
		FrameLayout.LayoutParams paramsImg = new FrameLayout.LayoutParams((int) (74 * density), (int) (74 * density));
		paramsImg.gravity = Gravity.CENTER;
		playButtonImage.setLayoutParams(paramsImg);
		imageContainer.addView(playButtonImage);

		headerContainer.addView(imageContainer);

		LinearLayout horizontalLayout = new LinearLayout(context);
		// Zero width with weight 1 gives this text column all header width left after the icon box
		// and its 14 dp margin.
		horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
		horizontalLayout.setOrientation(LinearLayout.VERTICAL);
		horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView inset = new TextView(context);
		inset.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		inset.setTextScaleX(0.9f);
		inset.setSingleLine();

		LinearLayout nestedContainer = new LinearLayout(context);
		// Zero height with weight 1 gives this row all column height under the title; inside it
		// the subtitle's weight pushes the fixed 142×64 dp badge to the right end, and its BOTTOM
		// gravity drops it to the row's bottom.
		nestedContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		nestedContainer.setOrientation(LinearLayout.HORIZONTAL);

		TextView subtitleText = new TextView(context);
		LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		paramsText.gravity = Gravity.TOP | Gravity.LEFT;
		subtitleText.setLayoutParams(paramsText);
		subtitleText.setSingleLine();
		subtitleText.setTextScaleX(0.9f);

		nestedContainer.addView(subtitleText);

		TextView actionInset = new TextView(context);
		paramsText = new LinearLayout.LayoutParams((int) (142 * density), (int) (64 * density));
		paramsText.leftMargin = (int) (5 * density);
		paramsText.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		actionInset.setLayoutParams(paramsText);
		actionInset.setSingleLine();
		actionInset.setGravity(Gravity.CENTER);
		actionInset.setBackgroundDrawable(buttonBackground);

		nestedContainer.addView(actionInset);

		horizontalLayout.addView(inset);
		horizontalLayout.addView(nestedContainer);

		headerContainer.addView(horizontalLayout);

		ImageView closeButton = new ImageView(context);
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams((int) (56 * density), (int) (56 * density));
		closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
		closeButton.setLayoutParams(closeParams);
		closeButton.setBackgroundDrawable(new BitmapDrawable(this.loadCloseIcon()));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ParticipateSimpleDialog.this.dismiss();
			}
		});

		// Only campaign type 16 shows the play icon over the image; for any other type it is GONE
		// and takes no space.
		if(campaignType == 16) {
			playButtonImage.setVisibility(View.VISIBLE);
			playButtonImage.setImageBitmap(this.loadPlayIcon());
		} else {
			playButtonImage.setVisibility(View.GONE);
		}

		styleText(inset, title, 32, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.END, true);
		styleText(subtitleText, rewardCondition, 24, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.MARQUEE, false);
		// MARQUEE ellipsizing scrolls the text only while the view is selected, so the subtitle is
		// selected here to keep a long condition moving.
		subtitleText.setSelected(true);

		// In the dynamic case the badge shows strings.rewardPrefix followed by the reward text;
		// otherwise the reward text alone.
		if(isDynamic) {
			reward = strings.rewardPrefix + reward;
			styleText(actionInset, reward, 26, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.END, true);
		} else {
			styleText(actionInset, reward, 26, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.END, true);
		}

		ImageLoader.init(context);
		ImageLoader.loadImage(iconUrl, largeImageView, false);

		ScrollView descriptionContainer = new ScrollView(context);
		// The scrolling body is 710 dp tall minus verticalPadding, so on short screens only the
		// body shrinks while the header keeps its 190 dp.
		descriptionContainer.setLayoutParams(new LinearLayout.LayoutParams((int) (640 * density) - horizontalPadding, (int) (710 * density) - verticalPadding));
		descriptionContainer.setBackgroundColor(Color.WHITE);

		LinearLayout descriptionOuter = new LinearLayout(context);
		LinearLayout.LayoutParams outerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		descriptionOuter.setOrientation(LinearLayout.VERTICAL);
		descriptionOuter.setLayoutParams(outerParams);
		descriptionOuter.setVerticalScrollBarEnabled(true);

		TextView descriptionTitle = new TextView(context);
		styleText(descriptionTitle, strings.introTitleText, 24, 0, Color.parseColor(textColor), null, 0, true, TextUtils.TruncateAt.END, true);
		paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsText.leftMargin = (int) (24 * density);
		paramsText.rightMargin = (int) (24 * density);
		paramsText.topMargin = (int) (20 * density);
		paramsText.bottomMargin = (int) (12 * density);
		descriptionTitle.setLayoutParams(paramsText);

		descriptionOuter.addView(descriptionTitle);

		TextView descriptionBox = new TextView(context);
		// Newlines become <br> before Html.fromHtml, since HTML parsing treats a raw newline as
		// plain whitespace; any markup in description is rendered too.
		descriptionBox.setText(Html.fromHtml(description.replaceAll("\n", "<br>")));
		paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsText.leftMargin = (int) (24 * density);
		paramsText.rightMargin = (int) (24 * density);
		paramsText.bottomMargin = (int) (20 * density);
		descriptionBox.setLayoutParams(paramsText);
		descriptionBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22 * density));
		descriptionBox.setTextColor(Color.parseColor("#222c23"));

		descriptionOuter.addView(descriptionBox);

		// A dark 1 px line followed by a white 1 px line separates the introduction section from
		// the notice section.
		ImageView descriptionBorderTop = new ImageView(context);
		descriptionBorderTop.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		descriptionBorderTop.setBackgroundColor(Color.parseColor("#3e3f3d"));

		descriptionOuter.addView(descriptionBorderTop);

		ImageView descriptionBorderBot = new ImageView(context);
		descriptionBorderBot.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		descriptionBorderBot.setBackgroundColor(Color.parseColor("#ffffff"));

		descriptionOuter.addView(descriptionBorderBot);

		TextView tipsInset = new TextView(context);
		styleText(tipsInset, strings.noticeTitleText, 24, 0, Color.parseColor(textColor), null, 0, true, TextUtils.TruncateAt.END, true);
		paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsText.leftMargin = (int) (24 * density);
		paramsText.rightMargin = (int) (24 * density);
		paramsText.topMargin = (int) (20 * density);
		paramsText.bottomMargin = (int) (12 * density);
		tipsInset.setLayoutParams(paramsText);

		descriptionOuter.addView(tipsInset);

		TextView tipsBox = new TextView(context);
		// Same newline handling for the second section, which has no bottom margin.
		tipsBox.setText(Html.fromHtml(extraDescription.replaceAll("\n", "<br>")));
		paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsText.leftMargin = (int) (24 * density);
		paramsText.rightMargin = (int) (24 * density);
		tipsBox.setLayoutParams(paramsText);
		tipsBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22 * density));
		tipsBox.setTextColor(Color.parseColor("#222c23"));

		descriptionOuter.addView(tipsBox);

		descriptionContainer.addView(descriptionOuter);

		// The variable is reused for the footer; the header column it held is already attached to
		// headerContainer.
		horizontalLayout = new LinearLayout(context);
		horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (640 * density) - horizontalPadding, LinearLayout.LayoutParams.WRAP_CONTENT));

		horizontalLayout.setBackgroundDrawable(footerBackground);
		horizontalLayout.setGravity(Gravity.CENTER);

		TextView floatingActionButton = new TextView(context);
		floatingActionButton.setGravity(Gravity.CENTER);
		// The participate button is 290 dp wide minus horizontalPadding and 90 dp tall, with 24 dp
		// of margin above and below.
		params = new LinearLayout.LayoutParams((int) (290 * density) - horizontalPadding, (int) (90 * density));
		params.gravity = Gravity.CENTER;
		params.topMargin = (int) (24 * density);
		params.bottomMargin = (int) (24 * density);
		floatingActionButton.setLayoutParams(params);
		styleText(floatingActionButton, strings.participateButtonText, 38, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.END, true);
		floatingActionButton.setBackgroundDrawable(buttonSelector);
		// The click goes straight to the caller's listener; this dialog does not dismiss itself on
		// that click.
		floatingActionButton.setOnClickListener(buttonClickListener);

		horizontalLayout.addView(floatingActionButton);

		// The order of these addView calls sets the top-to-bottom order: header, scrolling body,
		// footer.
		container.addView(header);
		container.addView(descriptionContainer);
		container.addView(horizontalLayout);

		baseLayout.addView(container);
		// Added after the column, so the close button is drawn over the header's top-right corner.
		baseLayout.addView(closeButton);

		dialogContainer.addView(baseLayout);

		return dialogContainer;
	}

	/**
	 * Decodes the close icon from the app's assets; returns null when the asset cannot be opened
	 * or decoded.
	 */
	private Bitmap loadCloseIcon() {
		Bitmap bitmap = null;

		try {
			InputStream inputStream = context
					.getResources()
					.getAssets()
					.open("igaworks/res/btn_close.png");
			bitmap = BitmapFactory.decodeStream(inputStream);

			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception e) {
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Same as loadCloseIcon but for the play icon, returning null on any failure.
	 */
	private Bitmap loadPlayIcon() {
		Bitmap bitmap = null;

		try {
			InputStream inputStream = context
					.getResources()
					.getAssets()
					.open("igaworks/res/ic_play.png");
			bitmap = BitmapFactory.decodeStream(inputStream);

			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception e) {
			bitmap = null;
		}

		return bitmap;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dims whatever lies behind the dialog to half strength.
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		windowParams.dimAmount = 0.500f;
		getWindow().setAttributes(windowParams); 
		// applyTheme must come first, because buildLayout reads the density, colors and drawables
		// it sets.
		applyTheme();

		setContentView(buildLayout());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each time the dialog stops, its whole view tree is handed to
		// RecycleUtils.recursiveRecycle.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	}
}
