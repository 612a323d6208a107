/*
 * Checks two MenuService lookups on the test database. Looking up a category's groups is expected
 * to return only its visible group, and asking for a ticket id that does not exist is expected to
 * raise PosException.
 */
package com.telvelix.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;

/**
 * Menu and ticket lookups the servlets rest on.
 */
class MenuServiceTest {

	@Test
	void enabledGroupsOfACategoryAndUnknownTicket() {
		// Opens the test database before any DAO call. The category is saved first so that its id
		// exists when the groups name it as their parent.
		TestDatabase.open();
		MenuCategory drinks = new MenuCategory();
		drinks.setName("Drinks");
		MenuCategoryDAO.getInstance().save(drinks);
		for (String name : new String[] { "Juice", "Hidden" }) {
			MenuGroup group = new MenuGroup();
			group.setName(name);
			// Only "Juice" is made visible, so of the two groups saved under the category the
			// lookup is expected to return exactly that one.
			group.setVisible(name.equals("Juice"));
			group.setParent(drinks);
			MenuGroupDAO.getInstance().save(group);
		}
		MenuService menuService = new MenuService();
		List<MenuGroup> groups = menuService.findMenuGroups(drinks.getId());
		assertEquals(1, groups.size());
		assertEquals("Juice", groups.get(0).getName());
		assertThrows(PosException.class, () -> menuService.getTicket("no-such-ticket"));
	}
}
