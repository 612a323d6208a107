/*
 * Drives the price list browser of the back office: two lists are made with New, each given its
 * own order type in the form beside the list and saved, and both stored rules are checked for the
 * right order type. The button under PriceListBrowser.1 is then confirmed with Yes on the list
 * still selected, and the test checks that the list and its rule are flagged deleted. Current user
 * and window are set up at the start and cleared at the end.
 */
package com.telvelix.bo.ui.explorer;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.clickMenu;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.OrderType;
import com.telvelix.model.PriceTable;
import com.telvelix.model.User;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.PriceRuleDAO;
import com.telvelix.model.dao.PriceTableDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.model.PriceTableForm;

/**
 * Price lists from the back office's Explorers menu. A list started with New gets its
 * rule (an order type) in the form beside the list and is stored with it; a second new list gets a
 * rule of its own (it took the first list's); Delete flags a list and its rule deleted.
 */
class PriceListBrowserTest {

	@Test
	void newListsAreStoredWithTheirOwnRulesAndDeleteFlagsThem() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		User manager = new User();
		manager.setFirstName("J54 manager"); //$NON-NLS-1$
		UserDAO.getInstance().saveOrUpdate(manager);
		// The stored user becomes current for this run and is reset to null at the end, so later
		// tests start without one.
		DataProvider.get().setCurrentUser(manager);
		OrderType pickup = newOrderType("J54 pickup"); //$NON-NLS-1$
		// Two separate order types let the rule assertions tell the lists apart.
		OrderType bar = newOrderType("J54 bar"); //$NON-NLS-1$

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		clickMenu(backOffice.getExplorerMenu(), Messages.getString("BackOfficeWindow.priceLists")); //$NON-NLS-1$
		PriceListBrowser browser = waitFor(() -> find(backOffice.getTabbedPane(), PriceListBrowser.class).stream().findFirst().orElse(null));
		PriceTable pickupPrices = newList(browser, "J54 pickup prices", pickup); //$NON-NLS-1$
		PriceTable barPrices = newList(browser, "J54 bar prices", bar); //$NON-NLS-1$
		// If the second list had reused the first list's rule, this lookup would return bar
		// instead of pickup.
		assertEquals(pickup, PriceRuleDAO.getInstance().getPriceRulesByPriceTable(pickupPrices.getId()).getOrderType());
		assertEquals(bar, PriceRuleDAO.getInstance().getPriceRulesByPriceTable(barPrices.getId()).getOrderType());

		// newList leaves exactly one row selected, the bar list made last, so this button acts on
		// that list.
		click(button(browser, Messages.getString("PriceListBrowser.1"))); //$NON-NLS-1$
		JDialog confirm = waitFor(() -> message());
		SwingUtilities.invokeAndWait(button(confirm, "Yes")::doClick); //$NON-NLS-1$
		// The supplier yields Boolean.TRUE only once the stored table is flagged, and null before
		// that, so waitFor polls until the delete has been written.
		waitFor(() -> PriceTableDAO.getInstance().get(barPrices.getId()).isDeleted() ? Boolean.TRUE : null);
		// The rule is fetched again by its id so that its stored flag is read.
		assertTrue(PriceRuleDAO.getInstance().get(PriceRuleDAO.getInstance().getPriceRulesByPriceTable(barPrices.getId()).getId()).isDeleted());
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
		DataProvider.get().setCurrentUser(null);
	}

	/**
	 * saveOrUpdate gives the order type an id, and the later equals checks compare against this
	 * instance.
	 */
	private static OrderType newOrderType(String name) {
		OrderType orderType = new OrderType();
		orderType.setName(name);
		OrderTypeDAO.getInstance().saveOrUpdate(orderType);
		return orderType;
	}

	/** New, named in the dialog; the order type picked in the form, which saves it. */
	@SuppressWarnings("unchecked")
	private static PriceTable newList(PriceListBrowser browser, String name, OrderType orderType) throws Exception {
		// The dialog opened here only takes the name. The order type is chosen afterwards in the
		// browser's form, and saving there stores the list.
		click(button(browser, Messages.getString("PriceListBrowser.0"))); //$NON-NLS-1$
		BeanEditorDialog dialog = waitFor(() -> showing(BeanEditorDialog.class));
		SwingUtilities.invokeAndWait(() -> find(dialog.getContentPane(), JTextField.class).get(0).setText(name));
		click(button(dialog, Messages.getString("OK"))); //$NON-NLS-1$
		// The supplier is null while the dialog is showing, so the wait ends once the dialog has
		// closed.
		waitFor(() -> dialog.isShowing() ? null : dialog);
		// The form beside the list is expected to show the new table, as the name check inside the
		// next block confirms.
		PriceTableForm form = find(browser, PriceTableForm.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(name, find(form, JTextField.class).get(0).getText());
			form.focusLost(null); // leaving the name field of a table with no rule yet
			// The third combo box holds the order types, and the entry equal to the stored type is
			// selected. If no entry matches, nothing is selected and the rule assertions fail.
			JComboBox<?> orderTypes = find(form, JComboBox.class).get(2);
			for (int i = 0; i < orderTypes.getItemCount(); i++) {
				if (orderType.equals(orderTypes.getItemAt(i))) {
					orderTypes.setSelectedIndex(i);
				}
			}
		});
		// Saving shows a message dialog, whose text has to be the BeanEditorDialog.0 message
		// before the dialog is disposed.
		click(button(form, Messages.getString("ModelBrowser.2"))); //$NON-NLS-1$
		JDialog saved = waitFor(() -> message());
		assertEquals(Messages.getString("BeanEditorDialog.0"), find(saved, JOptionPane.class).get(0).getMessage()); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(saved::dispose);
		assertEquals(1, find(browser, JTable.class).get(0).getSelectedRowCount());
		// The stored table is looked up by name because the list's id is only known after the
		// save.
		return ((List<PriceTable>) PriceTableDAO.getInstance().findAll()).stream().filter(t -> name.equals(t.getName())).findFirst().orElseThrow();
	}

	/**
	 * Returns the first showing JDialog that holds a JOptionPane, or null so that waitFor keeps
	 * polling.
	 */
	private static JDialog message() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class).isEmpty()) {
				return (JDialog) window;
			}
		}
		return null;
	}
}
