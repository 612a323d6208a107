/*
 * Runs DbConfigServerSocket on a free local port in a daemon thread and waits until the port
 * answers. A DbConfigClientServer then fetches the database settings from it, and each received
 * field must equal what was written into AppConfig. AppConfig points at a file in a temporary
 * folder during the test and is set back to its default file afterward, so the written values stay
 * out of the default config.
 */
package com.telvelix.services.dbconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telvelix.Database;
import com.telvelix.config.AppConfig;
import com.telvelix.model.DbConfigInfo;

/**
 * A server terminal shares its database settings with a client terminal on the LAN.
 */
class DbConfigServerSocketTest {

	/**
	 * Static because JUnit shares a static TempDir across the whole class and deletes it after all
	 * tests.
	 */
	@TempDir
	static Path folder;

	@AfterAll
	static void backToDefaultSettings() {
		// Points AppConfig back at its default config file name once every test of the class has
		// run.
		AppConfig.setConfigFile(new File(AppConfig.CONFIG_FILE_NAME));
	}

	@Test
	void clientReceivesTheServersDatabaseSettings() throws Exception {
		AppConfig.setConfigFile(folder.resolve("server.config.properties").toFile()); //$NON-NLS-1$
		AppConfig.setDatabaseProviderName(Database.POSTGRES.getProviderName());
		AppConfig.setDatabaseHost("192.168.10.5"); //$NON-NLS-1$
		AppConfig.setDatabasePort("5432"); //$NON-NLS-1$
		AppConfig.setDatabaseName("posdb"); //$NON-NLS-1$
		AppConfig.setDatabaseUser("pos"); //$NON-NLS-1$
		AppConfig.setDatabasePassword("secret"); //$NON-NLS-1$

		// Opening a ServerSocket on port 0 lets the system pick a free port. The socket is closed
		// at once so the server thread can bind that port.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Runs the server on its own daemon thread so the test thread can go on, and so the JVM
		// can exit without stopping it.
		Thread server = new Thread(() -> DbConfigServerSocket.start(port));
		server.setDaemon(true);
		server.start();
		// Polls checkPort every 50 ms for up to 5 seconds, since the server thread may not have
		// bound the port yet. The assert after the loop fails if it never does.
		long deadline = System.currentTimeMillis() + 5000;
		while (!DbConfigServerSocket.checkPort("localhost", port) && System.currentTimeMillis() < deadline) { //$NON-NLS-1$
			Thread.sleep(50);
		}
		assertTrue(DbConfigServerSocket.checkPort("localhost", port)); //$NON-NLS-1$

		BlockingQueue<DbConfigInfo> received = new ArrayBlockingQueue<>(1);
		// The client hands the received settings to the callback, and offer puts them into the
		// one-slot queue. poll waits up to 5 seconds and returns null if nothing came, which
		// assertNotNull then reports.
		new DbConfigClientServer("localhost", port, received::offer); //$NON-NLS-1$
		DbConfigInfo info = received.poll(5, TimeUnit.SECONDS);

		assertNotNull(info);
		assertEquals(Database.POSTGRES.getProviderName(), info.getProviderName());
		assertEquals("192.168.10.5", info.getHost()); //$NON-NLS-1$
		assertEquals("5432", info.getPort()); //$NON-NLS-1$
		assertEquals("posdb", info.getDatabaseName()); //$NON-NLS-1$
		assertEquals("pos", info.getUser()); //$NON-NLS-1$
		assertEquals("secret", info.getPassword()); //$NON-NLS-1$
	}
}
