/*
 * Typed data access for OrderType records, delegating to the inherited _RootDAO operations with
 * OrderType.class as the reference class. Results are cast from Object to OrderType.
 * getDefaultOrder sorts ascending by name. The shared object comes from getInstance, and every
 * operation has a form that uses a caller's own Session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OrderType;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseOrderTypeDAO extends _RootDAO {
	public static OrderTypeDAO instance;

	/**
	 * On first use creates the OrderTypeDAO and stores it; later calls return the stored object.
	 */
	public static OrderTypeDAO getInstance() {
		if (null == instance) instance = new OrderTypeDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.OrderType.class;
	}

	public Order getDefaultOrder() {
		// Ascending by the name property, so order types named "Takeout" and "Dine In" are ordered
		// "Dine In" first.
		return Order.asc("name");
	}

	public OrderType cast(Object object) {
		return (OrderType) object;
	}

	public OrderType get(String key) throws HibernateException {
		return (OrderType) get(getReferenceClass(), key);
	}

	public OrderType get(String key, Session s) throws HibernateException {
		return (OrderType) get(getReferenceClass(), key, s);
	}

	public OrderType load(String key) throws HibernateException {
		return (OrderType) load(getReferenceClass(), key);
	}

	public OrderType load(String key, Session s) throws HibernateException {
		return (OrderType) load(getReferenceClass(), key, s);
	}

	/**
	 * When load returns an uninitialized proxy, Hibernate.initialize fetches its state now, while
	 * session s is open.
	 */
	public OrderType loadInitialize(String key, Session s) throws HibernateException {
		OrderType obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<OrderType> findAll() {
		return super.findAll();
	}

	public List<OrderType> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<OrderType> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(OrderType type) throws HibernateException {
		return (String) super.save(type);
	}

	public String save(OrderType type, Session s) throws HibernateException {
		return (String) save((Object) type, s);
	}

	public void saveOrUpdate(OrderType type) throws HibernateException {
		saveOrUpdate((Object) type);
	}

	public void saveOrUpdate(OrderType type, Session s) throws HibernateException {
		saveOrUpdate((Object) type, s);
	}

	public void update(OrderType type) throws HibernateException {
		update((Object) type);
	}

	public void update(OrderType type, Session s) throws HibernateException {
		update((Object) type, s);
	}

	public void delete(String id) throws HibernateException {
		// The key is first turned into an OrderType through load, and that object is then passed
		// to the inherited delete.
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(OrderType type) throws HibernateException {
		delete((Object) type);
	}

	public void delete(OrderType type, Session s) throws HibernateException {
		delete((Object) type, s);
	}

	public void refresh(OrderType type, Session s) throws HibernateException {
		refresh((Object) type, s);
	}

}
