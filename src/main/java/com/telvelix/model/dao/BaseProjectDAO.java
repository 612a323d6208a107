/*
 * Typed data access for Project records, built on the generic operations inherited from _RootDAO.
 * Methods pass Project.class or the project, widened to Object, to inherited methods and cast what
 * comes back, using String ids. A single ProjectDAO is held in a static field and returned by
 * getInstance. Its default order sorts ascending by the name property.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Project;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseProjectDAO extends _RootDAO {
	public static ProjectDAO instance;

	public static ProjectDAO getInstance() {
		if (null == instance)
			instance = new ProjectDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return Project.class;
	}

	public Order getDefaultOrder() {
		// Order.asc takes a mapped property name, not a column name, so renaming the name property
		// on Project means changing this string too.
		return Order.asc("name");
	}

	public Project cast(Object object) {
		return(Project) object;
	}

	public Project get(String id) throws HibernateException {
		return (Project) get(getReferenceClass(), id);
	}

	public Project get(String id, Session s) throws HibernateException {
		return (Project) get(getReferenceClass(), id, s);
	}

	public Project load(String id) throws HibernateException {
		return (Project) load(getReferenceClass(), id);
	}

	public Project load(String id, Session s) throws HibernateException {
		return (Project) load(getReferenceClass(), id, s);
	}

	public Project loadInitialize(String id, Session s) throws HibernateException {
		Project obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<Project> findAll() {
		return super.findAll();
	}

	public List<Project> findAll(Order order) {
		return super.findAll(order);
	}
	
	 public List<Project> findAll(Session s, Order order) {
     	return super.findAll(s, order);
     }

	@SuppressWarnings("unchecked")
	public String save(Project project) throws HibernateException {
		return (String) super.save(project);
	}

	public String save(Project project, Session s) throws HibernateException {
		return (String) save((Object) project, s);
	}

	public void saveOrUpdate(Project project) throws HibernateException {
		// The (Object) cast selects the inherited overload; without it, this call would resolve to
		// this same method and recurse without end.
		saveOrUpdate((Object) project);
	}

	public void saveOrUpdate(Project project, Session s) throws HibernateException {
		saveOrUpdate((Object) project, s);
	}

	public void update(Project project) throws HibernateException {
		update((Object) project);
	}

	public void update(Project project, Session s) throws HibernateException {
		update((Object) project, s);
	}

	public void delete(String id) throws HibernateException {
		// The generic delete needs an entity instance, so the id form loads one first and then
		// deletes what load returned.
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(Project project) throws HibernateException {
		delete((Object) project);
	}

	public void delete(Project project, Session s) throws HibernateException {
		delete((Object) project, s);
	}

	public void refresh(Project project, Session s) throws HibernateException {
		refresh((Object) project, s);
	}
}
