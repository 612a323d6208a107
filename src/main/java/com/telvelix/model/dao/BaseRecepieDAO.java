/*
 * Gives one shared RecepieDAO with Recepie-typed reads and writes, each passing straight to the
 * generic inherited method.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.Recepie;

/**
 * The generated part of the Recepie DAO: the shared instance and the typed operations.
 */
public abstract class BaseRecepieDAO extends _RootDAO {

	public static RecepieDAO instance;

	public static RecepieDAO getInstance() {
		if (null == instance) {
			instance = new RecepieDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Recepie.class;
	}

	/**
	 * The entity class comes from getReferenceClass(), so a subclass that overrides it changes
	 * what is looked up, and this cast must still hold.
	 */
	public Recepie get(String key) {
		return (Recepie) get(getReferenceClass(), key);
	}

	public Recepie get(String key, Session s) {
		return (Recepie) get(getReferenceClass(), key, s);
	}

	/**
	 * Returns the generated id as Serializable and does not cast it to String as most sibling DAOs
	 * do.
	 */
	public java.io.Serializable save(Recepie recepie) {
		return super.save(recepie);
	}

	public void saveOrUpdate(Recepie recepie) {
		super.saveOrUpdate(recepie);
	}

	public void delete(Recepie recepie) {
		super.delete(recepie);
	}
}
