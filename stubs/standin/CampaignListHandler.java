package standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the offer wall's campaign-list server (POST .../GetCampaignDataByEncodedQueryVer2).
 * The form field {@code querystring} is the Base64 of the SDK's query; its {@code mc} (the app key)
 * must be a media of data/campaign-list.txt, else the answer is an error page (not JSON). The page
 * {@code page_idx} asked for gets its slice of the data file's campaigns, in the shape
 * CampaignListParser reads; a page beyond the last one gets an empty {@code Campaigns} array.
 */
class CampaignListHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = pairs(StandInServer.body(exchange), true);
		String encoded = form.get("querystring");
		Map<String, String> query = pairs(encoded == null ? "" :
				new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8), false);
		StandInServer.log("  campaign list query " + query);

		List<String> media = new ArrayList<String>();
		List<String> campaigns = new ArrayList<String>();
		int pageSize = 10;
		for (String line : Files.readAllLines(StandInServer.data("campaign-list.txt"), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.startsWith("{")) {
				campaigns.add(line);
			} else if (line.startsWith("media ")) {
				media.add(line.substring(6).trim());
			} else if (line.startsWith("page-size ")) {
				pageSize = Integer.parseInt(line.substring(10).trim());
			}
		}
		if (!media.contains(query.get("mc"))) {
			StandInServer.answer(exchange, 500, "text/html", "<html><body>unknown media key " + query.get("mc") + "</body></html>");
			return;
		}

		int page;
		try {
			page = Integer.parseInt(query.get("page_idx"));
		} catch (NumberFormatException e) {
			page = 1;
		}
		int totalPages = (campaigns.size() + pageSize - 1) / pageSize;
		int from = Math.max(0, (page - 1) * pageSize);
		List<String> shown = page < 1 || from >= campaigns.size() ? new ArrayList<String>()
				: campaigns.subList(from, Math.min(campaigns.size(), from + pageSize));
		StandInServer.answer(exchange, 200, "application/json", "{\"IsTest\":false,\"Result\":true,\"ResultCode\":1,"
				+ "\"IsCouponEnable\":false,\"HasNewPromotingOffer\":false,\"TotalPageIdx\":" + totalPages
				+ ",\"Campaigns\":[" + String.join(",", shown) + "]}");
	}

	/** Splits {@code a=1&b=2}; form values are URL-decoded, the SDK's query values are taken as sent. */
	static Map<String, String> pairs(String text, boolean urlEncoded) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				map.put(pair.substring(0, eq), urlEncoded ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
			}
		}
		return map;
	}
}
