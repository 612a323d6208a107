/*
 * Saves three bookings, stores a "reservation-status-update" CronJob, and reloads it in a fresh
 * session onto ReservationStatusUpdateJobPlugin. The plugin converts it to a
 * ReservationStatusUpdateJob, which runs directly without Quartz. Afterwards only the confirmed
 * booking whose end has passed is expired, while the seated one with the same end and the open one
 * ending later keep their status.
 */
package com.telvelix.floorplan.cronjob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.CronJob;
import com.telvelix.model.dao.BookingInfoDAO;
import com.telvelix.model.dao.GenericDAO;

/** The stored "reservation-status-update" job, run through its plugin, expires bookings whose time is over. */
class ReservationStatusUpdateJobTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void overdueWaitingBookingsExpireOthersStay() throws Exception {
		long now = System.currentTimeMillis();
		// Ends one hour (3,600,000 ms) ago while confirmed, so it is the one expected to expire.
		BookingInfo overdue = booking(BookingInfo.STATUS_CONFIRM, new Date(now - 3_600_000));
		BookingInfo seated = booking(BookingInfo.STATUS_SEAT, new Date(now - 3_600_000));
		BookingInfo later = booking(BookingInfo.STATUS_OPEN, new Date(now + 3_600_000));

		CronJob stored = new CronJob();
		stored.setJobId("reservation-status-update"); //$NON-NLS-1$
		stored.setJobName("Reservation status update"); //$NON-NLS-1$
		stored.setFrequency("EVERY"); //$NON-NLS-1$
		stored.setExecutionTime("-1:5"); //$NON-NLS-1$
		stored.setActive(true);
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(stored);
			tx.commit();
		}

		ReservationStatusUpdateJobPlugin plugin = new ReservationStatusUpdateJobPlugin();
		assertEquals(stored.getJobId(), plugin.getId());
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			plugin.setCronJob(session.get(CronJob.class, stored.getId()));
		}
		// Conversion carries over the stored execution time "-1:5", checked below.
		CronJob job = plugin.convertToActualCronJob();
		assertTrue(job instanceof ReservationStatusUpdateJob);
		assertEquals("-1:5", job.getExecutionTime()); //$NON-NLS-1$
		// Called with a null execution context, on this thread.
		job.execute(null);

		assertEquals(BookingInfo.STATUS_EXPIRED, BookingInfoDAO.getInstance().get(overdue.getId()).getStatus());
		assertEquals(BookingInfo.STATUS_SEAT, BookingInfoDAO.getInstance().get(seated.getId()).getStatus());
		assertEquals(BookingInfo.STATUS_OPEN, BookingInfoDAO.getInstance().get(later.getId()).getStatus());
	}

	private static BookingInfo booking(String status, Date toDate) {
		BookingInfo booking = new BookingInfo();
		booking.setStatus(status);
		// Each booking starts two hours (7,200,000 ms) before its end.
		booking.setFromDate(new Date(toDate.getTime() - 7_200_000));
		booking.setToDate(toDate);
		BookingInfoDAO.getInstance().saveOrUpdate(booking);
		return booking;
	}
}
