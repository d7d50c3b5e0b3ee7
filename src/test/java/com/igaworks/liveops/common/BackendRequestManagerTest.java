/*
 * Checks BackendRequestManager's user calls against the server: login, saving an attribute, the
 * push and registration switches and the conversion update, each reply read through Answer. Each
 * test instance uses a fresh random puid, so the server knows that user only after the test logs
 * it in. Login comes first because the later calls run under the session it opened. The last test
 * removes the app key from the manifest meta-data to show that the calls throw before anything is
 * sent.
 */
package com.igaworks.liveops.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.UUID;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.igaworks.SandboxRunner;
import com.igaworks.liveops.Answer;
import com.igaworks.liveops.core.LiveOpsUser;

/** The user calls, against the stand-in backend server. */
@RunWith(SandboxRunner.class)
public class BackendRequestManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final BackendRequestManager backend = BackendRequestManager.getBackendRequestManager();
	private final String puid = "puid-" + UUID.randomUUID();

	@Test
	public void loginGivesTheSessionThatSaveUserSends() throws Exception {
		Answer login = new Answer();
		backend.login(context, puid, "user-1", login);
		JSONObject loggedIn = login.get();
		assertEquals(LiveOpsNetConfiguration.SUCCESS, loggedIn.getInt("errorCode"));
		assertEquals("user-1", loggedIn.getJSONObject("user").getString("userId"));
		// Login keeps the session id the server returned in LiveOpsUser, and the saveUser call
		// below runs under it.
		assertEquals(loggedIn.getString("sessionId"), LiveOpsUser.getSessionId());

		Answer save = new Answer();
		backend.saveUser(context, puid, "level", 7, save);
		JSONObject saved = save.get();
		assertEquals(LiveOpsNetConfiguration.SUCCESS, saved.getInt("errorCode"));
		assertEquals(7, saved.getJSONObject("user").getJSONObject("attrs").getInt("level"));
	}

	@Test
	public void pushAndConversionCallsUpdateTheLoggedInUser() throws Exception {
		Answer login = new Answer();
		backend.loginWithPuid(context, puid, login);
		assertEquals(LiveOpsNetConfiguration.SUCCESS, login.get().getInt("errorCode"));

		Answer enable = new Answer();
		backend.enableUserPushService(context, puid, true, enable);
		assertTrue(enable.get().getJSONObject("user").getBoolean("pushEnabled"));
		Answer registration = new Answer();
		backend.updateRegistration(context, puid, "registration-1", registration);
		assertEquals("registration-1", registration.get().getJSONObject("user").getString("registrationId"));
		Answer conversion = new Answer();
		// updateConversion takes the app key as an argument instead of reading it from the
		// manifest; 11 and 12 come back as the user's ck and sub_ck.
		backend.updateConversion(context, "appkey1001", puid, 11, 12, conversion);
		JSONObject user = conversion.get().getJSONObject("user");
		assertEquals(11, user.getLong("ck"));
		assertEquals(12, user.getLong("sub_ck"));
	}

	@Test
	public void serverErrorCodesReachTheCallback() throws Exception {
		Answer unknownUser = new Answer();
		// No login has happened for this puid yet, so the server has no such user.
		backend.saveUser(context, puid, "level", 1, unknownUser);
		assertEquals("CANT_FIND_DOCUMENT", LiveOpsNetConfiguration.getServerErrorMsg(unknownUser.get().getInt("errorCode")));

		Answer login = new Answer();
		backend.loginWithPuid(context, puid, login);
		login.get();
		Answer otherLogin = new Answer();
		// The later login under another puid changes the session LiveOpsUser holds, so the next
		// call for the first puid carries a session that is not its own and gets INVALID_SESSION.
		backend.loginWithPuid(context, puid + "-other", otherLogin);
		otherLogin.get();
		Answer otherSession = new Answer();
		backend.enableUserPushService(context, puid, false, otherSession);
		assertEquals("INVALID_SESSION", LiveOpsNetConfiguration.getServerErrorMsg(otherSession.get().getInt("errorCode")));

		Answer wrongKey = new Answer();
		// An app key the server does not know gives INVALID_APP_KEY.
		backend.updateConversion(context, "no-such-app", puid, 1, 2, wrongKey);
		assertEquals("INVALID_APP_KEY", LiveOpsNetConfiguration.getServerErrorMsg(wrongKey.get().getInt("errorCode")));
	}

	@Test
	public void userCallsWithoutAnAppKeyInTheManifestThrow() {
		// Removing only the app key leaves the rest of the meta-data in place; the second case
		// clears the whole Bundle, so both the missing-key path and the null meta-data path must
		// throw.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.remove("igaworks_app_key");
		try {
			backend.login(context, puid, "user-1", new Answer());
			fail("login sent without an app key");
		} catch (RuntimeException expected) {
		}
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData = null;
		try {
			backend.saveUser(context, puid, "level", 1, new Answer());
			fail("saveUser sent without meta-data");
		} catch (RuntimeException expected) {
		}
	}
}
