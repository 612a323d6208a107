/*
 * Hibernate data access for inventory menu items and vendors, paging results into a
 * PaginationSupport table model. loadInventoryItems picks one of two criteria builders: with
 * vendors, it queries vendor-item links joined to their items and projects the item; otherwise it
 * queries menu items directly. Both paths store the total row count in the model, reset an
 * out-of-range current row index, apply the page size, then fill the model's rows after appending
 * vendor names to each item. Each public query opens its own session and closes it in a finally
 * block.
 */
package com.ralvelor.inventory.dao;

import com.telvelix.model.InventoryVendor;
import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.swing.PaginationSupport;

import java.util.List;

import net.authorize.util.StringUtils;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class InventoryDAO extends GenericDAO {

	/**
	 * Shared instance, created lazily on the first getInstance call and reused afterwards.
	 */
	public static InventoryDAO instance;

	public static InventoryDAO getInstance() {
		if (null == instance) {
			instance = new InventoryDAO();
		}

		return instance;
	}

	/**
	 * Passing a null activeStatus leaves visibility unfiltered.
	 */
	public void loadInventoryItems(PaginationSupport model, MenuGroup menuGroup, String itemName, List<InventoryVendor> vendors) {
		loadInventoryItems(model, menuGroup, itemName, vendors, null);
	}

	public List<MenuItem> loadInventoryItems(PaginationSupport model, MenuGroup menuGroup, String itemName, List<InventoryVendor> vendors, Boolean activeStatus) {
		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();

			// A null or empty vendor list takes the plain menu item path below.
			if (vendors != null && !vendors.isEmpty()) {
				criteria = findItemsByVendor(model, menuGroup, itemName, vendors, activeStatus, session);
			}
			else {
				criteria = createCommonCriteriaForMenuItem(menuGroup, itemName, activeStatus, session);

				model.setNumRows(rowCount(criteria));

				int currentRowIndex = model.getCurrentRowIndex();
				// Example: 15 matching rows with the index at 20 restarts at row 0 and resets the
				// model's index; an index equal to the row count is kept.
				if (model.getNumRows() < model.getCurrentRowIndex()) {
					criteria.setFirstResult(0);
					model.setCurrentRowIndex(0);
				}
				else {
					criteria.setFirstResult(currentRowIndex);
				}

				criteria.setMaxResults(model.getPageSize());
				// Ordering by id keeps pages stable between calls.
				criteria.addOrder(Order.asc(MenuItem.PROP_ID));
			}

			criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

			List<MenuItem> result = criteria.list();

			// Vendor names are filled in on the same session before the rows reach the model.
			loadVendors(session, result);

			model.setRows(result);
			return result;
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Matches non-variant items whose inventory flag is null or true, plus the inherited deleted
	 * filter and the optional name, group and visibility filters.
	 */
	private Criteria createCommonCriteriaForMenuItem(MenuGroup menuGroup, String itemName, Boolean activeStatus, Session session) {
		Criteria criteria = session.createCriteria(MenuItem.class);
		criteria.add(Restrictions.eq(MenuItem.PROP_VARIANT, Boolean.FALSE));

		//Inventory Units
		criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_INVENTORY_ITEM), Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE)));
		addDeletedFilter(criteria);

		// itemName must not be null, since trim() is called on it; a blank name adds no search
		// filter.
		itemName = itemName.trim();
		if (StringUtils.isNotEmpty(itemName)) {
			// Case-insensitive: name matches anywhere, SKU and barcode only as a prefix, so "ab"
			// matches name "Crab" but only SKUs starting with "AB".
			criteria.add(
					Restrictions.or(
							Restrictions.ilike(MenuItem.PROP_NAME, itemName, MatchMode.ANYWHERE), 
							Restrictions.ilike(MenuItem.PROP_SKU, itemName, MatchMode.START),
							Restrictions.ilike(MenuItem.PROP_BARCODE, itemName, MatchMode.START)));
		}
		if (menuGroup != null) {
			criteria.add(Restrictions.eq(MenuItem.PROP_MENU_GROUP_ID, menuGroup.getId()));
		}
		if (activeStatus != null) {
			criteria.add(Restrictions.eq(MenuItem.PROP_VISIBLE, activeStatus));
		}
		return criteria;
	}

	public int rowCount(MenuGroup menuGroup, String itemName, List<InventoryVendor> vendors, Boolean activeStatus) {
		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();

			if (vendors != null && !vendors.isEmpty()) {
				criteria = createCommonCriteriaForVendor(menuGroup, itemName, vendors, activeStatus, session);
			}
			else {
				criteria = createCommonCriteriaForMenuItem(menuGroup, itemName, activeStatus, session);
			}

			return 0;
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Fetches every vendor-item link for the loaded items in one query, then scans all links for
	 * each item. An item linked to vendors A and B ends with "A, B", appended after any names it
	 * already held.
	 */
	private void loadVendors(Session session, List<MenuItem> result) {
		if (!result.isEmpty()) {
			Criteria criteria = session.createCriteria(InventoryVendorItems.class);
			criteria.add(Restrictions.in(InventoryVendorItems.PROP_ITEM, result));
			List<InventoryVendorItems> list = criteria.list();
			for (MenuItem item : result) {
				for (InventoryVendorItems inventoryVendorItems : list) {
					// Links without an item or item id are skipped.
					if(inventoryVendorItems.getItem() != null && inventoryVendorItems.getItem().getId() != null &&  item.getId().equals(inventoryVendorItems.getItem().getId())) {
						String name = StringUtils.isNotEmpty(item.getVendorNames())?(item.getVendorNames() + ", "):""; //$NON-NLS-1$ //$NON-NLS-2$
						if(inventoryVendorItems.getVendor() != null) {
							item.setVendorNames(name + inventoryVendorItems.getVendor().getName());
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the vendor-link criteria, records the count and resets the index as the item path
	 * does, then pages and projects each link to its item, ordered by vendor.
	 */
	private Criteria findItemsByVendor(PaginationSupport model, MenuGroup menuGroup, String itemName, List<InventoryVendor> vendors, Boolean activeStatus, Session session) {

		Criteria criteria = createCommonCriteriaForVendor(menuGroup, itemName, vendors, activeStatus, session);

		model.setNumRows(rowCount(criteria));

		int currentRowIndex = model.getCurrentRowIndex();
		if (model.getNumRows() < model.getCurrentRowIndex()) {
			criteria.setFirstResult(0);
			model.setCurrentRowIndex(0);
		}
		else {
			criteria.setFirstResult(currentRowIndex);
		}

		criteria.setProjection(Projections.property(InventoryVendorItems.PROP_ITEM));
		criteria.addOrder(Order.asc(InventoryVendorItems.PROP_VENDOR));

		// Reapplies the index, which the check above has already reset if it was out of range.
		criteria.setFirstResult(model.getCurrentRowIndex());
		criteria.setMaxResults(model.getPageSize());
		return criteria;
	}

	/**
	 * Joins each link to its item under the alias "menuItem"; the text, group and visibility
	 * filters mirror the item path.
	 */
	private Criteria createCommonCriteriaForVendor(MenuGroup menuGroup, String itemName, List<InventoryVendor> vendors, Boolean activeStatus, Session session) {
		Criteria criteria;
		criteria = session.createCriteria(InventoryVendorItems.class);

		criteria.add(Restrictions.in(InventoryVendorItems.PROP_VENDOR, vendors));
		criteria.createAlias(InventoryVendorItems.PROP_ITEM, "menuItem"); //$NON-NLS-1$
		// Unlike the item path, the inventory flag must be strictly true here, and no variant
		// filter is applied.
		criteria.add(Restrictions.eq("menuItem." + MenuItem.PROP_INVENTORY_ITEM, true)); //$NON-NLS-1$
		criteria.add(Restrictions.or(Restrictions.isNull("menuItem." + MenuItem.PROP_DELETED), Restrictions.eq("menuItem." + MenuItem.PROP_DELETED, Boolean.FALSE))); //$NON-NLS-1$ //$NON-NLS-2$

		itemName = itemName.trim();
		if (StringUtils.isNotEmpty(itemName)) {
			criteria.add(
					Restrictions.or(
							Restrictions.ilike("menuItem." + MenuItem.PROP_NAME, itemName, MatchMode.ANYWHERE), 
							Restrictions.ilike("menuItem." + MenuItem.PROP_SKU, itemName, MatchMode.START),
							Restrictions.ilike("menuItem." + MenuItem.PROP_BARCODE, itemName, MatchMode.START) //$NON-NLS-1$
							));
		}
		if (menuGroup != null) {
			criteria.add(Restrictions.eq("menuItem." + MenuItem.PROP_MENU_GROUP_ID, menuGroup.getId())); //$NON-NLS-1$
		}
		if (activeStatus != null) {
			criteria.add(Restrictions.eq("menuItem." + MenuItem.PROP_VISIBLE, activeStatus)); //$NON-NLS-1$
		}
		return criteria;
	}

	/**
	 * Pages vendors whose name contains txName, ignoring case, with the total count stored in the
	 * model first.
	 */
	public void loadVendors(PaginationSupport tableModel, String txName) {
		Session session = null;
		Criteria criteria = null;

		try {
			session = createNewSession();

			criteria = session.createCriteria(InventoryVendor.class);

			if (txName != null && StringUtils.isNotEmpty(txName)) {
				criteria.add(Restrictions.ilike(InventoryVendor.PROP_NAME, txName, MatchMode.ANYWHERE));
			}

			// The same criteria runs twice: once as a count, then with the projection dropped to
			// fetch the page's vendors.
			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			tableModel.setNumRows(rowCount.intValue());

			criteria.setProjection(null);
			// Unlike the item paths, the current row index is used as is, with no range check.
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			// Sorting by name ignoring case keeps paging order stable.
			criteria.addOrder(Order.asc(InventoryVendor.PROP_NAME).ignoreCase());

			tableModel.setRows(criteria.list());
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
}
