/*
 * Typed data access for CardTransaction records keyed by Integer, layered on the general
 * operations inherited from _RootDAO. Each method either supplies CardTransaction.class through
 * getReferenceClass or widens its argument to Object, hands the call to the matching inherited
 * overload, and casts the result back to CardTransaction or Integer. Overloads with a Session run
 * inside the caller's session; the others leave session handling to the inherited code. One shared
 * object is handed out through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CardTransaction;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseCardTransactionDAO extends _RootDAO {
    /**
     * Public and static, so assigning it directly changes what every later getInstance call
     * returns.
     */
    public static CardTransactionDAO instance;

    /**
     * Builds a CardTransactionDAO only while the field is null, then returns that same object on
     * each later call.
     */
    public static CardTransactionDAO getInstance() {
        if (null == instance) instance = new CardTransactionDAO();
        return instance;
    }

    /**
     * The inherited get and load overloads use this class to know which mapped entity to look up.
     */
    public Class getReferenceClass() {
        return CardTransaction.class;
    }

    /**
     * No default ordering is defined for this entity.
     */
    public Order getDefaultOrder() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public CardTransaction cast(Object object) {
        // Any object that is not a CardTransaction throws ClassCastException here.
        return (CardTransaction) object;
    }

    public CardTransaction get(java.lang.Integer key) throws HibernateException {
        return (CardTransaction) get(getReferenceClass(), key);
    }

    public CardTransaction get(java.lang.Integer key, Session s) throws HibernateException {
        return (CardTransaction) get(getReferenceClass(), key, s);
    }

    public CardTransaction load(java.lang.Integer key) throws HibernateException {
        return (CardTransaction) load(getReferenceClass(), key);
    }

    public CardTransaction load(java.lang.Integer key, Session s) throws HibernateException {
        return (CardTransaction) load(getReferenceClass(), key, s);
    }

    public CardTransaction loadInitialize(java.lang.Integer key, Session s) throws HibernateException {
        // load can return an uninitialized Hibernate proxy; initializing it fetches the state now,
        // so the fields are already filled when the object is returned.
        CardTransaction obj = load(key, s);
        if (!Hibernate.isInitialized(obj)) {
            Hibernate.initialize(obj);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public List<CardTransaction> findAll() {
        return super.findAll();
    }

    @SuppressWarnings("unchecked")
    public List<CardTransaction> findAll(Order defaultOrder) {
        return super.findAll(defaultOrder);
    }
    @SuppressWarnings("unchecked")
    public List<CardTransaction> findAll(Session s, Order defaultOrder) {
        return super.findAll(s, defaultOrder);
    }

    public Integer save(CardTransaction cardTransaction) throws HibernateException {
        // The identifier is cast to Integer, so a mapping that produces another key type fails
        // here with ClassCastException.
        return (Integer) super.save(cardTransaction);
    }

    public Integer save(CardTransaction cardTransaction, Session s) throws HibernateException {
        // The Object cast selects the inherited save; without it this call would bind to this same
        // method and recurse without end.
        return (Integer) save((Object) cardTransaction, s);
    }

    public void saveOrUpdate(CardTransaction cardTransaction) throws HibernateException {
        saveOrUpdate((Object) cardTransaction);
    }

    public void saveOrUpdate(CardTransaction cardTransaction, Session s) throws HibernateException {
        saveOrUpdate((Object) cardTransaction, s);
    }

    public void update(CardTransaction cardTransaction) throws HibernateException {
        update((Object) cardTransaction);
    }

    public void update(CardTransaction cardTransaction, Session s) throws HibernateException {
        update((Object) cardTransaction, s);
    }

    public void delete(java.lang.Integer key) throws HibernateException {
        // The inherited delete works on an entity, not a key, so the record is loaded first.
        Object obj = load(key);
        delete(obj);
    }

    public void delete(java.lang.Integer key, Session s) throws HibernateException {
        // Loading and deleting use the same caller session, so the object being deleted belongs to
        // that session.
        Object obj = load(key, s);
        delete(obj, s);
    }

    public void delete(CardTransaction cardTransaction) throws HibernateException {
        delete((Object) cardTransaction);
    }

    public void delete(CardTransaction cardTransaction, Session s) throws HibernateException {
        delete((Object) cardTransaction, s);
    }

    public void refresh(CardTransaction cardTransaction, Session s) throws HibernateException {
        refresh((Object) cardTransaction, s);
    }

}
