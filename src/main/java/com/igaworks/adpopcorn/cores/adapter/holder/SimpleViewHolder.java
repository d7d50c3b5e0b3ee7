package com.igaworks.adpopcorn.cores.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one participation row (ids 0 and 2 to 5 of the row), kept in the row's tag for reuse.
 */
public class SimpleViewHolder {
	/**
	 * Id 1, the text column, has no field. The title and subtitle are ids 2 and 3.
	 */
	public LinearLayout container;
	public TextView titleView;
	public TextView subtitleView;
	public TextView rewardView;
	public TextView buttonView;
	public View root;
	public int position;
}
