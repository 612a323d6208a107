/*
 * Typed data access for ComboGroup records keyed by String, built on the operations inherited from
 * _RootDAO. Key lookups pair the key with ComboGroup.class from getReferenceClass and cast the
 * result to ComboGroup. Writes widen the entity to Object so that the inherited overloads run.
 * Unlike the cash and card DAOs, this class declares a default ascending order on the name
 * property. getInstance lazily creates the shared object.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ComboGroup;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseComboGroupDAO extends _RootDAO {
    /**
     * Public holder for the shared object; direct assignment replaces what getInstance returns.
     */
    public static ComboGroupDAO instance;

    /**
     * The object is built on the first call and reused after that.
     */
    public static ComboGroupDAO getInstance() {
        if (null == instance) instance = new ComboGroupDAO();
        return instance;
    }

    public Class getReferenceClass() {
        return ComboGroup.class;
    }

    /**
     * Returns an ascending sort on the mapped name property; the findAll overloads here do not
     * read it themselves, so whether it is applied depends on the inherited code.
     */
    public Order getDefaultOrder() {
        return Order.asc("name");
    }

    @SuppressWarnings("unchecked")
    public ComboGroup cast(Object object) {
        // Throws ClassCastException unless the object is a ComboGroup.
        return (ComboGroup) object;
    }

    public ComboGroup get(java.lang.String key) throws HibernateException {
        return (ComboGroup) get(getReferenceClass(), key);
    }

    public ComboGroup get(java.lang.String key, Session s) throws HibernateException {
        return (ComboGroup) get(getReferenceClass(), key, s);
    }

    public ComboGroup load(java.lang.String key) throws HibernateException {
        return (ComboGroup) load(getReferenceClass(), key);
    }

    public ComboGroup load(java.lang.String key, Session s) throws HibernateException {
        return (ComboGroup) load(getReferenceClass(), key, s);
    }

    public ComboGroup loadInitialize(java.lang.String key, Session s) throws HibernateException {
        // When load yields an unfetched proxy, initialize pulls its state before the object is
        // returned.
        ComboGroup obj = load(key, s);
        if (!Hibernate.isInitialized(obj)) {
            Hibernate.initialize(obj);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public List<ComboGroup> findAll() {
        return super.findAll();
    }

    @SuppressWarnings("unchecked")
    public List<ComboGroup> findAll(Order defaultOrder) {
        return super.findAll(defaultOrder);
    }
    @SuppressWarnings("unchecked")
    public List<ComboGroup> findAll(Session s, Order defaultOrder) {
        return super.findAll(s, defaultOrder);
    }

    public String save(ComboGroup comboGroup) throws HibernateException {
        // The new key is cast to String and fails if the mapping produces any other type.
        return (String) super.save(comboGroup);
    }

    public String save(ComboGroup comboGroup, Session s) throws HibernateException {
        // Without the Object cast, this call would resolve to this same method.
        return (String) save((Object) comboGroup, s);
    }

    public void saveOrUpdate(ComboGroup comboGroup) throws HibernateException {
        saveOrUpdate((Object) comboGroup);
    }

    public void saveOrUpdate(ComboGroup comboGroup, Session s) throws HibernateException {
        saveOrUpdate((Object) comboGroup, s);
    }

    public void update(ComboGroup comboGroup) throws HibernateException {
        update((Object) comboGroup);
    }

    public void update(ComboGroup comboGroup, Session s) throws HibernateException {
        update((Object) comboGroup, s);
    }

    public void delete(java.lang.String key) throws HibernateException {
        // The inherited delete needs an entity, so the key is loaded into one first.
        Object obj = load(key);
        delete(obj);
    }

    public void delete(java.lang.String key, Session s) throws HibernateException {
        // Both steps run in the caller's session.
        Object obj = load(key, s);
        delete(obj, s);
    }

    public void delete(ComboGroup comboGroup) throws HibernateException {
        delete((Object) comboGroup);
    }

    public void delete(ComboGroup comboGroup, Session s) throws HibernateException {
        delete((Object) comboGroup, s);
    }

    public void refresh(ComboGroup comboGroup, Session s) throws HibernateException {
        // The Object cast routes the call to the inherited refresh.
        refresh((Object) comboGroup, s);
    }

}
