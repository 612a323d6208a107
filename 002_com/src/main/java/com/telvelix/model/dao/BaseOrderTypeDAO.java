/*
 * Typed Hibernate access for OrderType records. Each method narrows an untyped operation inherited
 * from _RootDAO to OrderType, and passes getReferenceClass() where the inherited call needs the
 * mapped class. Callers reach it through getInstance(), which builds one OrderTypeDAO on the first
 * call and returns that same object afterwards. Each operation comes in two forms: one takes a
 * caller's Session and one does not.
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
	
	public static OrderTypeDAO getInstance(){
		if (null == instance) instance = new OrderTypeDAO();
		return instance;
	}
	
	public Class getReferenceClass () {
		return com.telvelix.model.OrderType.class;
	}
	
	public Order getDefaultOrder() {
		return Order.asc("name"); //$NON-NLS-1$
	}
	
	public OrderType cast(Object object){
		return (OrderType) object;
	}
	
	/**
	 * The key is an OrderType instance rather than a scalar id, so callers pass an object that
	 * carries the identifying values.
	 */
	public OrderType get(com.telvelix.model.OrderType key) throws HibernateException {
		return (OrderType) get(getReferenceClass(), key);
	}
	
	public OrderType get(com.telvelix.model.OrderType key, Session s) throws HibernateException {
		return (OrderType) get(getReferenceClass(), key, s);
	}
	
	public OrderType load(com.telvelix.model.OrderType key) throws HibernateException {
		return (OrderType) load(getReferenceClass(), key);
	}
	
	public OrderType load(com.telvelix.model.OrderType key, Session s) throws HibernateException {
		return (OrderType) load(getReferenceClass(), key, s);
	}
	
	/**
	 * load can return a proxy whose state is not fetched yet. Hibernate.initialize fills it while
	 * s is still open, so the result can be read after the session closes.
	 */
	public OrderType loadInitialize(com.telvelix.model.OrderType key, Session s) throws HibernateException {
		OrderType obj = load(key, s);
    	if (!Hibernate.isInitialized(obj)) {
    		Hibernate.initialize(obj);
    	}
		return obj;
	}

	/**
	 * The inherited findAll returns an untyped List, and the suppression covers narrowing it to
	 * List<OrderType> without checking the elements.
	 */
	@SuppressWarnings("unchecked")
	public List<OrderType> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<OrderType> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	@SuppressWarnings("unchecked")
	public List<OrderType> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}
	
	public OrderType save(OrderType orderType) throws HibernateException {
		return (OrderType) super.save(orderType);
	}

	public OrderType save(OrderType orderType, Session s) throws HibernateException {
		return (OrderType) save((Object) orderType, s);
	}

	/**
	 * The (Object) cast selects the inherited untyped overload. Without it, this call would
	 * resolve to this same method and recurse until the stack overflows.
	 */
	public void saveOrUpdate(OrderType orderType) throws HibernateException {
		saveOrUpdate((Object) orderType);
	}

	public void saveOrUpdate(OrderType orderType, Session s) throws HibernateException {
		saveOrUpdate((Object) orderType, s);
	}

	public void update(OrderType orderType) throws HibernateException {
		update((Object) orderType);
	}

	public void update(OrderType orderType, Session s) throws HibernateException {
		update((Object) orderType, s);
	}

	public void delete(OrderType orderType) throws HibernateException {
		delete((Object) orderType);
	}

	public void delete(OrderType orderType, Session s) throws HibernateException {
		delete((Object) orderType, s);
	}
	
	public void refresh(OrderType orderType, Session s) throws HibernateException {
		refresh((Object) orderType, s);
	}
}
