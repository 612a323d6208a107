/*
 * Generated DAO for PriceHistory covering typed get, load, findAll, save, update and delete, each
 * in a sessionless form and one taking a caller's Session. Lookups pass getReferenceClass() to the
 * inherited generic methods and cast the result. Writes cast the entity to Object so overload
 * resolution reaches the inherited untyped methods. Deleting by id first loads the entity and then
 * deletes it, and loadInitialize makes sure a loaded object is initialized before returning it.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PriceHistory;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Generated base DAO for PriceHistory entities, keyed by String ids.
 */
public abstract class BasePriceHistoryDAO extends _RootDAO {
	/**
	 * Lazily created, unsynchronized singleton; two threads racing at first use can each construct
	 * a PriceHistoryDAO.
	 */
	public static PriceHistoryDAO instance;

	/**
	 * Return a singleton instance of this DAO
	 * 
	 * @return an instance of PriceHistoryDAO
	 */
	public static PriceHistoryDAO getInstance() {
		if (null == instance) instance = new PriceHistoryDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.PriceHistory.class;
	}

	/**
	 * Returns null, so this class supplies no default sort order.
	 */
	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Plain cast; a non-PriceHistory argument throws ClassCastException.
	 */
	public PriceHistory cast(Object object) {
		return (PriceHistory) object;
	}

	public com.telvelix.model.PriceHistory get(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.PriceHistory) get(getReferenceClass(), key);
	}

	public com.telvelix.model.PriceHistory get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.PriceHistory) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.PriceHistory load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.PriceHistory) load(getReferenceClass(), key);
	}

	public com.telvelix.model.PriceHistory load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.PriceHistory) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.PriceHistory loadInitialize(java.lang.String key, Session s) throws HibernateException {
		// If load handed back an uninitialized proxy, Hibernate.initialize fetches its state now,
		// while s is still open. An object that is already initialized skips that call.
		com.telvelix.model.PriceHistory obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}


	public List<com.telvelix.model.PriceHistory> findAll() {
		return super.findAll();
	}


	/**
	 * Forwards the caller's Order unchanged to the inherited findAll.
	 */
	public List<com.telvelix.model.PriceHistory> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.PriceHistory> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(com.telvelix.model.PriceHistory priceHistory) throws HibernateException {
		// Returns the generated identifier, cast to String because PriceHistory ids are Strings.
		return (String) super.save(priceHistory);
	}

	public java.lang.String save(com.telvelix.model.PriceHistory priceHistory, Session s) throws HibernateException {
		// The Object cast keeps this from resolving to save(PriceHistory, Session) and recursing;
		// the identifier is then cast to String.
		return (java.lang.String) save((Object) priceHistory, s);
	}

	public void saveOrUpdate(com.telvelix.model.PriceHistory priceHistory) throws HibernateException {
		saveOrUpdate((Object) priceHistory);
	}

	public void saveOrUpdate(com.telvelix.model.PriceHistory priceHistory, Session s) throws HibernateException {
		saveOrUpdate((Object) priceHistory, s);
	}

	public void update(com.telvelix.model.PriceHistory priceHistory) throws HibernateException {
		update((Object) priceHistory);
	}

	public void update(com.telvelix.model.PriceHistory priceHistory, Session s) throws HibernateException {
		update((Object) priceHistory, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Loads by id first because the inherited delete is handed the entity object, not a key.
		com.telvelix.model.PriceHistory priceHistory = load(id);
		delete((Object) priceHistory);
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Same load-then-delete order as above, but both steps use the caller's Session.
		com.telvelix.model.PriceHistory priceHistory = load(id, s);
		delete((Object) priceHistory, s);
	}

	public void delete(com.telvelix.model.PriceHistory priceHistory) throws HibernateException {
		delete((Object) priceHistory);
	}

	public void delete(com.telvelix.model.PriceHistory priceHistory, Session s) throws HibernateException {
		delete((Object) priceHistory, s);
	}

	public void refresh(com.telvelix.model.PriceHistory priceHistory, Session s) throws HibernateException {
		// Delegates to the inherited refresh with the caller's Session; there is no sessionless
		// form.
		refresh((Object) priceHistory, s);
	}
}
