/*
 * Parses the JSON response for a single open-banner campaign into fields that the caller reads
 * after calling parse. The constructor only stores the string, and parse fills isTest, result,
 * resultCode, resultMsg and, when Result is true and a Campaign object is present, a Campaign with
 * its items. Failures are caught and logged inside parse, so the getters afterwards return
 * whatever was set before the error, or the defaults false, 0 and null.
 */
package com.igaworks.adpopcorn.cores.parser;

import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.adapter.model.Campaign;
import com.igaworks.adpopcorn.cores.common.CampaignItem;
import com.igaworks.adpopcorn.cores.common.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenBannerParser {
	
	/**
	 * These hold the parse output and keep their defaults until parse runs; a new response needs a
	 * new instance, since nothing resets them.
	 */
	private String  jsonString  = "";
	private boolean isTest      = false;
	private boolean result      = false;
	private int     resultCode  = 0;
	private String  resultMsg   = "";
	private Campaign campaign  = null;
	
	private String keyIsTest     = "IsTest";
	private String keyResult     = "Result";
	private String keyResultCode = "ResultCode";
	private String keyResultMsg  = "ResultMsg";
	private final String keyCampaign = "Campaign";
	
	private final String keyAuth = "Auth";
	private final String keyDesc = "Desc";
	private final String keyDialogConstructor = "DialogConstructor";
	private final String keyIconImgUrl = "IconImgURL";
	private final String keyItems = "Items";
	private final String keyKey = "Key";
	private final String keyPackageName = "PackageName";
	private final String keyTitle = "Title";
	private final String keyUseWebBridgeUrl = "UseWebBridgeURL";
	private final String keyWebBridgeUrl = "WebBridgeURL";
	private final String keyCampaignTypeCode = "CampaignTypeCode";
	
	private Logger logger = new Logger();

	public OpenBannerParser(String jsonString){
		this.jsonString = jsonString;
	}
	
	/**
	 * Must be called before the getters; a second call on the same instance re-parses the same
	 * string.
	 */
	public void parse(){
        JSONObject jsonObject;
        
		try{
			jsonObject = new JSONObject(jsonString);
			
		  	// All four top-level keys are required: a missing one makes getBoolean, getInt or
		  	// getString throw, and later fields and the campaign stay at their defaults.
		  	isTest     = jsonObject.getBoolean(keyIsTest); 
		  	result     = jsonObject.getBoolean(keyResult);
		  	resultCode = jsonObject.getInt(keyResultCode);
		    	resultMsg  = jsonObject.getString(keyResultMsg);
		    
		    	// The shared test flag is set only after all four keys were read, so a failure
		    	// above leaves AdPopcornManager.testMode unchanged.
		    	AdPopcornManager.testMode = isTest;
		    	
		    	if(result){
		    		if(jsonObject.has(keyCampaign)){
		    			JSONObject jParsing = new JSONObject(jsonObject.getString(keyCampaign));
		    			
		    			// The campaign is assigned before its fields are filled, so an exception
		    			// during the fields below leaves getCampaign returning a partly filled
		    			// Campaign.
		    			campaign = new Campaign();
		    			
		    			if(jParsing.has(keyAuth))
		    				campaign.setAuth(jParsing.getString(keyAuth));
		    			if(jParsing.has(keyDesc))
		    				campaign.setDesc(jParsing.getString(keyDesc));
		    			if(jParsing.has(keyDialogConstructor))
		    				campaign.setDialogConstructor(jParsing.getString(keyDialogConstructor));
		    			if(jParsing.has(keyIconImgUrl))
		    				campaign.setIconImgUrl(jParsing.getString(keyIconImgUrl));
		    			
		    			if(jParsing.has(keyItems)){
				    		JSONArray jArray = jParsing.getJSONArray(keyItems);
				    		// An empty Items array sets neither items nor name on the campaign.
				    		if(jArray.length() > 0){
				    			ArrayList<CampaignItem> items = new ArrayList<CampaignItem>(jArray.length());	
				    					    					  					  				
				  		  	  	for (int j =0; j < jArray.length(); j++) {
				  		  	  		CampaignItem item = new CampaignItem();
				  		  	  		JSONObject data = jArray.getJSONObject(j);
					  		  	  	
									if(data.has("ImageURL"))
										item.setImageUrl(data.getString("ImageURL"));
									if(data.has("Name"))
										item.setName(data.getString("Name"));
									if(data.has("ItemKey"))
										item.setItemKey(data.getString("ItemKey"));
									if(data.has("Quantity"))
										item.setQuantity(data.getString("Quantity"));
				  	
				  		  	  		items.add(item);
				  		  	  	}
				  		  	  	
				  		  	  	campaign.setItems(items);
				  		  	  	
				  		  	  	// the campaign is named after its first item
				  		  	  	JSONObject data = jArray.getJSONObject(0);
						    	// The campaign is named after its first item; if that item lacks
						    	// Name, getString throws and the later campaign fields are not
						    	// set.
						    	campaign.setName(data.getString("Name"));
				    		}
		    			}
		    			
		    			if(jParsing.has(keyKey))
		    				campaign.setKey(jParsing.getString(keyKey));
		    			if(jParsing.has(keyPackageName))
		    				campaign.setPackageName(jParsing.getString(keyPackageName));
		    			if(jParsing.has(keyTitle))
		    				campaign.setTitle(jParsing.getString(keyTitle));
		    			if(jParsing.has(keyUseWebBridgeUrl))
		    				campaign.setUseWebBridgeUrl(jParsing.getBoolean(keyUseWebBridgeUrl));
		    			if(jParsing.has(keyWebBridgeUrl))
		    				campaign.setWebBridgeUrl(jParsing.getString(keyWebBridgeUrl));
		    			if(jParsing.has(keyCampaignTypeCode))
		    				campaign.setCampaignTypeCode(jParsing.getInt(keyCampaignTypeCode));
		    		}
		    	}
		}
		catch (Exception e) {
			e.printStackTrace();
			logger.log("[ADPOPCORN]", "Error in AnalyzeGetNativeOpenBannerVer2 Json Parser - " + e.getStackTrace(), 0);
		}
	}
	
	/**
	 * False until parse reads a true Result, and also false if the response could not be parsed.
	 */
	public boolean isResult(){
		return result;
	}
	
	/**
	 * Stays 0 if parse was not called or failed before ResultCode was read.
	 */
	public int getResultCode(){
		return resultCode;
	}
	
	/**
	 * Null unless Result was true and a Campaign key was present.
	 */
	public Campaign getCampaign(){
		return campaign;
	}
}
