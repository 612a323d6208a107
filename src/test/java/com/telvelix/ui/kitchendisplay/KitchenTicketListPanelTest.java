/*
 * Tests the kitchen display panel against the test database. Each test first makes a current
 * terminal with display settings and stores kitchen tickets, each with one item. It then builds
 * the panel, calls updateKDSView and finds the KitchenTicketView components in the panel's tree,
 * matching them by their parent ticket id. The bump test fires one view's bump and reads that
 * kitchen ticket back from the database. The filter test unticks one order type in the filter
 * dialog and checks which views are left.
 */
package com.telvelix.ui.kitchendisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.config.TerminalProperties;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.KitchenTicketDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.SwingTestSupport;

import jiconfont.icons.FontAwesome;
import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

/**
 * The kitchen display: the stored kitchen tickets are listed, bumping one marks it bumped
 * and takes it off the list, and the filter shows only the order types picked.
 */
class KitchenTicketListPanelTest {

	@Test
	void bumpedTicketIsMarkedAndLeavesTheList() throws Exception {
		// The database, store and current terminal are set up before any ticket is stored or the
		// panel is built.
		openKitchenDisplayTerminal();
		// A null order type stores the kitchen ticket without one.
		String first = storeKitchenTicket("Burger", null); //$NON-NLS-1$
		String second = storeKitchenTicket("Soup", null); //$NON-NLS-1$

		KitchenTicketListPanel panel = new KitchenTicketListPanel();
		// Views are looked up only after updateKDSView has loaded the stored tickets into the
		// panel.
		panel.updateKDSView();
		List<KitchenTicketView> views = SwingTestSupport.find(panel, KitchenTicketView.class);
		// The check uses containsAll rather than equality, so tickets already in the shared test
		// database do not fail it.
		assertTrue(ticketIds(views).containsAll(List.of(first, second)));

		// Views are matched by the parent ticket id that storeKitchenTicket returns, not by the
		// kitchen ticket's own id.
		KitchenTicketView firstView = views.stream().filter(v -> v.getTicket().getTicketId().equals(first)).findFirst().get();
		firstView.fireBumpSelected();

		// The views are searched again, because the bumped view is expected to have left the
		// panel.
		List<String> shown = ticketIds(SwingTestSupport.find(panel, KitchenTicketView.class));
		assertTrue(shown.contains(second));
		assertTrue(!shown.contains(first));
		// The stored record is read back by the kitchen ticket's own id (getId), while the list
		// checks use the parent ticket id.
		KitchenTicket bumped = KitchenTicketDAO.getInstance().get(firstView.getTicket().getId());
		assertEquals(KitchenStatus.BUMP, bumped.getKitchenStatusValue());
		// The ticket keeps its status as a KitchenStatus value, but the item keeps it as the
		// enum's name string.
		assertEquals(KitchenStatus.BUMP.name(), bumped.getTicketItems().get(0).getKitchenStatus());
	}

	@Test
	void filterShowsOnlyThePickedOrderTypes() throws Exception {
		// Without a display the test is skipped rather than failed, since the filter dialog must
		// really be shown.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the filter dialog needs a display (Xvfb)"); //$NON-NLS-1$
		openKitchenDisplayTerminal();
		// Each ticket gets its own newly saved order type, and the names match the checkbox text
		// used below.
		String dineIn = storeKitchenTicket("Steak", orderType("KDS dine in")); //$NON-NLS-1$ //$NON-NLS-2$
		String takeOut = storeKitchenTicket("Wrap", orderType("KDS take out")); //$NON-NLS-1$ //$NON-NLS-2$
		KitchenTicketListPanel panel = new KitchenTicketListPanel();
		panel.updateKDSView();
		assertTrue(ticketIds(SwingTestSupport.find(panel, KitchenTicketView.class)).containsAll(List.of(dineIn, takeOut)));

		SwingTestSupport.click(SwingTestSupport.button(panel, POSConstants.FILTER));
		// waitFor polls until the filter dialog is showing, because the click only queues its
		// opening.
		KitchenFilterDialog filter = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(KitchenFilterDialog.class));
		// The checkbox and the OK button are handled on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> {
			SwingTestSupport.find(filter.getContentPane(), JCheckBox.class).stream().filter(b -> "KDS take out".equals(b.getText())).findFirst().get().setSelected(false); //$NON-NLS-1$
			SwingTestSupport.button(filter.getContentPane(), POSConstants.OK).doClick();
		});
		// This empty task returns only after the events that OK queued have run, so the panel is
		// refreshed before it is searched.
		SwingUtilities.invokeAndWait(() -> {
		});

		List<String> shown = ticketIds(SwingTestSupport.find(panel, KitchenTicketView.class));
		assertTrue(shown.contains(dineIn));
		assertFalse(shown.contains(takeOut));
	}

	/**
	 * Opens the test database, registers the icon fonts and creates a store only if none exists.
	 * It then saves terminal 9121 with 20 tickets per page and newest first, and makes it the
	 * current terminal.
	 */
	private static void openKitchenDisplayTerminal() {
		TestDatabase.open();
		IconFontSwing.register(FontAwesome.getIconFont()); // as the start does
		IconFontSwing.register(GoogleMaterialDesignIcons.getIconFont());
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("KDS store"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		// The data provider reloads the store so that it holds the one that may just have been
		// saved.
		DataProvider.get().refreshStore();
		Terminal terminal = new Terminal(9121);
		terminal.setName("kds"); //$NON-NLS-1$
		terminal.setTerminalKey("kds-terminal"); //$NON-NLS-1$
		terminal.addProperty(TerminalProperties.KDS_TICKETS_PER_PAGE, "20"); //$NON-NLS-1$
		terminal.addProperty(TerminalProperties.KDS_SHOW_OLDEST_TICKET_FIRST, "false"); //$NON-NLS-1$
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		DataProvider.get().setCurrentTerminal(terminal);
	}

	/**
	 * Saves a new order type and returns the id that the save gave it.
	 */
	private static String orderType(String name) {
		OrderType orderType = new OrderType();
		orderType.setName(name);
		OrderTypeDAO.getInstance().saveOrUpdate(orderType);
		return orderType.getId();
	}

	/**
	 * The parent Ticket is saved first so that its id exists before the kitchen ticket refers to
	 * it. The kitchen ticket then gets one item of quantity 1 and is saved. The parent ticket's id
	 * is returned, since views report it through getTicketId.
	 */
	private static String storeKitchenTicket(String itemName, String orderTypeId) {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		TicketDAO.getInstance().saveOrUpdate(ticket);
		KitchenTicket kitchenTicket = new KitchenTicket();
		kitchenTicket.setTicketId(ticket.getId());
		kitchenTicket.setOrderTypeId(orderTypeId);
		kitchenTicket.setCreateDate(new Date());
		KitchenTicketItem item = new KitchenTicketItem();
		item.setName(itemName);
		item.setQuantity(1.0);
		// The item is linked both ways: to its kitchen ticket, and into that ticket's item list on
		// the next line.
		item.setKitchenTicket(kitchenTicket);
		kitchenTicket.getTicketItems().add(item);
		KitchenTicketDAO.getInstance().save(kitchenTicket);
		return ticket.getId();
	}

	/**
	 * Maps each view to its parent ticket id, in view order.
	 */
	private static List<String> ticketIds(List<KitchenTicketView> views) {
		return views.stream().map(v -> v.getTicket().getTicketId()).collect(Collectors.toList());
	}
}
