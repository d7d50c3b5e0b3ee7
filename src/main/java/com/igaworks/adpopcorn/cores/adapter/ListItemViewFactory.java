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
 * Builds one OfferListAdapter row: the premium banner (ids 100 image layout, 101 image, 102 label)
 * followed by four campaign tiles. Each tile uses nine ids from its base b = 0, 9, 18, 27:
 * b frame, b+1 thumbnail, b+2 play icon, b+3 text area, b+4 title, b+5 subtitle, b+6 reward,
 * b+7 the clickable tile and b+8 the completed overlay. The row itself carries no id.
 */
class ListItemViewFactory {

	static View create(Context context) {
		double scale = DensityUtils.getScale(context);
		// 6 units times the density scale; at scale 2.0 this is 12 px.
		int margin = (int)(6 * scale);
		// Four tiles share the screen width; the banner takes the room of two.
		int tileWidth = context.getResources().getDisplayMetrics().widthPixels / 4;

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(margin, margin, margin, 0);

		LinearLayout premiumLayout = new LinearLayout(context);
		premiumLayout.setId(100);
		FrameLayout premiumFrame = new FrameLayout(context);
		ImageView premiumImage = new ImageView(context);
		premiumImage.setId(101);
		premiumImage.setScaleType(ImageView.ScaleType.FIT_XY);
		premiumImage.setClickable(true);
		// Two tile widths minus two margins wide, and 100 units taller than a tile is wide. On a
		// 1080 px screen at scale 3.0, tileWidth is 270 and margin is 18, giving 504 by 570 px.
		premiumFrame.addView(premiumImage, new FrameLayout.LayoutParams(2 * tileWidth - 2 * margin,
				tileWidth + (int)(100 * scale)));
		TextView premiumLabel = new TextView(context);
		premiumLabel.setId(102);
		FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		labelParams.setMargins(margin, margin, margin, margin);
		premiumFrame.addView(premiumLabel, labelParams);
		premiumLayout.addView(premiumFrame);
		LinearLayout.LayoutParams premiumParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		premiumParams.rightMargin = margin;
		row.addView(premiumLayout, premiumParams);

		// base takes 0, 9, 18 and 27, so tile ids run 0 to 35 and never reach the banner's 100 to
		// 102.
		for(int base = 0; base <= 27; base += 9){
			// Width 0 with equal weight splits the room left after the banner evenly between the
			// tiles.
			LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
			tileParams.rightMargin = margin;
			// The thumbnail side is tileWidth minus two margins, e.g. 270 - 36 = 234 px in the
			// example above.
			row.addView(createTile(context, base, tileWidth - 2 * margin, scale), tileParams);
		}
		return row;
	}

	/**
	 * One tile: the frame with the thumbnail (play icon over it) above the text area, and the
	 * completed overlay drawn over the whole frame.
	 */
	private static LinearLayout createTile(Context context, int base, int thumbSize, double scale) {
		LinearLayout item = new LinearLayout(context);
		item.setId(base + 7);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setClickable(true);

		FrameLayout stack = new FrameLayout(context);
		LinearLayout frame = new LinearLayout(context);
		frame.setId(base);
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = (int)(4 * scale);
		frame.setPadding(padding, padding, padding, padding);

		FrameLayout thumbFrame = new FrameLayout(context);
		ImageView thumbnail = new ImageView(context);
		thumbnail.setId(base + 1);
		thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
		thumbFrame.addView(thumbnail, new FrameLayout.LayoutParams(thumbSize, thumbSize));
		ImageView playIcon = new ImageView(context);
		playIcon.setId(base + 2);
		playIcon.setVisibility(View.GONE);
		// A third of the thumbnail, e.g. 78 px for a 234 px thumbnail; it starts hidden.
		int playSize = thumbSize / 3;
		thumbFrame.addView(playIcon, new FrameLayout.LayoutParams(playSize, playSize, Gravity.CENTER));
		frame.addView(thumbFrame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout textArea = new LinearLayout(context);
		textArea.setId(base + 3);
		textArea.setOrientation(LinearLayout.VERTICAL);
		textArea.setGravity(Gravity.CENTER_HORIZONTAL);
		// Ids base+4 to base+6 are title, subtitle and reward, in that order from top to bottom.
		for(int id = base + 4; id <= base + 6; id++){
			TextView text = new TextView(context);
			text.setId(id);
			text.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			textParams.topMargin = padding;
			textArea.addView(text, textParams);
		}
		frame.addView(textArea, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		stack.addView(frame, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout completedOverlay = new LinearLayout(context);
		completedOverlay.setId(base + 8);
		// Added last so it draws over the frame, and it fills the stack to cover the whole tile.
		stack.addView(completedOverlay, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		item.addView(stack, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return item;
	}
}
