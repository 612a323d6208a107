/*
 * Makes sure a store exists, sets terminal 7 as current, saves a user and a cash drawer with 50.0
 * begin cash assigned to that user, then runs the close action on its own thread. The test answers
 * the first yes/no prompt, checks the amount dialog is filled in with "50.0", enters 40 and
 * confirms, then answers the second prompt and waits up to 10 seconds for the action to end. It
 * resets the shared current terminal before checking the stored drawer: it is reported, closed by
 * the user, accountable for 50.0, has 40.0 to deposit, and the user has no current drawer.
 */
package com.telvelix.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.dialog.NumberSelectionDialog2;

/** Closing a staff bank short of what it should hold: asked twice, then reported and closed by the user. */
class StaffBankCloseActionTest {

	@Test
	void aShortCountIsConfirmedAndTheBankClosed() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialogs need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// A store is saved only when none exists, so repeated runs on one database do not add
		// more.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		DataProvider.get().setCurrentTerminal(new Terminal(7));
		User sam = new User();
		sam.setFirstName("Sam"); //$NON-NLS-1$
		sam.setPassword("staffbank-sam"); //$NON-NLS-1$
		UserDAO.getInstance().save(sam);
		CashDrawer bank = new CashDrawer();
		bank.setBeginCash(50.0);
		bank.setAssignedUser(sam);
		CashDrawerDAO.getInstance().save(bank);

		// Runs on its own thread because each prompt blocks until it is answered.
		Thread action = new Thread(() -> new StaffBankCloseAction(bank, sam).execute());
		action.start();
		answerYes();
		NumberSelectionDialog2 amount = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(NumberSelectionDialog2.class));
		SwingUtilities.invokeAndWait(() -> {
			// The amount field starts at 50.0, the begin cash; entering 40 leaves the count 10.0
			// short of what the drawer should hold.
			assertEquals("50.0", SwingTestSupport.find(amount.getContentPanel(), JTextField.class).get(0).getText()); //$NON-NLS-1$
			SwingTestSupport.find(amount.getContentPanel(), JTextField.class).get(0).setText("40"); //$NON-NLS-1$
			// The text is set and OK pressed in the same event-thread task, so the dialog reads 40
			// when it closes.
			amount.doOk();
		});
		answerYes();
		action.join(10000);
		// The current terminal lives in the shared DataProvider, so it is cleared before the
		// assertions to keep terminal 7 out of later tests.
		DataProvider.get().setCurrentTerminal(null);

		CashDrawer stored = CashDrawerDAO.getInstance().get(bank.getId());
		assertNotNull(stored.getReportTime());
		assertEquals(sam.getId(), stored.getClosedByUserId());
		assertEquals(50.0, stored.getDrawerAccountable(), 1e-9);
		// Read from the in-memory drawer the action was given, not the stored one, so it shows
		// what the action set on that object.
		assertEquals(40.0, bank.getCashToDeposit(), 1e-9);
		assertNull(sam.getCurrentCashDrawer());
	}

	/**
	 * Waits for any showing dialog that contains a JOptionPane, answers Yes on the event thread,
	 * then waits until that pane is no longer showing, so the next wait cannot find the same
	 * prompt again.
	 */
	private static void answerYes() throws Exception {
		JOptionPane pane = SwingTestSupport.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !SwingTestSupport.find(window, JOptionPane.class).isEmpty()) {
					return SwingTestSupport.find(window, JOptionPane.class).get(0);
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
		SwingTestSupport.waitFor(() -> pane.isShowing() ? null : pane);
	}
}
