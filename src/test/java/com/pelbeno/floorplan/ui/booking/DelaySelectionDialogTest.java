/*
 * Builds a booking from 22:30 to 23:30 and confirms two delay dialogs on it. One is left at its
 * initial choice, ends cancelled and leaves the start as it was. The other is set to 2 hours 45
 * minutes, which moves both times into the next day. confirmMessageOf presses OK on the event
 * thread and closes the message that follows, and combo finds the dialog's combo boxes in
 * depth-first order.
 */
package com.pelbeno.floorplan.ui.booking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.model.BookingInfo;

/**
 * Delaying a table booking (reservations browser, a licensed tool started here behind the check):
 * start and end move by the chosen hours and minutes, past midnight too; no delay is refused.
 */
class DelaySelectionDialogTest {

	@Test
	void bookingIsDelayedByTheChosenTimeAndNoDelayIsRefused() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the messages need a display (Xvfb)"); //$NON-NLS-1$
		BookingInfo booking = new BookingInfo();
		booking.setFromDate(new GregorianCalendar(2026, Calendar.MARCH, 6, 22, 30).getTime());
		booking.setToDate(new GregorianCalendar(2026, Calendar.MARCH, 6, 23, 30).getTime());

		// Nothing is chosen here, so OK ends cancelled and the start stays 22:30.
		DelaySelectionDialog unchanged = new DelaySelectionDialog(booking);
		confirmMessageOf(unchanged);
		assertTrue(unchanged.isCanceled());
		assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 6, 22, 30).getTime(), booking.getFromDate());

		DelaySelectionDialog dialog = new DelaySelectionDialog(booking);
		// Combo 0 holds the hours and combo 1 the minutes, as the expected times below show.
		combo(dialog, 0).setSelectedItem(2);
		combo(dialog, 1).setSelectedItem(45);
		confirmMessageOf(dialog);
		assertFalse(dialog.isCanceled());
		// 22:30 plus 2:45 is 25:15, which rolls over to 01:15 the next day; the end, 23:30,
		// likewise becomes 02:15.
		assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 7, 1, 15).getTime(), booking.getFromDate());
		assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 7, 2, 15).getTime(), booking.getToDate());
		// The separate start and end hour and minute fields follow the moved dates.
		assertEquals(Integer.valueOf(1), booking.getStartHour());
		assertEquals(Integer.valueOf(15), booking.getStartMin());
		assertEquals(Integer.valueOf(2), booking.getEndHour());
		assertEquals(Integer.valueOf(15), booking.getEndMin());
	}

	/**
	 * The index counts combo boxes in the order collect meets them, a depth-first walk of the
	 * content pane.
	 */
	private static javax.swing.JComboBox<?> combo(DelaySelectionDialog dialog, int index) {
		java.util.List<javax.swing.JComboBox<?>> found = new java.util.ArrayList<>();
		collect(dialog.getContentPane(), found);
		return found.get(index);
	}

	private static void collect(java.awt.Container container, java.util.List<javax.swing.JComboBox<?>> found) {
		for (java.awt.Component component : container.getComponents()) {
			if (component instanceof javax.swing.JComboBox) {
				found.add((javax.swing.JComboBox<?>) component);
			}
			else if (component instanceof java.awt.Container) {
				collect((java.awt.Container) component, found);
			}
		}
	}

	/** Presses OK, then closes the message it shows. */
	private static void confirmMessageOf(DelaySelectionDialog dialog) throws Exception {
		// doOk shows a message, so it is queued on the event thread and this thread polls for the
		// message.
		SwingUtilities.invokeLater(dialog::doOk);
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				// The delay dialog itself is skipped, so only the message is closed.
				if (window instanceof JDialog && window != dialog && window.isShowing()) {
					SwingUtilities.invokeAndWait(window::dispose);
					// The empty task runs after everything queued before it, so events from
					// closing the message are handled before the test goes on.
					SwingUtilities.invokeAndWait(() -> { });
					return;
				}
			}
			// 100 tries, 100 ms apart, give the message about 10 s to appear.
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown"); //$NON-NLS-1$
	}
}
