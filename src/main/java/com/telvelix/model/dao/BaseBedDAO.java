package com.telvelix.model.dao;

import com.telvelix.model.Bed;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * Typed wrappers over _RootDAO for Bed, so callers get Bed results without casting.
 */
public abstract class BaseBedDAO extends _RootDAO {
	/**
	 * Lazy singleton without synchronization; concurrent first calls may each create an instance.
	 */
	public static BedDAO instance;

	/**
	 * Access method to create or retrieve a DAO instance
	 * 
	 * @return BedDAO
	 */
	public static BedDAO getInstance() {
		if (null == instance) instance = new BedDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Bed.class;
	}

	@Override
	public org.hibernate.criterion.Order getDefaultOrder() {
		// Null means findAll returns beds in no defined order.
		return null;
	}

	/**
	 * Cast the object as a Bed
	 */
	public Bed cast(Object object) {
		return (Bed) object;
	}

	public Bed get(String key) throws org.hibernate.HibernateException {
		return (Bed) get(getReferenceClass(), key);
	}

	public Bed get(String key, Session s) throws org.hibernate.HibernateException {
		return (Bed) get(getReferenceClass(), key, s);
	}

	public Bed load(String key) throws org.hibernate.HibernateException {
		return (Bed) load(getReferenceClass(), key);
	}

	public Bed load(String key, Session s) throws org.hibernate.HibernateException {
		return (Bed) load(getReferenceClass(), key, s);
	}

	/**
	 * load may give a proxy; it is initialized while s is open so its fields can be read later.
	 */
	public Bed loadInitialize(String key, Session s) throws org.hibernate.HibernateException {
		Bed obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public java.util.List<Bed> findAll() {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 * 
	 * @param defaultOrder
	 *        order to which the default sort is applied
	 */
	@Override
	public java.util.List<Bed> findAll(org.hibernate.criterion.Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@Override
	public java.util.List<Bed> findAll(Session s, org.hibernate.criterion.Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	/**
	 * Save the Bed
	 */
	public String save(Bed bed) throws org.hibernate.HibernateException {
		// The cast assumes the Bed identifier is a String.
		return (String) super.save(bed);
	}

	public String save(Bed bed, Session s) throws org.hibernate.HibernateException {
		return (String) save((Object) bed, s);
	}

	/**
	 * Saves or updates the Bed
	 */
	public void saveOrUpdate(Bed bed) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) bed);
	}

	public void saveOrUpdate(Bed bed, Session s) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) bed, s);
	}

	public void update(Bed bed) throws org.hibernate.HibernateException {
		update((Object) bed);
	}

	public void update(Bed bed, Session s) throws org.hibernate.HibernateException {
		update((Object) bed, s);
	}

	/**
	 * Delete the Bed
	 */
	public void delete(String id) throws org.hibernate.HibernateException {
		// Loads by id and then deletes; a missing id fails during the delete.
		delete((Object) load(id));
	}

	/**
	 * Delete the persistent object
	 */
	public void delete(String id, Session s) throws org.hibernate.HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(Bed bed) throws org.hibernate.HibernateException {
		delete((Object) bed);
	}

	public void delete(Bed bed, Session s) throws org.hibernate.HibernateException {
		delete((Object) bed, s);
	}

	public void refresh(Bed bed, Session s) throws HibernateException {
		refresh((Object) bed, s);
	}
}
