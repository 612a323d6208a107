/*
 * Builds a CustomerExplorer directly against the test database and enters a customer through its
 * New form. After the save, the first table column must list the entered first name. Two name
 * searches follow: one matches nothing and must empty the table, and one matches an inner part of
 * the name and must list only that customer. The same JTable is read after each search.
 */
package com.telvelix.customer;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.ui.view.CustomerSearchPanel;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.swing.POSTextField;

/**
 * The customer plugin's Customers item (started here behind the plugin's check): a customer
 * entered in the form is saved and listed, and the name search lists only the matching customers.
 */
class CustomerExplorerTest {

	@Test
	void enteredCustomerIsListedAndFoundByName() {
		TestDatabase.open();
		CustomerExplorer explorer = new CustomerExplorer();
		button(explorer, POSConstants.NEW).doClick();
		// Fields are addressed by position: the first, second, third and fifth are filled and the
		// fourth is left empty. Reordering the form's POSTextFields would break the test.
		List<POSTextField> fields = find(explorer, POSTextField.class);
		fields.get(0).setText("Zubeyda"); //$NON-NLS-1$
		fields.get(1).setText("Haddad"); //$NON-NLS-1$
		fields.get(2).setText("5550142"); //$NON-NLS-1$
		fields.get(4).setText("12 Harbour Road"); //$NON-NLS-1$
		button(explorer, POSConstants.SAVE).doClick();

		JTable table = find(explorer, JTable.class).get(0);
		// The second argument prints the listed names when the assertion fails.
		assertTrue(values(table).contains("Zubeyda"), values(table).toString()); //$NON-NLS-1$

		CustomerSearchPanel search = find(explorer, CustomerSearchPanel.class).get(0);
		search.tfName.setText("Zzz"); //$NON-NLS-1$
		// This search clicks the button found by its label; the next one clicks the panel's
		// btnSearch field directly.
		button(search, OroCustMessages.getString("CustomerSearchPanel.1")).doClick(); //$NON-NLS-1$
		assertEquals(0, table.getRowCount());
		// "ubey" sits inside the name, so the search must match on substrings, not only prefixes.
		search.tfName.setText("ubey"); //$NON-NLS-1$
		search.btnSearch.doClick();
		assertEquals(List.of("Zubeyda"), values(table)); //$NON-NLS-1$
	}

	/**
	 * Collects column 0 of every row in order.
	 */
	private static List<Object> values(JTable table) {
		List<Object> names = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			names.add(table.getValueAt(row, 0));
		}
		return names;
	}

	/**
	 * Returns the first button whose text equals the given text exactly, and throws if none does.
	 */
	private static AbstractButton button(Container container, String text) {
		return find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}
}
