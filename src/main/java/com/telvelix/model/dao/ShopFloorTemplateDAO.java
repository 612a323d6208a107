package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.ShopFloorTemplate;

public class ShopFloorTemplateDAO extends BaseShopFloorTemplateDAO {

	public ShopFloorTemplateDAO() {
	}

	/**
	 * Stores the ShopFloorTemplate rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateShopFloorTemplates(List<ShopFloorTemplate> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
