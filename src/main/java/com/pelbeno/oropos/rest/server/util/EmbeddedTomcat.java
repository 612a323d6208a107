/*
 * Contract for an embedded server: start on a port, optionally local only, and stop. It also
 * reports the host address, port availability and running and network state, and takes a view
 * listener and start/stop listeners.
 */
package com.pelbeno.oropos.rest.server.util;

import com.telvelix.ui.UpdatableView;

public interface EmbeddedTomcat {
	/**
	 * Starts the tomcat server
	 */
	public void startServer(boolean localOnly, int port);

	/**
	 * stops the tomcat server
	 */
	public void stopServer();

	public String getHostAddress();

	public boolean isAvailable(int port);

	public boolean isRunning();

	public boolean isNetAvailable();

	public void setUpdatableViewListener(final UpdatableView listener);

	public void addTomcatServerListener(final TomcatServerListener listener);
}
