/*
 * Typed data access for CashDrawer records keyed by String, built on the shared operations
 * inherited from _RootDAO. Reads combine the key with CashDrawer.class from getReferenceClass and
 * cast the result back to CashDrawer. Writes and deletes widen the entity to Object so that they
 * reach the inherited general overloads. Each operation comes in a form without a Session and a
 * form bound to the caller's Session. getInstance hands out one lazily created object.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CashDrawer;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseCashDrawerDAO extends _RootDAO {
    /**
     * Public static holder behind getInstance; reassigning it swaps the object for all later
     * callers.
     */
    public static CashDrawerDAO instance;

    /**
     * Creates the CashDrawerDAO once, while the field is null, and returns the stored object
     * afterwards.
     */
    public static CashDrawerDAO getInstance() {
        if (null == instance) instance = new CashDrawerDAO();
        return instance;
    }

    public Class getReferenceClass() {
        return CashDrawer.class;
    }

    /**
     * Returns null, so no default ordering is defined here.
     */
    public Order getDefaultOrder() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public CashDrawer cast(Object object) {
        // A non-CashDrawer argument fails with ClassCastException.
        return (CashDrawer) object;
    }

    public CashDrawer get(java.lang.String key) throws HibernateException {
        return (CashDrawer) get(getReferenceClass(), key);
    }

    public CashDrawer get(java.lang.String key, Session s) throws HibernateException {
        return (CashDrawer) get(getReferenceClass(), key, s);
    }

    public CashDrawer load(java.lang.String key) throws HibernateException {
        return (CashDrawer) load(getReferenceClass(), key);
    }

    public CashDrawer load(java.lang.String key, Session s) throws HibernateException {
        return (CashDrawer) load(getReferenceClass(), key, s);
    }

    public CashDrawer loadInitialize(java.lang.String key, Session s) throws HibernateException {
        // A proxy returned by load is initialized here, so the caller gets an object whose state
        // has already been fetched.
        CashDrawer obj = load(key, s);
        if (!Hibernate.isInitialized(obj)) {
            Hibernate.initialize(obj);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public List<CashDrawer> findAll() {
        return super.findAll();
    }

    @SuppressWarnings("unchecked")
    public List<CashDrawer> findAll(Order defaultOrder) {
        return super.findAll(defaultOrder);
    }
    @SuppressWarnings("unchecked")
    public List<CashDrawer> findAll(Session s, Order defaultOrder) {
        return super.findAll(s, defaultOrder);
    }

    public String save(CashDrawer cashDrawer) throws HibernateException {
        // The generated identifier is cast to String, and a mapping with another key type fails at
        // this cast.
        return (String) super.save(cashDrawer);
    }

    public String save(CashDrawer cashDrawer, Session s) throws HibernateException {
        // The Object cast is what keeps this call from binding to itself and recursing.
        return (String) save((Object) cashDrawer, s);
    }

    public void saveOrUpdate(CashDrawer cashDrawer) throws HibernateException {
        saveOrUpdate((Object) cashDrawer);
    }

    public void saveOrUpdate(CashDrawer cashDrawer, Session s) throws HibernateException {
        saveOrUpdate((Object) cashDrawer, s);
    }

    public void update(CashDrawer cashDrawer) throws HibernateException {
        update((Object) cashDrawer);
    }

    public void update(CashDrawer cashDrawer, Session s) throws HibernateException {
        update((Object) cashDrawer, s);
    }

    public void delete(java.lang.String key) throws HibernateException {
        // The row is loaded first because the inherited delete needs the entity rather than its
        // key.
        Object obj = load(key);
        delete(obj);
    }

    public void delete(java.lang.String key, Session s) throws HibernateException {
        // Loading and deleting in the same given session keeps the object attached to the session
        // that removes it.
        Object obj = load(key, s);
        delete(obj, s);
    }

    public void delete(CashDrawer cashDrawer) throws HibernateException {
        delete((Object) cashDrawer);
    }

    public void delete(CashDrawer cashDrawer, Session s) throws HibernateException {
        delete((Object) cashDrawer, s);
    }

    public void refresh(CashDrawer cashDrawer, Session s) throws HibernateException {
        // Widening to Object sends the call to the inherited refresh instead of back into this
        // method.
        refresh((Object) cashDrawer, s);
    }

}
