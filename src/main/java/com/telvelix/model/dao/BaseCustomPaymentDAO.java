/*
 * Keeps one shared CustomPayment DAO and wraps each generic _RootDAO call in a CustomPayment-typed
 * form. Each operation comes in two kinds, one with no session argument and one that takes the
 * caller's Session. Lookups cast their result to CustomPayment and save casts the returned id to
 * String.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CustomPayment;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for CustomPayment over _RootDAO.
 */
public abstract class BaseCustomPaymentDAO extends _RootDAO {
	public static CustomPaymentDAO instance;

	public static CustomPaymentDAO getInstance() {
		// Created lazily on the first call; every later call returns the same object.
		if (null == instance)
			instance = new CustomPaymentDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return CustomPayment.class;
	}

	public CustomPayment get(String id) throws HibernateException {
		return (CustomPayment) get(getReferenceClass(), id);
	}

	public CustomPayment get(String id, Session s) throws HibernateException {
		// s belongs to the caller: this method passes it on and neither opens nor closes it.
		return (CustomPayment) get(getReferenceClass(), id, s);
	}

	public List<CustomPayment> findAll() {
		return super.findAll();
	}

	public List<CustomPayment> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(CustomPayment obj) throws HibernateException {
		// The id returned by the inherited save is cast to String; an id of another type throws
		// ClassCastException here.
		return (String) super.save(obj);
	}

	public String save(CustomPayment obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(CustomPayment obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(CustomPayment obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(CustomPayment obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(CustomPayment obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(CustomPayment obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(CustomPayment obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
