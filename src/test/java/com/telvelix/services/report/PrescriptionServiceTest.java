/*
 * Saves an outlet, a patient, a doctor, an allergy of that patient and a prescription with one
 * medicine and one pathology item, all in one Hibernate transaction. It then renders the
 * prescription with PrescriptionService into a JasperPrint and checks the text it contains. The
 * text is gathered by walking every page's elements and descending into frames, so fields in
 * nested frames count too. The current terminal points at the saved outlet during the tests and is
 * cleared after them.
 */
package com.telvelix.services.report;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.Outlet;
import com.telvelix.model.PatientAllergy;
import com.telvelix.model.Prescription;
import com.telvelix.model.PrescriptionItem;
import com.telvelix.model.ProductType;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DataProvider;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;

/** A saved prescription prints through the prescription report. */
class PrescriptionServiceTest {
	/**
	 * Shared by the setup, the item helper and the test. The helper reads it, so it must be
	 * assigned before any item is built.
	 */
	private static Prescription prescription;
	private static Doctor doctor;

	@BeforeAll
	static void data() {
		TestDatabase.open();
		Outlet outlet = new Outlet();
		outlet.setName("Main");
		Customer patient = new Customer();
		patient.setName("Rahim Uddin");
		patient.setMobileNo("01711000000");
		doctor = new Doctor();
		doctor.setName("Dr. Karim");
		doctor.setDoctorDesignation("MBBS, FCPS");
		prescription = new Prescription();
		prescription.setCreatedDate(new Date());
		prescription.setHeightInCM("170");
		prescription.setBpUp("120");
		prescription.setBpDown("80");
		prescription.setComments("Drink water");
		prescription.setProblems(Arrays.asList("Fever"));
		// Each s.save assigns the entity's id, which is why the patient and doctor ids are read
		// only after their saves. The commit then writes every row together.
		try (Session s = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = s.beginTransaction();
			s.save(outlet);
			s.save(patient);
			s.save(doctor);
			PatientAllergy allergy = new PatientAllergy();
			allergy.setPatientId(patient.getId());
			allergy.setName("Penicillin");
			s.save(allergy);
			prescription.setPatientId(patient.getId());
			prescription.setDoctorId(doctor.getId());
			// The medicine carries a dose of "1+0+1" that the report must show. The pathology item
			// has no dose.
			prescription.addToItems(item("Napa 500", ProductType.MEDICINE, "1+0+1"));
			prescription.addToItems(item("CBC", ProductType.PATHOLOGY, null));
			s.save(prescription);
			tx.commit();
		}
		Terminal terminal = new Terminal(31);
		terminal.setOutletId(outlet.getId());
		DataProvider.get().setCurrentTerminal(terminal); // the program prints for its terminal's outlet
	}

	@AfterAll
	static void noTerminal() {
		DataProvider.get().setCurrentTerminal(null);
	}

	private static PrescriptionItem item(String name, ProductType type, String dose) {
		PrescriptionItem item = new PrescriptionItem();
		item.setName(name);
		item.setProductType(type.name());
		item.setDose(dose);
		item.setPrescription(prescription);
		return item;
	}

	/**
	 * Appends the full text of every text element on every page, one per line, so the assertions
	 * can search the whole report with contains.
	 */
	private static String text(JasperPrint print) {
		StringBuilder text = new StringBuilder();
		for (JRPrintPage page : print.getPages()) {
			collect(page.getElements(), text);
		}
		return text.toString();
	}

	/**
	 * Recurses into frames because text elements can sit inside them. Elements that are neither
	 * text nor frame are skipped.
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

	@Test
	void prescriptionPrintsPatientVitalsMedicinesTestsAndAllergies() throws Exception {
		JasperPrint print = new PrescriptionService().getPrescriptionAsJasperPrint(prescription, "https://portal.example/p/1");
		// The whole prescription is expected to fit on a single page.
		assertEquals(1, print.getPages().size());
		String text = text(print);
		assertTrue(text.contains("Rahim Uddin"), text);
		assertTrue(text.contains(prescription.getId()), text);
		// Blood pressure is expected as bpUp and bpDown joined by a slash, here 120/80.
		assertTrue(text.contains("Blood pressure: 120/80"), text);
		assertTrue(text.contains("Napa 500") && text.contains("1+0+1"), text);
		assertTrue(text.contains("CBC"), text);
		assertTrue(text.contains("Penicillin"), text);
		assertTrue(text.contains("Dr. Karim") && text.contains("MBBS, FCPS"), text);
		// Each problem is expected as a line starting with "* ".
		assertTrue(text.contains("* Fever"), text);
	}
}
