/*
 * Keeps per-outlet online entries for menu categories and reads them back. Each entry links a
 * category id to an outlet id and carries a copy of the category name. Saving looks up the
 * outlet's existing entries in one query, then updates or creates them in a single transaction.
 * The category-id lookups come in a form that opens its own session and a form that runs on the
 * caller's session, so they can take part in another transaction. The listing methods first
 * collect category ids from the online entries and then load the matching MenuCategory rows, so
 * callers get menu categories, not online entries.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuCategory;
import com.telvelix.model.OnlineCategory;
import com.telvelix.model.Outlet;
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

public class OnlineCategoryDAO extends BaseOnlineCategoryDAO {

	/**
	 * The outlet must not be null, since its id is read for the query and for every entry. An
	 * empty or null list returns before any session is opened.
	 */
	public void saveOrUpdateOnlineCategories(List<MenuCategory> categoris, Outlet outlet) {
		if (categoris == null || categoris.isEmpty()) {
			return;
		}

		List<String> ids = new ArrayList<String>();
		for (MenuCategory menuCategory : categoris) {
			ids.add(menuCategory.getId());
		}

		// Keyed by category id, so each incoming category finds its entry for this outlet with one
		// map lookup instead of one query per category.
		Map<String, OnlineCategory> existingDataMap = new HashMap<String, OnlineCategory>();

		try (Session session = createNewSession();) {

			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.in(OnlineCategory.PROP_CATEGORY_ID, ids));
			criteria.add(Restrictions.eq(OnlineCategory.PROP_OUTLET_ID, outlet.getId()));
			List list = criteria.list();
			if (list != null && list.size() > 0) {
				Iterator<OnlineCategory> iterator = list.iterator();
				while (iterator.hasNext()) {
					OnlineCategory onlineCategory = iterator.next();
					existingDataMap.put(onlineCategory.getCategoryId(), onlineCategory);
				}
			}

			// The transaction begins only after the read, and all saves commit together at the
			// end.
			Transaction tx = session.beginTransaction();

			// Reuse the existing online entry for this outlet if there is one, otherwise create it
			for (MenuCategory menuCategory : categoris) {
				OnlineCategory onlineCategory = existingDataMap.get(menuCategory.getId());
				if (onlineCategory == null) {
					onlineCategory = new OnlineCategory();
					onlineCategory.setCategoryId(menuCategory.getId());
				}
				// Set on reused entries too. The name is copied from the menu category on every
				// call, so a renamed category is picked up the next time this runs.
				onlineCategory.setOutletId(outlet.getId());
				onlineCategory.setName(menuCategory.getName());
				saveOrUpdate(onlineCategory, session);
			}

			tx.commit();
		}
	}

	/**
	 * Nothing happens when the category has no entry for this outlet.
	 */
	public void removeOnlineCategory(MenuCategory menuCategory, Outlet outlet) {
		OnlineCategory onlineCategory = findByCategoryId(menuCategory.getId(), outlet);
		if (onlineCategory == null) {
			return;
		}
		delete(onlineCategory);
	}

	public OnlineCategory findByCategoryId(String categoryId, Outlet outlet) {
		try (Session session = createNewSession();) {
			return findByCategoryId(categoryId, outlet, session);
		}
	}

	/**
	 * A blank id returns null without a query. setMaxResults(1) stops uniqueResult from failing if
	 * several rows match the pair; one of them is returned.
	 */
	public OnlineCategory findByCategoryId(String categoryId, Outlet outlet, Session session) {
		if (StringUtils.isBlank(categoryId)) {
			return null;
		}
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.add(Restrictions.eq(OnlineCategory.PROP_CATEGORY_ID, categoryId));
		criteria.add(Restrictions.eq(OnlineCategory.PROP_OUTLET_ID, outlet.getId()));
		criteria.setMaxResults(1);

		return (OnlineCategory) criteria.uniqueResult();
	}

	/**
	 * Unlike the outlet form, this returns entries for every outlet, and it returns null rather
	 * than an empty list for a blank id.
	 */
	public List<OnlineCategory> findByCategoryId(String categoryId, Session session) {
		if (StringUtils.isBlank(categoryId)) {
			return null;
		}
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.add(Restrictions.eq(OnlineCategory.PROP_CATEGORY_ID, categoryId));

		return criteria.list();
	}

	/**
	 * Fills the pagination model in two steps on one criteria: a row count, then the entities. A
	 * null outlet or an empty name drops that filter. The name match ignores case and can fall
	 * anywhere in the name, so "piz" matches "Pizza".
	 */
	public void findOnlineCategoriesByName(PaginationSupport paginationSupport, String itemName, Outlet outlet, Boolean isOnlineCategory) {

		try (Session session = createNewSession();) {

			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());

			if (StringUtils.isNotEmpty(itemName)) {
				criteria.add(Restrictions.ilike(OnlineCategory.PROP_NAME, itemName.trim(), MatchMode.ANYWHERE));
			}

			if (outlet != null) {
				criteria.add(Restrictions.eq(OnlineCategory.PROP_OUTLET_ID, outlet.getId()));
			}

			// If the count comes back null, numRows keeps its previous value.
			Number rowCount = (Number) criteria.uniqueResult();
			if (rowCount != null) {
				paginationSupport.setNumRows(rowCount.intValue());
			}

			// Clearing the projection turns the same criteria, with its filters, back into an
			// entity query.
			criteria.setProjection(null);
			List onlineCategories = criteria.list();
			if (onlineCategories == null || onlineCategories.isEmpty()) {
				paginationSupport.setRows(new ArrayList());
				return;
			}

			List<String> categoryIds = new ArrayList<>();
			for (Iterator iterator = onlineCategories.iterator(); iterator.hasNext();) {
				OnlineCategory menuCategory = (OnlineCategory) iterator.next();
				categoryIds.add(menuCategory.getCategoryId());
			}

			// Rows shown are the matching menu categories, not the online entries
			criteria = session.createCriteria(MenuCategory.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.in(MenuCategory.PROP_ID, categoryIds));
			criteria.addOrder(Order.asc(MenuCategory.PROP_SORT_ORDER));
			// No page bounds are set, so every matching category goes into the rows, sorted by its
			// sort order.
			paginationSupport.setRows(criteria.list());
		}

	}

	/**
	 * Returns null, not an empty list, when the outlet has no online entries. Otherwise it returns
	 * the menu categories whose ids appear among those entries, restricted by addDeletedFilter.
	 */
	public List<MenuCategory> getOnlineCategories(Outlet outlet) {
		List<String> onlineCategoryIds = null;

		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.property(OnlineCategory.PROP_CATEGORY_ID));
			criteria.add(Restrictions.eq(OnlineCategory.PROP_OUTLET_ID, outlet.getId()));
			onlineCategoryIds = criteria.list();
			if (onlineCategoryIds == null || onlineCategoryIds.isEmpty()) {
				return null;
			}

			criteria = session.createCriteria(MenuCategory.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.in(MenuCategory.PROP_ID, onlineCategoryIds));
			return criteria.list();
		}
	}

}
