/*
 * Typed data access for CashTransaction records keyed by String, layered on the general operations
 * inherited from _RootDAO. get and load supply CashTransaction.class from getReferenceClass and
 * cast the result back. save, update, saveOrUpdate, delete and refresh widen the entity to Object
 * so that the inherited implementation runs. Session-taking overloads work inside the caller's
 * session, and the plain ones leave sessions to the inherited code. One object is shared through
 * getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CashTransaction;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseCashTransactionDAO extends _RootDAO {
    /**
     * Public static field read by getInstance; assigning it changes what every later caller
     * receives.
     */
    public static CashTransactionDAO instance;

    /**
     * Creates a CashTransactionDAO only while the field is null, so repeated calls return the same
     * object.
     */
    public static CashTransactionDAO getInstance() {
        if (null == instance) instance = new CashTransactionDAO();
        return instance;
    }

    /**
     * Tells the inherited get and load which mapped class to query.
     */
    public Class getReferenceClass() {
        return CashTransaction.class;
    }

    /**
     * No default ordering is defined for this entity.
     */
    public Order getDefaultOrder() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public CashTransaction cast(Object object) {
        // Anything other than a CashTransaction makes this throw ClassCastException.
        return (CashTransaction) object;
    }

    public CashTransaction get(java.lang.String key) throws HibernateException {
        return (CashTransaction) get(getReferenceClass(), key);
    }

    public CashTransaction get(java.lang.String key, Session s) throws HibernateException {
        return (CashTransaction) get(getReferenceClass(), key, s);
    }

    public CashTransaction load(java.lang.String key) throws HibernateException {
        return (CashTransaction) load(getReferenceClass(), key);
    }

    public CashTransaction load(java.lang.String key, Session s) throws HibernateException {
        return (CashTransaction) load(getReferenceClass(), key, s);
    }

    public CashTransaction loadInitialize(java.lang.String key, Session s) throws HibernateException {
        // A lazily loaded proxy is initialized here, so the returned object already carries its
        // fetched state.
        CashTransaction obj = load(key, s);
        if (!Hibernate.isInitialized(obj)) {
            Hibernate.initialize(obj);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public List<CashTransaction> findAll() {
        return super.findAll();
    }

    @SuppressWarnings("unchecked")
    public List<CashTransaction> findAll(Order defaultOrder) {
        return super.findAll(defaultOrder);
    }
    @SuppressWarnings("unchecked")
    public List<CashTransaction> findAll(Session s, Order defaultOrder) {
        return super.findAll(s, defaultOrder);
    }

    public String save(CashTransaction cashTransaction) throws HibernateException {
        // The identifier is cast to String; a different key type from the mapping fails here.
        return (String) super.save(cashTransaction);
    }

    public String save(CashTransaction cashTransaction, Session s) throws HibernateException {
        // The Object cast picks the inherited save; left typed, the call would bind to this method
        // and recurse.
        return (String) save((Object) cashTransaction, s);
    }

    public void saveOrUpdate(CashTransaction cashTransaction) throws HibernateException {
        saveOrUpdate((Object) cashTransaction);
    }

    public void saveOrUpdate(CashTransaction cashTransaction, Session s) throws HibernateException {
        saveOrUpdate((Object) cashTransaction, s);
    }

    public void update(CashTransaction cashTransaction) throws HibernateException {
        update((Object) cashTransaction);
    }

    public void update(CashTransaction cashTransaction, Session s) throws HibernateException {
        update((Object) cashTransaction, s);
    }

    public void delete(java.lang.String key) throws HibernateException {
        // The entity is loaded first because the inherited delete takes an object rather than a
        // key.
        Object obj = load(key);
        delete(obj);
    }

    public void delete(java.lang.String key, Session s) throws HibernateException {
        // The load and the delete share the supplied session.
        Object obj = load(key, s);
        delete(obj, s);
    }

    public void delete(CashTransaction cashTransaction) throws HibernateException {
        delete((Object) cashTransaction);
    }

    public void delete(CashTransaction cashTransaction, Session s) throws HibernateException {
        delete((Object) cashTransaction, s);
    }

    public void refresh(CashTransaction cashTransaction, Session s) throws HibernateException {
        // Casting to Object sends the call to the inherited refresh instead of back into this one.
        refresh((Object) cashTransaction, s);
    }

}
