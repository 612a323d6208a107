/*
 * Typed Hibernate access for ShopTable records. Each method forwards to an untyped _RootDAO call,
 * passing getReferenceClass() and casting the result back to ShopTable, Integer or
 * List<ShopTable>. getInstance() creates one ShopTableDAO on the first call and reuses it after
 * that. Every operation exists with and without a caller-supplied Session. Unlike the String-keyed
 * DAOs here, this one has no delete by id.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ShopTable;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed Hibernate access for ShopTable, keyed by its Integer id (the table number).
 */
public abstract class BaseShopTableDAO extends _RootDAO {
	public static ShopTableDAO instance;
	
	public static ShopTableDAO getInstance(){
		if (null == instance) instance = new ShopTableDAO();
		return instance;
	}
	
	public Class getReferenceClass () {
		return com.telvelix.model.ShopTable.class;
	}
	
	/**
	 * Ascending order on the ShopTable's name property; findAll(Order) lets a caller pass a
	 * different Order instead.
	 */
	public Order getDefaultOrder() {
		return Order.asc("name"); //$NON-NLS-1$
	}
	
	public ShopTable cast(Object object){
		return (ShopTable) object;
	}
	
	public ShopTable get(java.lang.Integer key) throws HibernateException {
		return (ShopTable) get(getReferenceClass(), key);
	}
	
	public ShopTable get(java.lang.Integer key, Session s) throws HibernateException {
		return (ShopTable) get(getReferenceClass(), key, s);
	}
	
	public ShopTable load(java.lang.Integer key) throws HibernateException {
		return (ShopTable) load(getReferenceClass(), key);
	}
	
	public ShopTable load(java.lang.Integer key, Session s) throws HibernateException {
		return (ShopTable) load(getReferenceClass(), key, s);
	}
	
	/**
	 * Hibernate.initialize must run while s is open. Once the proxy is filled, its fields can be
	 * read after s closes without a lazy-loading error.
	 */
	public ShopTable loadInitialize(java.lang.Integer key, Session s) throws HibernateException {
		ShopTable obj = load(key, s);
    	if (!Hibernate.isInitialized(obj)) {
    		Hibernate.initialize(obj);
    	}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<ShopTable> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<ShopTable> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	@SuppressWarnings("unchecked")
	public List<ShopTable> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}
	
	/**
	 * The inherited save's result is cast to Integer, the same type that get and load use as a
	 * key.
	 */
	public java.lang.Integer save(ShopTable shopTable) throws HibernateException {
		return (java.lang.Integer) super.save(shopTable);
	}

	public java.lang.Integer save(ShopTable shopTable, Session s) throws HibernateException {
		return (java.lang.Integer) save((Object) shopTable, s);
	}

	public void saveOrUpdate(ShopTable shopTable) throws HibernateException {
		saveOrUpdate((Object) shopTable);
	}

	public void saveOrUpdate(ShopTable shopTable, Session s) throws HibernateException {
		saveOrUpdate((Object) shopTable, s);
	}

	public void update(ShopTable shopTable) throws HibernateException {
		update((Object) shopTable);
	}

	public void update(ShopTable shopTable, Session s) throws HibernateException {
		update((Object) shopTable, s);
	}

	public void delete(ShopTable shopTable) throws HibernateException {
		delete((Object) shopTable);
	}

	public void delete(ShopTable shopTable, Session s) throws HibernateException {
		delete((Object) shopTable, s);
	}
	
	/**
	 * The (Object) cast routes the call to the inherited refresh instead of this method, which
	 * would otherwise call itself.
	 */
	public void refresh(ShopTable shopTable, Session s) throws HibernateException {
		refresh((Object) shopTable, s);
	}
}
