/*
 * Wraps the generic _RootDAO operations in ActionHistory-typed overloads so the casts happen in
 * one place. Each operation comes in a form without a Session and a form that takes the caller's
 * Session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ActionHistory;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for ActionHistory over _RootDAO.
 */
public abstract class BaseActionHistoryDAO extends _RootDAO {
	public static ActionHistoryDAO instance;

	/**
	 * Creates the ActionHistoryDAO on the first call and returns that same object on every later
	 * call, as long as the public instance field is not reassigned.
	 */
	public static ActionHistoryDAO getInstance() {
		if (null == instance)
			instance = new ActionHistoryDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return ActionHistory.class;
	}

	public ActionHistory get(String id) throws HibernateException {
		return (ActionHistory) get(getReferenceClass(), id);
	}

	public ActionHistory get(String id, Session s) throws HibernateException {
		return (ActionHistory) get(getReferenceClass(), id, s);
	}

	/**
	 * Only the declared element type changes here, because the list comes straight from
	 * _RootDAO.findAll.
	 */
	public List<ActionHistory> findAll() {
		return super.findAll();
	}

	public List<ActionHistory> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(ActionHistory obj) throws HibernateException {
		return (String) super.save(obj);
	}

	/**
	 * The Object cast picks the _RootDAO overload. Without it, this call would resolve back to
	 * this method and recurse.
	 */
	public String save(ActionHistory obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(ActionHistory obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(ActionHistory obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(ActionHistory obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(ActionHistory obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(ActionHistory obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(ActionHistory obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
