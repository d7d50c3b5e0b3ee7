/*
 * Shows that LiveOpsLogger writes to the Android log only when the manifest meta-data sets
 * liveops_logger_mode to test, and that an app with no meta-data at all logs nothing instead of
 * failing.
 */
package com.igaworks.liveops.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.igaworks.SandboxRunner;

@RunWith(SandboxRunner.class)
public class LiveOpsLoggerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void logsOnlyInTestModeAndAnAppWithoutMetaDataLogsNothing() {
		Bundle metaData = new Bundle();
		metaData.putString("liveops_logger_mode", "test");
		// The meta-data is set on the package info the package manager shadow hands out, in place
		// of a manifest.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData = metaData;
		LiveOpsLogger.logging(context, "LiveOpsLoggerTest", "shown", LiveOpsLogger.LOG_I);
		assertEquals(1, ShadowLog.getLogsForTag("LiveOpsLoggerTest").size());

		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData = null;
		LiveOpsLogger.logging(context, "LiveOpsLoggerTest", "hidden", LiveOpsLogger.LOG_I);
		// ShadowLog keeps every line logged under the tag, so the count stays at one only if the
		// second call logged nothing.
		assertEquals(1, ShadowLog.getLogsForTag("LiveOpsLoggerTest").size());
	}
}
