/*
 * Keeps the single KitchenTicketDAO and narrows _RootDAO's generic operations to KitchenTicket.
 * get, save and saveOrUpdate come with and without a Session; update and delete need the caller's
 * Session.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.KitchenTicket;

/**
 * The generated part of the KitchenTicket DAO: the shared instance and the typed operations.
 */
public abstract class BaseKitchenTicketDAO extends _RootDAO {

	public static KitchenTicketDAO instance;

	public static KitchenTicketDAO getInstance() {
		if (null == instance) {
			// The first call creates the instance and every later call returns it, unless the
			// public field is reassigned.
			instance = new KitchenTicketDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return KitchenTicket.class;
	}

	public KitchenTicket get(String key) {
		return (KitchenTicket) get(getReferenceClass(), key);
	}

	public KitchenTicket get(String key, Session s) {
		return (KitchenTicket) get(getReferenceClass(), key, s);
	}

	public String save(KitchenTicket obj) {
		return (String) super.save((Object) obj);
	}

	public String save(KitchenTicket obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(KitchenTicket obj) {
		// Cast to Object so the inherited saveOrUpdate runs, not this one.
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(KitchenTicket obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(KitchenTicket obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(KitchenTicket obj, Session s) {
		delete((Object) obj, s);
	}
}
