/*
 * Drives the customer group tools. The first test clicks through the explorer's NEW button, the
 * group editor and the customer picker. It waits for each dialog by polling open windows, then
 * checks that the new group is the last row and that the picked customer carries its id. The
 * second test builds the group form directly, removes the only member and checks that saving
 * clears that member's group id. Buttons are found by their exact text, so changes to the
 * POSConstants or message keys used here break the lookups.
 */
package com.pelbeno.orocust.ui.view;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.orocust.OroCustMessages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.modifierdesigner.CustomerSelectionDialog;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.CustomerGroupDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.dialog.BeanEditorDialog;

/**
 * Customer groups (the customer plugin's tool, started here behind its check): a new group
 * with a picked member is saved and the member carries the group's id.
 */
class CustomerGroupExplorerTest {

	@Test
	void newGroupIsSavedWithItsPickedMember() throws Exception {
		// Only the first test opens dialogs, so only it needs a display.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the group dialogs need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		Customer member = new Customer();
		member.setName("Lena Berg"); //$NON-NLS-1$
		// The member is made active before saving so the group's customer picker can list it.
		member.setActive(true);
		CustomerDAO.getInstance().save(member);

		CustomerGroupExplorer explorer = new CustomerGroupExplorer();
		// Row count before the click, used below to notice when the new group appears.
		int groups = explorer.getTableModel().getRowCount();
		// invokeLater because the click opens a dialog; the test thread must stay free to poll for
		// it.
		SwingUtilities.invokeLater(button(explorer, POSConstants.NEW)::doClick);
		BeanEditorDialog editor = (BeanEditorDialog) waitFor(BeanEditorDialog.class);
		SwingUtilities.invokeAndWait(() -> find(editor.getContentPane(), FixedLengthTextField.class).get(0).setText("Regulars")); //$NON-NLS-1$
		// The button under CustomerGroupForm.13 opens the customer picker that is waited for next.
		SwingUtilities.invokeLater(button(editor.getContentPane(), OroCustMessages.getString("CustomerGroupForm.13"))::doClick); //$NON-NLS-1$
		CustomerSelectionDialog picker = (CustomerSelectionDialog) waitFor(CustomerSelectionDialog.class);
		// The selection and the OK click run in one event-thread task, so the picker closes with
		// the member selected.
		SwingUtilities.invokeAndWait(() -> {
			JList<?> customers = find(picker.getContentPane(), JList.class).get(0);
			customers.setSelectedValue(member, false);
			button(picker.getContentPane(), POSConstants.OK).doClick();
		});
		SwingUtilities.invokeAndWait(button(editor.getContentPane(), POSConstants.OK)::doClick);

		// Polls at most 50 times, 100 ms apart (about 5 s), for the row count to grow. If it never
		// does, the row read next is an existing group and the name check fails.
		for (int i = 0; i < 50 && explorer.getTableModel().getRowCount() == groups; i++) {
			Thread.sleep(100);
		}
		CustomerGroup group = explorer.getTableModel().getRow(explorer.getTableModel().getRowCount() - 1);
		assertEquals("Regulars", group.getName()); //$NON-NLS-1$
		assertEquals(group.getId(), CustomerDAO.getInstance().get(member.getId()).getCustomerGroupId());
	}

	@Test
	void memberRemovedFromTheGroupLeavesItOnSave() throws Exception {
		TestDatabase.open();
		CustomerGroup group = new CustomerGroup();
		group.setName("Leavers"); //$NON-NLS-1$
		CustomerGroupDAO.getInstance().save(group);
		Customer member = new Customer();
		member.setName("Tom Rey"); //$NON-NLS-1$
		// The member starts inside the group, so the form below lists it as the only entry.
		member.setCustomerGroupId(group.getId());
		CustomerDAO.getInstance().save(member);

		CustomerGroupForm form = new CustomerGroupForm(CustomerGroupDAO.getInstance().get(group.getId()));
		SwingUtilities.invokeAndWait(() -> {
			// Selects that member and clicks the button under CustomerGroupForm.14 to take it out
			// of the form's list before saving.
			find(form, JList.class).get(0).setSelectedIndex(0);
			button(form, OroCustMessages.getString("CustomerGroupForm.14")).doClick(); //$NON-NLS-1$
		});
		assertTrue(form.save());
		// Saving must write a null group id back to the removed member.
		assertNull(CustomerDAO.getInstance().get(member.getId()).getCustomerGroupId());
	}

	/**
	 * Checks all open windows up to 100 times, 100 ms apart (about 10 s). It returns the first
	 * showing window of the given type and otherwise fails with an AssertionError.
	 */
	private static Window waitFor(Class<? extends JDialog> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns the first button whose text equals the given text exactly. If none matches,
	 * orElseThrow throws NoSuchElementException.
	 */
	private static AbstractButton button(Container container, String text) {
		return find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}
}
