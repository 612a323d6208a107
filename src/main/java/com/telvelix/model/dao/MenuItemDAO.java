package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierGroup;

public class MenuItemDAO extends BaseMenuItemDAO {

	public MenuItemDAO() {
	}

	/**
	 * Items of the group by name; hidden items only when includeInvisibleItems is set.
	 */
	@SuppressWarnings("unchecked")
	public List<MenuItem> findByParent(MenuGroup menuGroup, boolean includeInvisibleItems) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(MenuItem.PROP_PARENT, menuGroup));
			if (!includeInvisibleItems) {
				criteria.add(Restrictions.eq(MenuItem.PROP_VISIBLE, Boolean.TRUE));
			}
			criteria.addOrder(Order.asc(MenuItem.PROP_NAME));
			return criteria.list();
		}
	}

	/**
	 * The items of the group with their modifier groups and modifiers (mapped eagerly), readable
	 * after the session closes.
	 */
	public List<MenuItem> loadMenuItemsByParent(MenuGroup menuGroup, boolean includeInvisibleItems) {
		return findByParent(menuGroup, includeInvisibleItems);
	}

	public MenuItem loadMenuItem(String id) {
		return get(id);
	}

	@SuppressWarnings("unchecked")
	public List<MenuItemModifierGroup> findModifierGroups(MenuItem menuItem) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(MenuItemModifierGroup.class);
			criteria.add(Restrictions.eq(MenuItemModifierGroup.PROP_MENU_ITEM, menuItem));
			return criteria.list();
		}
	}

	/**
	 * The menu item with what it holds loaded (the mapping loads it eagerly).
	 */
	public MenuItem loadInitialized(String id) {
		return get(id);
	}

	/**
	 * The menu item of the id, read in the session, with at least the given fields; null when none.
	 */
	public MenuItem getMenuItemWithFields(Session session, String id, String... fields) {
		return id == null ? null : (MenuItem) session.get(MenuItem.class, id);
	}

	/**
	 * Loads the item's collections (stock units, variants, combo groups and items, discounts,
	 * attributes, modifier specs) so they can be read after its session closes.
	 */
	public MenuItem initialize(MenuItem menuItem) {
		if (menuItem == null || menuItem.getId() == null) {
			return menuItem;
		}
		try (Session session = createNewSession()) {
			session.refresh(menuItem);
			org.hibernate.Hibernate.initialize(menuItem.getStockUnits());
			org.hibernate.Hibernate.initialize(menuItem.getVariants());
			org.hibernate.Hibernate.initialize(menuItem.getComboGroups());
			org.hibernate.Hibernate.initialize(menuItem.getComboItems());
			org.hibernate.Hibernate.initialize(menuItem.getDiscounts());
			org.hibernate.Hibernate.initialize(menuItem.getAttributes());
			org.hibernate.Hibernate.initialize(menuItem.getMenuItemModiferSpecs());
		}
		return menuItem;
	}

	/**
	 * Saves the item in the session, its last-update time stamped only when asked.
	 */
	public void saveOrUpdate(MenuItem menuItem, Session session, boolean updateLastUpdateTime) {
		menuItem.setUpdateLastUpdateTime(updateLastUpdateTime);
		saveOrUpdate((Object) menuItem, session);
	}

	public MenuItem loadInitialized(String id, Session session) {
		MenuItem menuItem = (MenuItem) session.get(MenuItem.class, id);
		if (menuItem != null) {
			org.hibernate.Hibernate.initialize(menuItem.getStockUnits());
		}
		return menuItem;
	}

	/**
	 * Adds the quantity (less for a negative one) to the item's available and/or on-hand stock,
	 * in the session, without a stock movement.
	 */
	public void updateStockQuantity(String menuItemId, String outletId, Double quantity, boolean updateAvailableUnit, boolean updateOnHandUnit,
			Session session) {
		MenuItem menuItem = (MenuItem) session.get(MenuItem.class, menuItemId);
		if (menuItem == null || quantity == null) {
			return;
		}
		if (updateAvailableUnit) {
			menuItem.setAvailableUnit((menuItem.getAvailableUnit() == null ? 0 : menuItem.getAvailableUnit()) + quantity);
		}
		if (updateOnHandUnit) {
			menuItem.setUnitOnHand((menuItem.getUnitOnHand() == null ? 0 : menuItem.getUnitOnHand()) + quantity);
		}
		session.saveOrUpdate(menuItem);
	}

	/**
	 * Deletes the pizza prices in the caller's session; the caller commits.
	 */
	public void removePizzaPrices(List pizzaPrices, Session session) {
		for (Object pizzaPrice : pizzaPrices) {
			session.delete(pizzaPrice);
		}
	}

	/** The first item of that exact name; null when none has it. */
	public MenuItem findByName(String name) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(MenuItem.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(MenuItem.PROP_NAME, name));
			criteria.setMaxResults(1);
			return (MenuItem) criteria.uniqueResult();
		}
	}
}
