package com.telvelix.services.notification;

import java.util.Map;

import javax.activation.DataSource;

/**
 * Writes and sends the program's notification mails.
 */
public interface IEmailSender {

	/**
	 * The mail's text: the template (a class-path resource) merged with the given values.
	 */
	String prepareEmailBody(String template, Map<String, Object> contextMap) throws Exception;

	/**
	 * Sends one mail. With html the body is sent as HTML; with inlineLogo and a logo, the logo
	 * goes along as an inline image the body can show as cid:logo.
	 */
	void sendMail(String to, String subject, String body, String from, boolean html, boolean inlineLogo, DataSource logo)
			throws Exception;
}
