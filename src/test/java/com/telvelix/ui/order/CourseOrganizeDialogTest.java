/*
 * Builds a ticket with one unsent item and one sent item, then opens the course organizing dialog
 * for it. The unsent item is moved from the first table to the second and Save is pressed. The
 * ticket is then reloaded to check the course each item got. The test runs only with a display,
 * because the dialog is really shown. It is built on the event thread and opened on its own
 * thread, so the test thread can wait for it to show.
 */
package com.telvelix.ui.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.Course;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.CourseDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderView;

/** An unsent item dragged to another course is saved in it; items already sent are not listed. */
class CourseOrganizeDialogTest {

	@Test
	void unsentItemMovesToTheMainCourse() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// Every existing course is deleted, so only the two made here exist when the dialog lays
		// out its tables.
		for (Course course : com.telvelix.model.util.DataProvider.get().getCourses()) {
			CourseDAO.getInstance().delete(course);
		}
		// Main gets sort order 2 and Starter gets 1. Only Main is kept, because the moved item
		// must end up in it.
		Course main = course("Main", 2); //$NON-NLS-1$
		course("Starter", 1); //$NON-NLS-1$
		Ticket ticket = new Ticket();
		// Only the salad is unsent. The sent bread is not listed, which is why the first table has
		// exactly one row.
		TicketItem salad = item(ticket, "Course salad", false); //$NON-NLS-1$
		item(ticket, "Course bread", true); //$NON-NLS-1$
		// The ticket is saved first so its items have ids for the final loop to match on.
		OrderController.saveOrder(ticket);
		OrderView.getInstance().setCurrentTicket(ticket);

		// A one-element array lets the event-thread lambda hand the new dialog back to the test.
		CourseOrganizeDialog[] dialog = new CourseOrganizeDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new CourseOrganizeDialog(OrderView.getInstance().getCurrentTicket()));
		new Thread(() -> dialog[0].open()).start();
		// Polls until the dialog is showing. A null from the supplier means keep waiting.
		SwingTestSupport.waitFor(() -> dialog[0].isShowing() ? dialog[0] : null);
		SwingUtilities.invokeAndWait(() -> {
			List<JTable> tables = SwingTestSupport.find(dialog[0].getContentPane(), JTable.class);
			assertEquals(1, tables.get(0).getRowCount());
			assertEquals(0, tables.get(1).getRowCount());
			// Moves the only row into the second table and presses Save, both on the event thread.
			TableDataTransferHandler.moveRow(tables.get(0), 0, tables.get(1), -1);
			SwingTestSupport.button(dialog[0].getContentPane(), POSConstants.SAVE_BUTTON_TEXT).doClick();
		});

		assertFalse(dialog[0].isCanceled());
		// The ticket is saved again so that the course set in the dialog reaches the database
		// before the reload.
		OrderController.saveOrder(ticket);
		Ticket stored = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		for (TicketItem item : stored.getTicketItems()) {
			if (item.getId().equals(salad.getId())) {
				assertEquals(main.getId(), item.getCourseId());
			}
			else {
				assertNull(item.getCourseId());
			}
		}
	}

	private static Course course(String name, int sortOrder) {
		Course course = new Course();
		course.setShortName(name);
		course.setSortOrder(sortOrder);
		CourseDAO.getInstance().saveOrUpdate(course);
		return course;
	}

	/**
	 * Each item is priced 4.0 at quantity 1. The sent flag is stored as printed to kitchen.
	 */
	private static TicketItem item(Ticket ticket, String name, boolean sent) {
		TicketItem item = new TicketItem();
		item.setName(name);
		item.setUnitPrice(4.0);
		item.setQuantity(1.0);
		item.setPrintedToKitchen(sent);
		ticket.addTicketItem(item);
		return item;
	}
}
