package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.DeclaredTips;

/**
 * Adds the cloud list store and a per-user lookup to BaseDeclaredTipsDAO.
 */
public class DeclaredTipsDAO extends BaseDeclaredTipsDAO {

	public DeclaredTipsDAO() {
	}

	/**
	 * Stores the DeclaredTips rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDeclaredTipsList(List<DeclaredTips> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		// Each received row is handled by the shared _RootDAO.saveOrUpdateList.
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/** The tips the user declared in the store session, in the order declared. */
	@SuppressWarnings("unchecked")
	public List<DeclaredTips> findBy(com.telvelix.model.StoreSession storeSession, com.telvelix.model.User user) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(DeclaredTips.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(DeclaredTips.PROP_OWNER, user));
			// A null store session gives the user's declared tips across all sessions.
			if (storeSession != null) {
				criteria.add(org.hibernate.criterion.Restrictions.eq(DeclaredTips.PROP_SESSION_ID, storeSession.getId()));
			}
			criteria.addOrder(org.hibernate.criterion.Order.asc(DeclaredTips.PROP_DECLARED_TIME));
			return criteria.list();
		}
	}
}
