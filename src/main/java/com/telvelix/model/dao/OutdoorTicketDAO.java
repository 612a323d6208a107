package com.telvelix.model.dao;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.OutdoorTicket;

public class OutdoorTicketDAO extends BaseOutdoorTicketDAO {

	/**
	 * The outdoor ticket with the id, taken at the outlet (any outlet for a blank one); null
	 * without one.
	 */
	public OutdoorTicket getOutdoorTicket(String id, String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(OutdoorTicket.class);
			criteria.add(Restrictions.eq(OutdoorTicket.PROP_ID, id));
			// A blank outlet id drops the outlet check; a set one gives null for a ticket of
			// another outlet.
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(OutdoorTicket.PROP_OUTLET_ID, outletId));
			}
			// Filtered on the id, so at most one row comes back.
			return (OutdoorTicket) criteria.uniqueResult();
		}
	}
}
