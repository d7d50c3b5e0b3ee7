/*
 * Calls PushServiceRequestManager.upsertRegistration twice for the same app key, puid and tag. The
 * first call adds a registration and replies with replaced false; the second swaps in the new
 * registration id and replies with replaced true. The random puid keeps earlier runs from leaving
 * a registration behind.
 */
package com.igaworks.liveops.common;

import static org.junit.Assert.*;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.igaworks.SandboxRunner;
import com.igaworks.liveops.Answer;

@RunWith(SandboxRunner.class)
public class PushServiceRequestManagerTest {

	@Test
	public void upsertRegistrationAddsThenReplacesTheRegistration() throws Exception {
		String puid = "puid-" + UUID.randomUUID();
		Answer first = new Answer();
		PushServiceRequestManager.getPushRequestManager().upsertRegistration(RuntimeEnvironment.getApplication(),
				"appkey1001", puid, "news", "registration-1", first);
		JSONObject added = first.get();
		assertEquals(LiveOpsNetConfiguration.SUCCESS, added.getInt("errorCode"));
		assertFalse(added.getBoolean("replaced"));
		assertEquals("news", added.getJSONObject("registration").getString("tag"));

		// Same puid and tag as the first call, with only the registration id changed, so this call
		// meets the registration the first one added.
		Answer second = new Answer();
		PushServiceRequestManager.getPushRequestManager().upsertRegistration(RuntimeEnvironment.getApplication(),
				"appkey1001", puid, "news", "registration-2", second);
		JSONObject replaced = second.get();
		assertTrue(replaced.getBoolean("replaced"));
		assertEquals("registration-2", replaced.getJSONObject("registration").getString("registrationId"));
	}
}
