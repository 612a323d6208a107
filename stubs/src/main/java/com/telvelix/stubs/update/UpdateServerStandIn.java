// Stand-in for the vendor's update server, which can't be had here. It serves the files of one
// folder: <url>/update.xml (the release: appName, version, pkgrel, filename) and the release's zip.
// Point the program at it with the store property update_server_url=http://localhost:<port>/update.
package com.telvelix.stubs.update;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class UpdateServerStandIn {
	private final HttpServer server;

	public UpdateServerStandIn(int port, File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0); //$NON-NLS-1$
		server.createContext("/update/", exchange -> { //$NON-NLS-1$
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] bytes = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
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

	public static void main(String[] args) throws IOException {
		UpdateServerStandIn standIn = new UpdateServerStandIn(args.length > 1 ? Integer.parseInt(args[1]) : 8091, new File(args[0]));
		standIn.start();
		System.out.println("Update server stand-in on http://localhost:" + standIn.getPort() + "/update serving " + args[0]); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
