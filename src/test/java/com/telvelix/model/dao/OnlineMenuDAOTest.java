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
import com.telvelix.model.OnlineStore;
import com.telvelix.model.Outlet;

class OnlineMenuDAOTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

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
		store(outlet, drinks);
		MenuItem tea = new MenuItem();
		tea.setName("Tea");
		tea.setMenuCategoryId(drinks.getId());
		tea.setMenuCategoryName("Drinks");
		store(tea);

		OnlineItemDAO.getInstance().saveOrUpdateOnlineItems(Arrays.asList(tea), outlet);

		assertTrue(OnlineItemDAO.getInstance().isEnabledOnlineOrdering(tea, outlet));
		assertTrue(OnlineItemDAO.getInstance().itemExists(tea.getId(), outlet.getId()));
		OnlineCategory onlineCategory = OnlineCategoryDAO.getInstance().findByCategoryId(drinks.getId(), outlet);
		assertEquals("Drinks", onlineCategory.getName());
		List<MenuCategory> categories = OnlineCategoryDAO.getInstance().getOnlineCategories(outlet);
		assertEquals(Arrays.asList(drinks), categories);

		OnlineItemDAO.getInstance().removeOnlineItem(tea, outlet);
		assertFalse(OnlineItemDAO.getInstance().isEnabledOnlineOrdering(tea, outlet));
		Outlet otherOutlet = new Outlet();
		store(otherOutlet);
		assertNull(OnlineCategoryDAO.getInstance().getOnlineCategories(otherOutlet));
	}

	@Test
	void friendlyUrlTakesNextFreeNumberAndFindsStoreByUrlOrIds() {
		for (String url : new String[] { "green-cafe-1", "green-cafe-3", "green-cafe-x" }) {
			OnlineStore existing = new OnlineStore();
			existing.setStoreId("store-" + url);
			existing.setOutletId("outlet-1");
			existing.setFriendlyUrl(url);
			existing.setSearchable(url.endsWith("3"));
			OnlineStoreDAO.getInstance().save(existing);
		}
		OnlineStore store = new OnlineStore();
		store.setStoreName("Green Cafe!");
		store.setStoreId("store-new");
		store.setOutletId("outlet-7");

		assertEquals("green-cafe-4", OnlineStoreDAO.getInstance().generateFriendlyUrl(store));
		assertEquals("store-green-cafe-3", OnlineStoreDAO.getInstance().findByFriendlyUrl("green-cafe-3").getStoreId());
		assertEquals("green-cafe-1", OnlineStoreDAO.getInstance().findByFriendlyUrl("store-green-cafe-1___outlet-1").getFriendlyUrl());
		assertNull(OnlineStoreDAO.getInstance().findByFriendlyUrl("no-such-store"));
		assertTrue(OnlineStoreDAO.getInstance().isStoreOnLiveMode("store-green-cafe-3"));
		assertFalse(OnlineStoreDAO.getInstance().isStoreOnLiveMode("store-green-cafe-1"));
	}
}
