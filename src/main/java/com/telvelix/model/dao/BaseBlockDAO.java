package com.telvelix.model.dao;

import com.telvelix.model.Block;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * Typed wrappers over _RootDAO for Block, so callers get Block results without casting.
 */
public abstract class BaseBlockDAO extends _RootDAO {
	/**
	 * Lazy singleton without synchronization; concurrent first calls may each create an instance.
	 */
	public static BlockDAO instance;

	/**
	 * Access method to create or retrieve a DAO instance
	 * 
	 * @return BlockDAO
	 */
	public static BlockDAO getInstance() {
		if (null == instance) instance = new BlockDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Block.class;
	}

	@Override
	public org.hibernate.criterion.Order getDefaultOrder() {
		// Blocks sort by the "name" property by default, so the mapping must keep a property with
		// that name.
		return org.hibernate.criterion.Order.asc("name");
	}

	/**
	 * Cast the object as a Block
	 */
	public Block cast(Object object) {
		return (Block) object;
	}

	public Block get(String key) throws org.hibernate.HibernateException {
		return (Block) get(getReferenceClass(), key);
	}

	public Block get(String key, Session s) throws org.hibernate.HibernateException {
		return (Block) get(getReferenceClass(), key, s);
	}

	public Block load(String key) throws org.hibernate.HibernateException {
		return (Block) load(getReferenceClass(), key);
	}

	public Block load(String key, Session s) throws org.hibernate.HibernateException {
		return (Block) load(getReferenceClass(), key, s);
	}

	/**
	 * load may give a proxy; it is initialized while s is open so it can be read after the session
	 * closes.
	 */
	public Block loadInitialize(String key, Session s) throws org.hibernate.HibernateException {
		Block obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public java.util.List<Block> findAll() {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 * 
	 * @param defaultOrder
	 *        order to which the default sort is applied
	 */
	@Override
	public java.util.List<Block> findAll(org.hibernate.criterion.Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@Override
	public java.util.List<Block> findAll(Session s, org.hibernate.criterion.Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	/**
	 * Save the Block
	 */
	public String save(Block block) throws org.hibernate.HibernateException {
		// The cast assumes the Block identifier is a String.
		return (String) super.save(block);
	}

	public String save(Block block, Session s) throws org.hibernate.HibernateException {
		return (String) save((Object) block, s);
	}

	/**
	 * Saves or updates the Block
	 */
	public void saveOrUpdate(Block block) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) block);
	}

	public void saveOrUpdate(Block block, Session s) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) block, s);
	}

	public void update(Block block) throws org.hibernate.HibernateException {
		update((Object) block);
	}

	public void update(Block block, Session s) throws org.hibernate.HibernateException {
		update((Object) block, s);
	}

	/**
	 * Delete the Block
	 */
	public void delete(String id) throws org.hibernate.HibernateException {
		// Loads by id and then deletes; a missing id fails during the delete.
		delete((Object) load(id));
	}

	/**
	 * Delete the persistent object
	 */
	public void delete(String id, Session s) throws org.hibernate.HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(Block block) throws org.hibernate.HibernateException {
		delete((Object) block);
	}

	public void delete(Block block, Session s) throws org.hibernate.HibernateException {
		delete((Object) block, s);
	}

	public void refresh(Block block, Session s) throws HibernateException {
		refresh((Object) block, s);
	}
}
