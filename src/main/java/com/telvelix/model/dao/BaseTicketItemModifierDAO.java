package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.TicketItemModifier;

/**
 * The generated part of the TicketItemModifier DAO: the shared instance and the typed operations.
 */
public abstract class BaseTicketItemModifierDAO extends _RootDAO {

	public static TicketItemModifierDAO instance;

	public static TicketItemModifierDAO getInstance() {
		if (null == instance) {
			instance = new TicketItemModifierDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return TicketItemModifier.class;
	}

	public TicketItemModifier get(String key) {
		return (TicketItemModifier) get(getReferenceClass(), key);
	}

	public TicketItemModifier get(String key, Session s) {
		return (TicketItemModifier) get(getReferenceClass(), key, s);
	}

	public String save(TicketItemModifier obj) {
		return (String) super.save((Object) obj);
	}

	public String save(TicketItemModifier obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(TicketItemModifier obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(TicketItemModifier obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(TicketItemModifier obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(TicketItemModifier obj, Session s) {
		delete((Object) obj, s);
	}
}
