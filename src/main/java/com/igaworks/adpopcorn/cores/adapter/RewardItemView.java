/*
 * Builds one campaign row in code without filling it: a FrameLayout root stacks the row container
 * and, above it, a full-size overlay that starts hidden. Inside the container sit a fixed-size
 * icon with a centred play icon, a text column that takes the spare width, and a centred button
 * box; every size scales with screen density.
 */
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
 * Builds one CampaignListAdapter row: 0 the row container, 1 the icon with 2 the play icon over it,
 * 3 the text column with 4 title and 5 reward condition, 6 the button box holding 7 its label, and
 * 8 the completed overlay drawn over the whole row. The root carries no id.
 */
class RewardItemView {

	static View create(Context context) {
		double scale = DensityUtils.getScale(context);
		int padding = (int)(12 * scale);
		// 128 scaled pixels, truncated, for the square icon; at scale 1.5 this is 192, and the
		// play icon gets a third of it, 64.
		int iconSize = (int)(128 * scale);

		// A FrameLayout root lets the overlay added last draw on top of the whole row.
		FrameLayout root = new FrameLayout(context);

		LinearLayout container = OfferWallItemViewFactory.createRow(context, padding);

		FrameLayout iconFrame = new FrameLayout(context);
		ImageView iconImage = new ImageView(context);
		iconImage.setId(1);
		iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconFrame.addView(iconImage, new FrameLayout.LayoutParams(iconSize, iconSize));
		ImageView playIcon = new ImageView(context);
		playIcon.setId(2);
		playIcon.setVisibility(View.GONE);
		iconFrame.addView(playIcon, new FrameLayout.LayoutParams(iconSize / 3, iconSize / 3, Gravity.CENTER));
		container.addView(iconFrame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Width 0 with weight 1 gives the column all width the icon and button box leave; its
		// padding keeps the text off both neighbours.
		container.addView(OfferWallItemViewFactory.createTextColumn(context, 3, 4, 5, padding),
				new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setId(6);
		buttonLayout.setGravity(Gravity.CENTER);
		TextView buttonText = new TextView(context);
		buttonText.setId(7);
		buttonText.setGravity(Gravity.CENTER);
		buttonText.setPadding(padding / 2, padding / 3, padding / 2, padding / 3);
		buttonLayout.addView(buttonText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		container.addView(buttonLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		root.addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout completeLayout = new LinearLayout(context);
		completeLayout.setId(8);
		// Starts gone; once visible, MATCH_PARENT on both sides makes it cover the container's
		// whole area, since the root takes its size from the container.
		completeLayout.setVisibility(View.GONE);
		root.addView(completeLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return root;
	}
}
