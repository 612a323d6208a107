/*
 * Saves a new store and opens the kitchen display page for it. The auto-send box is ticked and 15
 * is typed as the minutes. After Next, the reloaded store must hold both values.
 */
package com.telvelix.ui.setup.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.swing.IntegerTextField;

/**
 * The setup wizard's kitchen display page: the auto-send choice and its minutes are stored as the
 * store's settings that the MQTT receiver and the delivery job read.
 */
class KitchenDisplayConfigPageTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void autoSendToKitchenIsStoredOnTheStore() throws Exception {
		Store store = new Store();
		store.setName("Kitchen test"); //$NON-NLS-1$
		StoreDAO.getInstance().save(store);

		// The page is given the saved store so Next can write its settings back to that row.
		KitchenDisplayConfigPage page = new KitchenDisplayConfigPage(store);
		page.initialize();
		JCheckBox autoSend = find(page, JCheckBox.class);
		// A new store starts with auto-send off.
		assertFalse(autoSend.isSelected());
		autoSend.setSelected(true);
		// The first IntegerTextField found holds the minutes. The text "15" must come back as the
		// integer 15.
		find(page, IntegerTextField.class).setText("15"); //$NON-NLS-1$
		assertTrue(page.onNext(null));

		Store stored = StoreDAO.getInstance().get(store.getId());
		assertTrue(stored.isAutoSendOrdersToKitchen());
		assertEquals(15, stored.getSendOrderBeforeTime());
	}

	/**
	 * Depth-first: a child is tested before its own children, and the first match wins. Returns
	 * null when nothing matches.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
