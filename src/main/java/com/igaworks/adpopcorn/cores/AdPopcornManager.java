/*
 * Runs the client-side reward flow against the reward server. The constructor copies device
 * details into the shared CampaignQueryBuilder, uses the puid as the user id when none was given,
 * and sets up the URL and request builders from the app key, user id and hash key.
 * requestRewardFromServer, and giveRewardItem or giveRewardItemForUnity, each need the Google
 * advertising id: they use it at once if ready, or wait for a DeviceIDManger callback, then start
 * a daemon RequestThread. Reward-info JSON given to requestRewardInfo fills paramStore, and the
 * completion requests later read the check URL and package name from it, so they rely on that
 * earlier step. Result JSON given to confirmRewardResult goes to the reward listener, while static
 * listeners and static notify methods report closed pages to every instance.
 */
package com.igaworks.adpopcorn.cores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.popup.APDialogCreator.CouponBoxDialog;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.common.DeviceInfo;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.parser.RewardInfoParser;
import com.igaworks.adpopcorn.cores.parser.RewardResultParser;
import com.igaworks.adpopcorn.cores.reward.info.RewardParams;
import com.igaworks.adpopcorn.cores.reward.info.RewardUrlBuilder;
import com.igaworks.adpopcorn.cores.reward.request.RewardRequestBuilder;
import com.igaworks.adpopcorn.interfaces.CoreCallback;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornExtensionEventListener;
import com.igaworks.core.DeviceIDManger;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;

import java.util.List;

import org.json.JSONException;

public class AdPopcornManager {
	
	/**
	 * Set to this as the constructor's last step and handed to RewardInfoParser in
	 * parseRewardList.
	 */
	protected AdPopcornManager instance;
	protected Context context;
	/**
	 * The context the dialogs, toasts and ad pages are shown on: the one the core was built with,
	 * until setContext, openBanner or openPromotionEvent hands in the current activity.
	 */
	Context currentContext;
	/**
	 * Appended unencoded to every ad page URL in showAdPage; left empty it still yields
	 * "&category=".
	 */
	protected String category = "";
	protected String extraParam = "";
	protected Logger logger = new Logger();
	protected RewardUrlBuilder urlBuilder = new RewardUrlBuilder();
	protected RewardRequestBuilder requestBuilder = new RewardRequestBuilder();
	/**
	 * Replaced by each new request, so it refers only to the most recently started thread.
	 */
	protected RequestThread requestThread;
    protected String rewardUserId = null;
    /**
     * Static, so it is shared by all instances: each completion send overwrites it and
     * confirmRewardResult reports whatever the latest send stored.
     */
    protected static String pendingRewardKey;
    /**
     * Filled by parseRewardList from the reward-info response and read by both completion-request
     * builders.
     */
    protected RewardParams paramStore = new RewardParams();
    protected boolean popiconMode = false;
    public static boolean testMode = false;
    protected CampaignQueryBuilder config;
    /**
     * Static so that the static notify methods can reach them; the last instance to call a setter
     * replaces the listener for all instances.
     */
    protected static IAdPOPcornEventListener offerWallListener = null;
    protected static IAdPOPcornExtensionEventListener extensionListener = null;
    protected IgawRewardItemEventListener rewardItemListener = null;
    /**
     * Dismissed by notifyCouponWindowClosed; the reference is left in place afterwards.
     */
    public static CouponBoxDialog couponBoxDialog;
    
    public AdPopcornManager(Context context, CoreCallback coreCallback) {
		this.context = context;
		this.currentContext = context;
		// The callback must actually be a CampaignQueryBuilder, or construction fails with a
		// ClassCastException.
		this.config = (CampaignQueryBuilder)coreCallback;
		
		this.config.setPuid(DeviceInfo.getPuid(context));
		this.config.setNetwork(DeviceInfo.getNetwork(context));
		this.config.setAndroidId(DeviceInfo.getAndroidId(context));
		this.config.setVendor(DeviceInfo.getVendor(context));
		
		// A null or empty user id falls back to the puid just read from DeviceInfo, before the URL
		// builder captures it.
		if(config.getUsn() == null || config.getUsn().equals("")){
			config.setUsn(config.getPuid());
		}
		
		// The builders are set up only after the user id is settled, because urlBuilder keeps the
		// id it is given.
		this.urlBuilder.init(config.getAppKey(), config.getUsn(), config.getHashKey(), this.context);
		this.requestBuilder.init(config.getAppKey(), config.getHashKey(), this.context);

		Log.d("IGAW_QA", "adpopcorn sdk version : " + APUpdateLog.SDK_VERSION + " thirdparty");
		Log.d("IGAW_QA", "adpopcorn sdk usn : " + config.getUsn());
		Log.d("IGAW_QA", "adpopcorn sdk media key : " + config.getAppKey());
		
		this.instance = this;
	}
    
