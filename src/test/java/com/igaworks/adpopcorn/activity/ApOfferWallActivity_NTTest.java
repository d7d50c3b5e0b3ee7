package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
		final ListView list = find(wall.getWindow().getDecorView(), ListView.class, null);
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});

		// One row of tiles: the three open campaigns, each with its single reward item.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Install Puzzle Garden and open it", text(row, 4));
		assertEquals("Open the app within 24 hours of installing it.", text(row, 5));
		assertEquals("300 coins", text(row, 6));
		assertEquals("Install Racing Rivals and finish the first race", text(row, 13));
		assertEquals("Answer a short survey", text(row, 22));
		assertEquals(View.GONE, row.findViewById(34).getVisibility());

		row.findViewById(7).performClick();
		Dialog dialog = Screen.dialog(ParticipateSimpleDialog.class);
		assertNotNull(Screen.text(dialog, "Install Puzzle Garden and open it"));
		dialog.dismiss();

		assertEquals(0, closed.size());
		find(wall.getWindow().getDecorView(), TextView.class, labels.backButtonText).performClick();
		assertTrue(wall.isFinishing());
		controller.pause().stop().destroy();
		assertEquals("[closed]", closed.toString());
	}

	@Test
	public void showsTheServersFailure() throws Exception {
		// An app key the campaign server does not know: it answers with an error page.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdPopcornCore.getInstance(host).getConfig().setAppKey("appkey-unknown");
		ApOfferWallActivity_NT wall = open();
		final TextView message = find(wall.getWindow().getDecorView(), TextView.class, "");
		Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return message.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(labels.errorMessage, message.getText().toString());
		assertNull(find(wall.getWindow().getDecorView(), ListView.class, null).getAdapter());
	}

	static String text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	/** The first view of the kind under view (for a TextView, the first with exactly that text). */
	static <T extends View> T find(View view, Class<T> kind, String text) {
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
