/*
 * Checks that completeTrackingSession builds its report from values kept in the igaworks_common
 * preferences and from the app's meta-data. The report carries the app key and the kept ck, sub_ck
 * and adbrix_user_no, and the puid encrypted with Mhows_AES_Util rather than in plain form. With
 * no application meta-data the call throws a RuntimeException instead of sending.
 */
package com.igaworks.liveops.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.igaworks.SandboxRunner;
import com.igaworks.core.DeviceIDManger;
import com.igaworks.core.Mhows_AES_Util;
import com.igaworks.liveops.Answer;

@RunWith(SandboxRunner.class)
public class AdbrixRequestManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void completeTrackingSessionReportsTheKeptKeysAndTheEncryptedPuid() throws Exception {
		// commit writes synchronously, so the values are in place before completeTrackingSession
		// reads them.
		context.getSharedPreferences("igaworks_common", Context.MODE_PRIVATE).edit()
				.putLong("ck", 5).putLong("sub_ck", 6).putLong("adbrix_user_no", 77).commit();
		Answer answer = new Answer();
		AdbrixRequestManager.getInstance().completeTrackingSession(context, answer);
		JSONObject report = answer.get().getJSONObject("report");
		assertEquals("appkey1001", report.getString("ak"));
		assertEquals(5, report.getLong("ck"));
		assertEquals(6, report.getLong("sub_ck"));
		assertEquals(77, report.getLong("adbrix_user_no"));
		String puid = DeviceIDManger.getInstance(context).getPuid(context);
		assertEquals(Mhows_AES_Util.encrypt(puid), report.getString("puid"));
		// This shows the encrypted form differs from the raw puid, so the raw value is not what is
		// sent.
		assertNotEquals(puid, report.getString("puid"));
	}

	@Test
	public void completeTrackingSessionWithoutMetaDataThrows() {
		// The package info is changed in place, so the package manager hands
		// completeTrackingSession the null metaData.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData = null;
		try {
			AdbrixRequestManager.getInstance().completeTrackingSession(context, new Answer());
			fail("sent without meta-data");
		} catch (RuntimeException expected) {
		}
	}
}