    public void loadUsnFromPreferences(Context context){
    	SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
    	// The sentinel default tells a missing key from a stored value; only a stored value
    	// replaces the user id, through setUsn so the URL builder is rebuilt too.
    	String tmp = "__UNDEFINED__USN__";
    	String usn = pref.getString("adpopcorn_sdk_usn", tmp);
    	if(!usn.equals(tmp))
    		setUsn(usn);
    }
    
    public void setOfferWallListener(IAdPOPcornEventListener listener){
    	offerWallListener = listener;
    }
    
    public void setExtensionListener(IAdPOPcornExtensionEventListener listener){
    	extensionListener = listener;
    }
    
    public void setRewardItemListener(IgawRewardItemEventListener listener){
    	this.rewardItemListener = listener;
    }
    
    protected void logException(Exception e, int level){
    	StackTraceElement[] trace = new Throwable().getStackTrace();
		logger.log("IGAW_ADPOPCORN", trace, e.toString(), 0);
    }
	
	public void requestRewardInfo(String json, Context mContext){
		try{

			// Parsing also refreshes paramStore, so the URLs and package name are kept even when
			// the item list comes back empty.
			List rewardItemList = parseRewardList(json);

            // A null list is only logged; the listener is called only for a non-empty list.
            if(rewardItemList == null){
            	logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "rewardItem null", 0);
            }

            if(rewardItemList != null && rewardItemList.size() > 0){
            	// The cast is needed because the list is raw; toArray with a zero-length array
            	// returns a new array of the right type and size.
            	IgawRewardItem[] rewardItems = (IgawRewardItem[])rewardItemList.toArray(new IgawRewardItem[0]);

            	onGetRewardInfo(paramStore.isSuccess(), paramStore.getResultMessage(), rewardItems);
            }



		}catch(Exception e){
			logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 요청 실패 = \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	public void confirmRewardResult(String json, Context mContext){
		try{
			logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 처리 확정 요청", 2);
			RewardResultParser resultParser = parseRewardResponse(json);
			boolean success = resultParser.isSuccess();
			int resultCode = resultParser.getResultCode();
			String resultMessage = resultParser.getResultMessage();
			logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "callback On Reward Completed " + success + "/" + resultMessage + "/" + resultCode, 2);
			// pendingRewardKey comes from the last completion send, so it matches this result only
			// when one completion request is in flight at a time.
			onDidGiveRewardItemResult(success, resultMessage, resultCode, pendingRewardKey);
		}catch(Exception e){
			logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 처리 확정 완료 실패 - \n" + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	public void giveRewardItemForUnity(String rewardIdentifier, String quantity){
		logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "Did Give Reward Item For Unity", 2);
		try{
            // With the id ready the request goes out now; otherwise UnityRewardAdIdCallback sends
            // it once the lookup returns, and sends nothing if the lookup yields null.
            if (config.isAdIdReady()) {
                sendUnityRewardRequest(rewardIdentifier, quantity, config.getGoogleAdId());
            } else {
                DeviceIDManger.getInstance(context).getAndroidADID(context, new UnityRewardAdIdCallback(this, rewardIdentifier, quantity));
            }

		}catch(Exception e){
			logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "didGiveRewardItemForUnity Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	void sendUnityRewardRequest(String rewardIdentifier, String quantity, String googleAdId){

		try{
			String tmpRewardCheckURL = paramStore.getRewardCheckUrl();
			String packageName = paramStore.getPackageName();
			String completeClientRewardURL = requestBuilder.buildCompleteRewardUrl(tmpRewardCheckURL, packageName, rewardIdentifier, quantity, googleAdId);
			// The quantity, not the identifier, is kept as the pending key that
			// confirmRewardResult reports back.
			this.pendingRewardKey = quantity;
			this.requestThread = new RequestThread(this, completeClientRewardURL, 3);
			// As a daemon thread it does not keep the process alive if the request is still
			// running at exit.
			this.requestThread.setDaemon(true);
			this.requestThread.start();
		}catch(Exception e){
			logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "sendCompleteClientRewardRequestForUnity Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

    protected List parseRewardList(String json) throws JSONException{

    	// The parser is handed this manager through the instance field.
    	RewardInfoParser parser = new RewardInfoParser(json, instance);
    	List list = parser.parseRewardItems();
    	paramStore.setResult(parser.getResultMessage());
    	paramStore.setResult(parser.isInitSuccess());
    	paramStore.setResult(parser.isRewardAvailable());
    	paramStore.setPackageName(parser.getPackageName());
    	paramStore.setRewardRequestUrl(parser.getRewardRequestUrl());
    	paramStore.setRewardCheckUrl(parser.getRewardCheckUrl());
    	paramStore.setMediaName(parser.getMediaName());

    	return list;
    }

	protected RewardResultParser parseRewardResponse(String httpResponse) throws JSONException{
		String logStr = "HTTP JSON Response = " + httpResponse;
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// The captured stack trace lets the logger mark where the response was logged.
		logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", trace, logStr, 3);

		RewardResultParser resultParser = new RewardResultParser(httpResponse);
		// The getters are read only after parse() has run; malformed JSON raises JSONException,
		// which confirmRewardResult catches.
		resultParser.parse();

		return resultParser;
	}

	void connectToRewardServer(String googleAdId){
		try {
			String url = urlBuilder.buildRewardInfoUrl(googleAdId);
			logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "CONNECT TO ADPOPCORN REWARD SERVER by URL : " + url, 2);
			// A null URL from the builder means no thread is started and nothing is reported.
			if (url != null) {
				this.requestThread = new RequestThread(this, url, 2);
				this.requestThread.setDaemon(true);
				this.requestThread.start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    public void updateParameter(String key, String value) {
        this.config.setParameter(key, value);

        // Only the app key and the hash key are held inside the builders, so only changes to those
        // two keys rebuild them; other keys just update config.
        if(key.equals("igaworks_app_key")) {
            this.urlBuilder.init(config.getAppKey(), config.getUsn(), config.getHashKey(), this.context);
            this.requestBuilder.init(config.getAppKey(), config.getHashKey(), this.context);
        }
        else if (key.equals("igaworks_hash_key")) {
            this.urlBuilder.init(config.getAppKey(), config.getUsn(), config.getHashKey(), this.context);
            this.requestBuilder.init(config.getAppKey(), config.getHashKey(), this.context);
        }
    }
	
    public void setUsn(String usn) {
		Log.d("IGAW_QA", "adpopcorn sdk setUsn :" + usn);
		this.config.setUsn(usn);
		// Only the URL builder is rebuilt, since the request builder is never given the user id.
		this.urlBuilder.init(config.getAppKey(), config.getUsn(), config.getHashKey(), this.context);
	}
    
    public void setMarket(String market) {
		// The market is kept as the vendor; the builders are not touched because neither receives
		// the vendor.
		this.config.setVendor(market);
	}
    
    public void setPopiconMode(boolean popiconMode) {
		this.popiconMode = popiconMode;
	}
    
    public CampaignQueryBuilder getConfig() {
		return config;
	}


    public void giveRewardItem(String rewardKey) {
		logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "Did Give Reward Item", 2);
		try{
            if (this.config.isAdIdReady()) {
                sendCompleteClientRewardRequest(rewardKey, config.getGoogleAdId());
            } else {
                DeviceIDManger.getInstance(context).getAndroidADID(context, new RewardAdIdCallback(this, rewardKey));
            }

		}catch(Exception e){
			logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "didGiveRewardItem Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	void sendCompleteClientRewardRequest(String rewardKey, String googleAdId){
		
		try{
			String tmpRewardCheckURL = paramStore.getRewardCheckUrl();
			// Package name from the server response goes to the builder; the caller's rewardKey
			// is sent as the reward key and kept as pendingRewardKey.
			String packageName = paramStore.getPackageName();
			// The action label is taken from paramStore as it stands; parseRewardList does not set
			// it.
			String tmpRewardActionLabel = paramStore.getRewardActionLabel();
			String completeClientRewardURL = requestBuilder.buildCompleteRewardUrl(tmpRewardCheckURL, packageName, tmpRewardActionLabel, rewardKey, googleAdId);
			this.pendingRewardKey = rewardKey;
			this.requestThread = new RequestThread(this, completeClientRewardURL, 3);
			this.requestThread.setDaemon(true);
			this.requestThread.start();
		}catch(Exception e){
			logger.log("IGAW_ADPOPCORN_CLIENT_REWARD", "sendCompleteClientRewardRequest Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	public boolean hasRewardListener(){
		
		// Adopts the framework-wide client reward listener only when none was set here, and then
		// keeps it.
		if(this.rewardItemListener == null && CommonFrameworkImpl.getClientRewardListener() != null)
			this.setRewardItemListener(CommonFrameworkImpl.getClientRewardListener());
		
		if(this.rewardItemListener != null) return true;
		else return false;
	}

	public void requestRewardFromServer() {
		try{
			// Without a listener the whole request is skipped, since results could not be
			// delivered.
			if(hasRewardListener()){
                if (config.isAdIdReady()) {
                    connectToRewardServer(config.getGoogleAdId());
                } else {
                    DeviceIDManger.getInstance(context).getAndroidADID(context, new RewardUrlAdIdCallback(this));
                }
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void loadMarketFromPreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
    	// Same sentinel pattern as the user id: only a stored market replaces the vendor.
    	String tmp = "__UNDEFINED__MARKET__";
    	String market = pref.getString("adpopcorn_sdk_market", tmp);
    	if(!market.equals(tmp))
    		setMarket(market);
	}

    public void showAdPage(String url, String logo, String trackingId, boolean extraFlag){
        logger.log("IGAW_ADPOPCORN", "SHOW AD PAGE ", 2);
        boolean inlineMode = config.isInlineMode();
        try {
            // currentContext must be an Activity; any other context throws ClassCastException,
            // which is caught, and no page opens.
            Activity activity = (Activity) this.currentContext;
            Rect rectgle = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
            // The top of the visible display frame is the status bar height, passed on to the
            // bridge activity.
            int statusBarHeight = rectgle.top;
            Intent i = new Intent(this.currentContext, ApBridgeActivity.class)
                    .putExtra("adpopcorn_link_url", url + "&category=" + category + "&trackid=" + trackingId)
                    .putExtra("adpopcorn_statusbar_h", statusBarHeight)
                    .putExtra("isPopiconMode", true)
                    .putExtra("calledByOtherActivity", true)
                    .putExtra("isInlineMode", inlineMode)
                    .putExtra("logo", logo)
                    .putExtra("adpopcorn_bridge_trackingId", trackingId);
            this.currentContext.startActivity(i);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Static, so any code can report the close; it does nothing while no listener is set.
	 */
	public static void notifyOfferWallClosed(){
		if(offerWallListener != null){
			Log.d("IGAW_QA","called onClosedOfferWallPage");
			offerWallListener.OnClosedOfferWallPage();
		}
	}
	
	public static void notifyAdPageClosed(){
		if(extensionListener != null){
			Log.d("IGAW_QA","called onClosedAdPage");
			extensionListener.OnClosedAdPage();
		}
	}
	
	public static void notifyCouponWindowClosed(){
		// The dialog is dismissed before the listener is told, so the listener sees it already
		// closing.
		if(couponBoxDialog != null)
			couponBoxDialog.dismiss();
		
		if(extensionListener != null){
			Log.d("IGAW_QA","called onClosedCouponWindow");
			extensionListener.OnClosedCouponWindow();
		}
	}
	
	/**
	 * Messages posted to this handler run on the main looper's thread, whatever thread posts them.
	 */
	Handler handler = new MainThreadHandler(this, Looper.getMainLooper());
	
    /**
     * Runs on the caller's thread, with no switch to the main-thread handler; without a listener
     * the result is dropped.
     */
    public void onDidGiveRewardItemResult(boolean success, String packageName, int quantity, String message){

    	if(rewardItemListener != null){
    		rewardItemListener.onDidGiveRewardItemResult(success, packageName, quantity, message);
    	}

    }
    
    public void onGetRewardInfo(boolean success, String packageName, IgawRewardItem[] rewardItemList){
    	if(rewardItemListener != null){
    		rewardItemListener.onGetRewardInfo(success, packageName, rewardItemList);
    	}
    }


}
