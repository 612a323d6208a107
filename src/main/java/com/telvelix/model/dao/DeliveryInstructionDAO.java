package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.DeliveryInstruction;

/**
 * Adds only the cloud list store to BaseDeliveryInstructionDAO; the rest is inherited.
 */
public class DeliveryInstructionDAO extends BaseDeliveryInstructionDAO {

	public DeliveryInstructionDAO() {
	}

	/**
	 * Stores the DeliveryInstruction rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDeliveryInstructionList(List<DeliveryInstruction> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
