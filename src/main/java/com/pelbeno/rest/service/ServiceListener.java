/*
 * Callbacks through which the service reports its start, stop, data traffic, data changes and
 * terminal connections to a listener.
 */
package com.pelbeno.rest.service;

public interface ServiceListener {
	public void serviceStarted(int port);

	public void serviceStopped();
	
	public void dataRequested(String data);
	
	public void dataResponse(String data);
	
	public void dataSetChanged(String data);
	
	public void terminalConnected(String request);
}
