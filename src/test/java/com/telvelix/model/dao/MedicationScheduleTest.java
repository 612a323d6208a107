/*
 * Saves one medicine item and passes it, with two pending doses twelve hours apart, to
 * saveMedicineItemMedicationSchedules, then checks that the item is flagged as scheduled. The
 * pending list for the admission and patient is expected in time order. Deleting one schedule in a
 * committed session leaves one pending, while rowCount still counts both.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.DoctorVisitMedicineItem;
import com.telvelix.model.MedicationSchedule;
import com.telvelix.model.MedicationStatus;

/** Medication schedules are made once from a doctor visit's medicines, listed while pending, and deleted softly. */
class MedicationScheduleTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	/**
	 * Builds an unsaved pending dose at the given hour offset from now; the fixed admission and
	 * patient ids are the keys the lookups below use.
	 */
	private static MedicationSchedule dose(DoctorVisitMedicineItem medicine, int hour) {
		MedicationSchedule schedule = new MedicationSchedule();
		schedule.setAdmissionId("ADM-25");
		schedule.setPatientId("patient-25");
		schedule.setDoctorVisitMedicineItemId(medicine.getId());
		// hour * 3600_000L turns hours into milliseconds, and the long literal makes the product a
		// long.
		schedule.setMedicationTime(new Date(System.currentTimeMillis() + hour * 3600_000L));
		schedule.setStatus(MedicationStatus.PENDING.name());
		return schedule;
	}

	@Test
	void schedulesAreMadeOnceAndDeletedSoftly() {
		DoctorVisitMedicineItem medicine = new DoctorVisitMedicineItem();
		DoctorVisitMedicineItemDAO.getInstance().save(medicine);

		MedicationScheduleDAO dao = MedicationScheduleDAO.getInstance();
		dao.saveMedicineItemMedicationSchedules(Arrays.asList(medicine), Arrays.asList(dose(medicine, 8), dose(medicine, 20)));
		assertTrue(DoctorVisitMedicineItemDAO.getInstance().get(medicine.getId()).isMedicationScheduled());

		List<MedicationSchedule> pending = dao.getOtherPendingMedicationSchedulesBy("ADM-25", "patient-25");
		assertEquals(2, pending.size());
		assertTrue(pending.get(0).getMedicationTime().before(pending.get(1).getMedicationTime()));

		// delete takes a session, so the caller opens the transaction and commits it.
		try (Session session = dao.createNewSession()) {
			session.beginTransaction();
			dao.delete(pending.get(0), session);
			session.getTransaction().commit();
		}
		assertEquals(1, dao.getOtherPendingMedicationSchedulesBy("ADM-25", "patient-25").size());
		assertEquals(2, dao.rowCount()); // the deleted one stays in the table, marked deleted

	}
}
