/*
 * Looks up and bulk-saves Tag entities by name and type through Hibernate Criteria. Single lookups
 * open and close their own session. Overloads that take a Session let saveOrUpdateTagList run them
 * inside its transaction. The bulk save merges incoming tags into stored ones and skips rows by
 * timestamp, by its flags or by an existing container name.
 */
package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.Tag;
import com.telvelix.model.Tag.TagType;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class TagDAO extends BaseTagDAO {
	
	public boolean isExists(String tagName) {
		return isExists(tagName, (TagType) null);
	}

	/**
	 * The name must match exactly, while the type ignores case; a null type drops the type filter,
	 * so a tag of any type counts.
	 */
	public boolean isExists(String tagName, TagType tagType) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(Tag.PROP_NAME, tagName));

			if(tagType != null) {
				criteria.add(Restrictions.eq(Tag.PROP_TYPE, tagType.name()).ignoreCase());
			}

			return rowCount(criteria) > 0;
		}
	}

	public List<Tag> getAllContainer() {
		return getTagBy(TagType.CONTAINER);
	}

	public List<Tag> getAllDeduction() {
		return getTagBy(TagType.DEDUCTION);
	}

	public List<Tag> getAllDoctorSpecializedIn() {
		return getTagBy(TagType.DOCTOR_SPECIALIZATION);
	}
	public List<Tag> getAllPatientSources() {
		return getTagBy(TagType.PATIENT_SOURCE);
	}

	/**
	 * A null type returns an immutable empty list without a query; results are sorted by name
	 * ascending.
	 */
	public List<Tag> getTagBy(TagType tagType) {
		if (tagType == null) {
			return Collections.emptyList();
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Tag.class);
			criteria.add(Restrictions.eq(Tag.PROP_TYPE, tagType.name()).ignoreCase());
			criteria.addOrder(Order.asc(Tag.PROP_NAME));
			
			return criteria.list();
		}
	}

	public Tag findContainerByName(String containerName) {
		try (Session session = createNewSession()) {
			return findContainerByName(containerName, session);
		}
	}

	/**
	 * Name and CONTAINER type both match in any case; capping at one row keeps uniqueResult from
	 * failing when several tags share the name.
	 */
	public Tag findContainerByName(String containerName, Session session) {
		Criteria criteria = session.createCriteria(Tag.class);
		criteria.add(Restrictions.eq(Tag.PROP_NAME, containerName).ignoreCase());
		criteria.add(Restrictions.eq(Tag.PROP_TYPE, TagType.CONTAINER.name()).ignoreCase());
		criteria.setMaxResults(1);

		return (Tag) criteria.uniqueResult();
	}

	/**
	 * A null name or type returns null before any session is opened.
	 */
	public Tag findByNameAndTypeIgnoreCase(String tagName, TagType tagType) {
		if(tagName == null || tagType == null) {
			return null;
		}
		try (Session session = createNewSession()) {
			return findByNameAndTypeIgnoreCase(tagName, tagType, session);
		}
	}

	public Tag findByNameAndTypeIgnoreCase(String tagName, TagType tagType, Session session) {
		if(tagName == null || tagType == null) {
			return null;
		}
		Criteria criteria = session.createCriteria(Tag.class);
		criteria.add(Restrictions.eq(Tag.PROP_NAME, tagName).ignoreCase());
		criteria.add(Restrictions.eq(Tag.PROP_TYPE, tagType.name()).ignoreCase());

		criteria.setMaxResults(1);

		return (Tag) criteria.uniqueResult();
	}

	/**
	 * Calls the full overload with saveNewDataOnly and forceUpdate both false.
	 */
	public void saveOrUpdateTagList(List<Tag> dataList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		saveOrUpdateTagList(dataList, updateLastUpdateTime, updateSyncTime, false, false);
	}

	public void saveOrUpdateTagList(List<Tag> dataList, boolean updateLastUpdateTime, boolean updateSyncTime, boolean saveNewDataOnly, boolean forceUpdate)
			throws Exception {
		if (dataList == null) {
			return;
		}
		Transaction tx = null;
		Session session = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();
			for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
				Tag item = (Tag) iterator.next();

				// Stored rows are found by id. Unless forceUpdate is set, an existing item is
				// skipped when saveNewDataOnly is true or shouldSave rejects its last update time
				// against the stored one. For example, saveNewDataOnly true skips every existing
				// tag.
				Tag existingItem = get(item.getId());
				if (existingItem != null) {
					if (!forceUpdate && (saveNewDataOnly || !BaseDataServiceDao.get().shouldSave(item.getLastUpdateTime(), existingItem.getLastUpdateTime()))) {
						// skip as it is already updated
						PosLog.info(getClass(), item.getName() + " already updated");
						continue;
					}
					// Incoming properties are copied onto the stored instance, which is then
					// updated in this session.
					PropertyUtils.copyProperties(existingItem, item);
					existingItem.setUpdateLastUpdateTime(updateLastUpdateTime);
					existingItem.setUpdateSyncTime(updateSyncTime);
					update(existingItem, session);
				}
				else {
					// A new tag is skipped when a CONTAINER tag with the same name in any case
					// exists, whatever the new tag's own type.
					Tag container = findContainerByName(item.getName(), session);
					if (container != null) {
						continue;
					}
					item.setUpdateLastUpdateTime(updateLastUpdateTime);
					item.setUpdateSyncTime(updateSyncTime);
					save(item, session);
				}
			}
			tx.commit();
		}
		catch (Exception e) {
			// One failure rolls back the whole list and rethrows; the session is closed in finally
			// either way.
			tx.rollback();
			throw e;
		}
		finally {
			closeSession(session);
		}
	}
}
