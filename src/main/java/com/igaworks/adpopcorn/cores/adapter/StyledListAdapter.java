/*
 * Shows BadgeItem rows like BadgeListAdapter and adds a layered background behind each row
 * container. The constructor resolves the text, reward and theme colors from the theme style or
 * from defaults. It builds a reward-stroked rounded subtitle background and a two-layer container
 * background. getView builds or reuses a row through StyledItemView and a BadgeViewHolder, then
 * applies the same title and subtitle styling on every call.
 */
package com.igaworks.adpopcorn.cores.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.adapter.holder.BadgeViewHolder;
import com.igaworks.adpopcorn.cores.adapter.model.BadgeItem;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.util.HashMap;
import java.util.List;

public class StyledListAdapter extends BaseAdapter {
	
	private List items;
	private Context context;
	private GradientDrawable background;
	private LayerDrawable layeredBackground;
	private GradientDrawable themeBackground;
	private GradientDrawable borderBackground;
	/**
	 * Display scale from DensityUtils. The title uses 32 and the subtitle 24 base units times this
	 * value, as pixels.
	 */
	private double textScale;
	private String textColorHex;
	private String rewardColorHex;

	private HashMap cache = new HashMap();
	private String title;
	private String subtitle;
	
	private LabelStrings strings;

	public StyledListAdapter(Context context, List objects, LabelStrings strings) {
		this.context = context;
		this.items = objects;
		this.strings = strings;
		this.textScale = DensityUtils.getScale(context);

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

		// Unlike the two color strings above, the theme color is resolved straight to an ARGB int,
		// because it is only used for a stroke.
		int themeColor = (AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME) ?
				Color.parseColor(String.format("#%08x", AdPOPcornStyler.themeStyle.themeColor)) :
				Color.parseColor("#ff7bb833");
		
		background = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.WHITE, Color.WHITE, });
		background.setShape(GradientDrawable.RECTANGLE);
		background.setCornerRadius(5.0f);
		background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		background.setStroke(2, Color.parseColor(rewardColorHex));

		// This layer has square corners and a 2 px stroke in the theme color. It is the lower
		// layer of layeredBackground.
		themeBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.WHITE, Color.WHITE, });
		themeBackground.setShape(GradientDrawable.RECTANGLE);
		themeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		themeBackground.setStroke(2, themeColor);
		

		// This layer is white with no stroke. Placed on top, it covers the lower layer except
		// where its insets leave a gap.
		borderBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.WHITE, Color.WHITE, });
		borderBackground.setShape(GradientDrawable.RECTANGLE);
		borderBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// The array order sets the drawing order: index 0 is drawn first and index 1 on top of it.
		Drawable[] layers = new Drawable[] {themeBackground, borderBackground};
		
		layeredBackground = new LayerDrawable(layers);
		layeredBackground.setLayerInset(0, 0, 0, 0, 0);
		// setLayerInset takes the layer index followed by the left, top, right and bottom insets.
		// The top layer is inset 2 px on the right and bottom only, so the lower layer's stroke
		// shows along those two edges and is covered on the left and top.
		layeredBackground.setLayerInset(1, 0, 0, 2, 2);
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
		
		BadgeItem  badgeItem = (BadgeItem) items.get(position);
		
		title = badgeItem.getTitle();
		subtitle = badgeItem.getSubtitle();
		
		if (convertView == null) {
			
			holder = new BadgeViewHolder();
			convertView = StyledItemView.create(context, badgeItem, strings);
			// Ids 0, 1 and 2 must match the container and text views that StyledItemView.create
			// assigns.
			holder.container = (LinearLayout) convertView.findViewById(0);
			holder.titleView = (TextView)convertView.findViewById(1);
			holder.subtitleView = (TextView)convertView.findViewById(2);
			holder.root = convertView;
			holder.position = position;
			convertView.setTag(holder);
		}
		else {
			holder = (BadgeViewHolder)convertView.getTag();
		}
		
		// The same LayerDrawable instance is set on every row's container. Setting it on each call
		// also restores it on recycled rows.
		holder.container.setBackgroundDrawable(layeredBackground);
		holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32*textScale));
		holder.titleView.setTextColor(Color.parseColor(textColorHex));
		holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		holder.titleView.setText(strings.badgeTitlePrefix+title);
		
		holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24*textScale));
		holder.subtitleView.setTextColor(Color.parseColor(rewardColorHex));
		// The subtitle's paint flags are copied from the title view with fake bold added, so the
		// subtitle gets whatever flags the title carries.
		holder.subtitleView.setPaintFlags(holder.titleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		holder.subtitleView.setText(subtitle);
		// Every row's subtitle shares this one reward-stroked drawable, built once in the
		// constructor.
		holder.subtitleView.setBackgroundDrawable(background);
		
		
		return convertView;
	}


}
