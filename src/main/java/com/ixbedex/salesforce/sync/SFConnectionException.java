package com.ixbedex.salesforce.sync;

/**
 * The Salesforce login was refused: the error body and the HTTP status of the token request.
 */
public class SFConnectionException extends Exception {
	private final Integer statusCode;

	public SFConnectionException(String message, Integer statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	/**
	 * Always set when thrown by SFAuth.login, which reads it from the response.
	 */
	public Integer getStatusCode() {
		return statusCode;
	}
}
