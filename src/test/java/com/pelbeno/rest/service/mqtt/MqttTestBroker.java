package com.pelbeno.rest.service.mqtt;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

import io.moquette.broker.Server;

/**
 * A moquette broker on 127.0.0.1 (a free port) for the MQTT tests; the store's setting
 * mqtt_server_address points the program's client at it.
 */
public final class MqttTestBroker {
	private final Server server = new Server();
	private final String url;

	/**
	 * Loopback only, with no websocket listener, no persistence, a fresh temp data folder and
	 * anonymous clients allowed.
	 */
	private MqttTestBroker(int port) throws Exception {
		url = "tcp://127.0.0.1:" + port;
		Properties config = new Properties();
		config.setProperty("host", "127.0.0.1");
		config.setProperty("port", String.valueOf(port));
		config.setProperty("websocket_port", "disabled");
		config.setProperty("persistence_enabled", "false");
		config.setProperty("data_path", Files.createTempDirectory("moquette").toString());
		config.setProperty("allow_anonymous", "true");
		server.startServer(config);
	}

	public static MqttTestBroker start() throws Exception {
		int port;
		// Port 0 picks a free port. The socket is closed so the broker can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		return new MqttTestBroker(port);
	}

	public String getUrl() {
		return url;
	}

	/** The store (made with that uuid when there is none or it has no uuid), its broker setting pointing here. */
	public Store pointStoreHere(String uuid) {
		DataProvider.get().refreshStore();
		// Uses the current store, or a new one when there is none.
		Store store = DataProvider.get().getStore() == null ? new Store() : DataProvider.get().getStore();
		if (store.getUuid() == null) {
			store.setUuid(uuid);
		}
		store.addProperty("mqtt_server_address", url);
		StoreDAO.getInstance().saveOrUpdate(store);
		// Refreshed again so the store returned is the one just saved.
		DataProvider.get().refreshStore();
		return DataProvider.get().getStore();
	}

	/** Drops the client's connection, as a network break would. */
	public void dropClient(String clientId) {
		server.disconnectClient(clientId);
	}

	public void stop() {
		server.stopServer();
	}
}
