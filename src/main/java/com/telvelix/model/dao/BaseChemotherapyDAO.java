package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.Chemotherapy;

/**
 * The generated part of the Chemotherapy DAO: the shared instance and the typed operations.
 */
public abstract class BaseChemotherapyDAO extends _RootDAO {

	public static ChemotherapyDAO instance;

	public static ChemotherapyDAO getInstance() {
		if (null == instance) {
			instance = new ChemotherapyDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Chemotherapy.class;
	}

	public Chemotherapy get(String key) {
		return (Chemotherapy) get(getReferenceClass(), key);
	}

	public Chemotherapy get(String key, Session s) {
		return (Chemotherapy) get(getReferenceClass(), key, s);
	}

	public String save(Chemotherapy obj) {
		return (String) super.save((Object) obj);
	}

	public String save(Chemotherapy obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(Chemotherapy obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(Chemotherapy obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(Chemotherapy obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(Chemotherapy obj, Session s) {
		delete((Object) obj, s);
	}
}
