/*
 * Keeps the shared DiscountDAO and types _RootDAO's Object-based operations to Discount, with
 * String keys. get, save and saveOrUpdate have plain and Session forms; update and delete take the
 * caller's Session only.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.Discount;

/**
 * The generated part of the Discount DAO: the shared instance and the typed operations.
 */
public abstract class BaseDiscountDAO extends _RootDAO {

	public static DiscountDAO instance;

	public static DiscountDAO getInstance() {
		if (null == instance) {
			instance = new DiscountDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Discount.class;
	}

	public Discount get(String key) {
		return (Discount) get(getReferenceClass(), key);
	}

	public Discount get(String key, Session s) {
		// The caller's Session is passed on as is; this method neither opens nor closes it.
		return (Discount) get(getReferenceClass(), key, s);
	}

	public String save(Discount obj) {
		return (String) super.save((Object) obj);
	}

	public String save(Discount obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(Discount obj) {
		// Cast to Object so the inherited method runs instead of this one.
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(Discount obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(Discount obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(Discount obj, Session s) {
		delete((Object) obj, s);
	}
}
