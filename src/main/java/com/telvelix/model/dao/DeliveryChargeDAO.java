package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.DeliveryCharge;

/**
 * Charges are looked up either by zip code or by distance range, never both at once.
 */
public class DeliveryChargeDAO extends BaseZipCodeVsDeliveryChargeDAO {

	public DeliveryChargeDAO() {
	}

	/**
	 * Stores the DeliveryCharge rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDeliveryChargeList(List<DeliveryCharge> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/** The charges for the zip code. */
	@SuppressWarnings("unchecked")
	public List<DeliveryCharge> findByZipCode(String zipCode) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(DeliveryCharge.PROP_ZIP_CODE, zipCode));
			return criteria.list();
		}
	}

	/** The charges whose distance range (start to end, both inclusive) holds the distance. */
	@SuppressWarnings("unchecked")
	public List<DeliveryCharge> findByDistance(double distance) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// Both ends are inclusive: with ranges 0 to 5 and 5 to 10, a distance of 5 matches
			// both rows.
			criteria.add(Restrictions.le(DeliveryCharge.PROP_START_RANGE, distance));
			criteria.add(Restrictions.ge(DeliveryCharge.PROP_END_RANGE, distance));
			return criteria.list();
		}
	}

	/** The farthest distance any charge covers, or null when no charge has a range. */
	public Double findMaxRange() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.max(DeliveryCharge.PROP_END_RANGE));
			// A max over no rows, or over only null ends, is null, not 0; callers must check for
			// it.
			return (Double) criteria.uniqueResult();
		}
	}
}
