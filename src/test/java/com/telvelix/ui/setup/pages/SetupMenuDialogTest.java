/*
 * Checks the setup menu dialog in two steps. OK with no name must throw PosException. A name and a
 * price must save a visible inventory menu item and show the saved message. The test runs only
 * with a display, because the message dialog is really shown.
 */
package com.telvelix.ui.setup.pages;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.JTextField;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;

/**
 * The setup menu dialog: a name and a price make a visible inventory menu item; no name is
 * refused.
 */
class SetupMenuDialogTest {

	@Test
	void okSavesTheItemAndANamelessOneIsRefused() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog's message needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		SetupMenuDialog dialog = new SetupMenuDialog();
		// doOk is called directly on the test thread while the fields are still empty.
		assertThrows(PosException.class, dialog::doOk);

		java.util.List<JTextField> fields = find(dialog.getContentPanel(), JTextField.class);
		fields.get(0).setText("Setup espresso"); //$NON-NLS-1$
		fields.get(1).setText("2.5"); //$NON-NLS-1$
		// doOk is queued on the event thread, because the saved message blocks until OK is
		// pressed.
		SwingUtilities.invokeLater(dialog::doOk);
		// Scans every showing window for an option pane and returns the first one found. A null
		// return means keep polling.
		JOptionPane saved = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && !find(window, JOptionPane.class).isEmpty()) {
					return find(window, JOptionPane.class).get(0);
				}
			}
			return null;
		});
		assertEquals(Messages.getString("SetupMenuDialog.9"), saved.getMessage()); //$NON-NLS-1$
		click(button(saved, "OK")); //$NON-NLS-1$
		// Waits for the message to close before the item is read from the database.
		waitFor(() -> saved.isShowing() ? null : Boolean.TRUE);

		// The item is found by name among all menu items. get() fails when none matches.
		MenuItem item = MenuItemDAO.getInstance().findAll().stream().filter(i -> "Setup espresso".equals(i.getName())).findFirst().get(); //$NON-NLS-1$
		assertEquals(2.5, item.getPrice(), 1e-9);
		assertTrue(item.isVisible() && item.isInventoryItem());
		// The item is deleted again, so the named item does not remain for later tests.
		MenuItemDAO.getInstance().delete(item);
	}
}
