/*
 * Builds a root location with two children flagged as default in and default out, then checks the
 * root list, the child count and how getDefaultOutInventoryLocation chooses. A temporary Terminal
 * set on DataProvider names the shelf as its out location, so that id wins over the back
 * location's flag until the shelf is deleted. The previous terminal is restored in finally so that
 * later tests still see it. Deleting the root while it still has a child is refused with a
 * PosException whose details list that child, and the root stays undeleted.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.Terminal;
import com.telvelix.model.util.DataProvider;

/** The location tree, the default in/out locations (terminal's first) and the refused delete of a used location. */
class InventoryLocationDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void treeDefaultsAndDelete() {
		InventoryLocationDAO dao = InventoryLocationDAO.getInstance();
		InventoryLocation store = location("Store", null); //$NON-NLS-1$
		store.setRoot(true);
		dao.save(store);
		InventoryLocation shelf = location("Shelf", store); //$NON-NLS-1$
		shelf.setDefaultInLocation(true);
		dao.save(shelf);
		InventoryLocation back = location("Back", store); //$NON-NLS-1$
		back.setDefaultOutLocation(true);
		dao.save(back);

		assertTrue(dao.getRootLocations().contains(store));
		assertEquals(2, dao.get(store.getId()).getChildren().size());
		assertEquals(shelf, dao.getDefaultInInventoryLocation());

		Terminal previous = DataProvider.get().getCurrentTerminal();
		Terminal terminal = new Terminal();
		terminal.setInventoryOutLocationId(shelf.getId());
		DataProvider.get().setCurrentTerminal(terminal);
		try {
			assertEquals(shelf, dao.getDefaultOutInventoryLocation());
			dao.delete(dao.get(shelf.getId()));
			// the terminal's location is gone: the flagged one is used
			assertEquals(back, dao.getDefaultOutInventoryLocation());
		} finally {
			DataProvider.get().setCurrentTerminal(previous);
		}
		// The deleted shelf no longer counts among the root's children.
		assertEquals(1, dao.get(store.getId()).getChildren().size());
		PosException refused = assertThrows(PosException.class, () -> dao.delete(dao.get(store.getId())));
		// The details number the children that block the delete, starting from 1.
		assertTrue(refused.getDetails().contains("1. Back")); //$NON-NLS-1$
		assertEquals(Boolean.FALSE, dao.get(store.getId()).isDeleted());
	}

	private static InventoryLocation location(String name, InventoryLocation parent) {
		InventoryLocation location = new InventoryLocation();
		location.setName(name);
		location.setParentLocation(parent);
		return location;
	}
}
