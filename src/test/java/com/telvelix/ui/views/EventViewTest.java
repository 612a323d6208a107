/*
 * Drives the events view on the Swing event thread against open banquet tickets stored by the
 * banquet helper. One test filters by a lower-case event name and then by the status combo box;
 * the other pages forward first and then searches, checking that the single match still shows.
 * Each test stores its own tickets and skips when there is no display.
 */
package com.telvelix.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.BanquetStatus;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketType;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.POSComboBox;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.util.BanquetUtil;

/** The events view finds open banquet tickets by event name and by status. */
class EventViewTest {

	@Test
	void searchByNameAndByStatus() throws Exception {
		// Skipped rather than failed when there is no screen, since the view is a real Swing
		// component.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the view is shown on a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		banquet("Smith wedding", BanquetStatus.DEFINITE); //$NON-NLS-1$
		banquet("Jones party", BanquetStatus.CLOSED); //$NON-NLS-1$

		// invokeAndWait runs the view building and clicks on the event thread; a failing assertion
		// inside comes back wrapped in an InvocationTargetException and so still fails the test.
		SwingUtilities.invokeAndWait(() -> {
			EventView view = new EventView();
			JTable table = SwingTestSupport.find(view, JTable.class).get(0);
			// The filter is typed in lower case while the stored name is capitalised, so one row
			// shows the name search ignores case.
			SwingTestSupport.find(view, JTextField.class).get(0).setText("smith wedding"); //$NON-NLS-1$
			SwingTestSupport.button(view, "Search").doClick(); //$NON-NLS-1$
			assertEquals(1, table.getRowCount());
			// Column 2 of the table holds the event name.
			assertEquals("Smith wedding", table.getValueAt(0, 2)); //$NON-NLS-1$

			// Clear empties the name filter first, so the status filter alone decides the rows; no
			// Search click follows, so picking the status must refresh the table by itself.
			SwingTestSupport.button(view, "Clear").doClick(); //$NON-NLS-1$
			SwingTestSupport.find(view, POSComboBox.class).get(0).setSelectedItem(BanquetStatus.CLOSED);
			assertEquals(1, table.getRowCount());
			assertEquals("Jones party", table.getValueAt(0, 2)); //$NON-NLS-1$
		});
	}

	@Test
	void searchAfterPagingForwardShowsTheFirstPageOfTheMatches() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the view is shown on a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// Twenty tickets with the same name plus one distinct one give the view rows to page
		// through before the search.
		for (int i = 0; i < 20; i++) {
			banquet("Page party", BanquetStatus.DEFINITE); //$NON-NLS-1$
		}
		banquet("Brown gala", BanquetStatus.DEFINITE); //$NON-NLS-1$

		SwingUtilities.invokeAndWait(() -> {
			EventView view = new EventView();
			JTable table = SwingTestSupport.find(view, JTable.class).get(0);
			SwingTestSupport.button(view, "Next").doClick(); //$NON-NLS-1$
			SwingTestSupport.find(view, JTextField.class).get(0).setText("brown gala"); //$NON-NLS-1$
			SwingTestSupport.button(view, "Search").doClick(); //$NON-NLS-1$
			// The search runs after Next moved the view away from the start; one row means the
			// search shows its matches from the first page, as the single match would otherwise
			// fall outside the shown page.
			assertEquals(1, table.getRowCount());
			assertEquals("Brown gala", table.getValueAt(0, 2)); //$NON-NLS-1$
		});
	}

	/**
	 * Stores an open banquet ticket created now; the status is saved as the enum's display text,
	 * the form the status combo box is then matched against.
	 */
	private static void banquet(String name, BanquetStatus status) {
		Ticket ticket = new Ticket();
		ticket.setTicketType(TicketType.BANQUETS);
		ticket.setClosed(false);
		ticket.setCreateDate(new Date());
		BanquetUtil.setName(name, ticket);
		BanquetUtil.setStatus(status.getDisplayText(), ticket);
		BanquetUtil.setStartTime(new Date(), ticket);
		TicketDAO.getInstance().saveOrUpdate(ticket);
	}
}
