/*
 * MQTT topic names used when publishing. RestDataService prefixes the mobile topic with a tenant
 * schema name.
 */
package com.pelbeno.rest.service.mqtt;

public class Topics {
	public static final String MOBILE_NOTIFICATION = "mobile_notification";
	public static final String POS_NOTIFICATION = "pos_notification";
	public static final String SERVER_NOTIFICATION = "server";
	public static final String AUTO_UPDATE_SERVICE = "auto-update-service";
	
	
	
}
