/*
 * Holds a port open with a plain server socket, then checks three things: the embedded server
 * reports that port as unavailable, starting on it throws the program's exception, and the server
 * is left not running.
 */
package com.pelbeno.oropos.rest;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import com.pelbeno.oropos.rest.server.util.EmbeddedTomcat;
import com.pelbeno.oropos.rest.server.util.EmbeddedTomcatFactory;
import com.telvelix.PosException;

class EmbeddedTomcatImplTest {

	@Test
	void dataServiceRefusesATakenPort() throws Exception {
		EmbeddedTomcat server = EmbeddedTomcatFactory.getEmbeddedTomcat();
		// Port 0 lets the system pick a free port, and it stays taken until the try block closes
		// the socket.
		try (ServerSocket taken = new ServerSocket(0)) {
			assertFalse(server.isAvailable(taken.getLocalPort()));
			assertThrows(PosException.class, () -> server.startServer(true, taken.getLocalPort()));
			assertFalse(server.isRunning());
		}
	}
}
