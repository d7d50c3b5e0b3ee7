/*
 * Lays out a list of campaigns as a grid of rows holding four cells each, for display in an
 * Android list view. The constructor resolves the theme colors from AdPOPcornStyler into hex
 * strings and builds the drawables once. Every row binding reuses those drawables. getCount turns
 * the campaign count into a row count. getView maps a row position back to up to four campaigns,
 * fills the cells and attaches clickListener. It reads the completeFlag and participateFlag
 * SharedPreferences, keyed by campaign key, to choose between a completion overlay, a status badge
 * and a reward badge. Each bound row is kept by weak reference so that recycle can release the
 * rows later.
 */
package com.igaworks.adpopcorn.cores.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.adapter.holder.OfferViewHolder;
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

/**
 * Each row has four cell slots. When the first campaign is a premium ad, row 0 shows it as a wide
 * image in place of slots one and two. Items 1 and 2 then go into slots three and four. Every
 * other row fills the slots in order.
 */
public class OfferListAdapter extends BaseAdapter {
	
    /**
     * Grows by one weak reference on every getView call, so a reused row can appear more than
     * once. recycle walks this list and then sets it to null.
     */
    private List recycledViews = new ArrayList();
    /**
     * Static, so all adapter instances share it. The keys are boxed icon-type ints and the values
     * are decoded Bitmaps; entries are never removed.
     */
    private static HashMap iconCache = new HashMap();  
    /**
     * Parsed with Color.parseColor on every cell binding. Each holds either a formatted theme
     * color or a fixed fallback literal.
     */
    private String rewardColorHex, checkColorHex, textColorHex;
    /**
     * One instance is set as the frame background of every cell in every row.
     */
    private LayerDrawable layeredBackground;
    /**
     * Built once in the constructor and shared by all cells. The two borders frame the reward and
     * status badges, and completedFill covers a finished campaign's cell.
     */
    private GradientDrawable completedFill, rewardBorder, checkBorder, plainBackground, themeBorder;
    /**
     * The campaigns in display order; getView reads them as Campaign. Index 0 decides whether the
     * first row is a premium row.
     */
    private List items;
    private Context context;
    Handler handler;
    private LabelStrings strings;
    /**
     * Backing array for layeredBackground: index 0 is the bordered layer and index 1 is the white
     * top layer.
     */
    private Drawable[] layerArray;	

    /**
     * One listener instance is shared by every cell and by the premium image. Each of these views
     * also receives an Integer tag holding its campaign's index in items.
     */
    View.OnClickListener clickListener = new ItemClickListener(this);    
    
    /**
     * All drawables and colors are fixed here. A theme change made through AdPOPcornStyler after
     * construction does not reach an existing adapter.
     */
    public OfferListAdapter(Context context, List items, LabelStrings strings, Handler handler)
    {
    	this.context = context;
    	this.items = items;
    	this.strings = strings;
    	this.handler = handler;
    	
    	// A theme color equal to its default constant uses the fixed literal instead. Any other
    	// value is printed as eight hex digits: 0xff00ff00, a negative int, becomes "#ff00ff00",
    	// because %x prints an int's bits unsigned.
    	if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			rewardColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		} else {
			rewardColorHex = "#ffeb4f23";
		}

