/*
 * Typed DAO for PayOutTransaction: a lazily created shared instance, lookups by String key with or
 * without a Session, and save and saveOrUpdate in both forms. update and delete exist only with a
 * caller's Session.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.PayOutTransaction;

/**
 * The generated part of the PayOutTransaction DAO: the shared instance and the typed operations.
 */
public abstract class BasePayOutTransactionDAO extends _RootDAO {

	public static PayOutTransactionDAO instance;

	public static PayOutTransactionDAO getInstance() {
		if (null == instance) {
			instance = new PayOutTransactionDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return PayOutTransaction.class;
	}

	public PayOutTransaction get(String key) {
		return (PayOutTransaction) get(getReferenceClass(), key);
	}

	public PayOutTransaction get(String key, Session s) {
		return (PayOutTransaction) get(getReferenceClass(), key, s);
	}

	public String save(PayOutTransaction obj) {
		return (String) super.save((Object) obj);
	}

	public String save(PayOutTransaction obj, Session s) {
		// The Object cast binds this call to the inherited save(Object, Session) instead of
		// recursing into this overload; the result must be a String identifier.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(PayOutTransaction obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(PayOutTransaction obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(PayOutTransaction obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(PayOutTransaction obj, Session s) {
		delete((Object) obj, s);
	}
}
