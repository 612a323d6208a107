/*
 * Persists and queries cycle plans through Hibernate. Saves and updates run updateTime and a
 * validation hook before the base class writes the object, while delete only flags the plan and
 * updates it. The two load methods and the search open their own session and close it in a finally
 * block. A full load forces lazy collections to load while that session is still open: stage logs,
 * embryos, protocol phases with their stage logs, and the couple's partner patients with their
 * allergies and delivery addresses. The search fills a PaginationSupport model with a total count
 * and one page of plans.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Couple;
import com.telvelix.model.Customer;
import com.telvelix.model.CyclePlan;
import com.telvelix.model.Patient;
import com.telvelix.model.ProtocolPhase;
import com.telvelix.swing.PaginationSupport;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class CyclePlanDAO extends BaseCyclePlanDAO {

	/**
	 * updateTime runs before the base save, so any change it makes to the object is part of what
	 * gets written; the update and saveOrUpdate overrides below follow the same order.
	 */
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
	 * Performs a soft delete: the plan stays in the table with its deleted flag set and is written
	 * back with an update. A null argument raises PosException, and an object that is not a
	 * CyclePlan fails the cast with ClassCastException.
	 */
	@Override
	public void delete(Object obj, Session session) throws HibernateException {
		CyclePlan cyclePlan = (CyclePlan) obj;
		if (cyclePlan == null) {
			throw new PosException(Messages.getString("MenuItemDAO.0")); //$NON-NLS-1$
		}
		cyclePlan.setDeleted(true);
		session.update(cyclePlan);
	}

	private void doCheckValidation(Object obj) {
		CyclePlan cyclePlan = (CyclePlan) obj;
	}

	/**
	 * Load a CyclePlan with all lazy collections fully initialized
	 */
	public CyclePlan loadFullCyclePlan(String cyclePlanId) {
		Session session = null;
		try {
			session = createNewSession();
			// Hibernate's get returns null when no row has this id, and that null is returned to
			// the caller unchanged.
			CyclePlan cyclePlan = (CyclePlan) get(CyclePlan.class, cyclePlanId, session);
			if (cyclePlan != null) {
				// Collections must be touched before the finally block closes the session; reading
				// an unloaded lazy collection after that throws a lazy initialization error.
				initializeCyclePlan(cyclePlan, session);
			}
			return cyclePlan;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Load a CyclePlan with all lazy collections fully initialized from an existing object.
	 */
	public CyclePlan loadFullCyclePlan(CyclePlan cyclePlan) {
		Session session = null;
		try {
			session = createNewSession();
			// refresh re-reads the row into the given instance, so any unsaved edits in it are
			// overwritten before the collections are loaded; the same object is returned.
			session.refresh(cyclePlan);
			initializeCyclePlan(cyclePlan, session);
			return cyclePlan;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Works inside the caller's open session. Any exception is logged and swallowed, so the caller
	 * may receive a partly initialized plan without an error.
	 */
	public void initializeCyclePlan(CyclePlan cyclePlan, Session session) {
		if (cyclePlan == null) {
			return;
		}
		try {
			if (cyclePlan.getCycleStageLogs() != null) {
				// Calling size() forces Hibernate to fetch a lazy collection; the value itself is
				// ignored.
				cyclePlan.getCycleStageLogs().size();
			}
			if (cyclePlan.getEmbryos() != null) {
				cyclePlan.getEmbryos().size();
			}
			if (cyclePlan.getProtocolPhases() != null) {
				cyclePlan.getProtocolPhases().size();
				for (ProtocolPhase phase : cyclePlan.getProtocolPhases()) {
					if (phase.getCycleStageLogs() != null) {
						phase.getCycleStageLogs().size();
					}
				}
			}
			// The couple is looked up by its stored id rather than through a mapped association,
			// and each partner patient is then fetched by id in the same session.
			if (cyclePlan.getCoupleId() != null) {
				Couple couple = session.get(Couple.class, cyclePlan.getCoupleId());
				if (couple != null) {
					if (couple.getFemalePartnerId() != null) {
						Patient femalePartner = session.get(Patient.class, couple.getFemalePartnerId());
						if (femalePartner != null) {
							if (femalePartner.getPatientAllergies() != null) {
								femalePartner.getPatientAllergies().size();
							}
							if (femalePartner.getDeliveryAddresses() != null) {
								femalePartner.getDeliveryAddresses().size();
							}
						}
					}
					if (couple.getMalePartnerId() != null) {
						Patient malePartner = session.get(Patient.class, couple.getMalePartnerId());
						if (malePartner != null) {
							if (malePartner.getPatientAllergies() != null) {
								malePartner.getPatientAllergies().size();
							}
							if (malePartner.getDeliveryAddresses() != null) {
								malePartner.getDeliveryAddresses().size();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			PosLog.error(getReferenceClass(), e);
		}
	}

	public void findByPatientOrDoctorOrPlanName(String searchKeyword, PaginationSupport tableModel) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(CyclePlan.class);
			addDeletedFilter(criteria);
			// A null or empty keyword adds no restriction, so every row that passes the deleted
			// filter is counted and paged.
			if (StringUtils.isNotEmpty(searchKeyword)) {
				Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.ilike(CyclePlan.PROP_DOCTOR_NAME, searchKeyword, MatchMode.ANYWHERE));
				disjunction.add(Restrictions.ilike(CyclePlan.PROP_PROTOCOL_NAME, searchKeyword, MatchMode.ANYWHERE));
				// Matches plans whose couple has a female or male partner whose patient name
				// contains the keyword, ignoring case. For keyword "ann", a couple whose female
				// partner is named "Joanne" qualifies, and so does every plan with that couple id.
				// This sits in the same OR group as the doctor-name and protocol-name matches.
				DetachedCriteria coupleSubquery = DetachedCriteria.forClass(Couple.class);
				coupleSubquery.setProjection(org.hibernate.criterion.Projections.property(Couple.PROP_ID));
				DetachedCriteria femalePatientSubquery = DetachedCriteria.forClass(Patient.class);
				femalePatientSubquery.add(Restrictions.ilike(Customer.PROP_NAME, searchKeyword, MatchMode.ANYWHERE));
				femalePatientSubquery.setProjection(org.hibernate.criterion.Projections.property(Patient.PROP_ID));
				DetachedCriteria malePatientSubquery = DetachedCriteria.forClass(Patient.class);
				malePatientSubquery.add(Restrictions.ilike(Customer.PROP_NAME, searchKeyword, MatchMode.ANYWHERE));
				malePatientSubquery.setProjection(org.hibernate.criterion.Projections.property(Patient.PROP_ID));
				Disjunction coupleDisjunction = Restrictions.disjunction();
				coupleDisjunction.add(Property.forName(Couple.PROP_FEMALE_PARTNER_ID).in(femalePatientSubquery));
				coupleDisjunction.add(Property.forName(Couple.PROP_MALE_PARTNER_ID).in(malePatientSubquery));
				coupleSubquery.add(coupleDisjunction);
				disjunction.add(Property.forName(CyclePlan.PROP_COUPLE_ID).in(coupleSubquery));
				criteria.add(disjunction);
			}
			// The count is taken before the paging limits and ordering are added, so it covers
			// every match and not just one page.
			tableModel.setNumRows(rowCount(criteria));
			// With a page size of 20 and a current row index of 40, this returns matches 41 to 60,
			// ordered by last update time with the newest first.
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.desc(CyclePlan.PROP_LAST_UPDATE_TIME));
			tableModel.setRows(criteria.list());
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
}
