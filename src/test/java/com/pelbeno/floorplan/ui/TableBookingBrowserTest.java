/*
 * Stores a floor, one table and an open booking running from now for an hour, then drives the
 * reservations browser. It finds the booking's row, selects it, asks the browser to seat it on the
 * event thread, answers the question with Yes and closes the message that follows. Finally it
 * reads the booking and the table back from their DAOs. Dialog handling rests on waitForDialog
 * polling the open windows, so the question must be fully hidden before the next dialog is looked
 * for.
 */
package com.pelbeno.floorplan.ui;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.TableStatus;
import com.telvelix.model.dao.BookingInfoDAO;
import com.telvelix.model.dao.ShopFloorDAO;
import com.telvelix.model.dao.ShopTableDAO;

/**
 * Table reservations (the floor plan plugin's browser, started here behind its check):
 * today's booking is listed with its table, and seating it seats its table for the booking.
 */
class TableBookingBrowserTest {

	@Test
	void todaysBookingIsListedAndSeatingItSeatsItsTable() throws Exception {
		// Without a screen the browser's dialogs can't be shown, so the test is skipped there
		// instead of failing.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the browser's questions need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		IconFontSwing.register(GoogleMaterialDesignIcons.getIconFont()); // as the start does
		ShopFloor floor = new ShopFloor();
		floor.setName("Garden"); //$NON-NLS-1$
		ShopFloorDAO.getInstance().saveOrUpdate(floor);
		ShopTable table = new ShopTable(931);
		table.setCapacity(4);
		table.setFloor(floor);
		table.setTableStatus(TableStatus.Available);
		ShopTableDAO.getInstance().saveOrUpdate(table);

		BookingInfo booking = new BookingInfo();
		booking.setBookingId("B-931"); //$NON-NLS-1$
		booking.setFromDate(new Date());
		// 3600000 ms is one hour, so the booking starts now and ends an hour later.
		booking.setToDate(new Date(System.currentTimeMillis() + 3600000L));
		booking.setGuestCount(3);
		booking.setStatus(BookingInfo.STATUS_OPEN);
		// The table is wrapped in an ArrayList because List.of returns an immutable list.
		booking.setTables(new ArrayList<>(List.of(table)));
		BookingInfoDAO.getInstance().saveOrUpdate(booking);

		TableBookingBrowser browser = new TableBookingBrowser();
		JTable bookings = find(browser, JTable.class).get(0);
		int row = -1;
		// Keeps the row whose first column is the booking id; the last match wins, and with none
		// row stays -1, which is no valid row for the lookups below.
		for (int i = 0; i < bookings.getRowCount(); i++) {
			if ("B-931".equals(bookings.getValueAt(i, 0))) { //$NON-NLS-1$
				row = i;
			}
		}
		// Column 5 shows the booking's tables; 931 is the number given to the table's constructor.
		assertEquals("931", bookings.getValueAt(row, 5)); //$NON-NLS-1$
		bookings.setRowSelectionInterval(row, row);

		// setBookingStatus shows a question before it acts, so it runs later on the event thread,
		// leaving this thread free to find and answer the dialog.
		SwingUtilities.invokeLater(() -> browser.setBookingStatus(BookingInfo.STATUS_SEAT));
		JDialog question = waitForDialog();
		// The Yes button is matched by the look and feel's own label text, so the match follows
		// the current locale's wording.
		SwingUtilities.invokeAndWait(() -> find(question.getContentPane(), JButton.class).stream()
				.filter(b -> UIManager.getString("OptionPane.yesButtonText").equals(b.getText())).findFirst().orElseThrow().doClick()); //$NON-NLS-1$
		// A hidden question stays in Window.getWindows, and waitForDialog would return it again
		// while it still shows; waiting until it is gone makes the next call find the follow-up
		// message.
		while (question.isShowing()) {
			Thread.sleep(50);
		}
		JDialog done = waitForDialog();
		// invokeAndWait returns only after the message has been disposed on the event thread.
		SwingUtilities.invokeAndWait(done::dispose);

		// Each value is read back through its DAO, so the asserts check what was stored, not the
		// objects held here.
		assertEquals(BookingInfo.STATUS_SEAT, BookingInfoDAO.getInstance().get(booking.getId()).getStatus());
		ShopTable seated = ShopTableDAO.getInstance().get(931);
		assertEquals(TableStatus.Seat, seated.getTableStatus());
		assertEquals(booking.getId(), seated.getCurrentBookingId());
	}

	/**
	 * Polls the windows up to 100 times, 100 ms apart (about 10 s), and returns the first JDialog
	 * that is showing; any showing JDialog counts, not only one the browser opened.
	 */
	private static JDialog waitForDialog() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog shown"); //$NON-NLS-1$
	}
}
