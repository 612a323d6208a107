/*
 * Turns on automatic sending to the kitchen through the back office's kitchen display dialog and
 * checks the store afterwards. Class setup makes sure a store exists, reloads it into
 * DataProvider, and adds an outlet when none is current. The test opens the dialog from the Admin
 * menu, ticks its first check box and sets the first number field to 20. It then clicks OK and
 * waits for the dialog to close before closing the window and reading the store.
 */
package com.telvelix.config.ui;

import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.IntegerTextField;

/**
 * The back office's kitchen display settings: orders sent to the kitchen by themselves, some
 * minutes before their time, are stored with the store.
 */
class KitchenDislayConfigurationDialogTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
		// The store is created only when missing and reloaded into DataProvider before the outlet
		// check reads from it.
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("Kitchen store"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		DataProvider.get().refreshStore();
		if (DataProvider.get().getOutlet() == null) {
			Outlet outlet = new Outlet();
			outlet.setName("Main street"); //$NON-NLS-1$
			OutletDAO.getInstance().saveOrUpdate(outlet);
		}
	}

	@Test
	void autoSendToTheKitchenIsStoredWithTheStore() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		JMenu adminMenu = BackOfficeWindow.getInstance().getAdminMenu();
		for (int i = 0; i < adminMenu.getItemCount(); i++) {
			if (adminMenu.getItem(i) != null && Messages.getString("KitchenDislayConfigurationDialog.0").equals(adminMenu.getItem(i).getText())) { //$NON-NLS-1$
				// The menu item opens a dialog, so the click is queued with invokeLater and the
				// test then polls for the dialog.
				click(adminMenu.getItem(i));
			}
		}
		KitchenDislayConfigurationDialog dialog = waitFor(() -> showing(KitchenDislayConfigurationDialog.class));
		// The first check box turns on auto send and the first integer field holds the minutes
		// before the order time. Both are set on the event thread before OK is clicked.
		SwingUtilities.invokeAndWait(() -> {
			find(dialog, JCheckBox.class).get(0).setSelected(true);
			find(dialog, IntegerTextField.class).get(0).setText("20"); //$NON-NLS-1$
		});
		click(find(dialog, AbstractButton.class).stream().filter(button -> POSConstants.OK.equals(button.getText())).findFirst().orElseThrow());
		// The null result keeps waitFor polling while the dialog is showing, so the store is read
		// only after OK has finished.
		waitFor(() -> dialog.isShowing() ? null : true);
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);

		Store store = StoreDAO.getRestaurant();
		assertTrue(store.isAutoSendOrdersToKitchen());
		assertEquals(20, store.getSendOrderBeforeTime());
	}

	/**
	 * Returns the first showing window of the type, or null while none is up.
	 */
	private static <T extends Window> T showing(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	/**
	 * Queued rather than waited on, so a click that opens a modal dialog doesn't block the test
	 * thread.
	 */
	private static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}
}
