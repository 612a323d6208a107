package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.CronJob;

public class CronJobDAO extends BaseCronJobDAO {

	public CronJobDAO() {
	}

	/**
	 * Stores the CronJob rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateCronJob(List<CronJob> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * The stored jobs that are switched on (the scheduler runs these).
	 */
	@SuppressWarnings("unchecked")
	public List<CronJob> findAllActive() {
		// Only rows with active set to TRUE are returned; a null flag counts as inactive.
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(org.hibernate.criterion.Restrictions.eq(CronJob.PROP_ACTIVE, Boolean.TRUE));
			return criteria.list();
		}
	}

	/**
	 * An unknown id is ignored; nothing is deleted and nothing is thrown.
	 */
	public void delete(String id) {
		CronJob cronJob = get(id);
		if (cronJob != null) {
			delete(cronJob);
		}
	}
}
