/*
 * A single instance, made on first use, passes Ehcache events on to a static list of
 * DataChangeListener. A put or an update calls dataChanged, a remove calls dataRemoved and a
 * remove-all calls dataSetUpdated. Expiry and eviction tell the listeners nothing.
 */
package com.telvelix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.telvelix.ui.views.order.actions.DataChangeListener;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;

/**
 * Tells the views that follow the data cache (the floor map) of each cached element put, updated
 * or removed; the element is handed on as the data changed.
 */
public class PosCacheEventListener implements CacheEventListener {
	/**
	 * The copy-on-write list lets a listener be added while a notification loop runs; each loop
	 * walks a snapshot of the list.
	 */
	private static final List<DataChangeListener> listeners = new CopyOnWriteArrayList<DataChangeListener>();
	private static PosCacheEventListener instance;

	/**
	 * Synchronized so that two threads calling it first cannot make two instances.
	 */
	public static synchronized PosCacheEventListener getInstance() {
		if (instance == null) {
			instance = new PosCacheEventListener();
		}
		return instance;
	}

	public void addDataChangeListener(DataChangeListener listener) {
		// A listener already in the list, by equals, is not added again, so it is called once per
		// event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void notifyElementPut(Ehcache cache, Element element) throws CacheException {
		for (DataChangeListener listener : listeners) {
			listener.dataChanged(element);
		}
	}

	@Override
	public void notifyElementUpdated(Ehcache cache, Element element) throws CacheException {
		for (DataChangeListener listener : listeners) {
			listener.dataChanged(element);
		}
	}

	@Override
	public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
		for (DataChangeListener listener : listeners) {
			listener.dataRemoved(element);
		}
	}

	@Override
	public void notifyElementExpired(Ehcache cache, Element element) {
	}

	@Override
	public void notifyElementEvicted(Ehcache cache, Element element) {
	}

	@Override
	public void notifyRemoveAll(Ehcache cache) {
		for (DataChangeListener listener : listeners) {
			listener.dataSetUpdated();
		}
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
