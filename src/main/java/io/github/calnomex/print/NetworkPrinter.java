/*
 * Sends printer bytes over a TCP socket to the given host and port. open must run before write,
 * and close flushes the stream before closing the socket.
 */
package io.github.calnomex.print;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A receipt printer reached over the network (raw TCP, usually port 9100).
 */
public class NetworkPrinter implements Printer {
	private final String host;
	private final int port;
	private Socket socket;
	private OutputStream out;

	public NetworkPrinter(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public void open() {
		try {
			socket = new Socket(host, port);
			out = socket.getOutputStream();
		} catch (IOException e) {
			// A failed connect becomes an unchecked exception that names the host and port.
			throw new IllegalStateException("Printer " + host + ":" + port + " cannot be reached", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	@Override
	public boolean isConnected() {
		// False before open, and false after close because isClosed then turns true.
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	@Override
	public void write(byte[] data) {
		try {
			out.write(data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void close() throws Exception {
		if (socket != null) {
			out.flush();
			socket.close();
		}
	}
}
