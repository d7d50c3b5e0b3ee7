/*
 * Drives the campaign flow of the offer wall. A shared instance is built from manifest meta-data
 * and opens banners, promotion events and the coupon box. openNativeBanner and handleCampaignJson
 * take reply strings and choose the dialog or toast to show. openNativeBanner stores the parsed
 * campaign and the window size, then shows a participate dialog whose buttons send a participation
 * request answered through handleRequestResult. The fields campaign, requestedOrientation,
 * orientationLocked and the dialog references are shared across these steps, so currentContext
 * must be the current Activity before any dialog is shown. Participate and campaign dialogs
 * restore the saved screen orientation when they are dismissed.
 */
package com.igaworks.adpopcorn.cores;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.popup.APDialogCreator;
import com.igaworks.adpopcorn.activity.popup.APDialogCreator.CouponBoxDialog;
import com.igaworks.adpopcorn.activity.popup.CampaignFullDialog;
import com.igaworks.adpopcorn.activity.popup.MessageDialog;
import com.igaworks.adpopcorn.activity.popup.ParticipateDialog;
import com.igaworks.adpopcorn.activity.popup.ParticipateSimpleDialog;
import com.igaworks.adpopcorn.activity.popup.CampaignPopupDialog;
import com.igaworks.adpopcorn.activity.popup.WaitingDialog;
import com.igaworks.adpopcorn.cores.adapter.model.Campaign;
import com.igaworks.adpopcorn.cores.adapter.model.CampaignResult;
import com.igaworks.adpopcorn.cores.parser.OpenBannerParser;
import com.igaworks.adpopcorn.cores.parser.ResponseParser;
import com.igaworks.adpopcorn.cores.parser.SessionCache;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.cores.request.ApiResponse;
import com.igaworks.adpopcorn.cores.request.NetRequestManager;
import com.igaworks.adpopcorn.interfaces.CoreCallback;
import com.igaworks.adpopcorn.interfaces.NetResponseListener;
import com.igaworks.dao.IgawSignatureManager;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.ICommonAPCallbackListener;
import com.igaworks.interfaces.IgawRewardItemEventListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdPOPcorn 핵심 비즈니스 로직을 처리하는 구현 클래스
 */
