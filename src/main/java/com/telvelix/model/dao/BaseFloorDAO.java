/*
 * Gives typed access to stored Floor entities by narrowing the Object-based operations inherited
 * from _RootDAO: each method passes Floor.class or a Floor instance down and casts the result back
 * to Floor or to its String identifier. Most operations come in pairs, one that leaves session
 * choice to the inherited code and one that runs on a caller-supplied Session s. Callers reach the
 * shared FloorDAO through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Floor;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseFloorDAO extends _RootDAO {
	public static FloorDAO instance;

	public static FloorDAO getInstance() {
		// Created on the first call and reused after that; the field is public, so a value
		// assigned to it directly is what later calls return.
		if (null == instance) instance = new FloorDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.Floor.class;
	}

	public Order getDefaultOrder() {
		return Order.asc("name");
	}

	/**
	 * Cast the object as a com.telvelix.model.Floor
	 */
	public Floor cast(Object object) {
		return (Floor) object;
	}

	public Floor get(java.lang.String key) throws HibernateException {
		return (Floor) get(getReferenceClass(), key);
	}

	public Floor get(java.lang.String key, Session s) throws HibernateException {
		return (Floor) get(getReferenceClass(), key, s);
	}

	public Floor load(java.lang.String key) throws HibernateException {
		return (Floor) load(getReferenceClass(), key);
	}

	public Floor load(java.lang.String key, Session s) throws HibernateException {
		return (Floor) load(getReferenceClass(), key, s);
	}

	public Floor loadInitialize(java.lang.String key, Session s) throws HibernateException {
		Floor obj = load(key, s);
		// If load handed back an uninitialized lazy proxy, Hibernate.initialize fetches its state
		// now through the open session s; an already loaded Floor skips this and is returned as
		// is.
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<Floor> findAll() {
		return super.findAll();
	}

	public List<Floor> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<Floor> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(Floor floor) throws HibernateException {
		return (java.lang.String) super.save(floor);
	}

	public java.lang.String save(Floor floor, Session s) throws HibernateException {
		return (java.lang.String) save((Object) floor, s);
	}

	public void saveOrUpdate(Floor floor) throws HibernateException {
		saveOrUpdate((Object) floor);
	}

	public void saveOrUpdate(Floor floor, Session s) throws HibernateException {
		saveOrUpdate((Object) floor, s);
	}

	public void update(Floor floor) throws HibernateException {
		// The (Object) cast picks the inherited update(Object); without it Java would resolve to
		// update(Floor) itself and recurse until the stack overflows.
		update((Object) floor);
	}

	public void update(Floor floor, Session s) throws HibernateException {
		update((Object) floor, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(Floor floor) throws HibernateException {
		delete((Object) floor);
	}

	public void delete(Floor floor, Session s) throws HibernateException {
		delete((Object) floor, s);
	}

	public void refresh(Floor floor, Session s) throws HibernateException {
		refresh((Object) floor, s);
	}

}
