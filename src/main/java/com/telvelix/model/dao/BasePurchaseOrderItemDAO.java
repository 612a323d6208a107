package com.telvelix.model.dao;

import com.telvelix.model.PurchaseOrderItem;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for PurchaseOrderItem over _RootDAO.
 */
public abstract class BasePurchaseOrderItemDAO extends _RootDAO {
	public static PurchaseOrderItemDAO instance;

	public static PurchaseOrderItemDAO getInstance() {
		if (null == instance)
			instance = new PurchaseOrderItemDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return PurchaseOrderItem.class;
	}

	public PurchaseOrderItem get(String id) throws HibernateException {
		return (PurchaseOrderItem) get(getReferenceClass(), id);
	}

	public PurchaseOrderItem get(String id, Session s) throws HibernateException {
		return (PurchaseOrderItem) get(getReferenceClass(), id, s);
	}

	public List<PurchaseOrderItem> findAll() {
		return super.findAll();
	}

	public List<PurchaseOrderItem> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(PurchaseOrderItem obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(PurchaseOrderItem obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(PurchaseOrderItem obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(PurchaseOrderItem obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(PurchaseOrderItem obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(PurchaseOrderItem obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(PurchaseOrderItem obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(PurchaseOrderItem obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
