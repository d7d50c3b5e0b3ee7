/*
 * Binds a list of offer records to rows of an Android list view. The constructor turns the global
 * styler's theme colors into color strings and prebuilds drawables. getView either builds a row
 * through the view factory or reuses the holder stored in a recycled row's tag, then resets and
 * fills the icon, badge, title, subtitle, condition and reward text. Badge bitmaps are decoded
 * from app assets by loadBadge and shared across instances through a static cache keyed by badge
 * type. Each returned row is kept through a weak reference so that recycle can walk the rows,
 * recycle their views and clear both bitmap collections.
 */
package com.igaworks.adpopcorn.cores.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.adapter.holder.ItemViewHolder;
import com.igaworks.adpopcorn.cores.adapter.model.OfferDetail;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.RecycleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RewardListAdapter extends BaseAdapter {
	/**
	 * Static, so a badge decoded by one adapter is reused by every other instance until any
	 * instance calls recycle, which empties it for all of them.
	 */
	private static HashMap bitmapCache = new HashMap();
	/**
	 * Holds only bitmaps this instance decoded itself; cache hits are not added again.
	 */
	public List bitmaps = new ArrayList();
	private Context context;
	private List items;
	/**
	 * Gets one weak reference per getView call, so a reused row appears here once per bind;
	 * recycle consumes the list and then sets it to null.
	 */
	private List recycledViews = new ArrayList();

	private LabelStrings labels;
	/**
	 * Both color fields hold "#AARRGGBB" strings that are parsed with Color.parseColor each time a
	 * row is bound.
	 */
	private String rewardColor;
	private String textColor;
	/**
	 * Color string placed in the HTML font tag of the condition line.
	 */
	private String htmlTextColor;
	private GradientDrawable rewardBorder;
	private GradientDrawable newBorder;
	private GradientDrawable roundedBackground;

	public RewardListAdapter(Context context, int targetWidth, int targetHeight,
			List items, LabelStrings labels) {
		this.context = context;
		this.items = items;
		this.labels = labels;

		if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) // THEME
																												// 변경을
																												// 한
																												// 경우
		{
			// "%08x" prints the int as eight lowercase hex digits including alpha, and a negative
			// int prints as its two's-complement bits, so 0xff3366cc becomes "#ff3366cc".
			rewardColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		}
		else {
			rewardColor = "#ffeb4f23";
		}

		if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			textColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			htmlTextColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			// An opaque theme color keeps its eight digits with the alpha pair zeroed, e.g.
			// "#ff112233" becomes "#00112233"; any other alpha is left unchanged.
			if (htmlTextColor.contains("#ff"))
				htmlTextColor = htmlTextColor.replace("#ff", "#00");
		}
		else {
			textColor = "#ff355b07";
			htmlTextColor = "#355b07";
		}

		// Both border drawables are white rectangles with a 2px stroke: one in the reward color
		// and one in a fixed color.
		rewardBorder = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
		rewardBorder.setShape(GradientDrawable.RECTANGLE);
		rewardBorder.setCornerRadius(5f);
		rewardBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rewardBorder.setStroke(2, Color.parseColor(rewardColor));

		newBorder = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
		newBorder.setShape(GradientDrawable.RECTANGLE);
		newBorder.setCornerRadius(5f);
		newBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		newBorder.setStroke(2, Color.parseColor("#007aff"));

		// The radius is scaled by screen density, e.g. a scale of 2.0 gives 16px. setCornerRadii
		// takes an x/y pair for each of the four corners, which is why eight values are passed.
		int radius = (int) (8 * DensityUtils.getScale(context));

		roundedBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff545757,
						0xff545757 });
		roundedBackground.setShape(GradientDrawable.RECTANGLE);
		roundedBackground.setCornerRadii(new float[] { radius, radius, radius,
				radius, radius, radius, radius, radius });
		roundedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	/**
	 * Returns the cached bitmap for the type, or decodes the matching asset. Only types 1 and 2
	 * have a path. A failed open or decode returns null and caches nothing, so the next call tries
	 * again.
	 */
	private Bitmap loadBadge(int badgeType) {
		Bitmap bitmap = null;

		if (bitmapCache.containsKey(Integer.valueOf(badgeType)))
			bitmap = (Bitmap) bitmapCache.get(Integer.valueOf(badgeType));
		else {
			String filePath = "";
			switch (badgeType) {
			case 1:
				filePath = "igaworks/res/ic_new.png";
				break;
			case 2:
				filePath = "igaworks/res/ic_hot.png";
			}
			AssetManager assets = this.context.getResources().getAssets();
			bitmap = null;
			InputStream inputStream = null;
			try {
				inputStream = assets.open(filePath);
				bitmap = BitmapFactory.decodeStream(inputStream);
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only decoded bitmaps are stored, so a null result never gets pinned in the cache.
			if (bitmap != null) {
				this.bitmaps.add(bitmap);
				bitmapCache.put(Integer.valueOf(badgeType), bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * size is in unscaled units: it is multiplied by density, truncated to int and applied as raw
	 * pixels, e.g. 32 at a scale of 1.5 gives 48px. A width of 0 leaves the max width as it is,
	 * and a null typeface falls back to the default. Fake bold is only ever added to the paint
	 * flags, never removed.
	 */
	private void applyTextStyle(TextView target, String text, int size,
			int width, int color, Typeface typeface, int style,
			boolean isSingleLine, TruncateAt ellipsize, boolean isFakeBold) {
		target.setText(text);
		target.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size * DensityUtils.getScale(this.context)));
		if (width != 0) {
			target.setMaxWidth(width);
		}

		target.setTextColor(color);

		if (typeface == null) {
			target.setTypeface(Typeface.DEFAULT, style);
		} else {
			target.setTypeface(typeface, style);
		}

		target.setSingleLine(isSingleLine);
		target.setEllipsize(ellipsize);
		if (isFakeBold)
			target.setPaintFlags(target.getPaintFlags()
					| Paint.FAKE_BOLD_TEXT_FLAG);
	}

	/**
	 * After this runs, recycledViews is null, so getView must not be called on this instance
	 * again. Entries whose view was already collected yield null from get(). Any exception during
	 * cleanup is swallowed.
	 */
	public void recycle() {
		try {
			Iterator iterator;
			if (this.recycledViews != null) {
				iterator = this.recycledViews.iterator();
				while (iterator.hasNext()) {
					WeakReference weak = (WeakReference) iterator.next();
					View view = (View) weak.get();
					RecycleUtils.recursiveRecycle(view);
				}
				this.recycledViews.clear();
				this.recycledViews = null;
			}
			if (this.bitmaps != null)
				this.bitmaps.clear();
			// Clearing the static cache makes every other adapter decode its badges again.
			if (bitmapCache != null)
				bitmapCache.clear();
		} catch (Exception e) {

		}

	}

	/**
	 * Swaps only the list reference; nothing here refreshes rows that are already shown.
	 */
	public void setItems(List offerDetails) {
		this.items = offerDetails;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int i) {
		// Rows expose no backing object through the adapter; offers are reached only by position
		// into items.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0L;
	}

	/**
	 * Builds or rebinds a row. Views are looked up by the fixed ids 0–9 that OfferWallItemViewFactory
	 * assigns. A recycled view reuses the holder stored in its tag.
	 */
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// Indexes items directly, relying on the list view to pass only positions below getCount.
		OfferDetail offerDetail = (OfferDetail) this.items.get(i);
		double density = DensityUtils.getScale(this.context);

		String imageURL = offerDetail.getIconUrl();
		String title = offerDetail.getTitle();
		String description = offerDetail.getSubtitle();
		String reward = offerDetail.getRewardText();
		int badgeType = offerDetail.getBadgeType();
		boolean isDaily = offerDetail.hasBadge();
		int rewardCondition = offerDetail.getRewardType();
		String conditionValue = offerDetail.getConditionValue();
		int categoryIndex = offerDetail.getCategoryIndex();
		LinearLayout container;
		ImageView icon;
		ImageView badge;
		LinearLayout titleContainer;
		TextView titleText;
		TextView descriptionText;
		TextView conditionText;
		LinearLayout rewardContainer;
		TextView dailyBadge;
		TextView rewardText;
		ItemViewHolder itemViewHolder;
		FrameLayout.LayoutParams layoutParams;
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();

			convertView = OfferWallItemViewFactory.create(this.context);
			container = (LinearLayout) convertView.findViewById(0);
			icon = (ImageView) convertView.findViewById(1);
			badge = (ImageView) convertView.findViewById(2);
			titleContainer = (LinearLayout) convertView.findViewById(3);
			titleText = (TextView) convertView.findViewById(4);
			descriptionText = (TextView) convertView.findViewById(5);
			conditionText = (TextView) convertView.findViewById(6);
			rewardContainer = (LinearLayout) convertView.findViewById(7);
			dailyBadge = (TextView) convertView.findViewById(8);
			rewardText = (TextView) convertView.findViewById(9);

			itemViewHolder.container = container;
			itemViewHolder.icon = icon;
			itemViewHolder.badgeIcon = badge;
			itemViewHolder.textLayout = titleContainer;
			itemViewHolder.titleView = titleText;
			itemViewHolder.subtitleView = descriptionText;
			itemViewHolder.rewardView = conditionText;
			itemViewHolder.badgeLayout = rewardContainer;
			itemViewHolder.badgeText = dailyBadge;
			itemViewHolder.statusView = rewardText;
			itemViewHolder.root = convertView;
			// The position is recorded only when a row is created; reusing the row later leaves
			// this value unchanged.
			itemViewHolder.position = i;

			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
			container = itemViewHolder.container;
			icon = itemViewHolder.icon;
			badge = itemViewHolder.badgeIcon;
			titleContainer = itemViewHolder.textLayout;
			titleText = itemViewHolder.titleView;
			descriptionText = itemViewHolder.subtitleView;
			conditionText = itemViewHolder.rewardView;
			rewardContainer = itemViewHolder.badgeLayout;
			dailyBadge = itemViewHolder.badgeText;
			rewardText = itemViewHolder.statusView;
		}

		// Every visible property is set again on each bind because a reused row still carries the
		// previous offer's state.
		container.setBackgroundColor(Color.WHITE);
		// Badge type 0 means no badge. The icon is 128 by 128 density units with a 12-unit left
		// margin. Any other type adds a 6-unit top margin and shows the badge bitmap, e.g. at a
		// density of 2.0 the icon is 256px with margins of 24px and 12px.
		if (badgeType == 0) {
			layoutParams = new FrameLayout.LayoutParams(
					(int) (128.0 * density), (int) (128.0 * density));
			layoutParams.leftMargin = ((int) (12.0 * density));
			icon.setLayoutParams(layoutParams);
			badge.setVisibility(View.INVISIBLE);
		} else {
			layoutParams = new FrameLayout.LayoutParams(
					(int) (128.0 * density), (int) (128.0 * density));
			layoutParams.leftMargin = ((int) (12.0 * density));
			layoutParams.topMargin = ((int) (6.0 * density));
			icon.setLayoutParams(layoutParams);
			badge.setVisibility(View.VISIBLE);
			// For a type with no asset, loadBadge returns null, so the badge view is shown with no
			// bitmap.
			badge.setImageBitmap(loadBadge(badgeType));
		}

		// GONE, unlike INVISIBLE, frees the label's space in the reward column.
		if (isDaily) {
			dailyBadge.setVisibility(View.VISIBLE);
			applyTextStyle(dailyBadge, this.labels.badgeLabel, 18, 0,
					Color.parseColor("#ffffff"), null, Typeface.NORMAL, false,
					TruncateAt.END, true);
			dailyBadge.setBackgroundDrawable(this.roundedBackground);
		} else {
			dailyBadge.setVisibility(View.GONE);
		}
		applyTextStyle(titleText, title, 32, 0,
				Color.parseColor(this.textColor), null, Typeface.NORMAL, true,
				TruncateAt.END, true);
		applyTextStyle(descriptionText, description, 24, 0,
				Color.parseColor("#444848"), null, Typeface.NORMAL, true,
				TruncateAt.END, false);
		// Types 1 and 2 differ only in their label. Styling is applied with empty text first, then
		// the spanned HTML replaces the text while the size and base color stay. For any other
		// type only the text is cleared, and the style from the last bind remains.
		if (rewardCondition == 1) {
			applyTextStyle(conditionText, "", 24, 0,
					Color.parseColor(this.rewardColor), null, Typeface.NORMAL,
					true, TruncateAt.END, false);
			conditionText
					.setText(Html.fromHtml(this.labels.conditionTypeOneLabel + " "
							+ "<font color=" + this.htmlTextColor + ">"
							+ conditionValue + "</font>"));
		} else if (rewardCondition == 2) {
			applyTextStyle(conditionText, "", 24, 0,
					Color.parseColor(this.rewardColor), null, Typeface.NORMAL,
					true, TruncateAt.END, false);
			conditionText
					.setText(Html.fromHtml(this.labels.conditionTypeTwoLabel + " "
							+ "<font color=" + this.htmlTextColor + ">"
							+ conditionValue + "</font>"));
		} else {
			conditionText.setText("");
		}
		// Single line is off so that the header and the reward amount, joined by a newline, show
		// on two lines.
		applyTextStyle(rewardText, "", 24, 0,
				Color.parseColor(this.rewardColor), null, Typeface.NORMAL,
				false, TruncateAt.END, true);
		// Categories other than 0–3 fall back to the category-zero label.
		if (categoryIndex == 0)
			rewardText.setText(this.labels.categoryHeader0 + "\n" + reward);
		else if (categoryIndex == 1)
			rewardText.setText(this.labels.categoryHeader1 + "\n" + reward);
		else if (categoryIndex == 2)
			rewardText.setText(this.labels.categoryHeader2 + "\n" + reward);
		else if (categoryIndex == 3)
			rewardText.setText(this.labels.categoryHeader3 + "\n" + reward);
		else
			rewardText.setText(this.labels.categoryHeader0 + "\n" + reward);

		ImageLoader.loadImage(imageURL, icon, false);
		// This list grows on every bind, not only when a row is created.
		this.recycledViews.add(new WeakReference(convertView));
		return convertView;
	}
}
