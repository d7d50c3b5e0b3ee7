package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the backend ("application service") server of com.igaworks.liveops: users and
 * collections kept in memory, per app key (data/apps.txt lists the known ones). Every request is a
 * JSON object with "appKey"; every answer is {"errorCode": n, ...} with the codes of
 * LiveOpsNetConfiguration (0 success).
 *
 * Users (/v1/users/NAME): login {puid, userId} and loginWithPuid {puid} create the user when new and
 * answer a new "sessionId"; enablePushService {enable}, updateRegistration {registrationId} and save
 * {attrs} need the user's current "sessionId"; updateConversion {ck, sub_ck} needs none. Each answers
 * the "user".
 *
 * Collections (/v1/collections/NAME), each with "collection" (a name of letters, digits and _):
 * create, remove, count (answers "count"), createRow {row} (answers "rowId" and "row"), getRow {rowId},
 * save {rowId, row} (merges the fields, answers "row") and batch {rowIds} (deletes them, answers
 * "deleted").
 */
class Backend {

	static final int SUCCESS = 0, CANT_FIND_DOCUMENT = 1, COLLECTION_IS_ALREADY_EXIST = 2,
			INVALID_USER_COLLECTION_NAME = 3, INVALID_APP_KEY = 4, INVALID_MESSAGE = 5, INVALID_SESSION = 6;

	private static final Map<String, Map<String, Object>> users = new HashMap<String, Map<String, Object>>();
	private static final Map<String, String> sessions = new HashMap<String, String>();
	private static final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<String, Map<String, Map<String, Object>>>();
	private static long lastRowId = 0;

	/** Serves /v1/users/* and /v1/collections/*. */
	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, Object> msg = Json.object(StandInServer.body(exchange));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errorCode", null);
		int code;
		synchronized (Backend.class) {
			if (msg == null)
				code = INVALID_MESSAGE;
			else if (!knownAppKey(msg.get("appKey")))
				code = INVALID_APP_KEY;
			else if (path.startsWith("/v1/users/"))
				code = user(name, msg, answer);
			else
				code = collection(name, msg, answer);
		}
		answer.put("errorCode", code);
		StandInServer.answer(exchange, 200, "application/json", Json.write(answer));
	}

	/** Whether data/apps.txt lists the app key. */
	static boolean knownAppKey(Object appKey) throws IOException {
		for (String line : Files.readAllLines(StandInServer.data("apps.txt"))) {
			if (!line.startsWith("#") && line.trim().equals(appKey))
				return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static int user(String name, Map<String, Object> msg, Map<String, Object> answer) {
		if (!(msg.get("puid") instanceof String))
			return INVALID_MESSAGE;
		String key = msg.get("appKey") + " " + msg.get("puid");
		Map<String, Object> user = users.get(key);
		if (name.equals("login") || name.equals("loginWithPuid")) {
			if (name.equals("login") && !(msg.get("userId") instanceof String))
				return INVALID_MESSAGE;
			if (user == null) {
				user = new LinkedHashMap<String, Object>();
				user.put("puid", msg.get("puid"));
				user.put("attrs", new LinkedHashMap<String, Object>());
				users.put(key, user);
			}
			if (name.equals("login"))
				user.put("userId", msg.get("userId"));
			user.put("deviceType", msg.get("deviceType"));
			String session = UUID.randomUUID().toString();
			sessions.put(key, session);
			answer.put("sessionId", session);
		} else if (user == null) {
			return CANT_FIND_DOCUMENT;
		} else if (!name.equals("updateConversion") && !sessions.get(key).equals(msg.get("sessionId"))) {
			return INVALID_SESSION;
		} else if (name.equals("enablePushService") && msg.get("enable") instanceof Boolean) {
			user.put("pushEnabled", msg.get("enable"));
		} else if (name.equals("updateRegistration") && msg.get("registrationId") instanceof String) {
			user.put("registrationId", msg.get("registrationId"));
		} else if (name.equals("save") && msg.get("attrs") instanceof Map) {
			((Map<String, Object>) user.get("attrs")).putAll((Map<String, Object>) msg.get("attrs"));
		} else if (name.equals("updateConversion") && msg.get("ck") instanceof Long && msg.get("sub_ck") instanceof Long) {
			user.put("ck", msg.get("ck"));
			user.put("sub_ck", msg.get("sub_ck"));
		} else {
			return INVALID_MESSAGE;
		}
		answer.put("user", user);
		return SUCCESS;
	}

	@SuppressWarnings("unchecked")
	private static int collection(String name, Map<String, Object> msg, Map<String, Object> answer) {
		Object collection = msg.get("collection");
		if (!(collection instanceof String) || !((String) collection).matches("[A-Za-z][A-Za-z0-9_]{0,63}"))
			return INVALID_USER_COLLECTION_NAME;
		String key = msg.get("appKey") + " " + collection;
		Map<String, Map<String, Object>> rows = collections.get(key);
		if (name.equals("create")) {
			if (rows != null)
				return COLLECTION_IS_ALREADY_EXIST;
			collections.put(key, new LinkedHashMap<String, Map<String, Object>>());
			return SUCCESS;
		}
		if (rows == null)
			return CANT_FIND_DOCUMENT;
		Object rowId = msg.get("rowId");
		Object row = msg.get("row");
		if (name.equals("remove")) {
			collections.remove(key);
		} else if (name.equals("count")) {
			answer.put("count", rows.size());
		} else if (name.equals("createRow") && row instanceof Map) {
			String id = String.valueOf(++lastRowId);
			Map<String, Object> created = new LinkedHashMap<String, Object>((Map<String, Object>) row);
			created.put("rowId", id);
			rows.put(id, created);
			answer.put("rowId", id);
			answer.put("row", created);
		} else if (name.equals("getRow") && rowId instanceof String) {
			if (!rows.containsKey(rowId))
				return CANT_FIND_DOCUMENT;
			answer.put("row", rows.get(rowId));
		} else if (name.equals("save") && rowId instanceof String && row instanceof Map) {
			Map<String, Object> saved = rows.get(rowId);
			if (saved == null)
				return CANT_FIND_DOCUMENT;
			saved.putAll((Map<String, Object>) row);
			saved.put("rowId", rowId);
			answer.put("row", saved);
		} else if (name.equals("batch") && msg.get("rowIds") instanceof List) {
			List<Object> ids = new ArrayList<Object>((List<Object>) msg.get("rowIds"));
			for (Object id : ids) {
				if (!rows.containsKey(id))
					return CANT_FIND_DOCUMENT;
			}
			rows.keySet().removeAll(ids);
			answer.put("deleted", ids.size());
		} else {
			return INVALID_MESSAGE;
		}
		return SUCCESS;
	}
}
