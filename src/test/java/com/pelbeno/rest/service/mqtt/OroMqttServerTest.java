/*
 * Checks that the MQTT server can run a broker on this terminal and connect the terminal's own
 * client to it. The test takes a free local port and writes a broker config for it into a
 * temporary directory that the moquette.path property points to. It then stores the address on the
 * store and starts the server. Last, it checks the stored address, the server's running flag and
 * the client connection, and always disconnects and stops in the finally block.
 */
package com.pelbeno.rest.service.mqtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

class OroMqttServerTest {

	@Test
	void startsTheBrokerOnThisTerminalWhenNoneAnswersAndConnectsTheTerminal() throws Exception {
		TestDatabase.open();
		// The store property written below needs a store row, so one is created only when the
		// shared database has none yet.
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setUuid("store-uuid-005");
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		int port;
		// Port 0 makes the OS choose a free port, and the socket is closed at once so that port is
		// free for the broker to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The broker reads <moquette.path>/config/moquette.conf.
		Path home = Files.createTempDirectory("oro-mqtt");
		Files.createDirectories(home.resolve("config"));
		Files.writeString(home.resolve("config/moquette.conf"), "host 127.0.0.1\nport " + port //$NON-NLS-1$ //$NON-NLS-2$
				+ "\npersistence_enabled false\nallow_anonymous true\ndata_path " + home + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		// This is set before start so the broker finds the config written just above.
		System.setProperty("moquette.path", home.toString()); //$NON-NLS-1$

		OroMqttServer server = OroMqttServer.getInstance();
		server.updateStoreProperty("tcp://127.0.0.1:" + port); //$NON-NLS-1$
		try {
			server.start("oro-service-005"); //$NON-NLS-1$
			assertEquals("tcp://127.0.0.1:" + port, DataProvider.get().getStore().getProperty(OroMqttServer.MQTT_SERVER_ADDRESS)); //$NON-NLS-1$
			assertTrue(server.isRunningThisTerminal());
			assertTrue(OroMqttClient.getInstance().isConnectedToServer());
		} finally {
			// The client is disconnected and the broker stopped even when an assertion fails, so
			// the port and both singletons are not left running for later tests in the JVM.
			OroMqttClient.getInstance().disconnect();
			server.stopServer();
		}
	}
}
