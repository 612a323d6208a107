package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.Ticket;

/**
 * Typed get/save/update/delete for Ticket over _RootDAO.
 */
public abstract class BaseTicketDAO extends _RootDAO {

	public static TicketDAO instance;

	public static TicketDAO getInstance() {
		if (null == instance) {
			instance = new TicketDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Ticket.class;
	}

	public Ticket get(String id) throws HibernateException {
		return (Ticket) get(getReferenceClass(), id);
	}

	public Ticket get(String id, Session s) throws HibernateException {
		return (Ticket) get(getReferenceClass(), id, s);
	}

	public Ticket load(String id) throws HibernateException {
		return (Ticket) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Ticket> findAll() {
		return super.findAll();
	}

	public String save(Ticket obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(Ticket obj, Session s) throws HibernateException {
		return (String) super.save(obj, s);
	}

	public void saveOrUpdate(Ticket obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	public void saveOrUpdate(Ticket obj, Session s) throws HibernateException {
		super.saveOrUpdate(obj, s);
	}

	public void update(Ticket obj) throws HibernateException {
		super.update(obj);
	}

	public void delete(Ticket obj) throws HibernateException {
		super.delete(obj);
	}
}
