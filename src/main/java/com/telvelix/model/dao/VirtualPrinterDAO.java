package com.telvelix.model.dao;

public class VirtualPrinterDAO extends BaseVirtualPrinterDAO {

	public VirtualPrinterDAO() {
	}

	/**
	 * Stores the VirtualPrinter rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateVirtualPrinter(java.util.List<com.telvelix.model.VirtualPrinter> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
