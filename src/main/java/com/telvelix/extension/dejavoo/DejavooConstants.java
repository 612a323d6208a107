/*
 * String constants for the Dejavoo extension: eight dotted names prefixed with "Dejavoo.", plus
 * three prompt and message texts that all refer to a password.
 */
package com.telvelix.extension.dejavoo;

public class DejavooConstants {
	public static final String PROTOCOL = "Dejavoo.PROTOCOL";
	public static final String TERMINAL_IP_ADDRESS = "Dejavoo.TERMINAL_IP_ADDRESS";
	public static final String CGI_PORT = "Dejavoo.CGI_PORT";
	public static final String AUTHENTICATION_KEY = "Dejavoo.AUTH_KEY";
	public static final String REGISTER_ID = "Dejavoo.REGISTER_ID";
	public static final String DEFAULT_PRINTER = "Dejavoo.DEFAULT_PRINTER";
	public static final String ENTER_CURR_DATE = "Enter password:";
	
	/**
	 * The last two keys use lowercase suffixes, unlike the upper-case ones above, so any lookup
	 * must match that exact spelling.
	 */
	public static final String CANADA_MODE = "Dejavoo.canada_mode";
	
	public static final String CURR_DATE_AS_PASSWORD_IS_EMPTY = "Password isn't empty!";
	public static final String CHECK_DATE_FORMAT = "Password is wrong!";
	public static final String ENABLE_PAYMENT_SELECTION = "Dejavoo.payment_selection";
}
