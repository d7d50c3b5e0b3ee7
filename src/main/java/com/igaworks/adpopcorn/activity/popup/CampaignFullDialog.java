/*
 * Builds a themed dialog, entirely in code, that shows one campaign's details beside a join form
 * with share buttons, and offers helpers to open the store link, copy text to the clipboard and
 * request ranking information. The constructors only store the raw campaign objects and a mode
 * flag. onCreate runs applyTheme, loadCampaignData, initShareTypes, createContentView (side panel
 * plus populateDetails) and selectTab in that order, because each step reads fields the previous
 * one set. showRanking starts a request whose reply reaches handleResponse through
 * onNetResponseListener. Agreement state is kept in private shared preferences keyed by campaign
 * id.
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
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.RecycleUtils;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 캠페인 상세 정보와 가입 폼을 대화상자 형태로 표시하는 화면이다.
 * 전체 정보 모드와 간단 모드를 모두 지원한다.
 */
public class CampaignFullDialog extends Dialog implements NetResponseListener {

	// 레이블 문자열 관리 객체
	LabelStrings strings;

	// 콘텐츠 영역과 사이드 패널 레이아웃
	private LinearLayout contentLayout;
	/**
	 * Right-hand column of the scroll content; populateDetails fills it with the join form and the
	 * point notice. The coloured panel on the far left is a separate view built by
	 * createSidePanel.
	 */
	private LinearLayout sideLayout;
	/**
	 * Holds the full-size banner image. It is created only when showTabs is true and stays null
	 * otherwise, so selectTab must not touch it in non-tab mode.
	 */
	private LinearLayout overlayLayout;
	/**
	 * Holds the participant count row and the point banner. In tab mode it sits on top of
	 * overlayLayout inside a FrameLayout, and selectTab swaps their visibility.
	 */
	private LinearLayout bottomLayout;
	/**
	 * Also the view on which onCreate posts the agreement prompt, so it must exist before that
	 * post runs.
	 */
	private HorizontalScrollView scrollView;
	/**
	 * Both tab views are created only when showTabs is true; in non-tab mode they stay null.
	 */
	private TextView tabLeft;
	private TextView tabRight;
	/**
	 * Button in the promo banner, labelled with the ranking title and wired to
	 * ActionButtonClickListener. It is GONE without tabs and is shown only while the right tab is
	 * selected.
	 */
	private TextView actionButton;

	/**
	 * Index values passed to selectTab; any other index changes nothing.
	 */
	private final int tabLeftIndex = 0;
	private final int tabRightIndex = 1;

	/**
	 * Logger used only to print the raw server reply at VERBOSE level in handleResponse.
	 */
	private Logger logger = new Logger();
	private String logTag = "APSocialDetailLandDialog";

	/**
	 * Fixed by the constructor that was used. It picks the data source in loadCampaignData and, in
	 * populateDetails, hides the back button and point notice, widens the install button and uses
	 * the one-column count row.
	 */
	private boolean isSimpleMode = false; // true: 간단 모드, false: 전체 정보 모드

	/**
	 * Used for every view, asset and service lookup. showProgress casts it to Activity, so with
	 * any other Context the waiting dialog is never shown.
	 */
	Context context;

	// 이미지 URL
	private String iconUrl = "";
	/**
	 * Banner image URL; it is loaded into overlayLayout only in tab mode.
	 */
	private String imageUrl = "";

	// 탭 전환 여부 — false이면 하단 조인 정보만 표시
	private boolean showTabs;

	// 이름과 설명
	private String campaignName = "";
	/**
	 * Appended to agreementKeyPrefix for the stored agreement flag and passed as the label of the
	 * tracked copy and install events.
	 */
	String campaignId = "";
	private String mainTitle = "";
	/**
	 * Text of the dark footer bar; its length picks the font size in populateDetails.
	 */
	String bottomTitle = "";
	private String subtitle = "";
	/**
	 * Shown as the bordered badge text under the main title in the promo banner.
	 */
	private String actionText = "";
	/**
	 * Opened by openInstallLink through an ACTION_VIEW intent.
	 */
	private String storeUrl = "";

	// 입력 항목 안내
	private String inputHint = "";

	// 포인트 정보
	private String pointValue = "";
	/**
	 * Printed after the point value inside the point banner.
	 */
	private String pointUnit = "";

	// 참여 인원과 순위
	private int myRank;
	/**
	 * Full mode reads it from the detail object; simple mode always sets it to 0. The participant
	 * count row (where a rank is formatted) is built only in full mode, and only when this value
	 * is zero or more.
	 */
	private int joinCount;
	/**
	 * Values below 1 are treated as no cap, so the "(joined/max)" suffix is left off the
	 * participant count.
	 */
	private int maxCount;

	/**
	 * Value 1 or 2 selects the condition label, the limit notice format and, in simple mode, the
	 * join label on the install button. Any other value leaves the condition and notice text
	 * empty.
	 */
	private int rewardType;
	/**
	 * Values 0 to 3 choose a category header and a ranking action label; any other value falls
	 * back to the labels for 0.
	 */
	private int categoryIndex;

	/**
	 * Shown on the second line of the header point text, under the category header.
	 */
	private String rewardText = "";
	/**
	 * Shown inside a coloured font tag after the condition label in the header.
	 */
	private String rewardAmount = "";
	// 현재 사용자 인증 키
	private String authKey = "";

	/**
	 * Raw list of boxed share type numbers. Its order sets which installed targets win the four
	 * share slots.
	 */
	private List shareTypes;

	// 테마 색상 (16진수 문자열)
	private String themeColorHex;
	/**
	 * Eight-digit colour strings built in applyTheme. The dark and alt text variants are placed
	 * inside HTML font tags rather than parsed with Color.parseColor.
	 */
	private String rewardColorHex;
	private String textColorHex;
	private String textColorDarkHex;
	private String textColorAltHex;
	/**
	 * Integer forms of the theme colour; the dark one fills the pressed-state drawables.
	 */
	private int themeColor;
	private int themeColorDark;

	// 배경 드로어블
	private GradientDrawable normalDrawable;
	/**
	 * Pressed-state fill, used by both buttonSelector and rowSelector.
	 */
	private GradientDrawable pressedDrawable;
	/**
	 * defaultDrawable and defaultPressedDrawable are built like normalDrawable and pressedDrawable
	 * but as separate objects, so selectorDrawable does not share drawable instances with the
	 * other two selectors.
	 */
	private GradientDrawable defaultDrawable;
	private GradientDrawable defaultPressedDrawable;
	/**
	 * Background of actionButton.
	 */
	private StateListDrawable selectorDrawable;

	/**
	 * Background of the footer back button.
	 */
	private StateListDrawable buttonSelector;
	/**
	 * Background of the footer install button. It reuses the same two drawable objects as
	 * buttonSelector.
	 */
	private StateListDrawable rowSelector;
	private GradientDrawable tabSelectedDrawable;
	private GradientDrawable tabDeselectedDrawable;
	/**
	 * Dark rounded fill behind the point banner.
	 */
	private GradientDrawable bannerDrawable;
	/**
	 * White rounded fill with a reward-coloured border, behind the action text badge.
	 */
	private GradientDrawable rewardStrokeDrawable;
	/**
	 * White rounded fill with a text-coloured border, behind the input field.
	 */
	private GradientDrawable inputDrawable;

	// UI 스케일 비율
	private double density;
	/**
	 * Editable field whose initial text, not a hint, is inputHint. Package-private, so code
	 * outside this class can read it.
	 */
	EditText inputField;

	/**
	 * Key prefix for the agreement flag; with campaign id "77" the key is "agreement_key_77".
	 */
	private final String agreementKeyPrefix = "agreement_key_";
	/**
	 * Preference file shared by isAgreed and saveAgreement, opened in MODE_PRIVATE.
	 */
	private final String prefsName = "ap_promoting";

	// 서버 통신 관련
	private String rankingUrl;
	/**
	 * Non-null only while the waiting dialog is shown; hideProgress resets it.
	 */
	private WaitingDialog progressDialog;

	/**
	 * Created on the first showRanking call and reused for later ones.
	 */
	private NetRequestManager rankingRequest;

	// 캠페인 원본 데이터 객체 참조
	private CampaignResult campaignInfo;
	/**
	 * Only the objects for the chosen mode are set: campaignInfo in simple mode, campaignListInfo
	 * and campaignDetail in full mode. The unused ones stay null, and loadCampaignData reads only
	 * the matching ones.
	 */
	private OfferDetail campaignListInfo;
	private CampaignDetailInfo campaignDetail;

	/**
	 * Kept in fields so a later result can dismiss the previous dialog before showing a new one.
	 */
	MessageDialog agreementDialog;
	MessageDialog resultDialog;

