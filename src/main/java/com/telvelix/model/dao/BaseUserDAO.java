package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.User;

/**
 * Typed get/save/update/delete for User over _RootDAO.
 */
public abstract class BaseUserDAO extends _RootDAO {

	public static UserDAO instance;

	public static UserDAO getInstance() {
		if (null == instance) {
			instance = new UserDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return User.class;
	}

	public User get(String id) throws HibernateException {
		return (User) get(getReferenceClass(), id);
	}

	public User get(String id, Session s) throws HibernateException {
		return (User) get(getReferenceClass(), id, s);
	}

	public User load(String id) throws HibernateException {
		return (User) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<User> findAll() {
		return super.findAll();
	}

	public String save(User obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(User obj, Session s) throws HibernateException {
		return (String) super.save(obj, s);
	}

	public void saveOrUpdate(User obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	public void saveOrUpdate(User obj, Session s) throws HibernateException {
		super.saveOrUpdate(obj, s);
	}

	public void update(User obj) throws HibernateException {
		super.update(obj);
	}

	public void delete(User obj) throws HibernateException {
		super.delete(obj);
	}
}
