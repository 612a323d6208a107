/*
 * Typed data access for CryoStorage over the generic Hibernate helpers in _RootDAO. Each wrapper
 * fixes the entity to CryoStorage and casts results and identifiers to CryoStorage and String.
 * Most operations come in a form that leaves the session to _RootDAO and a form taking a caller's
 * Session. Unlike the other DAOs here, it keeps no singleton, default order or cast helper, and
 * declares no HibernateException.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CryoStorage;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseCryoStorageDAO extends _RootDAO {
	private static Log log = LogFactory.getLog(BaseCryoStorageDAO.class);
	

	public Class getReferenceClass() {
		return CryoStorage.class;
	}

    public List<CryoStorage> findAll() {
        return super.findAll();
    }
    
    public List<CryoStorage> findAll(Session s, Order defaultOrder) {
		// Returns the inherited result as List<CryoStorage> without checking each element.
		return super.findAll(s, defaultOrder);
	}

    public java.lang.String save(CryoStorage cryoStorage) {
        return (String) super.save(cryoStorage);
    }

	public java.lang.String save(CryoStorage cryoStorage, Session s) {
		return (java.lang.String) save((Object) cryoStorage, s);
	}

	public void saveOrUpdate(CryoStorage cryoStorage) {
		saveOrUpdate((Object) cryoStorage);
	}

    public void saveOrUpdate(CryoStorage cryoStorage, Session s) {
        saveOrUpdate((Object) cryoStorage, s);
    }
    
    public void update(CryoStorage cryoStorage) {
        update((Object) cryoStorage);
    }
    
    public void update(CryoStorage cryoStorage, Session s) {
        update((Object) cryoStorage, s);
    }

	public void delete(java.lang.String id) {
		// Resolves the id through load(String) below, so the inherited delete receives an entity
		// object.
		com.telvelix.model.CryoStorage cryoStorage = load(id);
		delete((Object) cryoStorage);
	}

    public void delete(java.lang.String id, Session s) {
	    com.telvelix.model.CryoStorage cryoStorage = load(id, s);
        delete((Object) cryoStorage, s);
    }
    
    public void delete(CryoStorage cryoStorage) {
        delete((Object) cryoStorage);
    }

    public void delete(CryoStorage cryoStorage, Session s) {
        delete((Object) cryoStorage, s);
    }

	public void refresh(CryoStorage cryoStorage, Session s) {
		refresh((Object) cryoStorage, s);
	}

	public CryoStorage get(java.lang.String id) {
		// Passes CryoStorage.class directly instead of getReferenceClass(), so get and load keep
		// using CryoStorage even if a subclass overrides the reference class.
		return (CryoStorage) get(CryoStorage.class, id);
	}

	public CryoStorage get(java.lang.String id, Session s) {
		return (CryoStorage) get(CryoStorage.class, id, s);
	}
	
	public CryoStorage load(java.lang.String id) {
		return (CryoStorage) load(CryoStorage.class, id);
	}
	
	public CryoStorage load(java.lang.String id, Session s) {
        return (CryoStorage) load(CryoStorage.class, id, s);
    }
    
    /**
     * Returns a constant true; no method in this class reads it.
     */
    public boolean isUpdateData() {
        return true;
    }

    /**
     * A fixed string, so subclasses report the base name unless they override this method.
     */
    public String getDAOName() {
        return "BaseCryoStorageDAO";
    }
}
