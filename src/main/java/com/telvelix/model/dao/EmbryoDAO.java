/*
 * Persists and queries embryos through Hibernate. Writes run updateTime and a validation hook
 * before the base class, and delete only sets the deleted flag and updates the row. Each finder
 * opens its own session and closes it in finally. While that session is open, each finder
 * initializes every result's cycle plan so the embryos can read it afterwards. The two paged
 * finders fill a PaginationSupport model, and findByTransferId returns a plain list.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.CyclePlan;
import com.telvelix.model.Embryo;
import com.telvelix.swing.PaginationSupport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class EmbryoDAO extends BaseEmbryoDAO {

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
	 * Soft delete: the row is kept with its deleted flag set. A null argument raises PosException.
	 */
	@Override
	public void delete(Object obj, Session session) throws HibernateException {
		Embryo embryo = (Embryo) obj;
		if (embryo == null) {
			throw new PosException(Messages.getString("MenuItemDAO.0")); //$NON-NLS-1$
		}
		embryo.setDeleted(true);
		session.update(embryo);
	}

	private void doCheckValidation(Object obj) {
		Embryo embryo = (Embryo) obj;
	}

	public void findBySearchKeyword(String searchKeyword, String status, PaginationSupport tableModel) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(Embryo.class);
			addDeletedFilter(criteria);
			// Keyword and status filters are ANDed. With keyword "a" and status "X", only embryos
			// whose status equals "X" exactly and whose grade, status or biopsy status contains
			// "a" (ignoring case) match.
			if (StringUtils.isNotEmpty(searchKeyword)) {
				Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.ilike(Embryo.PROP_GRADE, searchKeyword, MatchMode.ANYWHERE));
				disjunction.add(Restrictions.ilike(Embryo.PROP_STATUS, searchKeyword, MatchMode.ANYWHERE));
				disjunction.add(Restrictions.ilike(Embryo.PROP_BIOPSY_STATUS, searchKeyword, MatchMode.ANYWHERE));
				criteria.add(disjunction);
			}
			if (StringUtils.isNotEmpty(status)) {
				criteria.add(Restrictions.eq(Embryo.PROP_STATUS, status));
			}
			// The total is counted before paging is applied, so setNumRows reflects all matches
			// rather than the current page.
			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.desc(Embryo.PROP_LAST_UPDATE_TIME));
			List<Embryo> embryos = criteria.list();
			for (Embryo embryo : embryos) {
				if (embryo.getCyclePlan() != null) {
					// The cycle plan may be a lazy proxy; initializing it before the session
					// closes lets the table read it afterwards.
					org.hibernate.Hibernate.initialize(embryo.getCyclePlan());
				}
			}
			tableModel.setRows(embryos);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	public void findByCyclePlanId(String cyclePlanId, PaginationSupport tableModel) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(Embryo.class);
			addDeletedFilter(criteria);
			// If the id is empty or no plan has that id, no plan restriction is added and every
			// embryo that passes the deleted filter is listed.
			if (StringUtils.isNotEmpty(cyclePlanId)) {
				CyclePlan cyclePlan = session.get(CyclePlan.class, cyclePlanId);
				if (cyclePlan != null) {
					criteria.add(Restrictions.eq(Embryo.PROP_CYCLE_PLAN, cyclePlan));
				}
			}
			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			// Results are ordered by day of development ascending, not by update time as in the
			// keyword search.
			criteria.addOrder(Order.asc(Embryo.PROP_DAY_OF_DEVELOPMENT));
			List<Embryo> embryos = criteria.list();
			for (Embryo embryo : embryos) {
				if (embryo.getCyclePlan() != null) {
					org.hibernate.Hibernate.initialize(embryo.getCyclePlan());
				}
			}
			tableModel.setRows(embryos);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Find all embryos associated with a specific transfer
	 */
	public List<Embryo> findByTransferId(String transferId) {
		// An empty or null id returns a new empty list without opening a session.
		if (StringUtils.isEmpty(transferId)) {
			return new ArrayList<Embryo>();
		}
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(Embryo.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Embryo.PROP_TRANSFER_ID, transferId));
			criteria.addOrder(Order.asc(Embryo.PROP_DAY_OF_DEVELOPMENT));
			List<Embryo> embryos = criteria.list();
			// Initialize cyclePlan and empty its collections that are already loaded
			for (Embryo embryo : embryos) {
				if (embryo.getCyclePlan() != null) {
					com.telvelix.model.CyclePlan cyclePlan = embryo.getCyclePlan();
					org.hibernate.Hibernate.initialize(cyclePlan);
					// Only collections Hibernate has already loaded are cleared, so the clearing
					// never triggers a lazy fetch; unloaded collections are left as they are.
					// Embryos that share a plan share one instance within the session, so the same
					// plan may be cleared more than once.
					if (org.hibernate.Hibernate.isInitialized(cyclePlan.getProtocolPhases())) {
						cyclePlan.getProtocolPhases().clear();
					}
					if (org.hibernate.Hibernate.isInitialized(cyclePlan.getEmbryos())) {
						cyclePlan.getEmbryos().clear();
					}
					if (org.hibernate.Hibernate.isInitialized(cyclePlan.getCycleStageLogs())) {
						cyclePlan.getCycleStageLogs().clear();
					}
				}
			}
			return embryos;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
}
