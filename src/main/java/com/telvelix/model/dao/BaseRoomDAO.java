/*
 * Supplies Room-typed data access by delegating most operations to the Object-based methods of
 * _RootDAO with Room.class as the entity type and casting results back. Paired overloads either
 * use a caller's Session s or leave the session to the inherited code; getInstance shares one
 * RoomDAO, and getDefaultOrder sorts by name ascending.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Room;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseRoomDAO extends _RootDAO {
	public static RoomDAO instance;

	public static RoomDAO getInstance() {
		// Lazily creates the RoomDAO on first use; later calls get the same object back.
		if (null == instance) instance = new RoomDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.Room.class;
	}

	public Order getDefaultOrder() {
		// Ascending by the Room name property.
		return Order.asc("name");
	}

	/**
	 * Cast the object as a com.telvelix.model.Room
	 */
	public Room cast(Object object) {
		return (Room) object;
	}

	public Room get(java.lang.String key) throws HibernateException {
		return (Room) get(getReferenceClass(), key);
	}

	public Room get(java.lang.String key, Session s) throws HibernateException {
		return (Room) get(getReferenceClass(), key, s);
	}

	public Room load(java.lang.String key) throws HibernateException {
		return (Room) load(getReferenceClass(), key);
	}

	public Room load(java.lang.String key, Session s) throws HibernateException {
		return (Room) load(getReferenceClass(), key, s);
	}

	public Room loadInitialize(java.lang.String key, Session s) throws HibernateException {
		Room obj = load(key, s);
		// An uninitialized proxy from load gets its state fetched now, inside session s; already
		// loaded rooms are returned without further work.
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<Room> findAll() {
		return super.findAll();
	}

	public List<Room> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<Room> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(Room room) throws HibernateException {
		return (java.lang.String) super.save(room);
	}

	public java.lang.String save(Room room, Session s) throws HibernateException {
		return (java.lang.String) save((Object) room, s);
	}

	public void saveOrUpdate(Room room) throws HibernateException {
		saveOrUpdate((Object) room);
	}

	public void saveOrUpdate(Room room, Session s) throws HibernateException {
		saveOrUpdate((Object) room, s);
	}

	public void update(Room room) throws HibernateException {
		// The (Object) cast is needed to reach the inherited update; calling update(room) here
		// would invoke this same method again.
		update((Object) room);
	}

	public void update(Room room, Session s) throws HibernateException {
		update((Object) room, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(Room room) throws HibernateException {
		delete((Object) room);
	}

	public void delete(Room room, Session s) throws HibernateException {
		delete((Object) room, s);
	}

	public void refresh(Room room, Session s) throws HibernateException {
		// Refresh exists only in a session-taking form, so callers supply the session the Room is
		// refreshed in.
		refresh((Object) room, s);
	}

}
