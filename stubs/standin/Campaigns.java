package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the offer-wall ad server's campaign paths (com.igaworks.adpopcorn): the campaign
 * detail an open banner asks for, the participation, and the campaigns' images. The campaigns are
 * in data/campaigns.json, keyed by campaign key: the "Campaign" the detail answers, plus "Auth"
 * (the campaign's part of the participation key), "RedirectURL" (where a participation leads),
 * "Quota" (participations left) and "Ended". Participations and quotas are kept in memory.
 */
class Campaigns {

	/** Participation keys ("Auth.usn") that have taken part. */
	private static final Set<String> participated = new HashSet<String>();
	private static final Map<String, Long> quotas = new HashMap<String, Long>();

	/**
	 * GetCampaignDetailDataByEncodedQuery, form querystring=Base64(mc=...&usn=...&...&campaignkey=K):
	 * {IsTest, Result, ResultCode, ResultMsg, Campaign}, the Campaign's Auth made for the user.
	 * ResultCode 1 success, 1000 campaign ended, 2000 already taken part, 404 no such campaign,
	 * 401 unknown app key.
	 */
	static void detail(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(StandInServer.body(exchange));
		Map<String, Object> entry = campaign(query.get("campaignkey"));
		String auth = entry == null ? null : entry.get("Auth") + "." + query.get("usn");
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("IsTest", false);
		if (!Backend.knownAppKey(query.get("mc")))
			result(answer, 401, "unknown app key");
		else if (entry == null)
			result(answer, 404, "no such campaign");
		else if (Boolean.TRUE.equals(entry.get("Ended")))
			result(answer, 1000, "the campaign has ended");
		else if (taken(auth))
			result(answer, 2000, "already taken part");
		else {
			result(answer, 1, "success");
			@SuppressWarnings("unchecked")
			Map<String, Object> campaign = new LinkedHashMap<String, Object>((Map<String, Object>) entry.get("Campaign"));
			campaign.put("Auth", auth);
			answer.put("Campaign", campaign);
		}
		StandInServer.answer(exchange, 200, "application/json", Json.write(answer));
	}

	/**
	 * participateeventVer2?authKey=Auth.usn: {Result, ResultMsg, RedirectURL}. Refused when the key
	 * is unknown, has taken part already, or the campaign's quota is used up.
	 */
	static void participate(HttpExchange exchange) throws IOException {
		String authKey = query(exchange.getRequestURI().getRawQuery()).get("authKey");
		int dot = authKey == null ? -1 : authKey.indexOf('.');
		Map<String, Object> entry = null;
		for (Map.Entry<String, Object> campaign : campaigns().entrySet()) {
			@SuppressWarnings("unchecked")
			Map<String, Object> value = (Map<String, Object>) campaign.getValue();
			if (dot > 0 && authKey.substring(0, dot).equals(value.get("Auth")))
				entry = value;
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		String message = "";
		synchronized (participated) {
			String key = entry == null ? null : (String) entry.get("Auth");
			if (key != null && !quotas.containsKey(key))
				quotas.put(key, (Long) entry.get("Quota"));
			if (entry == null || Boolean.TRUE.equals(entry.get("Ended")))
				message = "This campaign is not open for participation.";
			else if (participated.contains(authKey))
				message = "You have already taken part in this campaign.";
			else if (quotas.get(key) <= 0)
				message = "All the rewards of this campaign have been given out.";
			else {
				participated.add(authKey);
				quotas.put(key, quotas.get(key) - 1);
			}
		}
		answer.put("Result", message.length() == 0);
		answer.put("ResultMsg", message.length() == 0 ? "success" : message);
		answer.put("RedirectURL", message.length() == 0 ? entry.get("RedirectURL") : "");
		StandInServer.answer(exchange, 200, "application/json", Json.write(answer));
	}

	/** /adpopcorn/img/NAME: the PNG data/img/NAME. */
	static void image(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/adpopcorn/img/".length());
		Path file = StandInServer.data("img").resolve(name).normalize();
		if (!file.startsWith(StandInServer.data("img")) || !Files.isRegularFile(file)) {
			StandInServer.answer(exchange, 404, "text/plain", "no such image");
			return;
		}
		byte[] png = Files.readAllBytes(file);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(png);
		}
		StandInServer.log("  -> 200 image/png " + png.length + " bytes");
	}

	private static boolean taken(String auth) {
		synchronized (participated) {
			return participated.contains(auth);
		}
	}

	static void result(Map<String, Object> answer, int code, String message) {
		answer.put("Result", code == 1);
		answer.put("ResultCode", code);
		answer.put("ResultMsg", message);
	}

	/** The campaigns of data/campaigns.json, by campaign key. */
	static Map<String, Object> campaigns() throws IOException {
		return Json.object(new String(Files.readAllBytes(StandInServer.data("campaigns.json")), StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> campaign(String key) throws IOException {
		return key == null ? null : (Map<String, Object>) campaigns().get(key);
	}

	/**
	 * The pairs of a URL query or form body; a form's "querystring" value, Base64 as the SDK sends
	 * it, is decoded and its pairs added.
	 */
	static Map<String, String> query(String text) {
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				pairs.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String encoded = pairs.remove("querystring");
		if (encoded != null) {
			try {
				pairs.putAll(query(new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8)));
			} catch (IllegalArgumentException e) {
				StandInServer.log("querystring is not Base64");
			}
		}
		return pairs;
	}
}
