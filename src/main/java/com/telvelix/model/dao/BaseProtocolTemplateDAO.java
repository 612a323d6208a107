/*
 * Provides ProtocolTemplate-specific persistence on top of the generic operations in _RootDAO.
 * Each method either names a String key or passes a ProtocolTemplate, casts the Object-based
 * result back to ProtocolTemplate, and relies on getReferenceClass to tell the inherited code
 * which mapped class to use. Paired overloads let a caller run several steps on one Session it
 * owns. Unlike the other DAOs here that return null, getDefaultOrder names an ascending sort on
 * the name property. getInstance creates one shared ProtocolTemplateDAO on first use.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ProtocolTemplate;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseProtocolTemplateDAO extends _RootDAO {
	/**
	 * Stays null until getInstance first runs, and since it is public and not final, other code
	 * can swap in a different instance.
	 */
	public static ProtocolTemplateDAO instance;

	/**
	 * Return a singleton instance of BaseProtocolTemplateDAO which is the parent dao object for ProtocolTemplate.
	 * This class can be overrided by com.telvelix.model.dao.ProtocolTemplateDAO class.
	 * 
	 * @return BaseProtocolTemplateDAO
	 */
	public static ProtocolTemplateDAO getInstance() {
		// Lazy creation: the first call builds the DAO, and every call after that returns it.
		if (null == instance) instance = new ProtocolTemplateDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.ProtocolTemplate.class;
	}

	public Order getDefaultOrder() {
		// Ascending by the mapped name property, so a template named Alpha lists before one named
		// Beta.
		return Order.asc("name");
	}

	public ProtocolTemplate cast(Object object) {
		return (ProtocolTemplate) object;
	}

	public ProtocolTemplate get(String key) throws HibernateException {
		// Throws ClassCastException if the inherited lookup returns a non-ProtocolTemplate, and a
		// null result passes through as null.
		return (ProtocolTemplate) get(getReferenceClass(), key);
	}

	public ProtocolTemplate get(String key, Session s) throws HibernateException {
		return (ProtocolTemplate) get(getReferenceClass(), key, s);
	}

	public ProtocolTemplate load(String key) throws HibernateException {
		return (ProtocolTemplate) load(getReferenceClass(), key);
	}

	public ProtocolTemplate load(String key, Session s) throws HibernateException {
		return (ProtocolTemplate) load(getReferenceClass(), key, s);
	}

	public ProtocolTemplate loadInitialize(String key, Session s) throws HibernateException {
		ProtocolTemplate obj = load(key, s);
		// Triggers the fetch of a lazy proxy while s is still open, so the returned template can
		// be read once the session ends.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<ProtocolTemplate> findAll() {
		// The raw list from the superclass is treated as List<ProtocolTemplate> without checking
		// its elements.
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<ProtocolTemplate> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<ProtocolTemplate> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(ProtocolTemplate protocolTemplate) throws HibernateException {
		// Returns the new identifier cast to String, which fails with ClassCastException if the
		// key type differs.
		return (String) super.save(protocolTemplate);
	}

	public String save(ProtocolTemplate protocolTemplate, Session s) throws HibernateException {
		return (String) save((Object) protocolTemplate, s);
	}

	public void saveOrUpdate(ProtocolTemplate protocolTemplate) throws HibernateException {
		saveOrUpdate((Object) protocolTemplate);
	}

	public void saveOrUpdate(ProtocolTemplate protocolTemplate, Session s) throws HibernateException {
		saveOrUpdate((Object) protocolTemplate, s);
	}

	public void update(ProtocolTemplate protocolTemplate) throws HibernateException {
		update((Object) protocolTemplate);
	}

	public void update(ProtocolTemplate protocolTemplate, Session s) throws HibernateException {
		update((Object) protocolTemplate, s);
	}

	public void delete(String id) throws HibernateException {
		// Fetches the entity by id first, then removes it through the Object-based delete.
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(ProtocolTemplate protocolTemplate) throws HibernateException {
		delete((Object) protocolTemplate);
	}

	public void delete(ProtocolTemplate protocolTemplate, Session s) throws HibernateException {
		delete((Object) protocolTemplate, s);
	}

	public void refresh(ProtocolTemplate protocolTemplate, Session s) throws HibernateException {
		refresh((Object) protocolTemplate, s);
	}

}
