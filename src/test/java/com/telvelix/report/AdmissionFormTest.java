/*
 * Builds the admission form's print map for a saved patient, room and bed and checks its English
 * labels and values. It then renders the map through Velocity with the bundled template. Finally
 * it switches the outlet to Bangla and checks the localized label and sex value. The current
 * terminal carries the saved outlet's id, and the test later changes that outlet's stored
 * properties and expects the next map to follow them. The static fixtures built once in setup
 * serve the single test.
 */
package com.telvelix.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Bed;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.Customer;
import com.telvelix.model.Outlet;
import com.telvelix.model.Room;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DataProvider;

/** The admission form's print context, in English or Bangla, filled into the bundled template. */
class AdmissionFormTest {
	private static Outlet outlet;
	private static Ticket ticket;
	private static BookingInfo booking;

	@BeforeAll
	static void db() {
		TestDatabase.open();
		outlet = new Outlet();
		outlet.setName("City Clinic");
		// Set before the outlet is saved, so the stored row already carries the flag.
		outlet.addProperty(AdmissionReportUtil.PROP_PRINT_HEADER, "true");
		Customer patient = new Customer();
		patient.setName("Salma Begum");
		patient.setMobileNo("01700000000");
		Room room = new Room();
		room.setName("Ward B");
		Bed bed = new Bed();
		bed.setNumber("7");
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(outlet);
			session.save(patient);
			session.save(room);
			// The bed needs the room's id, which the session assigns only when the room is saved,
			// hence this order inside the transaction.
			bed.setRoomId(room.getId());
			session.save(bed);
			tx.commit();
		}
		Terminal terminal = new Terminal();
		terminal.setOutletId(outlet.getId());
		DataProvider.get().setCurrentTerminal(terminal);
		ticket = new Ticket();
		ticket.setCustomerId(patient.getId());
		ticket.setCreateDate(new Date());
		// The booking stays unsaved; its bed list, sex and admission reason are put on the object
		// itself and reach the map from there.
		booking = new BookingInfo();
		booking.setBookingId("ADM-42");
		booking.setFromDate(new Date());
		booking.setBookingBeds(Arrays.asList(bed));
		booking.putPatientSex("Female");
		booking.putAdmissionReason("Dengue");
	}

	@Test
	void formContextInEnglishAndBanglaFillsTheTemplate() throws Exception {
		// A null first argument is accepted here; the Bangla call later passes an empty map
		// instead.
		HashMap<String, Object> english = AdmissionReportUtil.createAdmissionInfoHtmlPrintMap(null, ticket, booking);
		assertEquals("Salma Begum", english.get("patientName"));
		assertEquals("Patient name", english.get("patientNameTxt"));
		assertEquals("Ward B", english.get("ward"));
		assertEquals("7", english.get("bed"));
		assertEquals("Female", english.get("sex"));
		assertTrue(english.containsKey("barcode"), "barcode");

		VelocityEngine engine = new VelocityEngine();
		// Sends Velocity's own logging to a no-op log so rendering adds nothing to the test
		// output.
		engine.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
		engine.init();
		StringWriter html = new StringWriter();
		engine.evaluate(new VelocityContext(english), html, "admission", AdmissionReportUtil.getDefaultTamplete());
		assertTrue(html.toString().contains("Salma Begum"), html.toString());
		assertTrue(html.toString().contains("City Clinic"), "store name");
		assertTrue(html.toString().contains("Dengue"), "problem");

		// The flag is persisted in a fresh committed session, since the next map build is expected
		// to take its Bangla labels from the stored outlet.
		outlet.addProperty("reports.show_in_bangla", "true");
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.update(outlet);
			tx.commit();
		}
		HashMap<String, Object> bangla = AdmissionReportUtil.createAdmissionInfoHtmlPrintMap(Collections.emptyMap(), ticket, booking);
		assertEquals("রোগীর নাম", bangla.get("patientNameTxt"));
		assertEquals("নারী", bangla.get("sex"));
		// Even with Bangla switched on, the amount 1250 is expected as English words.
		String words = AdmissionReportUtil.getMoneyIntoWords("1250");
		assertTrue(words.startsWith("One Thousand Two Hundred Fifty"), words);
	}
}
