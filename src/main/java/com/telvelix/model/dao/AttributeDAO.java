/*
 * Manages attribute records: soft deletion blocked while menu items still use the attribute,
 * listing and name queries with the deleted filter, and merging of incoming batches. delete
 * rejects null and throws a PosException naming the referencing menu items. Otherwise it marks the
 * attribute deleted and detaches it from its group. saveOrUpdateAttributeList makes sure each
 * referenced group exists before its attributes are written, all in one transaction.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
import com.telvelix.model.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class AttributeDAO extends BaseAttributeDAO {

	/**
	 * Default constructor
	 */
	public AttributeDAO() {
	}

	protected Serializable save(final Object instance, Session session) {
		updateTime(instance);
		return super.save(instance, session);
	}

	protected void update(final Object instance, Session session) {
		updateTime(instance);
		super.update(instance, session);
	}

	protected void saveOrUpdate(final Object instance, Session session) {
		updateTime(instance);
		super.saveOrUpdate(instance, session);
	}

	/**
	 * Soft delete: the row stays with deleted set and group cleared. It is written through update,
	 * so updateTime runs. checkForeignRelation runs first, and if it throws, the attribute is left
	 * untouched.
	 */
	@Override
	protected void delete(Object o, Session s) {
		Attribute att = (Attribute) o;
		if (att == null) {
			throw new PosException(Messages.getString("AttributeDAO.0")); //$NON-NLS-1$
		}
		checkForeignRelation(att);
		att.setDeleted(true);
		att.setGroup(null);
		update(att, s);
	}

	/**
	 * Looks up, in its own session, the names of MenuItem rows whose attributes collection holds
	 * this id. Any match raises a PosException with the module name in the message and the
	 * numbered list as detail; no match returns normally.
	 */
	public void checkForeignRelation(Attribute att) throws PosException {
		String recId = att.getId();
		StringBuilder relationNames = new StringBuilder();

		StringBuilder relationDetail = new StringBuilder();

		try (Session prodSession = createNewSession()) {
			List<String> list = GenericDAO.getInstance().getForeignDataListNames(prodSession, MenuItem.class, "attributes", Attribute.PROP_ID, recId); //$NON-NLS-1$
			append(list, Messages.getString("AttributeDAO.1"), relationNames, relationDetail); //$NON-NLS-1$
		}

		String detail = relationDetail.toString();
		if (StringUtils.isNotBlank(detail)) {
			throw new PosException(Messages.getString("AttributeDAO.2") + relationNames.toString() + Messages.getString("AttributeDAO.3") + relationNames.toString() + ".", detail); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

	}

	/**
	 * Adds a heading and a numbered list to relationDetail, e.g. two names give "\n1. a\n2. b\n"; an empty or
	 * null list adds nothing.
	 */
	private void append(List<String> relations, String moduleName, StringBuilder relationNames, StringBuilder relationDetail) {
		if (relations == null || relations.isEmpty()) {
			return;
		}

		relationDetail.append(Messages.getString("AttributeDAO.4") + moduleName + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		relationNames.append(moduleName);

		int index = 1;
		for (String string : relations) {
			relationDetail.append("\n" + index + ". " + string); //$NON-NLS-1$ //$NON-NLS-2$
			index++;
		}
		relationDetail.append("\n"); //$NON-NLS-1$
	}

	/**
	 * createAlias makes an inner join, so attributes without a group are left out; results are
	 * sorted by group name ascending.
	 */
	@Override
	public List<Attribute> findAll() {
		Session s = null;

		try {
			s = getSession();
			Criteria criteria = s.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			criteria.createAlias(Attribute.PROP_GROUP, "g");
			criteria.addOrder(Order.asc("g.name"));
			return criteria.list();
		} finally {
			if (s != null) {
				closeSession(s);
			}
		}
	}

	/**
	 * An empty group id means the name is checked across all groups.
	 */
	public boolean nameExists(Attribute attr, String name) {
		return nameExists(attr, name, "");
	}

	/**
	 * Compares names case-insensitively and leaves out attr itself when it has an id, so keeping
	 * its own name is not a clash. A blank groupId widens the check to every group. It counts the
	 * matches and returns true for one or more.
	 */
	public boolean nameExists(Attribute attr, String name, String groupId) {
		Session s = null;
		try {
			s = getSession();
			Criteria criteria = s.createCriteria(getReferenceClass());
			criteria.createAlias(Attribute.PROP_GROUP, "g");
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Attribute.PROP_NAME, name).ignoreCase());
			if (attr.getId() != null) {
				criteria.add(Restrictions.ne(Attribute.PROP_ID, attr.getId()));
			}
			if (StringUtils.isNotBlank(groupId)) {
				criteria.add(Restrictions.eq("g." + AttributeGroup.PROP_ID, groupId));
			}
			criteria.setProjection(Projections.rowCount());

			Number count = (Number) criteria.uniqueResult();
			if (count == null) {
				return false;
			}
			return count.intValue() > 0;
		} finally {
			if (s != null) {
				closeSession(s);
			}
		}
	}

	/**
	 * Each group is looked up once per batch, tracked in doneList, and saved in this session if
	 * missing, so the attribute's group reference can be written. There is no shouldSave check
	 * here, and new attributes keep their incoming version.
	 */
	public void saveOrUpdateAttributeList(List<Attribute> attributeList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (attributeList == null) {
			return;
		}

		Transaction transaction = null;
		Session session = null;

		try {
			session = createNewSession();

			transaction = session.beginTransaction();

			List<String> doneList = new ArrayList<>();
			for (Attribute attribute : attributeList) {
				if (attribute.getGroup() != null && !doneList.contains(attribute.getGroup().getId())) {
					AttributeGroup group = attribute.getGroup();
					AttributeGroup fromDb = AttributeGroupDAO.getInstance().get(group.getId());
					if (fromDb == null) {
						PosLog.info(getClass(), "No attribute group found " + group.getName() + "(" + group.getId() + ")");
						// The missing group is saved with updateLastUpdateTime off.
						group.setUpdateLastUpdateTime(false);
						AttributeGroupDAO.getInstance().save(group, session);
						PosLog.info(getClass(), "Saved non existing attribute group  " + group.getName() + "(" + group.getId() + ")");
					}
					doneList.add(group.getId());
				}

				Attribute existAttribute = get(attribute.getId());
				if (existAttribute != null) {
					long version = existAttribute.getVersion();
					PropertyUtils.copyProperties(existAttribute, attribute);
					existAttribute.setVersion(version);
					existAttribute.setUpdateLastUpdateTime(updateLastUpdateTime);
					existAttribute.setUpdateSyncTime(updateSyncTime);

					update(existAttribute, session);
				}
				else {
					attribute.setUpdateLastUpdateTime(updateLastUpdateTime);
					attribute.setUpdateSyncTime(updateSyncTime);
					save(attribute, session);
				}
			}
			transaction.commit();
		} catch (Exception x) {
			// Any failure undoes groups and attributes alike, then is rethrown; the finally closes
			// the session.
			transaction.rollback();
			throw x;

		} finally {
			closeSession(session);
		}
	}

	/**
	 * Returns the attributes of the group whose id is "membership_type", with the deleted filter
	 * applied.
	 */
	public List<Attribute> findMembershipAttribute() {
		Session s = null;

		try {
			s = getSession();
			Criteria criteria = s.createCriteria(getReferenceClass());

			criteria.createAlias(Attribute.PROP_GROUP, "g");
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq("g." + AttributeGroup.PROP_ID, "membership_type"));

			return criteria.list();
		} finally {
			if (s != null) {
				closeSession(s);
			}
		}
	}
}
