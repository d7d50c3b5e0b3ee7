/*
 * Turns a list of BadgeItem objects into badge rows for a list view. The constructor works out the
 * text and reward colors once, taking each from the shared theme style when it differs from its
 * default and otherwise from a fixed default. It also builds one white rounded background with a
 * stroke in the reward color. getView builds a row the first time and reuses it afterwards,
 * keeping the row's two text views in a BadgeViewHolder set as the view's tag. It restyles both
 * text views on every call.
 */
package com.igaworks.adpopcorn.cores.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.adapter.holder.BadgeViewHolder;
import com.igaworks.adpopcorn.cores.adapter.model.BadgeItem;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.util.HashMap;
import java.util.List;

public class BadgeListAdapter extends BaseAdapter {
	
	/**
	 * Backing list, read by position in getView. getCount treats null as an empty list.
	 */
	private List items;
	private Context context;
	private GradientDrawable background;
	/**
	 * Display scale from DensityUtils, multiplied into the pixel text sizes. For example, a scale
	 * of 2.0 gives the title (int)(32*2.0) = 64 px and the subtitle 48 px.
	 */
	private double textScale;
	private String textColorHex;	
	private String rewardColorHex;

	private HashMap cache = new HashMap();
	private String title;
	private String subtitle;
	
	private LabelStrings strings;

	public BadgeListAdapter(Context context, List objects, LabelStrings strings) {
		this.context = context;
		this.items = objects;
		this.strings = strings;
		this.textScale = DensityUtils.getScale(context);

		// A theme color that differs from its default is formatted as "#aarrggbb" with eight hex
		// digits, so Color.parseColor in getView can read it back as the same ARGB int.
		if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			textColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
		}
		else {
			textColorHex = "#ff355b07";
		}
		
		if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			rewardColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		}
		else {
			rewardColorHex = "#ffeb4f23";
		}
		
		// This single drawable is set as the subtitle background on every row, so all rows share
		// one instance.
		background = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.WHITE, Color.WHITE, });
		background.setShape(GradientDrawable.RECTANGLE);
		background.setCornerRadius(5.0f);
		background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		background.setStroke(2, Color.parseColor(rewardColorHex));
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		BadgeViewHolder holder;
		
		// Each element must be a BadgeItem, or the cast throws.
		BadgeItem  badgeItem = (BadgeItem) items.get(position);
		
		// These are fields, but each call overwrites them before use, so they only ever hold the
		// current row's values.
		title = badgeItem.getTitle();
		subtitle = badgeItem.getSubtitle();
		
		if (convertView == null) {
			
			holder = new BadgeViewHolder();
			convertView = BadgeItemView.create(context, badgeItem, strings);
			// The lookups use ids 0 and 1, which the view returned by BadgeItemView.create must
			// assign to its title and subtitle text views.
			holder.titleView = (TextView)convertView.findViewById(0);
			holder.subtitleView = (TextView)convertView.findViewById(1);
			holder.root = convertView;
			holder.position = position;
			convertView.setTag(holder);
		}
		else {
			holder = (BadgeViewHolder)convertView.getTag();
		}
		
		// Styling runs for new and reused rows alike, because a recycled view still shows the
		// previous item's text.
		holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32*textScale));
		holder.titleView.setTextColor(Color.parseColor(textColorHex));
		holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		holder.titleView.setText(strings.badgeTitlePrefix+title);
		
		holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24*textScale));
		holder.subtitleView.setTextColor(Color.parseColor(rewardColorHex));
		holder.subtitleView.setPaintFlags(holder.titleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		holder.subtitleView.setText(subtitle);
		holder.subtitleView.setBackgroundDrawable(background);
		
		
		
		return convertView;
	}


}