	/**
	 * 전체 정보 모드 생성자. 리스트 항목과 상세 응답 객체를 모두 받는다.
	 *
	 * @param context 컨텍스트
	 * @param themeId 테마 식별자
	 * @param entry 캠페인 기본 정보
	 * @param detail 캠페인 상세 정보
	 * @param labels 레이블 관리 객체
	 */
	public CampaignFullDialog(Context context, int themeId,
			OfferDetail entry, CampaignDetailInfo detail,
			LabelStrings labels) {

		// Only stores arguments; no view is built until onCreate.
		super(context, themeId);

		this.context = context;
		this.campaignListInfo = entry;
		this.campaignDetail = detail;
		this.strings = labels;
		this.isSimpleMode = false;
	}

	/**
	 * 간단 모드 생성자. 캠페인 객체만 전달받는다.
	 *
	 * @param context 컨텍스트
	 * @param themeId 테마 식별자
	 * @param campaign 캠페인 정보 객체
	 * @param labels 레이블 관리 객체
	 */
	public CampaignFullDialog(Context context, int themeId,
			CampaignResult campaign, LabelStrings labels) {

		// Same as the full-mode constructor but takes a single campaign object and turns on simple
		// mode.
		super(context, themeId);

		this.context = context;
		this.campaignInfo = campaign;
		this.strings = labels;
		this.isSimpleMode = true;
	}

