/*
 * Typed data access for ModifierMultiplierPrice records, built on the generic operations of
 * _RootDAO. Every read passes ModifierMultiplierPrice.class and a String key, then casts the
 * result. Every write widens the entity to Object so the inherited untyped method handles it.
 * Callers may let the inherited code choose the session or pass their own. One shared object is
 * reached through getInstance, and no default sort is set.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ModifierMultiplierPrice;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseModifierMultiplierPriceDAO extends _RootDAO {
	public static ModifierMultiplierPriceDAO instance;

	/**
	 * Makes the ModifierMultiplierPriceDAO on the first call only; later calls return the stored
	 * object, or whatever other code last assigned to the public field.
	 */
	public static ModifierMultiplierPriceDAO getInstance() {
		if (null == instance) instance = new ModifierMultiplierPriceDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.ModifierMultiplierPrice.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Null passes through as null, and any object of another class raises ClassCastException.
	 */
	public ModifierMultiplierPrice cast(Object object) {
		return (ModifierMultiplierPrice) object;
	}

	public ModifierMultiplierPrice get(String key) throws HibernateException {
		return (ModifierMultiplierPrice) get(getReferenceClass(), key);
	}

	public ModifierMultiplierPrice get(String key, Session s) throws HibernateException {
		return (ModifierMultiplierPrice) get(getReferenceClass(), key, s);
	}

	public ModifierMultiplierPrice load(String key) throws HibernateException {
		return (ModifierMultiplierPrice) load(getReferenceClass(), key);
	}

	public ModifierMultiplierPrice load(String key, Session s) throws HibernateException {
		return (ModifierMultiplierPrice) load(getReferenceClass(), key, s);
	}

	/**
	 * The returned object has had its own state fetched inside session s, because an uninitialized
	 * proxy from load is forced to load before returning.
	 */
	public ModifierMultiplierPrice loadInitialize(String key, Session s) throws HibernateException {
		ModifierMultiplierPrice obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<ModifierMultiplierPrice> findAll() {
		return super.findAll();
	}

	public List<ModifierMultiplierPrice> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<ModifierMultiplierPrice> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(ModifierMultiplierPrice modifierMultiplierPrice) throws HibernateException {
		// The inherited save returns the identifier as Object, and the cast to String requires the
		// entity's id to be a String.
		return (String) super.save(modifierMultiplierPrice);
	}

	public String save(ModifierMultiplierPrice modifierMultiplierPrice, Session s) throws HibernateException {
		return (String) save((Object) modifierMultiplierPrice, s);
	}

	public void saveOrUpdate(ModifierMultiplierPrice modifierMultiplierPrice) throws HibernateException {
		saveOrUpdate((Object) modifierMultiplierPrice);
	}

	public void saveOrUpdate(ModifierMultiplierPrice modifierMultiplierPrice, Session s) throws HibernateException {
		saveOrUpdate((Object) modifierMultiplierPrice, s);
	}

	public void update(ModifierMultiplierPrice modifierMultiplierPrice) throws HibernateException {
		update((Object) modifierMultiplierPrice);
	}

	public void update(ModifierMultiplierPrice modifierMultiplierPrice, Session s) throws HibernateException {
		update((Object) modifierMultiplierPrice, s);
	}

	public void delete(String id) throws HibernateException {
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		// Resolves the key to an entity in the caller's session s before deleting it in that same
		// session.
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(ModifierMultiplierPrice modifierMultiplierPrice) throws HibernateException {
		delete((Object) modifierMultiplierPrice);
	}

	public void delete(ModifierMultiplierPrice modifierMultiplierPrice, Session s) throws HibernateException {
		delete((Object) modifierMultiplierPrice, s);
	}

	public void refresh(ModifierMultiplierPrice modifierMultiplierPrice, Session s) throws HibernateException {
		// Widening to Object selects the inherited refresh(Object, Session); without the cast this
		// overload would call itself forever.
		refresh((Object) modifierMultiplierPrice, s);
	}

}
