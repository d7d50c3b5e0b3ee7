package com.igaworks.adpopcorn.cores.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one offer row (ids 0 to 9 of the row), kept in the row's tag for reuse.
 */
public class ItemViewHolder {
	public LinearLayout container;
	public ImageView icon;
	public ImageView badgeIcon;
	public LinearLayout textLayout;
	public TextView titleView;
	public TextView subtitleView;
	public TextView rewardView;
	public LinearLayout badgeLayout;
	public TextView badgeText;
	public TextView statusView;
	/**
	 * The root has no id. The other fields match ids 0 to 9 in declared order.
	 */
	public View root;
	public int position;
}
