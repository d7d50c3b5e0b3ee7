package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the push-service server's registration path and the tracking server's push tracking
 * complete path (com.igaworks.liveops): each keeps what it was sent, in memory, and answers
 * {"errorCode": n, ...} with the codes of LiveOpsNetConfiguration, as the backend does.
 */
class Push {

	private static final Map<String, Map<String, Object>> registrations = new HashMap<String, Map<String, Object>>();
	private static final List<Object> trackingCompleted = new ArrayList<Object>();

	/** /v1/push/upsertRegistration {appKey, tag, puid, registrationId}: adds or replaces the puid's registration. */
	static void upsertRegistration(HttpExchange exchange) throws IOException {
		Map<String, Object> msg = Json.object(StandInServer.body(exchange));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		int code = Backend.SUCCESS;
		if (msg == null || !(msg.get("puid") instanceof String) || !(msg.get("registrationId") instanceof String)) {
			code = Backend.INVALID_MESSAGE;
		} else if (!Backend.knownAppKey(msg.get("appKey"))) {
			code = Backend.INVALID_APP_KEY;
		} else {
			synchronized (registrations) {
				Map<String, Object> registration = new LinkedHashMap<String, Object>(msg);
				registration.remove("appKey");
				boolean replaced = registrations.put(msg.get("appKey") + " " + msg.get("puid"), registration) != null;
				answer.put("registration", registration);
				answer.put("replaced", replaced);
			}
		}
		answer.put("errorCode", code);
		StandInServer.answer(exchange, 200, "application/json", Json.write(answer));
	}

	/** /v1/Message/PushTrackingComplete {ak, json: the report as JSON text, isEncode: false}: keeps the report. */
	static void trackingComplete(HttpExchange exchange) throws IOException {
		Map<String, Object> msg = Json.object(StandInServer.body(exchange));
		Map<String, Object> report = msg == null || !(msg.get("json") instanceof String) ? null : Json.object((String) msg.get("json"));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		int code = Backend.SUCCESS;
		if (report == null || !Boolean.FALSE.equals(msg.get("isEncode"))) {
			code = Backend.INVALID_MESSAGE;
		} else if (!Backend.knownAppKey(msg.get("ak")) || !msg.get("ak").equals(report.get("ak"))) {
			code = Backend.INVALID_APP_KEY;
		} else {
			synchronized (trackingCompleted) {
				trackingCompleted.add(report);
				answer.put("report", report);
				answer.put("reports", trackingCompleted.size());
			}
		}
		answer.put("errorCode", code);
		StandInServer.answer(exchange, 200, "application/json", Json.write(answer));
	}
}
