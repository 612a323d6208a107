/*
 * Tells apart a Derby network server that answers without the database from no server at all. A
 * free port is chosen and the connection check is run with nothing listening, then a Derby server
 * is started on that port and the check is run again; only the second failure is caused by a
 * DisconnectException. The database path points into an empty temporary folder.
 */
package com.telvelix.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;

import org.apache.derby.client.am.DisconnectException;
import org.apache.derby.drda.NetworkServerControl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telvelix.Database;
import com.telvelix.ui.SwingTestSupport;

/**
 * The Derby server check of the database wizard's server page: a server that answers without the
 * database is told from a server that is not there.
 */
class DatabaseUtilTest {

	@TempDir
	Path folder;

	@Test
	void aDerbyServerThatAnswersWithoutTheDatabaseIsToldFromNoServer() throws Exception {
		int port;
		// Port 0 lets the system pick a free port; the socket is closed at once so Derby can bind
		// it afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String url = "jdbc:derby://localhost:" + port + "/" + folder.resolve("posdb"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(checkDerby(url).getCause() instanceof DisconnectException, "no server"); //$NON-NLS-1$

		NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), port); //$NON-NLS-1$
		// start returns before the server is ready to answer, so the poll below waits for a
		// successful ping.
		server.start(null);
		try {
			// waitFor keeps polling while ping throws and stops once it returns the server.
			SwingTestSupport.waitFor(() -> {
				try {
					server.ping();
					return server;
				} catch (Exception notYet) {
					return null;
				}
			});
			assertTrue(checkDerby(url).getCause() instanceof DisconnectException, "a server without the database"); //$NON-NLS-1$
		} finally {
			// Shut down in finally so the port is freed even when the assertion fails.
			server.shutdown();
		}
	}

	/**
	 * Runs the Derby check with the server dialect and driver and the given user and password,
	 * asserts it throws, and returns the exception so callers can inspect its cause.
	 */
	private static DatabaseConnectionException checkDerby(String url) {
		Database derby = Database.DERBY_SERVER;
		return assertThrows(DatabaseConnectionException.class, () -> DatabaseUtil.checkConnectionForDerby(url, derby.getHibernateDialect(),
				derby.getHibernateConnectionDriverClass(), "app", "sa")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
