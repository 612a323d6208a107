package com.telvelix.model.dao;

public class MenuCategoryDAO extends BaseMenuCategoryDAO {

	public MenuCategoryDAO() {
	}

	/**
	 * Stores the MenuCategory rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateMenuCategorys(java.util.List<com.telvelix.model.MenuCategory> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
