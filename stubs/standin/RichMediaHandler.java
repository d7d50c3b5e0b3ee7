package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the rich-media ad server's pages (com.fsn.cauly.richmedia): GET /richmedia/NAME.html
 * answers the page data/richmedia/NAME.html, 404 when there is none, 405 for other methods.
 */
public class RichMediaHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestMethod().equals("GET")) {
			StandInServer.answer(exchange, 405, "text/plain", "GET only");
			return;
		}
		String name = exchange.getRequestURI().getPath().substring("/richmedia/".length());
		Path page = StandInServer.data("richmedia/" + name);
		if (!name.matches("[a-z0-9_-]+\\.html") || !Files.isRegularFile(page)) {
			StandInServer.answer(exchange, 404, "text/plain", "no page " + name);
			return;
		}
		StandInServer.answer(exchange, 200, "text/html", new String(Files.readAllBytes(page), StandardCharsets.UTF_8));
	}
}
