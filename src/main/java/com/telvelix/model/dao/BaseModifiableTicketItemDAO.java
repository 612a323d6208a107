/*
 * Typed data access for ModifiableTicketItem records, with each operation handed to _RootDAO.
 * Reads pass ModifiableTicketItem.class with a String key and cast the result back. Writes widen
 * the entity to Object so the inherited untyped methods run. Each operation has a form that takes
 * a caller-supplied Session, and one shared object is reached through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ModifiableTicketItem;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseModifiableTicketItemDAO extends _RootDAO {
	public static ModifiableTicketItemDAO instance;

	/**
	 * The first call creates the ModifiableTicketItemDAO, and every later call returns that stored
	 * object.
	 */
	public static ModifiableTicketItemDAO getInstance() {
		if (null == instance) instance = new ModifiableTicketItemDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.ModifiableTicketItem.class;
	}

	/**
	 * Returns null, so no default Order is supplied for ModifiableTicketItem queries.
	 */
	public Order getDefaultOrder() {
		return null;
	}

	public ModifiableTicketItem cast(Object object) {
		return (ModifiableTicketItem) object;
	}

	public ModifiableTicketItem get(String key) throws HibernateException {
		return (ModifiableTicketItem) get(getReferenceClass(), key);
	}

	public ModifiableTicketItem get(String key, Session s) throws HibernateException {
		return (ModifiableTicketItem) get(getReferenceClass(), key, s);
	}

	public ModifiableTicketItem load(String key) throws HibernateException {
		return (ModifiableTicketItem) load(getReferenceClass(), key);
	}

	public ModifiableTicketItem load(String key, Session s) throws HibernateException {
		return (ModifiableTicketItem) load(getReferenceClass(), key, s);
	}

	/**
	 * If the loaded object is still an unfetched proxy, Hibernate.initialize reads its state now,
	 * while session s is open.
	 */
	public ModifiableTicketItem loadInitialize(String key, Session s) throws HibernateException {
		ModifiableTicketItem obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<ModifiableTicketItem> findAll() {
		return super.findAll();
	}

	public List<ModifiableTicketItem> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<ModifiableTicketItem> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(ModifiableTicketItem modifiableTicketItem) throws HibernateException {
		return (String) super.save(modifiableTicketItem);
	}

	/**
	 * Widening to Object picks the inherited save(Object, Session) instead of this overload; that
	 * call's identifier is then cast to String.
	 */
	public String save(ModifiableTicketItem modifiableTicketItem, Session s) throws HibernateException {
		return (String) save((Object) modifiableTicketItem, s);
	}

	public void saveOrUpdate(ModifiableTicketItem modifiableTicketItem) throws HibernateException {
		saveOrUpdate((Object) modifiableTicketItem);
	}

	public void saveOrUpdate(ModifiableTicketItem modifiableTicketItem, Session s) throws HibernateException {
		saveOrUpdate((Object) modifiableTicketItem, s);
	}

	public void update(ModifiableTicketItem modifiableTicketItem) throws HibernateException {
		update((Object) modifiableTicketItem);
	}

	public void update(ModifiableTicketItem modifiableTicketItem, Session s) throws HibernateException {
		update((Object) modifiableTicketItem, s);
	}

	public void delete(String id) throws HibernateException {
		// The key is first turned into an entity through load, and that object is passed to the
		// inherited delete, so deletion depends on load accepting the key.
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(ModifiableTicketItem modifiableTicketItem) throws HibernateException {
		delete((Object) modifiableTicketItem);
	}

	public void delete(ModifiableTicketItem modifiableTicketItem, Session s) throws HibernateException {
		delete((Object) modifiableTicketItem, s);
	}

	public void refresh(ModifiableTicketItem modifiableTicketItem, Session s) throws HibernateException {
		refresh((Object) modifiableTicketItem, s);
	}

}
