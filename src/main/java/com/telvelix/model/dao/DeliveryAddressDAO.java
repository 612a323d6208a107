package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.DeliveryAddress;

/**
 * Adds only the cloud list store to BaseDeliveryAddressDAO; the rest is inherited.
 */
public class DeliveryAddressDAO extends BaseDeliveryAddressDAO {

	public DeliveryAddressDAO() {
	}

	/**
	 * Stores the DeliveryAddress rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDeliveryAddressList(List<DeliveryAddress> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
