/*
 * Prepares the test database once with a store and a default category and group, then builds the
 * quick entry dialog without showing it. The test clicks its Add button twice, applies OK
 * directly, and reads the default group's items and menu page back through the DAOs.
 */
package com.telvelix.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuPage;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuPageDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.util.DefaultDataInserter;

/**
 * Quick menu item entry: rows added with Add are stored as menu items under the default category
 * and group, with counted SKUs, and the group gets a menu page holding them.
 */
class QuickMenuItemEntryDialogTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			// Default data is inserted only when no store exists yet.
			new DefaultDataInserter().createDefaultData();
		}
		// The category is saved before the group because the group refers to it; both are created
		// only when the category is missing.
		if (MenuCategoryDAO.getInstance().get("default_category") == null) { //$NON-NLS-1$
			MenuCategory category = new MenuCategory("default_category", "Default"); //$NON-NLS-1$ //$NON-NLS-2$
			MenuCategoryDAO.getInstance().save(category);
			MenuGroup group = new MenuGroup("default_group", "Default"); //$NON-NLS-1$ //$NON-NLS-2$
			group.setMenuCategory(category);
			MenuGroupDAO.getInstance().save(group);
		}
	}

	@Test
	void addedRowsAreStoredWithAMenuPage() {
		// The SKU is read before any row is added, so if it is 41 the two new items must get "41"
		// and "42".
		int nextSku = MenuItemDAO.getInstance().getNextSkuNumber();
		QuickMenuItemEntryDialog dialog = new QuickMenuItemEntryDialog();
		AbstractButton add = find(dialog.getContentPane(), Messages.getString("QuickMenuItemEntryView.0")); //$NON-NLS-1$
		add.doClick();
		add.doClick();
		dialog.doOk();
		assertEquals(false, dialog.isCanceled());

		MenuGroup group = MenuGroupDAO.getInstance().get("default_group"); //$NON-NLS-1$
		List<MenuItem> items = MenuItemDAO.getInstance().findByParent(group, true);
		// Exactly 2 items are expected, so the default group must hold no items from earlier
		// tests.
		assertEquals(2, items.size());
		assertEquals(String.valueOf(nextSku), items.get(0).getSku());
		assertEquals(String.valueOf(nextSku + 1), items.get(1).getSku());
		assertEquals("Default", items.get(0).getMenuCategoryName()); //$NON-NLS-1$
		List<MenuPage> pages = MenuPageDAO.getInstance().findByGroup(group);
		assertEquals(1, pages.size());
		assertEquals(2, pages.get(0).getPageItems().size());
	}

	/**
	 * Searches depth first in component order and returns the first button with exactly this text,
	 * or null when there is none.
	 */
	private static AbstractButton find(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
				return (AbstractButton) component;
			}
			if (component instanceof Container) {
				AbstractButton found = find((Container) component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
