package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.CookingInstruction;

/**
 * Adds to BaseCookingInstructionDAO only the typed list save used when rows come from the cloud.
 */
public class CookingInstructionDAO extends BaseCookingInstructionDAO {

	public CookingInstructionDAO() {
	}

	/**
	 * Stores the CookingInstruction rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateCookingInstructionList(List<CookingInstruction> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
