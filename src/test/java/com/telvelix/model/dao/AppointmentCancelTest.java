/*
 * Checks how appointments linked to an outdoor ticket are deleted and cancelled. The helper saves
 * an outdoor ticket first, then a ticket and an appointment that both point at its id; the paid
 * amount set on the ticket decides whether deleteAppointment refuses or marks the appointment
 * deleted. Cancelling goes through doCancelAppointmentAndVoidOutdoorTicket with the appointment,
 * its outdoor ticket and the fully loaded ticket, and is expected to leave a return line for the
 * item.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.Appointment;
import com.telvelix.model.OutdoorTicket;
import com.telvelix.model.Patient;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;

/** A paid appointment is not deleted; cancelling one voids its outdoor ticket's items as return lines. */
class AppointmentCancelTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	/**
	 * The patient is only set on the appointment, not saved on its own; its name is later read
	 * back through the appointment.
	 */
	private static Appointment appointmentWithTicket(double paid, Ticket ticket) {
		Patient patient = new Patient();
		patient.setName("Karim");
		patient.setMobileNo("01711000000");
		OutdoorTicket outdoorTicket = new OutdoorTicket();
		OutdoorTicketDAO.getInstance().save(outdoorTicket);
		ticket.setOutdoorTicketId(outdoorTicket.getId());
		ticket.setPaidAmount(paid);
		TicketDAO.getInstance().save(ticket);

		Appointment appointment = new Appointment();
		appointment.setPatient(patient);
		appointment.setOutdoorTicketId(outdoorTicket.getId());
		AppointmentDAO.getInstance().save(appointment);
		return appointment;
	}

	@Test
	void paidAppointmentIsKeptAndUnpaidOneSoftDeleted() {
		Appointment paid = appointmentWithTicket(300.0, new Ticket());
		// A paid amount of 300 makes deletion fail with this exact message.
		PosException refused = assertThrows(PosException.class, () -> AppointmentDAO.getInstance().deleteAppointment(paid));
		assertEquals("Paid appointment cannot be deleted.", refused.getMessage());

		Appointment unpaid = appointmentWithTicket(0.0, new Ticket());
		AppointmentDAO.getInstance().deleteAppointment(unpaid);
		Appointment stored = AppointmentDAO.getInstance().get(unpaid.getId());
		// The unpaid appointment is still found by id afterwards, flagged deleted rather than
		// removed.
		assertTrue(stored.isDeleted());
		assertEquals("Karim", stored.getPatientNameByProperty());
	}

	@Test
	void cancellingVoidsEveryItemAsAReturnLine() throws Exception {
		Ticket ticket = new Ticket();
		TicketItem consultation = new TicketItem();
		consultation.setTicket(ticket);
		consultation.setName("Consultation");
		consultation.setUnitPrice(500.0);
		consultation.setQuantity(1.0);
		ticket.addToticketItems(consultation);
		// One item of 1 × 500 gives the ticket a total of 500 before it is saved.
		ticket.calculatePrice();
		Appointment appointment = appointmentWithTicket(0.0, ticket);
		// The status set here is expected to become the ticket's void reason.
		appointment.setStatus("Cancelled");
		OutdoorTicket outdoorTicket = OutdoorTicketDAO.getInstance().get(appointment.getOutdoorTicketId());
		// The cancel call is given the ticket reloaded with its items rather than the in-memory
		// one.
		Ticket stored = TicketDAO.getInstance().loadFullTicket(ticket.getId());

		AppointmentDAO.getInstance().doCancelAppointmentAndVoidOutdoorTicket(appointment, outdoorTicket, stored);

		Ticket voided = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		assertEquals("Cancelled", voided.getVoidReason());
		List<TicketItem> items = voided.getTicketItems();
		// Two items are expected: the original consultation and a return line added for it.
		assertEquals(2, items.size());
		TicketItem returned = items.stream().filter(i -> i.getVoidedItemId() != null).findFirst().get();
		// The return line points back at the original through its voided item id.
		assertEquals(consultation.getId(), returned.getVoidedItemId());
		assertTrue(returned.isVoided());
		// The 500 item and its 500 return cancel out, leaving a total of 0.
		assertEquals(0.0, voided.getTotalAmount(), 1e-9);
	}
}
