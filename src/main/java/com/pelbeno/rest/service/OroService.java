/*
 * Runs a TCP server on a fixed port in a background thread and hands each accepted connection to
 * its own OroDataRequestHandler with the shared static listener. stopService closes the socket,
 * which ends the accept loop, then notifies the listener.
 */
package com.pelbeno.rest.service;

import com.telvelix.PosLog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

public class OroService implements Runnable {

	private static final int PORT = 6565;
	private ServerSocket ss = null;
	/**
	 * Static, so setListener must run before connections arrive for handlers to receive it.
	 */
	private static ServiceListener listener;

	public OroService() {
	}

	public void startService() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			PosLog.info(getClass(), "listening on ..." + PORT);

			if (listener != null) {
				// Reported before the socket is bound, so it fires even if binding then fails.
				listener.serviceStarted(PORT);
			}

			ss = new ServerSocket(PORT);
			startListening(ss);
		}
		catch (BindException e) {
			// A bound port means another copy is running; the user is told and the JVM exits.
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), "Service already running.");
			System.exit(0);
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		finally {
			// Closes the socket however the loop ends.
			if (ss != null) {
				try {
					ss.close();
				}
				catch (IOException e) {
					PosLog.error(getClass(), e.getMessage());
				}
			}
		}
	}

	// Accepts connections until the socket is closed, one handler thread per client
	static void startListening(ServerSocket ss) throws Exception {
		while (true) {
			PosLog.info(OroService.class, "Waiting For Connections....");
			Socket s = ss.accept();
			OroDataRequestHandler handler = new OroDataRequestHandler(s);
			handler.setListener(listener);
			handler.start();
		}
	}

	public static void main(String arg[]) {
		OroService service = new OroService();
		service.startService();
	}

	public void stopService() {
		if (ss != null) {
			try {
				ss.close();
			}
			catch (IOException e) {
				PosLog.error(getClass(), e.getMessage());
			}
		}
		if (listener != null) {
			listener.serviceStopped();
		}
	}

	public boolean isRunning() {
		if (ss == null) {
			return false;
		}
		return !ss.isClosed();
	}

	public void setListener(ServiceListener listener) {
		OroService.listener = listener;
	}

}
