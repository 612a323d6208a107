package com.pelbeno.orocust;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.orocust.ui.view.DriverView;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.main.Application;
import com.telvelix.model.User;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.ui.dialog.PasswordEntryDialog;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.OrderServiceExtension;
import com.telvelix.model.Customer;
import com.telvelix.model.OrderType;
import com.telvelix.model.ShopTable;
import com.telvelix.model.TableStatus;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.views.IView;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.customer.CustomerSelector;

/**
 * The customer plugin's order service as the program loads it (its
 * calls, started here behind the plugin's licence check): a new order gets the customer and the
 * tables, which are seated; its customer list finds a customer by name and hands on the one picked;
 * the driver screen opens for a driver's secret key and not for a cashier's; an order is finished
 * only when nothing is due, and is then closed.
 */
class CustPluginOrderTest {

	/**
	 * The table's last constructor argument, 330, is the number the new ticket must list; creating
	 * the order must also seat the table.
	 */
	@Test
	void newOrderCarriesTheCustomerAndSeatsItsTables() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the order view needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		OrderType takeAway = new OrderType();
		takeAway.setName("Counter J30"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().save(takeAway);
		Customer rosa = new Customer();
		rosa.setFirstName("Rosa J30"); //$NON-NLS-1$
		CustomerDAO.getInstance().save(rosa);
		ShopTable table = new ShopTable(null, 10, 10, 330);

		CustPlugin plugin = (CustPlugin) ExtensionManager.getPlugin(OrderServiceExtension.class);
		// createNewTicket opens the order view, so it runs on the event thread. Its checked
		// exceptions are rethrown as AssertionError, which invokeAndWait passes back so the test
		// fails.
		SwingUtilities.invokeAndWait(() -> {
			try {
				plugin.createNewTicket(takeAway, Arrays.asList(table), rosa);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		Ticket ticket = OrderView.getInstance().getCurrentTicket();
		assertEquals(rosa, ticket.getCustomer());
		assertEquals(Arrays.asList(330), ticket.getTableNumbers());
		assertEquals(TableStatus.Seat, table.getTableStatus());
		// A new order is not marked for customer pickup.
		assertFalse(ticket.isCustomerWillPickup());
	}

	@Test
	void customerListFindsACustomerByNameAndHandsOnThePickedOne() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the list's buttons need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		Customer ines = new Customer();
		ines.setFirstName("Ines J32"); //$NON-NLS-1$
		ines.setName("Ines J32"); //$NON-NLS-1$
		ines.setActive(true);
		CustomerDAO.getInstance().save(ines);

		CustPlugin plugin = (CustPlugin) ExtensionManager.getPlugin(OrderServiceExtension.class);
		CustomerSelector selector = plugin.createNewCustomerSelector();
		SwingUtilities.invokeAndWait(() -> {
			// The search text is lower case while the stored name is "Ines J32", so the search
			// must ignore case.
			find(selector, JTextField.class).get(0).setText("ines j32"); //$NON-NLS-1$
			button(selector, OroCustMessages.getString("CustomerSelectionDialog.15")).doClick(); //$NON-NLS-1$
		});
		// Read only after invokeAndWait has returned, so the search has already filled the table.
		JTable customers = find(selector, JTable.class).get(0);
		assertEquals(1, customers.getRowCount());
		// Rows are selected on the event thread, and the selector must then report that row's
		// customer.
		SwingUtilities.invokeAndWait(() -> customers.setRowSelectionInterval(0, 0));
		assertEquals(ines.getId(), selector.getSelectedCustomer().getId());
	}

	@Test
	void driverScreenOpensForADriverOnly() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the driver screen asks in a dialog (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		user("Cashier J35", "j35-cash", false); //$NON-NLS-1$ //$NON-NLS-2$
		User driver = user("Driver J35", "j35-drive", true); //$NON-NLS-1$ //$NON-NLS-2$
		// The driver screen lists every open ticket, and in the program each has an order type; other
		// tests' bare tickets get a counter one.
		OrderType counter = new OrderType();
		counter.setName("J35 counter"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().save(counter);
		// All bare open tickets are updated in one session and one commit.
		try (org.hibernate.Session session = TicketDAO.getInstance().createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			for (Ticket open : TicketDAO.getInstance().findOpenTickets()) {
				if (open.getOrderType() == null) {
					open.setOrderTypeId(counter.getId());
					session.update(open);
				}
			}
			tx.commit();
		}
		CustPlugin plugin = (CustPlugin) ExtensionManager.getPlugin(OrderServiceExtension.class);

		// A driver's key makes that driver the current user, so the previous user is restored in
		// finally and does not carry into other tests.
		User before = Application.getCurrentUser();
		try {
			// The cashier's key is refused with a message. It must be answered before
			// getDriverView returns null.
			FutureTask<IView> refused = driverView(plugin, "j35-cash"); //$NON-NLS-1$
			answer(JOptionPane.OK_OPTION);
			assertNull(refused.get());
			IView view = driverView(plugin, "j35-drive").get(); //$NON-NLS-1$
			assertTrue(view instanceof DriverView);
			assertEquals(driver.getId(), Application.getCurrentUser().getId());
		} finally {
			Application.getInstance().setCurrentUser(before);
		}
	}

	/**
	 * The key is stored as given in the encrypted-password field, and the user is saved active.
	 */
	private static User user(String name, String secretKey, boolean driver) {
		User user = new User();
		user.setFirstName(name);
		user.setEncryptedPassword(secretKey);
		user.setDriver(driver);
		user.setActive(true);
		UserDAO.getInstance().saveOrUpdate(user);
		return user;
	}

	/**
	 * getDriverView blocks while its modal password dialog is open, so it runs on its own thread.
	 * This thread waits for the dialog and fills it on the event thread. The task comes back
	 * unfinished, and get() waits for the view.
	 */
	private static FutureTask<IView> driverView(CustPlugin plugin, String secretKey) throws Exception {
		FutureTask<IView> opening = new FutureTask<>(plugin::getDriverView);
		new Thread(opening).start();
		PasswordEntryDialog dialog = waitFor(() -> showing(PasswordEntryDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			find(dialog.getContentPane(), JPasswordField.class).get(0).setText(secretKey);
			button(dialog.getContentPane(), POSConstants.OK).doClick();
		});
		return opening;
	}

	@Test
	void anOrderIsFinishedOnlyWhenNothingIsDue() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the order service asks in dialogs (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		OrderType delivery = new OrderType();
		delivery.setName("Delivery J36"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().save(delivery);
		CustPlugin plugin = (CustPlugin) ExtensionManager.getPlugin(OrderServiceExtension.class);

		// 0.75 still due, so finishing is refused and the ticket stays open.
		Ticket owing = ticket(delivery, 0.75);
		FutureTask<Boolean> refused = finish(plugin, owing);
		// Each finishOrder call shows one question, and it does not return until that question is
		// answered.
		answer(JOptionPane.OK_OPTION);
		assertFalse(refused.get());
		assertFalse(TicketDAO.getInstance().get(owing.getId()).isClosed());

		Ticket paid = ticket(delivery, 0.0);
		FutureTask<Boolean> finished = finish(plugin, paid);
		answer(JOptionPane.OK_OPTION);
		assertTrue(finished.get());
		assertTrue(TicketDAO.getInstance().get(paid.getId()).isClosed());
	}

	/**
	 * finishOrder runs off the test thread because its dialogs are modal and would block here.
	 */
	private static FutureTask<Boolean> finish(CustPlugin plugin, Ticket ticket) {
		FutureTask<Boolean> finishing = new FutureTask<>(() -> plugin.finishOrder(ticket.getId()));
		new Thread(finishing).start();
		return finishing;
	}

	private static Ticket ticket(OrderType type, double due) {
		Ticket ticket = new Ticket();
		ticket.setOrderType(type);
		ticket.setDueAmount(due);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		return ticket;
	}

	/**
	 * Polls up to 100 times at 100 ms (about 10 s) for a showing dialog that holds a JOptionPane.
	 * Setting the pane's value answers it. Waiting until the dialog hides keeps a later call from
	 * finding the same one.
	 */
	private static void answer(int option) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					List<JOptionPane> panes = find(window, JOptionPane.class);
					if (!panes.isEmpty()) {
						SwingUtilities.invokeAndWait(() -> panes.get(0).setValue(Integer.valueOf(option)));
						waitFor(() -> window.isShowing() ? null : true);
						return;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no question asked"); //$NON-NLS-1$
	}
}
