/*
 * Provides a shared, lazily created accessor for Chemotherapy records that turns the generic
 * lookup, listing and write methods of _RootDAO into methods typed for Chemotherapy. Calls without
 * a Session and calls with the caller's Session both end in the inherited methods.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Chemotherapy;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseChemotherapyDAO extends _RootDAO {
	public static ChemotherapyDAO instance;

	public static ChemotherapyDAO getInstance() {
		if (null == instance)
			instance = new com.telvelix.model.dao.ChemotherapyDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.Chemotherapy.class;
	}

	public Order getDefaultOrder() {
		// Sorts descending by createdDate, so the most recently created record comes first when
		// this order is used.
		return Order.desc("createdDate");
	}

	public Chemotherapy cast(Object object) {
		return (Chemotherapy) object;
	}

	public Chemotherapy get(String key) throws HibernateException {
		return (Chemotherapy) get(getReferenceClass(), key);
	}

	public Chemotherapy get(String key, Session s) throws HibernateException {
		// getReferenceClass tells the base lookup which entity the key belongs to; the result is
		// then cast back to Chemotherapy.
		return (Chemotherapy) get(getReferenceClass(), key, s);
	}

	public Chemotherapy load(String key) throws HibernateException {
		return (Chemotherapy) load(getReferenceClass(), key);
	}

	public Chemotherapy load(String key, Session s) throws HibernateException {
		return (Chemotherapy) load(getReferenceClass(), key, s);
	}

	public Chemotherapy loadInitialize(String key, Session s) throws HibernateException {
		Chemotherapy obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Forces a proxy from load to fetch its data now, so its fields remain readable once
			// the session closes.
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<Chemotherapy> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<Chemotherapy> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<Chemotherapy> findAll(Session s, Order defaultOrder) {
		// The annotation hides the unchecked conversion of the base list, so element types are
		// checked only when elements are read.
		return super.findAll(s, defaultOrder);
	}

	public String save(Chemotherapy chemotherapy) throws HibernateException {
		// super.save is called directly, so this typed overload does not call itself; the returned
		// identifier is cast to String.
		return (String) super.save(chemotherapy);
	}

	public String save(Chemotherapy chemotherapy, Session s) throws HibernateException {
		return (String) save((Object) chemotherapy, s);
	}

	public void saveOrUpdate(Chemotherapy chemotherapy) throws HibernateException {
		saveOrUpdate((Object) chemotherapy);
	}

	public void saveOrUpdate(Chemotherapy chemotherapy, Session s) throws HibernateException {
		saveOrUpdate((Object) chemotherapy, s);
	}

	public void update(Chemotherapy chemotherapy) throws HibernateException {
		update((Object) chemotherapy);
	}

	public void update(Chemotherapy chemotherapy, Session s) throws HibernateException {
		// The Object cast routes to the base update. Without it, overload resolution would pick
		// this method again and recurse.
		update((Object) chemotherapy, s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(Chemotherapy chemotherapy) throws HibernateException {
		delete((Object) chemotherapy);
	}

	public void delete(Chemotherapy chemotherapy, Session s) throws HibernateException {
		delete((Object) chemotherapy, s);
	}

	public void refresh(Chemotherapy chemotherapy, Session s) throws HibernateException {
		refresh((Object) chemotherapy, s);
	}
}
