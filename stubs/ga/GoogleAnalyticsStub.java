/*
 * Stand-in for the Google Analytics service (its ClientLogin sign-in and its data feed), for running and
 * testing WebMill on a machine that can't reach Google. Not Google's code: a small server of our own that
 * answers what GoogleAnalyticsManagerImpl asks through the com.google.gdata client.
 *
 *   java stubs/ga/GoogleAnalyticsStub.java PORT ACCOUNT PASSWORD DAILY_FIGURES.csv
 *
 * POST /accounts/ClientLogin (Email, Passwd): a token for the configured account, 403 for any other.
 * GET /analytics/feeds/data?metrics=..&start-date=..&end-date=.. with that token: an Atom data feed whose
 * aggregates sum each requested metric over the days of the range, read from the CSV file: a header
 * "date,ga:metric[:type],..." (type integer unless given) and a line per day "yyyy-MM-dd,value,...".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GoogleAnalyticsStub {

	private final String account;
	private final String password;
	private final List<String> lines;
	private final String token = UUID.randomUUID().toString();

	GoogleAnalyticsStub(String account, String password, List<String> lines) {
		this.account = account;
		this.password = password;
		this.lines = lines;
	}

	public static void main(String[] args) throws IOException {
		GoogleAnalyticsStub stub = new GoogleAnalyticsStub(args[1], args[2], Files.readAllLines(Paths.get(args[3])));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/accounts/ClientLogin", stub::signIn);
		server.createContext("/analytics/feeds/data", stub::dataFeed);
		server.start();
		System.out.println("Google Analytics stand-in on localhost:" + args[0]);
	}

	private void signIn(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (account.equals(form.get("Email")) && password.equals(form.get("Passwd"))) {
			send(exchange, 200, "text/plain", "SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n");
		} else {
			send(exchange, 403, "text/plain", "Error=BadAuthentication\n");
		}
	}

	private void dataFeed(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !authorization.endsWith("auth=" + token)) {
			send(exchange, 401, "text/plain", "Token invalid");
			return;
		}
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String start = query.get("start-date");
		String end = query.get("end-date");
		String[] header = lines.get(0).split(",");
		StringBuilder metrics = new StringBuilder();
		for (String metric : query.get("metrics").split(",")) {
			int column = -1;
			String type = "integer";
			for (int i = 1; i < header.length; i++) {
				String[] nameAndType = header[i].split(":");
				if ((nameAndType[0] + ":" + nameAndType[1]).equals(metric)) {
					column = i;
					type = nameAndType.length > 2 ? nameAndType[2] : type;
				}
			}
			if (column < 0) {
				send(exchange, 400, "text/plain", "Invalid metric: " + metric);
				return;
			}
			long sum = 0;
			for (String line : lines.subList(1, lines.size())) {
				String[] values = line.split(",");
				if (values[0].compareTo(start) >= 0 && values[0].compareTo(end) <= 0) {
					sum += Long.parseLong(values[column].trim());
				}
			}
			metrics.append("<dxp:metric confidenceInterval='0.0' name='").append(metric).append("' type='").append(type)
					.append("' value='").append(sum).append("'/>");
		}
		String id = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/analytics/feeds/data?"
				+ exchange.getRequestURI().getRawQuery().replace("&", "&amp;");
		send(exchange, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>"
				+ "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:dxp='http://schemas.google.com/analytics/2009'"
				+ " xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/'>"
				+ "<id>" + id + "</id><updated>" + end + "T00:00:00.000Z</updated>"
				+ "<title type='text'>Data for " + query.get("ids") + "</title>"
				+ "<openSearch:totalResults>0</openSearch:totalResults><openSearch:startIndex>1</openSearch:startIndex>"
				+ "<openSearch:itemsPerPage>0</openSearch:itemsPerPage>"
				+ "<dxp:startDate>" + start + "</dxp:startDate><dxp:endDate>" + end + "</dxp:endDate>"
				+ "<dxp:aggregates>" + metrics + "</dxp:aggregates></feed>");
	}

	private static Map<String, String> parse(String encoded) throws IOException {
		Map<String, String> result = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			String[] keyValue = pair.split("=", 2);
			result.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		return result;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
