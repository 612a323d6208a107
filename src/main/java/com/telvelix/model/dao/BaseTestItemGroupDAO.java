/*
 * Gives typed persistence calls for TestItemGroup by delegating to the generic operations of
 * _RootDAO: lookups pass TestItemGroup's class with a String key, writes widen the group to
 * Object, and results are cast back to TestItemGroup, a list of them, or a String identifier. Each
 * operation has a form that uses a Session the caller supplies and one that lets _RootDAO supply
 * it.
 */
package com.telvelix.model.dao;

import com.telvelix.model.TestItemGroup;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseTestItemGroupDAO extends _RootDAO {
	/**
	 * Single shared TestItemGroupDAO, built lazily by getInstance.
	 */
	public static TestItemGroupDAO instance;

	/**
	 * Return the only instance of TestItemGroupDAO
	 */
	public static TestItemGroupDAO getInstance () {
		// The first call builds the instance; after that the same object is returned.
		if (null == instance) instance = new TestItemGroupDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return com.telvelix.model.TestItemGroup.class;
	}

	/**
	 * TestItemGroup rows ordered ascending by their name property.
	 */
	public Order getDefaultOrder () {
		return Order.asc("name");
	}

	/**
	 * Cast the object as a com.telvelix.model.TestItemGroup
	 */
	public TestItemGroup cast (Object object) {
		return (TestItemGroup) object;
	}

	public TestItemGroup get(java.lang.String key) throws HibernateException {
		return (TestItemGroup) get(getReferenceClass(), key);
	}

	public TestItemGroup get(java.lang.String key, Session s) throws HibernateException {
		return (TestItemGroup) get(getReferenceClass(), key, s);
	}

	public TestItemGroup load(java.lang.String key) throws HibernateException {
		return (TestItemGroup) load(getReferenceClass(), key);
	}

	public TestItemGroup load(java.lang.String key, Session s) throws HibernateException {
		return (TestItemGroup) load(getReferenceClass(), key, s);
	}

	/**
	 * Unlike load alone, this makes sure the group's state is fetched: a still-uninitialized
	 * Hibernate proxy is initialized while s is open, so later reads do not need the session.
	 */
	public TestItemGroup loadInitialize(java.lang.String key, Session s) throws HibernateException {
		TestItemGroup obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public java.util.List<TestItemGroup> findAll () {
		return super.findAll();
	}


	@SuppressWarnings("unchecked")
	public java.util.List<TestItemGroup> findAll (Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<TestItemGroup> findAll (Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	/**
	 * Returns the new identifier, cast to String to match the String keys used by get, load and
	 * delete.
	 */
	public java.lang.String save(TestItemGroup testItemGroup) throws HibernateException {
		return (java.lang.String) super.save(testItemGroup);
	}

	public java.lang.String save(TestItemGroup testItemGroup, Session s) throws HibernateException {
		return (java.lang.String) save((Object) testItemGroup, s);
	}

	public void saveOrUpdate(TestItemGroup testItemGroup) throws HibernateException {
		saveOrUpdate((Object) testItemGroup);
	}

	public void saveOrUpdate(TestItemGroup testItemGroup, Session s) throws HibernateException {
		saveOrUpdate((Object) testItemGroup, s);
	}

	public void update(TestItemGroup testItemGroup) throws HibernateException {
		update((Object) testItemGroup);
	}

	public void update(TestItemGroup testItemGroup, Session s) throws HibernateException {
		update((Object) testItemGroup, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	/**
	 * Loads the group in s first and then deletes it in the same session, so the lookup and the
	 * delete share one session.
	 */
	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(TestItemGroup testItemGroup) throws HibernateException {
		delete((Object) testItemGroup);
	}

	public void delete(TestItemGroup testItemGroup, Session s) throws HibernateException {
		delete((Object) testItemGroup, s);
	}

	public void refresh(TestItemGroup testItemGroup, Session s) throws HibernateException {
		refresh((Object) testItemGroup, s);
	}

}
