/*
 * Loads the customer plugin through the extension manager and checks it from two sides. Without a
 * valid licence it must not become the order service. It must still add its Customers menu to the
 * back-office window. The test opens the database and makes sure a store exists, because the back
 * office is built over it. It then checks the menu's four items and that clicking the first one
 * selects a customer explorer tab.
 */
package com.pelbeno.orocust;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.orocust.actions.CustomerExplorerAction;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.customer.CustomerExplorer;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.OrderServiceExtension;
import com.telvelix.extension.OrderServiceFactory;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

/**
 * The customer plugin as the program loads it: it is found as the order service plugin
 * and adds its Customers menu to the back office; with no licence (the licence manager's stand-in
 * issues none) the order screens keep the default order service.
 */
class CustPluginTest {

	@Test
	void foundAddsItsMenuAndServesOrdersOnlyWithALicence() throws Exception {
		// The back-office window needs a display, so headless runs skip the test.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();

		OrderServiceExtension plugin = (OrderServiceExtension) ExtensionManager.getPlugin(OrderServiceExtension.class);
		assertTrue(plugin instanceof CustPlugin, String.valueOf(plugin));
		// With no valid licence the factory is expected to hand out some other order service, even
		// though the plugin is the one found.
		assertFalse(plugin.hasValidLicense());
		assertFalse(OrderServiceFactory.getOrderService() instanceof CustPlugin);

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		// The menu is looked up by its localized title, so a change to that message key breaks the
		// lookup.
		JMenu customers = menu(backOffice.getBackOfficeMenuBar(), OroCustMessages.getString("OrderWithCustomerService.10")); //$NON-NLS-1$
		assertNotNull(customers);
		assertEquals(4, customers.getItemCount());
		assertTrue(customers.getItem(0).getAction() instanceof CustomerExplorerAction);
		// The click runs on the event thread and finishes before the selected tab is checked.
		SwingUtilities.invokeAndWait(customers.getItem(0)::doClick);
		assertTrue(backOffice.getTabbedPane().getSelectedComponent() instanceof CustomerExplorer);
	}

	/**
	 * Walks the menu bar by index and returns the first menu whose text equals the given text, or
	 * null. The null check is needed because JMenuBar.getMenu returns null for a component that is
	 * not a JMenu.
	 */
	private static JMenu menu(JMenuBar menuBar, String text) {
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			if (menuBar.getMenu(i) != null && text.equals(menuBar.getMenu(i).getText())) {
				return menuBar.getMenu(i);
			}
		}
		return null;
	}
}
