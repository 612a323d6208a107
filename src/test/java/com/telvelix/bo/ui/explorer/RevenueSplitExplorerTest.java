/*
 * Stores a menu item whose revenue splits are a JSON array of two objects, reloads the item, and
 * builds the split explorer for it. The first JTable inside the explorer must list two rows, with
 * the second split's id in column 0, Locker in column 3, and its amount of 20 shown as "20.00" in
 * column 4.
 */
package com.telvelix.bo.ui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.json.Json;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;

/** The revenue splits the item sync stored on a menu item are listed by the split explorer. */
class RevenueSplitExplorerTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void storedSplitsAreListedWithTheirAmounts() {
		MenuItem membership = new MenuItem();
		membership.setName("Family membership"); //$NON-NLS-1$
		// Each object carries Id, name, type, subType and amount, and the order of the array is
		// the row order the assertions rely on.
		membership.setRevenueSplitItems(Json.createArrayBuilder()
				.add(Json.createObjectBuilder().add("Id", "S1").add("name", "Dues").add("type", "Dues").add("subType", "Family").add("amount", 80)) //$NON-NLS-1$
				.add(Json.createObjectBuilder().add("Id", "S2").add("name", "Locker").add("type", "Fee").add("subType", "Locker").add("amount", 20)) //$NON-NLS-1$
				.build());
		// The explorer gets the item fetched again from the database, so the splits are read as
		// stored.
		MenuItemDAO.getInstance().save(membership);

		JTable table = find(new RevenueSplitExplorer(MenuItemDAO.getInstance().get(membership.getId())));
		assertEquals(2, table.getRowCount());
		assertEquals("S2", table.getValueAt(1, 0)); //$NON-NLS-1$
		assertEquals("Locker", table.getValueAt(1, 3)); //$NON-NLS-1$
		// The amount 20 is shown with two decimals.
		assertEquals("20.00", table.getValueAt(1, 4)); //$NON-NLS-1$
	}

	/**
	 * Searches depth-first through nested containers and returns the first JTable found, or null
	 * if there is none.
	 */
	private static JTable find(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof JTable) {
				return (JTable) component;
			}
			if (component instanceof Container) {
				JTable table = find((Container) component);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}
}
