/*
 * Typed data access for CashDropTransaction records keyed by String, with every operation passed
 * on to the general methods inherited from _RootDAO. Lookups by key pass CashDropTransaction.class
 * from getReferenceClass and cast what comes back. Mutating calls cast the entity to Object so
 * that they reach the inherited untyped overloads instead of these typed ones. Most operations
 * come in a plain form and in a form that uses a Session supplied by the caller; loadInitialize
 * and refresh exist only in the Session form. A single object is shared through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CashDropTransaction;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseCashDropTransactionDAO extends _RootDAO {
    /**
     * Backs getInstance and is public, so any code can replace the shared object by assigning it.
     */
    public static CashDropTransactionDAO instance;

    /**
     * On the first call the field is null and a new CashDropTransactionDAO is stored; every later
     * call returns that stored object.
     */
    public static CashDropTransactionDAO getInstance() {
        if (null == instance) instance = new CashDropTransactionDAO();
        return instance;
    }

    /**
     * The inherited lookup methods use this value to decide which entity the key belongs to.
     */
    public Class getReferenceClass() {
        return CashDropTransaction.class;
    }

    /**
     * This entity has no default sort order.
     */
    public Order getDefaultOrder() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public CashDropTransaction cast(Object object) {
        // The cast throws ClassCastException unless the object is a CashDropTransaction.
        return (CashDropTransaction) object;
    }

    public CashDropTransaction get(java.lang.String key) throws HibernateException {
        return (CashDropTransaction) get(getReferenceClass(), key);
    }

    public CashDropTransaction get(java.lang.String key, Session s) throws HibernateException {
        return (CashDropTransaction) get(getReferenceClass(), key, s);
    }

    public CashDropTransaction load(java.lang.String key) throws HibernateException {
        return (CashDropTransaction) load(getReferenceClass(), key);
    }

    public CashDropTransaction load(java.lang.String key, Session s) throws HibernateException {
        return (CashDropTransaction) load(getReferenceClass(), key, s);
    }

    public CashDropTransaction loadInitialize(java.lang.String key, Session s) throws HibernateException {
        // Hibernate.initialize runs only when load returned an unfetched proxy, and it fills the
        // proxy's state before the object is returned.
        CashDropTransaction obj = load(key, s);
        if (!Hibernate.isInitialized(obj)) {
            Hibernate.initialize(obj);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public List<CashDropTransaction> findAll() {
        return super.findAll();
    }

    @SuppressWarnings("unchecked")
    public List<CashDropTransaction> findAll(Order defaultOrder) {
        return super.findAll(defaultOrder);
    }
    @SuppressWarnings("unchecked")
    public List<CashDropTransaction> findAll(Session s, Order defaultOrder) {
        return super.findAll(s, defaultOrder);
    }

    public String save(CashDropTransaction cashDropTransaction) throws HibernateException {
        // The key returned by the inherited save is expected to be a String, and any other type
        // raises ClassCastException.
        return (String) super.save(cashDropTransaction);
    }

    public String save(CashDropTransaction cashDropTransaction, Session s) throws HibernateException {
        // If the argument stayed typed, this call would resolve to this same overload and recurse
        // endlessly.
        return (String) save((Object) cashDropTransaction, s);
    }

    public void saveOrUpdate(CashDropTransaction cashDropTransaction) throws HibernateException {
        saveOrUpdate((Object) cashDropTransaction);
    }

    public void saveOrUpdate(CashDropTransaction cashDropTransaction, Session s) throws HibernateException {
        saveOrUpdate((Object) cashDropTransaction, s);
    }

    public void update(CashDropTransaction cashDropTransaction) throws HibernateException {
        update((Object) cashDropTransaction);
    }

    public void update(CashDropTransaction cashDropTransaction, Session s) throws HibernateException {
        update((Object) cashDropTransaction, s);
    }

    public void delete(java.lang.String key) throws HibernateException {
        // The key is loaded into an entity first because the inherited delete removes objects, not
        // keys.
        Object obj = load(key);
        delete(obj);
    }

    public void delete(java.lang.String key, Session s) throws HibernateException {
        // Both steps use the caller's session, so the loaded instance is deleted by the session
        // that loaded it.
        Object obj = load(key, s);
        delete(obj, s);
    }

    public void delete(CashDropTransaction cashDropTransaction) throws HibernateException {
        delete((Object) cashDropTransaction);
    }

    public void delete(CashDropTransaction cashDropTransaction, Session s) throws HibernateException {
        delete((Object) cashDropTransaction, s);
    }

    public void refresh(CashDropTransaction cashDropTransaction, Session s) throws HibernateException {
        // Widening to Object makes the call reach the inherited refresh.
        refresh((Object) cashDropTransaction, s);
    }

}
