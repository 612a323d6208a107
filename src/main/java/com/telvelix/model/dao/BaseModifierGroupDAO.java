package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.ModifierGroup;

/**
 * Typed get/save/update/delete for ModifierGroup over _RootDAO.
 */
public abstract class BaseModifierGroupDAO extends _RootDAO {

	public static ModifierGroupDAO instance;

	public static ModifierGroupDAO getInstance() {
		if (null == instance) {
			instance = new ModifierGroupDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return ModifierGroup.class;
	}

	public ModifierGroup get(String id) throws HibernateException {
		return (ModifierGroup) get(getReferenceClass(), id);
	}

	public ModifierGroup get(String id, Session s) throws HibernateException {
		return (ModifierGroup) get(getReferenceClass(), id, s);
	}

	public ModifierGroup load(String id) throws HibernateException {
		return (ModifierGroup) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ModifierGroup> findAll() {
		return super.findAll();
	}

	public String save(ModifierGroup obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(ModifierGroup obj, Session s) throws HibernateException {
		return (String) super.save(obj, s);
	}

	public void saveOrUpdate(ModifierGroup obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	public void saveOrUpdate(ModifierGroup obj, Session s) throws HibernateException {
		super.saveOrUpdate(obj, s);
	}

	public void update(ModifierGroup obj) throws HibernateException {
		super.update(obj);
	}

	public void delete(ModifierGroup obj) throws HibernateException {
		super.delete(obj);
	}
}
