/*
 * Two tests of the receipt configuration view. The first opens it from the back office, selects a
 * new order type, types a footer, saves, and checks that the store keeps that footer for the order
 * type only and that a ticket of that type prints it. The second builds the view directly, ticks
 * the first check box of the section titled ReceiptConfigurationView.37, saves, and checks that
 * the bottom font-weight key reads true while the footer key reads false. Each test makes sure a
 * store exists and sets a current terminal, which it clears at the end.
 */
package com.telvelix.bo.ui.explorer;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.clickMenu;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.config.ui.ReceiptConfigurationView;
import com.telvelix.model.OrderType;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.report.TicketPrintProperties;
import com.telvelix.ui.views.OrderInfoView;
import com.telvelix.util.ReceiptUtil;

/**
 * The receipt configuration of the back office's Explorers menu keeps
 * a footer typed for one order type with the store, and the receipt of a ticket of that order type
 * prints it, while the other order types keep the store-wide footer; the Bottom section's font is
 * saved under the bottom keys.
 */
class ReceiptConfigurationExplorerTest {

	@Test
	void orderTypeFooterIsSavedAndPrinted() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// Makes sure a store exists, and refreshStore loads it into DataProvider.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		Outlet outlet = new Outlet();
		outlet.setName("J49 outlet"); //$NON-NLS-1$
		OutletDAO.getInstance().performBatchSave(outlet);
		// Terminal 749 is stored only if absent, so reruns on the same database keep the first
		// record.
		Terminal terminal = new Terminal(749);
		terminal.setOutletId(outlet.getId());
		terminal.setTerminalKey("J49 terminal"); //$NON-NLS-1$
		if (TerminalDAO.getInstance().get(749) == null) {
			TerminalDAO.getInstance().save(terminal);
		}
		DataProvider.get().setCurrentTerminal(terminal);
		OrderType takeOut = new OrderType();
		takeOut.setName("J49 take out"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().saveOrUpdate(takeOut);

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		clickMenu(backOffice.getExplorerMenu(), Messages.getString("BackOfficeWindow.receiptConfiguration")); //$NON-NLS-1$
		ReceiptConfigurationView view = waitFor(() -> find(backOffice.getTabbedPane(), ReceiptConfigurationView.class).stream().findFirst().orElse(null));
		// Waits for a button whose text contains the new order type's name, which shows the view
		// has listed it.
		AbstractButton takeOutButton = waitFor(() -> find(view, AbstractButton.class).stream().filter(b -> b.getText().contains("J49 take out")).findFirst().orElse(null)); //$NON-NLS-1$
		// the view loads on a thread of its own; the tips suggestions are its last step
		waitFor(() -> find(view, JList.class).stream().filter(list -> list.getModel().getSize() == 4).findFirst().orElse(null));
		// The click is made only after the suggestions list has four entries, once the view has
		// finished loading.
		SwingUtilities.invokeAndWait(takeOutButton::doClick);
		// the order type's sample receipt is drawn as printed
		assertTrue(find(view, OrderInfoView.class).get(0).getReportPanel().getComponentCount() > 0);
		// The fifth text pane gets the text that later reads back as ticket.footer for the
		// take-out order type.
		SwingUtilities.invokeAndWait(() -> find(view, JTextPane.class).get(4).setText("J49 thanks")); //$NON-NLS-1$
		click(button(view, POSConstants.SAVE));
		// Expects the ReceiptConfigurationView.36 message after the save and dismisses it.
		closeMessage();
		// The window is closed before the store is read, so the saved properties are reloaded
		// through StoreDAO.
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);

		Store store = StoreDAO.getRestaurant();
		// The footer is stored under the order type's id, while the lookup for "other" returns
		// null, so other order types keep the store-wide footer.
		assertEquals("J49 thanks", ReceiptUtil.getReceiptSection(store, "ticket.footer", takeOut.getId())); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(ReceiptUtil.getReceiptSectionByOrderType(store, "ticket.footer", "other")); //$NON-NLS-1$ //$NON-NLS-2$
		Ticket ticket = new Ticket();
		ticket.setOrderType(takeOut);
		// A ticket of the take-out type is expected to get the saved footer as its footerMessage
		// property.
		assertEquals("J49 thanks", ReceiptPrintService.populateTicketProperties(ticket, store, new TicketPrintProperties(null, false, true, true), null, false, false, false) //$NON-NLS-1$
				.get("footerMessage")); //$NON-NLS-1$
		DataProvider.get().setCurrentTerminal(null);
	}

	@Test
	void boldBottomSectionIsSavedUnderTheBottomKey() throws Exception {
		// Only the view is built here, but its Swing components still need a display.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the view needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		Outlet outlet = new Outlet();
		outlet.setName("Bottom font outlet"); //$NON-NLS-1$
		OutletDAO.getInstance().performBatchSave(outlet);
		// Terminal 750 differs from the first test's 749, so each test has its own terminal
		// record.
		Terminal terminal = new Terminal(750);
		terminal.setOutletId(outlet.getId());
		terminal.setTerminalKey("Bottom font terminal"); //$NON-NLS-1$
		if (TerminalDAO.getInstance().get(750) == null) {
			TerminalDAO.getInstance().save(terminal);
		}
		DataProvider.get().setCurrentTerminal(terminal);

		ReceiptConfigurationView view = new ReceiptConfigurationView();
		// Initialization, the check box change and the save all run on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				view.initialize();
				// The section panel is found by its titled border rather than by position.
				JPanel bottom = find(view, JPanel.class).stream().filter(panel -> panel.getBorder() instanceof TitledBorder
						&& Messages.getString("ReceiptConfigurationView.37").equals(((TitledBorder) panel.getBorder()).getTitle())).findFirst().get(); //$NON-NLS-1$
				find(bottom, JCheckBox.class).get(0).setSelected(true);
				view.save(false);
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so they are wrapped and surface
				// through invokeAndWait.
				throw new IllegalStateException(e);
			}
		});
		DataProvider.get().setCurrentTerminal(null);

		Store store = StoreDAO.getRestaurant();
		assertEquals("true", store.getProperty("ticket.bottom.font-weight")); //$NON-NLS-1$ //$NON-NLS-2$
		// The footer key staying false shows the check box only affects the bottom key.
		assertEquals("false", store.getProperty("ticket.footer.font-weight")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Same as the price table test's helper, except that it expects the
	 * ReceiptConfigurationView.36 message.
	 */
	private static void closeMessage() throws Exception {
		JDialog message = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class).isEmpty()) {
					return (JDialog) window;
				}
			}
			return null;
		});
		Object shown = find(message, JOptionPane.class).get(0).getMessage();
		SwingUtilities.invokeAndWait(message::dispose);
		assertEquals(Messages.getString("ReceiptConfigurationView.36"), shown); //$NON-NLS-1$
	}
}
