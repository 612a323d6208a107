package com.telvelix.model.dao;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;

import com.telvelix.model.DataUpdateInfo;

/**
 * The one DataUpdateInfo row: stamped when a ticket is stored, read by the screens that poll for
 * changes (the delivery dispatch list blinks its refresh button on a newer stamp).
 */
public class DataUpdateInfoDAO extends BaseDataUpdateInfoDAO {

	/** The stored stamp, or null before any ticket was stored. */
	public static DataUpdateInfo getLastUpdateInfo() {
		try (Session session = getInstance().createNewSession()) {
			// Reads at most one row; updateLastUpdateTime keeps the table to that single row.
			List<?> rows = session.createCriteria(DataUpdateInfo.class).setMaxResults(1).list();
			return rows.isEmpty() ? null : (DataUpdateInfo) rows.get(0);
		}
	}

	/** Stamps the row with now, in the caller's session (made on first use). */
	public void updateLastUpdateTime(Session session) {
		List<?> rows = session.createCriteria(DataUpdateInfo.class).setMaxResults(1).list();
		// An empty table gets its first row here, so later calls update this row instead of adding
		// another.
		DataUpdateInfo info = rows.isEmpty() ? new DataUpdateInfo() : (DataUpdateInfo) rows.get(0);
		info.setLastUpdateTime(new Date());
		// Not committed here; the stamp is stored only when the caller's transaction commits.
		session.saveOrUpdate(info);
	}
}