public class AdPopcornCore extends AdPopcornManager implements
		ICommonAPCallbackListener, IgawRewardItemEventListener {
	private SessionCache sessionCache;
	/**
	 * Static, so the list is shared by every instance; setCampaignList builds it page by page and
	 * getCampaignList hands out the same object.
	 */
	private static List cachedCampaigns = null;
	/**
	 * Assigned by the constructor, so getInstance also returns an instance that was built
	 * directly.
	 */
	private static AdPopcornCore sharedInstance;
	private CommonFrameworkImpl commonFramework;
	private WaitingDialog waitingDialog;
	private MessageDialog messageDialog;
	private LabelStrings strings;

	/**
	 * Orientation the activity requested before applyOrientation pinned it. Dismiss listeners and
	 * handleCampaignJson put this value back.
	 */
	int requestedOrientation;
	/**
	 * True only when the screen was landscape at the last applyOrientation call. It selects the
	 * full-size dialog variants and is passed to MessageDialog.
	 */
	private boolean orientationLocked;
	/**
	 * Participate dialog now open; both participate click listeners dismiss it and set it to null.
	 */
	Dialog participateDialog;

	public static boolean debugMode = false;
	private boolean couponEnabled = false;

	private int totalPageCount = 1;
	private String authKey = "";
	Campaign campaign;
	private boolean bannerEnabled = false;
	/**
	 * Decor view size measured in openNativeBanner and passed to the participate dialogs.
	 */
	private int dialogWidth;
	private int dialogHeight;

	/**
	 * Filled by parseCampaignInfo from the campaign's dialog info; rewardCondition also feeds
	 * showRewardToast.
	 */
	private String participationStep = "";
	private String campaignDescription = "";
	private String rewardCondition = "";

	Dialog currentDialog;

	/**
	 * Created lazily by showParticipateDialog and used by the participate click listeners, so a
	 * participate dialog must have been shown before either listener runs.
	 */
	NetRequestManager apiRequester;

	public AdPopcornCore(Context context, CoreCallback coreCallback) {
		super(context, coreCallback);
		// Registering here replaces any earlier instance, so later getInstance calls return this
		// object.
		sharedInstance = this;

		sessionCache = new SessionCache();

		commonFramework = (CommonFrameworkImpl) CommonFrameworkFactory
				.getCommonFramework();
		// Registers for common-framework callbacks such as OnCommonSetUsn.
		commonFramework.setCommonAPCallbackListener(this);
		
		strings = LabelStrings.getInstance(context);
		strings.loadLabels();

		// Passing false still turns debug mode on when the debug package is installed; see
		// initDebugMode.
		initDebugMode(false);

	}

	/**
	 * 네트워크 요청 결과를 처리합니다.
	 * 
	 * @param responseData 서버 응답 데이터
	 */
	void handleRequestResult(ApiResponse responseData) {

		// Three outcomes. A response flagged as an error, or a body that fails to parse, shows the
		// error dialog. A missing or empty body shows the no-response dialog. A parsed body opens
		// the redirect or shows the server's message.
		if (responseData != null && responseData.hasError()) {
			showMessageDialog(strings.errorTitle,
					strings.errorMessage, false);
		} else if (responseData != null
				&& responseData.getResult().length() > 0) {
			try {
				logger.log("IGAW_OPENBANNER_V2", "return string = "
						+ responseData.getResult(), 2);
				// Result, ResultMsg and RedirectURL are all read before Result is checked. A
				// failed reply without RedirectURL therefore throws JSONException and shows the
				// generic error instead of the server's message.
				JSONObject jsonObject = new JSONObject(responseData.getResult());
				boolean isSuccess = jsonObject.getBoolean("Result");

				String resultMsg = jsonObject.getString("ResultMsg");
				String redirectURL = jsonObject.getString("RedirectURL");
				if (isSuccess) {

					logger.log("IGAW_OPENBANNER_V2",
							"callbackParticipateCampaign successfully, redirectURL = "
									+ redirectURL, 2);
					// The offer wall's tiles show their taken-part or checking label from this flag.
					currentContext.getSharedPreferences("participateFlag", Activity.MODE_PRIVATE).edit()
							.putBoolean(campaign.getCampaignKey(), true).commit();

					// The redirect URL is opened with ACTION_VIEW; if starting it throws, the
					// link-failure message is shown instead.
					Intent getMarket = new Intent(Intent.ACTION_VIEW);
					getMarket.setData(Uri.parse(redirectURL));

					try {
						currentContext.startActivity(getMarket);
					} catch (Exception e) {
						showMessageDialog(
								strings.resultTitle,
								strings.linkOpenFailMessage,
								true);
						e.printStackTrace();
					}

				} else {

					showMessageDialog(strings.resultTitle,
							resultMsg, true);
				}
			} catch (JSONException e) {
				showMessageDialog(strings.errorTitle,
						strings.errorMessage, false);
				e.printStackTrace();
			}
		} else {
			showMessageDialog(
					strings.noResponseTitle, strings.noResponseMessage,
					false);
		}
	}

	// 캠페인 대화창 표시
	private void showCampaignDialog(CampaignResult campaignResult) {
		// 화면 회전 잠금 여부에 따라 적절한 대화창 표시
		if (orientationLocked)
		{
			// Landscape uses CampaignFullDialog and other orientations use CampaignPopupDialog.
			// Both restore the orientation saved before the request when they are dismissed.
			currentDialog = new CampaignFullDialog(currentContext, APDialogCreator
					.getDialogTheme(currentContext), campaignResult, strings);
			currentDialog.show();
			currentDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							((Activity) currentContext)
									.setRequestedOrientation(requestedOrientation);
						}
					});
		} else {
			currentDialog = new CampaignPopupDialog(currentContext, APDialogCreator
					.getDialogTheme(currentContext), campaignResult, strings);
			currentDialog.show();
			currentDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							((Activity) currentContext)
									.setRequestedOrientation(requestedOrientation);
						}
					});

		}
	}

	/**
	 * 메시지 대화창을 표시합니다.
	 * 
	 * @param title 대화창 제목
	 * @param message 메시지 내용
	 * @param isOrientationLocked 사용되지 않음
	 */
	private void showMessageDialog(String title, String message,
			boolean isOrientationLocked) {
		// Closing the waiting dialog and the earlier message dialog first keeps a single message
		// dialog on screen.
		dismissWaitingDialog();
		dismissMessageDialog();
		
		String configLabel = strings.confirmButtonLabel;

		// Any failure while building or showing the dialog is swallowed, for example when
		// currentContext is not a live Activity, and nothing appears.
		try {
			messageDialog = new MessageDialog(currentContext, APDialogCreator.getDialogTheme(currentContext),
					title, message, configLabel, new CloseClickListener(this),
					orientationLocked, null);
			// The dialog can't be cancelled by back or an outside touch, so only its confirm
			// button closes it, through CloseClickListener.
			messageDialog.setCancelable(false);
			messageDialog.setCanceledOnTouchOutside(false);
			messageDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * 싱글톤 인스턴스를 가져옵니다.
	 *
	 * @param context Android 컨텍스트
	 * @return AdPopcorn Core 인스턴스
	 */
	public static AdPopcornCore getInstance(Context context) {
		// Built once; later calls ignore their context argument and return the stored instance.
		if (sharedInstance == null) {
			boolean enableClientReward = false;
			CampaignQueryBuilder builder = new CampaignQueryBuilder(context);
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);

				// For app key, hash key and market info, the igaworks_ keys win over the
				// adPOPcorn_ keys. Appending "" turns a numeric meta-data value into its text.
				if (appInfo.metaData.containsKey("igaworks_app_key")) {
					builder.setAppKey(appInfo.metaData.get("igaworks_app_key") + "");
				} else if (appInfo.metaData.containsKey("adPOPcorn_media_key")) {
					builder.setAppKey(appInfo.metaData.get("adPOPcorn_media_key") + "");
				}

				if (appInfo.metaData.containsKey("igaworks_hash_key")) {
					builder.setHashKey(appInfo.metaData.get("igaworks_hash_key") + "");
				} else if (appInfo.metaData.containsKey("adPOPcorn_hash_key")) {
					builder.setHashKey(appInfo.metaData.get("adPOPcorn_hash_key") + "");
				}
				
				if (appInfo.metaData.containsKey("igaworks_market_info")) {
					builder.setVendor(appInfo.metaData.get("igaworks_market_info") + "");
				} else if (appInfo.metaData.containsKey("adPOPcorn_market_info")) {
					builder.setVendor(appInfo.metaData.get("adPOPcorn_market_info") + "");
				}

				// Only the exact value "client" turns on popicon mode. A missing key, null from
				// getString or any other value keeps server reward.
				String rewardType = "";
				if (appInfo.metaData
						.containsKey("igaworks_reward_server_type")) {
					rewardType = appInfo.metaData
							.getString("igaworks_reward_server_type");
				} else if (appInfo.metaData
						.containsKey("adPOPcorn_reward_server_type")) {
					rewardType = appInfo.metaData
							.getString("adPOPcorn_reward_server_type");
				}

				if (rewardType != null && rewardType.equals("client")) {
					enableClientReward = true;
					Log.d("IGAW_QA", "adpopcron sdk reward type : sdk(client)");
				} else {
					Log.d("IGAW_QA", "reward server type : server");
				}

			} catch (Exception e) {
				// A null meta-data bundle or a failed package lookup lands here. The instance is
				// still created with whatever the builder received so far.
				e.printStackTrace();
			}
			sharedInstance = new AdPopcornCore(context, builder);
			
			if (enableClientReward) {
				sharedInstance.setPopiconMode(enableClientReward);
			}
			
			sharedInstance.loadUsnFromPreferences(context);
			sharedInstance.loadMarketFromPreferences(context);
			}
		return sharedInstance;
	}

	// 캠페인 정보 파싱
	private void parseCampaignInfo(String campaignInfo) {
		try {
			// Null, empty and the literal text "null" all set the three fields to empty strings.
			if (campaignInfo != null && campaignInfo.length() > 0) {
				if (campaignInfo.equalsIgnoreCase("null")) {
					campaignDescription = "";
					participationStep = "";
					rewardCondition = "";
				} else {
					JSONObject jsonObject = new JSONObject(campaignInfo);
					campaignDescription = jsonObject
							.getString("CampaignDescription");
					participationStep = jsonObject
							.getString("ParticipationStep");
					rewardCondition = jsonObject.getString("RewardCondition");
				}
			} else {
				campaignDescription = "";
				participationStep = "";
				rewardCondition = "";
			}
		} catch (Exception e) {
			// A malformed string or a missing key resets all three fields, overwriting any already
			// set before the failure. The fields are then either all new or all empty.
			e.printStackTrace();
			campaignDescription = "";
			participationStep = "";
			rewardCondition = "";
		}

	}

	/**
	 * 대기 대화창을 제거합니다.
	 */
	private void dismissWaitingDialog() {
		// Nulling the field makes repeated calls harmless and lets showWaitingDialog create a
		// fresh dialog.
		if (waitingDialog != null) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}
	}

	/**
	 * 참여 대화창을 표시합니다.
	 */
	private void showParticipateDialog() {
		// 현재 화면 회전 상태 저장
		Activity activity = (Activity) currentContext;
		// The dismiss listeners restore this value, so it must be read before applyOrientation
		// changes it.
		requestedOrientation = activity.getRequestedOrientation();

		// 필요에 따라 화면 회전 잠금/해제
		orientationLocked = applyOrientation(activity);

		// Fills participationStep, campaignDescription and rewardCondition, used below and by
		// showRewardToast.
		parseCampaignInfo(campaign.getDialogConstructor());

		// 서버 통신 관리자 생성
		if (apiRequester == null) {
			// Created once and reused; the click listeners send the participation request through
			// it.
			apiRequester =  new NetRequestManager(currentContext);
		}

		// 화면 방향에 따라 적절한 대화창 표시
		if (orientationLocked) {
			// Landscape pairs ParticipateDialog with ParticipateClickListener; other orientations
			// use ParticipateSimpleDialog with ParticipateDialogClickListener. Both listeners send
			// the same request.
			participateDialog = new ParticipateDialog(currentContext, APDialogCreator
					.getDialogTheme(currentContext), dialogWidth, dialogHeight, campaign, strings,
					new ParticipateClickListener(this),
					participationStep, campaignDescription);
			participateDialog.show();
			participateDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							((Activity) currentContext)
									.setRequestedOrientation(requestedOrientation);
						}
					});
		} else {
			participateDialog = new ParticipateSimpleDialog(currentContext, APDialogCreator
					.getDialogTheme(currentContext), dialogWidth, dialogHeight, campaign, strings,
					new ParticipateDialogClickListener(this), participationStep,
					campaignDescription);
			participateDialog.show();
			participateDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							((Activity) currentContext)
									.setRequestedOrientation(requestedOrientation);
						}
					});
		}
	}

	final void dismissMessageDialog() {
		// The reference is cleared only when the dialog was showing; a hidden dialog stays
		// referenced until it is replaced.
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
			messageDialog = null;
		}
	}

	/**
	 * Html.fromHtml yields styled text, but concatenating it with rewardCondition makes a plain
	 * String. Only the label's text, without styling, reaches the toast.
	 */
	final void showRewardToast() {
		// 리워드 안내 메시지 토스트로 표시
		String toastMsg = Html.fromHtml(strings.rewardConditionLabel)
				+ rewardCondition;

		Toast.makeText(currentContext, toastMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Framework callback registered in the constructor; passes the value to setUsn.
	 */
	@Override
	public void OnCommonSetUsn(String value) {
		setUsn(value);
	}

	/**
	 * 전체 페이지 수를 설정합니다.
	 * 
	 * @param count 전체 페이지 수
	 */
	public void setTotalPageCount(int count) {
		totalPageCount = count;
	}

	/**
	 * 광고 배너를 엽니다.
	 * 
	 * @param context Android 컨텍스트
	 * @param campaignKey 열 캠페인의 키
	 */
	public void openBanner(Context context, String campaignKey) {
		// Stored before the thread starts, so later dialogs and toasts use this context.
		currentContext = context;
		// Logs the click before the request thread starts; request type 24 carries the campaign key.
		trackEvent("click_openBanner_Btn","");

		HttpRequestThread thread = new HttpRequestThread(this,
				24, campaignKey);
		// Marked daemon, so the thread does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 캠페인 목록을 설정합니다.
	 * 
	 * @param list 캠페인 목록
	 * @param page 페이지 번호
	 */
	public void setCampaignList(List list, int page) {
		// Page 1 with items replaces the cache with the given list object itself, and later pages
		// append to it. A null or empty list on page 1 empties the cache; on later pages it is
		// ignored. Example: page 1 [a, b], then page 2 [c], gives [a, b, c]; a following page 1
		// with null gives [].
		if (list == null) {
			if (cachedCampaigns != null && page == 1) {
				cachedCampaigns.clear();
			} else {
				return;
			}

		} else if (list != null && list.size() > 0) {
			if (page == 1) {
				if (cachedCampaigns != null) {
					// clear() empties the old list object, so a caller still holding it from
					// getCampaignList sees it emptied too.
					cachedCampaigns.clear();
				}
				cachedCampaigns = list;
			} else {
				cachedCampaigns.addAll(list);
			}

		} else if (list != null && list.size() <= 0) {
			if (page == 1) {
				if (cachedCampaigns != null) {
					cachedCampaigns.clear();
				} else {
					return;
				}
			} else {
				return;
			}
		}
	}

	/**
	 * 현재 설정에 따라 화면 방향을 적용합니다.
	 * 
	 * @param activity 현재 액티비티
	 * @return 가로 모드이면 true, 그렇지 않으면 false
	 */
	public boolean applyOrientation(Activity activity) {
		// Landscape and portrait both pin the activity to the current orientation, but only
		// landscape returns true. Any other configuration value leaves the activity unchanged and
		// returns false.
		boolean orientationLocked = false;
		switch (activity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			// With the sensor flag set, API 9 and up may turn between both landscape sides; older
			// versions fall back to fixed landscape.
			if (isLandscapeSensorEnabled()) {
				if (VERSION.SDK_INT >= VERSION_CODES.GINGERBREAD)
					activity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				else
					activity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			} else {
				activity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			orientationLocked = true;
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			if (isPortraitSensorEnabled()) {
				if (VERSION.SDK_INT >= VERSION_CODES.GINGERBREAD) {
					activity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				} else {
					activity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				activity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			orientationLocked = false;
			break;

		default:
			orientationLocked = false;
			break;
		}
		return orientationLocked;
	}

	/**
	 * 세션을 시작하거나 종료합니다.
	 * 
	 * @param isStart true면 세션 시작, false면 세션 종료
	 */
	public void startOrEndSession(boolean isStart) {
		if (isStart)
			logger.log("IGAW_ADPOPCORN", "adbrix_start_session", 3);
		else
			logger.log("IGAW_ADPOPCORN", "adbrix_end_session", 3);
		if (isStart) {
			commonFramework.startSession(currentContext);
		} else {
			commonFramework.endSession();
		}
	}

	public void trackEvent(String event_name, String event_label) {
		// Events go to the "adpopcorn" category with the SDK version as group. A non-empty label
		// is joined with an underscore: ("click_participate_campaign", "abc") becomes
		// "click_participate_campaign_abc".
		String group = APUpdateLog.SDK_VERSION;

		if (event_label != null && event_label.length() > 0)
			event_name = event_name + "_" + event_label;

		commonFramework.custom("adpopcorn", event_name, group);
	}

	/**
	 * 가로 모드 센서 사용 여부를 설정합니다.
	 * 
	 * @param value 활성화 여부
	 */
	public void setLandscapeSensor(boolean value) {
		// These flags in adpopcorn_sdk_flag are read back during applyOrientation. commit writes
		// synchronously, and currentContext must already be set.
		SharedPreferences preferences = currentContext.getSharedPreferences(
				"adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("landscape_sensor", value);
		editor.commit();
	}

	/**
	 * 컨텍스트를 설정합니다.
	 * 
	 * @param context 설정할 컨텍스트
	 */
	public void setContext(Context context) {
		currentContext = context;
	}

	/**
	 * 세로 모드 센서 사용 여부를 설정합니다.
	 * 
	 * @param value 활성화 여부
	 */
	public void setPortraitSensor(boolean value) {
		SharedPreferences preferences = currentContext.getSharedPreferences(
				"adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("portrait_sensor", value);
		editor.commit();
	}

	/**
	 * 쿠폰 박스를 엽니다.
	 * 
	 * @param context Android 컨텍스트
	 */
	public void openCouponBox(Context context) {
		// Any exception while creating or showing the coupon box is swallowed.
		try {
			trackEvent("click_couponBox_Btn","");

			couponBoxDialog = new CouponBoxDialog(context,
					APDialogCreator.getDialogTheme(context));
			couponBoxDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			couponBoxDialog.show();
			couponBoxDialog.setCanceledOnTouchOutside(false);
			couponBoxDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
		} catch (Exception e) {
		}

	}

	public void setUseNotification(boolean value) {
		SharedPreferences preferences = currentContext.getSharedPreferences(
				"adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("use_notification", value);
		editor.commit();
	}

	/**
	 * 프로모션 이벤트 페이지를 엽니다.
	 * 
	 * @param context Android 컨텍스트
	 */
	public void openPromotionEvent(Context context) {
		// The orientation is saved and pinned before the request thread starts.
		// handleCampaignJson, or the campaign dialog's dismiss listener, restores it later.
		currentContext = context;
		trackEvent("click_promotionEvent_Btn","");

		Activity activity = (Activity) context;
		requestedOrientation = activity.getRequestedOrientation();
		orientationLocked = applyOrientation(activity);

		HttpRequestThread thread = new HttpRequestThread(this,
				23, "");
		thread.setDaemon(true);
		thread.start();
	}

	public void setAuthKey(String key) {
		authKey = key;
	}

	public void setBridgeDialog(boolean value) {
		SharedPreferences preferences = currentContext.getSharedPreferences(
				"adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("bridge_dialog", value);
		editor.commit();
	}

	public void flushSession() {
		try {
			commonFramework.flush();
		} catch (Exception e) {

		}
	}

	public void openNativeBanner(String result) {
		try {
			// The waiting dialog is closed first, whatever the outcome.
			dismissWaitingDialog();

			OpenBannerParser parser = new OpenBannerParser(result);
			parser.parse();

			boolean isSuccess = parser.isResult();
			int resultCode = parser.getResultCode();

			if (isSuccess) {
				// 액티비티의 상태바 높이를 구함
				Activity activity = (Activity) currentContext;
				// The top of the visible display frame is the status bar's height; it is passed to
				// the bridge activity.
				Rect rectgle = new Rect();
				Window window = activity.getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
				int statusBarHeight = rectgle.top;

				// The decor view size becomes the participate dialog's width and height.
				dialogWidth = window.getDecorView().getWidth();
				dialogHeight = window.getDecorView().getHeight();
				// 캠페인 정보 가져오기
				campaign = parser.getCampaign();

				if (campaign == null) {
					Toast.makeText(currentContext, strings.errorMessage,
							Toast.LENGTH_LONG).show();
				} else {
					// When the stored signature check fails, resetSgn runs; the flow continues
					// either way.
					boolean verifySigResult = config.isSignatureValid();
					logger
							.log("IGAW_ADPOPCORN",
									"parameter.getSigResult() : "
											+ verifySigResult, 2);
					if (!verifySigResult) {
						IgawSignatureManager.resetSgn(currentContext);
					}

					trackEvent("click_openBanner_Btn","");

					if (campaign.isBridgeMode()) {
						try {

							// Bridge mode opens the campaign link in ApBridgeActivity, with the
							// campaign key, title and reward items, instead of a participate
							// dialog. A failed launch is silently ignored.
							Intent intent = new Intent(currentContext, ApBridgeActivity.class)
											.putExtra("adpopcorn_link_url",
													campaign.getLinkUrl())
											.putExtra("adpopcorn_statusbar_h",
													statusBarHeight).putExtra(
													"title", campaign.getTitle())
											.putExtra("isPopiconMode", false)
											.putExtra("isInlineMode", true)
											.putExtra("calledByOtherActivity",
													true).putExtra(
													"adpopcorn_bridge_trackingId",
													"").putExtra("campaignKey",
													campaign.getCampaignKey())
											.putExtra("csType", 0).putExtra(
													"csSource", "")
											.putParcelableArrayListExtra(
													"rewardItem",
													campaign.getRewardItems());

							// setFlags replaces all flags and addFlags then adds SINGLE_TOP;
							// swapping the two calls would drop SINGLE_TOP.
							intent
									.setFlags(Intent.FLAG_FROM_BACKGROUND);
							intent
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							currentContext.startActivity(intent);

						} catch (Exception e) {

						}
					} else {

						// For csType 6 or 7, a target package that is already installed gets a
						// toast instead of the dialog. A failed getApplicationInfo lookup counts
						// as not installed.
						if (campaign.getCsType() == 6
								|| campaign.getCsType() == 7) {
							boolean isPackageInstalled = false;
							try {
								currentContext.getPackageManager().getApplicationInfo(
										campaign.getPackageName(), 0);
								isPackageInstalled = true;
							} catch (Exception e) {
							}

							if (isPackageInstalled == true) {
								Toast.makeText(currentContext, strings.alreadyInstalledMessage,
										Toast.LENGTH_LONG).show();
							} else {
								showParticipateDialog();
							}
						} else {
							showParticipateDialog();
						}
					}
				}
			} else {
				// Result codes 1000 and 2000 each get their own message; any other failure shows
				// the generic error.
				if (resultCode == 1000) {
					Toast.makeText(currentContext, strings.code1000Message,
							Toast.LENGTH_LONG).show();
				} else if (resultCode == 2000) {
					String message = "이미 참여하셨거나,\n이벤트 참여 대상자가 아닙니다. ";
					Toast.makeText(currentContext, message, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(currentContext, strings.errorMessage,
							Toast.LENGTH_LONG).show();
				}
			}

		} catch (Exception e) {
			// Any exception in parsing or showing ends in the generic error toast, including a
			// currentContext that is not an Activity.
			Toast.makeText(currentContext, strings.errorMessage,
					Toast.LENGTH_LONG).show();
			logger
					.log("IGAW_OPENBANNER_V2",
							"callback get native open banner ver2 json error - "
									+ e.getStackTrace(), 0);
		}
	}

	public void setCouponEnabled(boolean value) {
		couponEnabled = value;
	}

	public List getCampaignList() {
		return cachedCampaigns;
	}

	public void handleCampaignJson(String result) {
		try {
			dismissWaitingDialog();

			// Success shows the campaign dialog, which restores the orientation on dismiss. Every
			// other path restores the orientation saved by openPromotionEvent right away.
			CampaignResult campaignResult = ResponseParser.parse(result);
			if (campaignResult != null && campaignResult.isSuccess()) {
				showCampaignDialog(campaignResult);
			} else if (campaignResult != null && campaignResult.getResultCode() == 1000) {
				Toast.makeText(currentContext, strings.code1000Message,
						Toast.LENGTH_LONG).show();
				((Activity) currentContext).setRequestedOrientation(requestedOrientation);
			} else {
				Toast.makeText(currentContext, strings.errorMessage,
						Toast.LENGTH_LONG).show();
				((Activity) currentContext).setRequestedOrientation(requestedOrientation);
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissWaitingDialog();
			Toast.makeText(currentContext, strings.errorMessage,
					Toast.LENGTH_LONG).show();
			// Restoring is guarded because this same cast may be what failed.
			try {
				((Activity) currentContext).setRequestedOrientation(requestedOrientation);
			} catch (Exception ex) {
				// 화면 방향 설정 실패 무시
			}
		}
	}

	public void initDebugMode(boolean useDebug) {
		// true always enables debug mode. false enables it only when the debug package is
		// installed, so it can't force debug mode off.
		if (useDebug) {
			debugMode = useDebug;
		} else {
			try {
				currentContext.getPackageManager().getApplicationInfo(
						"com.igaworks.adpopcorn.debug", 0);
				debugMode = true;
			} catch (Exception e) {
				debugMode = false;
			}
		}
	}

	/**
	 * 배너 사용 여부를 설정합니다.
	 * 
	 * @param value 활성화 여부
	 */
	public void setBannerEnabled(boolean value) {
		bannerEnabled = value;
	}

	public boolean isLandscapeSensorEnabled() {
		SharedPreferences preferences = currentContext.getSharedPreferences(
				"adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		// Defaults to false when the flag was never set.
		boolean result = preferences.getBoolean("landscape_sensor", false);
		logger.log("IGAW_ADPOPCORN", "isSensorLandscapeEnable : " + result, 3);
		return result;
	}

	public boolean isPortraitSensorEnabled() {
		SharedPreferences preferences = currentContext.getSharedPreferences(
				"adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		boolean result = preferences.getBoolean("portrait_sensor", false);
		logger.log("IGAW_ADPOPCORN", "isSensorPortraitEnable : " + result, 3);
		return result;
	}

	public boolean isCouponEnabled() {
		return couponEnabled;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public String getAuthKey() {
		return authKey;
	}

	// 배너 사용 여부 확인
	public boolean isBannerEnabled() {
		return bannerEnabled;
	}

	/**
	 * 대기 대화창을 표시합니다.
	 */
	public void showWaitingDialog() {
		 try
	        {
		 // Skipped for a finishing activity; a cast or show failure is swallowed. The dialog is
		 // not cancellable, so it stays until dismissWaitingDialog runs.
		 if (((Activity)currentContext).isFinishing() == false) {
	       		waitingDialog = new WaitingDialog(currentContext,APDialogCreator.getDialogTheme(currentContext));
	       	    waitingDialog.setCancelable(false);
	       		waitingDialog.show();
		 }
	        }
	        catch(Exception e)
	        {
	        }
	}

	/**
	 * Bound to the main looper, so its messages are handled on the UI thread.
	 */
	Handler mainHandler = new CoreHandler(this, Looper.getMainLooper());

	/**
	 * Passed with each participation request; type 1 replies go on to handleRequestResult.
	 */
	NetResponseListener netResponseListener = new NetResponseHandler(this);

}
