/*
 * Tests BookingUtil.updateRentAndAdmissionCharge, which adds bed-rent and admission-fee items to a
 * ticket for a stay. The first test checks a single three-day stay and its subtotal. The second
 * calls the method three times on one booking and ticket to move the patient across three beds,
 * and checks the release dates kept on the rent items. Each test saves its own outlet, room and
 * beds first, so the items can name the room and bed.
 */
package com.telvelix.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Bed;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.Outlet;
import com.telvelix.model.Room;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.BedDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.RoomDAO;

/**
 * A new admission's bed rent and admission charge, and a bed change, through BookingUtil.
 */
class BookingUtilTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void aBedBookedForThreeDaysIsChargedThreeDaysRentAndTheRoomsAdmissionCharge() {
		Outlet outlet = new Outlet();
		outlet.setName("City clinic"); //$NON-NLS-1$
		OutletDAO.getInstance().performBatchSave(outlet);
		Room room = new Room();
		room.setName("Ward A"); //$NON-NLS-1$
		room.setRentPerBed(1500.0);
		room.setAdmissionCharge(500.0);
		RoomDAO.getInstance().save(room);
		Bed bed = new Bed();
		bed.setNumber("12"); //$NON-NLS-1$
		bed.setRoomId(room.getId());
		BedDAO.getInstance().save(bed);
		Ticket ticket = new Ticket();
		ticket.setOutletId(outlet.getId());

		Date admission = new Date();
		// Three days in milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000 after the admission time.
		Date discharge = new Date(admission.getTime() + 3 * 24 * 3600 * 1000L);
		BookingUtil.updateRentAndAdmissionCharge(new BookingInfo(), ticket, Arrays.asList(bed), admission, discharge);

		// Two items are expected: the bed's rent, named after the room and bed number, and the
		// admission fee.
		assertEquals(2, ticket.getTicketItems().size());
		TicketItem rent = ticket.getTicketItems().get(0);
		assertEquals("Bed charge (Ward A - 12)", rent.getName()); //$NON-NLS-1$
		assertEquals(3.0, rent.getQuantity(), 1e-9);
		assertEquals(500.0, ticket.getAdmissionFeeTicketItem().getUnitPrice(), 1e-9);
		// The expected subtotal is 6000: 3 days × 1500 rent = 4500, plus 500 × 3 = 1500 on the
		// admission side.
		assertEquals(4500.0 + 500.0 * 3, ticket.getSubtotalAmount(), 1e-9);
	}

	@Test
	void aBedChangeReleasesTheCurrentBedAndKeepsTheReleaseDateOfABedReleasedEarlier() {
		Outlet outlet = new Outlet();
		outlet.setName("River clinic"); //$NON-NLS-1$
		OutletDAO.getInstance().performBatchSave(outlet);
		Room room = new Room();
		room.setName("Ward B"); //$NON-NLS-1$
		room.setRentPerBed(1000.0);
		room.setAdmissionCharge(400.0);
		RoomDAO.getInstance().save(room);
		Bed[] beds = new Bed[3];
		for (int i = 0; i < beds.length; i++) {
			beds[i] = new Bed();
			beds[i].setNumber(String.valueOf(i + 1));
			beds[i].setRoomId(room.getId());
			BedDAO.getInstance().save(beds[i]);
		}
		Ticket ticket = new Ticket();
		ticket.setOutletId(outlet.getId());
		long day = 24 * 3600 * 1000L;
		// Admission is five days ago, and the first bed is released two days after admission.
		Date admission = new Date(System.currentTimeMillis() - 5 * day);
		Date firstBedReleased = new Date(admission.getTime() + 2 * day);

		BookingInfo booking = new BookingInfo();
		// The first bed is booked with a fixed end, so its rent item carries firstBedReleased.
		BookingUtil.updateRentAndAdmissionCharge(booking, ticket, Arrays.asList(beds[0]), admission, firstBedReleased);
		booking.setId("admission-1"); //$NON-NLS-1$
		// The booking gets an id before the next calls. Bed 2 starts when bed 1 was released and
		// has no end date; this call passes true as its last argument.
		BookingUtil.updateRentAndAdmissionCharge(booking, ticket, Arrays.asList(beds[1]), firstBedReleased, null, true);
		// The move to bed 3 starts now and passes false as its last argument.
		BookingUtil.updateRentAndAdmissionCharge(booking, ticket, Arrays.asList(beds[2]), new Date(), null, false);

		// The first bed's item still holds its own release date after the later calls.
		assertEquals(firstBedReleased, ticket.getTicketItems().get(0).getBookingReleaseDate());
		assertEquals(beds[1].getId(), ticket.getTicketItems().get(2).getBedId());
		// Index 2 holds bed 2's rent item, which now has a release date because of the move to bed
		// 3.
		assertNotNull(ticket.getTicketItems().get(2).getBookingReleaseDate());
	}
}
