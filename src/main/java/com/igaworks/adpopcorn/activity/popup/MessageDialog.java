/*
 * Shows a themed modal message box with a title bar, a scrolling message and one, two or three
 * buttons whose click listeners come from the caller. Each constructor fixes the button count and
 * dims the window behind. onCreate then runs initStyles, which loads labels, colors, the density
 * scale and the drawables. Next it runs buildLayout, which reads those fields to size every view
 * in density-scaled units against the screen width. When an extra listener is given, the message
 * text between the first '[' and the last ']' becomes a link handled by LinkClickSpan.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.LabelStrings;

public class MessageDialog extends Dialog{
	
	private Context context;
	private StateListDrawable firstButtonState;
	private StateListDrawable secondButtonState;
	private StateListDrawable thirdButtonState;
	private GradientDrawable strokedBackground;
	private GradientDrawable titleBackground;
	private GradientDrawable contentBackground;
	private GradientDrawable buttonNormal;
	private GradientDrawable buttonPressed;
	private String title;
	private String message;
	private String positiveText;
	private String negativeText;
	private String neutralText;
	private int rewardColor;
	private int themeColor;
	private int darkThemeColor;
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;
	private View.OnClickListener neutralListener;
	/**
	 * Scale from DensityUtils, set in initStyles. Every size in buildLayout is a design value
	 * multiplied by this, so it must be set before layout.
	 */
	double density;
	private int screenWidth;
	/**
	 * 1, 2 or 3, fixed by the constructor that ran. It decides how many buttons are added and how
	 * the first button is sized.
	 */
	private int buttonCount;
	/**
	 * When true, no side inset is taken, whatever the screen width.
	 */
	private boolean fullWidth;
	private LabelStrings strings;
	/**
	 * A non-null value turns on the bracketed link in the message; null leaves plain text.
	 */
	View.OnClickListener extraListener = null;
	
	/**
	 * Three-button form. Any listener may be null, and a button given a null listener does nothing
	 * when tapped.
	 */
	public MessageDialog(Context context, int resourceId,
			String title, String message,
			String positiveText, View.OnClickListener positiveListener,
			String negativeText, View.OnClickListener negativeListener,
			String neutralText, View.OnClickListener neutralListener,
			boolean fullWidth, View.OnClickListener listener
			) {
		super(context, resourceId);
		// A fresh LayoutParams is applied with only the dim flag set and a dim amount of 0.4.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.4f;
		getWindow().setAttributes(lpWindow);
		
		this.context = context;
		this.positiveListener = positiveListener; 
		this.negativeListener = negativeListener; 
		this.neutralListener = neutralListener;
		this.fullWidth = fullWidth;
		
		this.title = title;
		this.message = message;		
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.neutralText = neutralText;
		
		this.buttonCount = 3;
		extraListener = listener;
		
	}
	
	
	/**
	 * Two-button form. The neutral text and listener stay null, and the third button, though
	 * built, is never added.
	 */
	public MessageDialog(Context context, int resourceId,
			String title, String message,
			String positiveText, View.OnClickListener positiveListener,
			String negativeText, View.OnClickListener negativeListener,
			boolean fullWidth, View.OnClickListener listener
			) {
		super(context, resourceId);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.4f;
		getWindow().setAttributes(lpWindow);
		
		this.context = context;
		this.positiveListener = positiveListener; 
		this.negativeListener = negativeListener; 
		this.fullWidth = fullWidth;
		
		this.title = title;
		this.message = message;		
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		
		this.buttonCount = 2;
		extraListener = listener;
	}
	
	/**
	 * One-button form. Only the positive text and listener are kept, and the single button gets
	 * half the content width.
	 */
	public MessageDialog(Context context, int resourceId,
			String title, String message,
			String positiveText, View.OnClickListener positiveListener,
			boolean fullWidth, View.OnClickListener listener
			) {
		super(context, resourceId);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.4f;
		getWindow().setAttributes(lpWindow);
		
		this.context = context;
		this.positiveListener = positiveListener; 
		this.fullWidth = fullWidth;
		
		this.title = title;
		this.message = message;		
		this.positiveText = positiveText;
		
		this.buttonCount = 1;
		extraListener = listener;
	}
	
	/**
	 * Must run before buildLayout, which assigns the colors and drawables prepared here and sizes
	 * everything by density.
	 */
	private void initStyles(){
		strings = LabelStrings.getInstance(context);
		strings.loadLabels();
		
		// A theme color other than the styler's default replaces the built-in normal and pressed
		// pair.
		if(AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME){
			// For 0xff1a80c0, the red part 0x1a is below 0x20, so 0x1a0000 is subtracted and the
			// result is 0xff0080c0. For 0xffc04040, red drops from 0xc0 to 0xa0.
			themeColor = AdPOPcornStyler.themeStyle.themeColor;
			// darker shade for the pressed state: red lowered by 0x20, or to 0 when below it
			darkThemeColor = themeColor - (Math.min(Color.red(themeColor), 0x20) << 16);
		}
		else{			
			themeColor = 0xff7bb833;
			darkThemeColor = 0xff609d19;
		}		
		
		// The same default test applies to the reward color, which fills the title bar.
		if(AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME)
			rewardColor = AdPOPcornStyler.themeStyle.rewardThemeColor;
		else{
			rewardColor = 0xfff65d01;
		}
		density = DensityUtils.getScale(context);

		strokedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
                new int[]{rewardColor, rewardColor});
		strokedBackground.setShape(GradientDrawable.RECTANGLE);
		strokedBackground.setCornerRadius(5);
		strokedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		strokedBackground.setStroke(2, Color.parseColor("#FFFFFF"));
		
		// The corner radius is 12 design units, e.g. 18 px at a scale of 1.5.
		int radius = (int)((12)*density);
		titleBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
                new int[]{rewardColor, rewardColor});
		titleBackground.setShape(GradientDrawable.RECTANGLE);
		// Radii come in pairs clockwise from top-left. Only the top corners are rounded here, and
		// only the bottom ones on the content background.
		titleBackground.setCornerRadii(new float[]{radius,radius,radius,radius,0,0,0,0});
		titleBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		contentBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
                new int[]{Color.WHITE, Color.WHITE});
		contentBackground.setShape(GradientDrawable.RECTANGLE);
		contentBackground.setCornerRadii(new float[]{0,0,0,0,radius,radius,radius,radius});
		contentBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		buttonNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
                new int[]{themeColor, themeColor});
		buttonNormal.setShape(GradientDrawable.RECTANGLE);
		buttonNormal.setCornerRadii(new float[]{radius,radius,radius,radius,radius,radius,radius,radius});
		buttonNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		buttonPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
                new int[]{darkThemeColor, darkThemeColor});
		buttonPressed.setShape(GradientDrawable.RECTANGLE);
		buttonPressed.setCornerRadii(new float[]{radius,radius,radius,radius,radius,radius,radius,radius});
		buttonPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		// A StateListDrawable uses the first entry whose states match, so the pressed entry must
		// be added before the empty catch-all one.
		firstButtonState = new StateListDrawable();
    	firstButtonState.addState(new int[]{android.R.attr.state_pressed}, buttonPressed);
    	firstButtonState.addState(new int[]{}, buttonNormal);
    	
    	secondButtonState = new StateListDrawable();
    	secondButtonState.addState(new int[]{android.R.attr.state_pressed}, buttonPressed);
    	secondButtonState.addState(new int[]{}, buttonNormal);
    	
    	thirdButtonState = new StateListDrawable();
    	thirdButtonState.addState(new int[]{android.R.attr.state_pressed}, buttonPressed);
    	thirdButtonState.addState(new int[]{}, buttonNormal);
	}
	
	/**
	 * Applies text, size, width cap, color, typeface, line mode, ellipsizing and optional fake
	 * bold to an existing TextView. Size is a design value scaled and truncated to whole pixels,
	 * e.g. 34 at a scale of 1.5 gives 51 px. A maxWidth of 0 leaves no cap, and a null typeface
	 * means the default.
	 */
	private void styleText(
			TextView tv,
			String string,
			int size,
			int maxWidth,
			int color,
			Typeface typeface,
			int style,
			boolean singleLineMode,
			TextUtils.TruncateAt ellipsize,
			boolean fakeBold){
		
		tv.setText(string);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(size*DensityUtils.getScale(context)));
		if(maxWidth != 0)
			tv.setMaxWidth(maxWidth);
		tv.setTextColor(color);
		if(typeface == null)
			tv.setTypeface(Typeface.DEFAULT, style);
		else
			tv.setTypeface(typeface, style);
		tv.setSingleLine(singleLineMode);
		tv.setEllipsize(ellipsize);
		
		// Fake bold thickens the drawn strokes instead of switching fonts, so it also works with
		// the default typeface.
		if(fakeBold)
			tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}
	
	/**
	 * Pixels taken off every width in buildLayout, where it is computed from the screen width.
	 */
	int sideInset;
	/**
	 * Widths are 640 design units minus sideInset for the inner views and 658 for the outer
	 * layout. Heights are either fixed or wrap their content.
	 */
	private View buildLayout(){
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		
		if(!fullWidth){
			// On a narrow screen the inset is a tenth of the screen width. At a scale of 1.5 the
			// threshold is 981 px, so a 720 px screen gets a 72 px inset and an outer width of 987
			// - 72 = 915 px.
			if(screenWidth < (int)(654 * density))
				sideInset = (int)(screenWidth * 0.10);
			else
				sideInset = 0;
		}
		else{
			sideInset = 0;
		}

		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int)(658 * density) - sideInset,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(params);
		mainLayout.setGravity(Gravity.CENTER);
		
		//제목 Layout(ct_title)
		TextView title = new TextView(context);
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                (int)(640 * density) - sideInset,
                (int)(90 * density));
		title.setLayoutParams(titleParam);
		title.setBackgroundDrawable(titleBackground);
		title.setGravity(Gravity.CENTER);
		// A long title is cut to one line with an ellipsis instead of wrapping, so it stays inside
		// the fixed 90-unit bar.
		styleText(title, this.title, 40, 0, Color.parseColor("#FFFFFF"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
		mainLayout.addView(title);
		
		//Scrollview(ct_mwa)
		ScrollView sv = new ScrollView(context);
		sv.setBackgroundColor(Color.parseColor("#FFFFFF"));
		LinearLayout.LayoutParams scrollParam = new LinearLayout.LayoutParams(
                (int)(640 * density) - sideInset,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sv.setLayoutParams(scrollParam);
		
		final TextView message = new TextView(context);
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                (int)(640 * density) - sideInset,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		message.setLayoutParams(textParam);
		message.setPadding((int)(24 * density), (int)(30 * density), (int)(24 * density), (int)(6 * density));
		message.setBackgroundColor(Color.parseColor("#FFFFFF"));		
		
		if(extraListener != null){
			styleText(message, this.message, 30, 0, Color.parseColor("#000000"), null, Typeface.NORMAL, false, null, false);
			// the text between '[' and ']' becomes a clickable link; without them there is none
			SpannableString ss = new SpannableString(this.message);
			// For "Tap [here] now", the start is 4 + 1 = 5 and the end is 9, so "here" is linked.
			// With no '[' the start is 0 and a lone ']' links everything before it. With neither
			// bracket the end is -1 and no span is set.
			int linkStart = ss.toString().indexOf("[") + 1;
			int linkEnd = ss.toString().lastIndexOf("]");
			if(linkEnd >= linkStart)
				ss.setSpan(new LinkClickSpan(this), linkStart, linkEnd, Spanned.SPAN_MARK_POINT);
			// The spannable replaces the plain text styleText set. LinkMovementMethod is what
			// routes taps on the span to its click handler.
			message.setText(ss, TextView.BufferType.SPANNABLE);
			message.setMovementMethod(LinkMovementMethod.getInstance());					
		} else
			styleText(message, this.message, 30, 0, Color.parseColor("#000000"), null, Typeface.NORMAL, false, null, false);	
		
		sv.addView(message);
		// Posted rather than run now, so the task runs on the UI thread after this build returns.
		sv.post(new ScrollToBottomTask(this, message, sv));
		mainLayout.addView(sv);
		
		//Button layout(ct_lwa)
		LinearLayout buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int)(640 * density) - sideInset, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLayout.setPadding(0, (int)(24 * density), 0, (int)(24 * density));
		buttonLayout.setLayoutParams(layoutParam);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setBackgroundDrawable(contentBackground);
		buttonLayout.setGravity(Gravity.CENTER);
		
		//First button
		TextView firstButton = new TextView(context);
		firstButton.setGravity(Gravity.CENTER);
		// A lone button gets a fixed width of half the content width, e.g. (960 - 72) / 2 = 444 px
		// at a scale of 1.5 with a 72 px inset. With more buttons, zero width and weight 1 split
		// the row equally.
		if(buttonCount == 1){
			LinearLayout.LayoutParams twoButtonParam = new LinearLayout.LayoutParams(
                    (int)(640 * density - sideInset)/2,
                    (int)(80 * density));
			twoButtonParam.gravity = Gravity.CENTER;
			twoButtonParam.rightMargin = (int)(20 * density); 
			twoButtonParam.leftMargin = (int)(20 * density);
			firstButton.setLayoutParams(twoButtonParam);
		}
		else{
			LinearLayout.LayoutParams threeButtonParam = new LinearLayout.LayoutParams(0, (int)(80 * density), 1);
			threeButtonParam.gravity = Gravity.CENTER;
			threeButtonParam.rightMargin = (int)(20 * density); 
			threeButtonParam.leftMargin = (int)(20 * density);
			firstButton.setLayoutParams(threeButtonParam);
		}
		styleText(firstButton, this.positiveText, 34, 0, Color.parseColor("#FFFFFF"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
		firstButton.setBackgroundDrawable(firstButtonState);
		firstButton.setOnClickListener(positiveListener);
		
		//Second button
		TextView secondButton = new TextView(context);
		secondButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams secondButtonParam = new LinearLayout.LayoutParams(0, (int)(80 * density), 1);
		secondButtonParam.gravity = Gravity.CENTER;
		// Only a right margin here, because the first button already has both. The outer edges and
		// every gap between buttons therefore stay 20 units wide.
		secondButtonParam.rightMargin = (int)(20 * density);
		secondButton.setLayoutParams(secondButtonParam);
		styleText(secondButton, this.negativeText, 34, 0, Color.parseColor("#FFFFFF"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
		secondButton.setBackgroundDrawable(secondButtonState);
		secondButton.setOnClickListener(negativeListener);
		
		/*
		 * Third button
		 */
		TextView thirdButton = new TextView(context);
		thirdButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams thirdButtonParam = new LinearLayout.LayoutParams(0, (int)(80 * density), 1);
		thirdButtonParam.gravity = Gravity.CENTER;
		thirdButtonParam.rightMargin = (int)(20 * density);
		thirdButton.setLayoutParams(thirdButtonParam);
		styleText(thirdButton, this.neutralText, 34, 0, Color.parseColor("#FFFFFF"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
		thirdButton.setBackgroundDrawable(thirdButtonState);
		thirdButton.setOnClickListener(neutralListener);
		
		// Three buttons are added as first, third, second, so the neutral button sits between the
		// positive and negative ones.
		if(buttonCount == 1){
			buttonLayout.addView(firstButton);
		}
		else if(buttonCount == 2){
			buttonLayout.addView(firstButton);
			buttonLayout.addView(secondButton);
		}
		else{
			buttonLayout.addView(firstButton);
			buttonLayout.addView(thirdButton);
			buttonLayout.addView(secondButton);
		}
		
		mainLayout.addView(buttonLayout);
		
		return mainLayout;
	}
	
	/**
	 * initStyles has to come first, since buildLayout reads the density and drawables it sets.
	 * Labels are reloaded on each create.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStyles();
		setContentView(buildLayout());
	}
	
}
