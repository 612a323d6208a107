/*
 * Keeps one shared SlideShowImageDAO with SlideShowImage-typed lookup, listing and writes. Saves
 * exist with and without a caller Session, and each call forwards to the generic inherited method.
 */
package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.SlideShowImage;

/**
 * Typed get/save/update/delete for SlideShowImage over _RootDAO.
 */
public abstract class BaseSlideShowImageDAO extends _RootDAO {
	public static SlideShowImageDAO instance;

	public static SlideShowImageDAO getInstance() {
		if (null == instance)
			instance = new SlideShowImageDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return SlideShowImage.class;
	}

	public SlideShowImage get(String id) throws HibernateException {
		return (SlideShowImage) get(getReferenceClass(), id);
	}

	/**
	 * Hands back the inherited findAll result under the SlideShowImage element type.
	 */
	public List<SlideShowImage> findAll() {
		return super.findAll();
	}

	public String save(SlideShowImage obj) throws HibernateException {
		// A generated id that is not a String makes this cast throw ClassCastException.
		return (String) super.save(obj);
	}

	public String save(SlideShowImage obj, Session s) throws HibernateException {
		// Without the (Object) cast this would resolve to itself and recurse, not reach the
		// inherited save.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(SlideShowImage obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	public void delete(SlideShowImage obj) throws HibernateException {
		super.delete(obj);
	}
}
