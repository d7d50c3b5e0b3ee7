package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.igaworks.SandboxRunner;
import com.igaworks.adpopcorn.Screen;
import com.igaworks.adpopcorn.activity.popup.ParticipateSimpleDialog;
import com.igaworks.adpopcorn.cores.AdPopcornCore;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

/**
 * The offer wall on Robolectric and the stand-in server's campaign list (the open campaigns of
 * stubs/standin/data/campaigns.json).
 */
@RunWith(SandboxRunner.class)
public class ApOfferWallActivity_NTTest {

	ActivityController<ApOfferWallActivity_NT> controller;
	LabelStrings labels;

	@Before
	public void setUp() throws Exception {
		// The core is a singleton; each case starts it as an app's first call does.
		Screen.forgetCore();
	}

	/**
	 * The activity is fully set up, and the labels are read from that same activity.
	 */
	ApOfferWallActivity_NT open() {
		controller = Robolectric.buildActivity(ApOfferWallActivity_NT.class).setup();
		labels = LabelStrings.getInstance(controller.get());
		return controller.get();
	}

	@Test
	public void showsTheCampaignsOpensATappedOneAndReportsTheClose() throws Exception {
		final List<String> closed = new ArrayList<String>();
		final ApOfferWallActivity_NT wall = open();
		AdPopcornCore.getInstance(wall).setOfferWallListener(new IAdPOPcornEventListener() {
			public void OnClosedOfferWallPage() {
				closed.add("closed");
			}
		});
		ListView list = find(wall.getWindow().getDecorView(), ListView.class, null);
		View row = firstRow(list);
		// The first page: the first ten open campaigns, four tiles a row.
		assertEquals(3, list.getAdapter().getCount());
		// Each tile repeats its ids 9 apart, so the titles are ids 4, 13, 22 and, in the fourth
		// tile, 31.
		assertEquals("Install Puzzle Garden and open it", text(row, 4));
		assertEquals("Open the app within 24 hours of installing it.", text(row, 5));
		assertEquals("300 coins", text(row, 6));
		assertEquals("Install Racing Rivals and finish the first race", text(row, 13));
		assertEquals("Answer a short survey", text(row, 22));

		// Tapping view 7 of the first tile opens that campaign's participate dialog.
		row.findViewById(7).performClick();
		Dialog dialog = Screen.dialog(ParticipateSimpleDialog.class);
		assertNotNull(Screen.text(dialog, "Install Puzzle Garden and open it"));
		dialog.dismiss();

		assertEquals(0, closed.size());
		// The back button is found by its exact label text.
		find(wall.getWindow().getDecorView(), TextView.class, labels.backButtonText).performClick();
		assertTrue(wall.isFinishing());
		// The close is reported only by the time the activity is destroyed, not when the back
		// button is tapped.
		controller.pause().stop().destroy();
		assertEquals("[closed]", closed.toString());
	}

	@Test
	public void asksForTheNextPageOnceAtTheEndOfTheList() throws Exception {
		ApOfferWallActivity_NT wall = open();
		ListView list = find(wall.getWindow().getDecorView(), ListView.class, null);
		firstRow(list);
		final List campaigns = AdPopcornCore.getInstance(wall).getCampaignList();
		assertEquals(10, campaigns.size());
		// With only ten campaigns, view 25 in the last row stays GONE.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(25).getVisibility());

		// Selecting the last row asks for the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return campaigns.size() == 11;
			}
		});
		View last = list.getAdapter().getView(2, null, list);
		// The 11th campaign, at index 10, is the third tile of row 2 because 10 mod 4 = 2. So its
		// title is id 22.
		assertEquals("Install Farm Story and plant a seed", text(last, 22));
		assertEquals(View.VISIBLE, last.findViewById(25).getVisibility());
		// The last page is not asked for again.
		list.setSelection(0);
		shadowOf(getMainLooper()).idle();
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(getMainLooper()).idle();
		// 500 ms is allowed for any second request to land before the count is checked.
		Thread.sleep(500);
		shadowOf(getMainLooper()).idle();
		assertEquals(11, campaigns.size());
	}

	@Test
	public void aTakenPartCampaignShowsItsLabelOnTheWall() throws Exception {
		// A user id with a dot: the participation key is split at its first dot.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The user id is set on the core before the wall opens and reads it.
		AdPopcornCore.getInstance(host).setUsn("ana@sample.org");
		final ApOfferWallActivity_NT wall = open();
		View row = firstRow(find(wall.getWindow().getDecorView(), ListView.class, null));
		assertEquals("Sign up for Daily News", text(row, 31));
		row.findViewById(34).performClick();
		Dialog dialog = Screen.dialog(ParticipateSimpleDialog.class);
		Screen.text(dialog, labels.participateButtonText).performClick();
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(wall).peekNextStartedActivity() != null;
			}
		});
		assertEquals("https://news.example/signup", shadowOf(wall).getNextStartedActivity().getDataString());
		controller.pause().stop().destroy();

		row = firstRow(find(open().getWindow().getDecorView(), ListView.class, null));
		// After reopening, the fourth tile shows the confirming label wrapped in single spaces.
		assertEquals(" " + labels.confirmingLabel + " ", text(row, 33));
	}

	@Test
	public void showsTheServersFailure() throws Exception {
		// An app key the campaign server does not know: it answers with an error page.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The app key is changed before the wall starts its request.
		AdPopcornCore.getInstance(host).getConfig().setAppKey("appkey-unknown");
		final View decor = open().getWindow().getDecorView();
		// the answer may come while the wall is set up, so the message is looked for by its text
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView message = find(decor, TextView.class, labels.errorMessage);
				return message != null && message.getVisibility() == View.VISIBLE;
			}
		});
		// When the server fails, the list never gets an adapter.
		assertNull(find(decor, ListView.class, null).getAdapter());
	}

	/** Waits for the wall's campaigns and returns their first row of tiles. */
	static View firstRow(final ListView list) throws Exception {
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// getView with a null convert view builds a fresh row from the adapter, not the one on
		// screen.
		return list.getAdapter().getView(0, null, list);
	}

	static String text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	/** The first view of the kind under view (for a TextView, the first with exactly that text). */
	static <T extends View> T find(View view, Class<T> kind, String text) {
		// The text is compared through a TextView cast, so it must be null for any kind that is
		// not a TextView.
		if (kind.isInstance(view) && (text == null || text.equals(((TextView)view).getText().toString())))
			return kind.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
			T found = find(((ViewGroup)view).getChildAt(i), kind, text);
			if (found != null)
				return found;
		}
		return null;
	}
}
