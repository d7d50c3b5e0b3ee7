package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the offer-wall ad server's promotion paths (com.igaworks.adpopcorn): the in-house
 * promotion campaign (request type 23), its event page (type 22), the promotion's ranking and the
 * coupon box page. The promotions are in data/promotions.json, keyed by app key: the "Campaign" the
 * promotion answers (the keys ResponseParser reads), plus "Auth" (the promotion's part of the
 * ranking key), "EventPageURL", "Ranking" (friends invited, by user number) and "Coupons" (by user
 * number).
 */
class Promotions {

	/**
	 * GetInHousePromotingCampaignDataByEncodedQuery, form querystring=Base64(mc=...&usn=...&...):
	 * {IsTest, Result, ResultCode, ResultMsg, Campaign}, the Campaign's Auth made for the user.
	 * ResultCode 1 success, 404 no promotion for the app, 401 unknown app key.
	 */
	static void promotion(HttpExchange exchange) throws IOException {
		Map<String, String> query = Campaigns.query(StandInServer.body(exchange));
		Map<String, Object> entry = promotion(query.get("mc"));
		Map<String, Object> answer = answer(query, entry);
		if (answer.get("Result").equals(true)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> campaign = new LinkedHashMap<String, Object>((Map<String, Object>) entry.get("Campaign"));
			campaign.put("Auth", entry.get("Auth") + "." + query.get("usn"));
			campaign.put("JoinCount", ((Map<?, ?>) entry.get("Ranking")).size());
			answer.put("Campaign", campaign);
		}
		StandInServer.answer(exchange, 200, "application/json", Json.write(answer));
	}

	/**
	 * GetEventPageDataByEncodedQuery, form querystring=Base64(...&campaignkey=K): {IsTest, Result,
	 * ResultCode, ResultMsg, EventPageURL} of the app's promotion K (404 for another key).
	 */
	static void eventPage(HttpExchange exchange) throws IOException {
		Map<String, String> query = Campaigns.query(StandInServer.body(exchange));
		Map<String, Object> entry = promotion(query.get("mc"));
		if (entry != null && !((Map<?, ?>) entry.get("Campaign")).get("Key").equals(query.get("campaignkey")))
			entry = null;
		Map<String, Object> answer = answer(query, entry);
		if (answer.get("Result").equals(true))
			answer.put("EventPageURL", entry.get("EventPageURL"));
		StandInServer.answer(exchange, 200, "application/json", Json.write(answer));
	}

	/**
	 * GetPromotingCampaignRankingInfo?authkey=Auth.usn, on the promotion server's hosts (*.ads.example):
	 * {Result, ResultMsg}, the message giving the user's rank among those who invited friends.
	 */
	static void ranking(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null || !host.endsWith(".ads.example")) {
			StandInServer.answer(exchange, 404, "text/plain", "no ranking on " + host);
			return;
		}
		String authKey = Campaigns.query(exchange.getRequestURI().getRawQuery()).get("authkey");
		int dot = authKey == null ? -1 : authKey.indexOf('.');
		Map<?, ?> ranking = null;
		for (Object value : promotions().values()) {
			Map<?, ?> entry = (Map<?, ?>) value;
			if (dot > 0 && authKey.substring(0, dot).equals(entry.get("Auth")))
				ranking = (Map<?, ?>) entry.get("Ranking");
		}
		Object invited = ranking == null ? null : ranking.get(authKey.substring(dot + 1));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("Result", invited != null);
		if (invited == null)
			answer.put("ResultMsg", "not ranked");
		else {
			int rank = 1;
			for (Object other : ranking.values())
				rank += (Long) other > (Long) invited ? 1 : 0;
			answer.put("ResultMsg", "You are ranked " + rank + " of " + ranking.size() + " with " + invited + " friends invited.");
		}
		StandInServer.answer(exchange, 200, "application/json", Json.write(answer));
	}

	/**
	 * GetCouponBoxPageByEncodedQuery?querystring=Base64(mc=...&usn=...&...): the coupon box page
	 * listing the user's coupons of the app's promotion, with a close link calling inApp.closePopup().
	 */
	static void couponBox(HttpExchange exchange) throws IOException {
		Map<String, String> query = Campaigns.query(exchange.getRequestURI().getRawQuery());
		Map<String, Object> entry = Backend.knownAppKey(query.get("mc")) ? promotion(query.get("mc")) : null;
		List<?> coupons = entry == null ? null : (List<?>) ((Map<?, ?>) entry.get("Coupons")).get(query.get("usn"));
		StringBuilder page = new StringBuilder("<html><body><h1>Coupon box</h1><ul>");
		for (Object coupon : coupons == null ? new ArrayList<Object>() : coupons) {
			Map<?, ?> c = (Map<?, ?>) coupon;
			page.append("<li>").append(c.get("Title")).append(": <b>").append(c.get("Code")).append("</b></li>");
		}
		if (coupons == null || coupons.isEmpty())
			page.append("<li>No coupons yet.</li>");
		page.append("</ul><a href=\"javascript:inApp.closePopup()\">Close</a></body></html>");
		StandInServer.answer(exchange, 200, "text/html", page.toString());
	}

	/** The answer's result part for the app's promotion entry (null: none). */
	private static Map<String, Object> answer(Map<String, String> query, Map<String, Object> entry) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("IsTest", false);
		if (!Backend.knownAppKey(query.get("mc")))
			Campaigns.result(answer, 401, "unknown app key");
		else if (entry == null)
			Campaigns.result(answer, 404, "no promotion");
		else
			Campaigns.result(answer, 1, "success");
		return answer;
	}

	private static Map<String, Object> promotions() throws IOException {
		return Json.object(new String(Files.readAllBytes(StandInServer.data("promotions.json")), StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> promotion(String appKey) throws IOException {
		return appKey == null ? null : (Map<String, Object>) promotions().get(appKey);
	}
}
