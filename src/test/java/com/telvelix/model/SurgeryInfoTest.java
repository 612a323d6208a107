/*
 * Checks how a surgery request shows its date, time and urgency, and that a ticket stored on it
 * with putTicket comes back through getTicket with its items.
 */
package com.telvelix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

/**
 * A surgery's display values and the ticket it keeps, through SurgeryInfo.
 */
class SurgeryInfoTest {

	@Test
	void theRequestedTimeIsShownOnItsDateAndTheKeptTicketComesBack() throws Exception {
		SurgeryInfo surgery = new SurgeryInfo();
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.MARCH, 5, 0, 0, 0);
		surgery.setRequestedDate(day.getTime());
		surgery.setRequestedTime("14:30"); //$NON-NLS-1$
		surgery.setUrgencyLevel(UrgencyLevel.EMERGENCY.name());

		// The 24-hour time string is shown in 12-hour form with AM/PM after the requested day, and
		// the urgency shows its enum name in title case.
		assertEquals("05 Mar 2024 02:30 PM", surgery.getRequestedDateAndTimeDisplay()); //$NON-NLS-1$
		assertEquals("Emergency", surgery.getUrgencyLevelDisplay()); //$NON-NLS-1$

		Ticket ticket = new Ticket("OT-1"); //$NON-NLS-1$
		TicketItem item = new TicketItem();
		item.setName("Appendectomy"); //$NON-NLS-1$
		ticket.addTicketItem(item);
		surgery.putTicket(ticket);
		// getTicket() is expected to hand back a ticket whose first item still has the name it had
		// before putTicket.
		assertEquals("Appendectomy", surgery.getTicket().getTicketItems().get(0).getName()); //$NON-NLS-1$
	}
}
