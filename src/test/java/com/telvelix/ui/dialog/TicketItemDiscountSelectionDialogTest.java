/*
 * Drives TicketItemDiscountSelectionDialog on a real display. A ticket line is selected in the
 * dialog's table, a coupon barcode is typed into its first text field and sent with an action
 * event, and the line's discounts, unit price and totals are read before and after Cancel. The
 * dialogs are opened on their own thread, so the test thread can work the controls through
 * event-thread tasks. The last test needs no display and checks only the barcode lookup in
 * DiscountDAO.
 */
package com.telvelix.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.Discount;
import com.telvelix.model.MenuDiscountRelation;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.dao.DiscountDAO;
import com.telvelix.model.dao.MenuDiscountRelationDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.ticket.TicketViewerTable;
import com.telvelix.ui.views.order.OrderView;

/**
 * A coupon scanned in the item discount dialog is added to the selected row of the order
 * screen's ticket; Cancel takes it off again, and puts back a price a fixed-price coupon set.
 */
class TicketItemDiscountSelectionDialogTest {

	/**
	 * Disposes any discount dialog still open, for example after a failed assertion, so later
	 * tests do not find its controls.
	 */
	@AfterEach
	void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof TicketItemDiscountSelectionDialog) {
					window.dispose();
				}
			}
		});
	}

	@Test
	void scannedCouponIsAddedAndCancelRevertsIt() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// Creates a store row only when none exists, then reloads the cached store.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		MenuItem burger = new MenuItem();
		burger.setName("J14 burger"); //$NON-NLS-1$
		burger.setPrice(10.0);
		MenuItemDAO.getInstance().saveOrUpdate(burger);
		Discount coupon = new Discount();
		coupon.setName("J14 two off"); //$NON-NLS-1$
		// An amount coupon of 2 on an item priced 10, so the line should total 8.
		coupon.setType(TicketItemDiscount.TYPE_AMOUNT);
		coupon.setValue(2.0);
		coupon.setBarcode("J14-0001"); //$NON-NLS-1$
		DiscountDAO.getInstance().saveOrUpdate(coupon);
		// Links the coupon to the burger; the row is deleted in finally so other tests on the same
		// database do not see it.
		MenuDiscountRelation forBurger = new MenuDiscountRelation();
		forBurger.setDiscountId(coupon.getId());
		forBurger.setMenuitemId(burger.getId());
		MenuDiscountRelationDAO.getInstance().saveOrUpdate(forBurger);
		try {
			applyAndCancel(burger, coupon);
		} finally {
			MenuDiscountRelationDAO.getInstance().delete(forBurger);
		}
	}

	@Test
	void fixedPriceCouponIsUndoneByCancel() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		MenuItem soup = new MenuItem();
		soup.setName("J14 soup"); //$NON-NLS-1$
		soup.setPrice(10.0);
		MenuItemDAO.getInstance().saveOrUpdate(soup);
		Discount coupon = new Discount();
		coupon.setName("J14 fixed price"); //$NON-NLS-1$
		// A fixed-price coupon has no value of its own; scanning it asks for the price in a
		// NumberSelectionDialog2.
		coupon.setType(TicketItemDiscount.TYPE_FIXED_PRICE);
		coupon.setBarcode("J14-0003"); //$NON-NLS-1$
		DiscountDAO.getInstance().saveOrUpdate(coupon);
		Ticket ticket = new Ticket();
		ticket.addTicketItem(soup.convertToTicketItem(ticket, 1));
		// Prices the ticket so the line starts at 10 before any coupon is applied.
		ticket.calculatePrice();
		TicketItem item = ticket.getTicketItems().get(0);

		TicketItemDiscountSelectionDialog[] dialog = new TicketItemDiscountSelectionDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new TicketItemDiscountSelectionDialog(ticket));
		new Thread(() -> dialog[0].open()).start();
		SwingTestSupport.waitFor(() -> dialog[0].isShowing() ? dialog[0] : null);
		// invokeLater is used so the test thread does not wait for the barcode action and can
		// answer the price dialog that the action opens.
		SwingUtilities.invokeLater(() -> {
			SwingTestSupport.find(dialog[0].getContentPane(), TicketViewerTable.class).get(0).setRowSelectionInterval(0, 0);
			JTextField barcode = SwingTestSupport.find(dialog[0].getContentPane(), JTextField.class).get(0);
			barcode.setText("J14-0003"); //$NON-NLS-1$
			barcode.postActionEvent();
		});
		NumberSelectionDialog2 priceDialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(NumberSelectionDialog2.class));
		// Enters 7 as the fixed price and confirms it.
		SwingUtilities.invokeAndWait(() -> {
			SwingTestSupport.find(priceDialog.getContentPane(), JTextField.class).get(0).setText("7"); //$NON-NLS-1$
			SwingTestSupport.button(priceDialog.getContentPane(), POSConstants.OK).doClick();
		});
		// An empty event-thread task returns only after the tasks queued before it have run, so
		// the price is applied before the checks.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(7.0, item.getUnitPrice(), 1e-9);
		assertEquals(1, item.getDiscounts().size());

		// Cancel must put the unit price back to 10 and drop the coupon, leaving the line total at
		// 10.
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.button(dialog[0].getContentPane(), POSConstants.CANCEL).doClick());
		assertEquals(10.0, item.getUnitPrice(), 1e-9);
		assertTrue(item.getDiscounts().isEmpty());
		assertEquals(10.0, item.getTotalAmount(), 1e-9);
	}

	@Test
	void aCouponStillScansOnItsExpiryDay() {
		TestDatabase.open();
		Discount coupon = new Discount();
		coupon.setName("J14 last day"); //$NON-NLS-1$
		coupon.setBarcode("J14-0002"); //$NON-NLS-1$
		// The coupon expires today, and its barcode must still find it.
		coupon.setExpiryDate(java.sql.Date.valueOf(java.time.LocalDate.now()));
		DiscountDAO.getInstance().saveOrUpdate(coupon);

		assertNotNull(DiscountDAO.getInstance().getDiscountByBarcode("J14-0002", Discount.QUALIFICATION_TYPE_ITEM)); //$NON-NLS-1$
	}

	/**
	 * Builds a one-line ticket of the burger, makes it the order view's current ticket, scans the
	 * amount coupon onto the dialog's first row, and then cancels.
	 */
	private void applyAndCancel(MenuItem burger, Discount coupon) throws Exception {

		Ticket ticket = new Ticket();
		ticket.addTicketItem(burger.convertToTicketItem(ticket, 1));
		ticket.calculatePrice();
		// The dialog is built from the order view's current ticket, so this ticket is set there
		// first.
		OrderView.getInstance().setCurrentTicket(ticket);
		TicketItem item = ticket.getTicketItems().get(0);

		TicketItemDiscountSelectionDialog[] dialog = new TicketItemDiscountSelectionDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new TicketItemDiscountSelectionDialog(OrderView.getInstance().getCurrentTicket()));
		new Thread(() -> dialog[0].open()).start();
		SwingTestSupport.waitFor(() -> dialog[0].isShowing() ? dialog[0] : null);
		// invokeAndWait is used here, unlike in the fixed-price test: the amount coupon opens no
		// further dialog, so the scan finishes inside this task.
		SwingUtilities.invokeAndWait(() -> {
			SwingTestSupport.find(dialog[0].getContentPane(), TicketViewerTable.class).get(0).setRowSelectionInterval(0, 0);
			JTextField barcode = SwingTestSupport.find(dialog[0].getContentPane(), JTextField.class).get(0);
			barcode.setText("J14-0001"); //$NON-NLS-1$
			barcode.postActionEvent();
		});

		assertEquals(1, item.getDiscounts().size());
		assertEquals(coupon.getId(), item.getDiscounts().get(0).getDiscountId());
		assertEquals(2.0, item.getDiscountAmount(), 1e-9);
		// The line total is 10 - 2 = 8.
		assertEquals(8.0, item.getTotalAmount(), 1e-9);

		// Cancel must undo the scan completely: the discount list is empty, the stored discounts
		// property is null, and the total is back to 10.
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.button(dialog[0].getContentPane(), POSConstants.CANCEL).doClick());
		assertTrue(dialog[0].isCanceled());
		assertTrue(item.getDiscounts().isEmpty());
		assertNull(item.getDiscountsProperty());
		assertEquals(10.0, item.getTotalAmount(), 1e-9);
	}
}
