// Stand-in for the vendor's licence server (the licence manager's web service), which can't be had
// here. It answers every request with a refusal: no licence is active, none is handed out for an
// order, no demo licence and no PIN are given. Point the program at it with the setting
// license_server_url=http://localhost:<port>/lm.
package com.pelbeno.licensemanager.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LicenceServerStandIn {
	private final HttpServer server;

	public LicenceServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0); //$NON-NLS-1$
		server.createContext("/lm/service/lm/isLicenseActive", exchange -> answer(exchange, 200, "false")); //$NON-NLS-1$ //$NON-NLS-2$
		server.createContext("/lm/service/lm/getlicense", //$NON-NLS-1$
				exchange -> answer(exchange, 404, "{\"message\":\"No licence was issued for this order.\"}")); //$NON-NLS-1$
		server.createContext("/lm/service/lm/get_demo_lic", //$NON-NLS-1$
				exchange -> answer(exchange, 403, "{\"message\":\"No demo licence is issued for this terminal.\"}")); //$NON-NLS-1$
		server.createContext("/lm/service/lm/androidDemoRequest", //$NON-NLS-1$
				exchange -> answer(exchange, 403, "{\"message\":\"No demo licence is issued for this device.\"}")); //$NON-NLS-1$
		server.createContext("/lm/PIN_SERVICE_KEY/getpin", exchange -> answer(exchange, 404, "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", body.startsWith("{") ? "application/json" : "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		LicenceServerStandIn standIn = new LicenceServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		standIn.start();
		System.out.println("Licence server stand-in (always refuses) on http://localhost:" + standIn.getPort() + "/lm"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
