package com.igaworks.adpopcorn.cores.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.adapter.model.BadgeItem;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.LabelStrings;

/**
 * Builds one BadgeListAdapter row, filled with the item it is made for: 0 the title, 1 the
 * subtitle in its own box below. The root carries no id.
 */
class BadgeItemView {

	static View create(Context context, BadgeItem item, LabelStrings strings) {
		// 12 units times the density scale, e.g. 12 at scale 2.0 gives 24 px.
		int padding = (int)(12 * DensityUtils.getScale(context));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		// Ids 0 and 1 are local to this row, so every row reuses the same two ids.
		addTexts(root, 0, item, strings, padding);
		return root;
	}

	/** Adds the title (id firstId) and below it the boxed subtitle (id firstId + 1) to the parent. */
	static void addTexts(LinearLayout parent, int firstId, BadgeItem item, LabelStrings strings, int padding) {
		Context context = parent.getContext();
		TextView titleView = new TextView(context);
		titleView.setId(firstId);
		titleView.setText(strings.badgeTitlePrefix + item.getTitle());
		parent.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView subtitleView = new TextView(context);
		subtitleView.setId(firstId + 1);
		// With padding 24 this is 12 px left and right and 8 px top and bottom; integer division
		// rounds down.
		subtitleView.setPadding(padding / 2, padding / 3, padding / 2, padding / 3);
		subtitleView.setText(item.getSubtitle());
		LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		subtitleParams.topMargin = padding / 2;
		parent.addView(subtitleView, subtitleParams);
	}
}
