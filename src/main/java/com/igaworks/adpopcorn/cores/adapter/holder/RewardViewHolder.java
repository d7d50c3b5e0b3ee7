package com.igaworks.adpopcorn.cores.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one campaign row (ids 0 to 8 of the row), kept in the row's tag for reuse.
 */
public class RewardViewHolder {
	/**
	 * The fields follow RewardItemView's ids 0 to 8 in order. The root is that class's
	 * FrameLayout, which has no id.
	 */
	public LinearLayout container;
	public ImageView iconImage;
	public ImageView playIcon;
	public LinearLayout textLayout;
	public TextView titleText;
	public TextView subtitleText;
	public LinearLayout buttonLayout;
	public TextView buttonText;
	public LinearLayout completeLayout;
	public View root;
	public int position;
}
