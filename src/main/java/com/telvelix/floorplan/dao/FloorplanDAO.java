package com.telvelix.floorplan.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.BookingInfo;
import com.telvelix.model.ShopTable;
import com.telvelix.model.dao.BookingInfoDAO;

/**
 * Table booking queries and updates of the floor plan.
 */
public class FloorplanDAO {
	private static FloorplanDAO instance;

	public static synchronized FloorplanDAO getInstance() {
		if (instance == null) {
			instance = new FloorplanDAO();
		}
		return instance;
	}

	/**
	 * The tables held by bookings still in force (open, confirmed, delayed or seated) whose time
	 * overlaps the period from start to end.
	 */
	@SuppressWarnings("unchecked")
	public List<ShopTable> getAllBookedTablesByDate(Date startDate, Date endDate) {
		try (Session session = BookingInfoDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(BookingInfo.class);
			criteria.add(Restrictions.in(BookingInfo.PROP_STATUS,
					Arrays.asList(BookingInfo.STATUS_OPEN, BookingInfo.STATUS_CONFIRM, BookingInfo.STATUS_DELAY, BookingInfo.STATUS_SEAT)));
			criteria.add(Restrictions.lt(BookingInfo.PROP_FROM_DATE, endDate));
			criteria.add(Restrictions.gt(BookingInfo.PROP_TO_DATE, startDate));
			criteria.add(Restrictions.or(Restrictions.isNull(BookingInfo.PROP_DELETED), Restrictions.eq(BookingInfo.PROP_DELETED, Boolean.FALSE)));
			List<ShopTable> tables = new ArrayList<>();
			for (BookingInfo booking : (List<BookingInfo>) criteria.list()) {
				if (booking.getTables() != null) {
					tables.addAll(booking.getTables());
				}
			}
			return tables;
		}
	}

	/**
	 * Marks expired the bookings still waiting for their guests (open, confirmed or delayed) whose
	 * time is over, so that their tables are free again; true when any booking changed.
	 */
	@SuppressWarnings("unchecked")
	public boolean updateBookingStatus() {
		Transaction transaction = null;
		try (Session session = BookingInfoDAO.getInstance().createNewSession()) {
			transaction = session.beginTransaction();
			Criteria criteria = session.createCriteria(BookingInfo.class);
			criteria.add(Restrictions.in(BookingInfo.PROP_STATUS,
					Arrays.asList(BookingInfo.STATUS_OPEN, BookingInfo.STATUS_CONFIRM, BookingInfo.STATUS_DELAY)));
			criteria.add(Restrictions.lt(BookingInfo.PROP_TO_DATE, new Date()));
			criteria.add(Restrictions.or(Restrictions.isNull(BookingInfo.PROP_DELETED), Restrictions.eq(BookingInfo.PROP_DELETED, Boolean.FALSE)));
			List<BookingInfo> expired = criteria.list();
			for (BookingInfo booking : expired) {
				booking.setStatus(BookingInfo.STATUS_EXPIRED);
				session.update(booking);
			}
			transaction.commit();
			return !expired.isEmpty();
		} catch (RuntimeException e) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw e;
		}
	}
}
