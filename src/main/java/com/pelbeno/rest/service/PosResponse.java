package com.pelbeno.rest.service;

/**
 * The cloud server's answer to a store login or registration (read from JSON): a response code
 * (200 when accepted), a message, and the ids of the store account; or a message this program
 * sends (tickets, kitchen tickets) with its request name, source device and data.
 */
public class PosResponse {
	/**
	 * 0 until set. The handlers here use 1 for success and 0 for failure, while the cloud server
	 * uses 200.
	 */
	private int responseCode;
	private String msg;
	/**
	 * customerId and storeId have no setters; they only get values when the object is read from
	 * JSON.
	 */
	private String customerId;
	private String storeId;
	private String request;
	private String deviceId;
	private String source;
	private String sourceTerminalKey;
	private String outletId;
	private Object data;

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

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSourceTerminalKey(String sourceTerminalKey) {
		this.sourceTerminalKey = sourceTerminalKey;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
