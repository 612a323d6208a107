/*
 * Checks that a doctor's round keeps a history of its status changes, who made them and with what
 * note, and that this survives a save and a load in a fresh session. The status decides whether a
 * visit may be created: allowed while scheduled, refused once missed.
 */
package com.telvelix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.dao.GenericDAO;

class DoctorRoundScheduleTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void statusChangesAreKeptInTheHistoryWithWhoMadeThemAndSurviveASave() {
		DoctorRoundSchedule round = new DoctorRoundSchedule();
		round.setRoundName("Morning round"); //$NON-NLS-1$
		round.setScheduledDate(new Date());
		round.setStatusEnum(RoundScheduleStatus.SCHEDULED);
		assertTrue(round.canCreateVisit());
		// With no change recorded yet, the performer shown is the fixed name "System".
		assertEquals("System", round.getStatusPerformerName()); //$NON-NLS-1$

		User nurse = new User("U-7"); //$NON-NLS-1$
		nurse.setFirstName("Lina"); //$NON-NLS-1$
		// The history entry is written apart from the status itself, so setStatusEnum below is
		// still needed to move the round to MISSED.
		round.addStatusChange(nurse, RoundScheduleStatus.SCHEDULED.name(), RoundScheduleStatus.MISSED.name(), "Patient in OT"); //$NON-NLS-1$
		round.setStatusEnum(RoundScheduleStatus.MISSED);
		assertFalse(round.canCreateVisit());

		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(round);
			tx.commit();
		}
		DoctorRoundSchedule saved;
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			// Loading in a new session means the history list is read back from the database, not
			// taken from the object saved above.
			saved = session.get(DoctorRoundSchedule.class, round.getId());
		}
		List<StatusChangeEntry> history = saved.getStatusChangeHistoryList();
		assertEquals(1, history.size());
		assertEquals("MISSED", history.get(0).getToStatus()); //$NON-NLS-1$
		assertEquals("Patient in OT", history.get(0).getNote()); //$NON-NLS-1$
		// The performer name now comes from the nurse's first name given with the history entry.
		assertEquals("Lina", saved.getStatusPerformerName()); //$NON-NLS-1$
		assertEquals(RoundScheduleStatus.MISSED, saved.getStatusEnum());
	}
}
