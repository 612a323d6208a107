package com.pelbeno.rest.service;

/**
 * The cloud server's answer to a store login or registration (read from JSON): a response code
 * (200 when accepted), a message, and the ids of the store account.
 */
public class PosResponse {
	private int responseCode;
	private String msg;
	private String customerId;
	private String storeId;

	public int getResponseCode() {
		return responseCode;
	}

	public String getMsg() {
		return msg;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getStoreId() {
		return storeId;
	}
}
