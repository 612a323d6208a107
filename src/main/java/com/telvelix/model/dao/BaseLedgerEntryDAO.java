/*
 * Holds one shared LedgerEntryDAO and narrows _RootDAO's generic operations to LedgerEntry with
 * String keys. get, save and saveOrUpdate exist with and without a Session; update and delete
 * require one from the caller.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.LedgerEntry;

/**
 * The generated part of the LedgerEntry DAO: the shared instance and the typed operations.
 */
public abstract class BaseLedgerEntryDAO extends _RootDAO {

	public static LedgerEntryDAO instance;

	public static LedgerEntryDAO getInstance() {
		if (null == instance) {
			instance = new LedgerEntryDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return LedgerEntry.class;
	}

	public LedgerEntry get(String key) {
		return (LedgerEntry) get(getReferenceClass(), key);
	}

	public LedgerEntry get(String key, Session s) {
		return (LedgerEntry) get(getReferenceClass(), key, s);
	}

	public String save(LedgerEntry obj) {
		// super with an Object argument calls the parent save; the id it returns is cast to
		// String, so an id of another type throws ClassCastException.
		return (String) super.save((Object) obj);
	}

	public String save(LedgerEntry obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(LedgerEntry obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(LedgerEntry obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(LedgerEntry obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(LedgerEntry obj, Session s) {
		delete((Object) obj, s);
	}
}
