/*
 * Keeps a single CustomerDAO and types _RootDAO's generic operations to Customer. get, save,
 * saveOrUpdate and update come in plain and Session forms, while delete exists only with a
 * caller's Session.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.Customer;

/**
 * The generated part of the Customer DAO: the shared instance and the typed operations.
 */
public abstract class BaseCustomerDAO extends _RootDAO {

	public static CustomerDAO instance;

	public static CustomerDAO getInstance() {
		if (null == instance) {
			instance = new CustomerDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Customer.class;
	}

	public Customer get(String key) {
		return (Customer) get(getReferenceClass(), key);
	}

	public Customer get(String key, Session s) {
		return (Customer) get(getReferenceClass(), key, s);
	}

	public String save(Customer obj) {
		// super.save with an Object argument reaches the parent method; the returned id is cast to
		// String.
		return (String) super.save((Object) obj);
	}

	public String save(Customer obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(Customer obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(Customer obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(Customer obj) {
		update((Object) obj);
	}

	public void update(Customer obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(Customer obj, Session s) {
		// The caller supplies s and keeps ownership of it.
		delete((Object) obj, s);
	}
}
