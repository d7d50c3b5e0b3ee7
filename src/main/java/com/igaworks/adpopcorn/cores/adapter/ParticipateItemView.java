/*
 * Builds one list row in code from an OfferItem: a padded horizontal container holds a weighted
 * text column on the left and a right-aligned column with the reward and button labels. It reuses
 * the row and text-column builders of OfferWallItemViewFactory, so ids and padding match the offer
 * rows; only the title and description get text here.
 */
package com.igaworks.adpopcorn.cores.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.adapter.model.OfferItem;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.LabelStrings;

/**
 * Builds one row for ParticipateListAdapter and SimpleOfferAdapter, filled with the item it is made
 * for: 0 the row container, 1 the text column with 2 title and 3 description, then 4 the reward and
 * 5 the button label on the right. The root carries no id.
 */
class ParticipateItemView {

	static View create(Context context, OfferItem item, LabelStrings strings) {
		// Twelve density-scaled pixels, truncated; at scale 2.0 this is 24, so the button gets 12
		// px side and 8 px top and bottom padding and a 12 px top margin.
		int padding = (int)(12 * DensityUtils.getScale(context));

		LinearLayout root = new LinearLayout(context);

		LinearLayout container = OfferWallItemViewFactory.createRow(context, padding);
		// Zero padding, since the container from createRow already pads every side; the children
		// are added in id order, so child 0 is id 2 and child 1 is id 3.
		LinearLayout textColumn = OfferWallItemViewFactory.createTextColumn(context, 1, 2, 3, 0);
		((TextView)textColumn.getChildAt(0)).setText(item.getTitle());
		((TextView)textColumn.getChildAt(1)).setText(item.getSubtitle());
		// Width 0 with weight 1 lets the text column take all the width the right column leaves.
		container.addView(textColumn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

		LinearLayout rightColumn = new LinearLayout(context);
		rightColumn.setOrientation(LinearLayout.VERTICAL);
		rightColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		TextView rewardView = new TextView(context);
		rewardView.setId(4);
		rightColumn.addView(rewardView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView buttonView = new TextView(context);
		buttonView.setId(5);
		buttonView.setGravity(Gravity.CENTER);
		buttonView.setPadding(padding / 2, padding / 3, padding / 2, padding / 3);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = padding / 2;
		rightColumn.addView(buttonView, buttonParams);
		container.addView(rightColumn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		root.addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return root;
	}
}
