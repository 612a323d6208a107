/*
 * Opens the order type setup page and presses New in its explorer. The editor dialog is filled
 * with a name, and only the enabled and customer-data flags are ticked. After OK, the explorer
 * must show one more row, and that row's stored order type must carry the same values. The test
 * runs only with a display, because the dialog is really shown.
 */
package com.telvelix.ui.setup.pages;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.explorer.OrderTypeExplorer;
import com.telvelix.model.OrderType;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.ui.dialog.BeanEditorDialog;

/**
 * The setup page of order types lists them; New enters one (name and flags) and stores
 * it.
 */
class OrderTypeConfigPageTest {

	@Test
	void newOrderTypeIsStoredWithItsFlags() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		OrderTypeConfigPage page = new OrderTypeConfigPage();
		OrderTypeExplorer explorer = find(page, OrderTypeExplorer.class).get(0);
		// The row count before New tells which index the new row takes.
		int rows = explorer.getTableModel().getRowCount();

		click(button(explorer, POSConstants.NEW));
		// Waits until a BeanEditorDialog is showing and returns it.
		BeanEditorDialog dialog = waitFor(() -> showing(BeanEditorDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			find(dialog.getContentPane(), JTextField.class).get(0).setText("J91 curbside"); //$NON-NLS-1$
			for (JCheckBox flag : find(dialog.getContentPane(), JCheckBox.class)) {
				// Flags are matched by their localized labels, so each check box ends up ticked or
				// cleared. Only these two are left ticked.
				flag.setSelected(flag.getText().equals(Messages.getString("OrderTypeForm.enabled")) //$NON-NLS-1$
						|| flag.getText().equals(Messages.getString("OrderTypeForm.requiredCustomerData"))); //$NON-NLS-1$
			}
		});
		click(button(dialog, POSConstants.OK));
		// Waits for the dialog to close. A null return means it is still showing.
		waitFor(() -> dialog.isShowing() ? null : dialog);

		assertEquals(rows + 1, explorer.getTableModel().getRowCount());
		// The new order type is the row at the old count, and it is reloaded by id from the
		// database.
		OrderType stored = OrderTypeDAO.getInstance().get(explorer.getTableModel().getRow(rows).getId());
		assertEquals("J91 curbside", stored.getName()); //$NON-NLS-1$
		assertTrue(stored.isEnabled());
		assertTrue(stored.isRequiredCustomerData());
		assertFalse(stored.isDelivery());
	}
}
