/*
 * A dialog whose only content is a default, indeterminate ProgressBar centred in a LinearLayout;
 * the theme passed to the constructor sets its window look.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request to the server is under way.
 */
public class WaitingDialog extends Dialog {

	public WaitingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is built here in onCreate, so it exists only once the dialog is first created
		// or shown.
		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(getContext()));
		setContentView(layout);
	}
}
