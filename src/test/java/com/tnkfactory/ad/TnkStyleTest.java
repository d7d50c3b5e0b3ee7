/*
 * Checks that TnkStyle.AdWallStyle and AdInterstitialStyle come back whole after being put into an
 * Intent and read back through a Parcel. Each child style of the wall gets its own values, so a
 * field swapped between children would show. Each child read back must keep its class and point to
 * the new wall as its parent, while the wall itself has no parent.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;
import android.os.Parcel;

import com.igaworks.SandboxRunner;

@RunWith(SandboxRunner.class)
public class TnkStyleTest {

	/** Hands the Intent through a Parcel as the system does between activities. */
	private static Intent roundTrip(Intent intent) {
		// Writing into a Parcel and reading back makes the Parcelable code run; a plain Intent
		// would only hold references to the same objects.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent back = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		// The extras are read from the Parcel only when first asked for, so the class loader must
		// be able to find the TnkStyle classes before getParcelableExtra runs.
		back.setExtrasClassLoader(TnkStyleTest.class.getClassLoader());
		return back;
	}

	private static void assertStyle(TnkStyle expected, TnkStyle actual, TnkStyle parent) {
		assertEquals(expected.textSize, actual.textSize);
		assertEquals(expected.textColor, actual.textColor);
		assertEquals(expected.height, actual.height);
		assertSame(parent, actual.parent);
	}

	@Test
	public void changedStylesComeBackFromAnIntentWithTheSameValues() {
		TnkStyle.AdWallStyle wall = new TnkStyle.AdWallStyle();
		wall.textSize = 15;
		wall.height = 50;
		TnkStyle[] children = { wall.Header, wall.Footer, wall.Section, wall.Item, wall.Detail,
				wall.Dialog, wall.CopyRight, wall.CloseButton };
		// The values differ for each child: e.g. Footer, at i = 1, gets textSize 21, textColor
		// 0xFF000011 and height 61.
		for (int i = 0; i < children.length; i++) {
			children[i].textSize = 20 + i;
			children[i].textColor = 0xFF000010 + i;
			children[i].height = 60 + i;
		}
		wall.dividerHeight = 3;
		wall.dividerDrawable = 0x7f020001;
		wall.dividerColor = 0xFF112233;
		TnkStyle.AdInterstitialStyle interstitial = new TnkStyle.AdInterstitialStyle();
		interstitial.leftButtonLabel = "Later";
		interstitial.rightButtonLabel = "Open";
		interstitial.closeButtonWidthScale = 1.5f;
		interstitial.closeButtonHeightScale = 0.75f;
		interstitial.closeButtonAlignTop = false;
		interstitial.useWindowMode = true;

		Intent back = roundTrip(new Intent().putExtra("wall", wall).putExtra("interstitial", interstitial));

		TnkStyle.AdWallStyle w = back.getParcelableExtra("wall", TnkStyle.AdWallStyle.class);
		// A different object shows the wall was rebuilt from the Parcel.
		assertNotSame(wall, w);
		assertStyle(wall, w, null);
		TnkStyle[] got = { w.Header, w.Footer, w.Section, w.Item, w.Detail, w.Dialog, w.CopyRight, w.CloseButton };
		for (int i = 0; i < children.length; i++) {
			assertEquals(children[i].getClass(), got[i].getClass());
			assertStyle(children[i], got[i], w);
		}
		assertEquals(3, w.dividerHeight);
		assertEquals(0x7f020001, w.dividerDrawable);
		assertEquals(0xFF112233, w.dividerColor);

		TnkStyle.AdInterstitialStyle s = back.getParcelableExtra("interstitial", TnkStyle.AdInterstitialStyle.class);
		assertEquals("Later", s.leftButtonLabel);
		assertEquals("Open", s.rightButtonLabel);
		assertEquals(1.5f, s.closeButtonWidthScale, 0f);
		assertEquals(0.75f, s.closeButtonHeightScale, 0f);
		assertFalse(s.closeButtonAlignTop);
		// closeButtonAlignRight is never set in this test, yet it reads back true.
		assertTrue(s.closeButtonAlignRight);
		assertTrue(s.useWindowMode);
	}
}
