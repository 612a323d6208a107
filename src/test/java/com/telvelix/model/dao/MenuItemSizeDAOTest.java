/*
 * Checks the delete rule of MenuItemSizeDAO on one size that has both a pizza price and a pizza
 * modifier price. First an item names the size as its default through the item's properties JSON,
 * and delete must throw. Once that item is marked deleted, delete succeeds as a soft delete. The
 * row stays flagged, findAll leaves it out, and no price rows remain for the size.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemSize;
import com.telvelix.model.PizzaModifierPrice;
import com.telvelix.model.PizzaPrice;

/** Deleting a pizza size: refused while an item names it its default size, else its pizza prices go with it. */
class MenuItemSizeDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void deleteIsRefusedWhileDefaultSizeElseRemovesItsPizzaPrices() {
		MenuItemSizeDAO dao = MenuItemSizeDAO.getInstance();
		MenuItemSize size = new MenuItemSize();
		size.setName("Large"); //$NON-NLS-1$
		dao.save(size);
		PizzaPrice pizzaPrice = new PizzaPrice();
		pizzaPrice.setSize(size);
		PizzaModifierPrice modifierPrice = new PizzaModifierPrice();
		modifierPrice.setSize(size);
		// The two price rows are committed in their own transaction, so they are already stored
		// when delete has to deal with them.
		try (Session s = dao.createNewSession()) {
			Transaction tx = s.beginTransaction();
			s.save(pizzaPrice);
			s.save(modifierPrice);
			tx.commit();
		}
		MenuItem pizza = new MenuItem();
		pizza.setName("Margherita"); //$NON-NLS-1$
		// The default size is referenced only by the size id inside the properties JSON, under the
		// key as spelled here.
		pizza.setProperties("{\"DeafultPizzaSize\":\"" + size.getId() + "\"}"); //$NON-NLS-1$ //$NON-NLS-2$
		MenuItemDAO.getInstance().save(pizza);

		PosException refused = assertThrows(PosException.class, () -> dao.delete(dao.get(size.getId())));
		// The refusal's details list the blocking items as numbered lines, so the first blocking
		// item shows as "1. " followed by its name.
		assertTrue(refused.getDetails().contains("1. Margherita")); //$NON-NLS-1$

		// Flagging the pizza as deleted, not removing it, is enough here to lift the refusal.
		pizza.setDeleted(true);
		MenuItemDAO.getInstance().update(pizza);
		dao.delete(dao.get(size.getId()));
		// get still returns the size after delete, so the row is kept with its deleted flag set,
		// while findAll below omits it.
		assertEquals(Boolean.TRUE, dao.get(size.getId()).getDeleted());
		assertTrue(dao.findAll().stream().noneMatch(s -> s.getId().equals(size.getId())));
		try (Session s = dao.createNewSession()) {
			assertTrue(PizzaPriceDAO.getInstance().findByMenuItemSize(size, s).isEmpty());
			assertTrue(PizzaModifierPriceDAO.getInstance().findByMenuItemSize(size, s).isEmpty());
		}
	}
}
