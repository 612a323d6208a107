/*
 * Data access for reservation shifts: it deletes a single shift in its own session and
 * transaction, and lists only the shifts that pass the inherited deleted filter.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ReservationShift;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ReservationShiftDAO extends BaseReservationShiftDAO {
	
	/**
	 * A null shift is ignored. Any failure rolls the transaction back and is rethrown wrapped in a
	 * RuntimeException, and the session is closed either way.
	 */
	public void releaseParentAndDelete(ReservationShift reservationShift) {
		if(reservationShift == null) {
			return;
		}
		
		Session session = null;
		Transaction tx = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();
			session.delete(reservationShift);
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			throw new RuntimeException(e);
		} finally {
			closeSession(session);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<ReservationShift> findAll(){
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			return criteria.list();
		}
	}

}
