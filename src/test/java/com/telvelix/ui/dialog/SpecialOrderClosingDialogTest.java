/*
 * Uses SpecialOrderTicketSelectionDialog to list and pick a customer's stored tickets, and
 * SpecialOrderClosingDialog to take a ticket id, on a real display. The picker fills its list of
 * TicketInfoButton components after it is built, so each test waits for the buttons before
 * checking them. The second test starts three searches at once and checks that each ticket is
 * still listed only once.
 */
package com.telvelix.ui.dialog;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.ralvelor.inventory.ui.SpecialOrderTicketSelectionDialog;
import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.POSTextField;
import com.telvelix.ui.views.TicketInfoButton;

/**
 * The special order ticket picker lists the member's tickets and returns the one picked;
 * closing takes a ticket id that names a stored ticket.
 */
class SpecialOrderClosingDialogTest {

	@Test
	void theMembersTicketIsPickedAndItsIdAccepted() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialogs need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// The dialogs draw icons from this font, so it is registered before they are built.
		jiconfont.swing.IconFontSwing.register(jiconfont.icons.GoogleMaterialDesignIcons.getIconFont()); // as the start does
		Customer member = new Customer();
		member.setFirstName("Orla"); //$NON-NLS-1$
		member.setLastName("Special"); //$NON-NLS-1$
		member.setName("Orla Special"); //$NON-NLS-1$
		CustomerDAO.getInstance().save(member);
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setVoided(false);
		ticket.setCustomer(member);
		TicketDAO.getInstance().saveOrUpdate(ticket);

		SpecialOrderTicketSelectionDialog picker = new SpecialOrderTicketSelectionDialog(member);
		List<TicketInfoButton> buttons = new ArrayList<>();
		// The picker fills its list after it is constructed; this polls up to 100 times, 100 ms
		// apart, for about 10 seconds in all.
		for (int i = 0; i < 100 && buttons.isEmpty(); i++) {
			Thread.sleep(100);
			buttons = find(picker, TicketInfoButton.class);
		}
		assertEquals(1, buttons.size());
		// A press event whose source is the ticket's button selects that ticket, as a mouse press
		// on it would.
		picker.mousePressed(new MouseEvent(buttons.get(0), MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		picker.doOk();
		assertFalse(picker.isCanceled());
		assertEquals(ticket.getId(), picker.getSelectedTicket().getId());

		SpecialOrderClosingDialog closing = new SpecialOrderClosingDialog(member);
		// The closing dialog's first text field takes the ticket id; doOk accepts it because a
		// stored ticket has that id.
		find(closing, POSTextField.class).get(0).setText(ticket.getId());
		closing.doOk();
		assertFalse(closing.isCanceled());
		assertEquals(ticket.getId(), closing.getSelectedTicketId());
	}

	@Test
	void searchesInQuickSuccessionListEachTicketOnce() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialogs need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		jiconfont.swing.IconFontSwing.register(jiconfont.icons.GoogleMaterialDesignIcons.getIconFont()); // as the start does
		Customer member = new Customer();
		member.setName("Tess Twice"); //$NON-NLS-1$
		CustomerDAO.getInstance().save(member);
		for (int i = 0; i < 3; i++) {
			Ticket ticket = new Ticket();
			ticket.setCreateDate(new Date());
			ticket.setCustomer(member);
			TicketDAO.getInstance().saveOrUpdate(ticket);
		}

		SpecialOrderTicketSelectionDialog picker = new SpecialOrderTicketSelectionDialog(member);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 3; i++) {
				// Three searches run in one event-thread task, with doClick(0) skipping the
				// pressed delay, so they overlap.
				button(picker.getContentPane(), Messages.getString("Search")).doClick(0); //$NON-NLS-1$
			}
		});
		waitFor(() -> find(picker, TicketInfoButton.class).size() >= 3 ? true : null);
		// A late search could still add buttons after the wait; the pause lets it finish, so a
		// duplicate would show up as more than three.
		Thread.sleep(1000);
		// The count is taken on the event thread after the pause.
		SwingUtilities.invokeAndWait(() -> assertEquals(3, find(picker, TicketInfoButton.class).size()));
	}
}
