/*
 * Opens pages of the back office's Admin menu on a real display, changes their controls, saves and
 * reads the store back from the database. Each test starts from a saved store, refreshed into
 * DataProvider, and the back office is closed after each test. open clicks the menu item with a
 * given title and returns the selected tab. save clicks the page's Save button without blocking
 * and then closes the message box the save shows. The third test saves twice on one open page and
 * expects the second save's values.
 */
package com.telvelix.config.ui;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.OrderType;
import com.telvelix.model.Store;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

/**
 * Reservation defaults and store options, pages of the back office's Admin
 * menu: what is chosen there and saved is stored with the store under the names its readers use.
 */
class StoreOptionPagesTest {

	/**
	 * Without a display each test is skipped. The store is created only if missing, then reloaded
	 * into DataProvider so the pages start from the stored row.
	 */
	@BeforeEach
	void openStore() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
	}

	/**
	 * Closing here makes each test open its page from a closed back office.
	 */
	@AfterEach
	void closeBackOffice() throws Exception {
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
	}

	@Test
	void reservationDefaultsAreStoredWithTheStore() throws Exception {
		// Saved first so that it has an id, which the combo loop below matches on.
		OrderType banquet = new OrderType();
		banquet.setName("Banquet J41"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().save(banquet);

		Container page = open(Messages.getString("BackOfficeWindow.reservation")); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(() -> {
			// The second combo box is assumed to list order types. Entries are matched by id
			// rather than by object, and entries that are not OrderType objects are skipped.
			JComboBox<?> orderTypes = find(page, JComboBox.class).get(1);
			for (int i = 0; i < orderTypes.getItemCount(); i++) {
				if (orderTypes.getItemAt(i) instanceof OrderType && banquet.getId().equals(((OrderType) orderTypes.getItemAt(i)).getId())) {
					orderTypes.setSelectedIndex(i);
				}
			}
			// Clearing the first checkbox is expected to store "false" under
			// Reservation.Merge_If_Same_Member.
			find(page, JCheckBox.class).get(0).setSelected(false);
		});
		save(page);

		Store store = StoreDAO.getRestaurant();
		// The store keeps the order type's id, not its name.
		assertEquals(banquet.getId(), store.getProperty("Reservation.ordertype")); //$NON-NLS-1$
		assertEquals("false", store.getProperty("Reservation.Merge_If_Same_Member")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void storeOptionsAreStoredWithTheStore() throws Exception {
		Container page = open(Messages.getString("BackOfficeWindow.storeMisc")); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(() -> {
			// Every box is cleared except the one labelled StoreUXConfigurationView.1. The
			// tax-exempt flag therefore ends "true" and ticket_on_right ends "false".
			for (JCheckBox box : find(page, JCheckBox.class)) {
				box.setSelected(box.getText().equals(Messages.getString("StoreUXConfigurationView.1"))); //$NON-NLS-1$
			}
		});
		save(page);

		Store store = StoreDAO.getRestaurant();
		assertEquals("true", store.getProperty("show_tax_exempt_button.in_settlement_screen")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("false", store.getProperty("order_view.ticket_on_right")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void aSecondSaveOnTheOpenPageIsStoredToo() throws Exception {
		Container page = open(Messages.getString("BackOfficeWindow.storeMisc")); //$NON-NLS-1$
		// First round: only the tax-exempt box is ticked. Second round: the
		// OrderViewDisplayConfigurationView.0 box is also ticked. The second save must reach the
		// store as well, so ticket_on_right is expected "true".
		for (String option : new String[] { "StoreUXConfigurationView.1", "OrderViewDisplayConfigurationView.0" }) { //$NON-NLS-1$ //$NON-NLS-2$
			SwingUtilities.invokeAndWait(() -> {
				for (JCheckBox box : find(page, JCheckBox.class)) {
					box.setSelected(box.getText().equals(Messages.getString("StoreUXConfigurationView.1")) || box.getText().equals(Messages.getString(option))); //$NON-NLS-1$
				}
			});
			save(page);
		}

		Store store = StoreDAO.getRestaurant();
		assertEquals("true", store.getProperty("show_tax_exempt_button.in_settlement_screen")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("true", store.getProperty("order_view.ticket_on_right")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The null check skips menu entries that are not items, such as separators. The returned page
	 * is whatever tab is selected after the click.
	 */
	private static Container open(String title) throws Exception {
		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		JMenu adminMenu = backOffice.getAdminMenu();
		for (int i = 0; i < adminMenu.getItemCount(); i++) {
			if (adminMenu.getItem(i) != null && title.equals(adminMenu.getItem(i).getText())) {
				SwingUtilities.invokeAndWait(adminMenu.getItem(i)::doClick);
			}
		}
		return (Container) backOffice.getTabbedPane().getSelectedComponent();
	}

	/**
	 * invokeLater is used because the click shows a modal message. invokeAndWait would block until
	 * that message closed, which only this method does.
	 */
	private static void save(Container page) throws Exception {
		AbstractButton save = find(page, AbstractButton.class).stream().filter(button -> POSConstants.SAVE.equals(button.getText())).findFirst().orElseThrow();
		SwingUtilities.invokeLater(save::doClick);
		// Polls up to 100 times, 100 ms apart, for about 10 seconds. It disposes the first showing
		// dialog that holds a JOptionPane, and fails if none appears.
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
