/*
 * Callbacks for when the embedded server starts, and when it stops, with a message.
 */
package com.pelbeno.oropos.rest.server.util;

public interface TomcatServerListener {
	public void tomcatServerStarted();

	public void tomcatServerStopped(String message);
}
