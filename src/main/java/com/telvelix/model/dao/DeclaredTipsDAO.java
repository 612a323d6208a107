package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.DeclaredTips;

public class DeclaredTipsDAO extends BaseDeclaredTipsDAO {

	public DeclaredTipsDAO() {
	}

	/**
	 * Stores the DeclaredTips rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDeclaredTipsList(List<DeclaredTips> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
