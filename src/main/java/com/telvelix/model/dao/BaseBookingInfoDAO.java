package com.telvelix.model.dao;

import com.telvelix.model.BookingInfo;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for BookingInfo over _RootDAO.
 */
public abstract class BaseBookingInfoDAO extends _RootDAO {
	public static BookingInfoDAO instance;

	public static BookingInfoDAO getInstance() {
		if (null == instance)
			instance = new BookingInfoDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return BookingInfo.class;
	}

	public BookingInfo get(String id) throws HibernateException {
		return (BookingInfo) get(getReferenceClass(), id);
	}

	public BookingInfo get(String id, Session s) throws HibernateException {
		return (BookingInfo) get(getReferenceClass(), id, s);
	}

	public List<BookingInfo> findAll() {
		return super.findAll();
	}

	public List<BookingInfo> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(BookingInfo obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(BookingInfo obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(BookingInfo obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(BookingInfo obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(BookingInfo obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(BookingInfo obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(BookingInfo obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(BookingInfo obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
