package com.igaworks.adpopcorn.cores.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DensityUtils;

/**
 * Builds one offer row for OfferWallAdapter and RewardListAdapter: 0 the row container, 1 the icon
 * (in a FrameLayout, whose params the adapters set), 2 the new/hot badge over it, 3 the text
 * column with 4 title, 5 subtitle and 6 reward line, 7 the right column with 8 the badge label
 * and 9 the status line. The returned root carries no id, so the adapters' tags on id 0 stay apart
 * from the holder tag on the root.
 */
class OfferWallItemViewFactory {

	static View create(Context context) {
		double scale = DensityUtils.getScale(context);
		// Truncated to whole pixels: 12 units give 24 px at density 2.0 and 18 px at 1.5. Every
		// inset in the row derives from this value.
		int padding = (int)(12 * scale);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout container = createRow(context, padding);
		// Replaces the left padding that createRow set with 0, so the icon starts at the row's
		// left edge while the other three sides keep the padding.
		container.setPadding(0, padding, padding, padding);
		container.setClickable(true);

		FrameLayout iconFrame = new FrameLayout(context);
		ImageView icon = new ImageView(context);
		icon.setId(1);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Added without params, so the FrameLayout's default params apply to the icon.
		iconFrame.addView(icon);
		ImageView badgeIcon = new ImageView(context);
		badgeIcon.setId(2);
		// INVISIBLE rather than GONE, so the FrameLayout still measures it and the wrapped icon
		// frame is never smaller than the badge.
		badgeIcon.setVisibility(View.INVISIBLE);
		// 48 units, e.g. 96 px at density 2.0, pinned to the icon's top left corner.
		int badgeSize = (int)(48 * scale);
		iconFrame.addView(badgeIcon, new FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.LEFT));
		container.addView(iconFrame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Width 0 with weight 1 gives the text column whatever width the icon and the right column
		// leave, so long text wraps instead of pushing the right column out.
		container.addView(createTextColumn(context, 3, 4, 6, padding), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

		LinearLayout badgeLayout = new LinearLayout(context);
		badgeLayout.setId(7);
		badgeLayout.setOrientation(LinearLayout.VERTICAL);
		badgeLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		TextView badgeText = new TextView(context);
		badgeText.setId(8);
		badgeText.setPadding(padding / 2, 0, padding / 2, 0);
		// GONE, so the hidden label takes no room above the status line.
		badgeText.setVisibility(View.GONE);
		badgeLayout.addView(badgeText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView statusView = new TextView(context);
		statusView.setId(9);
		statusView.setGravity(Gravity.RIGHT);
		badgeLayout.addView(statusView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		container.addView(badgeLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		root.addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return root;
	}

	/** The row container (id 0): horizontal, children centred vertically. */
	static LinearLayout createRow(Context context, int padding) {
		LinearLayout container = new LinearLayout(context);
		container.setId(0);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setPadding(padding, padding, padding, padding);
		return container;
	}

	/** A vertical text column with the given id, holding one TextView for each id from first to last. */
	static LinearLayout createTextColumn(Context context, int id, int firstTextId, int lastTextId, int padding) {
		LinearLayout column = new LinearLayout(context);
		column.setId(id);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setPadding(padding, 0, padding, 0);
		for(int textId = firstTextId; textId <= lastTextId; textId++){
			TextView text = new TextView(context);
			text.setId(textId);
			column.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		return column;
	}
}
