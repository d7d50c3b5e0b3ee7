/*
 * Builds and runs a full-screen promotion dialog for one campaign, in one of two modes picked by
 * the constructor: an offer mode fed by an offer model plus a detail model, and a summary mode fed
 * by a single result model. onCreate fixes the call order. applyTheme computes density, colors and
 * drawables, loadData copies model fields into plain fields, initShareTargets sets the share
 * order, buildLayout creates every view in code, and selectTab sets the starting tab. Buttons and
 * share icons hand off to small listener classes that call back into package-level methods such as
 * openInstallPage, copyToClipboard, saveAgreement and requestRanking. The ranking request comes
 * back through onNetResponseListener, which routes request code 14 to handleResponse while a
 * waiting dialog is up.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.adapter.model.CampaignDetailInfo;
import com.igaworks.adpopcorn.cores.adapter.model.CampaignResult;
import com.igaworks.adpopcorn.cores.adapter.model.OfferDetail;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.request.ApiResponse;
import com.igaworks.adpopcorn.cores.request.NetRequestManager;
import com.igaworks.adpopcorn.interfaces.NetResponseListener;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.RecycleUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Dialog that also receives network callbacks; its views are built once in onCreate and kept in
 * fields so tab switching and the response handler can reach them later.
 */
public class CampaignPopupDialog extends Dialog implements NetResponseListener {
	
	
	/**
	 * Source model in summary mode only; stays null in offer mode.
	 */
	private CampaignResult campaignInfo;
	/**
	 * Detail model in offer mode only; loadData reads main title, counts, banner, store URL and
	 * rank from it.
	 */
	private CampaignDetailInfo campaignSummary;
	/**
	 * Offer model in offer mode only; it supplies title, icon, reward text, auth key, campaign id
	 * and category index.
	 */
	private OfferDetail rewardCampaign;
	/**
	 * Tab position constants compared in selectTab; onCreate starts on firstTab.
	 */
	private final int firstTab = 0;
	private final int secondTab = 1;
	private Logger logger = new Logger();
	private String logTag = "APSocialDetailDialog";
	/**
	 * Set by showLoading and cleared to null by hideLoading, so a second hideLoading does nothing.
	 */
	private WaitingDialog loadingDialog;
	/**
	 * Sent with the ranking request; loadData fills it from whichever model the current mode uses.
	 */
	private String authKey = "";

	/**
	 * Kept so onCreate can post the agreement prompt on its queue once the view is attached.
	 */
	private ScrollView scrollView;
	/**
	 * detailLayout and mediaLayout are the two panels swapped by selectTab; mediaLayout is created
	 * only when tabs are enabled, so it stays null otherwise.
	 */
	private LinearLayout contentLayout, detailLayout, mediaLayout;
	/**
	 * Raw list of Integer share type ids; its order decides which installed apps win the four
	 * share slots in buildBody.
	 */
	private List shareTargetIds;

	/**
	 * Text values copied from the models by loadData; the color fields are hex strings filled by
	 * applyTheme and later passed to Color.parseColor or placed inside HTML font tags.
	 */
	private String campaignName = "", iconUrl = "", pointsLabel = "", subtitle = "", rewardPoints = "",
			productName = "", actionLabel = "", defaultMessage = "",
			bannerUrl = "", highlightValue = "", highlightUnit = "", storeUrl = "",
					themeColor, rewardColor, textColor, highlightColor, accentColor;
	/**
	 * campaignCode is also the suffix of the stored agreement key and the label sent with tracked
	 * events.
	 */
	String bottomTitle = "", campaignCode = "";

	/**
	 * completedCount and totalCount feed the join counter text; promotionType and messageType pick
	 * label variants; myRank is 0 in summary mode and comes from the detail model in offer mode;
	 * themeColorDarkInt is the pressed shade of the theme color.
	 */
	private int completedCount, totalCount, promotionType, myRank, messageType, themeColorInt, themeColorDarkInt;

	/**
	 * isSummaryMode is fixed by the constructor, tabsEnabled comes from the model in loadData, and
	 * isCompactScreen is set by applyTheme when density is below 1.
	 */
	private boolean isSummaryMode = false, tabsEnabled, isCompactScreen = false;
	/**
	 * Scale factor from DensityUtils, set in applyTheme; every pixel size in the build methods
	 * multiplies it, so it reads as zero until applyTheme has run.
	 */
	private double density;
	
	LabelStrings strings;
	Context context;

	/**
	 * Agreement prompt created by showConfirmDialog.
	 */
	MessageDialog confirmDialog;
	/**
	 * Dialog that shows the ranking result; handleResponse dismisses an earlier one before showing
	 * the next.
	 */
	MessageDialog resultDialog;

	/**
	 * Rounded fills in the theme color and in its darker pressed shade, paired into the three
	 * state lists below.
	 */
	private GradientDrawable normalFillDrawable, pressedFillDrawable, normalFillDrawableAlt, pressedFillDrawableAlt;
	private StateListDrawable actionButtonState;
	private StateListDrawable secondaryButtonState;
	private StateListDrawable primaryButtonState;

	/**
	 * Tab backgrounds: the first tab rounds only its left corners and the second only its right,
	 * so the two read as one segmented control.
	 */
	private GradientDrawable tabOneSelectedBg;
	private GradientDrawable tabOneUnselectedBg;
	private GradientDrawable tabTwoUnselectedBg;
	private GradientDrawable tabTwoSelectedBg;
	private GradientDrawable summaryBg;
	/**
	 * White badge behind the action label, outlined in the reward color.
	 */
	private GradientDrawable rewardBadgeBg;
	/**
	 * White box behind the message input, outlined in the text color.
	 */
	private GradientDrawable messageBoxBg;
	
	/**
	 * Message field pre-filled with the default message; package-visible so listener classes
	 * holding this dialog can read it.
	 */
	EditText messageInput;
	
	/**
	 * Tab buttons exist only when tabs are enabled; actionButton is always created but hidden when
	 * tabs are off.
	 */
	private TextView tabOneButton, tabTwoButton, actionButton;
	
	/**
	 * SharedPreferences file and key prefix for stored agreements; the full key is the prefix
	 * followed by the campaign code.
	 */
	private final String prefsName = "ap_promoting", agreementKeyPrefix = "agreement_key_";
	/**
	 * Created lazily by the first requestRanking and reused on later calls.
	 */
	private NetRequestManager apiClient;
	/**
	 * Ranking endpoint, picked on each call according to test mode.
	 */
	private String rankingUrl;


	/**
	 * Offer-mode constructor; both the offer and the detail model must be non-null, since loadData
	 * reads from both.
	 */
	public CampaignPopupDialog(Context context, int theme, OfferDetail offer,
			CampaignDetailInfo summary, LabelStrings strings) {
		
		super(context, theme);

		this.context = context;
		this.rewardCampaign = offer;
		this.campaignSummary = summary;
		this.strings = strings;
		
		this.isSummaryMode = false;
	}

	/**
	 * Summary-mode constructor; only the result model is kept, rewardCampaign and campaignSummary
	 * stay null, and loadData reads nothing from them in this mode.
	 */
	public CampaignPopupDialog(Context context, int theme, CampaignResult info,
			LabelStrings strings) {
		
		super(context, theme);

		this.context = context;
		this.campaignInfo = info;
		this.strings = strings;
		
		this.isSummaryMode = true;
	}

	/**
	 * Shows the agreement prompt as a non-cancelable message dialog whose two buttons are handled
	 * by listener classes holding this dialog. Any failure while building or showing it is
	 * swallowed, and then no prompt appears.
	 */
	final void showConfirmDialog() {
		
		String title = strings.agreementTitle;
		String message = strings.agreementMessage;
		String positive = strings.agreementConfirmText;
		String negative = strings.agreementCancelText;

		try {
			confirmDialog = new MessageDialog(context, APDialogCreator.getDialogTheme(context),
					title, message, positive, new ConfirmPositiveListener(this), negative, new ConfirmNegativeListener(this), false, null);
			confirmDialog.setCancelable(false);
			confirmDialog.show();
		} catch (Exception e) {}
	}

