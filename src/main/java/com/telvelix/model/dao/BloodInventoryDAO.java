package com.telvelix.model.dao;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.BloodInventory;
import com.telvelix.model.BloodInventoryTransaction;

public class BloodInventoryDAO extends BaseBloodInventoryDAO {

	/**
	 * The stock of the transaction's blood group and type at the location (the transaction's
	 * outlet where no location is given); null when there is none yet.
	 */
	public BloodInventory getBloodInventoryStock(BloodInventoryTransaction transaction, String locationId, Session session) {
		// Runs in the caller's session and leaves it open.
		Criteria criteria = session.createCriteria(BloodInventory.class);
		criteria.add(Restrictions.eq(BloodInventory.PROP_BLOOD_GROUP, transaction.getBloodGroup()));
		// Without a blood type only the group is matched, so stock of any type in that group can
		// be returned.
		if (transaction.getBloodType() != null) {
			criteria.add(Restrictions.eq(BloodInventory.PROP_BLOOD_TYPE, transaction.getBloodType()));
		}
		// A blank locationId, empty or spaces only, falls back to the transaction's outlet; with
		// neither, stock at any outlet matches.
		String outletId = StringUtils.isNotBlank(locationId) ? locationId : transaction.getOutletId();
		if (outletId != null) {
			criteria.add(Restrictions.eq(BloodInventory.PROP_OUTLET_ID, outletId));
		}
		addDeletedFilter(criteria);
		// One row at most, so uniqueResult cannot throw when several stocks match; which one is
		// returned is then not fixed.
		criteria.setMaxResults(1);
		return (BloodInventory) criteria.uniqueResult();
	}
}
