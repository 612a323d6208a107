package com.telvelix.model.dao;

import com.telvelix.model.Outlet;

public class OutletDAO extends BaseOutletDAO {

	/**
	 * Stores the outlets received from the cloud; this database's own outlet (currentOutletId) is
	 * replaced only when the cloud's settings are to be used.
	 */
	public void saveOrUpdateOutlets(java.util.List<Outlet> outlets, String currentOutletId, boolean cloudSettingsEnabled, boolean updateLastUpdateTime,
			boolean updateSyncTime) {
		// A null list stores nothing.
		if (outlets == null) {
			return;
		}
		java.util.List<Outlet> rows = new java.util.ArrayList<>();
		for (Outlet outlet : outlets) {
			// This database's own outlet is taken only when cloud settings win or it is not stored
			// yet, so local edits survive a sync. Every other outlet is always taken.
			if (cloudSettingsEnabled || !outlet.getId().equals(currentOutletId) || get(outlet.getId()) == null) {
				rows.add(outlet);
			}
		}
		saveOrUpdateList(rows, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * Whether the outlet has changes not yet sent to the cloud.
	 */
	public boolean isOutletSyncable(String outletId) {
		Outlet outlet = get(outletId);
		if (outlet == null) {
			return false;
		}
		// Never synced counts as syncable. An update time equal to the sync time does not, since
		// after is strict, and no update time counts as synced.
		return outlet.getLastSyncTime() == null || (outlet.getLastUpdateTime() != null && outlet.getLastUpdateTime().after(outlet.getLastSyncTime()));
	}
}
