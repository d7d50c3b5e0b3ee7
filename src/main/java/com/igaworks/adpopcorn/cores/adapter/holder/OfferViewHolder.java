/*
 * Holds public references to the views of one offer-wall row: four tiles of nine views each, plus
 * a three-view premium banner, with no logic of its own.
 */
package com.igaworks.adpopcorn.cores.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one offer-wall row: four campaign tiles (ids from 0, 9, 18 and 27) and the premium
 * banner (ids 100 to 102), kept in the row's tag for reuse.
 */
public class OfferViewHolder {
	/**
	 * Tile one's nine views; the groups ending in 2, 3 and 4 repeat the same nine types in the
	 * same order for the other tiles.
	 */
	public LinearLayout frame1;
	public ImageView thumbnail1;
	public ImageView playIcon1;
	public LinearLayout textArea1;
	public TextView title1;
	public TextView subtitle1;
	public TextView reward1;
	public LinearLayout item1;
	public LinearLayout completedOverlay1;

	public LinearLayout frame2;
	public ImageView thumbnail2;
	public ImageView playIcon2;
	public LinearLayout textArea2;
	public TextView title2;
	public TextView subtitle2;
	public TextView reward2;
	public LinearLayout item2;
	public LinearLayout completedOverlay2;

	public LinearLayout frame3;
	public ImageView thumbnail3;
	public ImageView playIcon3;
	public LinearLayout textArea3;
	public TextView title3;
	public TextView subtitle3;
	public TextView reward3;
	public LinearLayout item3;
	public LinearLayout completedOverlay3;

	public LinearLayout frame4;
	public ImageView thumbnail4;
	public ImageView playIcon4;
	public LinearLayout textArea4;
	public TextView title4;
	public TextView subtitle4;
	public TextView reward4;
	public LinearLayout item4;
	public LinearLayout completedOverlay4;

	/**
	 * The banner's three views, kept apart from the four tile groups.
	 */
	public LinearLayout premiumLayout;
	public ImageView premiumImage;
	public TextView premiumLabel;
}
