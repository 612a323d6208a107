/*
 * Builds mail bodies from Velocity templates and sends them over SMTP. One Velocity engine is
 * created on first use and shared by every instance; it loads templates by class-path name and
 * merges them with a map of values. sendMail packs the body, and the logo when asked for, into a
 * related multipart message and hands it to the mail transport, with host and port read from the
 * settings on each send.
 */
package com.telvelix.services.notification;

import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import com.telvelix.config.AppConfig;

/**
 * Sends mail through the SMTP server named in the settings (smtp_host, smtp_port; this machine,
 * port 25, when unset), with Velocity templates read from the class path.
 */
public class SmtpEmailSender implements IEmailSender {
	public static final String SMTP_HOST = "smtp_host"; //$NON-NLS-1$
	public static final String SMTP_PORT = "smtp_port"; //$NON-NLS-1$

	private static VelocityEngine engine;

	/**
	 * Synchronized so that two threads calling first do not both build and initialise an engine;
	 * every later call returns the same engine.
	 */
	private static synchronized VelocityEngine getEngine() {
		if (engine == null) {
			engine = new VelocityEngine();
			engine.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath"); //$NON-NLS-1$
			engine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName()); //$NON-NLS-1$
			engine.init();
		}
		return engine;
	}

	@Override
	public String prepareEmailBody(String template, Map<String, Object> contextMap) throws Exception {
		StringWriter writer = new StringWriter();
		// The template is read as UTF-8, and the map's entries become template variables; a
		// template name not found on the class path makes getTemplate throw.
		getEngine().getTemplate(template, "UTF-8").merge(new VelocityContext(contextMap), writer); //$NON-NLS-1$
		return writer.toString();
	}

	@Override
	public void sendMail(String to, String subject, String body, String from, boolean html, boolean inlineLogo, DataSource logo)
			throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", AppConfig.getString(SMTP_HOST, "localhost")); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("mail.smtp.port", AppConfig.getString(SMTP_PORT, "25")); //$NON-NLS-1$ //$NON-NLS-2$
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(from));
		// parse accepts a comma-separated list, so to may name several recipients; a malformed
		// address throws before anything is sent.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject, "UTF-8"); //$NON-NLS-1$

		// The related subtype lets an HTML body refer to the inline part added below by its
		// Content-ID.
		MimeMultipart multipart = new MimeMultipart("related"); //$NON-NLS-1$
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body, "UTF-8", html ? "html" : "plain"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		multipart.addBodyPart(text);
		if (inlineLogo && logo != null) {
			MimeBodyPart image = new MimeBodyPart();
			image.setDataHandler(new DataHandler(logo));
			// The angle brackets belong to the Content-ID itself; the body refers to this part as
			// cid:logo.
			image.setContentID("<logo>"); //$NON-NLS-1$
			image.setDisposition(MimeBodyPart.INLINE);
			multipart.addBodyPart(image);
		}
		message.setContent(multipart);
		Transport.send(message);
	}
}
