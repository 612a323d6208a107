/*
 * Stores price tables, either as a batch from the cloud or one at a time inside a session the
 * caller owns.
 */
package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Session;

import com.telvelix.model.PriceTable;

public class PriceTableDAO extends BasePriceTableDAO {

	public PriceTableDAO() {
	}

	/**
	 * Stores the PriceTable rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdatePriceTableList(List<PriceTable> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * Opens, begins and commits nothing, so the caller's own transaction decides when the table is
	 * written.
	 */
	public void saveOrUpdate(PriceTable priceTable, Session session) {
		session.saveOrUpdate(priceTable);
	}
}
