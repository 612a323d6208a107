/*
 * Persists and queries modifier pages through Hibernate sessions that each method opens and closes
 * itself. The protected save, update and saveOrUpdate overrides call updateTime on the object
 * before delegating to the base class, so every write routed through them is timestamped;
 * saveOrUpdatePages calls session.saveOrUpdate directly and does not go through them. getRowCount
 * and loadItems build the same filter: by spec id or by modifier group id depending on the spec's
 * group-settings flag, plus visible only. This keeps the total count and the page-by-page loading
 * of a paginated list model consistent.
 */
package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.swing.PaginatedListModel;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class MenuItemModifierPageDAO extends BaseMenuItemModifierPageDAO {
	
	@Override
	protected Serializable save(Object o, Session currentSession) {
		// The time is set before the base save so the stored row carries it.
		updateTime(o);
		return super.save(o, currentSession);
	}

	@Override
	protected void update(Object o, Session currentSession) {
		updateTime(o);
		super.update(o, currentSession);
	}

	@Override
	protected void saveOrUpdate(Object o, Session currentSession) {
		updateTime(o);
		super.saveOrUpdate(o, currentSession);
	}

	/**
	 * Writes all pages in one transaction; a failure rolls back every page and is logged rather
	 * than rethrown, so the caller gets no exception.
	 */
	public void saveOrUpdatePages(List<MenuItemModifierPage> pages) {
		Session session = null;
		Transaction transaction = null;
		try {
			session = createNewSession();
			transaction = session.beginTransaction();
			for (MenuItemModifierPage page : pages) {
				session.saveOrUpdate(page);
			}
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			PosLog.error(getClass(), e);
		} finally {
			session.close();
		}
	}

	/**
	 * Counts visible pages with the same filter loadItems uses; a null spec counts all visible
	 * pages, and a null row-count result is reported as 0.
	 */
	public int getRowCount(MenuItemModifierSpec itemModifierSpec) {
		Session session = null;

		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			if (itemModifierSpec != null) {
				// When the spec follows its modifier group's settings, pages are matched by group
				// id instead of spec id.
				if (!itemModifierSpec.isUseModifierGroupSettings()) {
					criteria.add(Restrictions.eq(MenuItemModifierPage.PROP_MODIFIER_SPEC_ID, itemModifierSpec.getId()));
				} else {
					criteria.add(Restrictions.eq(MenuItemModifierPage.PROP_MODIFIER_GROUP_ID, itemModifierSpec.getModifierGroupId()));
				}
			}
			criteria.add(Restrictions.eq(MenuItemModifierPage.PROP_VISIBLE, true));
			criteria.setProjection(Projections.rowCount());
			Number number = (Number) criteria.uniqueResult();
			if (number == null) {
				return 0;
			}
			return number.intValue();
		} finally {
			closeSession(session);
		}

	}

	/**
	 * Loads the single visible page at the list model's current row index and hands it to the
	 * model; for example, index 2 skips the first two visible pages and loads the third.
	 */
	public void loadItems(MenuItemModifierSpec itemModifierSpec, PaginatedListModel listModel) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			// A fixed ordering is needed so that a given row offset points to the same page on
			// every call.
			criteria.addOrder(Order.asc(MenuItemModifierPage.PROP_SORT_ORDER));
			if (itemModifierSpec != null) {
				if (!itemModifierSpec.isUseModifierGroupSettings()) {
					criteria.add(Restrictions.eq(MenuItemModifierPage.PROP_MODIFIER_SPEC_ID, itemModifierSpec.getId()));
				}
				else {
					criteria.add(Restrictions.eq(MenuItemModifierPage.PROP_MODIFIER_GROUP_ID, itemModifierSpec.getModifierGroupId()));
				}
			}
			criteria.add(Restrictions.eq(MenuItemModifierPage.PROP_VISIBLE, true));
			criteria.setFirstResult(listModel.getCurrentRowIndex());
			// one modifier page is loaded at a time
			criteria.setMaxResults(1);
			listModel.setData(criteria.list());
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Unlike saveOrUpdatePages, this method rethrows the failure after rolling back.
	 */
	public void saveOrUpdateMenuItemModifierPageList(List<MenuItemModifierPage> modifierPageList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (modifierPageList == null)
			return;

		Transaction tx = null;
		Session session = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();
			for (MenuItemModifierPage menuItemModifierPage : modifierPageList) {
				// The spec id is captured before the versioning call and set back after it, so the
				// page keeps the incoming spec id whatever that call does to it.
				String modifierSpecId = menuItemModifierPage.getModifierSpecId();
				BaseDataServiceDao.get().saveOrSetVersionMenuItemModiPage(session, menuItemModifierPage);
				
				menuItemModifierPage.setModifierSpecId(modifierSpecId);
				menuItemModifierPage.setUpdateLastUpdateTime(updateLastUpdateTime);
				menuItemModifierPage.setUpdateSyncTime(updateSyncTime);
				// Goes through the overridden saveOrUpdate so updateTime runs, with the two flags
				// set just above.
				saveOrUpdate(menuItemModifierPage, session);
			}
			
			tx.commit();
		}
		catch (Exception e) {
			tx.rollback();
			throw e;
		}
		finally {
			closeSession(session);
		}
	}
	
	/**
	 * Refreshes the page from the database and forces its lazy page-item collection to load while
	 * the session is open, so the items stay readable after the session closes.
	 */
	public void initializeItems(MenuItemModifierPage modifierPage) {
		Session session = null;
		try {
			session = createNewSession();
			session.refresh(modifierPage);
			Hibernate.initialize(modifierPage.getPageItems());
		}
		finally {
			closeSession(session);
		}
	}
	
}
