/*
 * Runs UserNotificationService against a local GreenMail SMTP server for three user contexts and
 * checks the mail that arrives. A new active user gets a welcome mail with the plain password and
 * an app link. The same user switched to inactive gets a deactivation mail naming who did it. A
 * user whose email is not a valid address gets nothing, so exactly two messages are expected. The
 * store name used in the subjects comes from DataProvider after setup makes sure a store exists.
 */
package com.telvelix.services.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.telvelix.TestDatabase;
import com.telvelix.config.AppConfig;
import com.telvelix.model.Store;
import com.telvelix.model.User;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.AESencrp;

class UserNotificationServiceTest {
	private static GreenMail smtp;

	@BeforeAll
	static void start() {
		TestDatabase.open();
		// Port 0 lets GreenMail take a free port. The real port is then written into AppConfig
		// under the SMTP keys that SmtpEmailSender defines, together with the host.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)); //$NON-NLS-1$
		smtp.start();
		AppConfig.getConfig().setProperty(SmtpEmailSender.SMTP_HOST, "127.0.0.1"); //$NON-NLS-1$
		AppConfig.getConfig().setProperty(SmtpEmailSender.SMTP_PORT, String.valueOf(smtp.getSmtp().getPort()));
		// Saves a store only when none exists, then refreshes DataProvider so getStore returns a
		// store whose name the subjects can use.
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("City Clinic"); //$NON-NLS-1$
			StoreDAO.getInstance().save(store);
		}
		DataProvider.get().refreshStore();
	}

	@AfterAll
	static void stop() {
		smtp.stop();
	}

	/**
	 * Casts the content to a multipart and returns its first body part as a String. The cast
	 * throws if a mail is not built that way.
	 */
	private static String text(MimeMessage message) throws Exception {
		return (String) ((MimeMultipart) message.getContent()).getBodyPart(0).getContent();
	}

	@Test
	void oneMailPerChangeNewUserGetsPasswordDeactivatedUserIsToldAndBadAddressGetsNone() throws Exception {
		User user = new User();
		user.setFirstName("Rita"); //$NON-NLS-1$
		user.setEmail("rita@clinic.test"); //$NON-NLS-1$
		// The user holds the AES-encrypted password, yet the welcome mail is expected to show it
		// in plain text after "Password: ".
		user.setLongPassword(AESencrp.encrypt("s3cret-Pass")); //$NON-NLS-1$
		user.setActive(true);
		UserNotificationContext created = new UserNotificationContext(user, false, false, false, new SmtpEmailSender());
		created.setAppUrl("http://localhost:8080"); //$NON-NLS-1$
		created.setEmailFromAddrHost("clinic.test"); //$NON-NLS-1$
		UserNotificationService.get().detectAndSendNotification(created);

		user.setActive(false);
		// Uses the same user object, now inactive, with the first two boolean flags true instead
		// of false. The test expects this context to produce the deactivation mail naming the
		// activatedBy value.
		UserNotificationContext deactivated = new UserNotificationContext(user, true, true, false, new SmtpEmailSender());
		deactivated.setEmailFromAddrHost("clinic.test"); //$NON-NLS-1$
		deactivated.setActivatedBy("Admin"); //$NON-NLS-1$
		UserNotificationService.get().detectAndSendNotification(deactivated);

		User noMail = new User();
		noMail.setEmail("not-an-address"); //$NON-NLS-1$
		UserNotificationService.get().detectAndSendNotification(new UserNotificationContext(noMail, false, false, false, new SmtpEmailSender()));

		// The assertions treat index 0 as the welcome mail and index 1 as the deactivation mail,
		// the order in which they were sent.
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(2, mails.length);
		String storeName = DataProvider.get().getStore().getName();
		assertEquals("Welcome to " + storeName, mails[0].getSubject()); //$NON-NLS-1$
		// The sender is expected to be noreply at the host given by setEmailFromAddrHost.
		assertEquals("noreply@clinic.test", mails[0].getFrom()[0].toString()); //$NON-NLS-1$
		assertTrue(text(mails[0]).contains("Password: s3cret-Pass"), text(mails[0])); //$NON-NLS-1$
		assertTrue(text(mails[0]).contains("http://localhost:8080/store/"), text(mails[0])); //$NON-NLS-1$
		assertEquals("Your Account Has Been Deactivated - " + storeName, mails[1].getSubject()); //$NON-NLS-1$
		assertTrue(text(mails[1]).contains("by Admin"), text(mails[1])); //$NON-NLS-1$
	}
}
