/*
 * Checks that an admission record, saved through its DAO and read back by id, still shows its
 * patient, bed, room, temperature and symptoms. Room, bed and patient are stored first in one
 * transaction so that the bed can carry the room's generated id; only then is the booking built on
 * them, saved and reloaded.
 */
package com.telvelix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.dao.BookingInfoDAO;
import com.telvelix.model.dao.GenericDAO;

/** An admission keeps its patient, beds, vitals and symptoms and shows them. */
class BookingInfoTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void admissionShowsPatientBedsVitalsAndSymptoms() {
		Room room = new Room();
		room.setName("Ward A");
		Bed bed = new Bed();
		bed.setNumber("B-12");
		Customer patient = new Customer();
		patient.setFirstName("Karim");
		patient.setLastName("Uddin");
		patient.setName("Karim Uddin");
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(room);
			// The room's generated id exists only after the save above, so the bed is linked to it
			// here and saved after that.
			bed.setRoomId(room.getId());
			session.save(bed);
			session.save(patient);
			tx.commit();
		}
		BookingInfo booking = new BookingInfo();
		booking.setCustomer(patient);
		booking.setBookingBeds(Arrays.asList(bed));
		booking.putPatientTemperature("101.2");
		Symptom fever = new Symptom("s-fever");
		fever.setName("Fever");
		booking.setSymptoms(Arrays.asList(fever));
		BookingInfoDAO.getInstance().save(booking);

		BookingInfo stored = BookingInfoDAO.getInstance().get(booking.getId());
		// The room is reached only through the bed's room id, since the booking itself never sets
		// a room.
		assertEquals("B-12", stored.getBedDisplay());
		assertEquals("Ward A", stored.getRoomDisplay());
		assertEquals("Ward A", stored.getRoomName());
		// The temperature goes in and comes back as the same string.
		assertEquals("101.2", stored.getPatientTemperature());
		assertEquals("Karim Uddin", stored.getCustomer().getName());
		assertEquals("Fever", stored.getSymptoms().get(0).getName());
	}
}
