package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.PrinterGroup;

/**
 * PrinterGroup access; the cloud download rows pass straight to saveOrUpdateList.
 */
public class PrinterGroupDAO extends BasePrinterGroupDAO {

	public PrinterGroupDAO() {
	}

	/**
	 * Stores the PrinterGroup rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdatePrinterGroup(List<PrinterGroup> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
