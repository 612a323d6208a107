/*
 * Checks the inventory item picker. Twelve inventory items and one non-inventory item are stored
 * under a shared random tag. The picker is built on the event thread, the tag is typed into its
 * search field and the search run. The table must show ten rows and a label reading 1 to 10 of 12.
 * Then the second caption-less paging button is pressed, the second row on that page selected, the
 * percentage set to 50 and the first check box cleared before OK. The picker must report not
 * canceled, the item numbered 12, 50 percent and no deduction.
 */
package com.pelbeno.inventory.ui.recepie;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.UUID;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.inventory.InvMessages;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.PosButton;

/**
 * The inventory item picker: the inventory items whose name holds the searched text, ten a page
 * (an item not kept in inventory is not offered); OK takes the selected item, the percentage and
 * the deduct flag.
 */
class InventoryItemSelectorTest {

	@Test
	void searchesPagesAndTakesTheChosenItem() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// A random tag keeps items from earlier runs in the same database out of the search, so
		// the total of 12 holds.
		String tag = "IVIS " + UUID.randomUUID().toString().substring(0, 8); //$NON-NLS-1$
		for (int i = 1; i <= 12; i++) {
			MenuItem item = new MenuItem();
			item.setName(String.format("%s %02d", tag, i)); //$NON-NLS-1$
			item.setInventoryItem(true);
			MenuItemDAO.getInstance().save(item);
		}
		MenuItem notStocked = new MenuItem();
		notStocked.setName(tag + " service"); //$NON-NLS-1$
		// This item shares the tag but is not an inventory item, so a total of 12 rather than 13
		// shows it was left out.
		notStocked.setInventoryItem(false);
		MenuItemDAO.getInstance().save(notStocked);

		// A one-element array lets the lambda run on the event thread hand the dialog back to the
		// test thread.
		InventoryItemSelector[] selector = new InventoryItemSelector[1];
		SwingUtilities.invokeAndWait(() -> {
			selector[0] = new InventoryItemSelector();
			// The first text field that is not a DoubleTextField is taken as the search box.
			JTextField searchField = find(selector[0].getContentPane(), JTextField.class).stream().filter(f -> !(f instanceof DoubleTextField))
					.findFirst().get();
			searchField.setText(tag);
			button(selector[0].getContentPane(), InvMessages.getString("IVIS.22")).doClick(); //$NON-NLS-1$
		});
		JXTable table = find(selector[0].getContentPane(), JXTable.class).get(0);
		// 12 matches at ten a page leave ten rows on the first page.
		assertEquals(10, table.getRowCount());
		assertTrue(find(selector[0].getContentPane(), JLabel.class).stream().anyMatch(l -> "Showing 1 to 10 of 12".equals(l.getText()))); //$NON-NLS-1$

		List<PosButton> paging = find(selector[0].getContentPane(), PosButton.class);
		SwingUtilities.invokeAndWait(() -> {
			// Paging buttons carry no text; skip(1) picks the second one, which moves to the page
			// holding items 11 and 12, so row 1 there is item 12.
			paging.stream().filter(b -> b.getText() == null || b.getText().isEmpty()).skip(1).findFirst().get().doClick();
			table.setRowSelectionInterval(1, 1);
			find(selector[0].getContentPane(), DoubleTextField.class).get(0).setText("50"); //$NON-NLS-1$
			find(selector[0].getContentPane(), JCheckBox.class).get(0).setSelected(false);
			// doOk runs in the same event-thread task, after the selection and field values it
			// reads have been set.
			selector[0].doOk();
		});
		assertFalse(selector[0].isCanceled());
		assertEquals(tag + " 12", selector[0].getSelectedItem().getName()); //$NON-NLS-1$
		assertEquals(50.0, selector[0].getPercentage(), 1e-9);
		assertFalse(selector[0].isInventoryDeductable());
		SwingUtilities.invokeAndWait(selector[0]::dispose);
	}
}
