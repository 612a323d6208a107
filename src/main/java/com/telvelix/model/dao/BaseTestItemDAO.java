/*
 * Typed data access for TestItem entities built on _RootDAO: each method hands TestItem's class,
 * or a TestItem widened to Object, to the inherited generic operation and casts the result back to
 * TestItem, a list of them or a String id. Overloads taking a Session run on the caller's session,
 * and the rest leave session handling to _RootDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.TestItem;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseTestItemDAO extends _RootDAO {
	public static TestItemDAO instance;

	/**
	 * Return the only instance of TestItemDAO
	 */
	public static TestItemDAO getInstance () {
		// Created on the first call only and shared by every later caller.
		if (null == instance) instance = new TestItemDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return com.telvelix.model.TestItem.class;
	}

	/**
	 * Ascending sort on the name property of TestItem.
	 */
	public Order getDefaultOrder () {
		return Order.asc("name");
	}

	/**
	 * Cast the object as a com.telvelix.model.TestItem
	 */
	public TestItem cast (Object object) {
		return (TestItem) object;
	}

	public TestItem get(java.lang.String key) throws HibernateException {
		return (TestItem) get(getReferenceClass(), key);
	}

	public TestItem get(java.lang.String key, Session s) throws HibernateException {
		return (TestItem) get(getReferenceClass(), key, s);
	}

	public TestItem load(java.lang.String key) throws HibernateException {
		return (TestItem) load(getReferenceClass(), key);
	}

	public TestItem load(java.lang.String key, Session s) throws HibernateException {
		return (TestItem) load(getReferenceClass(), key, s);
	}

	/**
	 * Loads by key in session s and, if Hibernate returned an uninitialized proxy, forces its
	 * state to be fetched now so the object can be read after s closes; s must still be open here.
	 */
	public TestItem loadInitialize(java.lang.String key, Session s) throws HibernateException {
		TestItem obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public java.util.List<TestItem> findAll () {
		return super.findAll();
	}


	@SuppressWarnings("unchecked")
	public java.util.List<TestItem> findAll (Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<TestItem> findAll (Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	/**
	 * The generated identifier is cast to String, so a mapping whose id is not a String fails here
	 * with ClassCastException.
	 */
	public java.lang.String save(TestItem testItem) throws HibernateException {
		return (java.lang.String) super.save(testItem);
	}

	public java.lang.String save(TestItem testItem, Session s) throws HibernateException {
		return (java.lang.String) save((Object) testItem, s);
	}

	public void saveOrUpdate(TestItem testItem) throws HibernateException {
		saveOrUpdate((Object) testItem);
	}

	public void saveOrUpdate(TestItem testItem, Session s) throws HibernateException {
		saveOrUpdate((Object) testItem, s);
	}

	public void update(TestItem testItem) throws HibernateException {
		update((Object) testItem);
	}

	public void update(TestItem testItem, Session s) throws HibernateException {
		update((Object) testItem, s);
	}

	/**
	 * Turns the id into a TestItem reference via load, then deletes that object through the
	 * Object-based overload.
	 */
	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(TestItem testItem) throws HibernateException {
		delete((Object) testItem);
	}

	public void delete(TestItem testItem, Session s) throws HibernateException {
		delete((Object) testItem, s);
	}

	public void refresh(TestItem testItem, Session s) throws HibernateException {
		refresh((Object) testItem, s);
	}

}
