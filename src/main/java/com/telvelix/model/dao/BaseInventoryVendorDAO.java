package com.telvelix.model.dao;

import com.telvelix.model.InventoryVendor;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for InventoryVendor over _RootDAO.
 */
public abstract class BaseInventoryVendorDAO extends _RootDAO {
	public static InventoryVendorDAO instance;

	public static InventoryVendorDAO getInstance() {
		if (null == instance)
			instance = new InventoryVendorDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return InventoryVendor.class;
	}

	public InventoryVendor get(String id) throws HibernateException {
		return (InventoryVendor) get(getReferenceClass(), id);
	}

	public InventoryVendor get(String id, Session s) throws HibernateException {
		return (InventoryVendor) get(getReferenceClass(), id, s);
	}

	public List<InventoryVendor> findAll() {
		return super.findAll();
	}

	public List<InventoryVendor> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(InventoryVendor obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(InventoryVendor obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(InventoryVendor obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(InventoryVendor obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(InventoryVendor obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(InventoryVendor obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(InventoryVendor obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(InventoryVendor obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