	/**
	 * Switches tab styling and content, and does nothing when tabs are disabled; the guard matters
	 * because the tab buttons and mediaLayout are never created in that case. The first tab shows
	 * the counter panel and hides the banner and action button, and the second does the reverse.
	 * Both panels sit stacked in one FrameLayout, so INVISIBLE keeps the frame's size while only
	 * one panel is seen.
	 */
	void selectTab(int position) {
		
		if (tabsEnabled) {
			
			if (position == firstTab) {
				
				// The selected tab gets a white background with theme-colored text; the other tab
				// keeps the theme fill with white text.
				tabOneButton.setTextColor(Color.parseColor(themeColor));
				tabOneButton.setBackgroundDrawable(tabOneSelectedBg);
				tabTwoButton.setTextColor(Color.WHITE);
				tabTwoButton.setBackgroundDrawable(tabTwoUnselectedBg);

				if (tabsEnabled) {
					
					detailLayout.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.INVISIBLE);
					mediaLayout.setVisibility(View.INVISIBLE);
				}
			} else if (position == secondTab) {
				
				tabOneButton.setTextColor(Color.WHITE);
				tabOneButton.setBackgroundDrawable(tabOneUnselectedBg);
				tabTwoButton.setTextColor(Color.parseColor(themeColor));
				tabTwoButton.setBackgroundDrawable(tabTwoSelectedBg);

				if (tabsEnabled) {
					
					detailLayout.setVisibility(View.INVISIBLE);
					actionButton.setVisibility(View.VISIBLE);
					mediaLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Applies text and style in one call. size is a density-independent value multiplied by the
	 * scale and set in pixels, for example 24 at scale 1.5 gives 36 px. A maxWidth of 0 leaves the
	 * width unlimited, a null typeface falls back to the default, a null ellipsize leaves the
	 * current setting, and fakeBold adds the fake-bold flag to the paint flags already present.
	 */
	private void styleText(TextView target, String text, int size,
			int maxWidth, int color, Typeface typeface, int style,
			boolean singleLine, TruncateAt ellipsize, boolean fakeBold) {
		
		target.setText(text);
		target.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (size * DensityUtils.getScale(context)));

		if (maxWidth != 0) {
			target.setMaxWidth(maxWidth);
		}

		target.setTextColor(color);
		if (typeface == null)
			typeface = Typeface.DEFAULT;

		target.setTypeface(typeface, style);
		target.setSingleLine(singleLine);

		if (ellipsize != null) {
			target.setEllipsize(ellipsize);
		}

		if (fakeBold) {
			target.setPaintFlags(target.getPaintFlags()
					| Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}

	/**
	 * Handles the ranking response, and the waiting dialog is hidden first on every path. A
	 * response flagged with an error, a null or empty body, a body that is not JSON or lacks
	 * ResultMsg or Result, and a Result of false all end in the same error toast. Only Result true
	 * shows ResultMsg, in a result dialog.
	 */
	private void handleResponse(ApiResponse response) {
		hideLoading();
		
		if (response != null && response.hasError()) {
			
			Toast.makeText(context, strings.errorMessage, Toast.LENGTH_LONG)
					.show();
		} else {
			
			if (response != null && response.getResult().length() > 0) {
				
				try {
					logger.log(logTag, "return string = " + response.getResult(),
							2);
					// getString and getBoolean throw when their keys are missing, which lands in
					// the catch below and shows the error toast.
					JSONObject json = new JSONObject(response.getResult());
					String message = json.getString("ResultMsg");
					boolean isSuccess = json.getBoolean("Result");

					if (isSuccess) {
						
						// Dismissing the earlier result dialog keeps repeated responses from
						// stacking dialogs on screen.
						if (resultDialog != null)
							resultDialog.dismiss();

						String title = strings.rankingTitle;
						String positive = strings.confirmButtonLabel;

						resultDialog = new MessageDialog(context, APDialogCreator.getDialogTheme(context), title,
								message, positive, new ResultDismissListener(this), false, null);
						// The result can be closed with back but not by touching outside it.
						resultDialog.setCancelable(true);
						resultDialog.setCanceledOnTouchOutside(false);
						resultDialog.show();
					} else {
						
						Toast.makeText(context, strings.errorMessage,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					
					Toast.makeText(context, strings.errorMessage,
							Toast.LENGTH_LONG).show();
				}
			} else {
				
				Toast.makeText(context, strings.errorMessage, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Checks presence by asking the package manager for the application info. The result starts as
	 * true and only a NameNotFoundException turns it false.
	 */
	private boolean isPackageInstalled(Context context, String packageName) {
		
		boolean isInstalled = true;

		try {

			context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			
			isInstalled = false;
		}

		return isInstalled;
	}

	/**
	 * Adds one share icon to the row and reports whether it did. Types 1 to 8 each map to one
	 * package and are added only when that package is installed. Types 9 and 10 are always added,
	 * with bundled asset images, and any other type adds nothing and returns false. Exceptions
	 * while building are printed and the match result reached so far is returned.
	 */
	private boolean addShareIcon(LinearLayout parentLayout, int shareType) {
		
		boolean isMatched = false;
		String packageName = "";

		try {
			
			switch (shareType) {
			case 1:
				
				packageName = "com.kakao.talk";
				if (isPackageInstalled(context, "com.kakao.talk")) {
					
					isMatched = true;
				}
				break;
			case 2:
				
				packageName = "com.kakao.story";
				if (isPackageInstalled(context, "com.kakao.story")) {
					
					isMatched = true;
				}
				break;
			case 3:
				
				packageName = "com.facebook.katana";
				if (isPackageInstalled(context, "com.facebook.katana")) {
					
					isMatched = true;
				}
				break;
			case 4:
				
				packageName = "com.twitter.android";
				if (isPackageInstalled(context, "com.twitter.android")) {
					
					isMatched = true;
				}
				break;
			case 5:
				
				packageName = "com.nhn.android.band";
				if (isPackageInstalled(context, "com.nhn.android.band")) {
					
					isMatched = true;
				}
				break;
			case 6:
				
				packageName = "jp.naver.line.android";
				if (isPackageInstalled(context, "jp.naver.line.android")) {
					
					isMatched = true;
				}
				break;
			case 7:
				
				packageName = "net.daum.android.air";
				if (isPackageInstalled(context, "net.daum.android.air")) {
					
					isMatched = true;
				}
				break;
			case 8:
				
				packageName = "com.google.android.apps.plus";
				if (isPackageInstalled(context, "com.google.android.apps.plus")) {
					
					isMatched = true;
				}
				break;
			case 9:
				
				// Types 9 and 10 need no installed app; they use asset images and their own
				// listeners.
				packageName = "";
				isMatched = true;
				break;
			case 10:
				
				isMatched = true;
				packageName = "";
				break;
			}

			if (isMatched) {
				
				// App icons are 82 by 82 scaled units with a 20 unit right gap; types 9 and 10
				// shrink to 78 below.
				ImageView icon = new ImageView(context);
				icon.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (82.0D * density), (int) (82.0D * density));
				params.rightMargin = (int) (20.0D * density);

				icon.setLayoutParams(params);

				if (shareType == 9) {
					
					params.width = (int) (78.0D * density);
					params.height = (int) (78.0D * density);
					icon.setLayoutParams(params);
					Bitmap bitmap = null;
					try {

						// A missing or unreadable asset leaves the bitmap null, so the icon stays
						// blank but keeps its click listener.
						InputStream is = context.getResources().getAssets()
								.open("igaworks/res/ic_message.png");

						bitmap = BitmapFactory.decodeStream(is);

						if (is != null)
							is.close();

					} catch (Exception e) {
					}

					if (bitmap != null) {
						
						icon.setImageBitmap(bitmap);
					}

					icon.setOnClickListener(new SmsShareListener(this));
				} else if (shareType == 10) {
					
					params.width = (int) (78.0D * density);
					params.height = (int) (78.0D * density);
					// Type 10 is appended last in the row, so it drops the right margin.
					params.rightMargin = 0;
					icon.setLayoutParams(params);
					Bitmap bitmap = null;
					try {

						InputStream is = context.getResources().getAssets()
								.open("igaworks/res/ic_share.png");

						bitmap = BitmapFactory.decodeStream(is);

						if (is != null)
							is.close();

					} catch (Exception e) {
					}

					if (bitmap != null) {
						
						icon.setImageBitmap(bitmap);
					}

					icon.setOnClickListener(new ChooserShareListener(this));
				} else {
					
					// The package name as tag and the share type as id travel with the clicked
					// view into the listener.
					icon.setTag(packageName);
					icon.setId(shareType);
					try {

						// The icon is the installed app's own launcher icon; if the package is
						// gone by now, the exception is printed and the view stays empty.
						Drawable drawable = context.getPackageManager()
								.getApplicationIcon(packageName);
						icon.setImageDrawable(drawable);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					icon.setOnClickListener(new AppShareListener(this));
				}

				parentLayout.addView(icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isMatched;
	}

	/**
	 * Reads the stored agreement flag for the given campaign code; a missing key or any error
	 * reads as false, so onCreate posts the prompt again.
	 */
	private boolean isAgreed(String campaignCode) {
		boolean isAgreed = false;
		String key = agreementKeyPrefix + campaignCode;

		try {
			
			SharedPreferences prefs = context.getSharedPreferences(prefsName,
					Activity.MODE_PRIVATE);
			
			isAgreed = prefs.getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isAgreed;
	}

	/**
	 * Resolves the theme colors and builds the drawables the layout uses; it must run before any
	 * build method, because it also sets density and isCompactScreen. Each styled color falls back
	 * to a built-in value when the styler still holds its default constant.
	 */
	private void applyTheme() {
		
		if (AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME) {
			
			// "#%08x" gives eight digits with alpha first, leading zeros kept, for example
			// 0xFF123456 becomes "ff123456". That string is later passed to Color.parseColor.
			themeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.themeColor);
			themeColorInt = AdPOPcornStyler.themeStyle.themeColor;
			// Lowers only the red byte by 0x20 for the pressed shade, for example 0xFF7BB833
			// becomes 0xFF5BB833. A red byte below 0x20 goes to 0 rather than borrowing from the
			// alpha byte.
			themeColorDarkInt = themeColorInt - (Math.min(Color.red(themeColorInt), 0x20) << 16);
		} else {
			
			// The default branch sets the string and both ints directly instead of deriving the
			// dark shade.
			themeColor = "#ff7bb833";
			themeColorInt = -8669133;
			themeColorDarkInt = -10445543;
		}

		if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			
			// Same eight-digit format as themeColor, for example 0xFF112233 becomes "#ff112233".
			rewardColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		} else {
			
			rewardColor = "#ffeb4f23";
		}

		if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			
			textColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			highlightColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			accentColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);

			// For a fully opaque text color the leading "#ff" becomes "#00", for example
			// "#ff355b07" becomes "#00355b07". Both strings only go into HTML font tags in
			// buildBody, never into Color.parseColor; the default branch uses six-digit forms.
			if (highlightColor.contains("#ff")) {
				
				highlightColor = highlightColor.replace("#ff", "#00");
			}

			if (accentColor.contains("#ff")) {
				
				accentColor = accentColor.replace("#ff", "#00");
			}
		} else {
			
			textColor = "#ff355b07";
			highlightColor = "#355b07";
			accentColor = "#7bb833";
		}

		density = DensityUtils.getScale(context);
		// Corner radius of 8 scaled units; each radii array below holds x and y radii for
		// top-left, top-right, bottom-right and bottom-left, in that order.
		int radius = (int) (8.0D * density);
		normalFillDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { this.themeColorInt, this.themeColorInt });
		normalFillDrawable.setShape(GradientDrawable.RECTANGLE);
		normalFillDrawable.setCornerRadii(new float[] { radius, radius, radius,
				radius, radius, radius, radius, radius });
		
		normalFillDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		// Only the default theme gets a 2 px outline on the buttons.
		if (AdPOPcornStyler.themeStyle.themeColor == AdPOPcornStyler.themeStyle.DEFAULT_THEME) {
			
			normalFillDrawable.setStroke(2, Color.parseColor("#60aa09"));
		}

		pressedFillDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { this.themeColorDarkInt, this.themeColorDarkInt });
		
		pressedFillDrawable.setShape(GradientDrawable.RECTANGLE);
		pressedFillDrawable.setCornerRadii(new float[] { radius, radius,
				radius, radius, radius, radius, radius, radius });
		
		pressedFillDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		if (AdPOPcornStyler.themeStyle.themeColor == AdPOPcornStyler.themeStyle.DEFAULT_THEME) {
			
			pressedFillDrawable.setStroke(2, Color.parseColor("#477b06"));
		}

		normalFillDrawableAlt = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { this.themeColorInt, this.themeColorInt });
		
		normalFillDrawableAlt.setShape(GradientDrawable.RECTANGLE);
		normalFillDrawableAlt.setCornerRadii(new float[] { radius, radius,
				radius, radius, radius, radius, radius, radius });
		
		normalFillDrawableAlt.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		if (AdPOPcornStyler.themeStyle.themeColor == AdPOPcornStyler.themeStyle.DEFAULT_THEME) {
			
			normalFillDrawableAlt.setStroke(2, Color.parseColor("#60aa09"));
		}

		pressedFillDrawableAlt = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { this.themeColorDarkInt, this.themeColorDarkInt });
		
		pressedFillDrawableAlt.setShape(GradientDrawable.RECTANGLE);
		pressedFillDrawableAlt.setCornerRadii(new float[] { radius, radius,
				radius, radius, radius, radius, radius, radius });
		
		pressedFillDrawableAlt.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		if (AdPOPcornStyler.themeStyle.themeColor == AdPOPcornStyler.themeStyle.DEFAULT_THEME) {
			
			pressedFillDrawableAlt.setStroke(2, Color.parseColor("#477b06"));
		}

		// The pressed state is added before the empty state set because a StateListDrawable uses
		// the first matching entry, and the empty set matches every state.
		actionButtonState = new StateListDrawable();
		actionButtonState.addState(
				new int[] { android.R.attr.state_pressed },
				pressedFillDrawableAlt);
		
		actionButtonState.addState(new int[] {}, normalFillDrawableAlt);

		secondaryButtonState = new StateListDrawable();
		secondaryButtonState.addState(
				new int[] { android.R.attr.state_pressed }, pressedFillDrawable);
		
		secondaryButtonState.addState(new int[] {}, normalFillDrawable);

		primaryButtonState = new StateListDrawable();
		primaryButtonState.addState(
				new int[] { android.R.attr.state_pressed }, pressedFillDrawable);
		
		primaryButtonState.addState(new int[] {}, normalFillDrawable);

		// Fixed dark fill behind the reward row, not tied to the theme.
		summaryBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				-13091513, -13091513 });
		
		summaryBg.setShape(GradientDrawable.RECTANGLE);
		summaryBg.setCornerRadii(new float[] { radius, radius, radius, radius,
				radius, radius, radius, radius });
		
		summaryBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		tabOneSelectedBg = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { Color.WHITE, Color.WHITE });
		
		tabOneSelectedBg.setShape(GradientDrawable.RECTANGLE);
		// Rounds only the top-left and bottom-left corners.
		tabOneSelectedBg.setCornerRadii(new float[] { radius, radius, 0.0F,
				0.0F, 0.0F, 0.0F, radius, radius });
		
		tabOneSelectedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		tabOneSelectedBg.setStroke(2, Color.parseColor("#ffffff"));

		tabTwoSelectedBg = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { Color.WHITE, Color.WHITE });
		
		tabTwoSelectedBg.setShape(GradientDrawable.RECTANGLE);
		// Rounds only the top-right and bottom-right corners.
		tabTwoSelectedBg.setCornerRadii(new float[] { 0.0F, 0.0F, radius,
				radius, radius, radius, 0.0F, 0.0F });
		
		tabTwoSelectedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		tabTwoSelectedBg.setStroke(2, Color.parseColor("#ffffff"));

		tabOneUnselectedBg = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { this.themeColorInt, this.themeColorInt });
		
		tabOneUnselectedBg.setShape(GradientDrawable.RECTANGLE);
		tabOneUnselectedBg.setCornerRadii(new float[] { radius, radius, 0.0F,
				0.0F, 0.0F, 0.0F, radius, radius });
		
		tabOneUnselectedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		tabOneUnselectedBg.setStroke(2, Color.parseColor("#ffffff"));

		tabTwoUnselectedBg = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { this.themeColorInt, this.themeColorInt });
		
		tabTwoUnselectedBg.setShape(GradientDrawable.RECTANGLE);
		tabTwoUnselectedBg.setCornerRadii(new float[] { 0.0F, 0.0F, radius,
				radius, radius, radius, 0.0F, 0.0F });
		
		tabTwoUnselectedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		tabTwoUnselectedBg.setStroke(2, Color.parseColor("#ffffff"));

		// The badge and the message box use a larger 10 unit radius.
		radius = (int) (10.0D * density);
		rewardBadgeBg = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { Color.WHITE, Color.WHITE });
		
