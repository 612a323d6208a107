/*
 * Gives one shared KitchenTicketItemDAO and types _RootDAO's Object-based calls to
 * KitchenTicketItem. get, save and saveOrUpdate have plain and Session forms; update and delete
 * only a Session form.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.KitchenTicketItem;

/**
 * The generated part of the KitchenTicketItem DAO: the shared instance and the typed operations.
 */
public abstract class BaseKitchenTicketItemDAO extends _RootDAO {

	public static KitchenTicketItemDAO instance;

	public static KitchenTicketItemDAO getInstance() {
		if (null == instance) {
			instance = new KitchenTicketItemDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return KitchenTicketItem.class;
	}

	public KitchenTicketItem get(String key) {
		// getReferenceClass() names the class for the lookup, so the cast to KitchenTicketItem
		// matches it.
		return (KitchenTicketItem) get(getReferenceClass(), key);
	}

	public KitchenTicketItem get(String key, Session s) {
		return (KitchenTicketItem) get(getReferenceClass(), key, s);
	}

	public String save(KitchenTicketItem obj) {
		return (String) super.save((Object) obj);
	}

	public String save(KitchenTicketItem obj, Session s) {
		// s comes from the caller and is only passed on; the returned id is cast to String.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(KitchenTicketItem obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(KitchenTicketItem obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(KitchenTicketItem obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(KitchenTicketItem obj, Session s) {
		delete((Object) obj, s);
	}
}
