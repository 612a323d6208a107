/*
 * Gives typed access to stored EmbryoTransfer records. It wraps the Object-based operations
 * inherited from _RootDAO in methods that take and return EmbryoTransfer. Most operations come in
 * two forms: one that takes no Session, and one that runs on a Session the caller supplies so
 * several calls can share it. getReferenceClass tells the inherited lookups which mapped class to
 * use. getInstance hands out one shared EmbryoTransferDAO that it creates on first use.
 */
package com.telvelix.model.dao;

import com.telvelix.model.EmbryoTransfer;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseEmbryoTransferDAO extends _RootDAO {
	/**
	 * Holds the shared DAO. It stays null until getInstance first runs, and because it is public
	 * and not final, any code can read or replace it.
	 */
	public static EmbryoTransferDAO instance;

	/**
	 * Return a singleton instance of BaseEmbryoTransferDAO which is the parent dao object for EmbryoTransfer.
	 * This class can be overrided by com.telvelix.model.dao.EmbryoTransferDAO class.
	 * 
	 * @return BaseEmbryoTransferDAO
	 */
	public static EmbryoTransferDAO getInstance() {
		// Creates the subclass lazily on the first call, and later calls return that same object.
		if (null == instance) instance = new EmbryoTransferDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.EmbryoTransfer.class;
	}

	public Order getDefaultOrder() {
		// Returns null, so this class supplies no default sort.
		return null;
	}

	public EmbryoTransfer cast(Object object) {
		return (EmbryoTransfer) object;
	}

	public EmbryoTransfer get(String key) throws HibernateException {
		// The cast throws ClassCastException if the inherited lookup yields some other type, while
		// a null result stays null.
		return (EmbryoTransfer) get(getReferenceClass(), key);
	}

	public EmbryoTransfer get(String key, Session s) throws HibernateException {
		return (EmbryoTransfer) get(getReferenceClass(), key, s);
	}

	public EmbryoTransfer load(String key) throws HibernateException {
		return (EmbryoTransfer) load(getReferenceClass(), key);
	}

	public EmbryoTransfer load(String key, Session s) throws HibernateException {
		return (EmbryoTransfer) load(getReferenceClass(), key, s);
	}

	public EmbryoTransfer loadInitialize(String key, Session s) throws HibernateException {
		EmbryoTransfer obj = load(key, s);
		// load may hand back an uninitialized proxy. Hibernate.initialize fetches its state now,
		// while s is open, so its fields can still be read after that session closes.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<EmbryoTransfer> findAll() {
		// The inherited list is untyped and is narrowed here without a runtime check, so an
		// element's type is only checked when it is read as EmbryoTransfer.
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<EmbryoTransfer> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<EmbryoTransfer> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(EmbryoTransfer embryoTransfer) throws HibernateException {
		// The identifier from the inherited save is cast to String, so the mapping must use String
		// keys or this throws ClassCastException.
		return (String) super.save(embryoTransfer);
	}

	public String save(EmbryoTransfer embryoTransfer, Session s) throws HibernateException {
		return (String) save((Object) embryoTransfer, s);
	}

	public void saveOrUpdate(EmbryoTransfer embryoTransfer) throws HibernateException {
		saveOrUpdate((Object) embryoTransfer);
	}

	public void saveOrUpdate(EmbryoTransfer embryoTransfer, Session s) throws HibernateException {
		saveOrUpdate((Object) embryoTransfer, s);
	}

	public void update(EmbryoTransfer embryoTransfer) throws HibernateException {
		update((Object) embryoTransfer);
	}

	public void update(EmbryoTransfer embryoTransfer, Session s) throws HibernateException {
		update((Object) embryoTransfer, s);
	}

	public void delete(String id) throws HibernateException {
		// Deleting by id first loads the record and then deletes that instance through the Object
		// overload, instead of removing it by key alone.
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(EmbryoTransfer embryoTransfer) throws HibernateException {
		delete((Object) embryoTransfer);
	}

	public void delete(EmbryoTransfer embryoTransfer, Session s) throws HibernateException {
		delete((Object) embryoTransfer, s);
	}

	public void refresh(EmbryoTransfer embryoTransfer, Session s) throws HibernateException {
		refresh((Object) embryoTransfer, s);
	}

}
