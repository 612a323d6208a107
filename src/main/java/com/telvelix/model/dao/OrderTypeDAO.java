package com.telvelix.model.dao;

public class OrderTypeDAO extends BaseOrderTypeDAO {

	/**
	 * Stores the OrderType rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateOrderTypes(java.util.List<com.telvelix.model.OrderType> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * Stores the links of the received order types (categories, departments, terminal types), after
	 * those have been stored themselves.
	 */
	public void saveOrUpdateOrderTypeCollections(java.util.List<com.telvelix.model.OrderType> orderTypes) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			for (com.telvelix.model.OrderType orderType : orderTypes) {
				session.merge(orderType);
			}
			tx.commit();
		}
	}
}
