/*
 * Typed data access for ComboItem records keyed by String, with each call delegated to the general
 * methods inherited from _RootDAO. Lookups supply ComboItem.class from getReferenceClass and cast
 * the result back. Writes cast the entity to Object so that they reach the inherited overloads
 * rather than these typed ones. Like ComboGroup, this class supplies an ascending default order on
 * the name property. A single object is shared through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ComboItem;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseComboItemDAO extends _RootDAO {
    /**
     * Public static field behind getInstance; reassigning it changes the object that all later
     * callers get.
     */
    public static ComboItemDAO instance;

    /**
     * Creates the ComboItemDAO while the field is null and returns the stored object on later
     * calls.
     */
    public static ComboItemDAO getInstance() {
        if (null == instance) instance = new ComboItemDAO();
        return instance;
    }

    public Class getReferenceClass() {
        return ComboItem.class;
    }

    /**
     * Sorts ascending by the name property; none of the findAll overloads shown here read this
     * value directly.
     */
    public Order getDefaultOrder() {
        return Order.asc("name");
    }

    @SuppressWarnings("unchecked")
    public ComboItem cast(Object object) {
        // Any object that is not a ComboItem throws ClassCastException.
        return (ComboItem) object;
    }

    public ComboItem get(java.lang.String key) throws HibernateException {
        return (ComboItem) get(getReferenceClass(), key);
    }

    public ComboItem get(java.lang.String key, Session s) throws HibernateException {
        return (ComboItem) get(getReferenceClass(), key, s);
    }

    public ComboItem load(java.lang.String key) throws HibernateException {
        return (ComboItem) load(getReferenceClass(), key);
    }

    public ComboItem load(java.lang.String key, Session s) throws HibernateException {
        return (ComboItem) load(getReferenceClass(), key, s);
    }

    public ComboItem loadInitialize(java.lang.String key, Session s) throws HibernateException {
        // An uninitialized proxy from load is fetched here, so the caller receives a populated
        // object.
        ComboItem obj = load(key, s);
        if (!Hibernate.isInitialized(obj)) {
            Hibernate.initialize(obj);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public List<ComboItem> findAll() {
        return super.findAll();
    }

    @SuppressWarnings("unchecked")
    public List<ComboItem> findAll(Order defaultOrder) {
        return super.findAll(defaultOrder);
    }
    @SuppressWarnings("unchecked")
    public List<ComboItem> findAll(Session s, Order defaultOrder) {
        return super.findAll(s, defaultOrder);
    }

    public String save(ComboItem comboItem) throws HibernateException {
        // The returned identifier is cast to String, and a different key type fails at this cast.
        return (String) super.save(comboItem);
    }

    public String save(ComboItem comboItem, Session s) throws HibernateException {
        // The Object cast keeps overload resolution from picking this method again.
        return (String) save((Object) comboItem, s);
    }

    public void saveOrUpdate(ComboItem comboItem) throws HibernateException {
        saveOrUpdate((Object) comboItem);
    }

    public void saveOrUpdate(ComboItem comboItem, Session s) throws HibernateException {
        saveOrUpdate((Object) comboItem, s);
    }

    public void update(ComboItem comboItem) throws HibernateException {
        update((Object) comboItem);
    }

    public void update(ComboItem comboItem, Session s) throws HibernateException {
        update((Object) comboItem, s);
    }

    public void delete(java.lang.String key) throws HibernateException {
        // The key is loaded into an entity first because the inherited delete takes an object.
        Object obj = load(key);
        delete(obj);
    }

    public void delete(java.lang.String key, Session s) throws HibernateException {
        // Loading and deleting happen in the same supplied session.
        Object obj = load(key, s);
        delete(obj, s);
    }

    public void delete(ComboItem comboItem) throws HibernateException {
        delete((Object) comboItem);
    }

    public void delete(ComboItem comboItem, Session s) throws HibernateException {
        delete((Object) comboItem, s);
    }

    public void refresh(ComboItem comboItem, Session s) throws HibernateException {
        // Only a session-bound refresh exists, and the cast reaches the inherited version.
        refresh((Object) comboItem, s);
    }

}