	/**
	 * 동의 대화상자를 표시한다.
	 */
	final void showAgreementDialog() {

		// All four texts come from the label object; the dialog has a confirm and a cancel button,
		// each with its own listener bound to this dialog.
		String title = strings.agreementTitle;
		String message = strings.agreementMessage;
		String confirmText = strings.agreementConfirmText;
		String cancelText = strings.agreementCancelText;

		// Any failure while building or showing the prompt is swallowed, so the user just sees no
		// prompt.
		try {
			agreementDialog = new MessageDialog(this.context,
					APDialogCreator.getDialogTheme(this.context),
					title,
					message,
					confirmText,
					new AgreementConfirmListener(this),
					cancelText,
					new AgreementCancelListener(this),
					true, null);
			// Not cancelable, so back press or outside touch cannot dismiss it; only its buttons
			// can.
			agreementDialog.setCancelable(false);
			agreementDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 특정 인덱스에 해당하는 탭을 선택된 상태로 설정하고, 해당 탭에 맞는 콘텐츠 가시성을 조절한다.
	 *
	 * @param tabIndex 선택할 탭 인덱스
	 */
	void selectTab(int tabIndex) {
		// In non-tab mode the tab views and overlay are null, so the whole body is skipped.
		if (showTabs) {
			if (tabIndex == tabLeftIndex) {
				// The selected tab gets a white fill with theme-coloured text; the other gets a
				// theme fill with white text, both drawn with a white border.
				tabLeft.setTextColor(Color.parseColor(themeColorHex));
				tabLeft.setBackgroundDrawable(tabSelectedDrawable);
				tabRight.setTextColor(Color.WHITE);
				tabRight.setBackgroundDrawable(tabDeselectedDrawable);
				if (showTabs) {
					// INVISIBLE keeps the hidden view's space, so switching tabs does not shift the
					// layout. The left tab shows the
					// join info and hides the image overlay and action button. The right tab does
					// the reverse.
					bottomLayout.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.INVISIBLE);
					overlayLayout.setVisibility(View.INVISIBLE);
				}
			} else if (tabIndex == tabRightIndex) {
				// Right tab selected: the reverse colours, and the banner image and ranking button
				// become visible while the join info hides.
				tabLeft.setTextColor(Color.WHITE);
				tabLeft.setBackgroundDrawable(tabDeselectedDrawable);
				tabRight.setTextColor(Color.parseColor(themeColorHex));
				tabRight.setBackgroundDrawable(tabSelectedDrawable);
				if (showTabs) {
					bottomLayout.setVisibility(View.INVISIBLE);
					actionButton.setVisibility(View.VISIBLE);
					overlayLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * TextView에 스타일을 한 번에 일괄 적용하는 편의 메서드이다.
	 *
	 * @param view 대상 TextView
	 * @param text 표시할 텍스트
	 * @param fontSizeDp 배율 적용 전 글자 크기(px)
	 * @param maxWidth 최대 너비 (0이면 미설정)
	 * @param textColor 글자 색상
	 * @param typeface 폰트 (null이면 기본값)
	 * @param fontStyle 폰트 스타일
	 * @param singleLine 단일 줄 제한 여부
	 * @param ellipsis 말줄임 모드
	 * @param bold 굵게 표시 여부
	 */
	private void styleText(TextView view, String text, int fontSizeDp, int maxWidth,
			int textColor, Typeface typeface, int fontStyle, boolean singleLine,
			TextUtils.TruncateAt ellipsis, boolean bold) {

		// Sets every style in one call; callers that need HTML pass an empty string here and call
		// setText again afterwards.
		view.setText(text);
		// The scaled value is used as raw pixels and truncated to an int. For example, 24 at scale
		// 1.5 gives 36 px.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (fontSizeDp * DensityUtils.getScale(context)));
		// Zero means no maximum width is set.
		if (maxWidth != 0)
			view.setMaxWidth(maxWidth);
		view.setTextColor(textColor);
		// With a null typeface the default one is used, still with the requested style.
		if (typeface == null) {
			view.setTypeface(Typeface.DEFAULT, fontStyle);
		} else {
			view.setTypeface(typeface, fontStyle);
		}
		view.setSingleLine(singleLine);
		// A null ellipsis leaves the view's current truncation setting as it is.
		if (ellipsis != null) {
			view.setEllipsize(ellipsis);
		}
		// Bold is done by adding the fake-bold paint flag, on top of whatever typeface style was
		// passed in.
		if (bold) {
			view.setPaintFlags(view.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}

	/**
	 * 서버 응답을 처리하여 성공/실패 시 적절한 메시지를 표시한다.
	 *
	 * @param response 응답 객체
	 */
	private void handleResponse(ApiResponse response) {
		// The waiting dialog from showRanking is hidden first, on every path.
		hideProgress();
		// A response that reports an error ends in the error toast only.
		if (response != null && response.hasError()) {
			Toast.makeText(context, strings.errorMessage, Toast.LENGTH_LONG)
					.show();
		} else {
			// A null response or an empty result string skips parsing and goes to the final error
			// toast.
			if (response != null && response.getResult().length() > 0) {
				try {
					logger.log(logTag, "return string = " + response.getResult(),
							Log.VERBOSE);
					// The reply must be a JSON object with a string "ResultMsg" and a boolean
					// "Result". A missing key or bad JSON throws, and the catch below shows the
					// error toast.
					JSONObject jsonResult = new JSONObject(response.getResult());
					String resultMessage = jsonResult.getString("ResultMsg");
					boolean succeeded = jsonResult.getBoolean("Result");
					if (succeeded) {
						// Dismisses an earlier result dialog so that repeated requests never stack
						// two of them.
						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						String title = strings.rankingTitle;
						String confirmText = strings.confirmButtonLabel;

						// The server's ResultMsg is the body text, shown under the ranking title
						// with a single confirm button.
						resultDialog = new MessageDialog(context,
								APDialogCreator.getDialogTheme(this.context),
								title,
								resultMessage,
								confirmText,
								new RankingResultConfirmListener(this), false, null);
						// Back press can close it, but a touch outside cannot.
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
			} else
				Toast.makeText(context, strings.errorMessage,
						Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 해당 패키지가 기기에 설치되어 있는지 확인한다.
	 *
	 * @param context 컨텍스트
	 * @param packageName 확인할 패키지명
	 * @return 설치 여부
	 */
	private boolean isPackageInstalled(Context context, String packageName) {

		boolean installed;
		try {
			// Flag value 0 asks only for basic application info. A NameNotFoundException is the
			// not-installed signal and is turned into false.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * 공유 타입별로 앱 설치 여부를 확인하고 해당 공유 버튼을 동적으로 생성하여 레이아웃에 추가한다.
	 * SMS와 ETC는 항상 표시되며, 나머지는 대상 앱이 설치되어 있어야 한다.
	 *
	 * @param parentLayout 버튼을 추가할 부모 레이아웃
	 * @param shareType 공유 대상 타입 식별자
	 * @return 공유 대상 사용 가능 여부
	 */
	private boolean addShareButton(LinearLayout parentLayout, int shareType) {

		// Returns whether the target counts as available; the caller counts only true results
		// toward its limit of four.
		boolean installed = false;
		String appIdentifier = "";
		try {
			switch (shareType) {
			// Types 9 and 10 need no package check and are always added with bundled asset icons.
			case 9: // SMS — 앱 설치 여부와 무관하게 항상 추가
				appIdentifier = "";
				installed = true;
				break;
			case 10: // ETC — 항상 추가
				appIdentifier = "";
				installed = true;
				break;
			// Types 1 to 8 each map to one package identifier and are added only when that package
			// is installed.
			case 1: // KakaoTalk
				appIdentifier = "com.kakao.talk";
				if (isPackageInstalled(this.context, appIdentifier))
					installed = true;
				break;
			case 2: // KakaoStory
				appIdentifier = "com.kakao.story";
				if (isPackageInstalled(this.context, appIdentifier))
					installed = true;
				break;
			case 3: // Facebook
				appIdentifier = "com.facebook.katana";
				if (isPackageInstalled(this.context, appIdentifier))
					installed = true;
				break;
			case 4: // Twitter
				appIdentifier = "com.twitter.android";
				if (isPackageInstalled(this.context, appIdentifier))
					installed = true;
				break;
			case 5: // Band
				appIdentifier = "com.nhn.android.band";
				if (isPackageInstalled(this.context, appIdentifier))
					installed = true;
				break;
			case 6: // LINE
				appIdentifier = "jp.naver.line.android";
				if (isPackageInstalled(this.context, appIdentifier))
					installed = true;
				break;
			case 7:
				appIdentifier = "net.daum.android.air";
				if (isPackageInstalled(this.context, appIdentifier))
					installed = true;
				break;
			case 8: // Google+
				appIdentifier = "com.google.android.apps.plus";
				if (isPackageInstalled(this.context, appIdentifier))
					installed = true;
				break;
			// Unknown types add nothing and return false.
			default:
				break;
			}

			if (installed) {

				ImageView shareImage = new ImageView(this.context);
				// Base size is 82 by 82 scaled units with a 20-unit gap on the right; at density 2
				// that is 164 px square with a 40 px gap.
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
						(int) (82 * density), (int) (82 * density));
				imgParams.rightMargin = (int) (20 * density);
				shareImage.setLayoutParams(imgParams);

				// Type 9 is drawn a little smaller, 78 units, with the bundled message icon.
				if (shareType == 9) {

					imgParams.width = (int) (78 * density);
					imgParams.height = (int) (78 * density);
					shareImage.setLayoutParams(imgParams);

					Bitmap bitmapImage = null;
					try {
						// If the asset cannot be opened or decoded the bitmap stays null and the
						// view has no image, but it is still clickable and added.
						InputStream is = context.getResources().getAssets().open("igaworks/res/ic_message.png");
						bitmapImage = BitmapFactory.decodeStream(is);
						if(is != null)
							is.close();
					} catch (IOException e) {
					}

					if (bitmapImage != null)
						shareImage.setImageBitmap(bitmapImage);

					shareImage.setOnClickListener(new SmsShareClickListener(this));
				} else if (shareType == 10) {

					// Type 10 is always the last button added, so its right margin is removed.
					imgParams.rightMargin = 0;
					imgParams.width = (int) (78 * density);
					imgParams.height = (int) (78 * density);
					shareImage.setLayoutParams(imgParams);
					shareImage.setLayoutParams(imgParams);

					Bitmap bitmapImage = null;
					try {
						InputStream is = context.getResources().getAssets().open("igaworks/res/ic_share.png");
						bitmapImage = BitmapFactory.decodeStream(is);
						if(is != null)
							is.close();
					} catch (IOException e) {
					}

					if (bitmapImage != null)
						shareImage.setImageBitmap(bitmapImage);

					shareImage.setOnClickListener(new EtcShareClickListener(this));
				} else {
					// The package identifier as tag and the share type as view id are the only
					// per-button data attached; ShareTargetClickListener itself receives just this
					// dialog.
					shareImage.setTag(appIdentifier);
					shareImage.setId(shareType);

					try {
						// Shows the installed app's own icon. If lookup fails here the view stays
						// without an image but is still added.
						shareImage.setImageDrawable(context.getPackageManager().getApplicationIcon(appIdentifier));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					shareImage.setOnClickListener(new ShareTargetClickListener(this));
				}
				parentLayout.addView(shareImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installed;
	}

	/**
	 * 동의 여부를 저장소에서 직접 조회한다.
	 *
	 * @param campaignTag 캠페인 태그
	 * @return 현재 저장소에 기록된 동의 여부
	 */
	private boolean isAgreed(String campaignTag) {

		boolean agreed = false;
		try {
			// Returns false when the key was never written or when reading preferences throws.
			SharedPreferences prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			agreed = prefs.getBoolean(agreementKeyPrefix + campaignTag, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return agreed;
	}

	/**
	 * 테마 색상 설정값을 16진수 문자열로 변환하고, UI 요소별 스타일 객체를 초기화한다.
	 */
	private void applyTheme() {

		// A non-default theme colour from the styler is used; otherwise fixed default colours are
		// used.
		if (AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME) {
			// "#%08x" keeps leading zeros. A colour such as 0xff123456 becomes "#ff123456", an
			// eight-digit form that Color.parseColor reads as alpha first.
			themeColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.themeColor);
			themeColor = AdPOPcornStyler.themeStyle.themeColor;
			// Takes 0x20 off the red byte only, or all of a smaller one, to get a darker pressed
			// colour. For example, 0xff7bb833 becomes 0xff5bb833.
			themeColorDark = themeColor - (Math.min(Color.red(themeColor), 0x20) << 16);
		} else {
			// Default theme colour and its preset darker pressed shade.
			themeColorHex = "#ff7bb833";
			themeColor = 0xff7bb833;
			themeColorDark = 0xff609d19;
		}

		// Reward colour follows the same rule: custom value when set, otherwise the default
		// orange-red string.
		if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			rewardColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		} else {
			rewardColorHex = "#ffeb4f23";
		}

		if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {

			// All three text strings start from the same custom colour.
			textColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			textColorDarkHex = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			textColorAltHex = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);

			// Only the opening "#ff" can match, since '#' appears once; "#ff355b07" becomes
			// "#00355b07". Colours without a full alpha byte are kept unchanged.
			if (textColorDarkHex.contains("#ff"))
				textColorDarkHex = textColorDarkHex.replace("#ff", "#00");

			if (textColorAltHex.contains("#ff"))
				textColorAltHex = textColorAltHex.replace("#ff", "#00");

		} else {

			// Defaults: the plain text colour has full alpha, while the dark and alt variants are
			// six-digit strings used inside HTML font tags.
			textColorHex = "#ff355b07";
			textColorDarkHex = "#355b07";
			textColorAltHex = "#7bb833";
		}

		// density is set here, so every size calculation in the layout code must run after this
		// method.
		density = DensityUtils.getScale(this.context);
		// Corner radius of eight scaled units, truncated to int; at density 1.5 it is 12 px.
		int radius = (int) (8 * density);

		// Two equal gradient colours give a flat fill.
		normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { themeColor , themeColor });
		normalDrawable.setShape(GradientDrawable.RECTANGLE);
		normalDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
		normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Only the default theme gets a 2 px border in fixed green shades; custom themes have no
		// border.
		if (AdPOPcornStyler.themeStyle.themeColor == AdPOPcornStyler.themeStyle.DEFAULT_THEME)
			normalDrawable.setStroke(2, Color.parseColor("#60aa09"));
		pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { themeColorDark, themeColorDark });
		pressedDrawable.setShape(GradientDrawable.RECTANGLE);
		pressedDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
		pressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		if (AdPOPcornStyler.themeStyle.themeColor == AdPOPcornStyler.themeStyle.DEFAULT_THEME)
			pressedDrawable.setStroke(2, Color.parseColor("#477b06"));

		defaultDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { themeColor, themeColor });
		defaultDrawable.setShape(GradientDrawable.RECTANGLE);
		defaultDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
		defaultDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		if (AdPOPcornStyler.themeStyle.themeColor == AdPOPcornStyler.themeStyle.DEFAULT_THEME)
			defaultDrawable.setStroke(2, Color.parseColor("#60aa09"));
		defaultPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { themeColorDark, themeColorDark });
		defaultPressedDrawable.setShape(GradientDrawable.RECTANGLE);
		defaultPressedDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
		defaultPressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		if (AdPOPcornStyler.themeStyle.themeColor == AdPOPcornStyler.themeStyle.DEFAULT_THEME)
			defaultPressedDrawable.setStroke(2, Color.parseColor("#477b06"));

		// The pressed state is added first because a StateListDrawable uses the first matching
		// entry, and the empty state set matches every state.
		selectorDrawable = new StateListDrawable();
		selectorDrawable.addState(new int[] { android.R.attr.state_pressed }, defaultPressedDrawable);
		selectorDrawable.addState(new int[] {}, defaultDrawable);

		buttonSelector = new StateListDrawable();
		buttonSelector.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		buttonSelector.addState(new int[] {}, normalDrawable);

		rowSelector = new StateListDrawable();
		rowSelector.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		rowSelector.addState(new int[] {}, normalDrawable);

		// Fixed dark grey, independent of the theme.
		bannerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff383d47, 0xff383d47 });
		bannerDrawable.setShape(GradientDrawable.RECTANGLE);
		bannerDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
		bannerDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Smaller shapes use a ten-unit radius, larger than the eight units of the buttons.
		int smallRadius = (int) (10 * density);
		rewardStrokeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
		rewardStrokeDrawable.setShape(GradientDrawable.RECTANGLE);
		rewardStrokeDrawable.setCornerRadii(new float[] { smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius });
		rewardStrokeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The border starts in the reward colour, then is replaced with a fixed red when the
		// reward colour is the default.
		rewardStrokeDrawable.setStroke(2, Color.parseColor(rewardColorHex));
		if (AdPOPcornStyler.themeStyle.rewardThemeColor == AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME)
			rewardStrokeDrawable.setStroke(2, Color.parseColor("#ea3a08"));

		inputDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
		inputDrawable.setShape(GradientDrawable.RECTANGLE);
		inputDrawable.setCornerRadii(new float[] { smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius });
		inputDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Likewise the input border takes the text colour, or a fixed green for the default text
		// theme.
		inputDrawable.setStroke(2, Color.parseColor(textColorHex));
		if (AdPOPcornStyler.themeStyle.textThemeColor == AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME)
			inputDrawable.setStroke(2, Color.parseColor("#7bb833"));

		// Both tab backgrounds have a white 2 px border; only the fill differs, white for selected
		// and theme colour for not selected.
		tabSelectedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
		tabSelectedDrawable.setShape(GradientDrawable.RECTANGLE);
		tabSelectedDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
		tabSelectedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		tabSelectedDrawable.setStroke(2, Color.parseColor("#ffffff"));

		tabDeselectedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { themeColor, themeColor });
		tabDeselectedDrawable.setShape(GradientDrawable.RECTANGLE);
		tabDeselectedDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
		tabDeselectedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		tabDeselectedDrawable.setStroke(2, Color.parseColor("#ffffff"));

		// Labels are loaded here, before createContentView reads them for every text on screen.
		if (strings != null)
			strings.loadLabels();
	}

	/**
	 * 동의 상태를 저장소에 기록한다.
	 *
	 * @param campaignTag 캠페인 태그
	 */
	final void saveAgreement(String campaignTag) {

		try {
			// Writes true under prefix plus tag; no code here ever writes false or removes the
			// key.
			SharedPreferences prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(agreementKeyPrefix + campaignTag, true);
			// commit writes synchronously, so a later isAgreed call on the same tag sees the new
			// value.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 모드에 따라 전달받은 원본 데이터 객체에서 화면에 필요한 값을 추출하여 멤버 변수에 저장한다.
	 */
	private void loadCampaignData() {

		// Both branches fill the same members, so later layout code does not need to know the data
		// source.
		if (isSimpleMode) {
			campaignName = campaignInfo.getCampaignName();
			iconUrl = campaignInfo.getIconUrl();
			// The empty string makes this string concatenation, so amount 500 and unit "pts" give
			// "500pts".
			rewardText = campaignInfo.getRewardAmount() + "" + campaignInfo.getPointUnit();
			subtitle = campaignInfo.getSubtitle();
			authKey = campaignInfo.getAuthKey();
			rewardAmount = campaignInfo.getRewardPoints();
			campaignId = campaignInfo.getCampaignId();
			mainTitle = campaignInfo.getMainTitle();
			actionText = campaignInfo.getActionText();
			joinCount = campaignInfo.getJoinCount();
			maxCount = campaignInfo.getMaxCount();
			pointValue = campaignInfo.getPointValue();
			pointUnit = campaignInfo.getPointUnit();
			bottomTitle = campaignInfo.getBottomTitle();
			inputHint = campaignInfo.getDefaultMessage();
			rewardType = campaignInfo.getRewardType();
			showTabs = campaignInfo.isTabsEnabled();
			imageUrl = campaignInfo.getBannerUrl();
			storeUrl = campaignInfo.getStoreUrl();
			// Simple mode has no rank source; the count row for simple mode never shows a rank
			// anyway.
			myRank = 0;
			categoryIndex = campaignInfo.getCategoryIndex();
		} else {
			// Full mode takes name, icon, reward text, auth key, campaign id and category from the
			// list entry, and everything else from the detail object.
			campaignName = campaignListInfo.getTitle();
			iconUrl = campaignListInfo.getIconUrl();
			rewardText = campaignListInfo.getRewardText();
			subtitle = campaignListInfo.getSubtitle();
			authKey = campaignListInfo.getAuthKey();
			// In full mode the amount shown in the condition line is the entry's condition value.
			rewardAmount = campaignListInfo.getConditionValue();
			campaignId = campaignListInfo.getCampaignId();
			categoryIndex = campaignListInfo.getCategoryIndex();
			mainTitle = campaignDetail.getMainTitle();
			actionText = campaignDetail.getActionText();
			joinCount = campaignDetail.getJoinCount();
			maxCount = campaignDetail.getMaxCount();
			pointValue = campaignDetail.getPointValue();
			pointUnit = campaignDetail.getPointUnit();
			bottomTitle = campaignDetail.getBottomTitle();
			inputHint = campaignDetail.getDefaultMessage();
			rewardType = campaignDetail.getRewardType();
			showTabs = campaignDetail.isTabsEnabled();
			imageUrl = campaignDetail.getBannerUrl();
			storeUrl = campaignDetail.getStoreUrl();
			myRank = campaignDetail.getMyRank();
		}
	}

	/**
	 * 전달받은 문자열을 시스템 클립보드에 복사하고 안내 메시지를 표시한다.
	 *
	 * @param code 복사할 코드
	 */
	final void copyToClipboard(String code) {

		try {
			// Below API level 11 the older text ClipboardManager is used; from 11 on the content
			// one. Both come from the same system service name.
			if (Build.VERSION.SDK_INT < 11) {
				android.text.ClipboardManager clipboard =
						(android.text.ClipboardManager) this.context
								.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					clipboard.setText(code);
				}
			} else {
				android.content.ClipboardManager clipboard =
						(android.content.ClipboardManager) this.context
								.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					clipboard.setText(code);
				}
			}
			// Toast and event tracking run only after a successful copy; any exception skips both
			// silently.
			Toast.makeText(context, strings.copiedMessage, Toast.LENGTH_LONG).show();

			AdPopcornCore.getInstance(this.context).trackEvent("click_copy_btn", campaignId);
		} catch (Exception e) {
		}
	}

	/**
	 * 표시할 공유 타입 목록을 초기화한다.
	 * 카카오톡(1), 카카오스토리(2), 페이스북(3), 트위터(4),
	 * LINE(6), 밴드(5), net.daum.android.air(7), Google+(8)을 순서대로 등록한다.
	 */
	private void initShareTypes() {

		// Clearing a reused list keeps repeated calls from adding duplicates.
		if (shareTypes == null) {
			shareTypes = new ArrayList();
		} else {
			shareTypes.clear();
		}
		// Order is priority for the four share slots; note that 6 is listed before 5.
		shareTypes.add(1);
		shareTypes.add(2);
		shareTypes.add(3);
		shareTypes.add(4);
		shareTypes.add(6);
		shareTypes.add(5);
		shareTypes.add(7);
		shareTypes.add(8);
	}

	/**
	 * 전체 레이아웃을 생성한다.
	 * 왼쪽에 사이드 패널을, 오른쪽에 가로 스크롤 영역을 배치한다.
	 * 스크롤 영역에는 캠페인 세부 정보(contentLayout), 구분선, 가입 폼(sideLayout)이 들어간다.
	 * @return 루트 LinearLayout
	 */
	private View createContentView() {

		LinearLayout root = new LinearLayout(context);
		// Root size is wrap content wide, match parent high (-2, -1).
		root.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setBackgroundColor(Color.WHITE);

		// 콘텐츠 영역은 고정 너비로 설정한다.

		scrollView = new HorizontalScrollView(context);
		// fillViewport stretches the content to the scroll view's height.
		scrollView.setLayoutParams(new FrameLayout.LayoutParams(-2, -1));
		scrollView.setFillViewport(true);

		LinearLayout scrollContent = new LinearLayout(context);
		// Each column is 720 scaled units wide and is joined by a 2 px separator, so the user
		// scrolls sideways from details to form.
		scrollContent.setLayoutParams(new FrameLayout.LayoutParams((int) (720 * density), -1));
		scrollContent.setOrientation(LinearLayout.HORIZONTAL);
		scrollContent.setBackgroundColor(Color.parseColor("#ffffff"));

		// 왼쪽: 캠페인 상세 정보 영역
		contentLayout = new LinearLayout(context);
		// Details column, filled later by populateDetails.
		FrameLayout.LayoutParams columnParams = new FrameLayout.LayoutParams((int) (720 * density), -1);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		contentLayout.setLayoutParams(columnParams);
		// 오른쪽: 가입 폼 영역
		sideLayout = new LinearLayout(context);
		// Form column of the same width, filled later by populateDetails.
		FrameLayout.LayoutParams bodyParams = new FrameLayout.LayoutParams((int) (720 * density), -1);
		sideLayout.setOrientation(LinearLayout.VERTICAL);
		sideLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		sideLayout.setLayoutParams(bodyParams);

		// 양쪽 콘텐츠 사이 구분선
		LinearLayout separator = new LinearLayout(context);
		// Fixed 2 px grey line between the two columns.
		separator.setBackgroundColor(Color.parseColor("#ccc9c9"));
		separator.setLayoutParams(new LinearLayout.LayoutParams(2, -1));

		scrollContent.addView(contentLayout);
		scrollContent.addView(separator);
		scrollContent.addView(sideLayout);
		scrollView.addView(scrollContent);
		// Side panel first, then the scroll view, so the panel stays fixed on the left.
		// populateDetails runs after contentLayout and sideLayout exist because it adds views into
		// both.
		root.addView(createSidePanel());
		root.addView(scrollView);

		// 색상과 텍스트가 적용된 후 하위 UI 구성
		populateDetails();

		return root;
	}

	/**
	 * 뒤로 가기 버튼, 제목, 탭 버튼이 들어가는 왼쪽 패널을 생성한다.
	 */
	private View createSidePanel() {

		LinearLayout sidePanel = new LinearLayout(this.context);
		// Fixed 280-unit wide column filled with the theme colour.
		sidePanel.setLayoutParams(new LinearLayout.LayoutParams((int) (280 * this.density), -1));
		sidePanel.setBackgroundColor(Color.parseColor(this.themeColorHex));
		sidePanel.setOrientation(LinearLayout.VERTICAL);

		LinearLayout header = new LinearLayout(this.context);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, (int) (94 * this.density));
		headerParams.topMargin = (int) (20 * this.density);
		headerParams.leftMargin = (int) (18 * this.density);
		header.setLayoutParams(headerParams);
		header.setOrientation(LinearLayout.HORIZONTAL);

		ImageView backButton = new ImageView(this.context);
		Bitmap btnBm = null;
		try {
			// Back icon comes from bundled assets; if it fails the image view is left empty but
			// still closes the dialog through CloseClickListener.
			InputStream is = context.getResources().getAssets().open("igaworks/res/ic_back.png");
			btnBm = BitmapFactory.decodeStream(is);
			if(is != null)
				is.close();
		} catch (IOException e) {
		}

		if (btnBm != null)
			backButton.setImageBitmap(btnBm);

		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams((int) (56 * this.density), (int) (56 * this.density));
		backParams.rightMargin = (int) (16 * this.density);
		backButton.setLayoutParams(backParams);
		backButton.setScaleType(ImageView.ScaleType.FIT_XY);
		backButton.setOnClickListener(new CloseClickListener(this));

		TextView verticalText = new TextView(this.context);
		verticalText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		// Title starts at 44 scaled units in raw pixels.
		verticalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (44 * this.density));
		verticalText.setPaintFlags(verticalText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		verticalText.setGravity(Gravity.CENTER_VERTICAL);
		verticalText.setTextColor(Color.WHITE);
		verticalText.setText(strings.headerTitle);

		// Titles longer than four characters drop to 34 units; at density 1.5 that is 51 px
		// instead of 66 px.
		if(verticalText.getText().length() > 4)
			verticalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (34 * this.density));

		header.addView(backButton);
		header.addView(verticalText);
		sidePanel.addView(header);

		// The tab buttons are created only in tab mode; otherwise the panel holds just the header.
		if (showTabs) {
			LinearLayout tabContainer = new LinearLayout(this.context);
			LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(-1, -2);
			tabParams.leftMargin = (int) (18 * this.density);
			tabParams.rightMargin = (int) (18 * this.density);
			tabContainer.setLayoutParams(tabParams);
			tabContainer.setOrientation(LinearLayout.VERTICAL);
			tabContainer.setBackgroundColor(Color.parseColor(this.themeColorHex));
			tabContainer.setGravity(Gravity.CENTER);

			tabLeft = new TextView(this.context);
			// Each tab is 58 units high; the left one has 20-unit margins above and below, which
			// also spaces it from the right tab.
			LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(-1, (int) (58 * this.density));
			leftParams.topMargin = (int) (20 * this.density);
			leftParams.bottomMargin = (int) (20 * this.density);
			tabLeft.setLayoutParams(leftParams);
			tabLeft.setText(strings.firstTabText);
			tabLeft.setGravity(Gravity.CENTER);

			// Left and right tabs use separate listeners bound to this dialog.
			tabLeft.setOnClickListener(new PrevPageClickListener(this));

			tabRight = new TextView(this.context);
			LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(-1, (int) (58 * this.density));
			tabRight.setLayoutParams(rightParams);
			tabRight.setText(strings.secondTabText);
			tabRight.setGravity(Gravity.CENTER);
			tabRight.setOnClickListener(new NextPageClickListener(this));

			tabContainer.addView(tabLeft);
			tabContainer.addView(tabRight);
			sidePanel.addView(tabContainer);
		}
		return sidePanel;
	}

	/**
	 * 디테일 화면에 캠페인 정보를 채운다.
	 */
	private void populateDetails() {

		// The header is built with fixed numeric view ids; the ids looked up here must match those
		// set in createDetailLayout.
		View header = createDetailLayout();
		LinearLayout titleGroup = (LinearLayout) header.findViewById(0);
		ImageView iconImage = (ImageView) header.findViewById(1);
		TextView titleText = (TextView) header.findViewById(4);
		TextView subtitleText = (TextView) header.findViewById(5);
		TextView rewardText = (TextView) header.findViewById(6);
		TextView badgeText = (TextView) header.findViewById(8);
		TextView pointText = (TextView) header.findViewById(9);

		// Text Language
		String lang = Locale.getDefault().getLanguage();

		// header Image
		titleGroup.setBackgroundColor(Color.WHITE);
		// The badge is styled but stays hidden.
		badgeText.setVisibility(View.GONE);
		styleText(badgeText, strings.badgeLabel, 18, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, true);
		// Overrides the dark grey colour styleText just set, leaving the badge text white.
		badgeText.setTextColor(Color.WHITE);
		styleText(titleText, campaignName, 32, 0, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
		styleText(subtitleText, subtitle, 24, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, false);

		// Condition line: a label then the amount in a font tag coloured textColorDarkHex. For
		// rewardType values other than 1 or 2 this view is never styled or filled.
		if(rewardType == 1){
			styleText(rewardText, "", 24, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, false);
			rewardText.setText(Html.fromHtml(strings.conditionTypeOneLabel + " " + "<font color=" + textColorDarkHex + ">" + rewardAmount + "</font>"));
		}else if(rewardType == 2){
			styleText(rewardText, "", 24, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, false);
			rewardText.setText(Html.fromHtml(strings.conditionTypeTwoLabel + " " + "<font color=" + textColorDarkHex + ">" + rewardAmount + "</font>"));
		}

		// The point text may wrap, because it holds the category header and the reward text on two
		// lines.
		styleText(pointText, "", 24, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, false,
				TextUtils.TruncateAt.END, true);

		// Category 2 with reward text "500pts" shows the second-category header, a newline, then
		// "500pts". Out-of-range categories such as 5 use header 0.
		if(categoryIndex == 0){
			pointText.setText(strings.categoryHeader0 + "\n" + this.rewardText);
		}else if(categoryIndex == 1){
			pointText.setText(strings.categoryHeader1 + "\n" + this.rewardText);
		}else if(categoryIndex == 2){
			pointText.setText(strings.categoryHeader2 + "\n" + this.rewardText);
		}else if(categoryIndex == 3){
			pointText.setText(strings.categoryHeader3 + "\n" + this.rewardText);
		}else{
			pointText.setText(strings.categoryHeader0 + "\n" + this.rewardText);
		}


		// Icon is loaded from iconUrl through ImageLoader.
		ImageLoader.loadImage(iconUrl, iconImage, false);
		contentLayout.addView(header);

		// body
		LinearLayout promoBanner = new LinearLayout(this.context);
		// Promo banner row: a text column on the left and the ranking button on the right.
		LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(-1, -2);
		bannerParams.leftMargin = (int) (24 * this.density);
		bannerParams.rightMargin = (int) (24 * this.density);
		promoBanner.setLayoutParams(bannerParams);
		promoBanner.setGravity(Gravity.CENTER_VERTICAL);
		promoBanner.setFocusable(true);
		promoBanner.setFocusableInTouchMode(true);

		// 메인 제목
		TextView primaryLabel = new TextView(this.context);
		// Main title, single line, ellipsized at the end.
		LinearLayout.LayoutParams primaryParams = new LinearLayout.LayoutParams(-1, -2);
		primaryParams.topMargin = (int) (10 * this.density);
		primaryParams.bottomMargin = (int) (10 * this.density);
		primaryLabel.setLayoutParams(primaryParams);
		styleText(primaryLabel, this.mainTitle, 28, 0,
				Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);

		// 테두리 배지
		TextView secondaryLabel = new TextView(this.context);
		// Badge-style text bordered by rewardStrokeDrawable with 22-unit side padding.
		LinearLayout.LayoutParams secondaryParams = new LinearLayout.LayoutParams(-1, -2);
		secondaryParams.bottomMargin = (int) (10 * this.density);
		secondaryLabel.setLayoutParams(secondaryParams);
		styleText(secondaryLabel, this.actionText, 24, 0,
				Color.parseColor(rewardColorHex), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, false);
		secondaryLabel.setBackgroundDrawable(rewardStrokeDrawable);
		secondaryLabel.setPadding((int) (22 * this.density), (int) (5 * this.density),
				(int) (22 * this.density), (int) (5 * this.density));

		promoBanner.setOrientation(LinearLayout.HORIZONTAL);

		// 왼쪽: 텍스트 컬럼
		LinearLayout infoStack = new LinearLayout(this.context);
		// Zero width with weight 1 makes the text column take all width left after the button.
		infoStack.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
		infoStack.setOrientation(LinearLayout.VERTICAL);
		infoStack.addView(primaryLabel);
		infoStack.addView(secondaryLabel);

		// Fixed 142 by 54 unit button.
		actionButton = new TextView(this.context);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (142 * this.density), (int) (54 * this.density));
		buttonParams.leftMargin = (int) (10 * this.density);
		actionButton.setLayoutParams(buttonParams);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setBackgroundDrawable(selectorDrawable);
		actionButton.setOnClickListener(new ActionButtonClickListener(this));

		styleText(actionButton, this.strings.rankingTitle, 26, 0,
				Color.parseColor("#ffffff"), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, false);

		promoBanner.addView(infoStack);
		promoBanner.addView(actionButton);

		// Visible here only in tab mode, and onCreate then calls selectTab(0), which makes it
		// INVISIBLE until the right tab is chosen.
		if(this.showTabs) {
			actionButton.setVisibility(View.VISIBLE);
		}else{
			actionButton.setVisibility(View.GONE);
		}

		contentLayout.addView(promoBanner);

		// 구분선
		ImageView separatorLine = new ImageView(this.context);
		// 2 px theme-coloured line under the promo banner.
		separatorLine.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
		separatorLine.setBackgroundColor(Color.parseColor(this.themeColorHex));
		contentLayout.addView(separatorLine);

		// Light grey block that later takes the count row and point banner in either layout
		// branch.
		bottomLayout = new LinearLayout(this.context);
		bottomLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout countRow = new LinearLayout(this.context);
		countRow.setBackgroundColor(Color.parseColor("#e5e5e5"));
		countRow.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams classParams = new LinearLayout.LayoutParams(-1, -2);
		classParams.bottomMargin = (int) (20 * this.density);
		countRow.setLayoutParams(classParams);
		countRow.setOrientation(LinearLayout.HORIZONTAL);

		// 참여 인원 텍스트

		if (!isSimpleMode && myRank >= 0) {

			// Full mode with a rank of zero or more: weighted count label plus a rank label on the
			// right.
			TextView countLabel = new TextView(this.context);
			countLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));

			boolean isCjk = false;
			// Language codes containing ko, ja or zh get sizes one step larger than other
			// languages.
			if(lang.contains("ko") || lang.contains("ja") || lang.contains("zh")){
				isCjk = true;
			}else{
				isCjk = false;
			}

			// With maxCount below 1 only the count is shown, e.g. prefix, "12 ", suffix. With
			// maxCount 50 the text gains "(12/50)" and a smaller size.
			if(maxCount < 1){
				if(isCjk){
					styleText(countLabel, strings.joinCountPrefix + joinCount + " " + strings.joinCountSuffix,
							32, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				}else{
					styleText(countLabel, strings.joinCountPrefix + joinCount + " " + strings.joinCountSuffix,
							28, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				}
			}else{
				if(isCjk){
					styleText(countLabel, strings.joinCountPrefix + joinCount + " " + strings.joinCountSuffix + "(" + joinCount + "/" + maxCount + ")",
							28, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				}else{
					styleText(countLabel, strings.joinCountPrefix + joinCount + " " + strings.joinCountSuffix + "(" + joinCount + "/" + maxCount + ")",
							24, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				}
			}

			TextView rankText = new TextView(this.context);
			LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(-2, -2);
			countParams.leftMargin = (int) (5 * this.density);
			rankText.setLayoutParams(countParams);

			// myRankFormat must take an int argument; a format that does not accept one throws
			// here.
			String formattedRank = String.format(strings.myRankFormat, myRank);

			if(maxCount < 1){
				if(isCjk){
					styleText(rankText, formattedRank, 32, 0, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				}else{
					styleText(rankText, formattedRank, 28, 0, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				}
			}else{
				if(isCjk){
					styleText(rankText, formattedRank, 28, 0, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				}else{
					styleText(rankText, formattedRank, 24, 0, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				}
			}

			countRow.addView(countLabel);
			countRow.addView(rankText);
		} else {

			// Simple mode, or a negative rank: one full-width count label at size 32, with no
			// rank.
			TextView countLabel = new TextView(this.context);
			countLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			if(maxCount < 1){
				styleText(countLabel, strings.joinCountPrefix + joinCount + " " + strings.joinCountSuffix, 32, 0,
						Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
			}else{
				styleText(countLabel, strings.joinCountPrefix + joinCount + " " + strings.joinCountSuffix + "(" + joinCount + "/" + maxCount + ")", 32, 0,
						Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
			}
			countRow.addView(countLabel);
		}

		// 포인트 배너
		TextView pointBanner = new TextView(this.context);
		// Point banner 90 units high, right-aligned text on the dark rounded fill.
		pointBanner.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (90 * this.density)));
		pointBanner.setBackgroundDrawable(this.bannerDrawable);
		pointBanner.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

		styleText(pointBanner, "", 32, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, false,	TextUtils.TruncateAt.END, true);


		// HTML text: prefix, the value in a textColorAltHex font tag, the unit, then the suffix.
		pointBanner.setText(Html.fromHtml(strings.pointPrefix + " " + "<font color=" + textColorAltHex + ">" + this.pointValue + "</font>" + " " + this.pointUnit + " " + strings.pointSuffix));

		// 오른쪽 여백
		pointBanner.setPadding(0, 0, (int) (16 * this.density), 0);

		// Tab mode stacks overlayLayout and bottomLayout in one FrameLayout, with bottomLayout
		// drawn on top since it is added later.
		if(showTabs) {

			FrameLayout tabFrame = new FrameLayout(this.context);
			// Zero height with weight 1 lets the frame fill the space between the promo banner and
			// the footer.
			tabFrame.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
			tabFrame.setBackgroundColor(Color.parseColor("#e5e5e5"));

			FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(-1,	-1);

			bottomLayout.setPadding((int) (26 * this.density), 0, (int) (26 * this.density), 0);
			bottomLayout.setLayoutParams(bottomLayoutParams);

			bottomLayout.addView(countRow);
			bottomLayout.addView(pointBanner);

			overlayLayout = new LinearLayout(this.context);
			overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			overlayLayout.setBackgroundColor(Color.BLACK);

			ImageView imgDetail = new ImageView(this.context);
			imgDetail.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			imgDetail.setScaleType(ImageView.ScaleType.FIT_XY);

			ImageLoader.loadImage(this.imageUrl, imgDetail, false);
			overlayLayout.addView(imgDetail);


			tabFrame.addView(overlayLayout);
			tabFrame.addView(bottomLayout);

			contentLayout.addView(tabFrame);
		}else{

			// Without tabs, bottomLayout itself takes the weighted remaining height.
			LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);

			bottomLayout.setLayoutParams(bottomLayoutParams);
			bottomLayout.setPadding((int) (26 * this.density), 0, (int) (26 * this.density), 0);

			bottomLayout.addView(countRow);
			bottomLayout.addView(pointBanner);

			contentLayout.addView(bottomLayout);
		}

		// buttonBar
		LinearLayout buttonBar = new LinearLayout(this.context);
		// Footer bar 86 units high on dark grey, holding the title, back and install buttons.
		buttonBar.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (86 * this.density)));
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setGravity(Gravity.CENTER_VERTICAL);
		buttonBar.setPadding((int) (26 * this.density), 0, (int) (26 * this.density), 0);
		buttonBar.setBackgroundColor(Color.parseColor("#444848"));

		TextView footerHint = new TextView(this.context);
		footerHint.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
		int bottomTextSize = 32;
		// Longer footer titles get smaller text: up to 24 characters use 32, 25 to 30 use 28, 31
		// to 34 use 24, longer ones 22. A 28-character title gets 28.
		if(bottomTitle.length() <= 24){
			bottomTextSize = 32;
		}else if(bottomTitle.length() <= 30){
			bottomTextSize = 28;
		}else if(bottomTitle.length() <= 34){
			bottomTextSize = 24;
		}else{
			bottomTextSize = 22;
		}
		styleText(footerHint, this.bottomTitle, bottomTextSize, 0,
				Color.parseColor("#ffffff"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);

		buttonBar.addView(footerHint);

		TextView backButton = new TextView(this.context);
		backButton.setLayoutParams(new LinearLayout.LayoutParams((int) (100 * this.density), (int) (54 * this.density)));
		backButton.setGravity(Gravity.CENTER);
		backButton.setBackgroundDrawable(this.buttonSelector);
		styleText(backButton, this.strings.backButtonText, 26, 0,
				Color.parseColor("#ffffff"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
		buttonBar.addView(backButton);

		// Back button has its own listener; simple mode hides it below.
		backButton.setOnClickListener(new BackClickListener(this));

		if (this.isSimpleMode)
			backButton.setVisibility(View.GONE);

		TextView installButton = new TextView(this.context);
		LinearLayout.LayoutParams installParams;
		// In simple mode the install button is wider, 142 units instead of 100.
		if (this.isSimpleMode) {
			installParams = new LinearLayout.LayoutParams((int) (142 * this.density), (int) (54 * this.density));
		} else {
			installParams = new LinearLayout.LayoutParams((int) (100 * this.density), (int) (54 * this.density));
		}
		installParams.leftMargin = (int) (10 * this.density);
		installButton.setLayoutParams(installParams);
		installButton.setGravity(Gravity.CENTER);
		installButton.setBackgroundDrawable(this.rowSelector);

		// Only simple mode with rewardType 1 labels it as join; every other case uses the install
		// label.
		if(this.isSimpleMode && this.rewardType == 1){
			styleText(installButton, this.strings.joinButtonText, 26, 0,
					Color.parseColor("#ffffff"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
		}else{
			styleText(installButton, this.strings.installButtonText, 26, 0,
					Color.parseColor("#ffffff"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
		}
		buttonBar.addView(installButton);

		installButton.setOnClickListener(new InstallClickListener(this));

		contentLayout.addView(buttonBar);


		// 가입 폼
		LinearLayout joinForm = new LinearLayout(this.context);
		// Form takes the remaining height of the right column above the point notice.
		LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);
		formParams.topMargin = (int) (20 * this.density);
		formParams.leftMargin = (int) (24 * this.density);
		formParams.rightMargin = (int) (24 * this.density);
		joinForm.setLayoutParams(formParams);
		joinForm.setOrientation(LinearLayout.VERTICAL);

		TextView formLabel = new TextView(this.context);
		styleText(formLabel, strings.formTitle, 24, 0,
				Color.parseColor(textColorHex), null, Typeface.NORMAL, true, null, true);

		TextView formDescription = new TextView(this.context);
		// formDescriptionFormat receives the campaign name as its one argument.
		styleText(formDescription, String.format(strings.formDescriptionFormat, campaignName), 24, 0,
				Color.parseColor("#444848"), null, Typeface.NORMAL, false, null, false);

		joinForm.addView(formLabel);
		joinForm.addView(formDescription);

		// Input box 154 units high with theme text colour and bordered background.
		inputField = new EditText(this.context);
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(-1, (int) (154 * this.density));
		inputParams.topMargin = (int) (15 * this.density);
		inputField.setLayoutParams(inputParams);
		inputField.setPadding((int) (22 * this.density), (int) (10 * this.density), (int) (22 * this.density), (int) (10 * this.density));
		styleText(inputField, inputHint, 24, 0,
				Color.parseColor(textColorHex), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, false);
		inputField.setGravity(Gravity.CENTER_VERTICAL);
		inputField.setBackgroundDrawable(this.inputDrawable);

		joinForm.addView(inputField);

		LinearLayout socialShareRow = new LinearLayout(this.context);
		// Share row 80 units high, centred, on white.
		LinearLayout.LayoutParams shareRowParams = new LinearLayout.LayoutParams(-1, (int) (80 * this.density));
		shareRowParams.topMargin = (int) (12 * this.density);
		socialShareRow.setLayoutParams(shareRowParams);
		socialShareRow.setOrientation(LinearLayout.HORIZONTAL);
		socialShareRow.setGravity(Gravity.CENTER);
		socialShareRow.setBackgroundColor(Color.parseColor("#ffffff"));

		int addedCount = 0;

		// 설치된 공유 앱은 최대 4개까지만 표시한다.
		for (int idx = 0; idx < shareTypes.size(); ++idx) {

			// Installed targets are added in list order until four are found, so uninstalled ones
			// do not use up slots.
			if (addedCount >= 4)
				break;

			// Unboxes the raw list's Integer before the call.
			boolean added = this.addShareButton(socialShareRow, (int) this.shareTypes.get(idx));

			if (added)
				++addedCount;
		}

		// Message and general share buttons are always appended after the app targets, so the row
		// holds at most six buttons.
		this.addShareButton(socialShareRow, 9);
		this.addShareButton(socialShareRow, 10);

		joinForm.addView(socialShareRow);


		LinearLayout notice = new LinearLayout(this.context);
		// 참여 제한 정보 배너 생성
		LinearLayout.LayoutParams limitBannerParams = new LinearLayout.LayoutParams(-1, -2);
		limitBannerParams.topMargin = (int) (15 * this.density);
		notice.setLayoutParams(limitBannerParams);
		notice.setOrientation(LinearLayout.VERTICAL);

		TextView limitText = new TextView(this.context);


		String categoryAction = "";
		// Picks the ranking action label by category, falling back to category 0 like the header.
		if(categoryIndex == 0){
			categoryAction = strings.rankingActionCategory0;
		}else if(categoryIndex == 1){
			categoryAction = strings.rankingActionCategory1;
		}else if(categoryIndex == 2){
			categoryAction = strings.rankingActionCategory2;
		}else if(categoryIndex == 3){
			categoryAction = strings.rankingActionCategory3;
		}else{
			categoryAction = strings.rankingActionCategory0;
		}

		// 영어일 때는 카테고리, 캠페인 이름 순으로, 그 외에는 반대 순으로 인자를 넘긴다.
		if(rewardType == 1){
			// The format string must hold two placeholders; the result is parsed as HTML. For
			// rewardType other than 1 or 2 the notice is left empty.
			if(lang.contains("en")){
				String note = String.format(strings.limitFormatType1, categoryAction, campaignName);
				styleText(limitText, "", 24, 0,
						Color.parseColor("#444848"), null, Typeface.NORMAL, false, null, false);
				limitText.setText(Html.fromHtml(note));
			}else{
				String note = String.format(strings.limitFormatType1, campaignName, categoryAction);
				styleText(limitText, "", 24, 0,
						Color.parseColor("#444848"), null, Typeface.NORMAL, false, null, false);
				limitText.setText(Html.fromHtml(note));
			}
		}else if(rewardType == 2){
			if(lang.contains("en")){
				// Same argument order rule for the second reward type's format.
				String note = String.format(strings.limitFormatType2, categoryAction, campaignName);
				styleText(limitText, "", 24, 0,
						Color.parseColor("#444848"), null, Typeface.NORMAL, false, null, false);
				limitText.setText(Html.fromHtml(note));
			}else{
				String note = String.format(strings.limitFormatType2, campaignName, categoryAction);
				styleText(limitText, "", 24, 0,
						Color.parseColor("#444848"), null, Typeface.NORMAL, false, null, false);
				limitText.setText(Html.fromHtml(note));
			}
		}

		notice.addView(limitText);
		joinForm.addView(notice);

		LinearLayout pointNotice = new LinearLayout(this.context);
		// Dark notice strip 86 units high with an icon and the point guide text.
		LinearLayout.LayoutParams pointNoticeParams = new LinearLayout.LayoutParams(-1, (int) (86 * this.density));
		pointNotice.setBackgroundColor(Color.parseColor("#414141"));
		pointNotice.setLayoutParams(pointNoticeParams);
		pointNotice.setOrientation(LinearLayout.HORIZONTAL);
		pointNotice.setGravity(Gravity.CENTER_VERTICAL);
		pointNotice.setPadding((int) (26*this.density), 0, (int) (26 * this.density), 0);

		ImageView imageNoticeIcon = new ImageView(this.context);
		imageNoticeIcon.setLayoutParams(new FrameLayout.LayoutParams((int) (54 * this.density), (int) (46 * this.density)));
		Bitmap bitmapImage = null;
		try {
			// Point icon from bundled assets; on failure the icon view stays empty.
			InputStream is = context.getResources().getAssets().open("igaworks/res/ic_point.png");
			bitmapImage = BitmapFactory.decodeStream(is);
			if(is != null)
				is.close();
		} catch (IOException e) {
		}

		if (bitmapImage != null)
			imageNoticeIcon.setImageBitmap(bitmapImage);

		TextView pointNoticeText = new TextView(this.context);
		LinearLayout.LayoutParams pointNoticeTextParams = new LinearLayout.LayoutParams(-1, -1);
		pointNoticeTextParams.leftMargin = (int) (20 * this.density);
		pointNoticeText.setLayoutParams(pointNoticeTextParams);
		styleText(pointNoticeText, this.strings.pointGuideText, 24, 0,
				Color.parseColor("#ffffff"), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, false);
		pointNoticeText.setGravity(Gravity.CENTER_VERTICAL);

		pointNotice.addView(imageNoticeIcon);
		pointNotice.addView(pointNoticeText);

		// The point notice is kept only in full mode.
		if(isSimpleMode){
			pointNotice.setVisibility(View.GONE);
		}

		// Form first, notice last, so the notice sits at the bottom of the right column.
		sideLayout.addView(joinForm);
		sideLayout.addView(pointNotice);

	}

	/**
	 * 아이콘, 제목, 부가 정보가 들어가는 상단 헤더 영역을 생성한다.
	 *
	 * @return 헤더 뷰
	 */
	private View createDetailLayout() {

		LinearLayout headerBar = new LinearLayout(this.context);
		// At density 2 the bar is 320 px, the row 316 px and the two raw 2 px dividers 4 px, which
		// fill it exactly.
		headerBar.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (160 * this.density)));
		headerBar.setOrientation(LinearLayout.VERTICAL);

		LinearLayout headerRow = new LinearLayout(this.context);
		headerRow.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (158 * this.density)));
		headerRow.setOrientation(LinearLayout.HORIZONTAL);

		headerRow.setGravity(Gravity.CENTER_VERTICAL);
		// Ids 0, 1, 4, 5, 6, 8 and 9 set in this method are the ones populateDetails looks up;
		// changing one here requires changing it there.
		headerRow.setId(0);
		headerRow.setPadding((int) (18 * this.density), 0, (int) (18 * this.density), 0);

		ImageView headerIcon = new ImageView(this.context);
		// Icon is 128 scaled units square with a 12-unit gap to the text.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (128 * this.density), (int) (128 * this.density));
		iconParams.rightMargin = (int) (12 * this.density);
		headerIcon.setLayoutParams(iconParams);
		headerIcon.setId(1);

		headerRow.addView(headerIcon);

		LinearLayout labelStack = new LinearLayout(this.context);
		labelStack.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
		labelStack.setOrientation(LinearLayout.VERTICAL);
		labelStack.setGravity(Gravity.CENTER_VERTICAL);
		labelStack.setId(3);

		LinearLayout statRow = new LinearLayout(this.context);
		statRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		statRow.setOrientation(LinearLayout.HORIZONTAL);
		statRow.setGravity(Gravity.CENTER_VERTICAL);

		TextView primaryLabel = new TextView(this.context);
		primaryLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
		primaryLabel.setId(4);
		// Text scale 0.9 narrows the glyphs so more of the title fits on one line.
		primaryLabel.setTextScaleX(0.9f);
		primaryLabel.setSingleLine();

		statRow.addView(primaryLabel);

		// 배지
		TextView badgeLabel = new TextView(this.context);
		LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
		badgeParams.bottomMargin = (int) (6 * this.density);
		badgeLabel.setLayoutParams(badgeParams);
		// Badge id 8; populateDetails keeps it hidden.
		badgeLabel.setId(8);
		badgeLabel.setPadding((int) (8 * this.density), (int) (4 * this.density),
				(int) (8 * this.density), (int) (4 * this.density));
		badgeLabel.setGravity(Gravity.RIGHT);

		statRow.addView(badgeLabel);
		labelStack.addView(statRow);

		LinearLayout metaRow = new LinearLayout(this.context);
		metaRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		metaRow.setOrientation(LinearLayout.HORIZONTAL);
		metaRow.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout descriptionColumn = new LinearLayout(this.context);
		descriptionColumn.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
		descriptionColumn.setOrientation(LinearLayout.VERTICAL);
		descriptionColumn.setGravity(Gravity.CENTER_VERTICAL);

		TextView descriptionLarge = new TextView(this.context);
		descriptionLarge.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		// Id 5 receives the subtitle, id 6 below it the condition line.
		descriptionLarge.setId(5);
		descriptionLarge.setSingleLine();
		descriptionLarge.setTextScaleX(0.9f);
		descriptionColumn.addView(descriptionLarge);

		TextView descriptionSmall = new TextView(this.context);
		descriptionSmall.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		descriptionSmall.setId(6);
		descriptionSmall.setSingleLine();
		descriptionColumn.addView(descriptionSmall);

		metaRow.addView(descriptionColumn);

		LinearLayout descriptionWrap = new LinearLayout(this.context);
		LinearLayout.LayoutParams descriptionWrapParams = new LinearLayout.LayoutParams(-2, -2);
		descriptionWrapParams.leftMargin = (int) (12 * this.density);
		descriptionWrap.setLayoutParams(descriptionWrapParams);
		descriptionWrap.setOrientation(LinearLayout.VERTICAL);
		descriptionWrap.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		descriptionWrap.setId(7);

		TextView descriptionText = new TextView(this.context);
		descriptionText.setLayoutParams(new LinearLayout.LayoutParams(-2, (int) (64 * this.density)));
		// Id 9 is the two-line category and reward text, right-aligned in a 64-unit tall box.
		descriptionText.setId(9);
		descriptionText.setGravity(Gravity.RIGHT);

		descriptionWrap.addView(descriptionText);
		metaRow.addView(descriptionWrap);

		labelStack.addView(metaRow);
		headerRow.addView(labelStack);
		headerBar.addView(headerRow);

		ImageView dividerPrimary = new ImageView(this.context);
		dividerPrimary.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
		dividerPrimary.setBackgroundColor(Color.parseColor(this.themeColorHex));

		ImageView dividerSecondary = new ImageView(this.context);
		dividerSecondary.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
		dividerSecondary.setBackgroundColor(Color.parseColor("#ffffff"));
		// Theme-coloured divider first, then a white one, under the header row.
		headerBar.addView(dividerPrimary);

		headerBar.addView(dividerSecondary);

		return headerBar;
	}

	/**
	 * Opens storeUrl with ACTION_VIEW, tracks an install click with the campaign id and shows the
	 * point guide toast. If no activity can handle the link, or the URL is null, the exception is
	 * swallowed and neither tracking nor toast happens.
	 */
	final void openInstallLink() {

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(this.storeUrl));
			context.startActivity(intent);

			AdPopcornCore.getInstance(this.context).trackEvent("click_install_btn", campaignId);

			Toast.makeText(context, strings.pointGuideText, Toast.LENGTH_LONG).show();

		} catch (Exception e) {
		}
	}

	/**
	 * The cast makes this work only for an Activity context; anything else throws and is
	 * swallowed, leaving no waiting dialog.
	 */
	private void showProgress() {
		try{
			// A finishing activity gets no dialog, so no window is attached to a closing screen.
			if (!((Activity) context).isFinishing()) {
				progressDialog = new WaitingDialog(this.context, APDialogCreator.getDialogTheme(this.context));
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Resetting the field makes a second call a no-op.
	 */
	private void hideProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Chooses the staging or live endpoint from testMode each time, shows the wait dialog, sends
	 * request type 14 with authKey, and tracks the click.
	 */
	final void showRanking() {

		if (AdPopcornCore.testMode) 	//true일 경우 staging, false일 경우 live
			this.rankingUrl = "https://staging.ads.example/promo/2/Api/Media/MediaService.svc/GetPromotingCampaignRankingInfo?authkey=";
		else
			this.rankingUrl = "https://live.ads.example/promo/2/Api/Media/MediaService.svc/GetPromotingCampaignRankingInfo?authkey=";

		// One request manager is created lazily and reused across calls.
		if (rankingRequest == null) {
			rankingRequest = new NetRequestManager(this.context);
		}
		showProgress();
		// Type 14 is the value onNetResponseListener routes to handleResponse; this dialog is the
		// listener.
		rankingRequest.requestData(14, this.rankingUrl, authKey, this);

		AdPopcornCore.getInstance(this.context).trackEvent("click_show_my_ranking", "");
	}

	/**
	 * The order below matters: the layout needs density, colours and labels from applyTheme and
	 * the members set by loadCampaignData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A fresh attributes object replaces the window's attributes, setting only the dim-behind
		// flag at half strength.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);

		applyTheme();

		// 캠페인 표시 정보 추출
		loadCampaignData();

		// 공유 버튼 초기화
		initShareTypes();

		// 전체 레이아웃 구성
		setContentView(createContentView());

		// 첫 번째 탭을 기본으로 선택
		selectTab(tabLeftIndex);

		// The agreement flag is read under the key "agreement_key_" plus campaignId. Only when it
		// is not yet set is AgreementPromptTask posted, so it runs after the scroll view has been
		// laid out rather than during onCreate.
		if (!isAgreed(this.campaignId)) {
			// The posted task gets only this dialog as an argument.
			scrollView.post(new AgreementPromptTask(this));
		}
	}

	/**
	 * Only request type 14 is handled; replies of any other type are ignored.
	 */
	@Override
	public void onNetResponseListener(int requestType, ApiResponse response) {

		switch (requestType) {
		case 14:
			handleResponse(response);
			break;
		}
	}

	/**
	 * After the dialog stops, its whole decor view tree is passed to
	 * RecycleUtils.recursiveRecycle.
	 */
	@Override
	protected void onStop() {

		super.onStop();
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	}
}
