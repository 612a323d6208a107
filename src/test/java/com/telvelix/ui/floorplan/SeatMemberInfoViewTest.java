package com.telvelix.ui.floorplan;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.ShopSeat;
import com.telvelix.model.Ticket;

/**
 * The seat member panel shows the member sitting at the picked seat, and keeps showing
 * them when no seat is picked.
 */
class SeatMemberInfoViewTest {

	@Test
	void pickedSeatsMemberIsShown() {
		TestDatabase.open();
		Customer member = new Customer();
		member.setMemberId("M-67"); //$NON-NLS-1$
		member.setName("Ines Varga"); //$NON-NLS-1$
		ShopSeat seat = new ShopSeat();
		seat.setSeatNumber(2);
		seat.setMember(member);

		SeatMemberInfoView view = new SeatMemberInfoView(new Ticket());
		view.rendererMemberInfo(seat);
		// A null seat after a picked one keeps the last member on display.
		view.rendererMemberInfo(null);

		// Every label text in the view, so the assertions do not depend on label order.
		List<String> texts = find(view, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList());
		assertTrue(texts.contains("M-67"), texts.toString()); //$NON-NLS-1$
		assertTrue(texts.contains("Ines Varga"), texts.toString()); //$NON-NLS-1$
	}
}
