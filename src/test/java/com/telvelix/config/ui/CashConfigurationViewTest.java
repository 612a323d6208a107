/*
 * Sets the cash rounding rule through the back office's cash page, saves, closes the window, and
 * then checks both the stored store and a freshly opened cash page. openCashPage reaches the page
 * through the Admin menu and returns the tab that the click selects. closeMessage waits for the
 * dialog that saving shows and disposes of it. The store is created if missing and reloaded before
 * the window opens.
 */
package com.telvelix.config.ui;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.CashRoundingRule;
import com.telvelix.util.StoreUtil;

/**
 * The cash page of the back office's Admin menu stores the chosen cash rounding rule with
 * the store and shows it again when opened.
 */
class CashConfigurationViewTest {

	/**
	 * Clicks the Admin menu item labelled with the localized cash page title and returns the tab
	 * it selects. A JMenu reports non-item entries such as separators as null, so those are
	 * skipped before their text is read.
	 */
	private static Container openCashPage(BackOfficeWindow backOffice) throws Exception {
		JMenu adminMenu = backOffice.getAdminMenu();
		for (int i = 0; i < adminMenu.getItemCount(); i++) {
			if (adminMenu.getItem(i) != null && Messages.getString("CashConfigurationView.1").equals(adminMenu.getItem(i).getText())) { //$NON-NLS-1$
				SwingUtilities.invokeAndWait(adminMenu.getItem(i)::doClick);
			}
		}
		return (Container) backOffice.getTabbedPane().getSelectedComponent();
	}

	@Test
	void chosenRoundingRuleIsStoredWithTheStore() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		Container page = openCashPage(backOffice);
		JComboBox<?> rules = find(page, JComboBox.class).get(0);
		SwingUtilities.invokeAndWait(() -> rules.setSelectedItem(CashRoundingRule.NEAREST_0_05));
		AbstractButton save = find(page, AbstractButton.class).stream().filter(button -> POSConstants.SAVE.equals(button.getText())).findFirst().orElseThrow();
		// Saving shows a message dialog, so the click is queued rather than waited on, leaving the
		// test thread free for closeMessage to dismiss it.
		SwingUtilities.invokeLater(save::doClick);
		closeMessage();
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);

		// The window is closed and opened again, so the combo's selection must come from the
		// stored store, not from the old page.
		assertEquals(CashRoundingRule.NEAREST_0_05, StoreUtil.getCashRounding(StoreDAO.getRestaurant()));
		Container again = openCashPage(BackOfficeWindow.getInstance());
		assertEquals(CashRoundingRule.NEAREST_0_05, find(again, JComboBox.class).get(0).getSelectedItem());
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about ten seconds), for a showing dialog that contains
	 * a JOptionPane. It disposes of the first one found and fails if none appears.
	 */
	private static void closeMessage() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class).isEmpty()) {
					SwingUtilities.invokeAndWait(window::dispose);
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown"); //$NON-NLS-1$
	}
}
