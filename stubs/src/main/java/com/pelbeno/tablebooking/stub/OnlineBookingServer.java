package com.pelbeno.tablebooking.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the online table booking service the floor plan's booking requests browser talks
 * to (http://localhost:8080/service/data/, as OnlineTableBookingBrowser names it). A small HTTP
 * server on this machine that keeps the booking requests in memory, as JSON, and answers:
 * <ul>
 * <li>GET getBookingRequests with the requests (JSON array);</li>
 * <li>GET getBookingRequestsUpdateInfo with {updateAvailable, count}: the requests arrived since
 * the shop last fetched them;</li>
 * <li>POST updateBookingRequestsUpdateInfo (JSON object) storing that information;</li>
 * <li>POST updateBookingRequest (JSON array) storing the shop's answers, by request id.</li>
 * </ul>
 * A guest's request comes in through {@link #addRequest(JSONObject)}. Run by hand:
 * {@code java ... com.pelbeno.tablebooking.stub.OnlineBookingServer [port]}.
 */
public class OnlineBookingServer {
	private static final String DATA_PATH = "/service/data/"; //$NON-NLS-1$

	private final HttpServer server;
	private final JSONArray requests = new JSONArray();
	private JSONObject updateInfo = new JSONObject().put("updateAvailable", false).put("count", 0); //$NON-NLS-1$ //$NON-NLS-2$

	public OnlineBookingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); //$NON-NLS-1$
		server.createContext(DATA_PATH, this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * A guest asks for a table: the request is kept and counted as not fetched yet.
	 */
	public synchronized void addRequest(JSONObject request) {
		requests.put(request);
		updateInfo = new JSONObject().put("updateAvailable", true).put("count", updateInfo.getInt("count") + 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public synchronized JSONArray getRequests() {
		return new JSONArray(requests.toString());
	}

	public synchronized JSONObject getUpdateInfo() {
		return new JSONObject(updateInfo.toString());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(DATA_PATH.length());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		boolean post = "POST".equals(exchange.getRequestMethod()); //$NON-NLS-1$
		if (!post && name.equals("getBookingRequests")) { //$NON-NLS-1$
			send(exchange, 200, requests.toString());
		}
		else if (!post && name.equals("getBookingRequestsUpdateInfo")) { //$NON-NLS-1$
			send(exchange, 200, updateInfo.toString());
		}
		else if (post && name.equals("updateBookingRequestsUpdateInfo")) { //$NON-NLS-1$
			updateInfo = new JSONObject(body);
			send(exchange, 200, updateInfo.toString());
		}
		else if (post && name.equals("updateBookingRequest")) { //$NON-NLS-1$
			JSONArray answers = new JSONArray(body);
			for (int i = 0; i < answers.length(); i++) {
				JSONObject answer = answers.getJSONObject(i);
				for (int j = 0; j < requests.length(); j++) {
					if (requests.getJSONObject(j).optString("id").equals(answer.optString("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
						requests.put(j, answer);
					}
				}
			}
			send(exchange, 200, requests.toString());
		}
		else {
			send(exchange, 404, "{}"); //$NON-NLS-1$
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		OnlineBookingServer server = new OnlineBookingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
	}
}
