package com.telvelix.model.dao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.DuplicateDataException;
import com.telvelix.Messages;


/**
 * DAO for work that spans several model classes; it has no class of its own.
 */
public class GenericDAO extends _RootDAO {
	private static GenericDAO instance;

	public static GenericDAO getInstance() {
		if (instance == null) {
			instance = new GenericDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return null;
	}

	/**
	 * Saves or updates any model object in the caller's session (and transaction).
	 */
	@Override
	public void saveOrUpdate(Object obj, Session s) {
		super.saveOrUpdate(obj, s);
	}

	/**
	 * Rows of a TimedModel class not yet sent to the cloud: never synced, or changed since the
	 * last sync.
	 */
	public <T> List<T> findAllUnSyncItem(Class<T> modelClass) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(modelClass);
			criteria.add(Restrictions.or(Restrictions.isNull("lastSyncTime"), Restrictions.gtProperty("lastUpdateTime", "lastSyncTime"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return criteria.list();
		}
	}

	/**
	 * Stamps the rows of the named entity with these ids as synced now.
	 */
	public void updateItemsLastSyncTime(List<String> ids, String entityName) {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.createQuery("update " + entityName + " set lastSyncTime = :now where id in (:ids)") //$NON-NLS-1$ //$NON-NLS-2$
					.setParameter("now", new Date()).setParameterList("ids", ids).executeUpdate(); //$NON-NLS-1$ //$NON-NLS-2$
			tx.commit();
		}
	}

	/**
	 * Refuses a name that another row of the class (another id) already has, in any case.
	 */
	public void checkIdOrNameExists(String id, String name, Class modelClass) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(modelClass);
			criteria.add(Restrictions.eq("name", name).ignoreCase()); //$NON-NLS-1$
			if (id != null) {
				criteria.add(Restrictions.ne("id", id)); //$NON-NLS-1$
			}
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			if (count != null && count.intValue() > 0) {
				throw new DuplicateDataException(String.format(Messages.getString("GenericDAO.nameExists"), name)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The names of the objects of the class whose collection (or reference) property holds the
	 * record of the id: the records that still use it.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getForeignDataListNames(Session session, Class modelClass, String property, String idProperty, String id) {
		Criteria criteria = session.createCriteria(modelClass);
		criteria.createAlias(property, "ref"); //$NON-NLS-1$
		criteria.add(Restrictions.eq("ref." + idProperty, id)); //$NON-NLS-1$
		criteria.setProjection(Projections.distinct(Projections.property("name"))); //$NON-NLS-1$
		return criteria.list();
	}
}