		rewardBadgeBg.setShape(GradientDrawable.RECTANGLE);
		rewardBadgeBg.setCornerRadii(new float[] { radius, radius, radius,
				radius, radius, radius, radius, radius });
		
		rewardBadgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The outline first takes the reward color and is replaced by a fixed color when the
		// reward theme is left at its default.
		rewardBadgeBg.setStroke(2, Color.parseColor(rewardColor));
		
		if (AdPOPcornStyler.themeStyle.rewardThemeColor == AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			
			rewardBadgeBg.setStroke(2, Color.parseColor("#ea3a08"));
		}

		messageBoxBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.WHITE, Color.WHITE });
		messageBoxBg.setShape(GradientDrawable.RECTANGLE);
		messageBoxBg.setCornerRadii(new float[] { radius, radius, radius,
				radius, radius, radius, radius, radius });
		
		messageBoxBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		messageBoxBg.setStroke(2, Color.parseColor(textColor));
		
		if (AdPOPcornStyler.themeStyle.textThemeColor == AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			
			messageBoxBg.setStroke(2, Color.parseColor("#7bb833"));
		}

        isCompactScreen = false;
        
		// Screens scaled below 1 get narrower buttons and footer padding in buildBody and
		// buildFooter.
		if (density < 1.0d) {
			isCompactScreen = true;
		}
		
		// Labels are loaded here, before buildLayout reads them in onCreate.
		if (this.strings != null) {
			this.strings.loadLabels();
		}
	}

	/**
	 * Stores true under the campaign's agreement key; commit writes synchronously, so isAgreed
	 * sees it at once. Errors are printed and nothing is stored.
	 */
	final void saveAgreement(String campaignCode) {
		
		String key = agreementKeyPrefix + campaignCode;

		try {
			
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, true);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies display values from the models into fields so the build methods read one set of names
	 * in both modes.
	 */
	private void loadData() {
		
		if (this.isSummaryMode) {
			
			this.campaignName = this.campaignInfo.getCampaignName();
			this.iconUrl = this.campaignInfo.getIconUrl();
			// Amount and unit are joined with no space, for example 100 and "P" give "100P".
			this.pointsLabel = new StringBuilder(String.valueOf(this.campaignInfo.getRewardAmount())).append(this.campaignInfo.getPointUnit()).toString();
			this.subtitle = this.campaignInfo.getSubtitle();
			this.authKey = this.campaignInfo.getAuthKey();
			this.rewardPoints = this.campaignInfo.getRewardPoints();
			this.campaignCode = this.campaignInfo.getCampaignId();
			this.productName = this.campaignInfo.getMainTitle();
			this.actionLabel = this.campaignInfo.getActionText();
			this.completedCount = this.campaignInfo.getJoinCount();
			this.totalCount = this.campaignInfo.getMaxCount();
			this.highlightValue = this.campaignInfo.getPointValue();
			this.highlightUnit = this.campaignInfo.getPointUnit();
			this.bottomTitle = this.campaignInfo.getBottomTitle();
			this.defaultMessage = this.campaignInfo.getDefaultMessage();
			this.promotionType = this.campaignInfo.getRewardType();
			this.tabsEnabled = this.campaignInfo.isTabsEnabled();
			this.bannerUrl = this.campaignInfo.getBannerUrl();
			this.storeUrl = this.campaignInfo.getStoreUrl();
			// Summary mode has no rank, so 0 is used; buildBody shows the single counter text in
			// this mode whatever the rank.
			this.myRank = 0;
			this.messageType = this.campaignInfo.getCategoryIndex();
		} else {
			
			this.campaignName = this.rewardCampaign.getTitle();
			this.iconUrl = this.rewardCampaign.getIconUrl();
			this.pointsLabel = this.rewardCampaign.getRewardText();
			this.subtitle = this.rewardCampaign.getSubtitle();
			this.authKey = this.rewardCampaign.getAuthKey();
			this.rewardPoints = this.rewardCampaign.getConditionValue();
			this.campaignCode = this.rewardCampaign.getCampaignId();
			this.messageType = this.rewardCampaign.getCategoryIndex();
			this.productName = this.campaignSummary.getMainTitle();
			this.actionLabel = this.campaignSummary.getActionText();
			this.completedCount = this.campaignSummary.getJoinCount();
			this.totalCount = this.campaignSummary.getMaxCount();
			this.highlightValue = this.campaignSummary.getPointValue();
			this.highlightUnit = this.campaignSummary.getPointUnit();
			this.bottomTitle = this.campaignSummary.getBottomTitle();
			this.defaultMessage = this.campaignSummary.getDefaultMessage();
			this.promotionType = this.campaignSummary.getRewardType();
			this.tabsEnabled = this.campaignSummary.isTabsEnabled();
			this.bannerUrl = this.campaignSummary.getBannerUrl();
			this.storeUrl = this.campaignSummary.getStoreUrl();
			this.myRank = this.campaignSummary.getMyRank();
		}
	}

	/**
	 * Puts the message on the clipboard, shows a copied toast and records a tracked event with the
	 * campaign code. API levels below 11 only have the older text-package clipboard, so the
	 * service is cast to that type there. Any exception stops the remaining steps silently.
	 */
	final void copyToClipboard(String message) {
		
		try {
			
			if (Build.VERSION.SDK_INT < 11) {
				
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null)
					clipboard.setText(message);
			} else {
				
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null){
					
					clipboard.setText(message);
					
				}
			}
			Toast.makeText(context, strings.copiedMessage,
					Toast.LENGTH_LONG).show();

			AdPopcornCore.getInstance(context).trackEvent(
					"click_copy_btn", this.campaignCode);
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the share order; clearing an existing list keeps a second onCreate from doubling the
	 * entries. The list order sets priority, so type 6 is tried before type 5.
	 */
	private void initShareTargets() {
		
		if (this.shareTargetIds == null) {
			
			this.shareTargetIds = new ArrayList();
		} else {
			
			this.shareTargetIds.clear();
		}

		this.shareTargetIds.add(1);
		this.shareTargetIds.add(2);
		this.shareTargetIds.add(3);
		this.shareTargetIds.add(4);
		this.shareTargetIds.add(6);
		this.shareTargetIds.add(5);
		this.shareTargetIds.add(7);
		this.shareTargetIds.add(8);
	}

	/**
	 * Builds a vertical page of header, scroll view and footer; contentLayout must exist before
	 * buildBody, which adds every body section to it.
	 */
	private View buildLayout() {
		LinearLayout baseLayout = new LinearLayout(context);
		baseLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.setBackgroundColor(Color.WHITE);

		this.scrollView = new ScrollView(context);
		// Height 0 with weight 1 lets the scroll view take exactly the space the header and footer
		// leave; fill viewport stretches the content when it is shorter than that.
		this.scrollView
				.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
		this.scrollView.setFillViewport(true);

		this.contentLayout = new LinearLayout(context);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-1, -1);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		this.contentLayout.setLayoutParams(p);
		this.scrollView.addView(this.contentLayout);
		baseLayout.addView(buildHeader());
		baseLayout.addView(this.scrollView);

		buildBody();

		baseLayout.addView(buildFooter());

		return baseLayout;
	}

	/**
	 * Builds a 96 unit title bar in the theme color with a back icon and a centered title. With
	 * tabs enabled it wraps the bar and a row of two tabs in one vertical layout and returns that
	 * instead. Tab colors and backgrounds are left for selectTab to set.
	 */
	private View buildHeader() {
		
		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(-1, (int) (96.0D * this.density)));
		titleBar.setBackgroundColor(Color.parseColor(this.themeColor));

		ImageView headBack = new ImageView(context);
		Bitmap bitmap = null;

		try {

			InputStream is = context.getResources().getAssets().open("igaworks/res/ic_back.png");

			bitmap = BitmapFactory.decodeStream(is);

			if (is != null)
				is.close();

		} catch (Exception e) {
		}

		if (bitmap != null)
			headBack.setImageBitmap(bitmap);

		RelativeLayout.LayoutParams headparams = new RelativeLayout.LayoutParams(
				(int) (56.0D * this.density),
				(int) (56.0D * this.density));

		headparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headparams.addRule(RelativeLayout.CENTER_VERTICAL);
		headparams.leftMargin = (int) (26.0D * this.density);
		headBack.setLayoutParams(headparams);
		headBack.setScaleType(ImageView.ScaleType.FIT_XY);

		headBack.setOnClickListener(new BackClickListener(this));

		TextView headTitle = new TextView(context);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-2, -2);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		headTitle.setLayoutParams(p);
		headTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (44.0D * this.density));
		headTitle.setPaintFlags(headTitle.getPaintFlags()
				| Paint.FAKE_BOLD_TEXT_FLAG);
		headTitle.setTextColor(Color.WHITE);
		headTitle.setText(this.strings.headerTitle);

		// The back icon is added after the title, so it is drawn on top where the two overlap.
		titleBar.addView(headTitle);
		titleBar.addView(headBack);

		View parent;

		if (this.tabsEnabled) {
			
			LinearLayout parentLayout = new LinearLayout(context);

			parent = parentLayout;
			parentLayout
					.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			parentLayout.setOrientation(LinearLayout.VERTICAL);
			parentLayout.setBackgroundColor(Color.parseColor(this.themeColor));

			LinearLayout buttonLayout = new LinearLayout(context);

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					-1, (int) (96.0D * this.density));

			buttonParams.leftMargin = (int) (26.0D * this.density);
			buttonParams.rightMargin = (int) (26.0D * this.density);
			buttonLayout.setLayoutParams(buttonParams);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setGravity(Gravity.CENTER);

			tabOneButton = new TextView(context);

			// Width 0 with weight 1 gives both tabs equal halves of the row.
			LinearLayout.LayoutParams tabOneParams = new LinearLayout.LayoutParams(
					0, (int) (58.0D * this.density), 1.0F);

			tabOneButton.setLayoutParams(tabOneParams);
			tabOneButton.setText(this.strings.firstTabText);

			tabOneButton.setGravity(Gravity.CENTER);

			tabOneButton.setOnClickListener(new FirstTabClickListener(this));

			tabTwoButton = new TextView(context);

			LinearLayout.LayoutParams tabTwoParams = new LinearLayout.LayoutParams(
					0, (int) (58.0D * this.density), 1.0F);

			tabTwoButton.setLayoutParams(tabTwoParams);
			tabTwoButton.setText(this.strings.secondTabText);

			tabTwoButton.setGravity(Gravity.CENTER);

			tabTwoButton.setOnClickListener(new SecondTabClickListener(this));

			buttonLayout.addView(tabOneButton);

			buttonLayout.addView(tabTwoButton);

			parentLayout.addView(titleBar);

			parentLayout.addView(buttonLayout);
		} else {
			
			parent = titleBar;
		}

		return parent;
	}

	/**
	 * Fills contentLayout from top to bottom: product row, title and action row, separator,
	 * counter and reward panel (with the banner when tabs are on), action bar with buttons,
	 * message form, share icons and the closing note.
	 */
	private void buildBody() {
		
		View product = buildProductRow();

		// These ids are the small integers assigned in buildProductRow, and the lookup searches
		// only the returned subtree.
		LinearLayout productLayout = (LinearLayout) product
				.findViewById(0);
		ImageView productIcon = (ImageView) product.findViewById(1);

		TextView productTitle = (TextView) product.findViewById(4);
		TextView productSub = (TextView) product.findViewById(5);
		TextView productReward = (TextView) product.findViewById(6);
		TextView productBadge = (TextView) product.findViewById(8);
		TextView productPoint = (TextView) product.findViewById(9);
		String language = Locale.getDefault().getLanguage();

		productLayout.setBackgroundColor(Color.WHITE);

		productLayout.setFocusable(true);
		productLayout.setFocusableInTouchMode(true);

		// The badge is styled below but stays gone.
		productBadge.setVisibility(View.GONE);

		styleText(productBadge, this.strings.badgeLabel, 18, 0,
				Color.parseColor("#444848"), null, Typeface.NORMAL, false,
				TruncateAt.END, true);

		productBadge.setTextColor(Color.WHITE);
		styleText(productTitle, this.campaignName, 32, 0,
				Color.parseColor(this.textColor), null, Typeface.NORMAL, true,
				TruncateAt.END, true);

		styleText(productSub, this.subtitle, 24, 0, Color.parseColor("#444848"),
				null, Typeface.NORMAL, true, TruncateAt.END, false);

		// Only promotion types 1 and 2 fill the reward line, with the reward points wrapped in a
		// font tag of highlightColor; any other type leaves it empty.
		if (this.promotionType == 1) {
			
			styleText(productReward, "", 24, 0, Color.parseColor(this.rewardColor),
					null, Typeface.NORMAL, true, TruncateAt.END, false);

			productReward.setText(Html
					.fromHtml(new StringBuilder(String.valueOf(this.strings.conditionTypeOneLabel)).append(" ")
									.append("<font color=").append(this.highlightColor).append(">")
									.append(this.rewardPoints).append("</font>").toString()));
			
		} else if (this.promotionType == 2) {
			
			styleText(productReward, "", 24, 0, Color.parseColor(this.rewardColor),
					null, Typeface.NORMAL, true, TruncateAt.END, false);

			productReward.setText(Html
					.fromHtml(new StringBuilder(String.valueOf(this.strings.conditionTypeTwoLabel)).append(" ")
									.append("<font color=").append(this.highlightColor).append(">")
									.append(this.rewardPoints).append("</font>").toString()));
		}

		styleText(productPoint, "", 24, 0, Color.parseColor(this.rewardColor),
				null, Typeface.NORMAL, false, TruncateAt.END, true);

		// Category index 0 to 3 picks the header placed above the points on its own line; any
		// other index falls back to header 0.
		if (this.messageType == 0)
			productPoint.setText(new StringBuilder(String.valueOf(this.strings.categoryHeader0)).append("\n")
							.append(this.pointsLabel).toString());
		else if (this.messageType == 1)
			productPoint.setText(new StringBuilder(String.valueOf(this.strings.categoryHeader1)).append("\n")
							.append(this.pointsLabel).toString());
		else if (this.messageType == 2)
			productPoint.setText(new StringBuilder(String.valueOf(this.strings.categoryHeader2)).append("\n")
							.append(this.pointsLabel).toString());
		else if (this.messageType == 3)
			productPoint.setText(new StringBuilder(String.valueOf(this.strings.categoryHeader3)).append("\n")
							.append(this.pointsLabel).toString());
		else {
			
			productPoint.setText(new StringBuilder(String.valueOf(this.strings.categoryHeader0)).append("\n")
							.append(this.pointsLabel).toString());
		}

		ImageLoader.loadImage(this.iconUrl, productIcon, false);

		this.contentLayout.addView(product);

		LinearLayout summaryRoot = new LinearLayout(context);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
		// The title and action row is at least 130 scaled units high, with its content centered
		// vertically.
		summaryRoot.setMinimumHeight((int) (130.0D * this.density));

		p.leftMargin = (int) (26.0D * this.density);
		p.rightMargin = (int) (26.0D * this.density);
		summaryRoot.setLayoutParams(p);
		summaryRoot.setGravity(Gravity.CENTER_VERTICAL);

		TextView summaryTitle = new TextView(context);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1,
				-2);

		titleParams.topMargin = (int) (10.0D * this.density);
		titleParams.bottomMargin = (int) (10.0D * this.density);
		summaryTitle.setLayoutParams(titleParams);
		styleText(summaryTitle, this.productName, 28, 0,
				Color.parseColor("#444848"), null, Typeface.NORMAL, true,
				TruncateAt.END, true);

		TextView summaryAction = new TextView(context);

		LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(-1,
				-2);

		actionParams.bottomMargin = (int) (10.0D * this.density);
		summaryAction.setLayoutParams(actionParams);
		styleText(summaryAction, this.actionLabel, 24, 0,
				Color.parseColor(this.rewardColor), null, Typeface.NORMAL, false,
				TruncateAt.END, false);

		// The action label sits in the outlined badge, padded 22 units sideways and 5 units
		// vertically.
		summaryAction.setBackgroundDrawable(this.rewardBadgeBg);
		summaryAction.setPadding((int) (22.0D * this.density),
				(int) (5.0D * this.density), (int) (22.0D * this.density),
				(int) (5.0D * this.density));

		summaryRoot.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout summaryText = new LinearLayout(context);

		summaryText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));

		summaryText.setOrientation(LinearLayout.VERTICAL);
		summaryText.addView(summaryTitle);
		summaryText.addView(summaryAction);

		this.actionButton = new TextView(context);

		LinearLayout.LayoutParams ab = new LinearLayout.LayoutParams(
				(int) (142.0D * this.density), (int) (54.0D * this.density));

		ab.leftMargin = (int) (10.0D * this.density);
		this.actionButton.setLayoutParams(ab);
		this.actionButton.setGravity(Gravity.CENTER);
		this.actionButton.setBackgroundDrawable(this.actionButtonState);
		this.actionButton
				.setOnClickListener(new ActionButtonClickListener(this));

		styleText(this.actionButton, this.strings.rankingTitle, 26, 0, Color.parseColor("#ffffff"),
				null, Typeface.NORMAL, false, TruncateAt.END, false);

		summaryRoot.addView(summaryText);
		summaryRoot.addView(actionButton);

		// The action button shows only with tabs; selectTab then toggles it between visible and
		// invisible.
		if (this.tabsEnabled) {
			
			this.actionButton.setVisibility(View.VISIBLE);
		} else {
			
			this.actionButton.setVisibility(View.GONE);
		}

		this.contentLayout.addView(summaryRoot);

		ImageView sep = new ImageView(context);

		LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(-1,
				2);

		sep.setLayoutParams(sepParams);
		sep.setBackgroundColor(Color.parseColor(this.themeColor));
		this.contentLayout.addView(sep);
		// Counter panel; with tabs it is the panel selectTab swaps against the banner.
		this.detailLayout = new LinearLayout(context);
		this.detailLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
		this.detailLayout.setGravity(Gravity.CENTER_VERTICAL);
		this.detailLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout counterRow = new LinearLayout(context);

		counterRow.setBackgroundColor(Color.parseColor("#e5e5e5"));
		counterRow.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams counterParams = new LinearLayout.LayoutParams(
				-1, -2);

		counterParams.bottomMargin = (int) (10.0D * this.density);
		counterRow.setLayoutParams(counterParams);
		counterRow.setOrientation(LinearLayout.HORIZONTAL);

		// Summary mode or a negative rank shows only the join counter across the full width;
		// otherwise the counter shares the row with the rank text.
		if ((this.isSummaryMode) || (this.myRank < 0)) {
			
			TextView countText = new TextView(context);

			LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(-1, -2);

			countText.setLayoutParams(countParams);
			// With a total below 1 only the completed count is shown; otherwise
			// "(completed/total)" is appended, so 12 and 50 add "(12/50)".
			if (this.totalCount < 1)
				styleText(countText, new StringBuilder(String.valueOf(this.strings.joinCountPrefix)).append(this.completedCount).append(" ")
						.append(this.strings.joinCountSuffix).toString(), 32, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TruncateAt.END, true);
			else {
				
				styleText(countText, new StringBuilder(String.valueOf(this.strings.joinCountPrefix)).append(this.completedCount).append(" ")
								.append(this.strings.joinCountSuffix).append("(")
								.append(this.completedCount).append("/")
								.append(this.totalCount).append(")").toString(), 32, 0, Color.parseColor("#444848"), null,
						Typeface.NORMAL, true, TruncateAt.END, true);
			}
			counterRow.addView(countText);
		} else {
			
			TextView countLabel = new TextView(context);

			LinearLayout.LayoutParams countLabelParams = new LinearLayout.LayoutParams(0, -2, 1.0F);

			countLabel.setLayoutParams(countLabelParams);
			
			// Language codes without ko, ja or zh get smaller counter text, 28 or 24 instead of 32
			// or 28, leaving room for the rank beside it.
			if ((!language.contains("ko")) && (!language.contains("ja"))
					&& (!language.contains("zh"))) {
				
				if (this.totalCount < 1) {
					
					styleText(countLabel,
							new StringBuilder(String.valueOf(this.strings.joinCountPrefix))
									.append(this.completedCount).append(" ")
									.append(this.strings.joinCountSuffix).toString(), 28, 0,
							Color.parseColor("#444848"), null, Typeface.NORMAL,
							true, TruncateAt.END, true);
				} else {
					
					styleText(countLabel,
							new StringBuilder(String.valueOf(this.strings.joinCountPrefix))
									.append(this.completedCount).append(" ")
									.append(this.strings.joinCountSuffix)
									.append("(")
									.append(this.completedCount)
									.append("/")
									.append(this.totalCount)
									.append(")")
									.toString(), 24, 0,
							Color.parseColor("#444848"), null, Typeface.NORMAL,
							true, TruncateAt.END, true);
				}
			} else if (this.totalCount < 1)
				styleText(countLabel,
						new StringBuilder(String.valueOf(this.strings.joinCountPrefix))
								.append(this.completedCount).append(" ")
								.append(this.strings.joinCountSuffix).toString(), 32, 0,
						Color.parseColor("#444848"), null, Typeface.NORMAL,
						true, TruncateAt.END, true);
			else {
				
				styleText(countLabel,
						new StringBuilder(String.valueOf(this.strings.joinCountPrefix))
								.append(this.completedCount).append(" ")
								.append(this.strings.joinCountSuffix)
								.append("(")
								.append(this.completedCount)
								.append("/")
								.append(this.totalCount)
								.append(")")
								.toString(), 28, 0,
						Color.parseColor("#444848"), null, Typeface.NORMAL,
						true, TruncateAt.END, true);
			}

			TextView rankText = new TextView(context);

			LinearLayout.LayoutParams rankParams = new LinearLayout.LayoutParams(-2, -2);

			rankParams.leftMargin = (int) (5.0D * this.density);
			rankText.setLayoutParams(rankParams);
			String pattern = this.strings.myRankFormat;
			// The rank is formatted with the label's pattern, so that pattern must take one
			// integer argument.
			String formatted = String.format(pattern, this.myRank);
			int fontSize;

			// The rank uses the same sizes as the counter beside it: 28 or 32 without a total, 24
			// or 28 with one, the smaller size for the other languages.
			if (this.totalCount < 1) {
				
				if ((!language.contains("ko")) && (!language.contains("ja"))
						&& (!language.contains("zh"))) {
					
					styleText(rankText,
							formatted,
							28, 0,
							Color.parseColor(this.textColor),
							null, Typeface.NORMAL,
							true, TruncateAt.END, true);
				} else {
					
					styleText(rankText,
							formatted,
							32, 0,
							Color.parseColor(this.textColor),
							null, Typeface.NORMAL,
							true, TruncateAt.END, true);
				}
			} else {
				
				if ((!language.contains("ko")) && (!language.contains("ja"))
						&& (!language.contains("zh"))) {
					
					fontSize = 24;
					styleText(rankText, formatted, fontSize, 0,
					Color.parseColor(this.textColor),
							null, Typeface.NORMAL,
							true, TruncateAt.END, true);
				} else {
					
					fontSize = 28;
					styleText(rankText, formatted, fontSize, 0,
					Color.parseColor(this.textColor),
							null, Typeface.NORMAL,
							true, TruncateAt.END, true);
				}
			}
			counterRow.addView(countLabel);
			counterRow.addView(rankText);
		}

		TextView rewardRow = new TextView(context);

		LinearLayout.LayoutParams rewardRowParams = new LinearLayout.LayoutParams(-1,
				(int) (90.0D * this.density));

		rewardRow.setLayoutParams(rewardRowParams);
		rewardRow.setBackgroundDrawable(this.summaryBg);
		// The reward row is right-aligned, kept off the edge by 16 units of right padding.
		rewardRow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		styleText(rewardRow, "", 32, 0, Color.parseColor("#ffffff"),
				null, Typeface.NORMAL, false, TruncateAt.END, true);

		// The point value is wrapped in a font tag using accentColor, then followed by the unit
		// and suffix as plain text.
		rewardRow.setText(Html
				.fromHtml(new StringBuilder(String.valueOf(this.strings.pointPrefix)).append(" ")
								.append("<font color=").append(this.accentColor).append(">")
								.append(this.highlightValue).append("</font>").append(" ")
								.append(this.highlightUnit).append(" ")
								.append(this.strings.pointSuffix).toString()));

		rewardRow.setPadding(0, 0, (int) (16.0D * this.density), 0);

		// With tabs, the banner and the counter panel are stacked in one 176 unit frame, banner
		// first so the panel draws above it, and selectTab decides which one is visible. Without
		// tabs only the panel is added and no banner is created.
		if (this.tabsEnabled) {
			
			FrameLayout mediaFrame = new FrameLayout(context);

			mediaFrame.setBackgroundColor(Color.parseColor("#e5e5e5"));

			mediaFrame.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (176.0D * this.density)));

			FrameLayout.LayoutParams detailParams = new FrameLayout.LayoutParams(
					-1, (int) (176.0D * this.density));

			detailLayout.setPadding((int) (26.0D * this.density), 0, (int) (26.0D * this.density), 0);
			detailLayout.setLayoutParams(detailParams);

			detailLayout.addView(counterRow);
			detailLayout.addView(rewardRow);

			mediaLayout = new LinearLayout(context);

			mediaLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			mediaLayout.setBackgroundColor(Color.BLACK);

			ImageView mediaImage = new ImageView(context);

			mediaImage.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);

			ImageLoader.loadImage(this.bannerUrl, mediaImage, false);

			mediaLayout.addView(mediaImage);
			mediaFrame.addView(mediaLayout);
			mediaFrame.addView(detailLayout);
			contentLayout.addView(mediaFrame);
		} else {
			
			LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(-1, (int) (176.0D * this.density));

			detailLayout.setLayoutParams(detailParams);
			detailLayout.setPadding((int) (26.0D * this.density), 0, (int) (26.0D * this.density), 0);

			detailLayout.addView(counterRow);
			detailLayout.addView(rewardRow);
			contentLayout.addView(detailLayout);

		}

		LinearLayout accentRoot = new LinearLayout(context);

		LinearLayout.LayoutParams accentParams = new LinearLayout.LayoutParams(-1, (int) (80.0D * this.density));

		accentRoot.setLayoutParams(accentParams);
		accentRoot.setOrientation(LinearLayout.HORIZONTAL);
		accentRoot.setGravity(Gravity.CENTER_VERTICAL);
		accentRoot.setPadding((int) (26.0D * this.density), 0, (int) (26.0D * this.density), 0);
		accentRoot.setBackgroundColor(Color.parseColor("#444848"));

		TextView accentText = new TextView(context);

		LinearLayout.LayoutParams accentTextParams = new LinearLayout.LayoutParams(0, -2, 1.0F);

		accentText.setLayoutParams(accentTextParams);

		int textSize;

		// Longer bottom titles get smaller text: up to 24 characters size 32, up to 30 size 28, up
		// to 34 size 24, else 22; a 28 character title gets 28.
		if (this.bottomTitle.length() <= 24) {
			
			textSize = 32;
		} else if (this.bottomTitle.length() <= 30) {
			
			textSize = 28;
		} else if (this.bottomTitle.length() <= 34) {
			
			textSize = 24;
		} else {
			
			textSize = 22;
			
		}

		styleText(accentText, this.bottomTitle, textSize, 0, Color.parseColor("#ffffff"),
				null, Typeface.NORMAL, true, TruncateAt.END, true);

		accentRoot.addView(accentText);

		TextView secondaryButton = new TextView(context);

		// Compact screens shrink the back button from 104 to 94 units.
		if (this.isCompactScreen) {
			
			secondaryButton.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (94.0D * this.density), (int) (54.0D * this.density)));
		} else {
			
			secondaryButton.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (104.0D * this.density), (int) (54.0D * this.density)));
		}

		secondaryButton.setGravity(Gravity.CENTER);
		secondaryButton.setBackgroundDrawable(this.secondaryButtonState);
		styleText(secondaryButton, this.strings.backButtonText, 26, 0, Color.parseColor("#ffffff"),
				null, Typeface.NORMAL, true, TruncateAt.END, true);

		accentRoot.addView(secondaryButton);
		secondaryButton
				.setOnClickListener(new SecondaryButtonClickListener(this));

		// Summary mode hides the back button.
		if (this.isSummaryMode) {
			
			secondaryButton.setVisibility(View.GONE);
		}

		TextView primaryButton = new TextView(context);
		LinearLayout.LayoutParams currentParams;

		// In summary mode the primary button takes the wider 142 unit width; otherwise it is 94
		// units on compact screens and 104 elsewhere.
		if (this.isCompactScreen) {
			
			if (this.isSummaryMode) {
				
				currentParams = new LinearLayout.LayoutParams(
						(int) (142.0D * this.density),
						(int) (54.0D * this.density));
			} else {
				
				currentParams = new LinearLayout.LayoutParams(
						(int) (94.0D * this.density),
						(int) (54.0D * this.density));
			}

		} else if (this.isSummaryMode) {
			
			currentParams = new LinearLayout.LayoutParams(
					(int) (142.0D * this.density),
					(int) (54.0D * this.density));
		} else {
			
			currentParams = new LinearLayout.LayoutParams(
					(int) (104.0D * this.density),
					(int) (54.0D * this.density));
		}

		currentParams.leftMargin = (int) (10.0D * this.density);
		primaryButton.setLayoutParams(currentParams);
		primaryButton.setGravity(Gravity.CENTER);
		primaryButton.setBackgroundDrawable(this.primaryButtonState);
		// Only summary mode with promotion type 1 uses the join label; every other case shows the
		// install label.
		if ((this.isSummaryMode) && (this.promotionType == 1)) {
			
			styleText(primaryButton, this.strings.joinButtonText, 26, 0, Color.parseColor("#ffffff"),
					null, Typeface.NORMAL, true, TruncateAt.END, true);
		} else {
			
			styleText(primaryButton, this.strings.installButtonText, 26, 0, Color.parseColor("#ffffff"),
					null, Typeface.NORMAL, true, TruncateAt.END, true);
		}

		accentRoot.addView(primaryButton);
		primaryButton
				.setOnClickListener(new PrimaryButtonClickListener(this));

		this.contentLayout.addView(accentRoot);

		LinearLayout inputRoot = new LinearLayout(context);

		currentParams = new LinearLayout.LayoutParams(-1, -2);

		currentParams.topMargin = (int) (20.0D * this.density);
		currentParams.leftMargin = (int) (26.0D * this.density);
		currentParams.rightMargin = (int) (26.0D * this.density);
		inputRoot.setLayoutParams(currentParams);
		inputRoot.setOrientation(LinearLayout.VERTICAL);

		TextView inputHeading = new TextView(context);

		styleText(inputHeading, this.strings.formTitle, 24, 0, Color.parseColor(this.textColor),
				null, Typeface.NORMAL, true, null, true);

		TextView inputInfo = new TextView(context);

		// The description label receives the campaign name as its one format argument.
		styleText(inputInfo, String.format(this.strings.formDescriptionFormat, this.campaignName), 24, 0,
				Color.parseColor("#444848"), null, Typeface.NORMAL, false, null,
				false);

		messageInput = new EditText(context);

		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
				-1, -2);

		inputParams.topMargin = (int) (20.0D * this.density);
		messageInput.setLayoutParams(inputParams);
		// The message field is at least 154 units tall and starts with the default message in the
		// text color.
		messageInput.setMinimumHeight((int) (154.0D * this.density));

		messageInput.setPadding((int) (22.0D * this.density),
				(int) (10.0D * this.density), (int) (22.0D * this.density),
				(int) (10.0D * this.density));

		styleText(messageInput, this.defaultMessage, 24, 0,
				Color.parseColor(this.textColor), null, Typeface.NORMAL, false,
				TruncateAt.END, false);

		messageInput.setGravity(Gravity.CENTER_VERTICAL);
		messageInput.setBackgroundDrawable(this.messageBoxBg);

		inputRoot.addView(inputHeading);

		inputRoot.addView(inputInfo);

		inputRoot.addView(messageInput);

		LinearLayout shareRow = new LinearLayout(context);

		LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(
				-1, (int) (80.0D * this.density));

		shareParams.topMargin = (int) (12.0D * this.density);
		shareRow.setLayoutParams(shareParams);
		shareRow.setOrientation(LinearLayout.HORIZONTAL);
		shareRow.setGravity(Gravity.CENTER);
		shareRow.setBackgroundColor(Color.parseColor("#ffffff"));

		int addedIcons = 0;

		// Installed apps are added in shareTargetIds order until four are on the row; the message
		// and chooser icons follow unconditionally, so the row holds at most six icons.
		for (int i = 0; i < this.shareTargetIds.size(); i++) {
			
			if (addedIcons >= 4)
				break;
			int shareAppId = ((Integer) this.shareTargetIds.get(i)).intValue();

			if (addShareIcon(shareRow, shareAppId)) {
				
				addedIcons++;
			}
		}

		addShareIcon(shareRow, 9);
		addShareIcon(shareRow, 10);
		inputRoot.addView(shareRow);

		LinearLayout noteRoot = new LinearLayout(context);

		LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(-1,
				-2);

		noteRoot.setMinimumHeight((int) (80.0D * this.density));

		noteParams.topMargin = (int) (10.0D * this.density);
		noteParams.bottomMargin = (int) (10.0D * this.density);
		noteRoot.setLayoutParams(noteParams);
		noteRoot.setOrientation(LinearLayout.VERTICAL);

		TextView noteText = new TextView(context);
		String limitFormat = this.strings.limitFormatType1;
		String categoryAction;

		String note;

		// Same category fallback as the points header: any index outside 0 to 3 uses category 0.
		if (this.messageType == 0)
			categoryAction = this.strings.rankingActionCategory0;
		else if (this.messageType == 1)
			categoryAction = this.strings.rankingActionCategory1;
		else if (this.messageType == 2)
			categoryAction = this.strings.rankingActionCategory2;
		else if (this.messageType == 3)
			categoryAction = this.strings.rankingActionCategory3;
		else {
			
			categoryAction = this.strings.rankingActionCategory0;
		}

		// English passes the category action first and the campaign name second, and other
		// languages pass them in the opposite order. Promotion types other than 1 and 2 leave the
		// note empty.
		if (this.promotionType == 1) {
			
			if (language.contains("en")) {
				
				note = String.format(limitFormat, categoryAction, this.campaignName);
				styleText(noteText, "", 24, 0, Color.parseColor("#444848"),
						null, Typeface.NORMAL, false, null, false);

				noteText.setText(Html.fromHtml(note));
			} else {
				
				note = String.format(limitFormat, this.campaignName, categoryAction);

				styleText(noteText, "", 24, 0, Color.parseColor("#444848"),
						null, Typeface.NORMAL, false, null, false);

				noteText.setText(Html.fromHtml(note));
			}
		} else if (this.promotionType == 2) {
			
			if (language.contains("en")) {
				
				note = String.format(this.strings.limitFormatType2, categoryAction,
						this.campaignName);

				styleText(noteText, "", 24, 0, Color.parseColor("#444848"),
						null, Typeface.NORMAL, false, null, false);

				noteText.setText(Html.fromHtml(note));
			} else {
				
				note = String.format(this.strings.limitFormatType2, this.campaignName, categoryAction);

				styleText(noteText, "", 24, 0, Color.parseColor("#444848"),
						null, Typeface.NORMAL, false, null, false);

				noteText.setText(Html.fromHtml(note));
			}

		}

		noteRoot.addView(noteText);
		inputRoot.addView(noteRoot);

		this.contentLayout.addView(inputRoot);
	}

	/**
	 * Footer with the point icon and guide text, 86 units high; it is hidden in summary mode but
	 * still returned and added.
	 */
	private View buildFooter() {
		LinearLayout footerLayout = new LinearLayout(context);

		LinearLayout.LayoutParams f = new LinearLayout.LayoutParams(-1, (int) (86.0D * this.density));

		footerLayout.setBackgroundColor(Color.parseColor("#414141"));
		footerLayout.setLayoutParams(f);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setGravity(Gravity.CENTER_VERTICAL);

		// Compact screens use 16 units of side padding instead of 26.
		if (this.isCompactScreen)
			footerLayout.setPadding((int) (16.0D * this.density), 0,
					(int) (16.0D * this.density), 0);
		else {
			
			footerLayout.setPadding((int) (26.0D * this.density), 0,
					(int) (26.0D * this.density), 0);
		}

		ImageView footerIcon = new ImageView(context);

		footerIcon.setLayoutParams(new FrameLayout.LayoutParams((int) (54.0D * this.density), (int) (46.0D * this.density)));

		Bitmap bitmap = null;
		try {
			InputStream is = context.getResources().getAssets()
					.open("igaworks/res/ic_point.png");

			bitmap = BitmapFactory.decodeStream(is);

			if (is != null)
				is.close();

		} catch (Exception e) {
		}

		if (bitmap != null) {
			
			footerIcon.setImageBitmap(bitmap);
		}

		TextView footerText = new TextView(context);

		LinearLayout.LayoutParams ft = new LinearLayout.LayoutParams(-1, -1);

		ft.leftMargin = (int) (20.0D * this.density);
		footerText.setLayoutParams(ft);
		styleText(footerText, this.strings.pointGuideText, 24, 0, Color.WHITE, null,
				Typeface.NORMAL, false, TruncateAt.END, false);

		footerText.setGravity(Gravity.CENTER_VERTICAL);
		footerLayout.addView(footerIcon);
		footerLayout.addView(footerText);

		if (this.isSummaryMode) {
			
			footerLayout.setVisibility(View.GONE);
		}

		return footerLayout;
	}

	/**
	 * Builds the product row and assigns the ids buildBody looks up: 0 row, 1 icon, 4 title, 5
	 * subtitle, 6 reward line, 8 badge and 9 points. Two 2 px lines, theme-colored and then white,
	 * close the row.
	 */
	private View buildProductRow() {
		
		LinearLayout productRoot = new LinearLayout(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, (int) (160.0D * this.density));

		productRoot.setLayoutParams(p);
		productRoot.setOrientation(LinearLayout.VERTICAL);

		LinearLayout productRow = new LinearLayout(context);

		LinearLayout.LayoutParams productParams = new LinearLayout.LayoutParams(-1, (int) (158.0D * this.density));

		productRow.setLayoutParams(productParams);
		productRow.setOrientation(LinearLayout.HORIZONTAL);
		productRow.setGravity(Gravity.CENTER_VERTICAL);
		productRow.setId(0);
		productRow.setPadding((int) (26.0D * this.density), 0,
				(int) (26.0D * this.density), 0);

		ImageView productImage = new ImageView(context);

		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (128.0D * this.density),
				(int) (128.0D * this.density));

		imageParams.rightMargin = (int) (12.0D * this.density);
		productImage.setLayoutParams(imageParams);
		productImage.setId(1);

		productRow.addView(productImage);

		LinearLayout productInfo = new LinearLayout(context);

		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(0, -1, 1.0F);

		productInfo.setLayoutParams(infoParams);
		productInfo.setOrientation(LinearLayout.VERTICAL);
		productInfo.setGravity(Gravity.CENTER_VERTICAL);
		productInfo.setId(3);

		LinearLayout topInfo = new LinearLayout(context);

		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(-1, -2);

		topInfo.setLayoutParams(topParams);
		topInfo.setOrientation(LinearLayout.HORIZONTAL);
		topInfo.setGravity(Gravity.CENTER_VERTICAL);

		TextView titleText = new TextView(context);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, -2, 1.0F);

		titleText.setLayoutParams(titleParams);
		titleText.setId(4);
		// Title and subtitle are drawn on a single line at 90 percent horizontal scale.
		titleText.setTextScaleX(0.9F);
		titleText.setSingleLine();
		topInfo.addView(titleText);

		TextView badgeText = new TextView(context);

		LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);

		badgeText.setLayoutParams(badgeParams);
		badgeText.setId(8);
		badgeText.setPadding((int) (8.0D * this.density), (int) (4.0D * this.density),
				(int) (8.0D * this.density), (int) (4.0D * this.density));

		badgeText.setGravity(Gravity.RIGHT);
		topInfo.addView(badgeText);
		productInfo.addView(topInfo);

		LinearLayout bottomInfo = new LinearLayout(context);

		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(-1, -2);

		bottomInfo.setLayoutParams(bottomParams);
		bottomInfo.setOrientation(LinearLayout.HORIZONTAL);
		bottomInfo.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(0, -2, 1.0F);

		LinearLayout bottomInner = new LinearLayout(context);

		bottomInner.setLayoutParams(innerParams);
		bottomInner.setOrientation(LinearLayout.VERTICAL);
		bottomInner.setGravity(Gravity.CENTER_VERTICAL);

		TextView subtitleText = new TextView(context);

		LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-1, -2);

		subtitleText.setLayoutParams(subtitleParams);
		subtitleText.setId(5);
		subtitleText.setSingleLine();
		subtitleText.setTextScaleX(0.9F);
		bottomInner.addView(subtitleText);

		TextView rewardText = new TextView(context);

		LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams(-1, -2);

		rewardText.setLayoutParams(rewardParams);
		rewardText.setId(6);
		rewardText.setSingleLine();
		bottomInner.addView(rewardText);

		bottomInfo.addView(bottomInner);

		LinearLayout pointsContainer = new LinearLayout(context);

		LinearLayout.LayoutParams pointsParams = new LinearLayout.LayoutParams(-2, -2);

		pointsParams.leftMargin = (int) (12.0D * this.density);
		pointsContainer.setLayoutParams(pointsParams);
		pointsContainer.setOrientation(LinearLayout.VERTICAL);
		pointsContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		pointsContainer.setId(7);

		TextView pointText = new TextView(context);

		// The points text is 64 units high, enough for the two-line header and value that
		// buildBody sets.
		LinearLayout.LayoutParams pointTextParams = new LinearLayout.LayoutParams(-2, (int) (64.0D * this.density));

		pointText.setLayoutParams(pointTextParams);
		pointText.setId(9);
		pointText.setGravity(Gravity.RIGHT);

		pointsContainer.addView(pointText);

		bottomInfo.addView(pointsContainer);
		productInfo.addView(bottomInfo);

		productRow.addView(productInfo);

		ImageView divider1 = new ImageView(context);

		LinearLayout.LayoutParams d1 = new LinearLayout.LayoutParams(-1, 2);

		divider1.setLayoutParams(d1);
		divider1.setBackgroundColor(Color.parseColor(this.themeColor));

		ImageView divider2 = new ImageView(context);

		LinearLayout.LayoutParams d2 = new LinearLayout.LayoutParams(-1, 2);

		divider2.setLayoutParams(d2);
		divider2.setBackgroundColor(Color.parseColor("#ffffff"));

		productRoot.addView(productRow);
		productRoot.addView(divider1);
		productRoot.addView(divider2);

		return productRoot;
	}

	/**
	 * Opens the store URL with a view intent, then tracks the click and shows the point guide
	 * toast. If no activity can take the intent, startActivity throws, and the tracking and toast
	 * are skipped.
	 */
	final void openInstallPage() {
		try {
			
			Intent installIntent = new Intent(Intent.ACTION_VIEW);

			installIntent.setData(Uri.parse(this.storeUrl));
			context.startActivity(installIntent);

			AdPopcornCore.getInstance(context).trackEvent("click_install_btn", this.campaignCode);

			Toast.makeText(context, this.strings.pointGuideText, Toast.LENGTH_LONG)
					.show();
		} catch (Exception installError) {
		}
	}

	/**
	 * Shows a non-cancelable waiting dialog. The context must be an Activity that is not
	 * finishing; any other context fails the cast inside the try, and nothing is shown.
	 */
	private void showLoading() {
		try {
			
			if (!((Activity) context).isFinishing()) {
				
				this.loadingDialog = new WaitingDialog(context,APDialogCreator.getDialogTheme(context));
				this.loadingDialog.setCancelable(false);
				this.loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing when no waiting dialog is stored; errors from dismiss are ignored.
	 */
	private void hideLoading() {
		try {
			
			if (this.loadingDialog != null) {
				
				this.loadingDialog.dismiss();
				this.loadingDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the ranking request, with the base URL chosen by test mode and the auth key passed
	 * separately. Loading is shown before the request, and the answer returns through
	 * onNetResponseListener with request code 14. If setup or sending throws, the waiting dialog
	 * is hidden again and nothing is tracked.
	 */
	final void requestRanking() {
		try {
			
			if (AdPopcornCore.testMode) {
				
				this.rankingUrl = "https://staging.ads.example/promo/2/Api/Media/MediaService.svc/GetPromotingCampaignRankingInfo?authkey=";
			} else {
				
				this.rankingUrl = "https://live.ads.example/promo/2/Api/Media/MediaService.svc/GetPromotingCampaignRankingInfo?authkey=";
			}

			if (this.apiClient == null) {
				
				this.apiClient = new NetRequestManager(context);
			}

			showLoading();

			this.apiClient.requestData(14, this.rankingUrl, this.authKey, this);

			AdPopcornCore.getInstance(context).trackEvent(
					"click_show_my_ranking", "");
		} catch (Exception rankingError) {
			hideLoading();
		}
	}

	/**
	 * Runs the setup in a fixed order: applyTheme first for density and drawables, then loadData
	 * for the values, then initShareTargets before the body reads the list, then buildLayout.
	 * selectTab comes last because the tab buttons exist only after the header is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		// Dims whatever lies behind the dialog to half strength.
		wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wmlp.dimAmount = 0.5F;
		getWindow().setAttributes(wmlp);

		applyTheme();
		loadData();
		initShareTargets();
		setContentView(buildLayout());
		selectTab(firstTab);

		// AgreementPromptTask is posted to the scroll view's queue, so it runs after onCreate
		// returns and the content view is attached. It is posted only while no agreement is stored for this
		// campaign code.
		if (!isAgreed(campaignCode))
			scrollView.post(new AgreementPromptTask(this));
	}

	/**
	 * Only request code 14 is handled; responses with any other code are ignored.
	 */
	@Override
	public void onNetResponseListener(int requestCode, ApiResponse response) {
		switch (requestCode) {
		case 14:
			handleResponse(response);
			break;
		}
	}

	/**
	 * After the dialog stops, its whole decor view tree, including every view buildLayout created,
	 * is passed to RecycleUtils.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	}
}
