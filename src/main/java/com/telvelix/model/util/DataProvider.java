package com.telvelix.model.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;

import com.pelbeno.medlogics.Module;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.UserDAO;

/**
 * The program's view of its shared data: the store, this terminal and the user working on it, and
 * stored objects looked up by id, kept in a cache once read. The one instance is reached through
 * get(); initialize() drops what was cached.
 */
public class DataProvider {
	private static DataProvider instance;

	private final Map<String, Object> cache = new HashMap<>();
	private final Set<Class<?>> cachedClasses = new HashSet<>();
	private Terminal currentTerminal;
	private User currentUser;
	private String currentOutletId;

	public static synchronized DataProvider get() {
		if (instance == null) {
			instance = new DataProvider();
		}
		return instance;
	}

	public static synchronized void set(DataProvider dataProvider) {
		instance = dataProvider;
	}

	/**
	 * Starts afresh: every object cached so far is read again from the database when next asked
	 * for.
	 */
	public synchronized void initialize() {
		cache.clear();
		cachedClasses.clear();
	}

	public Store getStore() {
		return StoreDAO.getRestaurant();
	}

	public Terminal getCurrentTerminal() {
		return currentTerminal;
	}

	public void setCurrentTerminal(Terminal currentTerminal) {
		this.currentTerminal = currentTerminal;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * The outlet this program works for: the one set, else this terminal's, else the store's
	 * default outlet.
	 */
	public String getCurrentOutletId() {
		if (currentOutletId != null) {
			return currentOutletId;
		}
		if (currentTerminal != null && currentTerminal.getOutletId() != null) {
			return currentTerminal.getOutletId();
		}
		Store store = getStore();
		return store == null ? null : store.getDefaultOutletId();
	}

	public String getOutletId() {
		return getCurrentOutletId();
	}

	public User getUserById(String userId, String outletId) {
		return userId == null ? null : UserDAO.getInstance().get(userId, outletId);
	}

	public void setCurrentOutletId(String currentOutletId) {
		this.currentOutletId = currentOutletId;
	}

	/**
	 * The key this terminal connects to the MQTT broker with.
	 */
	public String getMqttDeviceId() {
		return currentTerminal == null ? null : currentTerminal.getTerminalKey();
	}

	/**
	 * True when objects of the class have been read through this provider, so that other
	 * terminals have to be told to read them again after a change.
	 */
	public synchronized boolean isCaching(Class<?> beanClass) {
		return cachedClasses.contains(beanClass);
	}

	/**
	 * The stored object of the class with the given id (null for a null id or none stored).
	 */
	public Object getObjectOf(Class<?> beanClass, Serializable id) {
		if (id == null) {
			return null;
		}
		String key = beanClass.getName() + ":" + id; //$NON-NLS-1$
		synchronized (this) {
			if (cache.containsKey(key)) {
				return cache.get(key);
			}
		}
		Object object;
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			object = session.get(beanClass, id);
		}
		synchronized (this) {
			if (object != null) {
				cache.put(key, object);
				cachedClasses.add(beanClass);
			}
		}
		return object;
	}

	public List<Module> getEnabledModules() {
		return GlobalConfigDAO.getInstance().getEnabledModules();
	}
}
