/*
 * Sets up one patient with a recorded allergy and one medicine item. It then records an admission,
 * a prescription and a chemotherapy cycle through PatientHistoryDAO and reads them back as history
 * rows. The lookups are expected newest first, so the cycle created a day ago comes before the
 * prescription and then the admission. Each row keeps its details in a properties string, which
 * the test searches for the allergy, weight, release-date key, test name, medicine name and dose.
 * A date range and the latest-history lookup are then checked against the same rows.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.ChemoCycle;
import com.telvelix.model.Chemotherapy;
import com.telvelix.model.Customer;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PatientAllergy;
import com.telvelix.model.PatientBookingStatus;
import com.telvelix.model.PatientHistory;
import com.telvelix.model.PatientHistory.HistoryRefType;
import com.telvelix.model.Prescription;
import com.telvelix.model.PrescriptionItem;
import com.telvelix.model.ProductType;

/** Admissions, prescriptions and chemotherapy cycles make up a patient's timeline. */
class PatientHistoryDAOTest {
	/**
	 * Shared by setup and the test; the patient and item are saved once in data() and only their
	 * ids are used afterwards.
	 */
	private static final PatientHistoryDAO dao = PatientHistoryDAO.getInstance();
	private static Customer patient;
	private static MenuItem napa;

	@BeforeAll
	static void data() {
		TestDatabase.open();
		patient = new Customer();
		patient.setName("Karima Begum");
		// About 40 years back, counting 366 days a year; the 40L literal makes the product long,
		// since 40*366*24*3600*1000 is roughly 1.26e12 and would overflow int.
		patient.setDateOfBirth(new Date(System.currentTimeMillis() - 40L * 366 * 24 * 3600 * 1000));
		napa = new MenuItem();
		napa.setName("Napa 500");
		PatientAllergy allergy = new PatientAllergy();
		allergy.setName("Penicillin");
		allergy.setSeverity("SEVERE");
		try (Session s = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = s.beginTransaction();
			s.save(patient);
			s.save(napa);
			// The patient id is read only after s.save(patient) has assigned it, so the allergy is
			// linked to the saved patient.
			allergy.setPatientId(patient.getId());
			s.save(allergy);
			tx.commit();
		}
	}

	private static Date daysAgo(int days) {
		// 24L forces long arithmetic, so day counts whose millisecond value passes the int range
		// don't overflow.
		return new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000);
	}

	@Test
	void timelineOfAdmissionPrescriptionAndChemotherapy() {
		BookingInfo booking = new BookingInfo("B-1");
		booking.setCustomerId(patient.getId());
		booking.setCreatedDate(daysAgo(10));
		booking.setStatus(PatientBookingStatus.DISCHARGED.name());
		booking.setToDate(daysAgo(5));
		booking.putPatientWeight("61");
		booking.putNote("Admitted with fever");
		dao.saveAdmissionHistory(booking);
		dao.saveAdmissionHistory(booking); // saved again: the same entry is updated

		Prescription prescription = new Prescription("RX-1");
		prescription.setPatientId(patient.getId());
		prescription.setCreatedDate(daysAgo(4));
		PrescriptionItem cbc = new PrescriptionItem();
		cbc.setName("CBC");
		cbc.setProductType(ProductType.PATHOLOGY.name());
		PrescriptionItem medicine = new PrescriptionItem();
		// This line carries only the item id and no name, yet the medicine's name is asserted
		// below, so it must come from the saved item.
		medicine.setMenuItemId(napa.getId());
		medicine.setProductType(ProductType.MEDICINE.name());
		medicine.setDose("1+0+1");
		prescription.addToItems(cbc);
		prescription.addToItems(medicine);
		dao.savePrescriptionHistory(prescription);

		Chemotherapy chemo = new Chemotherapy("CH-1");
		chemo.setPatientId(patient.getId());
		ChemoCycle cycle = new ChemoCycle("CY-1");
		cycle.setCycleNumber(2);
		cycle.setCreatedDate(daysAgo(1));
		// The cycle reaches the patient only through its chemotherapy, which holds the patient id;
		// the cycle number 2 is expected in the summary.
		cycle.setChemotherapy(chemo);
		dao.saveChemotherapyHistory(cycle);

		List<PatientHistory> all = dao.findHistories(patient.getId(), null, null);
		// Three rows, not four: the admission was saved twice but counts once.
		assertEquals(3, all.size());
		assertEquals("Chemotherapy Cycle #2", all.get(0).getSummary());
		PatientHistory admission = all.get(2);
		assertEquals(HistoryRefType.BOOKING_INFO.name(), admission.getHistoryRefType());
		// The allergy was saved as SEVERE, but the admission properties must hold it in the case
		// shown, copied from the patient's allergy records.
		assertTrue(admission.getProperties().contains("Penicillin") && admission.getProperties().contains("Severe"));
		// The weight appears quoted, so it is kept as a string; the release-date key comes with
		// the discharged booking that has a to-date.
		assertTrue(admission.getProperties().contains("bookingReleaseDate") && admission.getProperties().contains("\"61\""));
		String rx = all.get(1).getProperties();
		assertTrue(rx.contains("CBC") && rx.contains("Napa 500") && rx.contains("1+0+1"), rx);

		// Six days ago to now takes in the prescription (four days) and the cycle (one day). It
		// leaves out the admission, whose booking was created ten days ago though released five
		// days ago.
		assertEquals(2, dao.findHistories(patient.getId(), daysAgo(6), new Date()).size());
		assertEquals(HistoryRefType.CHEMOTHERAPY.name(), dao.findLatestHistoriesByPatientId(patient.getId()).get(0).getHistoryRefType());
		// A blank patient id is refused with PosException rather than returning an empty list.
		assertThrows(PosException.class, () -> dao.findHistories(" ", null, null));
	}
}
