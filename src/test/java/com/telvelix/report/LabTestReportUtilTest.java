/*
 * Checks that a lab test ticket item renders as a Jasper report holding the patient, the
 * consultant line and each test's name, result and normal value. The test first stores an outlet,
 * a patient and a doctor. It then points the shared current terminal at that outlet and builds an
 * unsaved ticket and item that refer to them by id. The filled report is flattened into
 * newline-joined text and searched. The three-column table model's row count is also checked, and
 * the terminal setting is cleared once all tests in the class are done.
 */
package com.telvelix.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.TestItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/** A lab test's results print through the lab test result report. */
class LabTestReportUtilTest {

	/**
	 * Runs once after the class so later test classes do not inherit the terminal that was set for
	 * the lab outlet.
	 */
	@AfterAll
	static void noTerminal() {
		DataProvider.get().setCurrentTerminal(null);
	}

	/**
	 * Builds one unsaved test line; the last flag goes to setShowTestItem, and the three-column
	 * model's row count depends on it.
	 */
	private static TestItem test(String name, String result, String normalValue, boolean showOnThreeColumns) {
		TestItem item = new TestItem();
		item.setName(name);
		item.setResult(result);
		item.setNormalValue(normalValue);
		item.setShowTestItem(showOnThreeColumns);
		return item;
	}

	@Test
	void resultReportShowsPatientConsultantAndEachTestWithItsReferenceValue() throws Exception {
		TestDatabase.open();
		Outlet outlet = new Outlet();
		outlet.setName("Lab");
		Customer patient = new Customer();
		patient.setName("Rahim Uddin");
		Doctor doctor = new Doctor();
		doctor.setName("Dr. Karim");
		doctor.setDoctorDesignation("MBBS");
		try (Session s = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = s.beginTransaction();
			// A store row is saved only when none exists yet, since refreshStore below reloads the
			// store and earlier tests may have made one.
			if (StoreDAO.getRestaurant() == null) {
				s.save(new Store());
			}
			s.save(outlet);
			s.save(patient);
			s.save(doctor);
			tx.commit();
		}
		DataProvider.get().refreshStore();
		// The outlet id is only set after the commit above, and the report reaches the outlet
		// through the current terminal.
		Terminal terminal = new Terminal(32);
		terminal.setOutletId(outlet.getId());
		DataProvider.get().setCurrentTerminal(terminal);

		Ticket ticket = new Ticket();
		ticket.setId("T100");
		ticket.setCustomerId(patient.getId());
		ticket.setDoctorId(doctor.getId());
		TicketItem item = new TicketItem();
		item.setTicket(ticket);
		item.setName("CBC");
		item.setCreateDate(new Date());
		// The ESR normal value holds a line break, so its expected text below spans two lines;
		// only Hemoglobin is flagged for three columns.
		item.setTestItems(Arrays.asList(test("Hemoglobin", "14.2", "13-17 g/dL", true), test("ESR", "9", "0-10\nmm/hr", false)));

		JasperPrint print = LabTestReportUtil.createJasperPrint(item);

		String text = text(print);
		assertTrue(text.contains("Rahim Uddin"), text);
		// The consultant field is styled text, so getFullText returns the markup with the
		// designation inside a non-bold style tag.
		assertTrue(text.contains("Consultant: Dr. Karim, <style isBold=\"false\">MBBS</style>"), text);
		assertTrue(text.contains("Hemoglobin\n14.2\n13-17 g/dL"), text);
		assertTrue(text.contains("ESR\n9\n0-10\nmm/hr"), text);
		// the three-column layout leaves out the tests not shown on it
		assertEquals(1, LabTestReportUtil.createModels(Arrays.asList(item), true).getRowCount());
	}

	/**
	 * Joins every text element of every page, one per line, so fields printed one after another
	 * (name, result, normal value) read as one newline-separated run.
	 */
	private static String text(JasperPrint print) {
		StringBuilder text = new StringBuilder();
		for (JRPrintPage page : print.getPages()) {
			collect(page.getElements(), text);
		}
		return text.toString();
	}

	/**
	 * Recurses into frames because fields nested in a frame are not in the page's top-level
	 * element list; other element kinds add nothing.
	 */
	private static void collect(Iterable<JRPrintElement> elements, StringBuilder text) {
		for (JRPrintElement e : elements) {
			if (e instanceof JRPrintText) {
				text.append(((JRPrintText) e).getFullText()).append('\n');
			}
			else if (e instanceof JRPrintFrame) {
				collect(((JRPrintFrame) e).getElements(), text);
			}
		}
	}
}
