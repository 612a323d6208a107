/*
 * Manages storage containers arranged as a tree, where each container points to its parent through
 * parentId. Writes pass through overrides that call updateTime first, and delete never removes
 * rows: it only sets the deleted flag. Because of this, every finder filters on deleted = false.
 * Each query opens its own session and closes it in finally. Tree operations climb from a
 * container through successive parentId lookups: getPathToRoot builds the chain, and
 * updateParentCounts applies a count change and capacity status to every level in a single
 * transaction.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CryoStorage;
import com.telvelix.model.StorageType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * DAO for CryoStorage with hierarchical query support
 */
public class CryoStorageDAO extends BaseCryoStorageDAO {
	
	@Override
	protected Serializable save(Object obj, Session s) {
		// Calls updateTime before the superclass write so that whatever it changes on obj is part
		// of the same save.
		updateTime(obj);
		return super.save(obj, s);
	}
	
	@Override
	protected void update(Object obj, Session s) {
		updateTime(obj);
		super.update(obj, s);
	}
	
	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		updateTime(obj);
		super.saveOrUpdate(obj, s);
	}
	
	/**
	 * Every delete path in this class ends here, casting obj to CryoStorage, so any other type
	 * throws ClassCastException.
	 */
	@Override
	protected void delete(Object obj, Session session) {
		// Soft delete - never physically remove storage containers
		CryoStorage storage = (CryoStorage) obj;
		storage.setDeleted(Boolean.TRUE);
		// This goes through the overridden saveOrUpdate, so updateTime also runs on the
		// soft-deleted row.
		saveOrUpdate(storage, session);
	}
	
	/**
	 * Find storage containers by type
	 */
	public List<CryoStorage> findByType(StorageType storageType) {
		Session session = null;
		// session is checked in finally because createNewSession may throw before it is assigned.
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(CryoStorage.PROP_STORAGE_TYPE, storageType));
			criteria.add(Restrictions.eq(CryoStorage.PROP_DELETED, false));
			// Sorts by sortOrder first, with name breaking ties between containers that share a
			// sortOrder.
			criteria.addOrder(Order.asc(CryoStorage.PROP_SORT_ORDER));
			criteria.addOrder(Order.asc(CryoStorage.PROP_NAME));
			return criteria.list();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * Find storage containers by type and status
	 */
	public List<CryoStorage> findByTypeAndStatus(StorageType storageType, String status) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(CryoStorage.PROP_STORAGE_TYPE, storageType));
			criteria.add(Restrictions.eq(CryoStorage.PROP_STATUS, status));
			criteria.add(Restrictions.eq(CryoStorage.PROP_DELETED, false));
			criteria.addOrder(Order.asc(CryoStorage.PROP_SORT_ORDER));
			return criteria.list();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * Find child containers by parent ID
	 */
	public List<CryoStorage> findByParentId(String parentId) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(CryoStorage.PROP_PARENT_ID, parentId));
			criteria.add(Restrictions.eq(CryoStorage.PROP_DELETED, false));
			criteria.addOrder(Order.asc(CryoStorage.PROP_SORT_ORDER));
			criteria.addOrder(Order.asc(CryoStorage.PROP_NAME));
			return criteria.list();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * Find child containers of specific type
	 */
	public List<CryoStorage> findByParentIdAndType(String parentId, StorageType storageType) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(CryoStorage.PROP_PARENT_ID, parentId));
			criteria.add(Restrictions.eq(CryoStorage.PROP_STORAGE_TYPE, storageType));
			criteria.add(Restrictions.eq(CryoStorage.PROP_DELETED, false));
			criteria.addOrder(Order.asc(CryoStorage.PROP_SORT_ORDER));
			return criteria.list();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * Find root level containers (no parent)
	 */
	public List<CryoStorage> findRoots() {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			// A container counts as a root when parentId is either null or an empty string, which
			// matches the StringUtils.isEmpty stop test used when walking up the tree.
			criteria.add(Restrictions.or(
				Restrictions.isNull(CryoStorage.PROP_PARENT_ID),
				Restrictions.eq(CryoStorage.PROP_PARENT_ID, "")
			));
			criteria.add(Restrictions.eq(CryoStorage.PROP_DELETED, false));
			criteria.addOrder(Order.asc(CryoStorage.PROP_NAME));
			return criteria.list();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * Find available containers (not full and active)
	 */
	public List<CryoStorage> findAvailable(StorageType storageType) {
		Session session = null;
		try {
			session = createNewSession();
			// A null capacity is treated as unlimited, and the emptiest containers come first
			// because of the sort on currentCount.
			String hql = "FROM CryoStorage WHERE storageType = :type " +
				"AND status = 'ACTIVE' " +
				"AND (currentCount < capacity OR capacity IS NULL) " +
				"AND deleted = false " +
				"ORDER BY currentCount, sortOrder";
			Query query = session.createQuery(hql);
			query.setParameter("type", storageType);
			return query.list();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * Find first available container in a branch
	 */
	public CryoStorage findFirstAvailable(StorageType storageType, String parentId) {
		Session session = null;
		try {
			session = createNewSession();
			// Unlike findAvailable, a null capacity makes currentCount < capacity not true in SQL,
			// so containers without a capacity are never chosen here.
			String hql = "FROM CryoStorage WHERE storageType = :type " +
				"AND parentId = :parentId " +
				"AND status = 'ACTIVE' " +
				"AND currentCount < capacity " +
				"AND deleted = false " +
				"ORDER BY currentCount, sortOrder";
			Query query = session.createQuery(hql);
			query.setParameter("type", storageType);
			query.setParameter("parentId", parentId);
			// Only the least-filled match is fetched, and null is returned when nothing qualifies.
			query.setMaxResults(1);
			List<CryoStorage> results = query.list();
			return results.isEmpty() ? null : results.get(0);
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * Find containers needing maintenance
	 */
	public List<CryoStorage> findMaintenanceDue() {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			// Compares against the JVM clock at call time, so any date up to this moment is due,
			// while rows with no next maintenance date never match.
			criteria.add(Restrictions.le(CryoStorage.PROP_NEXT_MAINTENANCE_DATE, new Date()));
			criteria.add(Restrictions.eq(CryoStorage.PROP_STATUS, "ACTIVE"));
			criteria.add(Restrictions.eq(CryoStorage.PROP_DELETED, false));
			criteria.addOrder(Order.asc(CryoStorage.PROP_NEXT_MAINTENANCE_DATE));
			return criteria.list();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * Get full path from container to root
	 * Returns list ordered from root to the specified container
	 */
	public List<CryoStorage> getPathToRoot(String containerId) {
		List<CryoStorage> path = new ArrayList<>();
		Session session = null;
		try {
			session = createNewSession();
			// A missing id leaves current null, so the loop is skipped and an empty list comes
			// back.
			CryoStorage current = get(containerId, session);
			
			while (current != null) {
				// Prepending puts the root first: if box B has parent rack R, and R has parent
				// tank T with an empty parentId, the result is [T, R, B].
				path.add(0, current); // Add to beginning
				String parentId = current.getParentId();
				if (StringUtils.isEmpty(parentId)) {
					break;
				}
				current = get(parentId, session);
			}
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
		return path;
	}
	
	/**
	 * Get full path as string
	 */
	public String getPathString(String containerId) {
		List<CryoStorage> path = getPathToRoot(containerId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < path.size(); i++) {
			// Names are joined with an arrow separator, giving "T → R → B" for the example above
			// and an empty string when the path is empty.
			if (i > 0) sb.append(" \u2192 ");
			sb.append(path.get(i).getName());
		}
		return sb.toString();
	}
	
	/**
	 * Update current count for a container and all parents
	 * @param containerId Container ID
	 * @param delta Change in count (+1 for add, -1 for remove)
	 */
	public void updateParentCounts(String containerId, int delta) {
		Session session = null;
		Transaction tx = null;
		try {
			session = createNewSession();
			// One transaction covers the whole chain, so a failure at any level rolls back the
			// changes made to the levels below it.
			tx = session.beginTransaction();
			
			CryoStorage current = get(containerId, session);
			while (current != null) {
				// The same delta is applied at every ancestor, and the stored count is clamped at
				// zero.
				int newCount = current.getCurrentCount() + delta;
				current.setCurrentCount(Math.max(0, newCount));
				
				// Update status based on capacity
				if (current.getCapacity() != null) {
					// With capacity 10 and count 9, a delta of +1 gives 10 and sets FULL, and a
					// later -1 gives 9 and restores ACTIVE. Statuses other than FULL are left as
					// they are when the count drops, and a null capacity skips the status step
					// entirely.
					if (newCount >= current.getCapacity()) {
						current.setStatus("FULL");
					} else if ("FULL".equals(current.getStatus())) {
						current.setStatus("ACTIVE");
					}
				}
				
				// update is the overridden method, so updateTime runs for each level written.
				update(current, session);
				
				// Move to parent
				String parentId = current.getParentId();
				if (StringUtils.isEmpty(parentId)) {
					break;
				}
				current = get(parentId, session);
			}
			
			tx.commit();
		} catch (Exception e) {
			if (tx != null) tx.rollback();
			throw e;
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * Get storage statistics by type
	 */
	public Map<String, Object> getStatsByType(StorageType storageType) {
		Session session = null;
		try {
			session = createNewSession();
			// Returns one aggregate row. COUNT(CASE ...) counts only rows where the CASE yields 1,
			// and when no rows match, both SUMs come back null.
			String hql = "SELECT COUNT(*), SUM(capacity), SUM(currentCount), " +
				"COUNT(CASE WHEN status = 'ACTIVE' THEN 1 END), " +
				"COUNT(CASE WHEN status = 'FULL' THEN 1 END) " +
				"FROM CryoStorage WHERE storageType = :type AND deleted = false";
			Query query = session.createQuery(hql);
			query.setParameter("type", storageType);
			
			Object[] result = (Object[]) query.uniqueResult();
			
			Map<String, Object> stats = new HashMap<>();
			stats.put("totalCount", result[0]);
			stats.put("totalCapacity", result[1]);
			stats.put("totalUsed", result[2]);
			stats.put("activeCount", result[3]);
			stats.put("fullCount", result[4]);
			
			// HQL SUM over a whole-number property yields a Long, which is why these casts are
			// used.
			Long capacity = (Long) result[1];
			Long used = (Long) result[2];
			if (capacity != null && capacity > 0) {
				// For example, a capacity of 200 and a used count of 50 give 25.0. A null or zero
				// capacity reports 0.0 instead of dividing.
				double utilization = (used.doubleValue() / capacity.doubleValue()) * 100.0;
				stats.put("utilizationPercentage", utilization);
			} else {
				stats.put("utilizationPercentage", 0.0);
			}
			
			return stats;
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * Find by name (exact match)
	 */
	public CryoStorage findByName(String name) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(CryoStorage.PROP_NAME, name));
			criteria.add(Restrictions.eq(CryoStorage.PROP_DELETED, false));
			List<CryoStorage> results = criteria.list();
			// If several live containers share the name, the query has no ORDER BY, so which one
			// is returned is not fixed.
			return results.isEmpty() ? null : results.get(0);
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * Search by name (case-insensitive, partial match)
	 */
	public List<CryoStorage> searchByName(String namePattern) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			// Wrapping in % makes this a case-insensitive contains search. Any % or _ inside
			// namePattern also acts as a wildcard, and a null pattern becomes the text "%null%".
			criteria.add(Restrictions.ilike(CryoStorage.PROP_NAME, "%" + namePattern + "%"));
			criteria.add(Restrictions.eq(CryoStorage.PROP_DELETED, false));
			criteria.addOrder(Order.asc(CryoStorage.PROP_NAME));
			return criteria.list();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
}
