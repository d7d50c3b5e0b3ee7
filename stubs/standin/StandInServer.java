package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the outside servers the SDK calls (backend, push, tracking and ad servers): one plain
 * JDK program on 127.0.0.1, http on port 80 and https on port 443, reached through a hosts file that
 * maps the code's hosts here (see the script {@code run} beside this file). Each path is served by a
 * handler in this folder, registered in {@link #paths}; every request is logged to standard output.
 *
 * Usage: java standin.StandInServer keystore password
 */
public class StandInServer {

	/** The paths served, one line each: a path prefix (the longest one matching wins) and its handler. */
	static void paths(Map<String, HttpHandler> table) {
		table.put("/v1/users/", Backend::handle);
		table.put("/v1/collections/", Backend::handle);
		table.put("/v1/push/upsertRegistration", Push::upsertRegistration);
		table.put("/v1/Message/PushTrackingComplete", Push::trackingComplete);
		table.put("/richmedia/", new RichMediaHandler());
		table.put("/adpopcorn/2/api/media/MediaService.svc/GetCampaignDetailDataByEncodedQuery", Campaigns::detail);
		table.put("/AdPOPcorn/2/api/Media/MediaService.svc/participateeventVer2", Campaigns::participate);
		table.put("/adpopcorn/img/", Campaigns::image);
		table.put("/adlib/", Adlib::handle);
		table.put("/AdPOPcorn/2/api/Media/MediaService.svc/GetClientRewardInfo", Rewards::info);
		table.put("/AdPOPcorn/2/api/Media/MediaService.svc/CompleteClientReward", Rewards::complete);
		table.put("/adpopcorn/2/api/media/mediaservice.svc/GetCampaignDataByEncodedQueryVer2", new CampaignListHandler());
		table.put("/adpopcorn/2/Api/Media/MediaService.svc/GetInHousePromotingCampaignDataByEncodedQuery", Promotions::promotion);
		table.put("/AdPOPcorn/2/api/Media/MediaService.svc/GetEventPageDataByEncodedQuery", Promotions::eventPage);
		table.put("/promo/2/Api/Media/MediaService.svc/GetPromotingCampaignRankingInfo", Promotions::ranking);
		table.put("/AdPOPcorn/2/api/Media/MediaService.svc/GetCouponBoxPageByEncodedQuery", Promotions::couponBox);
	}

	public static void main(String[] args) throws Exception {
		Map<String, HttpHandler> table = new LinkedHashMap<String, HttpHandler>();
		paths(table);

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[0])) {
			keyStore.load(in, args[1].toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, args[1].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", logged(exchange -> answer(exchange, 404, "text/plain", "no such path")));
			for (Map.Entry<String, HttpHandler> path : table.entrySet()) {
				server.createContext(path.getKey(), logged(path.getValue()));
			}
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		log("listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https), paths " + table.keySet());
	}

	/** Reads the request body (kept for the handler, see {@link #body}), logs the request and runs the handler. */
	static HttpHandler logged(HttpHandler handler) {
		return exchange -> {
			byte[] body;
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			exchange.setAttribute("body", body);
			String https = exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
			log(exchange.getRequestMethod() + " " + https + "://" + exchange.getRequestHeaders().getFirst("Host")
					+ exchange.getRequestURI() + (body.length > 0 ? " " + new String(body, StandardCharsets.UTF_8) : ""));
			try {
				handler.handle(exchange);
			} catch (RuntimeException | IOException e) {
				log("handler failed: " + e);
				answer(exchange, 500, "text/plain", String.valueOf(e));
			}
		};
	}

	/** The request body as UTF-8 text. */
	public static String body(HttpExchange exchange) {
		return new String((byte[]) exchange.getAttribute("body"), StandardCharsets.UTF_8);
	}

	/** Sends an answer with the given status, content type and UTF-8 text, and logs it. */
	public static void answer(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		log("  -> " + status + " " + text);
	}

	/** A file under stubs/standin/data (the folder is given by the system property standin.data). */
	public static Path data(String name) {
		return Paths.get(System.getProperty("standin.data", "stubs/standin/data"), name);
	}

	static synchronized void log(String line) {
		System.out.println("[standin] " + line);
		System.out.flush();
	}
}
