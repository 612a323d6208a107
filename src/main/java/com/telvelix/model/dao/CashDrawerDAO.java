package com.telvelix.model.dao;

public class CashDrawerDAO extends BaseCashDrawerDAO {

	/**
	 * Stores the CashDrawer rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateCashDrawer(java.util.List<com.telvelix.model.CashDrawer> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * The cash drawers of the store session that are not yet sent to the cloud.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<com.telvelix.model.CashDrawer> findByUnSyncStoreOperationData(com.telvelix.model.StoreSession storeSession) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(org.hibernate.criterion.Restrictions.eq("storeOperationData", storeSession)); //$NON-NLS-1$
			// Unsent means never synced (lastSyncTime null) or changed since the last sync
			// (lastUpdateTime after lastSyncTime). A row with a sync time but a null
			// lastUpdateTime is not returned, because the comparison with null is never true.
			criteria.add(org.hibernate.criterion.Restrictions.or(org.hibernate.criterion.Restrictions.isNull("lastSyncTime"), //$NON-NLS-1$
					org.hibernate.criterion.Restrictions.gtProperty("lastUpdateTime", "lastSyncTime"))); //$NON-NLS-1$ //$NON-NLS-2$
			return criteria.list();
		}
	}

	/**
	 * The cash drawers of the store session, in the given session; only those not reported yet
	 * when open is true.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<com.telvelix.model.CashDrawer> findByStoreOperationData(com.telvelix.model.StoreSession storeSession, Boolean open) {
		try (org.hibernate.Session session = createNewSession()) {
			return findByStoreOperationData(storeSession, open, session);
		}
	}

	/**
	 * Runs in the caller's session and leaves it open for the caller to close.
	 */
	public java.util.List<com.telvelix.model.CashDrawer> findByStoreOperationData(com.telvelix.model.StoreSession storeSession, Boolean open,
			org.hibernate.Session session) {
		org.hibernate.Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.add(org.hibernate.criterion.Restrictions.eq("storeOperationData", storeSession)); //$NON-NLS-1$
		// When open is null or FALSE no report-time filter is added, so every drawer of the store
		// session is returned, reported or not.
		if (Boolean.TRUE.equals(open)) {
			criteria.add(org.hibernate.criterion.Restrictions.isNull(com.telvelix.model.CashDrawer.PROP_REPORT_TIME));
		}
		return criteria.list();
	}
}
