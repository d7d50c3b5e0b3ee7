package com.igaworks.adpopcorn.cores.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one badge row, kept in the row's tag for reuse; container is only in the styled row.
 */
public class BadgeViewHolder {
	/**
	 * Stays at the field default, null, for a row without the styled box.
	 */
	public LinearLayout container;
	public TextView titleView;
	public TextView subtitleView;
	public View root;
	public int position;
}
