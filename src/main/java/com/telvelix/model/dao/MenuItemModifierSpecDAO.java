/*
 * Loads, finds and writes modifier specs through Hibernate. The protected save, update and
 * saveOrUpdate overrides call updateTime on the object before delegating. The finders filter on
 * menu item id or on modifier group id, and a null group matches specs that have no group id; the
 * single-result finders return the first match or null. The list writer runs each spec through a
 * versioning step and then through the timestamping saveOrUpdate in one transaction, rolling back
 * and rethrowing on failure.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.ModifierGroup;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class MenuItemModifierSpecDAO extends BaseMenuItemModifierSpecDAO {
	@Override
	protected Serializable save(Object o, Session currentSession) {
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
	 * Initializes the default modifier list and modifier pages of selected spec. This will also copy ModifierGroupProperties if UseModifierGroupSettings is true for selected spec.
	 * @param mis
	 * @return
	 * @see MenuItemModifierSpec#copyModifierGroupProperties()
	 */
	public MenuItemModifierSpec initialize(MenuItemModifierSpec mis) {
		// A null spec, or one without an id, has nothing to refresh, so it is returned unchanged.
		if (mis == null || mis.getId() == null) {
			return mis;
		}
		Session session = null;
		try {
			session = createNewSession();
			// The refresh reloads the stored state first; both lazy collections are then loaded
			// inside the open session so they remain readable after it closes.
			session.refresh(mis);
			Hibernate.initialize(mis.getDefaultModifierList());
			Hibernate.initialize(mis.getModifierPages());
			// The group properties are copied only after the refresh, so the reload does not
			// overwrite them.
			if(mis.isUseModifierGroupSettings()) {
				mis.copyModifierGroupProperties();
			}
		}
		finally {
			closeSession(session);
		}
		
		return mis;
	}

	public MenuItemModifierSpec findByGroup(ModifierGroup group) {
		Session session = null;
		try {
			session = getSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			// A null group matches specs whose group id is null instead of calling group.getId().
			criteria.add((group == null) ? Restrictions.isNull(MenuItemModifierSpec.PROP_MODIFIER_GROUP_ID) : Restrictions.eq(MenuItemModifierSpec.PROP_MODIFIER_GROUP_ID, group.getId()));

			List<MenuItemModifierSpec> list = criteria.list();
			if (list == null || list.isEmpty()) {
				return null;
			}
			// Several specs may share a group; only the first one the query returns is used.
			return list.get(0);
		} finally {
			session.close();
		}
	}
	
	/**
	 * Returns the first spec for the menu item, or null; findByMenuItem returns every match.
	 */
	public MenuItemModifierSpec findByMenuItemId(String itemId) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(MenuItemModifierSpec.PROP_MENU_ITEM_ID,itemId ));

			List<MenuItemModifierSpec> list = criteria.list();
			if (list == null || list.isEmpty()) {
				return null;
			}
			return list.get(0);
		} finally {
			session.close();
		}
	}
	
	public List<MenuItemModifierSpec> findByMenuItem(String menuItemId) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(MenuItemModifierSpec.PROP_MENU_ITEM_ID, menuItemId));

			return criteria.list();
		} finally {
			session.close();
		}
	}
	
	/**
	 * Saves or updates the modifier page and the spec in one transaction.
	 * @param spec
	 * @param modifierPage
	 */
	public void saveOrUpdate(MenuItemModifierSpec spec,MenuItemModifierPage modifierPage) {
		Session session = null;
		Transaction transaction = null;
		try {
			session = createNewSession();
			transaction = session.beginTransaction();
			// Both writes share one transaction, so page and spec commit together or not at all;
			// they go through session.saveOrUpdate directly, so updateTime is not applied here.
			session.saveOrUpdate(modifierPage);
			session.saveOrUpdate(spec);
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * A null list returns at once, while an empty list opens and commits an empty transaction.
	 */
	public void saveOrUpdateMenuItemModifierSpecList(List<MenuItemModifierSpec> menuItemModifierSpecList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (menuItemModifierSpecList == null)
			return;

		Transaction transaction = null;
		Session session = null;
		try {
			session = createNewSession();
			transaction = session.beginTransaction();
			for (MenuItemModifierSpec modifierSpec : menuItemModifierSpecList) {
				// The versioning step runs first in the same session and receives the two flags,
				// which are not set on the spec here.
				BaseDataServiceDao.get().saveOrSetVersionMenuItemModifierSpecs(session, updateLastUpdateTime, updateSyncTime, null, modifierSpec);
				saveOrUpdate(modifierSpec, session);
			}
			transaction.commit();
		}
		catch (Exception e) {
			transaction.rollback();
			throw e;
		}
		finally {
			closeSession(session);
		}
	}
	
	/**
	 * Uses the same group filter as findByGroup but returns all matches.
	 */
	public List<MenuItemModifierSpec> findMenuItemModifierSpecsByGroup(ModifierGroup group){
		Session session = null;
		try {
			session = getSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add((group == null) ? Restrictions.isNull(MenuItemModifierSpec.PROP_MODIFIER_GROUP_ID) : Restrictions.eq(MenuItemModifierSpec.PROP_MODIFIER_GROUP_ID, group.getId()));

			return criteria.list();
		}
		finally {
			session.close();
		}
	
	}
}
