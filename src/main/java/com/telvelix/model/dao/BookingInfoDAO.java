package com.telvelix.model.dao;

public class BookingInfoDAO extends BaseBookingInfoDAO {

	/**
	 * Stores the BookingInfo rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateBookingInfos(java.util.List<com.telvelix.model.BookingInfo> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
