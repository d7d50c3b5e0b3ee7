/*
 * Reads the JSON responses of offer requests: single Result and ResultCode values, and a campaign
 * list built from OfferDetail objects. The list parser follows the same path as the campaign-list
 * parser: the response is wrapped as a one-element array, its first object is checked for Result
 * and IsTest, and each Campaigns entry becomes an OfferDetail with its CampaignItem list. Each
 * method swallows its exceptions and returns a default instead: false, 0 or null.
 */
package com.igaworks.adpopcorn.cores.parser;

import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.adapter.model.OfferDetail;
import com.igaworks.adpopcorn.cores.common.CampaignItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {

	/**
	 * Returns false both when the Result key is absent and when the string is not a JSON object,
	 * so callers cannot tell a parse failure from a false result.
	 */
	public static boolean parseResult(String jsonString){
		boolean result = false;
		try {
			JSONObject globalObject = new JSONObject(jsonString);
			
			if(globalObject.has("Result")){
				result = globalObject.getBoolean("Result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns 0 when ResultCode is missing or the string cannot be parsed, so 0 is also the
	 * failure value.
	 */
	public static int parseResultCode(String jsonString){
		int resultCode = 0;
		try {
			JSONObject globalObject = new JSONObject(jsonString);
			
			if(globalObject.has("ResultCode")){
				resultCode = globalObject.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Returns null for an empty string, for Result false or absent, for an empty Campaigns array
	 * and for any exception, so a null result never carries partially parsed offers.
	 */
	public static ArrayList parseCampaigns(String jsonString){
		ArrayList campaignList = null;
		try{
			JSONArray mainJsonArray ;
			JSONObject globalObject = null;
			boolean campaignParsingResult = false;
			// Wrapping lets the single response object be read as element 0; an empty input
			// becomes "[]" and returns null right away.
			jsonString = "["+jsonString+"]";
		  	
		  	if(jsonString.equalsIgnoreCase("[]"))
		  		return campaignList;

		  	mainJsonArray = new JSONArray(jsonString);
	  	
		  	globalObject = mainJsonArray.getJSONObject(0);
		  	

		  	
		  	if(globalObject.has("Result")){
		  		campaignParsingResult = globalObject.getBoolean("Result");
		  	}
		  	
		  	// Only the static test flag is updated here; unlike the campaign-list parser, no other
		  	// shared settings are touched.
		  	if(globalObject.has("IsTest"))
		  		AdPopcornManager.testMode = globalObject.getBoolean("IsTest");
		  	
		  	// With Result true but no Campaigns key, getJSONArray throws, and the catch below
		  	// turns that into a null return.
		  	if(campaignParsingResult && globalObject.getJSONArray("Campaigns").length() > 0){
			  	JSONArray campaigns = new JSONArray(globalObject.getString("Campaigns"));

			  	if(campaigns != null){
			  		campaignList = new ArrayList(campaigns.length());
			  	}else{
			  		return campaignList;
			  	}
			  	
			  	for (int i =0; i < campaigns.length(); i++) {
			        OfferDetail offerDetail = new OfferDetail();
			        JSONObject data = campaigns.getJSONObject(i);
			        

					if(data.has("Auth"))
						offerDetail.setAuth(data.getString("Auth"));
					if(data.has("Desc"))
						offerDetail.setDesc(data.getString("Desc"));
					
					
					if(data.has("IconImgURL"))
						offerDetail.setIconImgUrl(data.getString("IconImgURL"));

					if(data.has("Badge"))
						offerDetail.setBadge(data.getInt("Badge"));
					if(data.has("Platform"))
						offerDetail.setPlatform(data.getString("Platform"));
					if(data.has("LastMinuteDeal"))
						offerDetail.setLastMinuteDeal(data.getBoolean("LastMinuteDeal"));
					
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
				  		  	  	
	  	  				offerDetail.setItems(items);
	  	  				// An empty Items array leaves the offer's name unset.
	  	  				if(dataArray.length() > 0){
	  	  					JSONObject dataItem = dataArray.getJSONObject(0);
	  	  					offerDetail.setName(dataItem.getString("Name"));
	  	  				}
			  		}
	  				if(data.has("Key"))
	  					offerDetail.setKey(data.getString("Key"));
	  				if(data.has("Title"))
	  					offerDetail.setTitle(data.getString("Title"));
	  				
	  				if(data.has("TypeCode"))
	  					offerDetail.setTypeCode(data.getInt("TypeCode"));
	  				
	  				if(data.has("CSType")){
	  					// Any CSType text containing "null" is skipped; otherwise it is parsed as
	  					// a nested object for the code and source.
	  					if(!data.getString("CSType").contains("null")){
		  					JSONObject csObject = new JSONObject(data.getString("CSType"));
		  					
		  					if(csObject.has("Code")){
		  						offerDetail.setCsCode(csObject.getInt("Code"));
		  					}
		  					
		  					if(csObject.has("Source")){
		  						offerDetail.setCsSource(csObject.getString("Source"));
		  					}
	  					}
	  				}
	  				
	  				if(data.has("RewardConditionTypeCode"))
	  					offerDetail.setRewardConditionTypeCode(data.getInt("RewardConditionTypeCode"));
		  			
		  	  		// Offers keep the order of the Campaigns array; no entry is moved to the
		  	  		// front.
		  	  		campaignList.add(offerDetail);
			  	}
		  	}
		  	
		
		}catch(Exception e){
		
			e.printStackTrace();
			// no partially filled list is returned on failure
			campaignList = null;
		}
					
		return campaignList;
	}
}
