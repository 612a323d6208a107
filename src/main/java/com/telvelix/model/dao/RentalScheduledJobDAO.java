/*
 * Queries scheduled rental jobs, always leaving out soft-deleted ones, by active flag, by ticket
 * id and by id.
 */
package com.telvelix.model.dao;

import com.telvelix.model.RentalScheduledJob;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class RentalScheduledJobDAO extends BaseRentalScheduledJobDAO {
	public List<RentalScheduledJob> findAllActiveSchedules(){
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(RentalScheduledJob.PROP_ACTIVE, true));
			addDeletedFilter(criteria);
			
			return criteria.list();
		}
	}

	/**
	 * uniqueResult returns null when nothing matches and throws when more than one job matches.
	 */
	public RentalScheduledJob findByTicketId(String id) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(RentalScheduledJob.PROP_TICKET_ID, id));
			addDeletedFilter(criteria);
			
			return (RentalScheduledJob) criteria.uniqueResult();
		}
	}

	public RentalScheduledJob findByRentalLeaseId(String id) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			// The given id is compared with the job's own id property.
			criteria.add(Restrictions.eq(RentalScheduledJob.PROP_ID, id));
			addDeletedFilter(criteria);
			
			return (RentalScheduledJob) criteria.uniqueResult();
		}
	}
}
