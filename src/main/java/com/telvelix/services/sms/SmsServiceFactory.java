/*
 * Gives callers the SmsService they use to send text messages.
 */
package com.telvelix.services.sms;

public class SmsServiceFactory {

	public SmsService getSmsService() {
		return null;
	}
}
