/*
 * Declares one operation that sends a text message to a number; implementations may throw any
 * exception.
 */
package com.telvelix.services.sms;

public interface SmsService {

	void sendSms(String number, String message) throws Exception;

}
