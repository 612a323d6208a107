/*
 * Seeds two stores of the same name whose friendly urls end in -1 and -3. It then checks three
 * things: generateFriendlyUrl for a new store of that name, isStoreOnLiveMode against each store's
 * searchable flag, and findByFriendlyUrl on both a stored url and a key built from a store id and
 * an outlet id.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.OnlineStore;

/** An online store gets a unique friendly url; live mode follows its searchable rows. */
class OnlineStoreDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	/**
	 * Every store made here is saved under outlet o1, which the lookup key tested last is built
	 * from.
	 */
	private static OnlineStore store(String storeId, String name, String url, boolean searchable) {
		OnlineStore store = new OnlineStore();
		store.setStoreId(storeId);
		store.setOutletId("o1");
		store.setStoreName(name);
		store.setFriendlyUrl(url);
		store.setSearchable(searchable);
		OnlineStoreDAO.getInstance().save(store);
		return store;
	}

	@Test
	void friendlyUrlTakesNextSuffixAndLiveModeFollowsSearchable() {
		OnlineStoreDAO dao = OnlineStoreDAO.getInstance();
		store("s-url-1", "Green Cafe", "green-cafe-1", false);
		store("s-url-2", "Green Cafe", "green-cafe-3", true);
		OnlineStore fresh = new OnlineStore();
		fresh.setStoreName("Green Cafe");
		// Suffixes 1 and 3 are taken and 2 is free, yet 4 is expected: the new suffix follows the
		// highest one in use rather than filling the gap.
		assertEquals("green-cafe-4", dao.generateFriendlyUrl(fresh));
		assertTrue(dao.isStoreOnLiveMode("s-url-2"));
		assertFalse(dao.isStoreOnLiveMode("s-url-1"));
		assertEquals("s-url-2", dao.findByFriendlyUrl("green-cafe-3").getStoreId());
		// The first store's url is green-cafe-1, so this match comes from its store id, three
		// underscores and its outlet id.
		assertEquals("s-url-1", dao.findByFriendlyUrl("s-url-1___o1").getStoreId());
	}
}
