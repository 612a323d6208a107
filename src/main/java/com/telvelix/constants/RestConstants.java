/*
 * Defines the string names of request and response fields, the keys for the web service connection
 * settings, two base web addresses, and the relative paths of the public service endpoints. The
 * class has no methods.
 */
package com.telvelix.constants;

public class RestConstants {
	
	/**
	 * The field names mix snake_case and camelCase, for example "terminalId" and "lastUpdateTime",
	 * so each literal must match exactly.
	 */
	public static final String STORE_URL = "store_url";
	public static final String STORE_NAME = "store_name";
	public static final String TERMINAL_ID = "terminalId";
	public static final String DEVICE_ID = "device_id";
	public static final String OUTLET_ID  = "outlet_id";
	public static final String CUSTOMER_ID = "customer_id";
	public static final String USER_EMAIL = "user_email";
	public static final String PASSWORD = "password";
	public static final String LAST_UPDATE_TIME = "lastUpdateTime";
	public static final String CREATE_SAMPLE_DATA = "create_sample_data";
	public static final String SOURCE = "source";
	
	/**
	 * The connection settings keys share the "web.service." prefix.
	 */
	public static final String WEB_SERVICE_URL = "web.service.url";
	public static final String WEB_SERVICE_SCHEMA_NAME = "web.service.schema";
	public static final String WEB_LOGIN_USER_NAME = "web.service.username";
	public static final String WEB_LOGIN_USER_PASSWORD = "web.service.password";
	public static final String WEB_LOGIN_CUSTOMER_ID = "web.service.customer.id";
	/**
	 * These two constants are full addresses with a scheme, unlike the relative paths below.
	 */
	public static final String WEB_URL = "https://backoffice.example";
	public static final String WEB_URL_OLD = "https://legacy-backend.example/console";
	
	/* Public Rest Service URLs */
	public static final String URL_SERVICE_STORE_URI_VALIDATION = "/service/store/validateid";
	/**
	 * Each path starts with a slash and has no host part. Of these paths, only
	 * URL_SERVICE_DATA_STORE also ends in a slash.
	 */
	public static final String URL_SERVICE_STORE_REGISTER = "/service/store/register";
	public static final String URL_SERVICE_STORE_LOGIN = "/service/store/login";
	public static final String URL_SERVICE_DATA_STORE = "/service/data/store/";
	public static final String SERVICE_ACCESSLOG_SAVE="/service/accessLog/save";
}
