/*
 * Builds a doctor whose hospital_round_fee property is 800, an admission, a ticket tied to that
 * admission and a SCHEDULED round, then saves a visit through saveOrUpdateWithTicket. The test
 * expects the fee to appear as a single Consultant fee item on the admission's ticket. The round
 * must turn COMPLETED and point to the visit. A second save with no round id must leave the ticket
 * total unchanged.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.Doctor;
import com.telvelix.model.DoctorRoundSchedule;
import com.telvelix.model.DoctorVisit;
import com.telvelix.model.RoundScheduleStatus;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;

/**
 * A doctor's round visit of an admitted patient, through DoctorVisitDAO.
 */
class DoctorVisitDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void theVisitPutsTheDoctorsRoundFeeOnTheAdmissionTicketAndCompletesTheRound() throws Exception {
		Doctor doctor = new Doctor();
		doctor.setName("Dr. Sultana"); //$NON-NLS-1$
		// The fee is kept as a text property; the test expects it read back as the item's unit
		// price of 800.0.
		doctor.addProperty("hospital_round_fee", "800"); //$NON-NLS-1$ //$NON-NLS-2$
		DoctorDAO.getInstance().save(doctor);
		BookingInfo admission = new BookingInfo();
		BookingInfoDAO.getInstance().save(admission);
		Ticket ticket = new Ticket();
		// The ticket is linked to the visit only by sharing this admission id, since the visit
		// never names the ticket.
		ticket.setAdmissionId(admission.getId());
		ticket.setCreateDate(new Date());
		TicketDAO.getInstance().saveOrUpdate(ticket);
		DoctorRoundSchedule round = new DoctorRoundSchedule();
		round.setDoctorId(doctor.getId());
		round.setStatus(RoundScheduleStatus.SCHEDULED.name());
		DoctorRoundScheduleDAO.getInstance().save(round);

		DoctorVisit visit = new DoctorVisit();
		visit.setDoctorId(doctor.getId());
		visit.setAdmissionId(admission.getId());
		DoctorVisitDAO.getInstance().saveOrUpdateWithTicket(visit, round.getId());

		Ticket stored = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		assertEquals(1, stored.getTicketItems().size());
		TicketItem fee = stored.getTicketItems().get(0);
		assertEquals("Consultant fee", fee.getName()); //$NON-NLS-1$
		assertEquals(800.0, fee.getUnitPrice(), 1e-9);
		assertEquals(800.0, stored.getTotalAmount(), 1e-9);
		DoctorRoundSchedule completed = DoctorRoundScheduleDAO.getInstance().get(round.getId());
		assertEquals(RoundScheduleStatus.COMPLETED.name(), completed.getStatus());
		assertEquals(visit.getId(), completed.getDoctorVisitId());

		DoctorVisitDAO.getInstance().saveOrUpdateWithTicket(visit, null); // the visit is edited and saved again
		// A total that stays at 800 rather than 1600 shows that saving again does not charge the
		// round fee a second time.
		assertEquals(800.0, TicketDAO.getInstance().loadFullTicket(ticket.getId()).getTotalAmount(), 1e-9);
	}
}
