package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.DeliveryCharge;

/**
 * Typed access to DeliveryCharge rows keyed by a String id.
 */
public abstract class BaseDeliveryChargeDAO extends _RootDAO {

	public static DeliveryChargeDAO instance;

	public static DeliveryChargeDAO getInstance() {
		if (null == instance) instance = new DeliveryChargeDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return DeliveryCharge.class;
	}

	public DeliveryCharge get(String key) throws HibernateException {
		return (DeliveryCharge) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(DeliveryCharge obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(DeliveryCharge obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(DeliveryCharge obj) throws HibernateException {
		delete((Object) obj);
	}
}
