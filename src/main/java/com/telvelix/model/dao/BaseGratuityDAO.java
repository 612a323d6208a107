/*
 * Keeps one shared GratuityDAO and gives each generic _RootDAO operation a Gratuity-typed
 * signature, each in a plain form and a form taking the caller's Session. The typed methods only
 * cast and forward: lookups to Gratuity, save ids to String.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Gratuity;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for Gratuity over _RootDAO.
 */
public abstract class BaseGratuityDAO extends _RootDAO {
	public static GratuityDAO instance;

	public static GratuityDAO getInstance() {
		if (null == instance)
			instance = new GratuityDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return Gratuity.class;
	}

	public Gratuity get(String id) throws HibernateException {
		return (Gratuity) get(getReferenceClass(), id);
	}

	public Gratuity get(String id, Session s) throws HibernateException {
		// s stays owned by the caller; this method neither opens nor closes it.
		return (Gratuity) get(getReferenceClass(), id, s);
	}

	public List<Gratuity> findAll() {
		return super.findAll();
	}

	public List<Gratuity> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(Gratuity obj) throws HibernateException {
		// super reaches the parent save; a generated id of a type other than String would throw
		// ClassCastException at the cast.
		return (String) super.save(obj);
	}

	public String save(Gratuity obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(Gratuity obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(Gratuity obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(Gratuity obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(Gratuity obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(Gratuity obj) throws HibernateException {
		// Casting to Object keeps overload resolution from choosing this same method.
		delete((Object) obj);
	}

	public void delete(Gratuity obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
