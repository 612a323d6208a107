/*
 * Lets callers read and write ChemoProcessNote records as typed objects by casting the results of
 * the generic methods inherited from _RootDAO. getReferenceClass names the entity class that each
 * key-based get and load passes to the base class, and getInstance returns one shared instance
 * created on first use.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ChemoProcessNote;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseChemoProcessNoteDAO extends _RootDAO {
	public static ChemoProcessNoteDAO instance;

	public static ChemoProcessNoteDAO getInstance() {
		if (null == instance)
			instance = new com.telvelix.model.dao.ChemoProcessNoteDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.ChemoProcessNote.class;
	}

	public Order getDefaultOrder() {
		// Newest first: sorts descending by the date property, so a note dated later comes before
		// one dated earlier.
		return Order.desc("date");
	}

	public ChemoProcessNote cast(Object object) {
		// Passing null yields null; an object of any other class throws ClassCastException.
		return (ChemoProcessNote) object;
	}

	public ChemoProcessNote get(String key) throws HibernateException {
		return (ChemoProcessNote) get(getReferenceClass(), key);
	}

	public ChemoProcessNote get(String key, Session s) throws HibernateException {
		return (ChemoProcessNote) get(getReferenceClass(), key, s);
	}

	public ChemoProcessNote load(String key) throws HibernateException {
		return (ChemoProcessNote) load(getReferenceClass(), key);
	}

	public ChemoProcessNote load(String key, Session s) throws HibernateException {
		return (ChemoProcessNote) load(getReferenceClass(), key, s);
	}

	public ChemoProcessNote loadInitialize(String key, Session s) throws HibernateException {
		ChemoProcessNote obj = load(key, s);
		// Only an uninitialized proxy is fetched here, so the returned note can be read after the
		// session closes. An already loaded object is returned unchanged.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<ChemoProcessNote> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<ChemoProcessNote> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<ChemoProcessNote> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(ChemoProcessNote chemoProcaessNote) throws HibernateException {
		// The new identifier is cast to String; a generated identifier of another type would throw
		// ClassCastException.
		return (String) super.save(chemoProcaessNote);
	}

	public String save(ChemoProcessNote chemoProcaessNote, Session s) throws HibernateException {
		return (String) save((Object) chemoProcaessNote, s);
	}

	public void saveOrUpdate(ChemoProcessNote chemoProcaessNote) throws HibernateException {
		saveOrUpdate((Object) chemoProcaessNote);
	}

	public void saveOrUpdate(ChemoProcessNote chemoProcaessNote, Session s) throws HibernateException {
		saveOrUpdate((Object) chemoProcaessNote, s);
	}

	public void update(ChemoProcessNote chemoProcaessNote) throws HibernateException {
		update((Object) chemoProcaessNote);
	}

	public void update(ChemoProcessNote chemoProcaessNote, Session s) throws HibernateException {
		update((Object) chemoProcaessNote, s);
	}

	public void delete(String id) throws HibernateException {
		// The base delete takes an object, so the note is first loaded by its id and then deleted.
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		// Loading and deleting in the same session keeps the loaded instance attached to the
		// session that removes it.
		delete((Object) load(id, s), s);
	}

	public void delete(ChemoProcessNote chemoProcaessNote) throws HibernateException {
		delete((Object) chemoProcaessNote);
	}

	public void delete(ChemoProcessNote chemoProcaessNote, Session s) throws HibernateException {
		delete((Object) chemoProcaessNote, s);
	}

	public void refresh(ChemoProcessNote chemoProcaessNote, Session s) throws HibernateException {
		refresh((Object) chemoProcaessNote, s);
	}
}
