/*
 * Turns a list of Campaign objects into offer rows with an icon, a title, a reward-condition line
 * and a reward button. The constructor works out the reward, check and text colors from the theme
 * style or from defaults, and builds two rounded backgrounds stroked in those colors. For each
 * row, getView parses the reward condition from the campaign's dialog JSON. It reads per-campaign
 * flags from the "completeFlag" and "participateFlag" shared preferences and uses them to choose
 * the overlay, button label, color and background. It starts the icon load through ImageLoader and
 * tracks each returned view with a weak reference, so that recycleViews can later pass it to
 * RecycleUtils.
 */
package com.igaworks.adpopcorn.cores.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.adapter.holder.RewardViewHolder;
import com.igaworks.adpopcorn.cores.adapter.model.Campaign;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.RecycleUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CampaignListAdapter extends BaseAdapter {
	
	private List items;
	private Context context;
	private GradientDrawable rewardBackground;
	private GradientDrawable checkBackground;
	private String rewardColorHex;
	private String checkColorHex;
	private String textColorHex;
	
	/**
	 * Holds a WeakReference for every view that getView returns. recycleViews clears it and then
	 * sets it to null.
	 */
	private List recycledViews = new ArrayList();
	/**
	 * Static, so all adapter instances share it. It is keyed by icon type and only holds bitmaps
	 * that decoded successfully, so a failed load is tried again on the next call.
	 */
	private static HashMap bitmapCache = new HashMap();
	
	private LabelStrings strings;
	
	/**
	 * Only type 1 has an asset path. Any other type leaves the path empty, so opening the asset
	 * fails, the exception is swallowed, null is returned and nothing is cached.
	 */
	private Bitmap loadIcon(int type) {
		String path = "";
		Bitmap bitmap = null;
		if (bitmapCache.containsKey(type)) {
			bitmap = (Bitmap)bitmapCache.get(type);
		}else {
			
			switch (type) {
			case 1: // play icon
				path = "igaworks/res/ic_play.png";
				break;
			default:
				break;
			}

			try {
				InputStream i = context.getResources().getAssets()
						.open(path);
				bitmap = BitmapFactory.decodeStream(i);
				if (i != null)
					i.close();
			} catch (Exception e) {
			}
			
			if(bitmap!=null){
				bitmapCache.put(type, bitmap);
			}
		}
		
		return bitmap;
	}

	public CampaignListAdapter(Context context, int textResId, int rowResId, List objects, LabelStrings strings) {
		this.context = context;
		this.items = objects;
		this.strings = strings;
		
		if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			rewardColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		}
		else {
			rewardColorHex = "#ffeb4f23";
		}
		
		if (AdPOPcornStyler.themeStyle.rewardCheckThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_CHECK_THEME) {
			checkColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardCheckThemeColor);
		}
		else {
			checkColorHex = "#ff007aff";
		}
		
		if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			textColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
		}
		else {
			textColorHex = "#ff355b07";
		}
		
		rewardBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.WHITE, Color.WHITE, });
		rewardBackground.setShape(GradientDrawable.RECTANGLE);
		rewardBackground.setCornerRadius(5.0f);
		rewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rewardBackground.setStroke(2, Color.parseColor(rewardColorHex));
		
		checkBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.WHITE, Color.WHITE, });
		checkBackground.setShape(GradientDrawable.RECTANGLE);
		checkBackground.setCornerRadius(5.0f);
		checkBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		checkBackground.setStroke(2, Color.parseColor(checkColorHex));
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Returns the "RewardCondition" string from the JSON text. It returns "" when the input is
	 * null, empty or the literal "null" in any case, when the key is absent, or when parsing fails
	 * (the stack trace is printed). For example, {"RewardCondition":"Install"} gives "Install".
	 */
	private String parseRewardCondition(String objectJSONString){
		
		String regCondition = "";
		
		try{
			
			if(objectJSONString!=null && objectJSONString.length()>0){
				
				if(objectJSONString.equalsIgnoreCase("null") == false){
					JSONObject campainObject = new JSONObject(objectJSONString);
					
					
					if(campainObject.has("RewardCondition"))
						regCondition = campainObject.getString("RewardCondition");
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return regCondition;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		RewardViewHolder holder;
		boolean multiReward = false;
		boolean isCompleted = false;
		boolean participated = false;
		
		Campaign campaign = (Campaign)items.get(position);
		String iconUrl = campaign.getIconUrl();
		String title = campaign.getTitle();
		String lbl = campaign.getRewardText();
		int category = campaign.getCampaignType();
		String campaignKey = campaign.getCampaignKey();
		// The subtitle line shows this parsed condition, not a subtitle field of the campaign.
		String regCondition = parseRewardCondition(campaign.getDialogConstructor());
		// true unless there is exactly one reward entry; then the label gets the prefix
		multiReward = campaign.getRewardItems()==null ?true : (campaign.getRewardItems().size()==1) ? false : true;
		if (convertView == null) {
			
			holder = new RewardViewHolder();
			convertView = RewardItemView.create(context);
			
			// Ids 0 to 8 must match the ids that RewardItemView.create assigns to its views.
			holder.container = (LinearLayout)convertView.findViewById(0);
			holder.iconImage = (ImageView)convertView.findViewById(1);
			holder.playIcon = (ImageView)convertView.findViewById(2);
			holder.textLayout = (LinearLayout)convertView.findViewById(3);
			holder.titleText = (TextView)convertView.findViewById(4);
			holder.subtitleText = (TextView)convertView.findViewById(5);
			holder.buttonLayout = (LinearLayout)convertView.findViewById(6);
			holder.buttonText = (TextView)convertView.findViewById(7);
			holder.completeLayout = (LinearLayout)convertView.findViewById(8);
			holder.root = convertView;
			holder.position = position;

			convertView.setTag(holder);
		}
		else {
			holder = (RewardViewHolder)convertView.getTag();
		}
		
		// A campaign counts as completed only when a true entry exists under its key, and the
		// default is false. The overlay is hidden again on the else branch because a reused row
		// may still have it showing.
		SharedPreferences sp = context.getSharedPreferences("completeFlag", Activity.MODE_PRIVATE);
		isCompleted = sp.getBoolean(campaignKey, false);
		if(isCompleted){
			holder.completeLayout.setBackgroundColor(Color.parseColor("#b3d9d9d9"));
			holder.completeLayout.setVisibility(View.VISIBLE);
		}else{
			holder.completeLayout.setVisibility(View.GONE);
		}

		// These backgrounds are reset on every call so that a recycled row does not carry over
		// earlier settings.
		holder.textLayout.setBackgroundColor(Color.TRANSPARENT);
		holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
		
		styleText(holder.titleText, title, 32, 0, Color.parseColor(textColorHex), null,  Typeface.NORMAL,  true, TruncateAt.END, true);
		styleText(holder.subtitleText, regCondition, 24, 0, Color.parseColor("#444848"), null,  Typeface.NORMAL,  true, TruncateAt.END, false);
		
		//PlayIcon
		if(category==16){
			// Only campaign type 16 shows the icon, and its bitmap comes from bitmapCache after
			// the first decode. Other types hide the icon, which matters for reused rows.
			holder.playIcon.setVisibility(View.VISIBLE);
			holder.playIcon.setImageBitmap(loadIcon(1));
		}else{
			holder.playIcon.setVisibility(View.GONE);
		}
		
		String participatedButtonText = "";
		
		// Only categories 7, 9, 4 and 3 read the "participateFlag" preferences. The first pair
		// shows the participated label and the second pair the confirming label. Every other
		// category counts as not participated.
		if(category==7 || category==9 ){
			sp = context.getSharedPreferences("participateFlag", Activity.MODE_PRIVATE);
			participated = sp.getBoolean(campaignKey, false);
			if(participated){
				participatedButtonText = strings.participatedLabel;
			}
		}else if(category==4 || category==3){
			sp = context.getSharedPreferences("participateFlag", Activity.MODE_PRIVATE);
			participated = sp.getBoolean(campaignKey, false);
			if(participated){
				participatedButtonText = strings.confirmingLabel;
			}
		}
		
		// A completed campaign takes the reward-button branch even if it is also flagged as
		// participated. The participated label is padded with one space on each side.
		if (participated && !isCompleted) {
			styleText(holder.buttonText, " "+participatedButtonText+" ", 26, 0, Color.parseColor(checkColorHex), null, Typeface.NORMAL,false, TruncateAt.END, true);
			holder.buttonText.setBackgroundDrawable(checkBackground);
		}
		else {
			String buttonText = "";
			// With exactly one reward entry, the plain reward text is shown at base size 26. A
			// null list or any other count adds strings.rewardPrefix and uses base size 24.
			if(!multiReward){
				buttonText=lbl;
				styleText(holder.buttonText, buttonText, 26, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL,false, TruncateAt.END, true);
				// Long labels shrink after styleText. Nine or more characters drop to a base of
				// 20, and exactly eight characters drop to 24. For example, a 10-character label
				// gets (int)(20*scale), and a 7-character label keeps 26.
				if(buttonText!=null && buttonText.length()>=9)
				{
					holder.buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20.0*DensityUtils.getScale(context)));
				}
				else if(buttonText!=null && buttonText.length()>7)
				{
					holder.buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24.0*DensityUtils.getScale(context)));
				}
			}else{
				buttonText=strings.rewardPrefix+lbl;
				styleText(holder.buttonText, buttonText, 24, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL,true, TruncateAt.END, true);
				// This branch measures the prefixed text, so the prefix counts toward the 8- and
				// 9-character thresholds. Eight characters drop to 22 here.
				if(buttonText!=null && buttonText.length()>=9)
				{
					holder.buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20.0*DensityUtils.getScale(context)));
				}
				else if(buttonText!=null && buttonText.length()>7)
				{
					holder.buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(22.0*DensityUtils.getScale(context)));
				}
			}
			
			holder.buttonText.setBackgroundDrawable(rewardBackground);
		}
		
		ImageLoader.loadImage(iconUrl, holder.iconImage, false);
		// A reference is added on every call, reused views included, so the list grows as the user
		// scrolls until recycleViews runs.
		recycledViews.add(new WeakReference(convertView));
		return convertView;
	}

	/**
	 * The size is a base value multiplied by the density scale into pixels. A maxWidth of 0 leaves
	 * the view's width limit unchanged, and a null typeface falls back to Typeface.DEFAULT with
	 * the given style. The bold flag only ORs in FAKE_BOLD_TEXT_FLAG and never clears it, so a
	 * view made bold once stays bold when reused.
	 */
	private void styleText(TextView textView, String text, int size, int maxWidth, int color,
			Typeface typeface, int style, boolean singleLine, TruncateAt truncateAt, boolean bold) {
		
		textView.setText(text);
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(size*DensityUtils.getScale(context)));
		
		if(maxWidth != 0){
			textView.setMaxWidth(maxWidth);
		}
		
		textView.setTextColor(color);
		if (typeface == null)
			textView.setTypeface(Typeface.DEFAULT, style);
		else 
			textView.setTypeface(typeface, style);
		
		textView.setSingleLine(singleLine);
		textView.setEllipsize(truncateAt);
		if (bold) {
			textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}
	
	/**
	 * Passes every still-referenced view to RecycleUtils.recursiveRecycle; a reference that has
	 * been cleared yields null, which is passed on as it is. Any exception stops the loop and is
	 * swallowed. Afterwards the field is null, so later calls do nothing.
	 */
	public void recycleViews() {
		
		try {
			if (recycledViews != null) {
				Iterator i = recycledViews.iterator();
				while (i.hasNext()) {
					WeakReference weakRef = (WeakReference)i.next();
					View v = (View)weakRef.get();
					RecycleUtils.recursiveRecycle(v);
				}
				recycledViews.clear();
				recycledViews = null;
			}
		} catch (Exception e) {
		}
	}

}
