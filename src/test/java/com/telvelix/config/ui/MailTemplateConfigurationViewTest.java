/*
 * Drives the back office's mail template page end to end on a real display and checks what the
 * store keeps. It opens the test database and makes sure a store row and a POS window exist before
 * BackOfficeWindow.getInstance() is called. It then opens the page from the Admin menu, types a
 * subject and a two-line body, and saves. The confirmation dialog is disposed and the back office
 * closed before the store is read again. The values are read back through MailTemplateUtil under
 * the receipt template's subject and body keys.
 */
package com.telvelix.config.ui;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.clickMenu;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.Application;
import com.telvelix.main.PosWindow;
import com.telvelix.model.MailTemplate;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.util.MailTemplateUtil;

/**
 * The receipt mail's subject and body typed in Back office > Admin > mail templates are
 * stored with the store, the body's lines joined by "<br>".
 */
class MailTemplateConfigurationViewTest {

	@Test
	void theReceiptMailTemplateIsStoredWithTheStore() throws Exception {
		// Without a display the test is skipped, not failed.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the view needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// A store is created only when none exists, so later runs reuse the same row and
		// getRestaurant finds it after the save.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		// Application is read through a getter only, so the window is written into its declared
		// field by reflection; setAccessible lets that write succeed whatever the field's access.
		Field posWindow = Application.class.getDeclaredField("posWindow"); //$NON-NLS-1$
		posWindow.setAccessible(true);
		if (Application.getPosWindow() == null) {
			// The PosWindow is built on the event thread, and invokeAndWait blocks until it is
			// set. The checked IllegalAccessException is wrapped because the Runnable cannot throw
			// it.
			SwingUtilities.invokeAndWait(() -> {
				try {
					posWindow.set(Application.getInstance(), new PosWindow());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			});
		}
		BackOfficeWindow window = BackOfficeWindow.getInstance();
		clickMenu(window.getAdminMenu(), Messages.getString("BackOfficeWindow.mailTemplates")); //$NON-NLS-1$
		// find returns an empty list until the view has been added to the tabbed pane, so
		// orElse(null) keeps waitFor polling.
		MailTemplateConfigurationView view = waitFor(() -> find(window.getTabbedPane(), MailTemplateConfigurationView.class).stream().findFirst().orElse(null));
		SwingUtilities.invokeAndWait(() -> {
			// The first FixedLengthTextField is taken as the subject and the first JTextPane as
			// the body, so the page's component order matters.
			find(view, FixedLengthTextField.class).get(0).setText("Your receipt from $!storeName"); //$NON-NLS-1$
			find(view, JTextPane.class).get(0).setText("Dear $!customerName,\nthank you."); //$NON-NLS-1$
		});
		click(button(view, POSConstants.SAVE));
		// The save shows a dialog, which is waited for and disposed before the back office closes.
		javax.swing.JDialog saved = waitFor(() -> showing(javax.swing.JDialog.class));
		SwingUtilities.invokeAndWait(saved::dispose);
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);

		Store store = StoreDAO.getRestaurant();
		assertEquals("Your receipt from $!storeName", MailTemplateUtil.getTemplate(store, MailTemplate.RECEIPT.getSubjectKey())); //$NON-NLS-1$
		// The body's "\n" is expected back as "<br>", so "Dear …,\nthank you." is stored as "Dear
		// …,<br>thank you.".
		assertEquals("Dear $!customerName,<br>thank you.", MailTemplateUtil.getTemplate(store, MailTemplate.RECEIPT.getBodyKey())); //$NON-NLS-1$
	}
}
