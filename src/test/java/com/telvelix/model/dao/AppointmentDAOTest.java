/*
 * Checks the appointment queries used per doctor, day and shift, plus storage of medicine generics
 * and of rooms with their beds. Appointments are saved with a doctor id, shift id, start time and
 * status; the doctor and shift objects are only built in memory, their ids matching the strings
 * given to book. One day holds a scheduled, a completed and a cancelled morning booking, and the
 * next day holds one evening booking.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Appointment;
import com.telvelix.model.AppointmentStatus;
import com.telvelix.model.Doctor;
import com.telvelix.model.DoctorTimeSchedule;
import com.telvelix.model.Bed;
import com.telvelix.model.Floor;
import com.telvelix.model.MedGenerics;
import com.telvelix.model.Room;
import com.telvelix.model.RoomType;
import com.telvelix.swing.PaginatedListModel;

class AppointmentDAOTest {
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	/**
	 * Saves a booking for the doctor's id and the given shift id; the time string must follow
	 * FORMAT.
	 */
	private static Appointment book(Doctor doctor, String shiftId, String time, AppointmentStatus status) throws Exception {
		Appointment appointment = new Appointment();
		appointment.setDoctorId(doctor.getId());
		appointment.setShiftId(shiftId);
		appointment.setFromDate(FORMAT.parse(time));
		appointment.setStatus(status.name());
		AppointmentDAO.getInstance().save(appointment);
		return appointment;
	}

	@Test
	void countsNumbersAndLatestTimePerDoctorDayAndShift() throws Exception {
		Doctor doctor = new Doctor("doc-appointments");
		DoctorTimeSchedule morning = new DoctorTimeSchedule("morning");
		Appointment first = book(doctor, "morning", "2026-03-02 09:00", AppointmentStatus.SCHEDULED);
		book(doctor, "morning", "2026-03-02 10:30", AppointmentStatus.COMPLETED);
		book(doctor, "morning", "2026-03-02 11:00", AppointmentStatus.CANCELLED);
		book(doctor, "evening", "2026-03-03 18:00", AppointmentStatus.SCHEDULED);
		Date day = FORMAT.parse("2026-03-02 00:00");

		AppointmentDAO dao = AppointmentDAO.getInstance();
		// The cancelled 11:00 booking is left out by default, so two of the three morning bookings
		// count.
		assertEquals(2, dao.rowCount(null, doctor, day));
		// Passing false as the last argument counts the cancelled booking too, giving three.
		assertEquals(3, dao.rowCount(null, doctor, day, false));
		// Giving the first booking's id lowers the count from two to one.
		assertEquals(1, dao.rowCount(first.getId(), doctor, day));
		// Three bookings already exist on that day and shift, the cancelled one included, so the
		// next number is "4".
		assertEquals("4", dao.getNextAppointmentNumber(doctor, day, morning));
		// The latest time skips the cancelled 11:00 booking and returns 10:30.
		assertEquals(FORMAT.parse("2026-03-02 10:30"), dao.getMaxAppointmentTime(null, doctor, day));
		// The last appointment of the shift does include the cancelled booking, so its time is
		// 11:00.
		assertEquals(FORMAT.parse("2026-03-02 11:00"), dao.getLastAppointment(doctor, day, morning).getFromDate());
		// Only one of the three bookings that day is expected; the 9:00 one is the only one
		// neither completed nor cancelled.
		assertEquals(1, dao.getAppointments(day, day, doctor).size());
		// The evening booking falls on the next day, after the given day.
		assertTrue(dao.hasFutureAppointment(doctor, "evening", day));
		// All morning bookings start before noon, so none is upcoming from then.
		assertFalse(dao.hasUpcomingAppointments("morning", doctor.getId(), FORMAT.parse("2026-03-02 12:00")));
		// A day with no bookings gives null rather than a time.
		assertNull(dao.getMaxAppointmentTime(null, doctor, FORMAT.parse("2026-03-05 00:00")));
	}

	@Test
	void medicalRecordsAreStoredAndListedByName() {
		MedGenericsDAO dao = MedGenericsDAO.getInstance();
		for (String name : new String[] { "Paracetamol", "Amoxicillin" }) {
			MedGenerics generic = new MedGenerics();
			generic.setName(name);
			dao.save(generic);
		}
		// The list is expected in name order, so the generic saved second comes first.
		assertEquals("Amoxicillin", dao.findAll().get(0).getName());
		MedGenerics first = dao.findAll().get(0);
		dao.delete(first.getId());
		// After delete by id, get returns null.
		assertNull(dao.get(first.getId()));
	}

	@Test
	void roomsAreSavedWithTheirBedsPagedAndSoftDeleted() {
		Floor floor = new Floor("floor-2");
		Room ward = new Room();
		ward.setName("Ward A");
		ward.setFloorId(floor.getId());
		ward.setOutletId("outlet-rooms");
		ward.setRoomType(RoomType.WARD.name());
		Bed bed = new Bed();
		// Saving the room with its beds is expected to give each bed the room's id and a created
		// date.
		RoomDAO.getInstance().saveOrUpdateRoom(ward, Arrays.asList(bed));
		assertEquals(ward.getId(), BedDAO.getInstance().get(bed.getId()).getRoomId());
		assertTrue(BedDAO.getInstance().get(bed.getId()).getCreatedDate() != null);

		PaginatedListModel<Room> page = new PaginatedListModel<>(10);
		// The search text and room type filter are given in lower case, yet they are expected to
		// match "Ward A" and WARD.
		RoomDAO.getInstance().loadData(page, "ward a", floor, null, "ward", "outlet-rooms");
		assertEquals(1, page.getSize());
		assertTrue(RoomDAO.getInstance().getWardIds().contains(ward.getId()));

		// Deleting keeps the row with its deleted flag set, and getRooms for the outlet no longer
		// lists it.
		RoomDAO.getInstance().delete(ward);
		assertTrue(RoomDAO.getInstance().getRooms("outlet-rooms").isEmpty());
		assertTrue(RoomDAO.getInstance().get(ward.getId()).isDeleted());
	}
}
