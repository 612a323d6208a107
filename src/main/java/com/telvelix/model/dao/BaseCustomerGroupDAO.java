/*
 * Holds the one CustomerGroupDAO and types _RootDAO's Object-based operations to CustomerGroup.
 * get, save and saveOrUpdate each have a plain form and a Session form; update and delete exist
 * only with a Session, so for those writes the caller must have a Session to pass.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.CustomerGroup;

/**
 * The generated part of the CustomerGroup DAO: the shared instance and the typed operations.
 */
public abstract class BaseCustomerGroupDAO extends _RootDAO {

	public static CustomerGroupDAO instance;

	public static CustomerGroupDAO getInstance() {
		if (null == instance) {
			// Built on the first call; the same object is returned afterwards unless the public
			// field is reassigned.
			instance = new CustomerGroupDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return CustomerGroup.class;
	}

	public CustomerGroup get(String key) {
		return (CustomerGroup) get(getReferenceClass(), key);
	}

	public CustomerGroup get(String key, Session s) {
		return (CustomerGroup) get(getReferenceClass(), key, s);
	}

	public String save(CustomerGroup obj) {
		return (String) super.save((Object) obj);
	}

	public String save(CustomerGroup obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(CustomerGroup obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(CustomerGroup obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(CustomerGroup obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(CustomerGroup obj, Session s) {
		delete((Object) obj, s);
	}
}
