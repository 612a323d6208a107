/*
 * Keeps per-outlet online entries for menu items and answers which items are offered online.
 * Saving finds the outlet's existing entries in one query, then a single transaction updates or
 * creates each entry. For every item category it meets, it also makes sure an online category
 * entry exists for the outlet, through OnlineCategoryDAO on the same session. Lookups filter by
 * menu item id and, optionally, by outlet. The paged listing counts and pages online entries
 * before loading the MenuItem rows behind them.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuItem;
import com.telvelix.model.OnlineCategory;
import com.telvelix.model.OnlineItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.util.MenuSearchCriteria;
import com.telvelix.swing.PaginationSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class OnlineItemDAO extends BaseOnlineItemDAO {

	/**
	 * The outlet must be non-null. New entries start active; existing entries keep their active
	 * flag and only have their outlet and name refreshed.
	 */
	public void saveOrUpdateOnlineItems(List<MenuItem> menuItems, Outlet outlet) {
		if (menuItems == null || menuItems.isEmpty()) {
			return;
		}

		List<String> ids = new ArrayList<String>();
		for (MenuItem menuItem : menuItems) {
			ids.add(menuItem.getId());
		}

		Map<String, OnlineItem> existingDataMap = new HashMap<String, OnlineItem>();
		// Caches categories already handled in this call, so items that share a category cause at
		// most one category lookup or insert.
		Map<String, OnlineCategory> existingCategoryMap = new HashMap<>();

		try (Session session = createNewSession();) {

			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.in(OnlineItem.PROP_MENU_ITEM_ID, ids));
			criteria.add(Restrictions.eq(OnlineItem.PROP_OUTLET_ID, outlet.getId()));
			List list = criteria.list();
			if (list != null && list.size() > 0) {
				Iterator<OnlineItem> iterator = list.iterator();
				while (iterator.hasNext()) {
					OnlineItem onlineItem = iterator.next();
					existingDataMap.put(onlineItem.getMenuItemId(), onlineItem);
				}
			}

			Transaction tx = session.beginTransaction();

			for (MenuItem menuItem : menuItems) {
				OnlineItem onlineItem = existingDataMap.get(menuItem.getId());
				if (onlineItem == null) {
					onlineItem = new OnlineItem();
					onlineItem.setMenuItemId(menuItem.getId());
					onlineItem.setActive(true);
				}
				onlineItem.setOutletId(outlet.getId());
				onlineItem.setName(menuItem.getName());
				saveOrUpdate(onlineItem, session);

				// Items without a category id only get their item entry.
				String menuCategoryId = menuItem.getMenuCategoryId();
				if (menuCategoryId == null) {
					continue;
				}

				// Make sure the item's category is also available online for this outlet
				OnlineCategory onlineCategory = existingCategoryMap.get(menuCategoryId);
				if (onlineCategory != null) {
					continue;
				}
				// Runs on the same session, so the lookup and any insert belong to this
				// transaction and commit together with the items.
				onlineCategory = OnlineCategoryDAO.getInstance().findByCategoryId(menuCategoryId, outlet, session);
				if (onlineCategory == null) {
					onlineCategory = new OnlineCategory();
					onlineCategory.setCategoryId(menuCategoryId);
					onlineCategory.setOutletId(outlet.getId());
					// The name comes from the item's category name. An existing online category is
					// reused as it is, and its name is not updated here.
					onlineCategory.setName(menuItem.getMenuCategoryName());
					OnlineCategoryDAO.getInstance().save(onlineCategory, session);
				}

				existingCategoryMap.put(menuCategoryId, onlineCategory);
			}

			tx.commit();
		}
	}

	/**
	 * Requires a non-null item. A null outlet matches an entry in any outlet. Nothing happens when
	 * no entry is found.
	 */
	public void removeOnlineItem(MenuItem menuItem, Outlet outlet) {
		OnlineItem onlineItem = findByMenuItemId(menuItem.getId(), outlet);
		if (onlineItem == null) {
			return;
		}
		delete(onlineItem);
	}

	public OnlineItem findByMenuItemId(String itemId, Outlet outlet) {
		try (Session session = createNewSession();) {
			return findByMenuItemId(itemId, session, outlet);
		}
	}

	/**
	 * A blank id returns null. A null outlet drops the outlet filter, and setMaxResults(1) then
	 * returns one entry from any outlet instead of failing when there are several.
	 */
	public OnlineItem findByMenuItemId(String itemId, Session session, Outlet outlet) {
		if (StringUtils.isBlank(itemId)) {
			return null;
		}
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.add(Restrictions.eq(OnlineItem.PROP_MENU_ITEM_ID, itemId));
		if (outlet != null) {
			criteria.add(Restrictions.eq(OnlineItem.PROP_OUTLET_ID, outlet.getId()));
		}

		criteria.setMaxResults(1);

		return (OnlineItem) criteria.uniqueResult();
	}

	/**
	 * Every entry for the item across all outlets, or null for a blank id.
	 */
	public List<OnlineItem> findByMenuItemId(String itemId, Session session) {
		if (StringUtils.isBlank(itemId)) {
			return null;
		}
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.add(Restrictions.eq(OnlineItem.PROP_MENU_ITEM_ID, itemId));

		return criteria.list();
	}

	/**
	 * Returns those given item ids that have an online entry in any outlet, active or not. An id
	 * appears once for each matching entry. Empty or null input gives an empty list without a
	 * query.
	 */
	public List<String> getOnlineMenuItemIds(List<MenuItem> existingItems) {
		if (existingItems == null || existingItems.isEmpty()) {
			return new ArrayList<>();
		}

		List<String> existingIds = new ArrayList<>();
		for (MenuItem menuItem : existingItems) {
			existingIds.add(menuItem.getId());
		}

		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.property(OnlineItem.PROP_MENU_ITEM_ID));
			criteria.add(Restrictions.in(OnlineItem.PROP_MENU_ITEM_ID, existingIds));
			return criteria.list();
		}

	}

	/**
	 * Only active entries count here, unlike the form that takes a list of items.
	 */
	public List<String> getOnlineMenuItemIds(Outlet outlet) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.property(OnlineItem.PROP_MENU_ITEM_ID));
			criteria.add(Restrictions.eq(OnlineItem.PROP_OUTLET_ID, outlet.getId()));
			criteria.add(Restrictions.eq(OnlineItem.PROP_ACTIVE, Boolean.TRUE));

			return criteria.list();
		}
	}

	/**
	 * Ids of the menu items in the category, restricted by addDeletedFilter.
	 */
	public List<String> getItemIdsByCategory(String categoryId) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(MenuItem.class);
			criteria.setProjection(Projections.property(MenuItem.PROP_ID));
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(MenuItem.PROP_MENU_CATEGORY_ID, categoryId));

			return criteria.list();
		}
	}

	/**
	 * menuSearchCriteria and its name-or-barcode text must be non-null, because the text is
	 * trimmed directly. The same filters drive a row count and then one page of online entries.
	 * For example, a page size of 20 with a current row index of 40 reads the entries at offsets
	 * 40 to 59.
	 */
	@SuppressWarnings("unchecked")
	public void loadItems(PaginationSupport model, MenuSearchCriteria menuSearchCriteria, Outlet outlet) {
		try (Session session = createNewSession();) {

			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());

			String itemName = menuSearchCriteria.getItemNameOrBarcode().trim();
			if (StringUtils.isNotEmpty(itemName)) {
				criteria.add(Restrictions.ilike(OnlineItem.PROP_NAME, itemName.trim(), MatchMode.ANYWHERE));
			}

			if (outlet != null) {
				criteria.add(Restrictions.eq(OnlineItem.PROP_OUTLET_ID, outlet.getId()));
			}

			// A category filter is first turned into the category's item ids. If there are none,
			// the model is set to zero rows and no entry query runs.
			if (menuSearchCriteria.getMenuCategory() != null) {
				List<String> categoryMenuItemIds = getItemIdsByCategory(menuSearchCriteria.getMenuCategory().getId());
				if (categoryMenuItemIds == null || categoryMenuItemIds.isEmpty()) {
					model.setNumRows(0);
					model.setRows(new ArrayList<>());
					return;
				}
				criteria.add(Restrictions.in(OnlineItem.PROP_MENU_ITEM_ID, categoryMenuItemIds));
			}

			Number rowCount = (Number) criteria.uniqueResult();
			if (rowCount != null) {
				model.setNumRows(rowCount.intValue());
			}

			// Removing the projection reuses the filters for the entity query, now bounded to the
			// current page.
			criteria.setProjection(null);
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			List onlineItems = criteria.list();
			if (onlineItems == null || onlineItems.isEmpty()) {
				model.setRows(new ArrayList());
				return;
			}

			List<String> itemIds = new ArrayList<>();
			for (Iterator iterator = onlineItems.iterator(); iterator.hasNext();) {
				OnlineItem onlineItem = (OnlineItem) iterator.next();
				itemIds.add(onlineItem.getMenuItemId());
			}

			// Rows shown are the non-deleted menu items behind the online entries
			criteria = session.createCriteria(MenuItem.class);
			// Deletion is checked inline, and null counts as not deleted. A page can therefore
			// hold fewer rows than the page size when some of its items are deleted. Rows are
			// sorted by sort order, then by name.
			criteria.add(Restrictions.or(Restrictions.isNull("deleted"), Restrictions.eq("deleted", Boolean.FALSE)));
			criteria.add(Restrictions.in(MenuItem.PROP_ID, itemIds));
			criteria.addOrder(Order.asc(MenuItem.PROP_SORT_ORDER));
			criteria.addOrder(Order.asc(MenuItem.PROP_NAME));

			List<MenuItem> result = criteria.list();
			model.setRows(result);
		}

	}

	/**
	 * True when an entry exists for the item in the outlet, whatever its active flag. A null
	 * outlet checks all outlets.
	 */
	public boolean isEnabledOnlineOrdering(MenuItem menuItem, Outlet outlet) {
		if (menuItem == null || menuItem.getId() == null) {
			return false;
		}

		return findByMenuItemId(menuItem.getId(), outlet) != null;
	}

	/**
	 * Counts entries rather than loading one. A blank outlet id checks all outlets, and a blank
	 * item id returns false without a query.
	 */
	public boolean itemExists(String itemId, String outletId) {
		if (StringUtils.isBlank(itemId)) {
			return false;
		}

		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());
			criteria.add(Restrictions.eq(OnlineItem.PROP_MENU_ITEM_ID, itemId));
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(OnlineItem.PROP_OUTLET_ID, outletId));
			}

			Number rowCount = (Number) criteria.uniqueResult();
			return rowCount != null && rowCount.intValue() > 0;
		}
	}
}
