/*
 * Persists and queries sperm samples through Hibernate. Writes run updateTime and a validation
 * hook before the base class, and delete only flags the sample as deleted. Each finder opens a
 * session, applies the deleted filter plus its own restrictions, and closes the session in
 * finally. The keyword search fills a paged PaginationSupport model, while the other finders
 * return a list or a single sample directly.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.SpermSample;
import com.telvelix.swing.PaginationSupport;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class SpermSampleDAO extends BaseSpermSampleDAO {

	@Override
	protected Serializable save(Object obj, Session s) {
		updateTime(obj);
		doCheckValidation(obj);
		return super.save(obj, s);
	}

	@Override
	protected void update(Object obj, Session s) {
		updateTime(obj);
		doCheckValidation(obj);
		super.update(obj, s);
	}

	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		updateTime(obj);
		doCheckValidation(obj);
		super.saveOrUpdate(obj, s);
	}

	/**
	 * Soft delete: the deleted flag is set and the row is updated rather than removed. A null
	 * argument raises PosException.
	 */
	@Override
	public void delete(Object obj, Session session) throws HibernateException {
		SpermSample spermSample = (SpermSample) obj;
		if (spermSample == null) {
			throw new PosException(Messages.getString("MenuItemDAO.0")); //$NON-NLS-1$
		}
		spermSample.setDeleted(true);
		session.update(spermSample);
	}

	private void doCheckValidation(Object obj) {
		SpermSample spermSample = (SpermSample) obj;
	}

	public void findBySearchKeyword(String searchKeyword, String spermSource, PaginationSupport tableModel) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(SpermSample.class);
			addDeletedFilter(criteria);
			// The keyword is matched case-insensitively anywhere in the source, fertilization
			// method, male partner id or donor id, so a partial id such as "12" matches any sample
			// whose partner or donor id contains it.
			if (StringUtils.isNotEmpty(searchKeyword)) {
				Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.ilike(SpermSample.PROP_SPERM_SOURCE, searchKeyword, MatchMode.ANYWHERE));
				disjunction.add(Restrictions.ilike(SpermSample.PROP_FERTILIZATION_METHOD, searchKeyword, MatchMode.ANYWHERE));
				disjunction.add(Restrictions.ilike(SpermSample.PROP_MALE_PARTNER_ID, searchKeyword, MatchMode.ANYWHERE));
				disjunction.add(Restrictions.ilike(SpermSample.PROP_DONOR_ID, searchKeyword, MatchMode.ANYWHERE));
				criteria.add(disjunction);
			}
			// The source filter requires an exact match and is ANDed with the keyword group.
			if (StringUtils.isNotEmpty(spermSource)) {
				criteria.add(Restrictions.eq(SpermSample.PROP_SPERM_SOURCE, spermSource));
			}
			// The count covers all matches, because paging limits are applied to the criteria only
			// after it is taken. Pages are ordered by collection date with the newest first.
			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.desc(SpermSample.PROP_COLLECTION_DATE));
			List<SpermSample> samples = criteria.list();
			tableModel.setRows(samples);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	public List<SpermSample> findAvailableFrozenByMalePartner(String malePartnerId) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(SpermSample.class);
			addDeletedFilter(criteria);
			// An empty id drops the partner filter, returning frozen, unused samples for all
			// partners, ordered by oldest freeze date first.
			if (StringUtils.isNotEmpty(malePartnerId)) {
				criteria.add(Restrictions.eq(SpermSample.PROP_MALE_PARTNER_ID, malePartnerId));
			}
			criteria.add(Restrictions.eq(SpermSample.PROP_FROZEN, true));
			criteria.add(Restrictions.eq(SpermSample.PROP_USED, false));
			criteria.addOrder(Order.asc(SpermSample.PROP_FREEZE_DATE));
			return criteria.list();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	public SpermSample findByCyclePlanId(String cyclePlanId) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(SpermSample.class);
			addDeletedFilter(criteria);
			// With an empty id no cycle restriction is added. uniqueResult returns null when
			// nothing matches and throws Hibernate's NonUniqueResultException when more than one
			// row matches, which is likely when the filter is skipped.
			if (StringUtils.isNotEmpty(cyclePlanId)) {
				criteria.add(Restrictions.eq(SpermSample.PROP_USED_IN_CYCLE_PLAN_ID, cyclePlanId));
			}
			return (SpermSample) criteria.uniqueResult();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	public List<SpermSample> findByMalePartner(String malePartnerId) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(SpermSample.class);
			addDeletedFilter(criteria);
			// An empty id lists samples for all partners, ordered by collection date with the
			// newest first.
			if (StringUtils.isNotEmpty(malePartnerId)) {
				criteria.add(Restrictions.eq(SpermSample.PROP_MALE_PARTNER_ID, malePartnerId));
			}
			criteria.addOrder(Order.desc(SpermSample.PROP_COLLECTION_DATE));
			return criteria.list();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
}
