/*
 * Drives the user dashboard as the home screen's button opens it, against the test database. setUp
 * skips without a display, makes sure a store and terminal 11 exist, makes that terminal current
 * and logs in a fresh user. Each test makes its own users, opens the dashboard as one of them,
 * clicks its buttons through private fields read by reflection and answers the message dialogs
 * that follow, then checks the stored rows. Whether the store is open carries over between tests,
 * so the tests that depend on it first open or close it. tearDown closes every dialog still
 * showing and clears the current user and terminal.
 */
package com.telvelix.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.main.Application;
import com.telvelix.model.AttendenceHistory;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashDropTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.dialog.GratuityDialog;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.util.StoreUtil;

/** The classic user dashboard, as the home screen's user dashboard button opens it. */
class ClockInOutDialog3Test {
	/**
	 * The dialog that open() found, either ClockInOutDialog3 or ClockInOutDialog2. button() reads
	 * fields from it.
	 */
	private POSDialog dashboard;
	/**
	 * The user logged in by setUp. It opens or closes the store when a test needs that done by
	 * someone other than the user under test.
	 */
	private User other;

	@BeforeEach
	void setUp() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dashboard needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		// Terminal 11 is looked up and created only when it is missing, so every test reuses the
		// same terminal.
		Terminal terminal = com.telvelix.model.dao.TerminalDAO.getInstance().get(11, (String) null);
		if (terminal == null) {
			terminal = new Terminal(11);
			terminal.setName("dashboard terminal"); //$NON-NLS-1$
			terminal.setTerminalKey("dashboard-terminal"); //$NON-NLS-1$
			com.telvelix.model.dao.TerminalDAO.getInstance().saveOrUpdate(terminal);
		}
		DataProvider.get().setCurrentTerminal(terminal);
		other = newUser("dashboard-other"); //$NON-NLS-1$
		Application.getInstance().setCurrentUser(other);
	}

	@AfterEach
	void tearDown() throws Exception {
		// Closing a modal message lets the dashboard's handler go on, which may show another.
		for (int quiet = 0; quiet < 3;) {
			// The flag is a one-element array so that the event-thread lambda can set it.
			boolean[] closed = { false };
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						window.dispose();
						closed[0] = true;
					}
				}
			});
			quiet = closed[0] ? 0 : quiet + 1;
			Thread.sleep(100);
		}
		// Both are cleared so that the next test's setUp and open set their own.
		Application.getInstance().setCurrentUser(null);
		DataProvider.get().setCurrentTerminal(null);
	}

	@Test
	void clockInThenOutLeavesAnAttendanceRowWithBothTimes() throws Exception {
		// The store is opened under the setUp user when it is closed, so the clock-in runs with
		// the store open.
		if (!StoreUtil.isStoreOpen()) {
			StoreUtil.openStore(other);
		}
		User ann = newUser("dashboard-ann"); //$NON-NLS-1$
		open(ann);

		// Each click is followed by answers in the order the questions appear: yes to the action,
		// then no to printing.
		click("clockInButton"); //$NON-NLS-1$
		answer(JOptionPane.YES_OPTION); // clock in?
		answer(JOptionPane.NO_OPTION); // print?
		assertTrue(UserDAO.getInstance().isClockedIn(ann));

		click("clockOutButton"); //$NON-NLS-1$
		answer(JOptionPane.YES_OPTION); // clock out?
		answer(JOptionPane.NO_OPTION); // print?
		// The test waits because the clock-out is stored only after the last answer is handled on
		// the event thread.
		SwingTestSupport.waitFor(() -> UserDAO.getInstance().isClockedIn(ann) ? null : ann);

		try (Session session = UserDAO.getInstance().createNewSession()) {
			// Exactly one attendance row is expected, because ann is a new user.
			List<?> rows = session.createCriteria(AttendenceHistory.class).add(Restrictions.eq(AttendenceHistory.PROP_USER, ann)).list();
			assertEquals(1, rows.size());
			AttendenceHistory row = (AttendenceHistory) rows.get(0);
			assertNotNull(row.getClockInTime());
			assertNotNull(row.getClockOutTime());
			assertTrue(row.isClockedOut());
		}
	}

	@Test
	void cashDropIsSavedForTheUsersDrawer() throws Exception {
		User bob = newUser("dashboard-bob"); //$NON-NLS-1$
		// The drawer is assigned to bob and saved before the dashboard opens, with 100 as both
		// begin cash and accountable cash.
		CashDrawer drawer = new CashDrawer();
		drawer.setAssignedUser(bob);
		drawer.setBeginCash(100.0);
		drawer.setDrawerAccountable(100.0);
		CashDrawerDAO.getInstance().save(drawer);
		open(bob);

		click("drawerBleedButton"); //$NON-NLS-1$
		NumberSelectionDialog2 amount = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(NumberSelectionDialog2.class));
		SwingUtilities.invokeAndWait(() -> {
			SwingTestSupport.find(amount.getContentPanel(), JTextField.class).get(0).setText("30"); //$NON-NLS-1$
			amount.doOk();
		});

		// waitFor polls until the drop for this drawer is stored. uniqueResult means at most one
		// drop may exist for it.
		CashDropTransaction drop = SwingTestSupport.waitFor(() -> {
			try (Session session = UserDAO.getInstance().createNewSession()) {
				return (CashDropTransaction) session.createCriteria(CashDropTransaction.class)
						.add(Restrictions.eq(CashDropTransaction.PROP_CASH_DRAWER_ID, drawer.getId())).uniqueResult();
			}
		});
		assertEquals(30.0, drop.getAmount(), 1e-9);
		assertEquals(bob.getId(), drop.getUserId());
	}

	@Test
	void openStoreOpensASessionAndClocksTheUserIn() throws Exception {
		// An open store session is closed first, so the button has to open a new one.
		StoreSession open = StoreUtil.getCurrentStoreSession();
		if (open != null) {
			StoreUtil.closeStore(other);
		}
		User cat = newUser("dashboard-cat"); //$NON-NLS-1$
		open(cat);

		click("openStoreButton"); //$NON-NLS-1$
		answer(JOptionPane.YES_OPTION); // open the store?
		answer(JOptionPane.OK_OPTION); // store opened
		answer(JOptionPane.NO_OPTION); // print?

		// waitFor polls until a store session exists, then checks that cat opened it and that it
		// has no close time.
		StoreSession session = SwingTestSupport.waitFor(StoreUtil::getCurrentStoreSession);
		assertEquals(cat.getId(), session.getOpenedBy().getId());
		assertTrue(UserDAO.getInstance().isClockedIn(cat));
		assertFalse(session.getCloseTime() != null);
	}

	@Test
	void closeStoreClocksTheUserOutAndClosesTheSession() throws Exception {
		User dan = newUser("dashboard-dan"); //$NON-NLS-1$
		if (!StoreUtil.isStoreOpen()) {
			StoreUtil.openStore(dan);
		}
		// Every clocked-in user is forced out in one transaction, and then only dan clocks in on
		// the current terminal.
		try (Session session = UserDAO.getInstance().createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			for (User clockedIn : UserDAO.getInstance().findClockedInUsers()) {
				UserDAO.getInstance().doForceClockOutUser(session, clockedIn, null);
			}
			tx.commit();
		}
		dan.doClockIn(DataProvider.get().getCurrentTerminal(), null, java.util.Calendar.getInstance());
		// The session is kept from before the close so that it can be reloaded by id afterwards.
		StoreSession storeSession = StoreUtil.getCurrentStoreSession();
		open(dan);

		click("storeCloseButton"); //$NON-NLS-1$
		// Yes to each question (open tickets of other tests go on, close the store), until the
		// session is closed.
		SwingTestSupport.waitFor(() -> {
			com.telvelix.ui.dialog.ServerOpenTicketListDialog tickets = SwingTestSupport.showing(com.telvelix.ui.dialog.ServerOpenTicketListDialog.class);
			if (tickets != null) {
				SwingUtilities.invokeLater(tickets::doOk);
			}
			JOptionPane pane = SwingTestSupport.showingOptionPane();
			if (pane != null) {
				SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.YES_OPTION));
			}
			return StoreUtil.isStoreOpen() ? null : Boolean.TRUE;
		}, 300);

		try (Session session = UserDAO.getInstance().createNewSession()) {
			// The session is read in a new Hibernate session so that the close time and closer
			// come from the database.
			StoreSession closed = session.get(StoreSession.class, storeSession.getId());
			assertNotNull(closed.getCloseTime());
			assertEquals(dan.getId(), closed.getClosedBy().getId());
		}
		assertFalse(UserDAO.getInstance().isClockedIn(dan));
	}

	@Test
	void serverSummaryWithTheStoreClosedSaysSo() throws Exception {
		// The store is closed first, so the summary has to answer with the exact closed-store
		// message.
		if (StoreUtil.isStoreOpen()) {
			StoreUtil.closeStore(other);
		}
		open(newUser("dashboard-fay")); //$NON-NLS-1$

		click("serverSummaryButton"); //$NON-NLS-1$
		assertEquals("The store is closed.", SwingTestSupport.waitFor(SwingTestSupport::showingOptionPane).getMessage()); //$NON-NLS-1$
	}

	@Test
	void newDashboardNotesTheCashDropInTheActionHistory() throws Exception {
		Store store = DataProvider.get().getStore();
		// This property on the store held by the data provider makes open() find
		// ClockInOutDialog2. The finally block sets it back so that later tests get
		// ClockInOutDialog3.
		store.addProperty("show_new_user_dashboard", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			User eve = newUser("dashboard-eve"); //$NON-NLS-1$
			CashDrawer drawer = new CashDrawer();
			drawer.setAssignedUser(eve);
			drawer.setBeginCash(80.0);
			drawer.setDrawerAccountable(80.0);
			CashDrawerDAO.getInstance().save(drawer);
			open(eve);
			assertTrue(dashboard instanceof ClockInOutDialog2);

			// The field is read from ClockInOutDialog2 here, because button() only reads
			// ClockInOutDialog3's fields.
			java.lang.reflect.Field field = ClockInOutDialog2.class.getDeclaredField("drawerBleedButton"); //$NON-NLS-1$
			field.setAccessible(true);
			AbstractButton button = (AbstractButton) field.get(dashboard);
			SwingUtilities.invokeLater(button::doClick);
			NumberSelectionDialog2 amount = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(NumberSelectionDialog2.class));
			SwingUtilities.invokeAndWait(() -> {
				SwingTestSupport.find(amount.getContentPanel(), JTextField.class).get(0).setText("25"); //$NON-NLS-1$
				amount.doOk();
			});

			// The history row is found by the drawer id inside its description. The 25 typed in
			// shows up as "Total : 25.00", with two decimals.
			com.telvelix.model.ActionHistory history = SwingTestSupport.waitFor(() -> {
				try (Session session = UserDAO.getInstance().createNewSession()) {
					return (com.telvelix.model.ActionHistory) session.createCriteria(com.telvelix.model.ActionHistory.class)
							.add(Restrictions.like(com.telvelix.model.ActionHistory.PROP_DESCRIPTION, "%Cash drawer id : " + drawer.getId() + ",%")).uniqueResult(); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
			assertEquals("Cash drawer bleed", history.getActionName()); //$NON-NLS-1$
			assertTrue(history.getDescription().endsWith("Total : 25.00"), history.getDescription()); //$NON-NLS-1$
		} finally {
			store.addProperty("show_new_user_dashboard", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	void assignDrawerOnATerminalWithACashDrawerShowsTheDrawersButtons() throws Exception {
		// Terminal 12 has a cash drawer and is current only for this test, since tearDown clears
		// the current terminal and setUp sets terminal 11 again.
		Terminal terminal = new Terminal(12);
		terminal.setName("drawer terminal"); //$NON-NLS-1$
		terminal.setTerminalKey("drawer-terminal"); //$NON-NLS-1$
		terminal.setHasCashDrawer(true);
		com.telvelix.model.dao.TerminalDAO.getInstance().saveOrUpdate(terminal);
		DataProvider.get().setCurrentTerminal(terminal);
		if (!StoreUtil.isStoreOpen()) {
			StoreUtil.openStore(other);
		}
		// fay is made a manager and clocked in on terminal 12 before the dashboard opens.
		User fay = newManager("dashboard-fay"); //$NON-NLS-1$
		fay.doClockIn(terminal, null, java.util.Calendar.getInstance());
		open(fay);

		click("assignDrawerButton"); //$NON-NLS-1$
		AbstractButton report = button("cashDrawerReportButton"); //$NON-NLS-1$
		// The wait also ends when an error message shows, so a refusal fails the assertions below
		// instead of timing out.
		SwingTestSupport.waitFor(() -> report.isVisible() || SwingTestSupport.showingOptionPane() != null ? Boolean.TRUE : null);
		try {
			assertEquals(null, SwingTestSupport.showingOptionPane(), "no error is shown"); //$NON-NLS-1$
			assertTrue(report.isVisible());
			assertTrue(button("drawerBleedButton").isVisible() && button("payoutButton").isVisible()); //$NON-NLS-1$ //$NON-NLS-2$

			// A drop out of the cash put in since the drawer was assigned.
			CashDrawer assigned = fay.getActiveCashDrawer();
			// A cash-in of 50 is made after the drawer is assigned, and the drop of 20 below is
			// taken from that.
			com.telvelix.model.dao.CashInTransactionDAO.getInstance().create(assigned, terminal, fay, 50.0);
			click("drawerBleedButton"); //$NON-NLS-1$
			NumberSelectionDialog2 amount = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(NumberSelectionDialog2.class));
			SwingUtilities.invokeAndWait(() -> {
				SwingTestSupport.find(amount.getContentPanel(), JTextField.class).get(0).setText("20"); //$NON-NLS-1$
				amount.doOk();
			});
			Object drop = SwingTestSupport.waitFor(() -> {
				try (Session session = UserDAO.getInstance().createNewSession()) {
					Object saved = session.createCriteria(CashDropTransaction.class).add(Restrictions.eq(CashDropTransaction.PROP_CASH_DRAWER_ID, assigned.getId())).uniqueResult();
					// The lookup returns the stored drop or any message on screen, so the
					// assertion message can show what refused the drop.
					return saved != null ? saved : SwingTestSupport.showingOptionPane();
				}
			});
			assertTrue(drop instanceof CashDropTransaction, "the drop is refused: " + drop); //$NON-NLS-1$
			assertEquals(20.0, ((CashDropTransaction) drop).getAmount(), 1e-9);
		} finally {
			// Terminal 12's drawer that has no report time is found and handed to
			// DrawerAssignmentAction with fay and false.
			CashDrawer drawer;
			try (Session session = UserDAO.getInstance().createNewSession()) {
				drawer = (CashDrawer) session.createCriteria(CashDrawer.class).add(Restrictions.eq(CashDrawer.PROP_TERMINAL_ID, 12))
						.add(Restrictions.isNull(CashDrawer.PROP_REPORT_TIME)).uniqueResult();
			}
			new com.telvelix.actions.DrawerAssignmentAction(terminal, drawer, fay, false).execute();
		}
	}

	@Test
	void tipsManagementPaysTheSessionsTipsOutOnce() throws Exception {
		if (!StoreUtil.isStoreOpen()) {
			StoreUtil.openStore(other);
		}
		User gus = newManager("dashboard-gus"); //$NON-NLS-1$
		CashDrawer drawer = new CashDrawer();
		drawer.setAssignedUser(gus);
		drawer.setBeginCash(1000.0);
		drawer.setDrawerAccountable(1000.0);
		CashDrawerDAO.getInstance().save(drawer);
		// The ticket is saved in the current store session first, then saved again with a gratuity
		// of 5.
		com.telvelix.model.Ticket ticket = new com.telvelix.model.Ticket();
		ticket.setStoreSessionId(StoreUtil.getCurrentStoreSession().getId());
		com.telvelix.model.dao.TicketDAO.getInstance().saveOrUpdate(ticket);
		ticket.setGratuityAmount(5);
		com.telvelix.model.dao.TicketDAO.getInstance().saveOrUpdate(ticket);
		open(gus);

		// PAY, then the tips management opened again in the same session and PAY once more.
		for (int pay = 0; pay < 2; pay++) {
			click("tipsManagementButton"); //$NON-NLS-1$
			GratuityDialog tips = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(GratuityDialog.class));
			SwingUtilities.invokeAndWait(tips::doOk);
			SwingTestSupport.waitFor(() -> tips.isShowing() ? null : tips);
		}

		try (Session session = UserDAO.getInstance().createNewSession()) {
			assertEquals(1, session.createCriteria(com.telvelix.model.PayOutTransaction.class)
					.add(Restrictions.eq(com.telvelix.model.PayOutTransaction.PROP_CASH_DRAWER_ID, drawer.getId())).list().size());
		}
		com.telvelix.model.dao.TicketDAO.getInstance().delete(ticket.getId()); // no other test's upload takes it
	}

	/** A user whose type may perform manager tasks. */
	private static User newManager(String key) {
		// The manager-task permission row is saved if missing, added to the user's own type and
		// stored, all in one transaction.
		User manager = newUser(key);
		try (Session session = UserDAO.getInstance().createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			if (session.get(UserPermission.class, UserPermission.PERFORM_MANAGER_TASK.getName()) == null) {
				session.save(new UserPermission(UserPermission.PERFORM_MANAGER_TASK.getName()));
			}
			manager.getType().addTopermissions(UserPermission.PERFORM_MANAGER_TASK);
			session.update(manager.getType());
			tx.commit();
		}
		return manager;
	}

	private static User newUser(String key) {
		// Each user gets its own type, "Manager <key>", and the key as its password. The type and
		// the user are saved together in one batch.
		User user = new User();
		user.setFirstName(key);
		user.setPassword(key);
		com.telvelix.model.UserType type = new com.telvelix.model.UserType();
		type.setName("Manager " + key); //$NON-NLS-1$
		user.setType(type);
		UserDAO.getInstance().performBatchSave(type, user);
		return user;
	}

	/** The user logged in presses the home screen's user dashboard button. */
	private void open(User user) throws Exception {
		// The user is set as current before the home screen button is clicked, so the dashboard
		// opens for that user.
		Application.getInstance().setCurrentUser(user);
		AbstractButton dashboardButton = SwingTestSupport.find(RootView.getInstance(), AbstractButton.class).stream()
				.filter(b -> "userDashboardButton".equals(b.getName())).findFirst().get(); //$NON-NLS-1$
		SwingTestSupport.click(dashboardButton);
		// The wait returns whichever of the two dashboard classes is showing.
		dashboard = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(ClockInOutDialog3.class) != null ? SwingTestSupport.showing(ClockInOutDialog3.class)
				: SwingTestSupport.showing(ClockInOutDialog2.class));
	}

	/**
	 * The private field is read by name from ClockInOutDialog3, so it only works when dashboard is
	 * that class.
	 */
	private AbstractButton button(String buttonField) throws Exception {
		java.lang.reflect.Field field = ClockInOutDialog3.class.getDeclaredField(buttonField);
		field.setAccessible(true);
		return (AbstractButton) field.get(dashboard);
	}

	private void click(String buttonField) throws Exception {
		// The click is queued with invokeLater because it may open a modal dialog, which would
		// block invokeAndWait. The test thread then answers that dialog.
		SwingUtilities.invokeLater(button(buttonField)::doClick);
	}

	private static void answer(int option) throws Exception {
		// The value is set on the event thread, and the helper waits until the pane closes so that
		// the next answer cannot reach the same pane.
		JOptionPane pane = SwingTestSupport.waitFor(SwingTestSupport::showingOptionPane);
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
		SwingTestSupport.waitFor(() -> pane.isShowing() ? null : pane);
	}
}
