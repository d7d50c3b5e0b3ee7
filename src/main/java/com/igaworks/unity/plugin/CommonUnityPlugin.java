/*
 * Static bridge methods for Unity code to call. Each one reads UnityPlayer.currentActivity, posts
 * its work to that activity's UI thread, and forwards the call to IgawCommon. The reward receiver
 * registers a listener that turns each reward item into a query-style string and sends it to the
 * Unity object "IgaworksUnityPluginAOS". The shared isLogging flag turns on extra debug logs.
 */
package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class CommonUnityPlugin extends UnityPlayerActivity {

	/**
	 * Set to true only by startLogging on the UI thread; nothing here resets it, and it gates only
	 * some of the logs.
	 */
	public static boolean isLogging = false;
	
	public static void startLogging(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	Log.d("IGAW_QA_3RD", "start Logging");
	        	isLogging = true;
	        }
	    });
	}
	
	public static void startApplication(){
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	// The current Unity activity serves as the context.
	        	IgawCommon.startApplication(UnityPlayer.currentActivity);
	        }
	    });
		
	}
	
	public static void startSession(){
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	IgawCommon.startSession(UnityPlayer.currentActivity);
	        }
	    });	
	}
	
	public static void endSession(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	IgawCommon.endSession();
	        }
	    });	
	}
	
	/**
	 * The parameter is final so that the posted Runnable can capture it.
	 */
	public static void setUserId(final String userId){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	IgawCommon.setUserId(userId);
	        }
	    });
	}
	
	public static void setIgawRewardServerReceiver(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	
	        	if(isLogging)
	        		Log.d("IGAW_QA_3RD","setIgaworksRewardListener && isUnityPlatform : ");
	        		
	        	
	        	IgawCommon.setClientRewardEventListener(new IgawRewardItemEventListener() {
					
	        		@Override
	        		public void onGetRewardInfo(boolean successful,String message, IgawRewardItem[] rewardItems) {
                       
	        			if(successful){
	        				
	        				// For an empty list only a log line is written, and nothing is sent to
	        				// Unity.
	        				if(rewardItems.length == 0){
	        					Log.d("IGAW_QA_3RD","There is no Reward Info for user.");
	        					
	        					
	        				}else{
	        					Log.d("IGAW_QA_3RD","Detected Igaworks Reward Info.");
	        					
	        					// The index starts at 1, so for 3 items Unity gets index=1, 2 and
	        					// 3, each with length=3, and can tell when the last one has
	        					// arrived.
	        					int i=1;
								
								for(IgawRewardItem rewardItem : rewardItems ){
	        						
									// Values are joined without escaping, for example
									// campaignkey=K&campaignname=T&quantity=5&cv=C&rewardkey=R&index=1&length=2.
									String rewardInfo = "campaignkey="+rewardItem.getCampaignKey()+"&campaignname="+rewardItem.getCampaignTitle()+"&quantity="+rewardItem.getRewardQuantity()+"&cv="+
														rewardItem.getCV()+"&rewardkey="+rewardItem.getRTID()+"&index="+i+"&length="+rewardItems.length;
									
									if(isLogging)
	    		    					Log.d("IGAW_QA_3RD","rewardItem info : "+ rewardInfo);
									// Each item becomes a separate UnitySendMessage call to
									// OnGetRewardInfoForUnity.
									UnityPlayer.UnitySendMessage( "IgaworksUnityPluginAOS", "OnGetRewardInfoForUnity", rewardInfo );
									i++;
        						}
	        				}
	        				
	        			}else{
	        				// On failure the message is only logged, and Unity receives nothing.
	        				Log.e("IGAW_QA_3RD","Fail to get the Igaworks Reward Info.");
	        			}

	        		}

	        		@Override
	        		public void onDidGiveRewardItemResult(boolean successful ,String message, int referenceKey, String auth) {
	        	
	        			if(isLogging)
	                		Log.d("IGAW_QA_3RD","didGiveRewardItemResult && isUnityPlatform : ");
	        			
	        			// Only "true" or "false" reaches Unity; message, referenceKey and auth are
	        			// not sent on.
	        			String msg = String.valueOf(successful);
	    				
	    				UnityPlayer.UnitySendMessage( "IgaworksUnityPluginAOS", "OnDidCompleteRewardItemRequestResultForUnity", msg );
	        			
					}
				});
	        }
	    });
	}	
}
