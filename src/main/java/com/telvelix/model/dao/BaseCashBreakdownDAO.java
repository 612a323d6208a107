/*
 * Typed data access for CashBreakdown records keyed by String, delegating every operation to the
 * general methods inherited from _RootDAO. Lookups pass CashBreakdown.class from getReferenceClass
 * together with the key, and writes widen the entity to Object so that the inherited overload
 * runs. Results are cast back to CashBreakdown, and save returns the new String identifier.
 * Methods that take a Session work inside the caller's session, while the others rely on the
 * inherited session handling. getInstance lazily creates the one shared object.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CashBreakdown;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseCashBreakdownDAO extends _RootDAO {
    /**
     * Shared object returned by getInstance; it is public, so code that assigns it replaces the
     * object for every caller.
     */
    public static CashBreakdownDAO instance;

    /**
     * The first call creates the object while the field is null, and later calls return that
     * stored object.
     */
    public static CashBreakdownDAO getInstance() {
        if (null == instance) instance = new CashBreakdownDAO();
        return instance;
    }

    public Class getReferenceClass() {
        return CashBreakdown.class;
    }

    /**
     * A null result means this entity has no default sort.
     */
    public Order getDefaultOrder() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public CashBreakdown cast(Object object) {
        // Throws ClassCastException for anything that is not a CashBreakdown.
        return (CashBreakdown) object;
    }

    public CashBreakdown get(java.lang.String key) throws HibernateException {
        return (CashBreakdown) get(getReferenceClass(), key);
    }

    public CashBreakdown get(java.lang.String key, Session s) throws HibernateException {
        return (CashBreakdown) get(getReferenceClass(), key, s);
    }

    public CashBreakdown load(java.lang.String key) throws HibernateException {
        return (CashBreakdown) load(getReferenceClass(), key);
    }

    public CashBreakdown load(java.lang.String key, Session s) throws HibernateException {
        return (CashBreakdown) load(getReferenceClass(), key, s);
    }

    public CashBreakdown loadInitialize(java.lang.String key, Session s) throws HibernateException {
        // If load hands back an uninitialized proxy, Hibernate.initialize loads its state before
        // the object leaves this method.
        CashBreakdown obj = load(key, s);
        if (!Hibernate.isInitialized(obj)) {
            Hibernate.initialize(obj);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public List<CashBreakdown> findAll() {
        return super.findAll();
    }

    @SuppressWarnings("unchecked")
    public List<CashBreakdown> findAll(Order defaultOrder) {
        return super.findAll(defaultOrder);
    }
    @SuppressWarnings("unchecked")
    public List<CashBreakdown> findAll(Session s, Order defaultOrder) {
        return super.findAll(s, defaultOrder);
    }

    public String save(CashBreakdown cashBreakdown) throws HibernateException {
        // The identifier is narrowed to String; any other key type produced by the mapping raises
        // ClassCastException.
        return (String) super.save(cashBreakdown);
    }

    public String save(CashBreakdown cashBreakdown, Session s) throws HibernateException {
        // Without the Object cast, overload resolution would choose this method again and recurse.
        return (String) save((Object) cashBreakdown, s);
    }

    public void saveOrUpdate(CashBreakdown cashBreakdown) throws HibernateException {
        saveOrUpdate((Object) cashBreakdown);
    }

    public void saveOrUpdate(CashBreakdown cashBreakdown, Session s) throws HibernateException {
        saveOrUpdate((Object) cashBreakdown, s);
    }

    public void update(CashBreakdown cashBreakdown) throws HibernateException {
        update((Object) cashBreakdown);
    }

    public void update(CashBreakdown cashBreakdown, Session s) throws HibernateException {
        update((Object) cashBreakdown, s);
    }

    public void delete(java.lang.String key) throws HibernateException {
        // The key is turned into an entity first because the inherited delete takes an object.
        Object obj = load(key);
        delete(obj);
    }

    public void delete(java.lang.String key, Session s) throws HibernateException {
        // Both the load and the delete run in the supplied session.
        Object obj = load(key, s);
        delete(obj, s);
    }

    public void delete(CashBreakdown cashBreakdown) throws HibernateException {
        delete((Object) cashBreakdown);
    }

    public void delete(CashBreakdown cashBreakdown, Session s) throws HibernateException {
        delete((Object) cashBreakdown, s);
    }

    public void refresh(CashBreakdown cashBreakdown, Session s) throws HibernateException {
        // Only a session-bound refresh is offered, and the Object cast routes the call to the
        // inherited version.
        refresh((Object) cashBreakdown, s);
    }

}
