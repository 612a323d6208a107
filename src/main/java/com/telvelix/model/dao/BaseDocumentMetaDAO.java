/*
 * Gives DocumentMeta-typed versions of the generic persistence calls inherited from _RootDAO, each
 * casting the base result or passing the entity as Object. A single instance is made on the first
 * getInstance call and reused, and no default ordering is defined for this entity.
 */
package com.telvelix.model.dao;

import com.telvelix.model.DocumentMeta;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseDocumentMetaDAO extends _RootDAO {
	/**
	 * Stays null until getInstance first runs; because it is public, other code may replace it.
	 */
	public static DocumentMetaDAO instance;

	public static DocumentMetaDAO getInstance() {
		if (null == instance)
			instance = new com.telvelix.model.dao.DocumentMetaDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.DocumentMeta.class;
	}

	public Order getDefaultOrder() {
		// Returns no ordering, so this class adds no sort criterion of its own.
		return null;
	}
	public DocumentMeta cast(Object object) {
		// A null argument passes through as null; objects of other classes throw
		// ClassCastException.
		return (DocumentMeta) object;
	}

	public DocumentMeta get(String key) throws HibernateException {
		return (DocumentMeta) get(getReferenceClass(), key);
	}

	public DocumentMeta get(String key, Session s) throws HibernateException {
		return (DocumentMeta) get(getReferenceClass(), key, s);
	}

	public DocumentMeta load(String key) throws HibernateException {
		return (DocumentMeta) load(getReferenceClass(), key);
	}

	public DocumentMeta load(String key, Session s) throws HibernateException {
		return (DocumentMeta) load(getReferenceClass(), key, s);
	}

	public DocumentMeta loadInitialize(String key, Session s) throws HibernateException {
		DocumentMeta obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Forces an uninitialized proxy from load to fetch its data, so the object remains
			// readable after its session closes.
			Hibernate.initialize(obj);
		}
		return obj; 
	}

	@SuppressWarnings("unchecked")
	public List<DocumentMeta> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<DocumentMeta> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<DocumentMeta> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	} 

	public String save(DocumentMeta documentMeta) throws HibernateException {
		// The identifier from the base save is cast to String and throws ClassCastException if it
		// is of another type.
		return (String) super.save(documentMeta);
	}

	public String save(DocumentMeta documentMeta, Session s) throws HibernateException {
		return (String) save((Object) documentMeta, s);
	}

	public void saveOrUpdate(DocumentMeta documentMeta) throws HibernateException {
		saveOrUpdate((Object) documentMeta);
	}

	public void saveOrUpdate(DocumentMeta documentMeta, Session s) throws HibernateException {
		saveOrUpdate((Object) documentMeta, s);
	}

	public void update(DocumentMeta documentMeta) throws HibernateException {
		update((Object) documentMeta);
	}

	public void update(DocumentMeta documentMeta, Session s) throws HibernateException {
		update((Object) documentMeta, s);
	}

	public void delete(String id) throws HibernateException {
		// Loads the record by id first because the base delete needs the object itself.
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s); 
	}

	public void delete(DocumentMeta documentMeta) throws HibernateException {
		delete((Object) documentMeta);
	}

	public void delete(DocumentMeta documentMeta, Session s) throws HibernateException {
		delete((Object) documentMeta, s);
	}

	public void refresh(DocumentMeta documentMeta, Session s) throws HibernateException {
		// The Object cast selects the inherited refresh. Without it, the call would bind back to
		// this method and recurse.
		refresh((Object) documentMeta, s);
	}
}
