/*
 * Queries and stores InventoryVendor rows with Hibernate Criteria; each query opens its own
 * session, closed before returning, and cloud rows go straight to the inherited saveOrUpdateList.
 */
package com.telvelix.model.dao;

public class InventoryVendorDAO extends BaseInventoryVendorDAO {

	/**
	 * Stores the InventoryVendor rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateInventoryVendors(java.util.List<com.telvelix.model.InventoryVendor> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		// Both flags pass through unchanged; saveOrUpdateList decides what they stamp.
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/** The vendors of the name (in any case). */
	@SuppressWarnings("unchecked")
	public java.util.List<com.telvelix.model.InventoryVendor> findByName(String name) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(getReferenceClass());
			// ignoreCase lets "Dairy" match "DAIRY"; the name is not trimmed, so extra spaces
			// miss.
			criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.InventoryVendor.PROP_NAME, name).ignoreCase());
			return criteria.list();
		}
	}

	/** The vendors shown for use (visible). */
	@SuppressWarnings("unchecked")
	public java.util.List<com.telvelix.model.InventoryVendor> findAllEnabled() {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(getReferenceClass());
			// Rows whose visible flag is null or false are left out.
			criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.InventoryVendor.PROP_VISIBLE, Boolean.TRUE));
			return criteria.list();
		}
	}
}
