/*
 * Stand-in for the carrier's balance service behind WidgetConstant.balanceRestURL, for tests and
 * the start only. It serves GetSummary on 127.0.0.1 at a free port, answering from the accounts in
 * accounts.json beside it.
 */
package carrier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads accounts.json once in the constructor and binds port 0, but serves only after start()
 * runs; url() reports the port the system chose. A request that is not a POST, lacks activity
 * GetSummary or isn't valid JSON gets status 400 with {}; summary copies the six figures only when
 * the number's appKey matches.
 */
public class BalanceService {

	private static final String PATH = "/RetrieveBalanceDetailsMobileApp_PS";
	private static final String[] FIGURES = { "summaryFreeMinutes", "summaryUsedFreeMinutes",
			"summarySMSMMS", "summaryUsedSMSMMS", "summaryData", "summaryUsedData" };

	private final HttpServer server;
	private final JSONObject accounts;

	private BalanceService() throws IOException, JSONException {
		try (InputStream in = BalanceService.class.getResourceAsStream("accounts.json")) {
			accounts = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(PATH, this::handle);
	}

	/** Starts the service on a free port. */
	public static BalanceService start() throws IOException, JSONException {
		BalanceService service = new BalanceService();
		service.server.start();
		return service;
	}

	/** The GetSummary endpoint, for WidgetConstant.balanceRestURL. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			if (!"POST".equals(exchange.getRequestMethod()) || !"GetSummary".equals(request.optString("activity"))) {
				status = 400;
				body = "{}";
			} else {
				body = summary(request.optString("MSISDN"), request.optString("appKey")).toString();
			}
		} catch (JSONException e) {
			status = 400;
			body = "{}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Code "1" with the account's figures for a known number and its key; code "2" otherwise. */
	private JSONObject summary(String msisdn, String appKey) throws JSONException {
		JSONObject response = new JSONObject();
		JSONObject account = accounts.optJSONObject(msisdn);
		if (account == null || !account.getString("appKey").equals(appKey)) {
			response.put("responseCode", "2");
		} else {
			JSONObject figures = new JSONObject();
			for (String name : FIGURES) {
				figures.put(name, account.getString(name));
			}
			response.put("responseCode", "1");
			response.put("return", new JSONObject().put("balance", new JSONObject().put("accounts", figures)));
		}
		return new JSONObject().put("GetSummaryResponse", response);
	}
}
