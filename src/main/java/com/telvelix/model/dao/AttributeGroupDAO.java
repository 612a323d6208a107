package com.telvelix.model.dao;

/**
 * Adds the cloud sync entry point to the AttributeGroup DAO generated in BaseAttributeGroupDAO.
 */
public class AttributeGroupDAO extends BaseAttributeGroupDAO {

	public AttributeGroupDAO() {
	}

	/**
	 * Stores the AttributeGroup rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateAttributeGroupList(java.util.List<com.telvelix.model.AttributeGroup> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
