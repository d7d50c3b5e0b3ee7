/*
 * Turns the JSON body of a campaign-list response into a list of Campaign objects and pushes the
 * response's global settings into shared state along the way. The single top-level object is
 * wrapped in brackets, parsed as a one-element JSONArray, and its element 0 is read for flags that
 * set AdPopcornManager.testMode, settings on the AdPopcornCore instance and an optional signature
 * reset. Only when Result is true and Campaigns is non-empty is each entry turned into a Campaign
 * with its CampaignItem list and added to the result. JSON errors are logged and rethrown; any
 * other failure yields null.
 */
package com.igaworks.adpopcorn.cores.parser;

import android.content.Context;

import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.adapter.model.Campaign;
import com.igaworks.adpopcorn.cores.common.CampaignItem;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.dao.IgawSignatureManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignListParser {
	private static Logger logger = new Logger();
	
	/**
	 * Returns null for an empty string, for Result false or absent, and for an empty Campaigns
	 * array, so callers get null rather than an empty list in those cases; otherwise the list has
	 * one Campaign per Campaigns entry.
	 */
	public static List parseCampaignList(Context context, String jsonString) throws JSONException{
		List campaignList = null;
		try{
			JSONArray mainJsonArray ;
			JSONObject globalObject = null;
			boolean campaignParsingResult = false;
			// The object is wrapped so it can be read as element 0 of an array; an empty input
			// becomes "[]" and is caught by the next check.
			jsonString = "["+jsonString+"]";
		  	
		  	if(jsonString.equalsIgnoreCase("[]"))
		  		return campaignList;

		  	mainJsonArray = new JSONArray(jsonString);
	  	
		  	globalObject = mainJsonArray.getJSONObject(0);
		  	
		  	// These global settings are applied before Result is checked, so they take effect even
		  	// when no campaigns are returned or a later campaign entry fails to parse.
		  	if(globalObject.has("IsTest"))
		  		AdPopcornManager.testMode = globalObject.getBoolean("IsTest");
		  	
		  	if(globalObject.has("Result")){
		  		campaignParsingResult = globalObject.getBoolean("Result");
		  	}
		  	
		  	if(globalObject.has("IsCouponEnable")){
		  		AdPopcornCore.getInstance(context).setCouponEnabled(globalObject.getBoolean("IsCouponEnable"));
		  	}
		  	
		  	if(globalObject.has("TotalPageIdx")){
		  		AdPopcornCore.getInstance(context).setTotalPageCount(globalObject.getInt("TotalPageIdx"));
		  	}
		  	
		  	if(globalObject.has("HasNewPromotingOffer")){
		  		AdPopcornCore.getInstance(context).setBannerEnabled(globalObject.getBoolean("HasNewPromotingOffer"));
		  	}
		  	
		  	if(globalObject.has("FilteredKey")){
		  		AdPopcornCore.getInstance(context).setAuthKey(globalObject.getString("FilteredKey"));
		  	}
		  	// The signature is reset only when ResetSgn is present and true; false or absent
		  	// leaves it untouched.
		  	if(globalObject.has("ResetSgn")){
		  		if(globalObject.getBoolean("ResetSgn")){
		  			IgawSignatureManager.resetSgn(context);
		  		}
		  	}
		  	
	  	
		  	// Result is tested first, so Campaigns is only looked up on success; if Result is true
		  	// but Campaigns is missing, getJSONArray throws a JSONException that is logged and
		  	// rethrown below.
		  	if(campaignParsingResult && globalObject.getJSONArray("Campaigns").length() > 0){
			  	JSONArray campaigns = new JSONArray(globalObject.getString("Campaigns"));

			  	if(campaigns != null){
			  		campaignList = new ArrayList(campaigns.length());
			  	}else{
			  		return campaignList;
			  	}
			  	
			  	for (int i =0; i < campaigns.length(); i++) {
			        Campaign campaign = new Campaign();
			        JSONObject data = campaigns.getJSONObject(i);
			        
					if(data.has("Auth"))
						campaign.setAuth(data.getString("Auth"));
					if(data.has("Desc"))
						campaign.setDesc(data.getString("Desc"));
					if(data.has("DialogConstructor")){
						String dc = data.getString("DialogConstructor");
						// org.json returns the text "null" for a JSON null, so this keeps a null
						// DialogConstructor from being stored and applied.
						if(!dc.equals("null")){
							campaign.setDialogConstructor(data.getString("DialogConstructor"));
							
							campaign.applyDialogConstructor(campaign.getDialogConstructor());
						}
					}
					
					
					if(data.has("IconImgURL"))
						campaign.setIconImgUrl(data.getString("IconImgURL"));
					if(data.has("Items")){
						JSONArray dataArray = data.getJSONArray("Items");
						
						ArrayList<CampaignItem> items = new ArrayList<CampaignItem>(dataArray.length());	
				  			
						if(dataArray.length() > 0){			  					  				
				  		  	for (int j =0; j < dataArray.length(); j++) {
				  		  		CampaignItem item = new CampaignItem();
				  		  		JSONObject dataItem = dataArray.getJSONObject(j);
					  		  	  	
								if(dataItem.has("ImageURL"))
									item.setImageUrl(dataItem.getString("ImageURL"));
								if(dataItem.has("Name"))
									item.setName(dataItem.getString("Name"));
								if(dataItem.has("ItemKey"))
									item.setItemKey(dataItem.getString("ItemKey"));
								if(dataItem.has("Quantity"))
									item.setQuantity(dataItem.getString("Quantity"));

				  		  		items.add(item);
				  		  	}
						}
				  		  	  	
	  	  				campaign.setItems(items);
	  	  				// An empty Items array leaves the campaign's name unset.
	  	  				if(dataArray.length() > 0){
	  	  					JSONObject dataItem = dataArray.getJSONObject(0);
	  	  					// The campaign takes its name from the first item; if that item has no
	  	  					// Name, getString throws and the whole parse fails with a
	  	  					// JSONException.
	  	  					campaign.setName(dataItem.getString("Name"));
	  	  				}
			  		}
	  				if(data.has("Key"))
	  					campaign.setKey(data.getString("Key"));
	  				if(data.has("PackageName"))
	  					campaign.setPackageName(data.getString("PackageName"));
	  				if(data.has("Title"))
	  					campaign.setTitle(data.getString("Title"));
	  				
	  				if(data.has("CSType")){
	  					// A CSType whose text contains "null" (including a JSON null) is skipped;
	  					// otherwise the string is parsed as its own JSON object.
	  					if(!data.getString("CSType").contains("null")){
		  					JSONObject csObject = new JSONObject(data.getString("CSType"));
		  					
		  					if(csObject.has("Code")){
		  						campaign.setCsCode(csObject.getInt("Code"));
		  					}
		  					
		  					if(csObject.has("Source")){
		  						campaign.setCsSource(csObject.getString("Source"));
		  					}
	  					}
	  				}
	  				if(data.has("CampaignTypeCode"))
	  					campaign.setCampaignTypeCode(data.getInt("CampaignTypeCode"));
		  			if(data.has("UseWebBridgeURL"))
		  				campaign.setUseWebBridgeUrl(data.getBoolean("UseWebBridgeURL"));
		  			if(data.has("WebBridgeURL"))
		  				campaign.setWebBridgeUrl(data.getString("WebBridgeURL"));
		  			if(data.has("IsMediation"))
		  				campaign.setMediation(data.getBoolean("IsMediation"));
		  			if(data.has("MediationRedirectURL"))
		  				campaign.setMediationRedirectUrl(data.getString("MediationRedirectURL"));
		  			if(data.has("IsSpecialOffer"))
		  				campaign.setSpecialOffer(data.getBoolean("IsSpecialOffer"));
		  			if(data.has("SpecialOfferImgURL"))
		  				campaign.setSpecialOfferImgUrl(data.getString("SpecialOfferImgURL"));
		  			boolean isCampaignCompletedCountExist = false;
		  			if(data.has("SocialCPI")){
		  				if(!data.getString("SocialCPI").contains("null")){
		  					// Only a non-null SocialCPI object marks the campaign for the front of
		  					// the list, even if CompleteCount itself is absent.
		  					isCampaignCompletedCountExist = true;
		  					JSONObject socialObject = new JSONObject(data.getString("SocialCPI"));
		  					if(socialObject.has("CompleteCount"))
		  						campaign.setCompleteCount(socialObject.getInt("CompleteCount"));
		  					if(socialObject.has("RemainDay"))
		  						campaign.setRemainDay(socialObject.getInt("RemainDay"));
		  				}
		  			}
	  				
		  	  		// campaigns with social CPI data go to the front of the list
		  	  		if(isCampaignCompletedCountExist){
		  	  			// Each social campaign is inserted at index 0, so later ones go ahead of
		  	  			// earlier ones: for entries A (social), B, C (social) the list ends as [C,
		  	  			// A, B].
		  	  			campaignList.add(0, campaign);
		  	  		}else{
		  	  			campaignList.add(campaign);
		  	  		}
		  	  	}
		  	}
		
		}catch(JSONException je){
			// The wrapped string, brackets included, is logged before rethrowing so the caller
			// still sees the JSON failure; any other exception is swallowed and turns into a null
			// result.
			if(jsonString!= null){
				logger.log("[ADPOPCORN]", "jsonString = "+jsonString, 0);
			}
			throw je;
		}catch(Exception e){
			// no partially filled list is returned on failure
			campaignList = null;
		}
		
		return campaignList;
	}
}
