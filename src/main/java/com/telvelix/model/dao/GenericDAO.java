package com.telvelix.model.dao;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.DuplicateDataException;
import com.telvelix.Messages;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DateUtil;


/**
 * DAO for work that spans several model classes; it has no class of its own.
 */
public class GenericDAO extends _RootDAO {
	private static GenericDAO instance;

	public static GenericDAO getInstance() {
		// Made on first use and shared by every caller afterwards.
		if (instance == null) {
			instance = new GenericDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		// Null, so every query in this class passes its own class or entity name.
		return null;
	}

	/**
	 * Saves or updates any model object in the caller's session (and transaction).
	 */
	@Override
	public Serializable save(Object obj, Session s) {
		return super.save(obj, s);
	}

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
			// A row counts as changed when lastUpdateTime is after lastSyncTime; equal times count
			// as synced.
			criteria.add(Restrictions.or(Restrictions.isNull("lastSyncTime"), Restrictions.gtProperty("lastUpdateTime", "lastSyncTime"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return criteria.list();
		}
	}

	/**
	 * Stamps the rows of the named entity with these ids as synced now.
	 */
	public void updateItemsLastSyncTime(List<String> ids, String entityName) {
		// Skips the query, since an empty list in "in (:ids)" does not give valid SQL.
		if (ids == null || ids.isEmpty()) {
			return;
		}
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			// The entity name goes into the HQL as it is, so it must be a mapped entity name; the
			// ids are bound as parameters.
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
			// Case-insensitive, so "Pizza" clashes with "pizza". A null id (a row not yet saved)
			// is checked against all rows.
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
	 * Refuses a value of the property that another row of the class (another id) already has.
	 */
	public void checkDifferentObjectExists(String id, String value, Class modelClass, String property) {
		try (Session session = createNewSession()) {
			checkDifferentObjectExists(id, value, modelClass, property, session);
		}
	}

	/**
	 * The same check in the caller's session (and transaction).
	 */
	public void checkDifferentObjectExists(String id, String value, Class modelClass, String property, Session session) {
		{
			Criteria criteria = session.createCriteria(modelClass);
			// Exact match, unlike the name check above, which ignores case. Both throw the same
			// name-exists message.
			criteria.add(Restrictions.eq(property, value));
			if (id != null) {
				criteria.add(Restrictions.ne("id", id)); //$NON-NLS-1$
			}
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			if (count != null && count.intValue() > 0) {
				throw new DuplicateDataException(String.format(Messages.getString("GenericDAO.nameExists"), value)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Rows of the class to send to the cloud: all of them on a full upload, else those never synced
	 * or changed since (up to syncTime, when given).
	 */
	public <T> List<T> findAllUnSyncItem(Class<T> modelClass, boolean fullUpload, Date syncTime) {
		// A limit of 0 means no limit.
		return findAllUnSyncItem(modelClass, fullUpload, syncTime, 0);
	}

	/**
	 * As above, at most maxResults rows (0 for all); the rows sent are stamped synced, so the next
	 * call gives the next batch.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAllUnSyncItem(Class<T> modelClass, boolean fullUpload, Date syncTime, int maxResults) {
		try (Session session = createNewSession()) {
			Criteria criteria = createUnSyncCriteria(session, modelClass, fullUpload, syncTime);
			// Stamping a batch as synced takes it out of this filter, so repeated calls walk
			// through the rows batch by batch.
			if (maxResults > 0) {
				criteria.setMaxResults(maxResults);
			}
			return criteria.list();
		}
	}

	public int getUnSyncItemCount(Class<?> modelClass, boolean fullUpload, Date syncTime) {
		try (Session session = createNewSession()) {
			Criteria criteria = createUnSyncCriteria(session, modelClass, fullUpload, syncTime);
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			// A null count is taken as 0.
			return count == null ? 0 : count.intValue();
		}
	}

	private Criteria createUnSyncCriteria(Session session, Class<?> modelClass, boolean fullUpload, Date syncTime) {
		Criteria criteria = session.createCriteria(modelClass);
		if (!fullUpload) {
			// Without a full upload, only rows that were never synced, or that changed after their
			// last sync, are sent.
			criteria.add(Restrictions.or(Restrictions.isNull("lastSyncTime"), Restrictions.gtProperty("lastUpdateTime", "lastSyncTime"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (syncTime != null) {
			// Rows changed after syncTime wait for a later run. For example, with a syncTime of
			// 10:00, a row updated at 10:05 is left out. Rows with no update time always pass.
			criteria.add(Restrictions.or(Restrictions.isNull("lastUpdateTime"), Restrictions.le("lastUpdateTime", syncTime))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return criteria;
	}

	public List<MenuItem> getUnSyncMenuItems(boolean fullUpload, Date syncTime, int maxResults) {
		return findAllUnSyncItem(MenuItem.class, fullUpload, syncTime, maxResults);
	}

	public List<PosTransaction> findAllUnSyncPosTransactions(boolean fullUpload, Date syncTime, int maxResults) {
		return findAllUnSyncItem(PosTransaction.class, fullUpload, syncTime, maxResults);
	}

	public int getUnSyncPosTransactionItemCount(boolean fullUpload, Date syncTime) {
		return getUnSyncItemCount(PosTransaction.class, fullUpload, syncTime);
	}

	/**
	 * Stamps the rows of the named entity with these (integer) ids as synced at syncTime.
	 */
	public void updateItemsLastSyncTimeByInt(Date syncTime, List<Integer> ids, String entityName) {
		updateLastSyncTime(syncTime, ids, entityName);
	}

	public void updateItemsLastSyncTime(Date syncTime, List<String> ids, String entityName) {
		updateLastSyncTime(syncTime, ids, entityName);
	}

	public void updateTicketsLastSyncTime(Date syncTime, List<String> ids) {
		updateLastSyncTime(syncTime, ids, Ticket.REF);
	}

	private void updateLastSyncTime(Date syncTime, List<?> ids, String entityName) {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.createQuery("update " + entityName + " set lastSyncTime = :time where id in (:ids)") //$NON-NLS-1$ //$NON-NLS-2$
					.setParameter("time", syncTime == null ? new Date() : syncTime).setParameterList("ids", ids).executeUpdate(); //$NON-NLS-1$ //$NON-NLS-2$
			tx.commit();
		}
	}

	/**
	 * Keeps, in the store's properties, the time up to which the rows of the class were synced.
	 */
	public void updateLastUpdateTimeProperty(Store store, Class<?> modelClass, Date date) {
		updateLastUpdateTimeProperty(store, modelClass.getSimpleName(), date);
	}

	/**
	 * Only sets the property; the caller has to save the store.
	 */
	public void updateLastUpdateTimeProperty(Store store, String ref, Date date) {
		if (date != null) {
			// The key is the simple class name (or ref), a dot, then Store.PROP_LAST_UPDATE_TIME.
			// A null date leaves the old value in place.
			store.addProperty(ref + "." + Store.PROP_LAST_UPDATE_TIME, DateUtil.formatSyncTime(date)); //$NON-NLS-1$
		}
	}

	public void updateLastUpdateTimeProperty(Class<?> modelClass, Date date) {
		Store store = StoreDAO.getRestaurant();
		updateLastUpdateTimeProperty(store, modelClass, date);
		// This overload saves the store itself, in its own session.
		saveOrUpdate(store);
	}

	@Override
	public void saveOrUpdate(Object obj) {
		super.saveOrUpdate(obj);
	}

	/**
	 * Gives the rows of the named entities that have no outlet yet this database's outlet.
	 */
	public void updateOutletRelatedModelsIfNullExists(List<String> entityNames) {
		// When there is no current outlet id, updateOutletId changes nothing.
		updateOutletId(entityNames, com.telvelix.model.util.DataProvider.get().getCurrentOutletId(), true);
	}

	/**
	 * Moves this database's rows of the named entities to the given outlet, which becomes the
	 * store's default outlet.
	 */
	public void changeCurrentOutletAndRelatedModels(List<String> entityNames, Outlet outlet) {
		// The rows are moved and committed in their own transaction before the store is saved in
		// another.
		updateOutletId(entityNames, outlet.getId(), false);
		Store store = StoreDAO.getRestaurant();
		store.setDefaultOutletId(outlet.getId());
		saveOrUpdate(store);
	}

	private void updateOutletId(List<String> entityNames, String outletId, boolean onlyNull) {
		// A null outlet id leaves every row as it is.
		if (outletId == null) {
			return;
		}
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			for (String entityName : entityNames) {
				// Entities without an outletId property are skipped, so the list may name any
				// entities.
				if (!hasProperty(entityName, "outletId")) { //$NON-NLS-1$
					continue;
				}
				// With onlyNull false, every row of the entity gets the outlet, overwriting the
				// one it had.
				String hql = "update " + entityName + " set outletId = :outletId" + (onlyNull ? " where outletId is null" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				session.createQuery(hql).setParameter("outletId", outletId).executeUpdate(); //$NON-NLS-1$
			}
			// One commit covers all the entities in the list.
			tx.commit();
		}
	}

	/**
	 * Stamps the rows of the named entity that have no last-update time with the given time.
	 */
	public void updateLastUpdateTimeIfNull(String entityName, Date date) {
		// Skipped for a null date or for an entity without a lastUpdateTime property.
		if (date == null || !hasProperty(entityName, "lastUpdateTime")) { //$NON-NLS-1$
			return;
		}
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.createQuery("update " + entityName + " set lastUpdateTime = :date where lastUpdateTime is null") //$NON-NLS-1$ //$NON-NLS-2$
					.setParameter("date", date).executeUpdate(); //$NON-NLS-1$
			tx.commit();
		}
	}

	/**
	 * The names of the objects of the class whose collection (or reference) property holds the
	 * record of the id: the records that still use it.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getForeignDataListNames(Session session, Class modelClass, String property, String idProperty, String id) {
		Criteria criteria = session.createCriteria(modelClass);
		// The alias is an inner join, so objects with nothing in the property are never returned.
		criteria.createAlias(property, "ref"); //$NON-NLS-1$
		criteria.add(Restrictions.eq("ref." + idProperty, id)); //$NON-NLS-1$
		// Distinct, so each using object's name is listed once.
		criteria.setProjection(Projections.distinct(Projections.property("name"))); //$NON-NLS-1$
		return criteria.list();
	}

	/**
	 * The names (or ids, where the class has no name) of the objects of the class whose property
	 * holds the id: the records that still use it.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getForeignDataListNames(Session session, Class modelClass, String property, String id) {
		Criteria criteria = session.createCriteria(modelClass);
		criteria.add(Restrictions.eq(property, id));
		// The entity name is taken to be the simple class name when checking whether the class has
		// a name.
		String shown = hasProperty(modelClass.getSimpleName(), "name") ? "name" : "id"; //$NON-NLS-1$ //$NON-NLS-2$
		criteria.setProjection(Projections.distinct(Projections.property(shown)));
		return criteria.list();
	}

	/**
	 * The values of nameProperty of the objects of the class whose property holds the id: the
	 * records that still use it.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getForeignDataList(Session session, Class modelClass, String property, String id, String nameProperty) {
		Criteria criteria = session.createCriteria(modelClass);
		criteria.add(Restrictions.eq(property, id));
		// Not distinct, unlike the two methods above, so repeated values are kept.
		criteria.setProjection(Projections.property(nameProperty));
		return criteria.list();
	}
}
