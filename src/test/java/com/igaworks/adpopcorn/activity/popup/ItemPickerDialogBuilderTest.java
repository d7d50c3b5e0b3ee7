/*
 * Builds the item picker dialog on a Robolectric activity with three items and a preselected key,
 * then collects every text view in its window. The test checks that the collected texts include
 * the chosen item's line and the picker title, then clicks the button found among them and checks
 * that the dialog has closed.
 */
package com.igaworks.adpopcorn.activity.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.igaworks.SandboxRunner;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.cores.common.ListItem;

/** The item picker: built from its items, it shows the chosen item's name, and its button closes it. */
@RunWith(SandboxRunner.class)
public class ItemPickerDialogBuilderTest {

	/**
	 * Walks the tree depth-first and records each view before its children; a Button is a
	 * TextView, so buttons are collected too.
	 */
	static void collect(View view, List<TextView> texts) {
		if (view instanceof TextView)
			texts.add((TextView)view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				collect(((ViewGroup)view).getChildAt(i), texts);
	}

	@Test
	public void showsTheChosenItemAndClosesOnConfirm() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LabelStrings labels = LabelStrings.getInstance(activity);
		// Loads the label strings before the builder and the checks below read selectedItemFormat
		// and pickerTitle.
		labels.loadLabels();
		List<ListItem> items = Arrays.asList(new ListItem("sword", "Sword"), new ListItem("shield", "Shield"),
				new ListItem("potion", "Potion"));

		// The preselected key is "shield", so the dialog should name that item by its display
		// name, "Shield".
		AlertDialog dialog = new ItemPickerDialogBuilder(activity, 600, labels, items, "", "", "shield").buildDialog();
		dialog.show();
		// Runs whatever the dialog posted to the main looper while showing, so its views are in
		// place before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		List<TextView> texts = new ArrayList<TextView>();
		collect(dialog.getWindow().getDecorView(), texts);
		List<String> shown = new ArrayList<String>();
		Button confirm = null;
		// If several buttons exist, confirm ends as the last one in tree order; with none, the
		// click below throws.
		for (TextView text : texts) {
			shown.add(text.getText().toString());
			if (text instanceof Button)
				confirm = (Button)text;
		}
		// The format is passed through Html.fromHtml because the view shows the text without
		// markup: formatting with "Shield" and stripping the tags gives the exact string the
		// dialog displays.
		String chosen = Html.fromHtml(String.format(labels.selectedItemFormat, "Shield")).toString();
		assertTrue(shown + " has " + chosen, shown.contains(chosen));
		assertTrue(shown.contains(labels.pickerTitle));

		confirm.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
