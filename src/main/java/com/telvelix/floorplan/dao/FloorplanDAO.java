package com.telvelix.floorplan.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.PosLog;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.Customer;
import com.telvelix.model.ShopTableStatus;
import com.telvelix.model.TableStatus;
import com.telvelix.model.util.DateUtil;
import com.telvelix.model.ShopTable;
import com.telvelix.model.dao.BookingInfoDAO;

/**
 * Table booking queries and updates of the floor plan.
 */
public class FloorplanDAO {
	private static FloorplanDAO instance;

	/**
	 * Lazily made and synchronized, so there is one instance across threads.
	 */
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
	public List<ShopTable> getAllBookedTablesByDate(Date startDate, Date endDate) {
		List<ShopTable> tables = new ArrayList<>();
		// A table held by two overlapping bookings appears twice, because the list is not
		// deduplicated. Bookings without tables add nothing.
		for (BookingInfo booking : getBookingsInForce(startDate, endDate)) {
			if (booking.getTables() != null) {
				tables.addAll(booking.getTables());
			}
		}
		return tables;
	}

	/**
	 * The bookings in force (open, confirmed, delayed or seated) whose time overlaps the period.
	 */
	@SuppressWarnings("unchecked")
	public List<BookingInfo> getBookingsInForce(Date startDate, Date endDate) {
		// Each query opens its own session, which the try-with-resources closes on return, so the
		// bookings come back detached.
		try (Session session = BookingInfoDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(BookingInfo.class);
			criteria.add(Restrictions.in(BookingInfo.PROP_STATUS,
					Arrays.asList(BookingInfo.STATUS_OPEN, BookingInfo.STATUS_CONFIRM, BookingInfo.STATUS_DELAY, BookingInfo.STATUS_SEAT)));
			// The overlap test is: the booking starts before end and ends after start. Both bounds
			// are strict. For 18:00–20:00, a booking of 16:00–18:00 is out and one of 19:30–21:00
			// is in.
			criteria.add(Restrictions.lt(BookingInfo.PROP_FROM_DATE, endDate));
			criteria.add(Restrictions.gt(BookingInfo.PROP_TO_DATE, startDate));
			// A null deleted flag counts as not deleted.
			criteria.add(Restrictions.or(Restrictions.isNull(BookingInfo.PROP_DELETED), Restrictions.eq(BookingInfo.PROP_DELETED, Boolean.FALSE)));
			return criteria.list();
		}
	}

	/**
	 * Today's bookings (by start), of the status given (all for null) and matching the search text
	 * in the booking id or the customer's name or phone (all for an empty text).
	 */
	public List<BookingInfo> getTodaysBooking(String status, String searchText) {
		Date now = new Date();
		// Only the booking start counts, from DateUtil's start of today to its end of today.
		return getAllBookingInfoByDate(DateUtil.startOfDay(now), DateUtil.endOfDay(now), status, searchText);
	}

	/**
	 * The bookings starting from start to end, of the status given (all for null) and matching
	 * the search text in the booking id or the customer's name or phone (all for an empty text).
	 */
	@SuppressWarnings("unchecked")
	public List<BookingInfo> getAllBookingInfoByDate(Date startDate, Date endDate, String status, String searchText) {
		try (Session session = BookingInfoDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(BookingInfo.class);
			// between includes both ends and tests only the start, so a booking that began the day
			// before is out.
			criteria.add(Restrictions.between(BookingInfo.PROP_FROM_DATE, startDate, endDate));
			criteria.add(Restrictions.or(Restrictions.isNull(BookingInfo.PROP_DELETED), Restrictions.eq(BookingInfo.PROP_DELETED, Boolean.FALSE)));
			if (status != null) {
				criteria.add(Restrictions.eq(BookingInfo.PROP_STATUS, status));
			}
			if (StringUtils.isNotBlank(searchText)) {
				// The text is trimmed, then matched case-insensitively as a substring.
				String text = searchText.trim();
				// Matching customers are found in a separate query first, and only their ids are
				// then matched against bookings.
				Criteria customers = session.createCriteria(Customer.class);
				customers.add(Restrictions.or(Restrictions.ilike(Customer.PROP_NAME, text, MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_FIRST_NAME, text, MatchMode.ANYWHERE), Restrictions.ilike(Customer.PROP_MOBILE_NO, text, MatchMode.ANYWHERE)));
				customers.setProjection(Projections.id());
				List<String> customerIds = customers.list();
				// With no matching customer, an empty IN list is avoided, since Restrictions.in
				// with no values gives invalid SQL. Only the booking id is searched then.
				criteria.add(customerIds.isEmpty() ? Restrictions.ilike(BookingInfo.PROP_BOOKING_ID, text, MatchMode.ANYWHERE)
						: Restrictions.or(Restrictions.ilike(BookingInfo.PROP_BOOKING_ID, text, MatchMode.ANYWHERE), Restrictions.in(BookingInfo.PROP_CUSTOMER_ID, customerIds)));
			}
			// Earliest start first.
			criteria.addOrder(Order.asc(BookingInfo.PROP_FROM_DATE));
			return criteria.list();
		}
	}

