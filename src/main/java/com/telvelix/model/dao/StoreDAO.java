package com.telvelix.model.dao;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;

import com.telvelix.model.Store;

public class StoreDAO extends BaseStoreDAO {

	public StoreDAO() {
	}

	/**
	 * The store this database holds (the first one stored), or null when none is stored yet.
	 */
	public static Store getRestaurant() {
		List<Store> stores = getInstance().findAll();
		return stores.isEmpty() ? null : stores.get(0);
	}

	/**
	 * The database server's current time, so that all terminals stamp records with one clock.
	 */
	public static Date getServerTimestamp() {
		// Before the database is set up, or with a dialect that cannot select the time, the local
		// clock is used.
		if (!isInitialized()) {
			return new Date();
		}
		Dialect dialect = ((SessionFactoryImplementor) getSessionFactory()).getDialect();
		if (!dialect.supportsCurrentTimestampSelection()) {
			return new Date();
		}
		try (Session session = getInstance().createNewSession()) {
			Object value = session.createSQLQuery(dialect.getCurrentTimestampSelectString()).uniqueResult();
			// The value is copied into a plain Date, so callers never get a java.sql.Timestamp.
			// Any other value falls back to the local clock.
			return value instanceof Date ? new Date(((Date) value).getTime()) : new Date();
		}
	}

	/**
	 * Forgets up to when each kind of row was synced, so that the next sync takes everything.
	 */
	public void removeLastUpdateTime(Store store) {
		// A store without properties is not saved.
		if (store.getProperties() == null) {
			return;
		}
		// Only the per-kind sync-time keys are removed; other store properties stay.
		store.getProperties().keySet().removeIf(key -> key.endsWith("." + Store.PROP_LAST_UPDATE_TIME)); //$NON-NLS-1$
		saveOrUpdate(store);
	}
}
