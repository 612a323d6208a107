/*
 * Writes and reads SFSyncErrorLog rows keyed by item id: saveAll merges a batch in one
 * transaction, and getErrorLog returns the stored logs of given ids as a map from id to log.
 */
package com.telvelix.model.dao;

import java.util.HashMap;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.SFSyncErrorLog;

public class SFSyncErrorLogDAO extends BaseSFSyncErrorLogDAO {

	/**
	 * Saves the logs in one transaction; a log of an item already logged replaces its reason.
	 */
	public void saveAll(List<SFSyncErrorLog> logs) {
		Transaction transaction = null;
		try (Session session = createNewSession()) {
			transaction = session.beginTransaction();
			for (SFSyncErrorLog log : logs) {
				// merge updates the row with the log's id or inserts a new one, so two logs with
				// the same id in one list leave the later one's values.
				session.merge(log);
			}
			transaction.commit();
		} catch (RuntimeException e) {
			// transaction is still null when opening the session or beginning failed, so only a
			// begun transaction is rolled back before the exception is rethrown.
			if (transaction != null) {
				transaction.rollback();
			}
			throw e;
		}
	}

	/**
	 * The logs of the given item ids, by id.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, SFSyncErrorLog> getErrorLog(List<String> itemIds) {
		HashMap<String, SFSyncErrorLog> logs = new HashMap<>();
		// A null or empty id list returns an empty map without opening a session.
		if (itemIds == null || itemIds.isEmpty()) {
			return logs;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(SFSyncErrorLog.class);
			criteria.add(Restrictions.in(SFSyncErrorLog.PROP_ID, itemIds));
			for (SFSyncErrorLog log : (List<SFSyncErrorLog>) criteria.list()) {
				logs.put(log.getId(), log);
			}
		}
		return logs;
	}
}
