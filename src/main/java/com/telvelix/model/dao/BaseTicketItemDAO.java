/*
 * Holds one shared TicketItemDAO and TicketItem-typed get, load, listing and writes. Most
 * operations go through super to the generic inherited method. Session-taking forms exist for get,
 * save, saveOrUpdate and update, but not for load, findAll or delete.
 */
package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.TicketItem;

/**
 * Typed get/save/update/delete for TicketItem over _RootDAO.
 */
public abstract class BaseTicketItemDAO extends _RootDAO {

	public static TicketItemDAO instance;

	/**
	 * Creates the instance on first use and returns the same object afterwards.
	 */
	public static TicketItemDAO getInstance() {
		if (null == instance) {
			instance = new TicketItemDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return TicketItem.class;
	}

	public TicketItem get(String id) throws HibernateException {
		return (TicketItem) get(getReferenceClass(), id);
	}

	public TicketItem get(String id, Session s) throws HibernateException {
		return (TicketItem) get(getReferenceClass(), id, s);
	}

	/**
	 * Uses the inherited load rather than get, and casts the result to TicketItem the same way.
	 */
	public TicketItem load(String id) throws HibernateException {
		return (TicketItem) load(getReferenceClass(), id);
	}

	/**
	 * The annotation silences the unchecked warning from returning the inherited list as
	 * List<TicketItem>.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TicketItem> findAll() {
		return super.findAll();
	}

	public String save(TicketItem obj) throws HibernateException {
		// The String cast throws ClassCastException if the generated id is not a String.
		return (String) super.save(obj);
	}

	public String save(TicketItem obj, Session s) throws HibernateException {
		// super selects the inherited save(Object, Session) directly, which is what the (Object)
		// cast achieves in the sibling DAOs.
		return (String) super.save(obj, s);
	}

	public void saveOrUpdate(TicketItem obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	public void saveOrUpdate(TicketItem obj, Session s) throws HibernateException {
		super.saveOrUpdate(obj, s);
	}

	public void update(TicketItem obj) throws HibernateException {
		super.update(obj);
	}

	public void update(TicketItem obj, Session s) throws HibernateException {
		super.update(obj, s);
	}

	/**
	 * Only the Session-less delete is typed here.
	 */
	public void delete(TicketItem obj) throws HibernateException {
		super.delete(obj);
	}
}
