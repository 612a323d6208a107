/*
 * Finds EmployeeInOutHistory rows through Hibernate Criteria, with getReferenceClass binding the
 * inherited _RootDAO operations to that class. The finder opens its own session and closes it
 * before returning, so the row it gives back is detached.
 */
package com.telvelix.model.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.EmployeeInOutHistory;
import com.telvelix.model.User;

public class EmployeeInOutHistoryDAO extends _RootDAO {

	@Override
	public Class getReferenceClass() {
		return EmployeeInOutHistory.class;
	}

	/**
	 * The driver's latest history still out on delivery (out and not back in), or null.
	 */
	public EmployeeInOutHistory findDriverHistoryByClockedInTime(User driver) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(EmployeeInOutHistory.class);
			criteria.add(Restrictions.eq(EmployeeInOutHistory.PROP_USER, driver));
			criteria.add(Restrictions.eq(EmployeeInOutHistory.PROP_CLOCK_OUT, Boolean.TRUE));
			// Newest out time first, cut to one row, so uniqueResult returns that row (or null)
			// and never fails when several rows match.
			criteria.addOrder(Order.desc(EmployeeInOutHistory.PROP_OUT_TIME));
			criteria.setMaxResults(1);
			return (EmployeeInOutHistory) criteria.uniqueResult();
		}
	}
}
