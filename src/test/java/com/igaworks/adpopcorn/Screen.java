package com.igaworks.adpopcorn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.igaworks.adpopcorn.cores.AdPopcornCore;

/**
 * What the offer wall shows on Robolectric, waited for while the main looper is idled (where the
 * server's answers are posted), at most 10 s each.
 */
public class Screen {

	/** Forgets the core singleton, which outlives a test, so the next getInstance starts it as an app's first call does. */
	public static void forgetCore() throws Exception {
		// sharedInstance is a private static field, so it is reached by reflection and set with a
		// null target.
		Field instance = AdPopcornCore.class.getDeclaredField("sharedInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		// The deadline is wall-clock time, 10000 ms from now. The looper is run before every check
		// so posted answers are seen.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(getMainLooper()).idle();
			if (done.call())
				return;
			// Fails with "timed out" once a check comes after the deadline.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Background threads get 20 ms to post their answers before the next round.
			Thread.sleep(20);
		}
	}

	/** The latest dialog, once it is one of kind and showing. */
	public static Dialog dialog(final Class<? extends Dialog> kind) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A dialog of the right kind may already be dismissed, so it must also be showing.
				return kind.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Waits until the latest toast says text. */
	public static void toast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The first text view of the dialog whose text holds part, or null. */
	public static TextView text(Dialog dialog, String part) {
		return text(dialog.getWindow().getDecorView(), part, false);
	}

	/** The first text view of the dialog whose whole text is label (a button), or null. */
	public static TextView labelled(Dialog dialog, String label) {
		return text(dialog.getWindow().getDecorView(), label, true);
	}

	private static TextView text(View view, String part, boolean whole) {
		// The search is depth-first, checking the view itself before its children, so the first
		// match in tree order wins.
		if (view instanceof TextView && (whole ? ((TextView) view).getText().toString().equals(part)
				: ((TextView) view).getText().toString().contains(part)))
			return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = text(((ViewGroup) view).getChildAt(i), part, whole);
			if (found != null)
				return found;
		}
		return null;
	}
}
