package com.telvelix.model.dao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.BookingInfo;

public class BookingInfoDAO extends BaseTableBookingInfoDAO {

	/**
	 * The bookings (not deleted) whose time overlaps the period from start to end.
	 */
	@SuppressWarnings("unchecked")
	public List<BookingInfo> getAllBookingInfoByDate(Date startDate, Date endDate) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(BookingInfo.class);
			// Overlap test: the booking starts before the period ends and ends after it starts.
			// Bookings that only touch the period are left out. For example, for a period of 10:00
			// to 12:00, a booking of 09:00 to 10:30 is returned but one of 08:00 to 10:00 is not.
			criteria.add(Restrictions.lt(BookingInfo.PROP_FROM_DATE, endDate));
			criteria.add(Restrictions.gt(BookingInfo.PROP_TO_DATE, startDate));
			// A null deleted flag counts as not deleted.
			criteria.add(Restrictions.or(Restrictions.isNull(BookingInfo.PROP_DELETED), Restrictions.eq(BookingInfo.PROP_DELETED, Boolean.FALSE)));
			return criteria.list();
		}
	}

	/**
	 * Stores the BookingInfo rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateBookingInfos(java.util.List<com.telvelix.model.BookingInfo> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * The booking of this id; null when there is none (or no id is given).
	 */
	public BookingInfo findById(String id) {
		// A null id returns null without querying.
		return id == null ? null : get(id);
	}
}
