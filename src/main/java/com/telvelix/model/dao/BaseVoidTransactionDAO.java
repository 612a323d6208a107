/*
 * Provides VoidTransaction-typed create, read, update, delete and refresh calls on top of
 * _RootDAO. Each method is a thin forward. Reads pass getReferenceClass() to the inherited get or
 * load and cast the result, while writes hand the transaction on as an Object. Paired overloads
 * differ only in whether the caller supplies the Session to work in.
 */
package com.telvelix.model.dao;

import com.telvelix.model.VoidTransaction;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseVoidTransactionDAO extends _RootDAO {
	/**
	 * Holds the DAO returned by getInstance; because it is public and static, it is shared by all
	 * callers and can be replaced from outside.
	 */
	public static VoidTransactionDAO instance;

	/**
	 * Return a singleton helper/DAO for this object.
	 * Note: Do not use this if you have overridden the
	 * getReferenceClass() method in a subclass.
	 * If overridden, simply instantiate the DAO class.
	 */
	public static VoidTransactionDAO getInstance () {
		// The null check means only the first call constructs a VoidTransactionDAO; after that the
		// stored object is returned.
		if (null == instance) instance = new VoidTransactionDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return VoidTransaction.class;
	}

	public Order getDefaultOrder () {
		return null;
	}

	public VoidTransaction cast (Object object) {
		// Throws ClassCastException for any non-VoidTransaction argument; null is returned
		// unchanged.
		return (VoidTransaction) object;
	}

	public VoidTransaction get(String key) throws HibernateException {
		return (VoidTransaction) get(getReferenceClass(), key);
	}

	public VoidTransaction get(String key, Session s) throws HibernateException {
		return (VoidTransaction) get(getReferenceClass(), key, s);
	}

	public VoidTransaction load(String key) throws HibernateException {
		return (VoidTransaction) load(getReferenceClass(), key);
	}

	public VoidTransaction load(String key, Session s) throws HibernateException {
		return (VoidTransaction) load(getReferenceClass(), key, s);
	}

	/**
	 * Return a persistent instance of the com.telvelix.model.VoidTransaction class,
	 * initializing it if it is still an uninitialized proxy.
	 * 
	 * @param key a valid VoidTransaction's key
	 * @return a persistent instance of com.telvelix.model.VoidTransaction
	 * @throws HibernateException
	 */
	public VoidTransaction loadInitialize (String key, Session s) throws HibernateException {
		VoidTransaction obj = load(key, s);
		// Proxies still awaiting their data are initialized through s, so the caller receives a
		// populated VoidTransaction rather than a placeholder.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	public List<VoidTransaction> findAll() {
		return super.findAll();
	}


	public List<VoidTransaction> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}


	public List<VoidTransaction> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}



	public String save(VoidTransaction voidTransaction) throws HibernateException {
		return (String) super.save(voidTransaction);
	}

	public String save(VoidTransaction voidTransaction, Session s) throws HibernateException {
		// The (Object) widening sends the call to the inherited save(Object, Session); passing
		// voidTransaction unwidened would select this overload again and recurse until the stack
		// overflows.
		return (String) save((Object) voidTransaction, s);
	}
	public void saveOrUpdate(VoidTransaction voidTransaction) throws HibernateException {
		saveOrUpdate((Object) voidTransaction);
	}

	public void saveOrUpdate(VoidTransaction voidTransaction, Session s) throws HibernateException {
		saveOrUpdate((Object) voidTransaction, s);
	}

	public void update(VoidTransaction voidTransaction) throws HibernateException {
		update((Object) voidTransaction);
	}

	public void update(VoidTransaction voidTransaction, Session s) throws HibernateException {
		update((Object) voidTransaction, s);
	}

	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		// The typed load resolves the key to a VoidTransaction via getReferenceClass(), and that
		// object is what the inherited delete removes.
		delete(obj);
	}

	public void delete(String key, Session s) throws HibernateException {
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(VoidTransaction voidTransaction) throws HibernateException {
		delete((Object) voidTransaction);
	}

	public void delete(VoidTransaction voidTransaction, Session s) throws HibernateException {
		delete((Object) voidTransaction, s);
	}

	public void refresh(VoidTransaction voidTransaction, Session s) throws HibernateException {
		refresh((Object) voidTransaction, s);
	}

}
