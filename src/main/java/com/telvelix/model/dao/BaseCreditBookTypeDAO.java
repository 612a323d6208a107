/*
 * Wraps the generic _RootDAO operations so callers can fetch, store and remove CreditBookType
 * records as typed objects keyed by String. getReferenceClass tells the inherited get and load
 * which mapped class to query. Each wrapper widens the entity to Object on the way in and casts
 * the result on the way out. Every operation has a variant that runs inside a Session supplied by
 * the caller, and no default sort order is declared for this entity.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CreditBookType;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 *         Base DAO for Hibernate entity com.telvelix.model.CreditBookType
 * 
 */
public abstract class BaseCreditBookTypeDAO extends _RootDAO {

	public static CreditBookTypeDAO instance;

	/**
	 * Return a singleton helper/DAO
	 * 
	 * @return CreditBookTypeDAO
	 */
	public static CreditBookTypeDAO getInstance() {
		// The first call creates the DAO, and every later call returns that same object unless the
		// public field is reassigned.
		if (null == instance) instance = new CreditBookTypeDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return com.telvelix.model.CreditBookType.class;
	}

	@Override
	public Order getDefaultOrder() {
		// Null means no default ordering is supplied for this entity.
		return null;
	}


	/**
	 * Returns null for null input and throws ClassCastException for an object of any other type.
	 */
	public CreditBookType cast(Object object) {
		return (CreditBookType) object;
	}

	public CreditBookType get(java.lang.String key) throws org.hibernate.HibernateException {
		return (CreditBookType) get(getReferenceClass(), key);
	}

	public CreditBookType get(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (CreditBookType) get(getReferenceClass(), key, s);
	}

	public CreditBookType load(java.lang.String key) throws org.hibernate.HibernateException {
		return (CreditBookType) load(getReferenceClass(), key);
	}

	public CreditBookType load(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (CreditBookType) load(getReferenceClass(), key, s);
	}

	public CreditBookType loadInitialize(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		
		CreditBookType obj = load(key, s);
		// Forces a possibly lazy proxy from load to fetch its state while session s is still open,
		// so later reads of its fields do not depend on that session.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<CreditBookType> findAll() {
		// The inherited list is returned as List<CreditBookType> without its elements being
		// checked, hence the suppressed warning.
		return super.findAll();
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<CreditBookType> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<CreditBookType> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	/**
	 * Casts the identifier from the root save to String; a mapping with any other identifier type
	 * would make this throw ClassCastException.
	 */
	public String save(CreditBookType creditBookType) throws org.hibernate.HibernateException {
		return (String) super.save(creditBookType);
	}

	public String save(CreditBookType creditBookType, Session s) throws org.hibernate.HibernateException {
		return (String) save((Object) creditBookType, s);
	}

	public void saveOrUpdate(CreditBookType creditBookType) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) creditBookType);
	}

	public void saveOrUpdate(CreditBookType creditBookType, Session s) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) creditBookType, s);
	}

	public void update(CreditBookType creditBookType) throws org.hibernate.HibernateException {
		update((Object) creditBookType);
	}

	public void update(CreditBookType creditBookType, Session s) throws org.hibernate.HibernateException {
		update((Object) creditBookType, s);
	}

	/**
	 * The key is first turned into an object by load, and that object is what the root delete
	 * receives.
	 */
	public void delete(java.lang.String id) throws org.hibernate.HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws org.hibernate.HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(CreditBookType creditBookType) throws org.hibernate.HibernateException {
		delete((Object) creditBookType);
	}

	public void delete(CreditBookType creditBookType, Session s) throws org.hibernate.HibernateException {
		delete((Object) creditBookType, s);
	}

	public void refresh(CreditBookType creditBookType, Session s) throws org.hibernate.HibernateException {
		refresh((Object) creditBookType, s);
	}

}