		if (AdPOPcornStyler.themeStyle.rewardCheckThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_CHECK_THEME) {
			checkColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardCheckThemeColor);
		} else {
			checkColorHex = "#ff007aff";
		}

		if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			textColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
		} else {
			textColorHex = "#ff355b07";
		}

		// White rounded rectangle with a 2 px stroke in the reward color. It is the background of
		// the reward badge.
		rewardBorder = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE});
		rewardBorder.setShape(GradientDrawable.RECTANGLE);
		rewardBorder.setCornerRadius(5.0f);
		rewardBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rewardBorder.setStroke(2, Color.parseColor(rewardColorHex));

		// Same shape as rewardBorder but stroked in the check color. It frames the
		// participated/confirming status badge.
		checkBorder = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE});
		checkBorder.setShape(GradientDrawable.RECTANGLE);
		checkBorder.setCornerRadius(5.0f);
		checkBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		checkBorder.setStroke(2, Color.parseColor(checkColorHex));

		// No corner radius, so its stroke lines up with the square white layer drawn over it. The
		// stroke color follows the same default-or-format rule as the other theme colors.
		themeBorder = new GradientDrawable(Orientation.TOP_BOTTOM,	new int[] { Color.WHITE, Color.WHITE});
		themeBorder.setShape(GradientDrawable.RECTANGLE);
		themeBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		themeBorder.setStroke(
				2,
				Color.parseColor((AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME) ? String.format("#%08x", AdPOPcornStyler.themeStyle.themeColor)
						: "#ff7bb833"));

		// Plain white fill. It is drawn on top of themeBorder inside layeredBackground.
		plainBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE});
		plainBackground.setShape(GradientDrawable.RECTANGLE);
		plainBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		/*Overlaid box, completion indicator*/
		completedFill = new GradientDrawable(	Orientation.TOP_BOTTOM, new int[] { 0xb3d9d9d9, 0xb3d9d9d9});
		// Used as the background of a cell's completed overlay when that campaign's completeFlag
		// is set.
		completedFill.setShape(GradientDrawable.RECTANGLE);
		completedFill.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		
		layerArray = new Drawable[2];
		layerArray[0] = themeBorder;
		layerArray[1] = plainBackground;
		layeredBackground = new LayerDrawable(layerArray);
		// Layer 0 fills the whole bounds. Layer 1 is inset 2 px on the right and bottom, so it
		// hides the top and left stroke. Only a 2 px theme-colored edge stays visible along the
		// right and bottom of each cell.
		layeredBackground.setLayerInset(0, 0, 0, 0, 0);
		layeredBackground.setLayerInset(1, 0, 0, 2, 2);
    }
    
    /**
     * Returns the cached bitmap for an icon type, or loads it from assets the first time. Only
     * type 1 has a path. Any other value leaves the path empty, the open fails inside the try,
     * and null is returned.
     */
    private Bitmap loadIcon(int iconType){
    	// Starts empty so that any type other than 1 reaches the open call with no path and ends
    	// in the catch.
    	String path = "";
    	Bitmap bitmap = null;
    	
    	// Cache hit: the earlier decoded bitmap is returned without touching assets.
    	if(iconCache.containsKey(iconType)){
    		return (Bitmap)iconCache.get(iconType);
    	}else{
    		
    			switch (iconType) {   			
    			
    			case 1: path = "igaworks/res/ic_play.png";
    					break;
    						
    			default:
    					;
    					break;
    			}
    		 
    		InputStream is = null;
    		
    		try {
				is = this.context.getResources().getAssets().open(path);
				bitmap = BitmapFactory.decodeStream(is);
				if(is!=null)
					is.close();
			
			} catch (Exception e1) {
				
			}
    		
			// Only successful decodes are stored, so a failed type is attempted again on every
			// call.
			if(bitmap!=null)
				iconCache.put(iconType, bitmap);
			
			return bitmap;
    	}
    }
    
    
    /**
     * Extracts the "RewardCondition" string from a campaign's dialog JSON for the cell subtitle.
     * For example, {"RewardCondition":"X"} yields "X". Null, empty, the text "null" in any case,
     * JSON without that key, or unparsable input all yield "", so the subtitle is never null.
     */
    private String parseRewardCondition(String rewardCondition){
    	
    	try{
    		if(rewardCondition != null && rewardCondition.length()>0){
    			if(rewardCondition.equalsIgnoreCase("null")){
    				rewardCondition = "";
    			}else{
    				// Throws on malformed JSON. The catch below prints the trace and falls back to
    				// "".
    				JSONObject json = new JSONObject(rewardCondition);
    				
    				if(json.has("RewardCondition")){
    					rewardCondition = json.getString("RewardCondition");
    				}else{
    					rewardCondition = "";
    				}
    				
    			}
    		}else{
    			rewardCondition = "";
    		}
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    		rewardCondition = "";
    	}
    	
    	return rewardCondition;
    }
   
    
    /**
     * Recursively recycles every row still reachable through the weak references, then sets the
     * list to null. Call it only once the list is no longer displayed: getView adds to this list
     * at its end. Exceptions are swallowed.
     */
    public void recycle(){
		try{
			if(recycledViews != null){				
				for(Iterator i = recycledViews.iterator(); i.hasNext(); ){
	            	WeakReference ref = (WeakReference)i.next();
	            	// ref.get() is null for a row that has already been garbage collected. It is
	            	// passed on to RecycleUtils as is.
	            	RecycleUtils.recursiveRecycle((View)ref.get());
	            }
				
				recycledViews.clear();
				// After this, recycledViews stays null for the rest of the adapter's life.
				recycledViews = null;
			}	
		}
		catch(Exception ex){
			
		}
	}
    
    /**
     * Applies the shared text styling to one cell label. dpValue is multiplied by the DensityUtils
     * scale and truncated to whole pixels. A maxWidth of 0 leaves the width unset. A null font
     * falls back to Typeface.DEFAULT in the given style.
     */
    private void styleText(TextView textView, String text, int dpValue, int maxWidth, int color, Typeface font, int style, boolean singleLine, TruncateAt truncateAt, boolean bold)
    {
    	textView.setText(text);
    	// For example, 32 at scale 1.5 gives 48 px, and 26 at scale 1.33 gives 34.58, which
    	// truncates to 34 px.
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(dpValue * DensityUtils.getScale(context)));
    	if(maxWidth != 0)
    		textView.setMaxWidth(maxWidth);
    	textView.setTextColor(color);
    	if(font == null)
    		textView.setTypeface(Typeface.DEFAULT, style);
    	else
    		textView.setTypeface(font, style);
    	textView.setSingleLine(singleLine);
    	textView.setEllipsize(truncateAt);
    	if(bold)
    		textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG); 
    }

	public int getCount() {
		// An empty or null list yields no rows, which keeps getView's items.get(0) from running on
		// an empty list.
		if(items == null || items.size() == 0) return 0;
		
		boolean hasPremiumAd = ((Campaign)items.get(0)).isPremiumAd();
		
		// With a premium ad the first row holds three entries, every other row four.
		int rest = 0;
		// Small lists fit in one row: one to three campaigns with a premium ad, or one to four
		// without.
		if(hasPremiumAd && (items.size() < (3 + 1))){
			rest = 1;
		}else if(!hasPremiumAd && (items.size() < (3 + 2))){
			rest = 1;
		}
		else{
			if(hasPremiumAd){
				// Premium case: the three campaigns in row 0 are removed first. The rest are
				// counted in rows of four, plus one for row 0. For example, 10 campaigns leave 7,
				// 7 % 4 is 3, and 7 / 4 is 1, so 1 + 1 + 1 = 3 rows. Those rows hold items 0–2,
				// 3–6 and 7–9.
				rest = items.size() - 3;				
				
				if(rest % 4 != 0)
					rest = (rest / 4 + 1) + 1;
				else
					rest = (rest / 4) + 1;
			}else{
				
				// Plain ceiling division by four: 9 campaigns give 9 / 4 = 2, plus 1 for the
				// remainder, so 3 rows.
				if(items.size()%4 == 0)
				{
					rest = items.size() / 4;					
				}
				else
				{
					rest = items.size() / 4;					
					rest += 1;
				}
			}
		}	
		
		return rest;
	}

	/**
	 * A row holds up to four campaigns, so no single item is returned. In this adapter, a view is
	 * linked back to its campaign only through the Integer index tags set in getView.
	 */
	public Object getItem(int position) {		
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Binding happens in stages. Pick the campaigns for this row, copy their fields into locals,
	 * get or build the row view and its holder, and set the visibility and thumbnail of each slot.
	 * Then style each present campaign's texts and badges, and finally record the row for recycle.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
				
		int offset = 0;
		Campaign c1 = null, c2 = null, c3 = null, c4 = null;
		// Requires a non-empty items list, which holds whenever getCount returned at least one
		// row.
		boolean hasPremiumAd = ((Campaign)items.get(0)).isPremiumAd();
		if(hasPremiumAd)
			offset = 1;
		
		// index of the first item shown in this row
		int k = 0;
		if(position == 0){
			// Premium row: the loop runs only three times and skips slot two. Items 0, 1 and 2
			// land in c1, c3 and c4, and c2 stays null.
			for(int i=0; i< 4 - offset; i++){
				// Stops at the end of a short list, so the remaining slots stay null. For example,
				// two campaigns without a premium ad fill only c1 and c2.
				if(i >= items.size()){ 
					k = 0;
					break;
				}
				
				if(i == 0){
					c1 = (Campaign)items.get(0);
				}else if(i == 1){
					if(offset == 0)
						c2 = (Campaign)items.get(1);
					else
						c3 = (Campaign)items.get(1);
						
				}
				else if(i == 2){
					if(offset == 0)
						c3 =(Campaign)items.get(2);
					else
						c4 =(Campaign)items.get(2);
				}else if(i ==3 ){
					c4 = (Campaign)items.get(3);
				}
			}
		}else{
			// Row position p starts at 4p, or at 4p − 1 when row 0 gave up one cell to the premium
			// ad. For example, row 2 starts at item 7 with a premium ad and at item 8 without one.
			k = (position * 4) - offset;
			// The last row may be partial. Slots past the end of items stay null and are hidden
			// further down.
			for(int i=k; (i < k +4) && (i < items.size()) ; i++){			
				if(i == k){
					c1 = (Campaign)items.get(i);					
				}else if(i == k + 1){
					c2 = (Campaign)items.get(i);
				}else if(i == k + 2){
					c3 = (Campaign)items.get(i);
				}else if(i == k + 3){
					c4 = (Campaign)items.get(i);
				}
			}
		}	
		
		// Empty strings and type 0 are the values for absent slots. Those slots are hidden and
		// never styled, so the defaults are not displayed.
		String thumb = "", str_title1 = "", str_subtitle1 = "", str_reward1 = "", cam_id1 ="";
		String thumb2 = "", str_title2 = "", str_subtitle2 = "", str_reward2 = "", cam_id2 ="";
		String thumb3 = "", str_title3 = "", str_subtitle3 = "", str_reward3 = "", cam_id3 = "";
		String thumb4 = "", str_title4 = "", str_subtitle4 = "", str_reward4 = "", cam_id4 = "";
		int cam_type1 =0, cam_type2 =0, cam_type3 =0, cam_type4 =0;
		// Defaults to true, so a campaign with a null reward list, or with two or more rewards,
		// gets the prefixed single-line reward badge.
		boolean multiReward1 = true;
		boolean multiReward2 = true;
		boolean multiReward3 = true;
		boolean multiReward4 = true;
		
		if(c1 != null){
			thumb = c1.getIconUrl();
			str_title1 = c1.getTitle();
			// The dialog text is reduced to its RewardCondition value, or "" on any failure,
			// before it becomes the subtitle.
			str_subtitle1 = parseRewardCondition(c1.getDialogConstructor());
			// The multiReward flag is false only when there is exactly one reward item. In that case
			// the reward is shown without the prefix and may wrap. A null list or any other count
			// keeps the prefix, single-line form.
			if(c1.getRewardItems() != null && c1.getRewardItems().size() == 1)
				multiReward1 = false;
			str_reward1 = c1.getRewardText();
			cam_type1 = c1.getCampaignType();
			cam_id1 = c1.getCampaignKey();
		}
		
		if(c2 != null){
			thumb2 = c2.getIconUrl();
			str_title2 = c2.getTitle();
			str_subtitle2 = parseRewardCondition(c2.getDialogConstructor());
			if(c2.getRewardItems() != null && c2.getRewardItems().size() == 1)
				multiReward2 = false;
			str_reward2 = c2.getRewardText();
			cam_type2 = c2.getCampaignType();
			cam_id2 = c2.getCampaignKey();
		}
		
		if(c3 != null){
			thumb3 = c3.getIconUrl();
			str_title3 = c3.getTitle();
			str_subtitle3 = parseRewardCondition(c3.getDialogConstructor());
			if(c3.getRewardItems() != null && c3.getRewardItems().size() == 1)
				multiReward3 = false;
			str_reward3 = c3.getRewardText();
			cam_type3 = c3.getCampaignType();
			cam_id3 = c3.getCampaignKey();
		}
		
		if(c4 != null){
			thumb4 = c4.getIconUrl();
			str_title4 = c4.getTitle();
			str_subtitle4 = parseRewardCondition(c4.getDialogConstructor());
			if(c4.getRewardItems() != null && c4.getRewardItems().size() == 1)
				multiReward4 = false;
			str_reward4 = c4.getRewardText();
			cam_type4 = c4.getCampaignType();
			cam_id4 = c4.getCampaignKey();
		}
		
        View listItem = convertView;
        
        OfferViewHolder holder = null;
        // A new row is built by ListItemViewFactory and its views are looked up by fixed ids. Each
        // slot takes nine consecutive ids, starting at 0, 9, 18 and 27. The premium layout, image
        // and label use 100 to 102.
        if(listItem == null){
			holder = new OfferViewHolder();
			listItem = ListItemViewFactory.create(context);
			
			holder.frame1 = (LinearLayout)listItem.findViewById(0);
			holder.thumbnail1 = (ImageView)listItem.findViewById(1); 
			holder.playIcon1 = (ImageView)listItem.findViewById(2);
			holder.textArea1 = (LinearLayout)listItem.findViewById(3);
			holder.title1 = (TextView)listItem.findViewById(4);
			holder.subtitle1 = (TextView)listItem.findViewById(5);
			holder.reward1 = (TextView)listItem.findViewById(6);
			holder.item1 = (LinearLayout) listItem.findViewById(7);			
			holder.completedOverlay1 = (LinearLayout) listItem.findViewById(8);				
			// Overlays start hidden. They are shown only below, for a campaign whose completeFlag
			// is set.
			holder.completedOverlay1.setVisibility(View.GONE);	
			
			holder.frame2 = (LinearLayout)listItem.findViewById(9);
			holder.thumbnail2 = (ImageView)listItem.findViewById(10);
			holder.playIcon2 = (ImageView)listItem.findViewById(11);
			holder.textArea2 = (LinearLayout)listItem.findViewById(12);
			holder.title2 = (TextView)listItem.findViewById(13);
			holder.subtitle2 = (TextView)listItem.findViewById(14);
			holder.reward2 = (TextView)listItem.findViewById(15);
			holder.item2 = (LinearLayout) listItem.findViewById(16);
			holder.completedOverlay2 = (LinearLayout) listItem.findViewById(17);
			holder.completedOverlay2.setVisibility(View.GONE);	
			
			holder.frame3 = (LinearLayout)listItem.findViewById(18);
			holder.thumbnail3 = (ImageView)listItem.findViewById(19);
			holder.playIcon3 = (ImageView)listItem.findViewById(20);
			holder.textArea3 = (LinearLayout)listItem.findViewById(21);
			holder.title3 = (TextView)listItem.findViewById(22);
			holder.subtitle3 = (TextView)listItem.findViewById(23);
			holder.reward3 = (TextView)listItem.findViewById(24);
			holder.item3 = (LinearLayout) listItem.findViewById(25);
			holder.completedOverlay3 = (LinearLayout) listItem.findViewById(26);
			holder.completedOverlay3.setVisibility(View.GONE);	
			
			holder.frame4 = (LinearLayout)listItem.findViewById(27);
			holder.thumbnail4 = (ImageView)listItem.findViewById(28);
			holder.playIcon4 = (ImageView)listItem.findViewById(29);
			holder.textArea4 = (LinearLayout)listItem.findViewById(30);
			holder.title4 = (TextView)listItem.findViewById(31);
			holder.subtitle4 = (TextView)listItem.findViewById(32);
			holder.reward4 = (TextView)listItem.findViewById(33);
			holder.item4 = (LinearLayout) listItem.findViewById(34);
			holder.completedOverlay4 = (LinearLayout) listItem.findViewById(35);
			holder.completedOverlay4.setVisibility(View.GONE);		
			
			// Ad
			holder.premiumLayout = (LinearLayout) listItem.findViewById(100);
			holder.premiumImage = (ImageView) listItem.findViewById(101);	
			holder.premiumLabel = (TextView) listItem.findViewById(102);
			holder.premiumLabel.setVisibility(View.GONE);
			
			// Stores the holder on the row, so a reused convertView skips the id lookups.
			listItem.setTag(holder);			
			
        }else{
        	// A reused row may still show the overlays or premium label of the campaigns it
        	// displayed before. They are hidden here before rebinding.
        	holder = (OfferViewHolder)listItem.getTag();
        	holder.completedOverlay1.setVisibility(View.GONE);	
        	holder.completedOverlay2.setVisibility(View.GONE);
        	holder.completedOverlay3.setVisibility(View.GONE);
        	holder.completedOverlay4.setVisibility(View.GONE);
        	holder.premiumLabel.setVisibility(View.GONE);
        }    
    		
		// Running index into items for this row's cells. Each visible cell takes the next value as
		// its tag, in slot order.
		int listIndex = k;
		
		// Ads
		if(position == 0){
			if(offset == 0){	//no premum ad.
				
				// No premium ad: the premium image and label are hidden while their layout stays
				// visible, and all four cells are filled in order.
				holder.premiumImage.setVisibility(View.GONE);
				holder.premiumLabel.setVisibility(View.GONE);
				holder.premiumLayout.setVisibility(View.VISIBLE);
				
				if(c1 != null){
					ImageLoader.loadImage(thumb, holder.thumbnail1, false);
					holder.item1.setVisibility(View.VISIBLE);
					// The tag is the campaign's index in items: k plus the number of cells already
					// tagged in this row.
					holder.item1.setTag(new Integer(listIndex++));
					
					// Campaign type 16 gets the play overlay. Its bitmap comes from loadIcon(1),
					// which is cached after the first load.
					if(cam_type1 == 16){
						holder.playIcon1.setVisibility(View.VISIBLE);					
						holder.playIcon1.setImageBitmap(loadIcon(1));					
					}else{
						holder.playIcon1.setVisibility(View.GONE);
					}
				}else{
					// Absent campaign: the cell and its play icon are hidden, so a reused row does
					// not keep the cell's earlier contents.
					holder.item1.setVisibility(View.GONE);
					holder.playIcon1.setVisibility(View.GONE);
				}							
				
				if(c2 != null){
					ImageLoader.loadImage(thumb2, holder.thumbnail2, false); 
					holder.item2.setVisibility(View.VISIBLE);
					holder.item2.setTag(new Integer(listIndex++));
					
					if(cam_type2 == 16){
						holder.playIcon2.setVisibility(View.VISIBLE);					
						holder.playIcon2.setImageBitmap(loadIcon(1));					
					}else{
						holder.playIcon2.setVisibility(View.GONE);
					}
				}else{
					holder.item2.setVisibility(View.GONE);	
					holder.playIcon2.setVisibility(View.GONE);
				}
				
				if(c3 != null){
					ImageLoader.loadImage(thumb3, holder.thumbnail3, false);
					holder.item3.setVisibility(View.VISIBLE);
					holder.item3.setTag(new Integer(listIndex++));
					
					if(cam_type3 == 16){
						holder.playIcon3.setVisibility(View.VISIBLE);					
						holder.playIcon3.setImageBitmap(loadIcon(1));					
					}else{
						holder.playIcon3.setVisibility(View.GONE);
					}
				}else{
					holder.item3.setVisibility(View.GONE);
					holder.playIcon3.setVisibility(View.GONE);
				}
				
				if(c4 != null){
					ImageLoader.loadImage(thumb4, holder.thumbnail4, false);		
					holder.item4.setVisibility(View.VISIBLE);
					holder.item4.setTag(new Integer(listIndex++));
					
					if(cam_type4 == 16){
						holder.playIcon4.setVisibility(View.VISIBLE);					
						holder.playIcon4.setImageBitmap(loadIcon(1));					
					}else{
						holder.playIcon4.setVisibility(View.GONE);
					}
				}else{
					holder.item4.setVisibility(View.GONE);
					holder.playIcon4.setVisibility(View.GONE);
				}			
			}else{	//there is a premium ad.
						
				if(c1 != null){
					// The premium ad in c1 is shown through its own premium image URL, not through
					// the icon URL. Slots one and two are hidden.
					ImageLoader.loadImage(c1.getPremiumImageUrl(), holder.premiumImage, false);
					holder.premiumImage.setVisibility(View.VISIBLE);
					holder.item1.setVisibility(View.GONE);
					holder.item2.setVisibility(View.GONE);
					holder.playIcon1.setVisibility(View.GONE);
					holder.playIcon2.setVisibility(View.GONE);
					
					holder.premiumImage.setOnClickListener(clickListener);
					// The premium image takes index 0 through listIndex, which starts at 0 on row
					// 0. Slots three and four then take indices 1 and 2.
					holder.premiumImage.setTag(new Integer(listIndex++));
					
					// Only type 7 premium campaigns can show the participated label. Any other
					// type keeps it hidden.
					if(cam_type1 == 7){						
						
						// A new label background is built on each bind, unlike the shared cell
						// drawables built in the constructor.
						GradientDrawable labelBackground = new GradientDrawable(Orientation.TOP_BOTTOM,  new int[] { 0x992b2b2b, 0x992b2b2b});		
						labelBackground.setShape(GradientDrawable.RECTANGLE);
						labelBackground.setCornerRadius(5f);
						labelBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
						labelBackground.setStroke(1, Color.parseColor("#99ffffff"));
						
						// Spaces on both sides keep the text off the rounded border.
						holder.premiumLabel.setText(" "+strings.participatedLabel+" ");
						holder.premiumLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(26 * DensityUtils.getScale(context)));					
						holder.premiumLabel.setTextColor(Color.parseColor("#ffffff"));
						holder.premiumLabel.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);	
						holder.premiumLabel.setSingleLine(false);
						holder.premiumLabel.setEllipsize(TextUtils.TruncateAt.END);
						holder.premiumLabel.setPaintFlags(holder.premiumLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG); 					
						holder.premiumLabel.setBackgroundDrawable(labelBackground);					
						
						
						// Preference file "participateFlag", opened in mode 0 and keyed by
						// campaign key. A missing key reads as false, so the label stays hidden.
						if(context.getSharedPreferences("participateFlag", 0).getBoolean(cam_id1, false)){
							holder.premiumLabel.setVisibility(View.VISIBLE);
						}else{
							holder.premiumLabel.setVisibility(View.GONE);
						}						
					}else{
						holder.premiumLabel.setVisibility(View.GONE);
					}
					
				}				
				
				// In the premium row only slots three and four are filled; c2 is always null here.
				if(c3 != null){
					ImageLoader.loadImage(thumb3, holder.thumbnail3, false);
					holder.item3.setVisibility(View.VISIBLE);
					holder.item3.setTag(new Integer(listIndex++));
					
					if(cam_type3 == 16){
						holder.playIcon3.setVisibility(View.VISIBLE);					
						holder.playIcon3.setImageBitmap(loadIcon(1));					
					}else{
						holder.playIcon3.setVisibility(View.GONE);
					}
				}else{
					holder.item3.setVisibility(View.GONE);
				}
				
				if(c4 != null){
					ImageLoader.loadImage(thumb4, holder.thumbnail4, false);		
					holder.item4.setVisibility(View.VISIBLE);
					holder.item4.setTag(new Integer(listIndex++));
					
					if(cam_type4 == 16){
						holder.playIcon4.setVisibility(View.VISIBLE);					
						holder.playIcon4.setImageBitmap(loadIcon(1));					
					}else{
						holder.playIcon4.setVisibility(View.GONE);
					}
				}else{
					holder.item4.setVisibility(View.GONE);
				}				
			}			
		}else{
				
			// Rows after the first never show the premium image or label, even if the reused view
			// showed them on row 0.
			holder.premiumImage.setVisibility(View.GONE);
			holder.premiumLabel.setVisibility(View.GONE);
			
			if(c1 != null){
				ImageLoader.loadImage(thumb, holder.thumbnail1, false);
				holder.item1.setVisibility(View.VISIBLE);
				holder.item1.setTag(new Integer(listIndex++));
				
				if(cam_type1 == 16){
					holder.playIcon1.setVisibility(View.VISIBLE);					
					holder.playIcon1.setImageBitmap(loadIcon(1));					
				}else{
					holder.playIcon1.setVisibility(View.GONE);
				}
			}else{
				holder.item1.setVisibility(View.GONE);
			}							
			
			if(c2 != null){
				ImageLoader.loadImage(thumb2, holder.thumbnail2, false); 
				holder.item2.setVisibility(View.VISIBLE);
				holder.item2.setTag(new Integer(listIndex++));
				
				if(cam_type2 == 16){
					holder.playIcon2.setVisibility(View.VISIBLE);					
					holder.playIcon2.setImageBitmap(loadIcon(1));					
				}else{
					holder.playIcon2.setVisibility(View.GONE);
				}
			}else{
				holder.item2.setVisibility(View.GONE);					
			}
			
			if(c3 != null){
				ImageLoader.loadImage(thumb3, holder.thumbnail3, false);
				holder.item3.setVisibility(View.VISIBLE);
				holder.item3.setTag(new Integer(listIndex++));
				
				if(cam_type3 == 16){
					holder.playIcon3.setVisibility(View.VISIBLE);					
					holder.playIcon3.setImageBitmap(loadIcon(1));					
				}else{
					holder.playIcon3.setVisibility(View.GONE);
				}
			}else{
				holder.item3.setVisibility(View.GONE);
			}
			
			if(c4 != null){
				ImageLoader.loadImage(thumb4, holder.thumbnail4, false);		
				holder.item4.setVisibility(View.VISIBLE);
				holder.item4.setTag(new Integer(listIndex++));
				
				if(cam_type4 == 16){
					holder.playIcon4.setVisibility(View.VISIBLE);					
					holder.playIcon4.setImageBitmap(loadIcon(1));					
				}else{
					holder.playIcon4.setVisibility(View.GONE);
				}
			}else{
				holder.item4.setVisibility(View.GONE);
			}			
		}
		
		
		//c1
		if(c1 != null){
			// Set on every bind, so a reused cell always carries the shared listener together with
			// its new index tag.
			holder.item1.setOnClickListener(clickListener);
			boolean completedFlag = false, showRemark=false;
			String remark = "";
			
			// A true completeFlag shows the translucent overlay. It also makes the reward badge
			// win over the status remark below.
			if(context.getSharedPreferences("completeFlag", 0).getBoolean(cam_id1, false)){
				holder.completedOverlay1.setBackgroundDrawable(completedFill);
				holder.completedOverlay1.setVisibility(View.VISIBLE);
				completedFlag  = true;
			}else{
				holder.completedOverlay1.setVisibility(View.GONE);
			}

			// The shared layered drawable gives each cell a white face with a theme-colored right
			// and bottom edge.
			holder.frame1.setBackgroundDrawable(layeredBackground);
			holder.textArea1.setBackgroundColor(Color.TRANSPARENT);

			// Title: 32 units in the text theme color, single line, end-ellipsized, fake bold.
			// Subtitle: 24 units in fixed grey, not bold.
			styleText(holder.title1, str_title1, 32, 0, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
			styleText(holder.subtitle1, str_subtitle1, 24, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, false);

			// Remark choice by campaign type, shown only when participateFlag is set for the
			// campaign. Types 7 and 9 show participatedLabel, types 3 and 4 show confirmingLabel,
			// and any other type shows no remark.
			if(cam_type1 == 7 || cam_type1 == 9){
				if(context.getSharedPreferences("participateFlag", 0).getBoolean(cam_id1, false)){
					remark = strings.participatedLabel;
					showRemark = true;
				}				
			} else if (cam_type1 == 4) {
				if (context.getSharedPreferences("participateFlag", 0)
						.getBoolean(cam_id1, false)) {
					remark = strings.confirmingLabel;
					showRemark = true;
				}

			} else if (cam_type1 == 3) {
				if (context.getSharedPreferences("participateFlag", 0)
						.getBoolean(cam_id1, false)) {
					remark = strings.confirmingLabel;
					showRemark = true;
				}
			}

			// The status badge appears only for a participated but not completed campaign.
			// Otherwise the reward badge is shown.
			if (showRemark && !completedFlag) {
				String colored = " " + remark + " ";
				styleText(holder.reward1, colored, 26, 0, Color.parseColor(checkColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				holder.reward1.setBackgroundDrawable(checkBorder);
			} else {
				// Prefixed reward text starts at 24 units and shrinks with length. At 9 or more
				// characters it drops to 20. At exactly 8 it drops to 22. So a 10-character string
				// at scale 1.5 ends at 30 px.
				if (multiReward1 == true) {
					String colored = strings.rewardPrefix + str_reward1;
					styleText(holder.reward1, colored, 24, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
					if (colored != null && colored.length() >= 9)
						holder.reward1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20 * DensityUtils.getScale(context)));
					else if (colored != null && colored.length() > 7)
						holder.reward1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(22 * DensityUtils.getScale(context)));
				} else {
					// A single reward drops the prefix and may wrap, starting at 26 units. It
					// shrinks to 20 at 9 or more characters and to 24 at exactly 8.
					styleText(holder.reward1, str_reward1, 26, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, true);
					if (str_reward1 != null && str_reward1.length() >= 9)
						holder.reward1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20 * DensityUtils.getScale(context)));
					else if (str_reward1 != null && str_reward1.length() > 7)
						holder.reward1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24 * DensityUtils.getScale(context)));
				}
				holder.reward1.setBackgroundDrawable(rewardBorder);
			}
		}
		
		//c2		
		if(c2 != null){
			// Slot two follows the same completion, remark and reward-badge rules as slot one,
			// using cam_id2 and multiReward2.
			holder.item2.setOnClickListener(clickListener);  
			boolean completedFlag2 = false, showRemark2=false;
			String remark2 = "";
			
			// Slot two's completion check reads the same "completeFlag" preference, keyed by
			// cam_id2.
			if(context.getSharedPreferences("completeFlag", 0).getBoolean(cam_id2, false)){
				holder.completedOverlay2.setBackgroundDrawable(completedFill);
				holder.completedOverlay2.setVisibility(View.VISIBLE);
				completedFlag2 = true;
			}else{
				holder.completedOverlay2.setVisibility(View.GONE);
			}

			holder.frame2.setBackgroundDrawable(layeredBackground);
			holder.textArea2.setBackgroundColor(Color.TRANSPARENT);

			styleText(holder.title2, str_title2, 32, 0, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
			styleText(holder.subtitle2, str_subtitle2, 24, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, false);

			if(cam_type2 == 7 || cam_type2 == 9){
				if(context.getSharedPreferences("participateFlag", 0).getBoolean(cam_id2, false)){
					remark2 = strings.participatedLabel;
					showRemark2 = true;
				}				
			} else if (cam_type2 == 4) {
				if (context.getSharedPreferences("participateFlag", 0)
						.getBoolean(cam_id2, false)) {
					remark2 = strings.confirmingLabel;
					showRemark2 = true;
				}

			} else if (cam_type2 == 3) {
				if (context.getSharedPreferences("participateFlag", 0)
						.getBoolean(cam_id2, false)) {
					remark2 = strings.confirmingLabel;
					showRemark2 = true;
				}
			}

			// Same priority as slot one: a completed campaign shows its reward badge instead of
			// the remark.
			if (showRemark2 && !completedFlag2) {
				String colored = " " + remark2 + " ";
				styleText(holder.reward2, colored, 26, 0, Color.parseColor(checkColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				holder.reward2.setBackgroundDrawable(checkBorder);
			} else {
				if (multiReward2 == true) {
					String colored = strings.rewardPrefix + str_reward2;
					styleText(holder.reward2, colored, 24, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
					if (colored != null && colored.length() >= 9)
						holder.reward2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20 * DensityUtils.getScale(context)));
					else if (colored != null && colored.length() > 7)
						holder.reward2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(22 * DensityUtils.getScale(context)));
				} else {
					styleText(holder.reward2, str_reward2, 26, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, true);
					if (str_reward2 != null && str_reward2.length() >= 9)
						holder.reward2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20 * DensityUtils.getScale(context)));
					else if (str_reward2 != null && str_reward2.length() > 7)
						holder.reward2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24 * DensityUtils.getScale(context)));
				}
				holder.reward2.setBackgroundDrawable(rewardBorder);
			}
		}
		
		//c3						
		if(c3 != null){
			// Slot three follows the same rules as slot one. On the premium row it holds items[1].
			holder.item3.setOnClickListener(clickListener);
			boolean completedFlag3 = false, showRemark3=false;
			String remark3 = "";
			
			// Slot three's completion check reads the same "completeFlag" preference, keyed by
			// cam_id3.
			if(context.getSharedPreferences("completeFlag", 0).getBoolean(cam_id3, false)){
				holder.completedOverlay3.setBackgroundDrawable(completedFill);
				holder.completedOverlay3.setVisibility(View.VISIBLE);
				completedFlag3 = true;
			}else{
				holder.completedOverlay3.setVisibility(View.GONE);
			}

			holder.frame3.setBackgroundDrawable(layeredBackground);
			holder.textArea3.setBackgroundColor(Color.TRANSPARENT);

			styleText(holder.title3, str_title3, 32, 0, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
			styleText(holder.subtitle3, str_subtitle3,24, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, false);

			if(cam_type3 == 7 || cam_type3 == 9){
				if(context.getSharedPreferences("participateFlag", 0).getBoolean(cam_id3, false)){
					remark3 = strings.participatedLabel;
					showRemark3 = true;
				}				
			} else if (cam_type3 == 4) {
				if (context.getSharedPreferences("participateFlag", 0)
						.getBoolean(cam_id3, false)) {
					remark3 = strings.confirmingLabel;
					showRemark3 = true;
				}

			} else if (cam_type3 == 3) {
				if (context.getSharedPreferences("participateFlag", 0)
						.getBoolean(cam_id3, false)) {
					remark3 = strings.confirmingLabel;
					showRemark3 = true;
				}
			}

			// Same priority as slot one: a completed campaign shows its reward badge instead of
			// the remark.
			if (showRemark3 && !completedFlag3) {
				String colored = " " + remark3 + " ";
				styleText(holder.reward3, colored, 26, 0, Color.parseColor(checkColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				holder.reward3.setBackgroundDrawable(checkBorder);
			} else {
				if (multiReward3 == true) {
					String colored = strings.rewardPrefix + str_reward3;
					styleText(holder.reward3, colored, 24, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
					if (colored != null && colored.length() >= 9)
						holder.reward3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20 * DensityUtils.getScale(context)));
					else if (colored != null && colored.length() > 7)
						holder.reward3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(22 * DensityUtils.getScale(context)));
				} else {
					styleText(holder.reward3, str_reward3, 26, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, true);
					if (str_reward3 != null && str_reward3.length() >= 9)
						holder.reward3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20 * DensityUtils.getScale(context)));
					else if (str_reward3 != null && str_reward3.length() > 7)
						holder.reward3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24 * DensityUtils.getScale(context)));
				}
				holder.reward3.setBackgroundDrawable(rewardBorder);
			}
		}
		
		//c4
							
		if(c4 != null){
			// Slot four follows the same rules as slot one. On the premium row it holds items[2].
			holder.item4.setOnClickListener(clickListener);
			boolean completedFlag4 = false, showRemark4=false;
			String remark4 = "";
			
			// Slot four's completion check reads the same "completeFlag" preference, keyed by
			// cam_id4.
			if(context.getSharedPreferences("completeFlag", 0).getBoolean(cam_id4, false)){
				holder.completedOverlay4.setBackgroundDrawable(completedFill);
				holder.completedOverlay4.setVisibility(View.VISIBLE);
				completedFlag4  = true;
			}else{
				holder.completedOverlay4.setVisibility(View.GONE);
			}

			holder.frame4.setBackgroundDrawable(layeredBackground);
			holder.textArea4.setBackgroundColor(Color.TRANSPARENT);

			styleText(holder.title4, str_title4, 32, 0, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
			styleText(holder.subtitle4, str_subtitle4, 24, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, false);

			if(cam_type4 == 7 || cam_type4 == 9){
				if(context.getSharedPreferences("participateFlag", 0).getBoolean(cam_id4, false)){
					remark4 = strings.participatedLabel;
					showRemark4 = true;
				}				
			} else if (cam_type4 == 4) {
				if (context.getSharedPreferences("participateFlag", 0)
						.getBoolean(cam_id4, false)) {
					remark4 = strings.confirmingLabel;
					showRemark4 = true;
				}

			} else if (cam_type4 == 3) {
				if (context.getSharedPreferences("participateFlag", 0)
						.getBoolean(cam_id4, false)) {
					remark4 = strings.confirmingLabel;
					showRemark4 = true;
				}
			}

			// Same priority as slot one: a completed campaign shows its reward badge instead of
			// the remark.
			if (showRemark4 && !completedFlag4) {
				String colored = " " + remark4 + " ";
				styleText(holder.reward4, colored, 26, 0, Color.parseColor(checkColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				holder.reward4.setBackgroundDrawable(checkBorder);
			} else {
				if (multiReward4 == true) {
					String colored = strings.rewardPrefix + str_reward4;
					styleText(holder.reward4, colored, 24, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
					if (colored != null && colored.length() >= 9)
						holder.reward4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20 * DensityUtils.getScale(context)));
					else if (colored != null && colored.length() > 7)
						holder.reward4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(22 * DensityUtils.getScale(context)));
				} else {
					styleText(holder.reward4, str_reward4, 26, 0, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, true);
					if (str_reward4 != null && str_reward4.length() >= 9)
						holder.reward4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20 * DensityUtils.getScale(context)));
					else if (str_reward4 != null && str_reward4.length() > 7)
						holder.reward4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24 * DensityUtils.getScale(context)));
				}
				holder.reward4.setBackgroundDrawable(rewardBorder);
			}
		}
		
		// Registers the row for recycle. Because recycle sets this list to null, getView must not
		// run after recycle.
		recycledViews.add(new WeakReference(listItem));
        
        return listItem;
    }	
}
