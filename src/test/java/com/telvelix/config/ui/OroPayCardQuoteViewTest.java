/*
 * Starts a GreenMail SMTP server once for the class and points the application's SMTP host and
 * port settings at it. The test fills an OroPayCardQuoteView by walking its components in tree
 * order and calls dosendMail directly, without a display. It expects two messages: the first goes
 * to the customer address, and the second is a two-part multipart whose second part is a PDF named
 * quotation.pdf. After all tests the settings are removed and the server is stopped.
 */
package com.telvelix.config.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.telvelix.config.AppConfig;
import com.telvelix.services.notification.SmtpEmailSender;
import com.telvelix.swing.FixedLengthTextField;

/**
 * The card-processing quote request: the customer gets a confirmation and the support address the
 * request with the quotation PDF attached, through the SMTP server the settings name.
 */
class OroPayCardQuoteViewTest {
	private static GreenMail smtp;

	@BeforeAll
	static void startSmtp() {
		// Port 0 lets the server pick a free port. The real port is only known after start(), so
		// the port setting is written afterwards.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)); //$NON-NLS-1$
		smtp.start();
		AppConfig.getConfig().setProperty(SmtpEmailSender.SMTP_HOST, "127.0.0.1"); //$NON-NLS-1$
		AppConfig.getConfig().setProperty(SmtpEmailSender.SMTP_PORT, String.valueOf(smtp.getSmtp().getPort()));
	}

	@AfterAll
	static void stopSmtp() {
		// The keys are removed so later tests in the same JVM do not send to a stopped server.
		AppConfig.getConfig().remove(SmtpEmailSender.SMTP_HOST);
		AppConfig.getConfig().remove(SmtpEmailSender.SMTP_PORT);
		smtp.stop();
	}

	@Test
	void quoteRequestIsMailedToCustomerAndSupport() throws Exception {
		OroPayCardQuoteView view = new OroPayCardQuoteView();
		List<Component> components = components(view);
		// Text fields are filled in the order they appear in the component tree, so this order
		// must match the view's layout. The fourth field must be the e-mail, since the first
		// message is expected at that address. A sixth text field would overrun the array.
		String[] texts = { "Ann Lee", "https://annsbakery.test", "Ann's Bakery", "ann@example.com", "555-0100" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		int text = 0;
		int combo = 0;
		for (Component component : components) {
			if (component instanceof FixedLengthTextField) {
				((FixedLengthTextField) component).setText(texts[text++]);
			}
			else if (component instanceof JComboBox) {
				JComboBox<?> comboBox = (JComboBox<?>) component;
				// Only the first combo box is set by value; each later one gets its second entry,
				// so each must hold at least two items.
				if (combo++ == 0) {
					comboBox.setSelectedItem("Canada"); //$NON-NLS-1$
				}
				else {
					comboBox.setSelectedIndex(1);
				}
			}
		}

		view.dosendMail();

		MimeMessage[] messages = smtp.getReceivedMessages();
		// The asserts rely on arrival order: index 0 is the customer's confirmation and index 1 is
		// the request sent to support.
		assertEquals(2, messages.length);
		assertEquals("ann@example.com", messages[0].getAllRecipients()[0].toString()); //$NON-NLS-1$
		MimeMultipart request = (MimeMultipart) messages[1].getContent();
		assertEquals(2, request.getCount());
		assertEquals("quotation.pdf", request.getBodyPart(1).getFileName()); //$NON-NLS-1$
		// ISO-8859-1 maps each byte to one char, so the attachment's first four bytes must read
		// "%PDF".
		assertTrue(new String(request.getBodyPart(1).getInputStream().readAllBytes(), "ISO-8859-1").startsWith("%PDF")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Lists components depth-first, each parent before its children. Combo boxes are not descended
	 * into, so their internal parts never reach the fill loop.
	 */
	private static List<Component> components(Container container) {
		List<Component> list = new ArrayList<>();
		for (Component component : container.getComponents()) {
			list.add(component);
			if (component instanceof Container && !(component instanceof JComboBox)) {
				list.addAll(components((Container) component));
			}
		}
		return list;
	}
}
