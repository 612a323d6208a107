/*
 * Sends a purchase order by mail end to end. It opens the test database and makes sure a store and
 * a current user exist. It then points the SMTP settings at an in-process GreenMail server and
 * saves a vendor and an order with one line. The send runs on the Swing event thread, and the test
 * checks the received message, closes the dialog the send shows, and waits until the stored order
 * records the vendor's address. The SMTP settings are removed and the server stopped even when an
 * assertion fails.
 */
package com.pelbeno.module.purchase.util;

import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.telvelix.TestDatabase;
import com.telvelix.config.AppConfig;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.Store;
import com.telvelix.model.User;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.services.notification.SmtpEmailSender;

/**
 * An order mailed to its vendor: the order's PDF attached to a mail to the vendor's
 * address, which the order keeps in its mailed list.
 */
class PurchaseOrderUtilTest {

	@Test
	void orderIsMailedToTheVendorWithItsPdf() throws Exception {
		// The send shows a dialog, so the test is skipped rather than failed when no display
		// exists.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the sent message needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// A store is created only when none exists, so repeated runs on the same database reuse
		// it.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		User user = new User();
		user.setFirstName("Buyer"); //$NON-NLS-1$
		DataProvider.get().setCurrentUser(user);
		// Port 0 lets the server take any free port. The chosen port is read back from the running
		// server and written into the configuration.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)); //$NON-NLS-1$
		smtp.start();
		AppConfig.getConfig().setProperty(SmtpEmailSender.SMTP_HOST, "127.0.0.1"); //$NON-NLS-1$
		AppConfig.getConfig().setProperty(SmtpEmailSender.SMTP_PORT, String.valueOf(smtp.getSmtp().getPort()));
		try {
			InventoryVendor vendor = new InventoryVendor();
			vendor.setName("Mill J40"); //$NON-NLS-1$
			vendor.setEmail("mill@example.com"); //$NON-NLS-1$
			InventoryVendorDAO.getInstance().saveOrUpdate(vendor);
			PurchaseOrder order = new PurchaseOrder();
			order.setOrderId("J40-1"); //$NON-NLS-1$
			order.setVendor(vendor);
			PurchaseOrderItem line = new PurchaseOrderItem();
			line.setName("Flour J40"); //$NON-NLS-1$
			line.setItemQuantity(4.0);
			line.setUnitPrice(2.5);
			// One line of 4 at 2.5; calculatePrice runs before the save so the stored order
			// carries its computed totals.
			order.addToorderItems(line);
			order.calculatePrice();
			PurchaseOrderDAO.getInstance().saveOrUpdate(order);

			// invokeLater returns at once, leaving the test thread free to wait for the mail and
			// the dialog while the event thread performs the send.
			SwingUtilities.invokeLater(() -> PurchaseOrderUtil.doSendMail(order));
			// Waits up to 60 s for exactly one message; a false result means nothing arrived in
			// time.
			assertTrue(smtp.waitForIncomingEmail(60000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("mill@example.com", mail.getAllRecipients()[0].toString()); //$NON-NLS-1$
			// Part 0 is the message body, which must name the ordered item. Part 1 is the
			// attachment, named after the order id.
			assertTrue(((MimeMultipart) mail.getContent()).getBodyPart(0).getContent().toString().contains("Flour J40")); //$NON-NLS-1$
			assertEquals("PurchaseOrder_J40-1.pdf", ((MimeMultipart) mail.getContent()).getBodyPart(1).getFileName()); //$NON-NLS-1$
			JDialog sent = waitFor(() -> showing(JDialog.class));
			// Disposing the dialog on the event thread lets the send finish before the stored
			// order is checked.
			SwingUtilities.invokeAndWait(sent::dispose);
			// The lookup yields null rather than false until the stored order lists the vendor's
			// address, matching how waitFor is used above to wait for a non-null value.
			waitFor(() -> PurchaseOrderDAO.getInstance().get(order.getId()).getEmailList().contains("mill@example.com") ? true : null); //$NON-NLS-1$
		}
		finally {
			// Clearing the SMTP host and port keeps later tests from sending to a server that is
			// about to stop.
			AppConfig.getConfig().remove(SmtpEmailSender.SMTP_HOST);
			AppConfig.getConfig().remove(SmtpEmailSender.SMTP_PORT);
			smtp.stop();
		}
	}
}
