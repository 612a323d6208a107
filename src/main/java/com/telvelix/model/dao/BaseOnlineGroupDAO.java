/*
 * Data access for OnlineGroup records, which have String keys and a default ordering by name. Each
 * typed method delegates to a generic _RootDAO operation with OnlineGroup.class as the entity type
 * and casts what comes back. Variants that take a Hibernate Session let callers run several steps
 * in one session. A delete by id loads the group first and then deletes that object. The shared
 * instance is created lazily in getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OnlineGroup;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseOnlineGroupDAO extends _RootDAO {

	/**
	 * Holds the shared instance. Being public and non-final, it can be set by other code as well
	 * as by getInstance.
	 */
	public static OnlineGroupDAO instance;

	/**
	 * Use this to more easily access the Data Access Object methods
	 */
	public static OnlineGroupDAO getInstance() {
		// The instance is created on first use and returned unchanged on each later call.
		if (null == instance) instance = new OnlineGroupDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return OnlineGroup.class;
	}

	public Order getDefaultOrder() {
		// Returns an ascending Criteria order on the property "name". Groups "Lunch" and "Dinner",
		// for example, would come out as "Dinner" and then "Lunch".
		return (Order.asc("name"));
	}

	@SuppressWarnings("unchecked")
	public OnlineGroup cast(Object object) {
		// A null argument passes through the cast. Any object that is not an OnlineGroup fails
		// with ClassCastException.
		return (OnlineGroup) object;
	}

	public OnlineGroup get(java.lang.String key) throws HibernateException {
		// The String key is looked up against the OnlineGroup entity named by getReferenceClass().
		return (OnlineGroup) get(getReferenceClass(), key);
	}

	public OnlineGroup get(java.lang.String key, Session s) throws HibernateException {
		return (OnlineGroup) get(getReferenceClass(), key, s);
	}

	public OnlineGroup load(java.lang.String key) throws HibernateException {
		return (OnlineGroup) load(getReferenceClass(), key);
	}

	public OnlineGroup load(java.lang.String key, Session s) throws HibernateException {
		return (OnlineGroup) load(getReferenceClass(), key, s);
	}

	public OnlineGroup loadInitialize(java.lang.String key, Session s) throws HibernateException {
		OnlineGroup obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Ensures a lazily loaded proxy is filled in while s is still open, so its fields can
			// be read after the session closes. The call is skipped when the data is already
			// loaded.
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<OnlineGroup> findAll() {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<OnlineGroup> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<OnlineGroup> findAll(Session s, Order defaultOrder) {
		// Uses the caller's order rather than the name ordering returned by getDefaultOrder.
		return super.findAll(s, defaultOrder);
	}

	/* Generic methods */

	public java.lang.String save(OnlineGroup onlineGroup) throws HibernateException {
		// The identifier returned by the generic save is cast to String. Any other identifier type
		// would raise ClassCastException.
		return (java.lang.String)super.save(onlineGroup);
	}

	public java.lang.String save(OnlineGroup onlineGroup, Session s) throws HibernateException {
		// Casting to Object dispatches to the inherited generic save, not back into this overload.
		return (java.lang.String) save((Object) onlineGroup, s);
	}

	public void saveOrUpdate(OnlineGroup onlineGroup) throws HibernateException {
		saveOrUpdate((Object) onlineGroup);
	}

	public void saveOrUpdate(OnlineGroup onlineGroup, Session s) throws HibernateException {
		saveOrUpdate((Object) onlineGroup, s);
	}

	public void update(OnlineGroup onlineGroup) throws HibernateException {
		update((Object) onlineGroup);
	}

	public void update(OnlineGroup onlineGroup, Session s) throws HibernateException {
		update((Object) onlineGroup, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// The group is obtained through load and then deleted as an instance.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Both steps use the caller's session s.
		delete((Object) load(id, s), s);
	}

	public void delete(OnlineGroup onlineGroup) throws HibernateException {
		delete((Object) onlineGroup);
	}

	public void delete(OnlineGroup onlineGroup, Session s) throws HibernateException {
		delete((Object) onlineGroup, s);
	}

	public void refresh(OnlineGroup onlineGroup, Session s) throws HibernateException {
		refresh((Object) onlineGroup, s);
	}

}
