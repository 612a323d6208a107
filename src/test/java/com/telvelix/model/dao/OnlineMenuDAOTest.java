/*
 * Checks publishing menu items online for an outlet through OnlineItemDAO and OnlineCategoryDAO.
 * Publishing an item makes it orderable for that outlet, puts its category online under the
 * category's name, and makes it findable by a paged item search; removing it turns ordering off
 * again. The test builds state step by step: outlet and category first, then an item pointing at
 * the category id, then publishing, searching and removal. All saving goes through the store
 * helper.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OnlineCategory;
import com.telvelix.model.Outlet;
import com.telvelix.model.util.MenuSearchCriteria;
import com.telvelix.swing.PaginatedListModel;

class OnlineMenuDAOTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	/**
	 * Saves all given objects in one transaction and commits, so callers can read the ids set by
	 * save right after the call.
	 */
	private static void store(Object... objects) {
		try (Session session = OnlineItemDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			for (Object object : objects) {
				session.save(object);
			}
			tx.commit();
		}
	}

	@Test
	void publishingItemsPutsThemAndTheirCategoryOnlineForTheOutlet() {
		Outlet outlet = new Outlet();
		outlet.setName("Main street");
		MenuCategory drinks = new MenuCategory();
		drinks.setName("Drinks");
		// The outlet and category are stored before the item is built, because the item takes
		// drinks.getId().
		store(outlet, drinks);
		MenuItem tea = new MenuItem();
		tea.setName("Tea");
		tea.setMenuCategoryId(drinks.getId());
		tea.setMenuCategoryName("Drinks");
		store(tea);

		OnlineItemDAO.getInstance().saveOrUpdateOnlineItems(Arrays.asList(tea), outlet);

		assertTrue(OnlineItemDAO.getInstance().isEnabledOnlineOrdering(tea, outlet));
		assertTrue(OnlineItemDAO.getInstance().itemExists(tea.getId(), outlet.getId()));
		// The lookup takes the category's id plus the outlet and returns the online record, whose
		// name must match the menu category's.
		OnlineCategory onlineCategory = OnlineCategoryDAO.getInstance().findByCategoryId(drinks.getId(), outlet);
		assertEquals("Drinks", onlineCategory.getName());
		List<MenuCategory> categories = OnlineCategoryDAO.getInstance().getOnlineCategories(outlet);
		// Exactly one category is online for this outlet: the one of the published item.
		assertEquals(Arrays.asList(drinks), categories);
		PaginatedListModel<MenuItem> page = new PaginatedListModel<>(10);
		MenuSearchCriteria search = new MenuSearchCriteria();
		// The search text is padded and partial; the single match expected below shows that " te "
		// still finds "Tea" within the Drinks category.
		search.setItemNameOrBarcode(" te ");
		search.setMenuCategory(drinks);
		OnlineItemDAO.getInstance().loadItems(page, search, outlet);
		assertEquals(1, page.getSize());
		assertEquals(tea, page.getElementAt(0));
		// The second item gets only the category id, not the category name that tea was given.
		MenuItem greenTea = new MenuItem();
		greenTea.setName("Green tea");
		greenTea.setMenuCategoryId(drinks.getId());
		store(greenTea);
		OnlineItemDAO.getInstance().saveOrUpdateOnlineItems(Arrays.asList(greenTea), outlet);
		// A page size of 1 with row index 1 asks for the second page of results; " te " now
		// matches both "Tea" and "Green tea".
		PaginatedListModel<MenuItem> secondPage = new PaginatedListModel<>(1);
		secondPage.setCurrentRowIndex(1);
		OnlineItemDAO.getInstance().loadItems(secondPage, search, outlet);
		assertEquals(2, secondPage.getNumRows()); // the count covers all pages, whatever page is shown
		// The second page holds only one of the two matches, since the page size is 1.
		assertEquals(1, secondPage.getSize());

		// After removal, ordering for tea at this outlet reads as disabled.
		OnlineItemDAO.getInstance().removeOnlineItem(tea, outlet);
		assertFalse(OnlineItemDAO.getInstance().isEnabledOnlineOrdering(tea, outlet));
		// An outlet with nothing published gets null back from getOnlineCategories, not an empty
		// list.
		Outlet otherOutlet = new Outlet();
		store(otherOutlet);
		assertNull(OnlineCategoryDAO.getInstance().getOnlineCategories(otherOutlet));
	}
}
