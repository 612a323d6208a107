package com.telvelix.mailservices;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.validator.routines.EmailValidator;
import org.json.JSONObject;

import com.telvelix.config.AppConfig;
import com.telvelix.services.notification.SmtpEmailSender;

/**
 * Sends the program's mails (HTML, optionally with one attachment) through the SMTP server the
 * settings name (smtp_host, smtp_port; this machine, port 25, when unset), from the address of the
 * setting mail_from.
 */
public class MailService {
	public static final String MAIL_FROM = "mail_from"; //$NON-NLS-1$

	public static boolean isValidEmail(String email) {
		return EmailValidator.getInstance().isValid(email);
	}

	public static void sendMail(String to, String subject, String body) throws Exception {
		send(to, subject, body, null, null, null);
	}

	/**
	 * Sends the mail with the bytes attached as a file of that name (described by the title); true
	 * once the SMTP server took it (a failure is thrown).
	 */
	public static boolean sendMail(String to, String subject, String body, String attachmentTitle, String fileName, byte[] attachment)
			throws Exception {
		send(to, subject, body, attachmentTitle, fileName, attachment);
		return true;
	}

	/**
	 * Sends the mail with each attachment as a file of its name; true once the SMTP server took it
	 * (a failure is thrown).
	 */
	public static boolean sendMailWithAttchments(String to, String subject, String body, List<MailAttachment> attachments) throws Exception {
		List<MimeBodyPart> files = new ArrayList<MimeBodyPart>();
		for (MailAttachment attachment : attachments) {
			files.add(filePart(null, attachment.getFileName(), attachment.getAttachment()));
		}
		send(to, subject, body, files);
		return true;
	}

	/**
	 * Answers a log file request (an MQTT message whose "email" names the recipient): mails the
	 * files of the terminal's log folder ("logs" in the working folder).
	 */
	public static void doSendEmailPosLogFile(String request) throws Exception {
		String to = new JSONObject(request).getString("email"); //$NON-NLS-1$
		List<MailAttachment> attachments = new ArrayList<MailAttachment>();
		// Only plain files are attached, so subfolders are skipped. listFiles gives null when
		// "logs" is missing or is not a folder; the mail still goes, with no attachment and the
		// text "0 log file(s) attached."
		File[] logFiles = new File("logs").listFiles(File::isFile); //$NON-NLS-1$
		if (logFiles != null) {
			for (File logFile : logFiles) {
				attachments.add(new MailAttachment(logFile.getName(), Files.readAllBytes(logFile.toPath())));
			}
		}
		sendMailWithAttchments(to, "Log files", attachments.size() + " log file(s) attached.", attachments); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void send(String to, String subject, String body, String attachmentTitle, String fileName, byte[] attachment) throws Exception {
		// A null byte array means no file part, even when a title or file name is given.
		send(to, subject, body, attachment == null ? Collections.<MimeBodyPart> emptyList() : Collections.singletonList(filePart(attachmentTitle, fileName, attachment)));
	}

	private static MimeBodyPart filePart(String title, String fileName, byte[] bytes) throws Exception {
		MimeBodyPart file = new MimeBodyPart();
		// Every attachment is typed application/octet-stream, so only the file name tells the
		// receiver what kind of file it is.
		file.setDataHandler(new DataHandler(new ByteArrayDataSource(bytes, "application/octet-stream"))); //$NON-NLS-1$
		file.setFileName(fileName);
		file.setDescription(title);
		return file;
	}

	/**
	 * The SMTP settings are read again on each send, so a changed host or port applies to the next
	 * mail without a restart.
	 */
	private static void send(String to, String subject, String body, List<MimeBodyPart> files) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", AppConfig.getString(SmtpEmailSender.SMTP_HOST, "localhost")); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("mail.smtp.port", AppConfig.getString(SmtpEmailSender.SMTP_PORT, "25")); //$NON-NLS-1$ //$NON-NLS-2$
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(AppConfig.getString(MAIL_FROM, "pos@localhost"))); //$NON-NLS-1$
		// InternetAddress.parse takes a comma-separated list, so "to" may name several recipients.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject, "UTF-8"); //$NON-NLS-1$

		MimeMultipart multipart = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		// The body is always sent as UTF-8 HTML; plain text with markup characters is read as
		// HTML.
		text.setText(body, "UTF-8", "html"); //$NON-NLS-1$ //$NON-NLS-2$
		multipart.addBodyPart(text);
		for (MimeBodyPart file : files) {
			multipart.addBodyPart(file);
		}
		message.setContent(multipart);
		// Blocks until the server accepts the mail or throws. The callers' "true" results rest on
		// this.
		Transport.send(message);
	}
}
