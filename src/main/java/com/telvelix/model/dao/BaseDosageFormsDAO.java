/*
 * Typed base for the dosage-form DAO. It fixes getReferenceClass to DosageForms and wraps the
 * untyped get, load, find, save, update, delete and refresh calls inherited from _RootDAO with
 * casts to DosageForms or String. The default order sorts by name ascending. getInstance lazily
 * creates and then reuses a single DosageFormsDAO held in a public static field.
 */
package com.telvelix.model.dao;

import com.telvelix.model.DosageForms;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public abstract class BaseDosageFormsDAO extends _RootDAO {
	public static DosageFormsDAO instance;

	/**
	 * Access method to create or retrieve a DAO instance
	 * 
	 * @return DosageFormsDAO
	 */
	public static DosageFormsDAO getInstance() {
		// Created on the first call and returned unchanged afterward, unless code elsewhere
		// reassigns the public field.
		if (null == instance) instance = new DosageFormsDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return DosageForms.class;
	}

	@Override
	public org.hibernate.criterion.Order getDefaultOrder() {
		// Ascending by the "name" property; this is the order handed out as the default for this
		// entity.
		return org.hibernate.criterion.Order.asc("name");
	}

	/**
	 * Cast the object as a DosageForms
	 */
	public DosageForms cast(Object object) {
		return (DosageForms) object;
	}

	public DosageForms get(String key) throws org.hibernate.HibernateException {
		// Casting here turns the inherited untyped get into a DosageForms result.
		return (DosageForms) get(getReferenceClass(), key);
	}

	public DosageForms get(String key, Session s) throws org.hibernate.HibernateException {
		return (DosageForms) get(getReferenceClass(), key, s);
	}

	public DosageForms load(String key) throws org.hibernate.HibernateException {
		return (DosageForms) load(getReferenceClass(), key);
	}

	public DosageForms load(String key, Session s) throws org.hibernate.HibernateException {
		return (DosageForms) load(getReferenceClass(), key, s);
	}

	public DosageForms loadInitialize(String key, Session s) throws org.hibernate.HibernateException {
		// Forces an uninitialized proxy from load to fetch its data while s is open, so it can be
		// used after the session ends.
		DosageForms obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public java.util.List<DosageForms> findAll() {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 * 
	 * @param defaultOrder
	 *        order to which the default sort is applied
	 */
	@Override
	public java.util.List<DosageForms> findAll(org.hibernate.criterion.Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@Override
	public java.util.List<DosageForms> findAll(Session s, org.hibernate.criterion.Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	/**
	 * Save the DosageForms
	 */
	public String save(DosageForms dosageForms) throws org.hibernate.HibernateException {
		// The identifier returned by the inherited save is cast to String, so DosageForms keys are
		// treated as strings.
		return (String) super.save(dosageForms);
	}

	public String save(DosageForms dosageForms, Session s) throws org.hibernate.HibernateException {
		return (String) save((Object) dosageForms, s);
	}

	/**
	 * Saves or updates the DosageForms
	 */
	public void saveOrUpdate(DosageForms dosageForms) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) dosageForms);
	}

	public void saveOrUpdate(DosageForms dosageForms, Session s) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) dosageForms, s);
	}

	public void update(DosageForms dosageForms) throws org.hibernate.HibernateException {
		update((Object) dosageForms);
	}

	public void update(DosageForms dosageForms, Session s) throws org.hibernate.HibernateException {
		update((Object) dosageForms, s);
	}

	/**
	 * Delete the DosageForms
	 */
	public void delete(String id) throws org.hibernate.HibernateException {
		// Loads by id first and then deletes that object.
		delete((Object) load(id));
	}

	/**
	 * Delete the persistent object
	 */
	public void delete(String id, Session s) throws org.hibernate.HibernateException {
		// Load and delete both use the caller's session s, keeping them in one unit of work.
		delete((Object) load(id, s), s);
	}

	public void delete(DosageForms dosageForms) throws org.hibernate.HibernateException {
		delete((Object) dosageForms);
	}

	public void delete(DosageForms dosageForms, Session s) throws org.hibernate.HibernateException {
		delete((Object) dosageForms, s);
	}

	public void refresh(DosageForms dosageForms, Session s) throws HibernateException {
		refresh((Object) dosageForms, s);
	}
}
