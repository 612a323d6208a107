/*
 * Finds a menu item's stock status row by item id with one criteria query, in a session that
 * closes before the row returns.
 */
package com.telvelix.model.dao;

public class MenuItemInventoryStatusDAO extends BaseMenuItemInventoryStatusDAO {

	/** The item's stock status row, or null. */
	public com.telvelix.model.MenuItemInventoryStatus findByMenuItemId(String menuItemId) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.MenuItemInventoryStatus.PROP_MENU_ITEM_ID, menuItemId));
			// Caps the result at one row, so duplicate rows for an item never make uniqueResult
			// throw.
			criteria.setMaxResults(1);
			return (com.telvelix.model.MenuItemInventoryStatus) criteria.uniqueResult();
		}
	}
}
