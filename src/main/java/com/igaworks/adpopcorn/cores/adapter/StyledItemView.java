package com.igaworks.adpopcorn.cores.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.cores.adapter.model.BadgeItem;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.LabelStrings;

/**
 * Builds one StyledListAdapter row, filled with the item it is made for: 0 the box that gets the
 * theme-coloured edge, holding 1 the title and 2 the subtitle. The root carries no id.
 */
class StyledItemView {

	static View create(Context context, BadgeItem item, LabelStrings strings) {
		int padding = (int)(12 * DensityUtils.getScale(context));

		LinearLayout root = new LinearLayout(context);
		// Half the padding on every side, e.g. 12 px at density 2.0, leaves a gap around the
		// edge-coloured box.
		root.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);

		LinearLayout container = new LinearLayout(context);
		// Built here rather than with createRow because this box is vertical.
		container.setId(0);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(padding, padding, padding, padding);

		// The texts take ids from 1 upward: the title, then the subtitle.
		BadgeItemView.addTexts(container, 1, item, strings, padding);

		root.addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return root;
	}
}
