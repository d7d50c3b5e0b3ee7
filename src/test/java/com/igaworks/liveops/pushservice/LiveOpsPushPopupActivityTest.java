/*
 * Starts LiveOpsPushPopupActivity and checks that it shows an AlertDialog at once, and that the
 * dialog's positive button both dismisses the dialog and finishes the activity.
 */
package com.igaworks.liveops.pushservice;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.igaworks.SandboxRunner;

@RunWith(SandboxRunner.class)
public class LiveOpsPushPopupActivityTest {

	@Test
	public void popupOpensAndItsButtonClosesIt() {
		LiveOpsPushPopupActivity activity = Robolectric.buildActivity(LiveOpsPushPopupActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click left queued on the main looper before the dialog and activity
		// are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}
}
