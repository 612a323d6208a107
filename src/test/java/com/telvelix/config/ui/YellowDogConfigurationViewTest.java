/*
 * Opens the YellowDog page from the Admin menu on a real display and types credentials and
 * endpoints that point at a local YellowDogStandInServer listing one store. The test saves, then
 * presses Fetch, closing the message box each shows. It closes the back office, stops the server,
 * and checks the fetched store's revenue center and the account fields on the store. The save must
 * come before Fetch, and each click is queued with invokeLater because its message is modal.
 */
package com.telvelix.config.ui;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.YellowDogStoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.stubs.yellowdog.YellowDogStandInServer;

/**
 * The YellowDog page of the back office's Admin menu stores the account and its
 * endpoints with the store, and its Fetch button saves the stores the YellowDog stand-in lists.
 */
class YellowDogConfigurationViewTest {

	@Test
	void theYellowDogAccountIsStoredWithTheStore() throws Exception {
		// Skipped without a display. A store is created only if missing, then reloaded into
		// DataProvider.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		JMenu adminMenu = backOffice.getAdminMenu();
		// Clicks the item labelled YellowDogConfigurationView.5; the null check skips entries that
		// are not items.
		for (int i = 0; i < adminMenu.getItemCount(); i++) {
			if (adminMenu.getItem(i) != null && Messages.getString("YellowDogConfigurationView.5").equals(adminMenu.getItem(i).getText())) { //$NON-NLS-1$
				SwingUtilities.invokeAndWait(adminMenu.getItem(i)::doClick);
			}
		}
		Container page = (Container) backOffice.getTabbedPane().getSelectedComponent();
		// Created with the same three credentials that are typed into the page below. Its token
		// and fetch URLs are read only after it is set up.
		YellowDogStandInServer yellowDog = new YellowDogStandInServer(0, "yd-client", "pos", "yd-pass"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// One store is listed; its revenueCenter "Tennis" is expected later on the record saved
		// under id "YD-9".
		yellowDog.setStores(new JSONArray().put(new JSONObject().put("id", "YD-9").put("name", "Tennis shop").put("revenueCenter", "Tennis"))); //$NON-NLS-1$
		yellowDog.start();
		// The five values go into the page's first five text fields in tree order, so the page's
		// field order must match.
		String[] values = { "yd-client", "pos", "yd-pass", yellowDog.getTokenUrl(), yellowDog.getFetchUrl() }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = find(page, JTextField.class);
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
		});
		AbstractButton save = find(page, AbstractButton.class).stream().filter(button -> POSConstants.SAVE.equals(button.getText())).findFirst().orElseThrow();
		// invokeLater keeps the test thread free to close the modal message that the save shows.
		SwingUtilities.invokeLater(save::doClick);
		closeMessage();
		AbstractButton fetch = find(page, AbstractButton.class).stream().filter(button -> Messages.getString("YellowDogConfigurationView.7").equals(button.getText())).findFirst() //$NON-NLS-1$
				.orElseThrow();
		// Fetch is pressed only after the save's message has been closed.
		SwingUtilities.invokeLater(fetch::doClick);
		closeMessage();
		// The window and server are shut before the asserts, so the results come only from the
		// database.
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
		yellowDog.stop();
		assertEquals("Tennis", YellowDogStoreDAO.getInstance().get("YD-9").getRevenueCenter()); //$NON-NLS-1$ //$NON-NLS-2$

		Store store = StoreDAO.getRestaurant();
		assertEquals("yd-client", store.getClientId()); //$NON-NLS-1$
		assertEquals("pos", store.getYellowDogUserName()); //$NON-NLS-1$
		assertEquals(yellowDog.getFetchUrl(), store.getYellowDogsFetchUrl());
	}

	/**
	 * Polls about 10 seconds, 100 ms apart, for a showing dialog that holds a JOptionPane. It
	 * disposes the first one found, or fails if none appears.
	 */
	private static void closeMessage() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class).isEmpty()) {
					SwingUtilities.invokeAndWait(window::dispose);
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown"); //$NON-NLS-1$
	}
}
