package com.igaworks.adpopcorn.activity.popup;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Posted once a message dialog's text is in its scroll view: scrolls to the end of the text.
 */
class ScrollToBottomTask implements Runnable {
	final ScrollView scrollView;

	ScrollToBottomTask(MessageDialog dialog, TextView message, ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		// Runs as a posted task so the text is measured first; before layout there is nothing to
		// scroll.
		scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
