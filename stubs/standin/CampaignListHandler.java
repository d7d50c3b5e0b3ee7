package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the offer wall's campaign-list server (POST .../GetCampaignDataByEncodedQueryVer2,
 * form querystring=Base64(mc=...&usn=...&...&page_idx=N&participated_ckey=K)). It lists the open
 * campaigns of data/campaigns.json (those not "Ended"), PAGE_SIZE a page, in the shape
 * CampaignListParser reads, each with the Auth the detail path makes for the user; a page beyond
 * the last one gets an empty Campaigns array. An app key it does not know gets an error page, not
 * JSON.
 */
class CampaignListHandler implements HttpHandler {

	static final int PAGE_SIZE = 10;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = Campaigns.query(StandInServer.body(exchange));
		if (!Backend.knownAppKey(query.get("mc"))) {
			StandInServer.answer(exchange, 500, "text/html", "<html><body>unknown media " + query.get("mc") + "</body></html>");
			return;
		}
		List<Object> open = new ArrayList<Object>();
		for (Object value : Campaigns.campaigns().values()) {
			@SuppressWarnings("unchecked")
			Map<String, Object> entry = (Map<String, Object>) value;
			if (Boolean.TRUE.equals(entry.get("Ended")))
				continue;
			@SuppressWarnings("unchecked")
			Map<String, Object> campaign = new LinkedHashMap<String, Object>((Map<String, Object>) entry.get("Campaign"));
			campaign.put("Auth", entry.get("Auth") + "." + query.get("usn"));
			open.add(campaign);
		}

		int page;
		try {
			page = Integer.parseInt(query.get("page_idx"));
		} catch (NumberFormatException e) {
			page = 1;
		}
		StandInServer.log("  page_idx=" + page);
		int from = (page - 1) * PAGE_SIZE;
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("IsTest", false);
		answer.put("Result", true);
		answer.put("IsCouponEnable", false);
		answer.put("HasNewPromotingOffer", false);
		answer.put("TotalPageIdx", (open.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		answer.put("Campaigns", page < 1 || from >= open.size() ? new ArrayList<Object>()
				: open.subList(from, Math.min(open.size(), from + PAGE_SIZE)));
		StandInServer.answer(exchange, 200, "application/json", Json.write(answer));
	}
}
