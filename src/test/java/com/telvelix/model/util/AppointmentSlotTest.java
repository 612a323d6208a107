/*
 * Tests AppointmentUtil's slot search over a doctor's schedule. getNextTimeSlot must return the
 * first start time on a day that is not already booked, and null on a day outside the schedule or
 * when every slot is taken. The tests also check the slot number of a given time, and that reading
 * time text on two threads at once gives each thread its own result. The at and doctorBookedAt
 * helpers build exact times and save a doctor with booked appointments.
 */
package com.telvelix.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Appointment;
import com.telvelix.model.Doctor;
import com.telvelix.model.DoctorTimeSchedule;
import com.telvelix.model.dao.GenericDAO;

/** The next free appointment slot of a doctor's schedule on a day. */
class AppointmentSlotTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	private static Date at(Calendar day, int hour, int minute) {
		// The calendar is cloned so the caller's day is not changed. Seconds and milliseconds are
		// zeroed so the result compares equal to the Dates returned by AppointmentUtil.
		Calendar time = (Calendar) day.clone();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time.getTime();
	}

	/**
	 * The doctor is saved first so each appointment can take its id; shiftId may be null, and the
	 * test of a full day passes null.
	 */
	private static Doctor doctorBookedAt(String shiftId, Date... times) {
		Doctor doctor = new Doctor();
		doctor.setName("Dr. Rahman");
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(doctor);
			for (Date time : times) {
				Appointment booked = new Appointment();
				booked.setDoctorId(doctor.getId());
				booked.setShiftId(shiftId);
				booked.setFromDate(time);
				session.save(booked);
			}
			tx.commit();
		}
		return doctor;
	}

	/**
	 * Each call reads the text against the day 20000 times and stops with false at the first
	 * result that differs from the expected hour and minute.
	 */
	private static Callable<Boolean> readsEachTime(Calendar day, String text, int hour, int minute) {
		return () -> {
			for (int i = 0; i < 20000; i++)
				if (!at(day, hour, minute).equals(AppointmentUtil.getSelectedFromDate(day.getTime(), text)))
					return false;
			return true;
		};
	}

	@Test
	void nextSlotSkipsBookedTimesAndDaysOffSchedule() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 7);
		Doctor doctor = new Doctor();
		doctor.setName("Dr. Nahar");
		DoctorTimeSchedule schedule = new DoctorTimeSchedule("morning");
		schedule.setStartTime("09:00 AM");
		schedule.setEndTime("10:00 AM");
		schedule.setConsultationTime(15);
		// Only this weekday is listed, so the day after it is off the schedule.
		schedule.setDays(Arrays.asList(day.get(Calendar.DAY_OF_WEEK)));
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(doctor);
			// 09:00 and 09:15 are booked, so with 15-minute slots the first free one is 09:30.
			for (int minute : new int[] { 0, 15 }) {
				Appointment booked = new Appointment();
				booked.setDoctorId(doctor.getId());
				booked.setShiftId("morning");
				booked.setFromDate(at(day, 9, minute));
				session.save(booked);
			}
			tx.commit();
		}
		assertEquals(at(day, 9, 30), AppointmentUtil.getNextTimeSlot(at(day, 0, 0), schedule, doctor));

		Calendar dayOff = (Calendar) day.clone();
		dayOff.add(Calendar.DATE, 1);
		// The next day's weekday is not in the schedule, so no slot is offered.
		assertNull(AppointmentUtil.getNextTimeSlot(dayOff.getTime(), schedule, doctor));

		schedule.setConsultationTime(10); // slots 09:00, 09:10, 09:20...
		// With 10-minute slots from 09:00, the times 09:00, 09:10 and 09:20 are slots 1, 2 and 3,
		// so slot numbers start at 1.
		assertEquals(3, AppointmentUtil.getAppointmentIdBySchedule(new Appointment(), new HashMap<>(), "09:20 AM", day.getTime(), schedule));
	}

	@Test
	void anEveningScheduleEndingAfterMidnightOffersTheFirstFreeSlot() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 7);
		DoctorTimeSchedule schedule = new DoctorTimeSchedule("night");
		schedule.setStartTime("08:00 PM");
		schedule.setEndTime("02:00 AM");
		schedule.setConsultationTime(15);
		schedule.setDays(Arrays.asList(day.get(Calendar.DAY_OF_WEEK)));
		// The end time (02:00 AM) is earlier than the start, and 20:00 and 20:30 are booked, so
		// the gap at 20:15 is the first free slot.
		Doctor doctor = doctorBookedAt("night", at(day, 20, 0), at(day, 20, 30));

		assertEquals(at(day, 20, 15), AppointmentUtil.getNextTimeSlot(at(day, 0, 0), schedule, doctor));
	}

	@Test
	void aFullDayWhoseLastAppointmentHasNoShiftOffersNoSlot() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 7);
		DoctorTimeSchedule schedule = new DoctorTimeSchedule("morning");
		schedule.setStartTime("09:00 AM");
		schedule.setEndTime("09:30 AM");
		schedule.setConsultationTime(15);
		schedule.setDays(Arrays.asList(day.get(Calendar.DAY_OF_WEEK)));
		// 09:00 to 09:30 in 15-minute steps gives two slots, and both are booked by appointments
		// that carry no shift id; no slot is expected even so.
		Doctor doctor = doctorBookedAt(null, at(day, 9, 0), at(day, 9, 15));

		assertNull(AppointmentUtil.getNextTimeSlot(at(day, 0, 0), schedule, doctor));
	}

	@Test
	void timesReadOnTwoThreadsAtOnceKeepTheirOwnValues() throws Exception {
		Calendar day = Calendar.getInstance();
		// Two threads read different times at once; each must keep getting its own hour and minute
		// for all 20000 reads.
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			for (Future<Boolean> run : pool.invokeAll(Arrays.asList(readsEachTime(day, "09:30 AM", 9, 30), readsEachTime(day, "07:45 PM", 19, 45))))
				assertTrue(run.get());
		} finally {
			// The pool is shut down in finally so its threads end even if an assertion fails.
			pool.shutdown();
		}
	}
}
