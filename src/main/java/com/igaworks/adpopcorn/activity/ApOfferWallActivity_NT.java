package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.adapter.OfferListAdapter;
import com.igaworks.adpopcorn.cores.adapter.model.Campaign;
import com.igaworks.adpopcorn.cores.common.DensityUtils;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.cores.request.CampaignListTask;

import java.util.List;

/**
 * The offer wall. It asks CampaignListTask for the first page, shows AdPopcornCore's campaign list
 * through OfferListAdapter once the task's SUCCESS broadcast comes, asks for the next page (while
 * the server's page count, AdPopcornCore.getTotalPageCount, has one) when the list is scrolled to its
 * end and shows the grown list, and shows the message of a
 * FAIL, SERVER_ERROR or ALERT (timeout) broadcast instead. A tapped campaign is opened through
 * openBanner; closing the offer wall is reported to the offer-wall listener.
 */
public class ApOfferWallActivity_NT extends Activity {
	/**
	 * Icon edge in pixels of the OfferWallAdapter rows: 128 units, scaled to the screen when an
	 * offer wall opens.
	 */
	public static int LANDSCAPE_ICON_SIZE = 128;

	private static final String SUCCESS = "com.IGAWorks.AdPOPcorn.SUCCESS";
	private static final String FAIL = "com.IGAWorks.AdPOPcorn.FAIL";
	private static final String ALERT = "com.IGAWorks.AdPOPcorn.ALERT";
	private static final String SERVER_ERROR = "com.IGAWorks.AdPOPcorn.SERVER_ERROR";

	private AdPopcornCore core;
	private LabelStrings strings;
	private ListView listView;
	private TextView messageView;
	private OfferListAdapter adapter;
	/**
	 * The list the adapter was built with. Tile taps index into it.
	 */
	private List campaigns;
	/** The page asked for last, and whether its answer is awaited (or failed: then no more pages). */
	private int pageIndex = 1;
	private boolean loading = true;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only SUCCESS clears loading. After FAIL, SERVER_ERROR or ALERT it stays true, so
			// scrolling asks for no further page.
			if(SUCCESS.equals(intent.getAction())){
				loading = false;
				showCampaigns();
			}
			else if(ALERT.equals(intent.getAction()))
				showMessage(strings.noResponseMessage);
			else
				showMessage(strings.errorMessage);
		}
	};

	/** Tile taps of the adapter: message 10001, arg1 = the campaign's index in the list. */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 10001){
				// arg1 indexes campaigns, the same list the adapter shows.
				Campaign campaign = (Campaign)campaigns.get(msg.arg1);
				core.openBanner(ApOfferWallActivity_NT.this, campaign.getCampaignKey());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		core = AdPopcornCore.getInstance(this);
		strings = LabelStrings.getInstance(this);
		double scale = DensityUtils.getScale(this);
		// The static field is rewritten each time an offer wall opens. For example, a scale of 1.5
		// gives 192 px.
		LANDSCAPE_ICON_SIZE = (int)(128 * scale);
		// For example, 24 px at a scale of 1.5.
		int padding = (int)(16 * scale);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#f1f1f1"));

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setPadding(padding, padding, padding, padding);
		titleBar.setBackgroundColor(Color.parseColor("#ff7bb833"));
		TextView back = new TextView(this);
		back.setText(strings.backButtonText);
		back.setTextColor(Color.WHITE);
		// The size is already in px, so the system font scale does not enlarge it.
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(28 * scale));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.addView(back);
		root.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		messageView = new TextView(this);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(padding, padding, padding, padding);
		messageView.setTextColor(Color.parseColor("#444848"));
		messageView.setVisibility(View.GONE);
		root.addView(messageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		listView = new ListView(this);
		listView.setDivider(null);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Asks only when no page is awaited, the list is not empty, its end is visible and
				// a page is left. For example, with 3 pages, pages 2 and 3 are asked for, then no
				// more.
				if(!loading && total > 0 && first + visible >= total && pageIndex < core.getTotalPageCount()){
					// Set before the task starts, so the onScroll calls during the request ask for
					// nothing.
					loading = true;
					// pageIndex grows before SUCCESS arrives, so showCampaigns sees a later page
					// and only notifies the adapter.
					new CampaignListTask(true, ApOfferWallActivity_NT.this, ++pageIndex, "").execute();
				}
			}
		});
		// Height 0 with weight 1 gives the list all the space the title bar and message leave.
		root.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		setContentView(root);

		IntentFilter filter = new IntentFilter();
		filter.addAction(SUCCESS);
		filter.addAction(FAIL);
		filter.addAction(ALERT);
		filter.addAction(SERVER_ERROR);
		// The task's broadcasts come from this app only.
		if(Build.VERSION.SDK_INT >= 33)
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter);

		// The first page. Its SUCCESS builds the adapter.
		new CampaignListTask(true, this, 1, "").execute();
	}

	private void showCampaigns() {
		messageView.setVisibility(View.GONE);
		// A later page is appended to the list the adapter already shows.
		if(pageIndex > 1){
			adapter.notifyDataSetChanged();
			return;
		}
		// Only the first page takes the core's list. Later pages rely on the adapter still holding
		// this list.
		campaigns = core.getCampaignList();
		if(adapter != null)
			adapter.recycle();
		adapter = new OfferListAdapter(this, campaigns, strings, handler);
		listView.setAdapter(adapter);
	}

	private void showMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so no broadcast reaches an adapter that is being recycled.
		unregisterReceiver(receiver);
		// Drops queued tile taps, so none opens a banner after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if(adapter != null)
			adapter.recycle();
		super.onDestroy();
		// Closed by the user (close label or Back), not recreated for a configuration change.
		if(isFinishing())
			AdPopcornManager.notifyOfferWallClosed();
	}
}
