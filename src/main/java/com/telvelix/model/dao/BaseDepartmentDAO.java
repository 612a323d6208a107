package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.Department;

/**
 * Typed access to Department rows keyed by a String id.
 */
public abstract class BaseDepartmentDAO extends _RootDAO {

	public static DepartmentDAO instance;

	public static DepartmentDAO getInstance() {
		if (null == instance) instance = new DepartmentDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return Department.class;
	}

	public Department get(String key) throws HibernateException {
		return (Department) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(Department obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(Department obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(Department obj) throws HibernateException {
		delete((Object) obj);
	}
}
