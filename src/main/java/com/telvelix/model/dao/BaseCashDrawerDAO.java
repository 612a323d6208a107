package com.telvelix.model.dao;

import com.telvelix.model.CashDrawer;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for CashDrawer over _RootDAO.
 */
public abstract class BaseCashDrawerDAO extends _RootDAO {
	public static CashDrawerDAO instance;

	public static CashDrawerDAO getInstance() {
		if (null == instance)
			instance = new CashDrawerDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return CashDrawer.class;
	}

	public CashDrawer get(String id) throws HibernateException {
		return (CashDrawer) get(getReferenceClass(), id);
	}

	public CashDrawer get(String id, Session s) throws HibernateException {
		return (CashDrawer) get(getReferenceClass(), id, s);
	}

	public List<CashDrawer> findAll() {
		return super.findAll();
	}

	public List<CashDrawer> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(CashDrawer obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(CashDrawer obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(CashDrawer obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(CashDrawer obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(CashDrawer obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(CashDrawer obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(CashDrawer obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(CashDrawer obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
