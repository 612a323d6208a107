package com.telvelix.model.dao;

public class TaxDAO extends BaseTaxDAO {

	public TaxDAO() {
	}

	/**
	 * Stores the tax rows received from the cloud. Unless the cloud's settings are to be used
	 * (cloudSettingsEnabled), rows this database already has are kept as they are and only new ones
	 * are added.
	 */
	public void saveOrUpdateTaxs(java.util.List<com.telvelix.model.Tax> list, boolean updateLastUpdateTime, boolean updateSyncTime, boolean cloudSettingsEnabled) {
		// A null list stores nothing. An empty list reaches saveOrUpdateList empty.
		if (list == null) {
			return;
		}
		java.util.List<com.telvelix.model.Tax> rows = new java.util.ArrayList<>();
		for (com.telvelix.model.Tax row : list) {
			// Each row costs one lookup by id. When the cloud's settings are used, every row is
			// taken without a lookup.
			if (cloudSettingsEnabled || get(getReferenceClass(), row.getId()) == null) {
				rows.add(row);
			}
		}
		saveOrUpdateList(rows, updateLastUpdateTime, updateSyncTime);
	}
}
