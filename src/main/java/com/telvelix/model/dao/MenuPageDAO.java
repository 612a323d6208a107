package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuPage;

public class MenuPageDAO extends BaseMenuPageDAO {

	public MenuPageDAO() {
	}

	/**
	 * The menu pages of the group, in their sort order.
	 */
	@SuppressWarnings("unchecked")
	public List<MenuPage> findByGroup(MenuGroup group) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// A null group throws before any query runs.
			criteria.add(Restrictions.eq(MenuPage.PROP_MENU_GROUP_ID, group.getId()));
			criteria.addOrder(Order.asc(MenuPage.PROP_SORT_ORDER));
			return criteria.list();
		}
	}

	/**
	 * Stores the MenuPage rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateMenuPageList(java.util.List<com.telvelix.model.MenuPage> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	public List<MenuPage> getMenuPagesByMenuGroup(MenuGroup group) {
		return findByGroup(group);
	}

	/**
	 * The model's page of the group's menu pages (those for the order type or for any, when an
	 * order type is given); the model's row count is set too. The pages are the same on every
	 * terminal, and the same whatever the flag the order screen passes.
	 */
	public void loadItems(com.telvelix.model.Terminal terminal, MenuGroup group, com.telvelix.model.OrderType orderType, Boolean flag,
			com.telvelix.swing.PaginatedListModel model) {
		List<MenuPage> pages = new java.util.ArrayList<>();
		for (MenuPage page : findByGroup(group)) {
			// A page without an order type shows for every order type, and a null orderType keeps
			// every page.
			if (orderType == null || page.getOrderTypeId() == null || page.getOrderTypeId().equals(orderType.getId())) {
				pages.add(page);
			}
		}
		model.setNumRows(pages.size());
		// Clamped so an index past the end gives an empty page instead of a subList error; e.g. 5
		// pages, index 8, page size 4: from 5, empty list.
		int from = Math.min(model.getCurrentRowIndex(), pages.size());
		// Copied, since subList is only a view of the filtered list.
		model.setData(new java.util.ArrayList<>(pages.subList(from, Math.min(pages.size(), from + model.getPageSize()))));
	}

	/** Deletes the pages (with their cells) in one transaction. */
	public void deleteAll(List<MenuPage> pages) {
		try (Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			for (MenuPage page : pages) {
				// Deletes the managed copy that merge returns, so a detached page can be removed.
				// If any delete throws, commit is never reached.
				session.delete(session.merge(page));
			}
			tx.commit();
		}
	}

	/** Stores the pages in one transaction. */
	public void saveOrUpdatePages(List<MenuPage> pages) {
		performBatchSave(pages.toArray());
	}

	/** Stores the page under the group, with the category and group (e.g. made visible), in one transaction. */
	public void saveOrUpdateMenuPage(MenuPage page, com.telvelix.model.MenuCategory category, MenuGroup group) {
		// Set before the save, so the stored page points at the group.
		page.setMenuGroupId(group.getId());
		performBatchSave(category, group, page);
	}
}
