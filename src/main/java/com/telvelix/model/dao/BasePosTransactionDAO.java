/*
 * Typed DAO for PosTransaction: a lazily created shared instance, lookups by String key with or
 * without a Session, and save, saveOrUpdate and update in both forms. delete exists only with a
 * caller's Session.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.PosTransaction;

/**
 * The generated part of the PosTransaction DAO: the shared instance and the typed operations.
 */
public abstract class BasePosTransactionDAO extends _RootDAO {

	public static PosTransactionDAO instance;

	public static PosTransactionDAO getInstance() {
		if (null == instance) {
			instance = new PosTransactionDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return PosTransaction.class;
	}

	public PosTransaction get(String key) {
		return (PosTransaction) get(getReferenceClass(), key);
	}

	public PosTransaction get(String key, Session s) {
		return (PosTransaction) get(getReferenceClass(), key, s);
	}

	public String save(PosTransaction obj) {
		// Calls the inherited save explicitly through super and casts the returned identifier to
		// String.
		return (String) super.save((Object) obj);
	}

	public String save(PosTransaction obj, Session s) {
		// Without the Object cast the call would resolve to save(PosTransaction, Session), this
		// method, and recurse.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(PosTransaction obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(PosTransaction obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(PosTransaction obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(PosTransaction obj, Session s) {
		delete((Object) obj, s);
	}

	public void update(PosTransaction obj) {
		update((Object) obj);
	}
}
