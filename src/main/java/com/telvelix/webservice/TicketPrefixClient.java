/*
 * Fetches a ticket prefix for a database id from a remote prefix service. A single shared instance
 * is created lazily. getTicketPrefixFromCloud first probes connectivity, then posts the database
 * id and store name and returns the plain-text reply. Every failure path returns null, most of
 * them after showing an error dialog.
 */
package com.telvelix.webservice;

import com.telvelix.PosLog;
import com.telvelix.model.Store;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.ws.rs.core.MultivaluedMap;

public class TicketPrefixClient {
	
	private static TicketPrefixClient instance;
	private static final String prefixServiceUrl = "https://prefix-host.example/prefix-service"; //$NON-NLS-1$

	/**
	 * The second null check inside the lock stops threads that both passed the first check from
	 * each constructing an instance.
	 */
	public static TicketPrefixClient getInstance() {
		if(instance == null) {
			synchronized (TicketPrefixClient.class) {
				if(instance == null) {
					instance = new TicketPrefixClient();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns null when offline, on any status other than 200, or on a client exception. The store
	 * from DataProvider must be non-null, because its name is read unconditionally.
	 */
	public String getTicketPrefixFromCloud(String databaseId) {
		
		if(!isInternetAvailable()) {
			POSMessageDialog.showError("Please connect to the internet and try again"); //$NON-NLS-1$
			return null;
		}
		
		Store store = DataProvider.get().getStore();
		String storeName = store.getName();
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("databaseId", databaseId); //$NON-NLS-1$
		params.add("storeName", storeName); //$NON-NLS-1$
		  
		Client client = Client.create();
		try {
			WebResource resource = client.resource(prefixServiceUrl + "/service/ticket/prefix"); //$NON-NLS-1$
			// The parameters are sent as the request body and only text/plain is accepted, so on
			// success the body is read as a String.
			ClientResponse response = resource.accept("text/plain").post(ClientResponse.class, params); //$NON-NLS-1$
			int status = response.getStatus();
			if(status != 200) {
				POSMessageDialog.showError("Server side error"); //$NON-NLS-1$
				return null;
			}
			return response.getEntity(String.class);
		} catch (UniformInterfaceException e) {
			PosLog.error(getClass(), e);
		} catch (ClientHandlerException e) {
			POSMessageDialog.showError("Could not determine ticket prefix. Please make sure you are connected to internet and try again."); //$NON-NLS-1$
		}
		return null;
	}
	
	/**
	 * Any IOException while connecting to or reading from the fixed public address counts as
	 * offline. A malformed address is rethrown unchecked.
	 */
	private boolean isInternetAvailable(){
		try{
			URL url = new URL("http://www.google.com"); //$NON-NLS-1$
			URLConnection con = url.openConnection();
			con.connect();
			con.getInputStream().close();
			return true;
		}
		catch (MalformedURLException e){
			throw new RuntimeException(e);
		}
		catch (IOException e){
			return false;
		}
	}
}
