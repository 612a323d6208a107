/*
 * Drives the order controller's combo step on a background thread while the test thread finds the
 * selection dialog it opens and answers it on the event thread. Each test stores its menu items
 * through the DAO, sets a new ticket as the order view's current ticket and converts the combo
 * menu item into a ticket item before starting that thread. The test then waits for the dialog,
 * clicks inside it, joins the thread and checks the returned flag and the combo's children.
 */
package com.telvelix.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.ComboGroup;
import com.telvelix.model.ComboTicketItem;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.views.order.OrderView;

/** Adding a combo to the order screen's ticket asks for its group's items; the item picked becomes its child. */
class ComboTicketItemSelectionDialogTest {

	@Test
	void pickedGroupItemBecomesTheComboChild() throws Exception {
		// The assumption aborts the test rather than failing it when there is no display to show
		// the dialog on.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// A store row is saved only when none exists, so rerunning against the same test database
		// adds no second store; the data provider is refreshed afterwards.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		MenuItem fries = item("Combo fries", 2.0); //$NON-NLS-1$
		MenuItem salad = item("Combo salad", 3.0); //$NON-NLS-1$
		MenuItem box = new MenuItem();
		box.setName("Combo box"); //$NON-NLS-1$
		box.setPrice(9.0);
		box.setComboItem(true);
		ComboGroup side = new ComboGroup();
		side.setName("Side"); //$NON-NLS-1$
		// The test picks exactly one item, which lies inside this group's range of 1 to 2.
		side.setMinQuantity(1);
		side.setMaxQuantity(2);
		side.setItems(new ArrayList<>(Arrays.asList(fries, salad)));
		box.setComboGroups(new ArrayList<>(List.of(side)));
		// Only the combo is saved here; fries and salad were already saved by item(), so the group
		// refers to stored items.
		MenuItemDAO.getInstance().saveOrUpdate(box);
		Ticket ticket = new Ticket();
		OrderView.getInstance().setCurrentTicket(ticket);
		TicketItem comboItem = box.convertToTicketItem(ticket, 1.0);
		assertTrue(comboItem instanceof ComboTicketItem);

		boolean[] added = new boolean[1];
		// The controller call blocks while the dialog is open, so it runs off the test thread; the
		// one-element array lets the lambda hand its result back, since a lambda can capture only
		// effectively final locals.
		Thread adding = new Thread(() -> added[0] = OrderView.getInstance().getOrderController().addComboItemsToTicketItem(box, comboItem));
		adding.start();
		// waitFor polls every 100 ms for up to 100 tries, about 10 seconds, and throws an
		// AssertionError if the dialog never shows.
		ComboTicketItemSelectionDialog dialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(ComboTicketItemSelectionDialog.class));
		// Both clicks run in one invokeAndWait, so on the event thread the salad is picked before
		// Done is pressed.
		SwingUtilities.invokeAndWait(() -> {
			itemButton(dialog, "Combo salad").doClick(); //$NON-NLS-1$
			SwingTestSupport.button(dialog.getContentPane(), POSConstants.DONE).doClick();
		});
		// The join gives up after 10 seconds; the asserts below then read whatever added[0] holds
		// at that moment.
		adding.join(10_000);

		assertTrue(added[0]);
		List<TicketItem> children = comboItem.getComboItems();
		assertEquals(1, children.size());
		assertEquals("Combo salad", children.get(0).getName()); //$NON-NLS-1$
		assertEquals(side.getId(), children.get(0).getGroupId());
		assertTrue(children.get(0).isComboChild());
	}

	@Test
	void cancelKeepsTheChildQuantities() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		MenuItem box = new MenuItem();
		box.setName("Combo pair"); //$NON-NLS-1$
		box.setComboItem(true);
		MenuItemDAO.getInstance().saveOrUpdate(box);
		OrderView.getInstance().setCurrentTicket(new Ticket());
		TicketItem comboItem = box.convertToTicketItem(OrderView.getInstance().getCurrentTicket(), 2.0);
		TicketItem drink = item("Combo drink", 1.0).convertToTicketItem(null, 4.0); //$NON-NLS-1$
		comboItem.addTocomboItems(drink);

		// The flag starts as true, so the later assertFalse proves that the thread actually wrote
		// false.
		boolean[] added = { true };
		Thread adding = new Thread(() -> added[0] = OrderView.getInstance().getOrderController().addComboItemsToTicketItem(box, comboItem));
		adding.start();
		ComboTicketItemSelectionDialog dialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(ComboTicketItemSelectionDialog.class));
		// While the dialog is showing, the child's quantity reads 2.0, the combo's quantity, not
		// the 4.0 it was created with; Cancel must bring back 4.0.
		assertEquals(2.0, drink.getQuantity(), 1e-9);
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.button(dialog.getContentPane(), POSConstants.CANCEL).doClick());
		adding.join(10_000);

		assertFalse(added[0]);
		assertEquals(4.0, drink.getQuantity(), 1e-9);
	}

	/**
	 * Matches on the text of JLabels inside each button, and by contains, so a longer label
	 * holding the name also matches; get() throws when no button matches.
	 */
	private static AbstractButton itemButton(ComboTicketItemSelectionDialog dialog, String name) {
		return SwingTestSupport.find(dialog.getContentPane(), AbstractButton.class).stream()
				.filter(b -> SwingTestSupport.find(b, JLabel.class).stream().anyMatch(l -> l.getText() != null && l.getText().contains(name))).findFirst().get();
	}

	/**
	 * The item is saved straight away, so it is stored before a combo group lists it.
	 */
	private static MenuItem item(String name, double price) {
		MenuItem item = new MenuItem();
		item.setName(name);
		item.setPrice(price);
		MenuItemDAO.getInstance().saveOrUpdate(item);
		return item;
	}
}
