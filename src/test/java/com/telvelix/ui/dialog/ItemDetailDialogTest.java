/*
 * Opens ItemDetailDialog on a real display and reads what it leaves behind. The first test stores
 * past tickets so the dialog has an up-sell item to offer, opens the dialog off the test thread,
 * and clicks that item and then OK. The second test types a quantity and picks a unit before
 * reading the price.
 */
package com.telvelix.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.UpSellMenuItemView;

/**
 * The item detail dialog offers what past tickets sold with the item; the up-sell item
 * picked is added to the order screen's ticket. An editable price counts the quantity once.
 */
class ItemDetailDialogTest {

	@Test
	void upSellItemSoldTogetherIsAddedToTheTicket() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		MenuItem burger = item("Upsell burger", 8.0); //$NON-NLS-1$
		MenuItem cola = item("Upsell cola", 2.5); //$NON-NLS-1$
		// Two past tickets each sell the burger and the cola together, which makes the cola the
		// item offered with the burger.
		for (int i = 0; i < 2; i++) {
			Ticket past = new Ticket();
			past.setCreateDate(new Date());
			past.addTicketItem(burger.convertToTicketItem(past, 1));
			past.addTicketItem(cola.convertToTicketItem(past, 1));
			TicketDAO.getInstance().saveOrUpdate(past);
		}
		Ticket ticket = new Ticket();
		// The dialog adds to the order view's current ticket, so this empty ticket is the one the
		// checks read.
		OrderView.getInstance().setCurrentTicket(ticket);

		// A one-element array, so the lambdas below can set and read the dialog while the variable
		// stays effectively final.
		ItemDetailDialog[] dialog = new ItemDetailDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new ItemDetailDialog(OrderView.getInstance().getCurrentTicket(), burger, null, OrderView.getInstance().getTicketView()));
		// open() runs on its own thread, so the test thread can go on and find the dialog's
		// buttons while it shows.
		new Thread(() -> dialog[0].open()).start();
		// The up-sell buttons appear after the dialog opens, so the test polls for the first one.
		UpSellMenuItemView.MenuItemButton colaButton = SwingTestSupport.waitFor(() -> {
			List<UpSellMenuItemView.MenuItemButton> buttons = SwingTestSupport.find(dialog[0].getContentPane(), UpSellMenuItemView.MenuItemButton.class);
			return buttons.isEmpty() ? null : buttons.get(0);
		});
		assertEquals(cola.getId(), colaButton.getMenuItem().getId());
		// The click and OK run in one event-thread task, so the cola choice is in place before the
		// dialog is confirmed.
		SwingUtilities.invokeAndWait(() -> {
			colaButton.doClick();
			SwingTestSupport.button(dialog[0].getContentPane(), POSConstants.OK).doClick();
		});

		assertFalse(dialog[0].isCanceled());
		assertEquals(1.0, dialog[0].getWeightOrQuantity(), 1e-9);
		// The ticket has one line, the cola at its own price of 2.5; the burger being viewed is
		// not added.
		assertEquals(1, ticket.getTicketItems().size());
		TicketItem added = ticket.getTicketItems().get(0);
		assertEquals("Upsell cola", added.getName()); //$NON-NLS-1$
		assertEquals(2.5, added.getUnitPrice(), 1e-9);
	}

	@Test
	void unitPickedAfterTheQuantityPricesTheQuantityOnce() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		MenuItem tea = new MenuItem();
		tea.setName("Loose tea"); //$NON-NLS-1$
		tea.setPrice(4.5);
		tea.setEditablePrice(true);
		InventoryUnit piece = new InventoryUnit();
		piece.setName("pc"); //$NON-NLS-1$
		tea.setUnit(piece);
		InventoryStockUnit box = new InventoryStockUnit();
		box.setName("box"); //$NON-NLS-1$
		box.setConversionRate(10.0);
		// A box stock unit with a conversion rate of 10 is offered next to the base unit pc.
		tea.setStockUnits(new ArrayList<>(List.of(box)));

		ItemDetailDialog[] dialog = new ItemDetailDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new ItemDetailDialog(new Ticket(), tea, piece);
			// The quantity is typed before the unit is picked; picking pc must not apply the
			// quantity a second time.
			dialog[0].inputPanel.qtyField.setText("2"); //$NON-NLS-1$
			SwingTestSupport.button(dialog[0].getContentPane(), "pc").doClick(); //$NON-NLS-1$
		});

		// 4.5 × 2 = 9; a price multiplied by the quantity again would be 18.
		assertEquals(9.0, dialog[0].getPrice(), 1e-9);
		SwingUtilities.invokeAndWait(dialog[0]::dispose);
	}

	/**
	 * Stores the item so it has an id that the past tickets and the up-sell view can refer to.
	 */
	private static MenuItem item(String name, double price) {
		MenuItem item = new MenuItem();
		item.setName(name);
		item.setPrice(price);
		MenuItemDAO.getInstance().saveOrUpdate(item);
		return item;
	}
}
