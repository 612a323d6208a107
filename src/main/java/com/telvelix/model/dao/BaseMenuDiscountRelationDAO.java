/*
 * Typed Hibernate access for MenuDiscountRelation records, which use Integer keys and Integer
 * identifiers where the other entities here use String. The class names MenuDiscountRelation as
 * the reference class for the inherited _RootDAO get and load, declares no default order, and
 * casts the Object results from the root DAO back to MenuDiscountRelation. Each operation also has
 * a form that runs inside a Session passed by the caller.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuDiscountRelation;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Base DAO for Hibernate entity com.telvelix.model.MenuDiscountRelation
 * 
 */
public abstract class BaseMenuDiscountRelationDAO extends _RootDAO {

	/**
	 * Shared DAO built lazily and returned by getInstance; reassigning this public field changes
	 * the shared object.
	 */
	public static MenuDiscountRelationDAO instance;

	/**
	 * Return a singleton helper/DAO
	 * 
	 * @return MenuDiscountRelationDAO
	 */
	public static MenuDiscountRelationDAO getInstance() {
		// Created on the first request; later requests reuse it.
		if (null == instance)
			instance = new MenuDiscountRelationDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return com.telvelix.model.MenuDiscountRelation.class;
	}

	@Override
	public Order getDefaultOrder() {
		// Null: no default sort is set for this entity.
		return null;
	}

	public MenuDiscountRelation cast(Object object) {
		return (MenuDiscountRelation) object;
	}

	/**
	 * The Integer key is passed as it is to the root get for MenuDiscountRelation.class, so a null
	 * key goes straight through to that call.
	 */
	public MenuDiscountRelation get(java.lang.Integer key) throws org.hibernate.HibernateException {
		return (MenuDiscountRelation) get(getReferenceClass(), key);
	}

	public MenuDiscountRelation get(java.lang.Integer key, Session s) throws org.hibernate.HibernateException {
		return (MenuDiscountRelation) get(getReferenceClass(), key, s);
	}

	public MenuDiscountRelation load(java.lang.Integer key) throws org.hibernate.HibernateException {
		return (MenuDiscountRelation) load(getReferenceClass(), key);
	}

	public MenuDiscountRelation load(java.lang.Integer key, Session s) throws org.hibernate.HibernateException {
		return (MenuDiscountRelation) load(getReferenceClass(), key, s);
	}

	public MenuDiscountRelation loadInitialize(java.lang.Integer key, Session s) throws org.hibernate.HibernateException {

		MenuDiscountRelation obj = load(key, s);
		// An uninitialized proxy from load is filled now, inside s; an object that is already
		// loaded is returned untouched.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<MenuDiscountRelation> findAll() {
		return super.findAll();
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<MenuDiscountRelation> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<MenuDiscountRelation> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	/**
	 * The identifier from the root save is cast to Integer, so the entity's mapping must yield an
	 * Integer id or this throws ClassCastException.
	 */
	public java.lang.Integer save(MenuDiscountRelation menuDiscountRelation) throws org.hibernate.HibernateException {
		return (java.lang.Integer) super.save(menuDiscountRelation);
	}

	public java.lang.Integer save(MenuDiscountRelation menuDiscountRelation, Session s) throws org.hibernate.HibernateException {
		return (java.lang.Integer) save((Object) menuDiscountRelation, s);
	}

	public void saveOrUpdate(MenuDiscountRelation menuDiscountRelation) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) menuDiscountRelation);
	}

	public void saveOrUpdate(MenuDiscountRelation menuDiscountRelation, Session s) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) menuDiscountRelation, s);
	}

	public void update(MenuDiscountRelation menuDiscountRelation) throws org.hibernate.HibernateException {
		update((Object) menuDiscountRelation);
	}

	public void update(MenuDiscountRelation menuDiscountRelation, Session s) throws org.hibernate.HibernateException {
		update((Object) menuDiscountRelation, s);
	}

	/**
	 * Resolves the Integer key with load and passes the resulting object to the root delete.
	 */
	public void delete(java.lang.Integer id) throws org.hibernate.HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.Integer id, Session s) throws org.hibernate.HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(MenuDiscountRelation menuDiscountRelation) throws org.hibernate.HibernateException {
		delete((Object) menuDiscountRelation);
	}

	/**
	 * The object is removed through session s rather than through the root DAO's own session.
	 */
	public void delete(MenuDiscountRelation menuDiscountRelation, Session s) throws org.hibernate.HibernateException {
		delete((Object) menuDiscountRelation, s);
	}

	public void refresh(MenuDiscountRelation menuDiscountRelation, Session s) throws org.hibernate.HibernateException {
		refresh((Object) menuDiscountRelation, s);
	}

}
