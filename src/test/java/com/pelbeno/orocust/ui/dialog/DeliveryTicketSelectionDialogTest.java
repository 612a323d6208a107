package com.pelbeno.orocust.ui.dialog;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.model.Ticket;
import com.telvelix.model.User;

/**
 * Picking delivery orders for a driver (the customer plugin's dispatch, started here behind
 * its check): only orders still owing are offered, those out with a driver in red, each with its
 * token number and driver; the picked ones are handed back.
 */
class DeliveryTicketSelectionDialogTest {

	@Test
	void owingOrdersAreOfferedAndThePickedOnesHandedBack() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		// One ticket owes and has no driver, one owes and is out with a driver, and one owes
		// nothing.
		Ticket waiting = ticket("t1", 41, 12.5); //$NON-NLS-1$
		Ticket out = ticket("t2", 42, 8.0); //$NON-NLS-1$
		User driver = new User();
		driver.setFirstName("Omar"); //$NON-NLS-1$
		out.setAssignedDriver(driver);
		Ticket paid = ticket("t3", 43, 0.0); //$NON-NLS-1$

		DeliveryTicketSelectionDialog dialog = new DeliveryTicketSelectionDialog(new ArrayList<>(List.of(waiting, out, paid)));
		List<JToggleButton> buttons = find(dialog.getContentPane(), JToggleButton.class);
		// The paid ticket (due 0.0) gets no button.
		assertEquals(2, buttons.size());
		// Buttons are found by the token number in their HTML heading, not by position.
		JToggleButton waitingButton = buttons.stream().filter(b -> b.getText().contains("<h3>41</h3>")).findFirst().orElseThrow(); //$NON-NLS-1$
		JToggleButton outButton = buttons.stream().filter(b -> b.getText().contains("<h3>42</h3>")).findFirst().orElseThrow(); //$NON-NLS-1$
		// White for a ticket with no driver, red for one already assigned.
		assertEquals(Color.WHITE, waitingButton.getBackground());
		assertEquals(Color.RED, outButton.getBackground());
		assertTrue(outButton.getText().contains("Omar")); //$NON-NLS-1$

		// Only the toggled button's ticket comes back after OK.
		waitingButton.doClick();
		dialog.doOk();
		assertFalse(dialog.isCanceled());
		assertEquals(List.of(waiting), dialog.getSelectedTickets());
	}

	private static Ticket ticket(String id, int token, double due) {
		Ticket ticket = new Ticket(id, null);
		ticket.setTokenNo(token);
		ticket.setDueAmount(due);
		return ticket;
	}
}
