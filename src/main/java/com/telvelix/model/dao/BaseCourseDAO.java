/*
 * Keeps one shared Course DAO and types _RootDAO's generic calls to Course, with lookups by String
 * key cast to Course.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.Course;

/**
 * Typed access to Course rows keyed by a String id.
 */
public abstract class BaseCourseDAO extends _RootDAO {

	public static CourseDAO instance;

	public static CourseDAO getInstance() {
		if (null == instance) instance = new CourseDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return Course.class;
	}

	public Course get(String key) throws HibernateException {
		return (Course) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(Course obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(Course obj) throws HibernateException {
		// Casting to Object calls the inherited update; an uncast call would resolve to this same
		// method.
		update((Object) obj);
	}

	public void delete(Course obj) throws HibernateException {
		delete((Object) obj);
	}
}
