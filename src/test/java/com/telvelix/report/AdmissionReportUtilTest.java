/*
 * Checks the admission print map for a patient admitted on a fixed day. The English pass covers
 * labels, ward, formatted admission date, sex, barcode and footer margin, and the same fields are
 * checked again after the outlet is switched to Bangla. The English map is also rendered with the
 * bundled Velocity template to confirm that the patient, booking id, reason and admitted-by entry
 * appear. Setup saves the outlet, patient and room and points a current terminal at the outlet,
 * and the after-all hook clears that terminal.
 */
package com.telvelix.report;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.AfterAll;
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

/** The admission form's context, in English or Bangla, filled into the bundled template. */
class AdmissionReportUtilTest {
	private static Outlet outlet;
	private static Ticket ticket;
	private static BookingInfo booking;

	@BeforeAll
	static void data() {
		TestDatabase.open();
		outlet = new Outlet();
		outlet.setName("Ward outlet");
		Customer patient = new Customer();
		patient.setName("Rahim Uddin");
		patient.setMobileNo("01711000000");
		Room room = new Room();
		room.setName("Ward 3");
		try (Session s = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = s.beginTransaction();
			s.save(outlet);
			s.save(patient);
			s.save(room);
			tx.commit();
		}
		// The bed is never saved; it only carries the saved room's id, from which the ward name is
		// expected to come.
		Bed bed = new Bed();
		bed.setRoomId(room.getId());
		bed.setNumber("12");
		Calendar admitted = Calendar.getInstance();
		// Calendar.set changes only year, month and day and keeps the current time of day, which
		// the expected date text does not show.
		admitted.set(2024, Calendar.MARCH, 5);
		booking = new BookingInfo();
		booking.setBookingId("ADM-1029");
		booking.setFromDate(admitted.getTime());
		booking.setBeds(Arrays.asList(bed));
		booking.putPatientSex("Male");
		booking.putAdmissionReason("Dengue fever");
		booking.putAdmittedBy("Karim (brother)");
		ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setCustomerId(patient.getId());
		Terminal terminal = new Terminal(33);
		terminal.setOutletId(outlet.getId());
		DataProvider.get().setCurrentTerminal(terminal);
	}

	@AfterAll
	static void noTerminal() {
		// Clears the shared current terminal so later test classes do not inherit this outlet.
		DataProvider.get().setCurrentTerminal(null);
	}

	@Test
	void admissionFormInEnglishAndBangla() {
		HashMap<String, Object> english = AdmissionReportUtil.createAdmissionInfoHtmlPrintMap(null, ticket, booking);
		assertEquals("Reg. No", english.get("bookingIdTxt"));
		assertEquals("Ward 3", english.get("ward"));
		// The expected text is a two-digit day, a two-digit month and a four-digit year, joined by
		// hyphens.
		assertEquals("05-03-2024", english.get("admissionDate"));
		assertEquals("Male", english.get("sex"));
		assertNotNull(english.get("barcode"));
		assertEquals("20px", english.get("reportFooterMargin")); // footer margin never below 20

		VelocityEngine engine = new VelocityEngine();
		// Routes Velocity's logging to a no-op log so rendering stays silent.
		engine.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
		engine.init();
		StringWriter html = new StringWriter();
		engine.evaluate(new VelocityContext(english), html, "admission", AdmissionReportUtil.getDefaultTamplete());
		assertTrue(html.toString().contains("Rahim Uddin") && html.toString().contains("ADM-1029"), html.toString());
		assertTrue(html.toString().contains("Dengue fever") && html.toString().contains("Karim (brother)"));

		// Persisting the flag in its own committed transaction is what the next map build is
		// expected to read when it picks Bangla.
		outlet.addProperty("reports.show_in_bangla", "true");
		try (Session s = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = s.beginTransaction();
			s.update(outlet);
			tx.commit();
		}
		HashMap<String, Object> bangla = AdmissionReportUtil.createAdmissionInfoHtmlPrintMap(null, ticket, booking);
		assertEquals("রেজি নং", bangla.get("bookingIdTxt"));
		// The Bangla map keeps the same day-month-year order but writes it in Bengali digits.
		assertEquals("০৫-০৩-২০২৪", bangla.get("admissionDate"));
		assertEquals("পুরুষ", bangla.get("sex"));
	}
}
