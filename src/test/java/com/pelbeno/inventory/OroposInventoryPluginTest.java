/*
 * Ensures a store exists and is loaded, then checks the plugin the extension manager returns for
 * the inventory role, the back office menu it fills and the item editor it extends. With no valid
 * licence, the Inventory menu must hold a single About entry and a new item's form must have no
 * packaging unit browser.
 */
package com.pelbeno.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.common.about.AboutPluginAction;
import com.pelbeno.inventory.ui.MenuItemPackagingUnitBrowser;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.InventoryPlugin;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.model.MenuItemForm;

/**
 * The inventory plugin as the program loads it: it is found as the inventory plugin; with no
 * licence (the licence manager's stand-in issues none) its back office Inventory menu offers only
 * About, and the item editor gets no stock unit tab.
 */
class OroposInventoryPluginTest {

	@Test
	void foundAndWithoutALicenceOffersOnlyAbout() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();

		// The returned plugin must be this module's class; the assert message shows what was found
		// instead.
		InventoryPlugin plugin = (InventoryPlugin) ExtensionManager.getPlugin(InventoryPlugin.class);
		assertTrue(plugin instanceof OroposInventoryPlugin, String.valueOf(plugin));
		assertFalse(plugin.hasValidLicense());

		JMenuBar menuBar = BackOfficeWindow.getInstance().getBackOfficeMenuBar();
		JMenu inventory = null;
		// Menus are matched by their shown text; the last match wins, and none leaves inventory
		// null for the next assert.
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			if (InvMessages.getString("IVOIO.2").equals(menuBar.getMenu(i).getText())) { //$NON-NLS-1$
				inventory = menuBar.getMenu(i);
			}
		}
		assertNotNull(inventory);
		// Exactly one entry is expected, and its action must be the About action.
		assertEquals(1, inventory.getItemCount());
		assertTrue(inventory.getItem(0).getAction() instanceof AboutPluginAction);

		MenuItem item = new MenuItem();
		item.setName("Plugin J09"); //$NON-NLS-1$
		// A fresh unsaved item is enough; the form is searched for any packaging unit browser and
		// none is expected.
		assertTrue(SwingTestSupport.find(new MenuItemForm(item), MenuItemPackagingUnitBrowser.class).isEmpty());
	}
}
