/*
 * Typed persistence helper for VoidReason, wrapping the untyped operations inherited from
 * _RootDAO. getReferenceClass() names VoidReason.class for the inherited lookups, and results are
 * cast back to VoidReason. Write calls are widened to Object so the inherited versions handle
 * them. Callers can use the shared object from getInstance and choose per call whether to pass
 * their own Session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.VoidReason;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseVoidReasonDAO extends _RootDAO {
	public static VoidReasonDAO instance;

	/**
	 * Return a singleton helper/DAO for this object.
	 * Note: Do not use this if you have overridden the
	 * getReferenceClass() method in a subclass.
	 * If overridden, simply instantiate the DAO class.
	 */
	public static VoidReasonDAO getInstance () {
		// Built on the first call and kept in the public static instance field; if that field is
		// overwritten, later calls return the new value.
		if (null == instance) instance = new VoidReasonDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return VoidReason.class;
	}

	public Order getDefaultOrder () {
		// Null here means no default sort is defined for VoidReason records.
		return null;
	}

	public VoidReason cast (Object object) {
		return (VoidReason) object;
	}

	public VoidReason get(String key) throws HibernateException {
		return (VoidReason) get(getReferenceClass(), key);
	}

	public VoidReason get(String key, Session s) throws HibernateException {
		return (VoidReason) get(getReferenceClass(), key, s);
	}

	public VoidReason load(String key) throws HibernateException {
		return (VoidReason) load(getReferenceClass(), key);
	}

	public VoidReason load(String key, Session s) throws HibernateException {
		return (VoidReason) load(getReferenceClass(), key, s);
	}

	/**
	 * Return a persistent instance of the com.telvelix.model.VoidReason class,
	 * initializing it if it is still an uninitialized proxy.
	 * 
	 * @param key a valid VoidReason's key
	 * @return a persistent instance of com.telvelix.model.VoidReason
	 * @throws HibernateException
	 */
	public VoidReason loadInitialize (String key, Session s) throws HibernateException {
		VoidReason obj = load(key, s);
		// Session s must still be open here, because initialize fetches the proxy's data through
		// it; the returned VoidReason is then fully populated.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	public List<VoidReason> findAll() {
		return super.findAll();
	}


	public List<VoidReason> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}


	public List<VoidReason> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}



	public String save(VoidReason voidReason) throws HibernateException {
		// The identifier from the inherited save is cast to String to match the key type of get
		// and load; an identifier of any other type would throw ClassCastException.
		return (String) super.save(voidReason);
	}

	public String save(VoidReason voidReason, Session s) throws HibernateException {
		return (String) save((Object) voidReason, s);
	}
	public void saveOrUpdate(VoidReason voidReason) throws HibernateException {
		saveOrUpdate((Object) voidReason);
	}

	public void saveOrUpdate(VoidReason voidReason, Session s) throws HibernateException {
		saveOrUpdate((Object) voidReason, s);
	}

	public void update(VoidReason voidReason) throws HibernateException {
		update((Object) voidReason);
	}

	public void update(VoidReason voidReason, Session s) throws HibernateException {
		update((Object) voidReason, s);
	}

	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	public void delete(String key, Session s) throws HibernateException {
		// The same Session s serves both the load and the delete, so the deletion acts on an
		// object that s already holds.
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(VoidReason voidReason) throws HibernateException {
		delete((Object) voidReason);
	}

	public void delete(VoidReason voidReason, Session s) throws HibernateException {
		delete((Object) voidReason, s);
	}

	public void refresh(VoidReason voidReason, Session s) throws HibernateException {
		refresh((Object) voidReason, s);
	}

}
