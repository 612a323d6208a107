package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.DeliveryCharge;

public class DeliveryChargeDAO extends BaseDeliveryChargeDAO {

	public DeliveryChargeDAO() {
	}

	/**
	 * Stores the DeliveryCharge rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDeliveryChargeList(List<DeliveryCharge> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
