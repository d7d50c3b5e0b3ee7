package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the popup-ad server (com.rentanix.adlib): the popup and interstitial pages of the ads
 * in data/adlib-ads.txt, and the click ping a popup's go2 sends, kept in memory and listed back.
 */
class Adlib {

	private static final List<String> clicks = new ArrayList<String>();

	/** /adlib/*: the paths below. */
	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/adlib/pop") || path.equals("/adlib/inter"))
			page(exchange);
		else if (path.equals("/adlib/click"))
			click(exchange);
		else if (path.equals("/adlib/clicks"))
			clicks(exchange);
		else
			StandInServer.answer(exchange, 404, "text/plain", "no such path");
	}

	/** /adlib/pop?ad=id and /adlib/inter?ad=id: the ad's popup or interstitial page, calling the gotoAds bridge. */
	static void page(HttpExchange exchange) throws IOException {
		String[] ad = ad(exchange);
		if (ad == null) {
			StandInServer.answer(exchange, 404, "text/plain", "no such ad");
			return;
		}
		boolean popup = exchange.getRequestURI().getPath().equals("/adlib/pop");
		String click = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/adlib/click?ad=" + ad[0];
		String link = popup
				? "<a href=\"#\" onclick=\"gotoAds.go2('" + click + "', '" + ad[2] + "', 'www'); return false;\">" + ad[1] + "</a>"
				: "<a href=\"" + ad[2] + "\">" + ad[1] + "</a>";
		String script = popup
				? "function setWidthAndHeight(w, h) { document.body.style.width = w + 'px'; document.body.style.height = h + 'px'; }"
				: "function shown() { document.body.className = 'shown'; }";
		StandInServer.answer(exchange, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + ad[1]
				+ "</title><script>" + script + "</script></head><body style=\"margin:0;background:" + ad[3] + "\""
				+ (popup ? " onload=\"gotoAds.onReady(); gotoAds.loadingEnd();\"" : "") + ">" + link
				+ " <a href=\"#\" onclick=\"gotoAds.close(); return false;\">close</a></body></html>");
	}

	/** /adlib/click?ad=id&...: keeps the ping of a known ad. */
	static void click(HttpExchange exchange) throws IOException {
		if (ad(exchange) == null) {
			StandInServer.answer(exchange, 404, "text/plain", "no such ad");
			return;
		}
		synchronized (clicks) {
			clicks.add(exchange.getRequestURI().getRawQuery());
			StandInServer.answer(exchange, 200, "text/plain", "click " + clicks.size());
		}
	}

	/** /adlib/clicks: the pings kept so far, one query a line. */
	static void clicks(HttpExchange exchange) throws IOException {
		synchronized (clicks) {
			StandInServer.answer(exchange, 200, "text/plain", String.join("\n", clicks));
		}
	}

	/** The data line (id, title, landing url, colour) of the request's "ad" parameter, or null. */
	private static String[] ad(HttpExchange exchange) throws IOException {
		String id = Campaigns.query(exchange.getRequestURI().getRawQuery()).get("ad");
		for (String line : Files.readAllLines(StandInServer.data("adlib-ads.txt"), StandardCharsets.UTF_8)) {
			String[] ad = line.split("\\|");
			if (!line.startsWith("#") && ad.length == 4 && ad[0].equals(id))
				return ad;
		}
		return null;
	}
}
