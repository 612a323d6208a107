/*
 * Typed data access for ModifierGroup records, handing each operation to _RootDAO with
 * ModifierGroup.class as the reference class. Results come back as Object and are cast to
 * ModifierGroup. Unlike the unordered DAOs, getDefaultOrder sorts on the name property. The shared
 * object comes from getInstance, and every operation also has an overload that uses a
 * caller-supplied Session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ModifierGroup;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseModifierGroupDAO extends _RootDAO {
	public static ModifierGroupDAO instance;

	/**
	 * Creates the ModifierGroupDAO once, on the first call, and then keeps returning it from the
	 * public static field.
	 */
	public static ModifierGroupDAO getInstance() {
		if (null == instance) instance = new ModifierGroupDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.ModifierGroup.class;
	}

	public Order getDefaultOrder() {
		// Ascending on the name property, so with names "Toppings" and "Sauces" the Order places
		// "Sauces" first.
		return Order.asc("name");
	}

	public ModifierGroup cast(Object object) {
		return (ModifierGroup) object;
	}

	public ModifierGroup get(String key) throws HibernateException {
		return (ModifierGroup) get(getReferenceClass(), key);
	}

	public ModifierGroup get(String key, Session s) throws HibernateException {
		return (ModifierGroup) get(getReferenceClass(), key, s);
	}

	public ModifierGroup load(String key) throws HibernateException {
		return (ModifierGroup) load(getReferenceClass(), key);
	}

	public ModifierGroup load(String key, Session s) throws HibernateException {
		return (ModifierGroup) load(getReferenceClass(), key, s);
	}

	/**
	 * Loads within s and forces Hibernate to fetch the object if it is still an uninitialized
	 * proxy.
	 */
	public ModifierGroup loadInitialize(String key, Session s) throws HibernateException {
		ModifierGroup obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<ModifierGroup> findAll() {
		return super.findAll();
	}

	public List<ModifierGroup> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<ModifierGroup> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(ModifierGroup modifierGroup) throws HibernateException {
		return (String) super.save(modifierGroup);
	}

	public String save(ModifierGroup modifierGroup, Session s) throws HibernateException {
		return (String) save((Object) modifierGroup, s);
	}

	public void saveOrUpdate(ModifierGroup modifierGroup) throws HibernateException {
		saveOrUpdate((Object) modifierGroup);
	}

	public void saveOrUpdate(ModifierGroup modifierGroup, Session s) throws HibernateException {
		saveOrUpdate((Object) modifierGroup, s);
	}

	public void update(ModifierGroup modifierGroup) throws HibernateException {
		update((Object) modifierGroup);
	}

	public void update(ModifierGroup modifierGroup, Session s) throws HibernateException {
		update((Object) modifierGroup, s);
	}

	public void delete(String id) throws HibernateException {
		// A delete by key first loads the entity through load(String), then passes that object to
		// the inherited delete.
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(ModifierGroup modifierGroup) throws HibernateException {
		delete((Object) modifierGroup);
	}

	public void delete(ModifierGroup modifierGroup, Session s) throws HibernateException {
		delete((Object) modifierGroup, s);
	}

	public void refresh(ModifierGroup modifierGroup, Session s) throws HibernateException {
		// The Object cast sends the call to the inherited refresh(Object, Session) rather than
		// back into this method.
		refresh((Object) modifierGroup, s);
	}

}
