package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.AttributeGroup;

public class AttributeGroupDAO extends BaseAttributeGroupDAO {

	public AttributeGroupDAO() {
	}

	/**
	 * Stores the AttributeGroup rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateAttributeGroupList(List<AttributeGroup> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
