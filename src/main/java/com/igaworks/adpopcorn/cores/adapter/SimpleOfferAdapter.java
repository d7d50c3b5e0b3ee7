/*
 * Binds a list of OfferItem entries to rows from ParticipateItemView and styles each row by its
 * participated flag. The value "1" shows the check label on a blue-bordered button; any other
 * value shows the completed label on a gray one. The constructor resolves theme colours and builds
 * the drawables that all rows share, and getView only restyles the views held in a
 * SimpleViewHolder. recycle walks weak references to every returned row.
 */
package com.igaworks.adpopcorn.cores.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.cores.adapter.model.OfferItem;
import com.igaworks.adpopcorn.cores.adapter.holder.SimpleViewHolder;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleOfferAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private LabelStrings strings;
	private GradientDrawable grayButtonBg;
	private GradientDrawable blueButtonBg;
	/**
	 * Flag value for an offer not yet completed; getView compares each item's flag against it.
	 */
	private String defaultType = "1";
	private GradientDrawable themeBorderBg;
	private String textColorHex;
	private String rewardColorHex;
	private GradientDrawable innerLayerBg;
	private LayerDrawable itemBackground;
	/**
	 * Filled by getView and walked by recycle.
	 */
	private List viewRefs = new ArrayList();

	public SimpleOfferAdapter(Context context, List items, LabelStrings strings)
	{
		this.context = context;
		this.items = items;
		this.strings = strings;
		
		// A theme colour other than the default is turned into an "#aarrggbb" string.
		if(AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME){
			textColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			
		}else{
			textColorHex = "#ff355b07";
		}
		
		if(AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME){
			rewardColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		}else{
			rewardColorHex = "#ffeb4f23";
		}
		
		// 회색 테두리 배경
		grayButtonBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		grayButtonBg.setShape(GradientDrawable.RECTANGLE);
		// The radius is 5 raw pixels, not scaled by density.
		grayButtonBg.setCornerRadius(5);
		grayButtonBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		grayButtonBg.setStroke(2, Color.parseColor("#939394"));
		
		// 파란색 테두리 배경
		blueButtonBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		blueButtonBg.setShape(GradientDrawable.RECTANGLE);
		blueButtonBg.setCornerRadius(5);
		blueButtonBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		blueButtonBg.setStroke(2, Color.parseColor("#007aff"));
		
		// 연두색 테두리
		themeBorderBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		themeBorderBg.setShape(GradientDrawable.RECTANGLE);
		themeBorderBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Uses the theme colour when one is set, otherwise the fixed default, drawn as a 2px
		// stroke.
		themeBorderBg.setStroke(2, Color.parseColor(AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME ? String.format("#%08x", AdPOPcornStyler.themeStyle.themeColor) : "#ff7bb833"));
		
		// 흰색 배경
		innerLayerBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		innerLayerBg.setShape(GradientDrawable.RECTANGLE);
		innerLayerBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		Drawable[] layers = {
			themeBorderBg, // 테두리(연두색)
			innerLayerBg // 배경(흰색)
		};
	
		// The white layer is inset 2px on the right and bottom only, which leaves the stroke
		// visible on those two edges; this single instance is shared by every row.
		itemBackground = new LayerDrawable(layers);
		itemBackground.setLayerInset(0, 0, 0, 0, 0); // 0번째 레이어는 좌상우하 모두 0
		itemBackground.setLayerInset(1, 0, 0, 2, 2); // 1번째 레이어만 좌상 0, 우하 2
	}
	/**
	 * Size in dp is scaled and truncated to pixels, e.g. 26 at scale 1.5 gives 39px, and a null
	 * typeface means the default; the fake-bold flag is only ever added.
	 */
	private void applyTextStyle(TextView tv, String text, int textSizeDp, int color, Typeface typeface, int style, boolean isSingleLine, TruncateAt truncateAt, boolean isBold)
	{		
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSizeDp * DensityUtils.getScale(context)));					
		tv.setTextColor(color);
		if(typeface == null)
			tv.setTypeface(Typeface.DEFAULT, style);
		else
			tv.setTypeface(typeface, style);
		tv.setSingleLine(isSingleLine);
		tv.setEllipsize(truncateAt);
		if(isBold)
			tv.setPaintFlags(tv.getPaintFlags()| Paint.FAKE_BOLD_TEXT_FLAG);
	}
	/**
	 * Recycles each remembered row and then nulls the list, so no getView call may follow;
	 * exceptions are swallowed.
	 */
	public void recycle(){
		try{
		
		if(viewRefs != null){
			for(Iterator iter=viewRefs.iterator();iter.hasNext();)
			{
				WeakReference ref = (WeakReference)iter.next();
				View view = (View)ref.get();
				RecycleUtils.recursiveRecycle(view);
			}
			viewRefs.clear();
			viewRefs = null;
		}
		}catch(Exception e){
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items must be OfferItem instances, or the cast fails.
		OfferItem item = (OfferItem)items.get(position);
		
		String title = item.getTitle();
		String subTitle = item.getSubtitle();
		String reward = item.getReward();
		String type = item.getParticipatedFlag();
		
		SimpleViewHolder holder;
	    if (convertView == null) {
	        holder = new SimpleViewHolder();
	        // The item is passed only when a new row is built; reused rows keep whatever the
	        // factory set up for their first item and are only restyled below.
	        convertView = ParticipateItemView.create(context, item, strings);
	        // Ids 0 and 2 to 5 are looked up; any missing id yields null and fails when used
	        // below.
	        holder.container = (LinearLayout)convertView.findViewById(0);	        
	        holder.titleView = (TextView)convertView.findViewById(2);
	        holder.subtitleView = (TextView)convertView.findViewById(3);
	        holder.rewardView = (TextView)convertView.findViewById(4);
	        holder.buttonView = (TextView)convertView.findViewById(5);
	        holder.root = convertView;
	        holder.position = position;
	        convertView.setTag(holder);
	    }else{
	        holder = (SimpleViewHolder)convertView.getTag();
	    }	    
		holder.container.setBackgroundDrawable(itemBackground);		
        applyTextStyle(holder.titleView, title, 32, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TruncateAt.END, true);
	    // type must be non-null, since equals is called on it.
	    boolean isCompleted = !type.equals(defaultType);
	    // Both branches set the same subtitle and reward styles; only the button label, colour and
	    // border differ.
	    if(isCompleted){		    
	        applyTextStyle(holder.subtitleView, subTitle, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);
	        applyTextStyle(holder.rewardView, "+ " + reward, 26, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TruncateAt.END, true);
	        applyTextStyle(holder.buttonView, strings.completedLabel, 26, Color.parseColor("#939394"), null, Typeface.NORMAL, true, TruncateAt.END, true);			
	        holder.buttonView.setBackgroundDrawable(grayButtonBg);
		}else{		    
	        applyTextStyle(holder.subtitleView, subTitle, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);
	        applyTextStyle(holder.rewardView, "+ " + reward, 26, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TruncateAt.END, true);
	        applyTextStyle(holder.buttonView, strings.checkLabel, 26, Color.parseColor("#007aff"), null, Typeface.NORMAL, true, TruncateAt.END, true);
			holder.buttonView.setBackgroundDrawable(blueButtonBg);	        
		}
		// Added on every call, so a reused view can be listed more than once.
		viewRefs.add(new WeakReference(convertView));
		return convertView;
	}
}
