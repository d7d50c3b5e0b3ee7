/*
 * Turns a list of OfferItem objects into participation rows, each with a title, a subtitle, a
 * reward amount and a status button. The constructor works out the text and reward colors from the
 * theme style or from defaults, and builds two white rounded button backgrounds with fixed stroke
 * colors. getView builds or reuses a row, keeping its views in a SimpleViewHolder, and restyles
 * all four text views on each call. The item's participated flag decides the button label, its
 * color and its background.
 */
package com.igaworks.adpopcorn.cores.adapter;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.adapter.holder.SimpleViewHolder;
import com.igaworks.adpopcorn.cores.adapter.model.OfferItem;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.util.List;

public class ParticipateListAdapter extends BaseAdapter {
	
	private List items;
	private Context context;
	/**
	 * Both drawables are built once, and every row's button shares one of them. The
	 * not-participated branch uses the "#939394" stroke and the participated branch uses
	 * "#007aff".
	 */
	private GradientDrawable grayBackground;
	private GradientDrawable blueBackground;
	private String rewardColorHex;
	private String textColorHex;

	private LabelStrings strings;

	public ParticipateListAdapter(Context context, List objects, LabelStrings strings) {
		this.context = context;
		this.items = objects;
		this.strings = strings;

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
		
		grayBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.WHITE, Color.WHITE, });
		grayBackground.setShape(GradientDrawable.RECTANGLE);
		grayBackground.setCornerRadius(5.0f);
		grayBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		grayBackground.setStroke(2, Color.parseColor("#939394"));
		
		blueBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.WHITE, Color.WHITE, });
		blueBackground.setShape(GradientDrawable.RECTANGLE);
		blueBackground.setCornerRadius(5.0f);
		blueBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		blueBackground.setStroke(2, Color.parseColor("#007aff"));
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
		
		SimpleViewHolder holder;
		
		OfferItem offerItem = (OfferItem) items.get(position);
		String title = offerItem.getTitle();
		String subTitle = offerItem.getSubtitle();
		String reward = offerItem.getReward();
		// The flag is a string. Only exactly "1" counts as participated; any other value, such as
		// "0" or "", means not participated. A null value would throw at equals below.
		String isParticipated = offerItem.getParticipatedFlag();
		
		if (convertView == null) {
			
			holder = new SimpleViewHolder();
			convertView = ParticipateItemView.create(context, offerItem, strings);
			// Ids 0, 2, 3, 4 and 5 must match the views that ParticipateItemView.create builds. Id
			// 1 is never looked up here.
			holder.container = (LinearLayout)convertView.findViewById(0);
			holder.titleView = (TextView)convertView.findViewById(2);
			holder.subtitleView = (TextView)convertView.findViewById(3);
			holder.rewardView = (TextView)convertView.findViewById(4);
			holder.buttonView = (TextView)convertView.findViewById(5);
			holder.root = convertView;
			holder.position = position;
			convertView.setTag(holder);
		}
		else {
			holder = (SimpleViewHolder)convertView.getTag();
		}
		
		holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
		styleText(holder.titleView, title, 32, Color.parseColor(textColorHex), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		boolean notParticipated = !isParticipated.equals("1");
		
		// The subtitle and reward are styled the same way in both branches. Only the button text,
		// its color and its background differ. The reward is shown with "+ " in front, so "100"
		// appears as "+ 100".
		if (notParticipated) {
			styleText(holder.subtitleView, subTitle, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			styleText(holder.rewardView, "+ " + reward, 26, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TruncateAt.END, true);
			styleText(holder.buttonView, strings.notParticipatedButtonLabel, 26, Color.parseColor("#939394"), null, Typeface.NORMAL, true, TruncateAt.END, true);
			holder.buttonView.setBackgroundDrawable(grayBackground);
		}
		else {
			styleText(holder.subtitleView, subTitle, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			styleText(holder.rewardView, "+ " + reward, 26, Color.parseColor(rewardColorHex), null, Typeface.NORMAL, true, TruncateAt.END, true);
			styleText(holder.buttonView, strings.participatedButtonLabel, 26, Color.parseColor("#007aff"), null, Typeface.NORMAL, true, TruncateAt.END, true);
			holder.buttonView.setBackgroundDrawable(blueBackground);
		}
		
		
		
		return convertView;
	}
	
	/**
	 * Works like the helper of the same name in CampaignListAdapter but has no maxWidth parameter.
	 * The size is scaled by DensityUtils into pixels, and bold only adds the fake-bold flag, never
	 * clearing it.
	 */
	private void styleText(TextView textView, String text, int size, int color,
			Typeface typeface, int style, boolean singleLine, TruncateAt truncateAt, boolean bold) {
		
		textView.setText(text);
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(size*DensityUtils.getScale(context)));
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
}
