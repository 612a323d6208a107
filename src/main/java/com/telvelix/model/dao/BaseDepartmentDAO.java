/*
 * Holds one shared DepartmentDAO and types _RootDAO's generic calls to Department. Lookup and save
 * come in plain and Session forms; update and delete only in plain form, and no saveOrUpdate is
 * declared here.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.Department;

/**
 * DAO of Department: the generic calls of _RootDAO typed to Department, with String keys.
 */
public abstract class BaseDepartmentDAO extends _RootDAO {

	public static DepartmentDAO instance;

	public static DepartmentDAO getInstance() {
		if (null == instance) {
			instance = new DepartmentDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Department.class;
	}

	public Department get(String key) throws HibernateException {
		return (Department) get(getReferenceClass(), key);
	}

	public Department get(String key, Session s) throws HibernateException {
		return (Department) get(getReferenceClass(), key, s);
	}

	public String save(Department department) throws HibernateException {
		// super routes this to the parent save; its returned id is cast to String, which throws
		// ClassCastException if the id is of another type.
		return (String) super.save(department);
	}

	public String save(Department department, Session s) throws HibernateException {
		return (String) save((Object) department, s);
	}

	public void update(Department department) throws HibernateException {
		update((Object) department);
	}

	public void delete(Department department) throws HibernateException {
		delete((Object) department);
	}
}
