/*
 * Keeps one DeliveryInstruction DAO, created on first request, and narrows the generic _RootDAO
 * calls to that type, with String keys; none of its methods takes a Session.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.DeliveryInstruction;

/**
 * Typed access to DeliveryInstruction rows keyed by a String id.
 */
public abstract class BaseDeliveryInstructionDAO extends _RootDAO {

	public static DeliveryInstructionDAO instance;

	public static DeliveryInstructionDAO getInstance() {
		if (null == instance) instance = new DeliveryInstructionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return DeliveryInstruction.class;
	}

	public DeliveryInstruction get(String key) throws HibernateException {
		// The cast to DeliveryInstruction relies on getReferenceClass() naming that class for the
		// lookup.
		return (DeliveryInstruction) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(DeliveryInstruction obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(DeliveryInstruction obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(DeliveryInstruction obj) throws HibernateException {
		// Cast to Object so the inherited delete runs rather than this one.
		delete((Object) obj);
	}
}
