/*
 * Drives BackendRequestManager's collection calls end to end and reads each reply through an
 * Answer, whose get() gives the callback's JSON object. Each test instance names its collection
 * with System.nanoTime(), so each test starts from a collection no other test has made. msg builds
 * every request body from that name. The first test needs its calls in order: create, insert,
 * count, read, update, delete, then drop, because each step reads the state the one before left.
 * The second test checks the error codes that bad requests bring back.
 */
package com.igaworks.liveops.common;

import static org.junit.Assert.*;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.igaworks.SandboxRunner;
import com.igaworks.liveops.Answer;

/** The collection calls of BackendRequestManager, against the stand-in backend server. */
@RunWith(SandboxRunner.class)
public class BackendCollectionTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final BackendRequestManager backend = BackendRequestManager.getBackendRequestManager();
	private final String collection = "scores_" + System.nanoTime();

	/**
	 * Appends fields right after the collection member, so fields must be empty or begin with a
	 * comma; e.g. msg(",\"rowId\":\"r1\"") gives
	 * {"appKey":"appkey1001","collection":"scores_…","rowId":"r1"}.
	 */
	private String msg(String fields) {
		return "{\"appKey\":\"appkey1001\",\"collection\":\"" + collection + "\"" + fields + "}";
	}

	private static int code(JSONObject answer) throws Exception {
		return answer.getInt("errorCode");
	}

	@Test
	public void rowIsCreatedCountedReadUpdatedAndDeleted() throws Exception {
		Answer create = new Answer();
		backend.createCollection(context, msg(""), create);
		assertEquals(LiveOpsNetConfiguration.SUCCESS, code(create.get()));
		Answer row = new Answer();
		backend.createRowCollection(context, msg(",\"row\":{\"name\":\"kim\",\"score\":10}"), row);
		// The row id the server assigned is taken from the insert reply and used for every later
		// call on that row.
		String rowId = row.get().getString("rowId");
		Answer count = new Answer();
		backend.countCollection(context, msg(""), count);
		assertEquals(1, count.get().getInt("count"));
		Answer read = new Answer();
		backend.getCollectionRow(context, msg(",\"rowId\":\"" + rowId + "\""), read);
		assertEquals("kim", read.get().getJSONObject("row").getString("name"));

		Answer update = new Answer();
		// The update sends only score, and the reread below checks that name is still there, so
		// the update merges fields into the row rather than replacing it.
		backend.updateCollectionRow(context, msg(",\"rowId\":\"" + rowId + "\",\"row\":{\"score\":20}"), update);
		assertEquals(LiveOpsNetConfiguration.SUCCESS, code(update.get()));
		Answer reread = new Answer();
		backend.getCollectionRow(context, msg(",\"rowId\":\"" + rowId + "\""), reread);
		JSONObject updated = reread.get().getJSONObject("row");
		assertEquals(20, updated.getInt("score"));
		assertEquals("kim", updated.getString("name"));

		Answer delete = new Answer();
		// Delete takes a list of ids and replies with how many rows it removed.
		backend.delCollectionRow(context, msg(",\"rowIds\":[\"" + rowId + "\"]"), delete);
		assertEquals(1, delete.get().getInt("deleted"));
		Answer recount = new Answer();
		backend.countCollection(context, msg(""), recount);
		assertEquals(0, recount.get().getInt("count"));
		Answer remove = new Answer();
		backend.removeCollection(context, msg(""), remove);
		assertEquals(LiveOpsNetConfiguration.SUCCESS, code(remove.get()));
		Answer removed = new Answer();
		backend.countCollection(context, msg(""), removed);
		// Once the collection is dropped, counting it gives CANT_FIND_DOCUMENT rather than a zero
		// count.
		assertEquals(LiveOpsNetConfiguration.CANT_FIND_DOCUMENT, code(removed.get()));
	}

	@Test
	public void wrongCollectionRequestsGetTheServerErrorCodes() throws Exception {
		Answer create = new Answer();
		backend.createCollection(context, msg(""), create);
		// Waits only so the first create has finished, so the second create meets a collection
		// that already exists.
		create.get();
		Answer again = new Answer();
		backend.createCollection(context, msg(""), again);
		assertEquals(LiveOpsNetConfiguration.COLLECTION_IS_ALREADY_EXIST, code(again.get()));
		Answer badName = new Answer();
		// Sent as a literal body with a name the server rejects, so msg and the test's own
		// collection are not used.
		backend.createCollection(context, "{\"appKey\":\"appkey1001\",\"collection\":\"1 bad\"}", badName);
		assertEquals(LiveOpsNetConfiguration.INVALID_USER_COLLECTION_NAME, code(badName.get()));
		Answer noRow = new Answer();
		backend.getCollectionRow(context, msg(",\"rowId\":\"no-such-row\""), noRow);
		assertEquals(LiveOpsNetConfiguration.CANT_FIND_DOCUMENT, code(noRow.get()));
		Answer notJson = new Answer();
		// A body that is not JSON at all gets INVALID_MESSAGE.
		backend.countCollection(context, "count them", notJson);
		assertEquals(LiveOpsNetConfiguration.INVALID_MESSAGE, code(notJson.get()));
	}
}
