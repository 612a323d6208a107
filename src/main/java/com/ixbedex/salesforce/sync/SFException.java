package com.ixbedex.salesforce.sync;

/**
 * A Salesforce service call that failed: the error body (or message) and the HTTP status, null
 * when no response came.
 */
public class SFException extends Exception {
	private final Integer statusCode;

	/**
	 * statusCode may be null, so check it before unboxing.
	 */
	public SFException(String message, Integer statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public Integer getStatusCode() {
		return statusCode;
	}
}
