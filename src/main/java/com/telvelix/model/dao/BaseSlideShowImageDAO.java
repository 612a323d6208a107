package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.SlideShowImage;

/**
 * Typed access to SlideShowImage rows keyed by a String id.
 */
public abstract class BaseSlideShowImageDAO extends _RootDAO {

	public static SlideShowImageDAO instance;

	public static SlideShowImageDAO getInstance() {
		if (null == instance) instance = new SlideShowImageDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return SlideShowImage.class;
	}

	public SlideShowImage get(String key) throws HibernateException {
		return (SlideShowImage) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(SlideShowImage obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(SlideShowImage obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(SlideShowImage obj) throws HibernateException {
		delete((Object) obj);
	}
}
