/*
 * Typed data access for ImageResource records, built on the untyped methods inherited from
 * _RootDAO. get and load pass ImageResource.class with a String key and cast what comes back.
 * Save, update, delete and refresh forward the entity as Object to the inherited methods. Variants
 * that take a Session use the caller's session. A single DAO is shared through getInstance().
 */
package com.telvelix.model.dao;

import com.telvelix.model.ImageResource;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseImageResourceDAO extends _RootDAO  {
	
	/**
	 * Lazily filled singleton reference, typed as the concrete ImageResourceDAO subclass.
	 */
	public static ImageResourceDAO instance;
	
	public BaseImageResourceDAO() {}

	/**
	 * The null check makes the first caller create the DAO; every later call gets that same
	 * object.
	 */
	public static ImageResourceDAO getInstance() {
		if (null == instance) instance = new ImageResourceDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return ImageResource.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Downcasts an untyped result; null passes through, and any non-ImageResource object throws
	 * ClassCastException.
	 */
	public ImageResource cast(Object object) {
		return (ImageResource) object;
	}
	
	public ImageResource get(String key) throws HibernateException {
		return (ImageResource) get(getReferenceClass(), key);
	}

	public ImageResource get(String key, Session s) throws HibernateException {
		return (ImageResource) get(getReferenceClass(), key, s);
	}

	public ImageResource load(String key) throws HibernateException {
		return (ImageResource) load(getReferenceClass(), key);
	}

	public ImageResource load(String key, Session s) throws HibernateException {
		return (ImageResource) load(getReferenceClass(), key, s);
	}
	
	/**
	 * Loads by key in session s, then initializes the result if it is still an unloaded proxy, so
	 * its fields can be read once s is closed; s must be open here.
	 */
	public ImageResource loadInitialize(String key, Session s) throws HibernateException {
		ImageResource obj = load(key, s);
		if(!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<ImageResource> findAll() {
		return super.findAll();
	}


	public List<ImageResource> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<ImageResource> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	/**
	 * Casts the returned identifier to String; this works only while the entity's key type is
	 * String.
	 */
	public String save(ImageResource imageResource) throws HibernateException {
		return (String) super.save(imageResource);
	}

	public String save(ImageResource imageResource, Session s) throws HibernateException {
		return (String) save((Object) imageResource, s);
	}

	public void saveOrUpdate(ImageResource imageResource) throws HibernateException {
		saveOrUpdate((Object) imageResource);
	}

	public void saveOrUpdate(ImageResource imageResource, Session s) throws HibernateException {
		saveOrUpdate((Object) imageResource, s);
	}

	public void update(ImageResource imageResource) throws HibernateException {
		update((Object) imageResource);
	}

	public void update(ImageResource imageResource, Session s) throws HibernateException {
		update((Object) imageResource, s);
	}

	/**
	 * Resolves the key to an object through load(key), because the inherited delete takes the
	 * entity rather than its id.
	 */
	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	public void delete(String key, Session s)  throws HibernateException {
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(ImageResource imageResource) throws HibernateException {
		delete((Object) imageResource);
	}
	
	public void delete(ImageResource imageResource, Session s) throws HibernateException {
		delete((Object) imageResource, s);
	}
	
	/**
	 * The (Object) upcast sends this call to the inherited refresh; without it the call would bind
	 * back to this method.
	 */
	public void refresh(ImageResource imageResource, Session s) throws HibernateException {
		refresh((Object) imageResource, s);
	}
	
}
