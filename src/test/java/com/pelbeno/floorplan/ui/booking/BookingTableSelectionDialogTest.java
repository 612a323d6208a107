/*
 * Builds floors, tables and bookings in the test database and drives the booking table picker. The
 * table helper stores each table as available on a floor, booking builds an unsaved booking
 * between two whole hours of one fixed day, and button finds a table's button on a rendered floor
 * by its number. One test checks the floor tab: a table held by a confirmed booking from 19 to 21
 * is disabled for a new booking from 20 to 22, while a free table can be clicked and is kept on
 * OK. The other checks that a table booked on another floor leaves a floor view's capacity whole.
 */
package com.pelbeno.floorplan.ui.booking;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Store;
import com.telvelix.model.TableStatus;
import com.telvelix.model.dao.BookingInfoDAO;
import com.telvelix.model.dao.ShopFloorDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

/**
 * Picking tables for a table booking (reservations, a licensed tool started here behind the
 * check): a table another booking holds at an overlapping time can't be picked; a free one is,
 * and becomes the booking's.
 */
class BookingTableSelectionDialogTest {

	/**
	 * Saves the table on its floor at y 10 with the given x and capacity, then sets it Available
	 * and saves it again, so it is stored with that status.
	 */
	private static ShopTable table(ShopFloor floor, String name, int capacity, int x) {
		ShopTable table = new ShopTable();
		table.setName(name);
		table.setCapacity(capacity);
		table.setX(x);
		table.setY(10);
		table.setFloor(floor);
		ShopTableDAO.getInstance().saveOrUpdate(table);
		table.setTableStatus(TableStatus.Available);
		ShopTableDAO.getInstance().saveOrUpdate(table);
		return table;
	}

	/**
	 * Builds a booking without saving it; both times fall on the same day, so hours 19 and 21 span
	 * two hours. The caller's list becomes the booking's table list.
	 */
	private static BookingInfo booking(int fromHour, int toHour, String status, List<ShopTable> tables) {
		BookingInfo booking = new BookingInfo();
		booking.setFromDate(new GregorianCalendar(2026, Calendar.APRIL, 3, fromHour, 0).getTime());
		booking.setToDate(new GregorianCalendar(2026, Calendar.APRIL, 3, toHour, 0).getTime());
		booking.setStatus(status);
		booking.setGuestCount(2);
		booking.setTables(tables);
		return booking;
	}

	@Test
	void tableBookedAtAnOverlappingTimeIsNotOfferedAndAFreeOneIsTaken() {
		TestDatabase.open();
		// A store is created only if the database has none; refreshStore then loads it into
		// DataProvider before any dialog is built.
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("Booking store"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		DataProvider.get().refreshStore();
		ShopFloor patio = new ShopFloor();
		patio.setName("Patio-b"); //$NON-NLS-1$
		ShopFloorDAO.getInstance().saveOrUpdate(patio);
		ShopTable four = table(patio, "P4", 4, 10); //$NON-NLS-1$
		ShopTable two = table(patio, "P2", 2, 100); //$NON-NLS-1$
		// This confirmed booking holds P2 from 19 to 21, overlapping the new booking's 20 to 22 by
		// one hour.
		BookingInfoDAO.getInstance().saveOrUpdate(booking(19, 21, BookingInfo.STATUS_CONFIRM, new ArrayList<>(List.of(two))));

		BookingInfo booking = booking(20, 22, BookingInfo.STATUS_OPEN, new ArrayList<>());
		// The booking and the floor tab are set before updateView, which then draws the tables for
		// them.
		BookingTableSelectionDialog dialog = BookingTableSelectionDialog.getInstance();
		dialog.setBookingInfo(booking);
		JTabbedPane floors = find(dialog.getContentPane(), JTabbedPane.class).get(0);
		floors.setSelectedIndex(floors.indexOfTab("Patio-b")); //$NON-NLS-1$
		dialog.updateView();

		Container floorView = (Container) floors.getSelectedComponent();
		AbstractButton fourButton = button(floorView, four);
		AbstractButton twoButton = button(floorView, two);
		// P2 is disabled because of the overlapping booking; P4 stays enabled since no booking
		// holds it.
		assertFalse(twoButton.isEnabled());
		assertTrue(fourButton.isEnabled());

		fourButton.doClick();
		// Clicking P4 selects it, so the selected capacity becomes its 4 seats.
		assertEquals(4, dialog.getSelectedCapacity());
		// OK leaves the dialog not cancelled and makes the clicked table the booking's only table.
		dialog.doOk();
		assertFalse(dialog.isCanceled());
		assertEquals(List.of(four), booking.getTables());
	}

	/**
	 * Matches the button whose HTML text has the table number inside the div right after a px
	 * style; orElseThrow fails the test with NoSuchElementException when no button matches.
	 */
	private static AbstractButton button(Container floorView, ShopTable table) {
		return find(floorView, AbstractButton.class).stream()
				.filter(b -> b.getText().contains("px;'>" + table.getTableNumber() + "</div>")).findFirst().orElseThrow(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void seatsBookedOnAnotherFloorLeaveThisFloorsFreeSeats() {
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("Booking store"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		DataProvider.get().refreshStore();
		ShopFloor hall = new ShopFloor();
		hall.setName("Hall-c"); //$NON-NLS-1$
		ShopFloorDAO.getInstance().saveOrUpdate(hall);
		ShopFloor terrace = new ShopFloor();
		terrace.setName("Terrace-c"); //$NON-NLS-1$
		ShopFloorDAO.getInstance().saveOrUpdate(terrace);
		table(hall, "H6", 6, 10); //$NON-NLS-1$
		ShopTable terraceTable = table(terrace, "T4", 4, 10); //$NON-NLS-1$
		// T4 on the terrace is held from 19 to 21, overlapping the new booking, while H6 in the
		// hall is free.
		BookingInfoDAO.getInstance().saveOrUpdate(booking(19, 21, BookingInfo.STATUS_CONFIRM, new ArrayList<>(List.of(terraceTable))));

		BookingTableSelectionDialog dialog = BookingTableSelectionDialog.getInstance();
		dialog.setBookingInfo(booking(20, 22, BookingInfo.STATUS_OPEN, new ArrayList<>()));
		// The hall's floor view is built straight against the dialog and rendered, with no tab
		// selection needed.
		BookingTableSelectionFloorView hallView = new BookingTableSelectionFloorView(dialog, hall);
		hallView.renderFloor();
		// 6 is H6's seats alone; the terrace booking's 4 seats are not taken from the hall's
		// total.
		assertEquals(6, hallView.getTableTotalCapacity());
	}
}