	/**
	 * Gives the booking its new status with its tables' in one transaction: seated tables are
	 * the booking's; a cancelled, no-show or closed booking frees them.
	 */
	public void setBookingStatus(BookingInfo booking, String status, List<ShopTableStatus> tableStatusList) {
		Transaction transaction = null;
		try (Session session = BookingInfoDAO.getInstance().createNewSession()) {
			// The booking and all its table statuses are written in one transaction. Any runtime
			// failure rolls everything back and is rethrown.
			transaction = session.beginTransaction();
			booking.setStatus(status);
			session.saveOrUpdate(booking);
			// Only the seat status takes the tables. Every other status given frees them, open or
			// confirmed included.
			boolean seat = BookingInfo.STATUS_SEAT.equals(status);
			for (ShopTableStatus tableStatus : tableStatusList) {
				tableStatus.setTableStatus(seat ? TableStatus.Seat : TableStatus.Available);
				session.saveOrUpdate(tableStatus);
				// The table is looked up by its status record's id. A missing table is skipped.
				ShopTable table = session.get(ShopTable.class, tableStatus.getId());
				if (table != null) {
					// The table is attached to this session, so commit saves this change without
					// an explicit save.
					table.setCurrentBookingId(seat ? booking.getId() : null);
				}
			}
			transaction.commit();
		} catch (RuntimeException e) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw e;
		}
	}

	/**
	 * Deletes every booking and frees the tables they held; false when that failed.
	 */
	@SuppressWarnings("unchecked")
	public boolean deleteAllReservations() {
		Transaction transaction = null;
		try (Session session = BookingInfoDAO.getInstance().createNewSession()) {
			transaction = session.beginTransaction();
			// Tables are cleared before the bookings are deleted, so no table is left pointing at
			// a deleted booking.
			for (ShopTable table : (List<ShopTable>) session.createCriteria(ShopTable.class).add(Restrictions.isNotNull(ShopTable.PROP_CURRENT_BOOKING_ID)).list()) {
				table.setCurrentBookingId(null);
				table.setCustomerName(null);
				table.removeProperty("RES_NO"); //$NON-NLS-1$
			}
			// Deletes every booking, including past ones and those already flagged deleted, one
			// row at a time.
			for (Object booking : session.createCriteria(BookingInfo.class).list()) {
				session.delete(booking);
			}
			transaction.commit();
			return true;
		} catch (RuntimeException e) {
			if (transaction != null) {
				transaction.rollback();
			}
			PosLog.error(getClass(), e);
			return false;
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
			// Only bookings whose end is already before now are expired. Seated bookings are left
			// alone even when their time is over.
			criteria.add(Restrictions.lt(BookingInfo.PROP_TO_DATE, new Date()));
			criteria.add(Restrictions.or(Restrictions.isNull(BookingInfo.PROP_DELETED), Restrictions.eq(BookingInfo.PROP_DELETED, Boolean.FALSE)));
			List<BookingInfo> expired = criteria.list();
			for (BookingInfo booking : expired) {
				booking.setStatus(BookingInfo.STATUS_EXPIRED);
				session.update(booking);
			}
			transaction.commit();
			// True when at least one booking was expired.
			return !expired.isEmpty();
		} catch (RuntimeException e) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw e;
		}
	}
}
