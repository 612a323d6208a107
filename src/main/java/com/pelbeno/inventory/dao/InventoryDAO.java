/*
 * Loads paged lists of inventory menu items and of vendors into a PaginationSupport, which
 * receives both the total matching row count and the rows of the current page. Item loading takes
 * one of two query paths: with vendors selected it queries vendor-item links and projects their
 * items, otherwise it queries menu items directly, and both apply the same text, group and
 * visibility filters. After either path, each loaded item gets a comma-separated list of its
 * vendor names from a second query in the same session. A single shared instance is created lazily
 * by getInstance.
 */
package com.pelbeno.inventory.dao;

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

	public static InventoryDAO instance;

	/**
	 * Builds the instance on the first call and returns that same instance on later calls.
	 */
	public static InventoryDAO getInstance() {
		if (null == instance) {
			instance = new InventoryDAO();
		}
		return instance;
	}

	/**
	 * Passes a null visibility flag, so visible and hidden items are both returned.
	 */
	public void loadInventoryItems(PaginationSupport paginationSupport, MenuGroup parentGroup, String text,
			List<InventoryVendor> selectedVendors) {
		loadInventoryItems(paginationSupport, parentGroup, text, selectedVendors, null);
	}

	public void loadInventoryItems(PaginationSupport paginationSupport,
			MenuGroup parentGroup,
			String text,
			List<InventoryVendor> selectedVendors,
			Boolean isVisible) {

		Session session = null;
		List<MenuItem> uniqueRows = null;

		try {
			session = createNewSession();
			Criteria criteria = null;

			// A null or empty vendor list means no vendor filter; otherwise the query starts from
			// vendor-item links, so only items linked to a selected vendor are counted and paged.
			if (selectedVendors != null && !selectedVendors.isEmpty()) {
				criteria = buildInventoryCriteria(paginationSupport, parentGroup, text, selectedVendors, isVisible, session);
			} else {
				criteria = session.createCriteria(MenuItem.class);
				// On this path an item whose inventory flag is unset counts as an inventory item,
				// while the vendor path requires the flag to be true.
				criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_INVENTORY_ITEM),
					Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, true)));
				addDeletedFilter(criteria);
				// text must be non-null because it is trimmed, and a blank string adds no text
				// filter; the name matches anywhere, while SKU and barcode match only as prefixes,
				// all ignoring case.
				String likeText = text.trim();
				if (StringUtils.isNotEmpty(likeText)) {
					criteria.add(Restrictions.or(
						Restrictions.ilike(MenuItem.PROP_NAME, likeText, MatchMode.ANYWHERE),
						Restrictions.ilike(MenuItem.PROP_SKU, likeText, MatchMode.START),
						Restrictions.ilike(MenuItem.PROP_BARCODE, likeText, MatchMode.START)));
				}
				if (parentGroup != null) {
					criteria.add(Restrictions.eq(MenuItem.PROP_MENU_GROUP_ID, parentGroup.getId()));
				}
				if (isVisible != null) {
					criteria.add(Restrictions.eq(MenuItem.PROP_VISIBLE, isVisible));
				}
				// Counts first with a row-count projection, then clears the projection so the same
				// criteria returns entities; for example, page size 50 at row index 100 fetches
				// rows 101 to 150 ordered by id.
				criteria.setProjection(Projections.rowCount());
				int totalRows = ((Number) criteria.uniqueResult()).intValue();
				paginationSupport.setNumRows(totalRows);
				criteria.setProjection(null);
				criteria.addOrder(Order.asc(MenuItem.PROP_ID));
				criteria.setFirstResult(paginationSupport.getCurrentRowIndex());
				criteria.setMaxResults(paginationSupport.getPageSize());
			}

			// Drops repeated entities from the fetched page, so an item linked to two selected
			// vendors appears once, and a page can then hold fewer rows than the page size.
			criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			uniqueRows = criteria.list();
			// Vendor names are attached while the session is still open, before the rows go to the
			// pagination support.
			attachVendorNames(session, uniqueRows);

			paginationSupport.setRows(uniqueRows);

		} finally {
			closeSession(session);
		}
	}

	@SuppressWarnings("unchecked")
	private void attachVendorNames(Session session, List<MenuItem> menuItems) {
		// Returns early on an empty page, which would otherwise give an IN restriction with no
		// values.
		if (menuItems.isEmpty()) {
			return;
		}
		Criteria c = session.createCriteria(InventoryVendorItems.class);
		// One query fetches every vendor link for the page's items, and the nested loop below
		// matches links to items by id.
		c.add(Restrictions.in(InventoryVendorItems.PROP_ITEM, menuItems));

		List<InventoryVendorItems> vendors = c.list();
		for (MenuItem menuItem : menuItems) {
			for (InventoryVendorItems row : vendors) {
				if (row.getItem() == null) {
					continue;
				}
				if (row.getItem().getId() == null) {
					continue;
				}
				if (menuItem.getId().equals(row.getItem().getId())) {
					// Appends with a comma separator, so an item linked to vendors A and B ends up
					// with "A, B"; names already set on the item stay in front.
					String vendorNames = StringUtils.isNotEmpty(menuItem.getVendorNames())
							? menuItem.getVendorNames() + ", " : "";
					if (row.getVendor() != null) {
						menuItem.setVendorNames(vendorNames + row.getVendor().getName());
					}
				}
			}
		}
	}

	private Criteria buildInventoryCriteria(PaginationSupport paginationSupport, MenuGroup parentGroup, String text,
																					List<InventoryVendor> selectedVendors, Boolean isVisible, Session session) {
		Criteria criteria;
		criteria = session.createCriteria(InventoryVendorItems.class);
		criteria.add(Restrictions.in(InventoryVendorItems.PROP_VENDOR, selectedVendors));
		criteria.createAlias(InventoryVendorItems.PROP_ITEM, "menuItem");
		// Requires the inventory flag to be true and the item not deleted, where a null deleted
		// flag counts as not deleted.
		criteria.add(Restrictions.eq("menuItem." + MenuItem.PROP_INVENTORY_ITEM, true));
		criteria.add(Restrictions.or(Restrictions.isNull("menuItem." + MenuItem.PROP_DELETED), Restrictions.eq("menuItem." + MenuItem.PROP_DELETED, false)));

		String likeText = text.trim();
		if (StringUtils.isNotEmpty(likeText)) {
			criteria.add(Restrictions.or(
				Restrictions.ilike("menuItem." + MenuItem.PROP_NAME, likeText, MatchMode.ANYWHERE),
				Restrictions.ilike("menuItem." + MenuItem.PROP_SKU, likeText, MatchMode.START),
				Restrictions.ilike("menuItem." + MenuItem.PROP_BARCODE, likeText, MatchMode.START)));
		}
		if (parentGroup != null) {
			criteria.add(Restrictions.eq("menuItem." + MenuItem.PROP_MENU_GROUP_ID, parentGroup.getId()));
		}
		if (isVisible != null) {
			criteria.add(Restrictions.eq("menuItem." + MenuItem.PROP_VISIBLE, isVisible));
		}
		// The count is of vendor-item links that match the filters; the projection then switches
		// to the linked item, so the list yields menu items ordered by vendor.
		criteria.setProjection(Projections.rowCount());
		int totalRows = ((Number) criteria.uniqueResult()).intValue();
		paginationSupport.setNumRows(totalRows);
		criteria.setProjection(Projections.property(InventoryVendorItems.PROP_ITEM));
		criteria.addOrder(Order.asc(InventoryVendorItems.PROP_VENDOR));
		criteria.setFirstResult(paginationSupport.getCurrentRowIndex());
		criteria.setMaxResults(paginationSupport.getPageSize());
		return criteria;
	}

	public void loadVendors(PaginationSupport paginationSupport, String searchKey) {

		Session session = null;

		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(InventoryVendor.class);

			// A null or empty key leaves the vendor list unfiltered; otherwise every vendor whose
			// name contains the key matches, ignoring case.
			if (searchKey != null && StringUtils.isNotEmpty(searchKey)) {
				criteria.add(Restrictions.ilike(InventoryVendor.PROP_NAME, searchKey, MatchMode.ANYWHERE));
			}

			criteria.setProjection(Projections.rowCount());
			int totalRows = ((Number) criteria.uniqueResult()).intValue();
			paginationSupport.setNumRows(totalRows);
			criteria.setProjection(null);
			criteria.setFirstResult(paginationSupport.getCurrentRowIndex());
			criteria.setMaxResults(paginationSupport.getPageSize());

			paginationSupport.setRows(criteria.list());
		} finally {
			if (session != null)
				session.close();
		}
	}
}
