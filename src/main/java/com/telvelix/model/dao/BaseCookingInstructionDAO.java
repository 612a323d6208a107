/*
 * Holds one shared CookingInstruction DAO and narrows _RootDAO's Object-based calls to this type,
 * so get returns an already cast CookingInstruction and the write methods accept nothing else.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.CookingInstruction;

/**
 * Typed access to CookingInstruction rows keyed by a String id.
 */
public abstract class BaseCookingInstructionDAO extends _RootDAO {

	public static CookingInstructionDAO instance;

	public static CookingInstructionDAO getInstance() {
		if (null == instance) instance = new CookingInstructionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return CookingInstruction.class;
	}

	public CookingInstruction get(String key) throws HibernateException {
		return (CookingInstruction) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(CookingInstruction obj) throws HibernateException {
		// The (Object) cast selects the inherited generic method; without it Java would pick this
		// more specific overload and recurse into itself.
		saveOrUpdate((Object) obj);
	}

	public void update(CookingInstruction obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(CookingInstruction obj) throws HibernateException {
		delete((Object) obj);
	}
}
