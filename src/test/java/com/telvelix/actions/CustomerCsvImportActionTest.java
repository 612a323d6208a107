/*
 * Holds two import tests that both skip when no display is present. The first seeds a group named
 * "Import J74", writes a two-row CSV, and drives the whole import: the explorer's button, the file
 * chooser, Save in the checking dialog, then the closing message box, before querying the stored
 * customers. The second builds the checking dialog straight from a file and reads the first row of
 * its table model. Both use names and member ids unique to this class, so the rows can be picked
 * out of a shared test database.
 */
package com.telvelix.actions;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.customer.CustomerExplorer;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.CustomerGroupDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosTable;
import com.telvelix.ui.dialog.CustomerImportCheckingDialog;

/**
 * The customer explorer's CSV import reads the file into the checking dialog and stores
 * its customers, in one transaction, each in the group its file names (any case).
 */
class CustomerCsvImportActionTest {

	@Test
	void importedCustomersAreStoredInTheirGroup() throws Exception {
		// An assumption, not an assertion: without a display the test is reported as skipped
		// rather than failed.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the import needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		CustomerGroup group = new CustomerGroup();
		group.setName("Import J74"); //$NON-NLS-1$
		CustomerGroupDAO.getInstance().saveOrUpdate(group);
		File file = Files.createTempFile("j74", ".csv").toFile(); //$NON-NLS-1$ //$NON-NLS-2$
		// The group cell is written in lower case, "import j74", against the stored "Import J74",
		// so a match proves the lookup ignores case; the second row leaves credit limit and group
		// empty to show such rows are still stored.
		Files.writeString(file.toPath(), "Member Id,First Name,Last Name,Phone,City,Credit Limit,Customer Group Name,Active\n" //$NON-NLS-1$
				+ "J74-1,Ada,Quist,5557401,Malmo,80.5,import j74,true\n" //$NON-NLS-1$
				+ "J74-2,Bo,Quist,5557402,Lund,,,true\n"); //$NON-NLS-1$

		CustomerExplorer explorer = new CustomerExplorer();
		click(button(explorer, new CustomerCsvImportAction().getValue(javax.swing.Action.NAME).toString()));
		JDialog chooserDialog = waitFor(() -> showing(JDialog.class));
		JFileChooser chooser = find(chooserDialog.getContentPane(), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		CustomerImportCheckingDialog dialog = waitFor(() -> showing(CustomerImportCheckingDialog.class));
		// Save stores the rows shown in the checking dialog; a message box then appears and must
		// be answered before the flow ends.
		click(button(dialog.getContentPane(), POSConstants.SAVE));
		JOptionPane done = waitFor(() -> messagePane());
		// Setting the pane's value on the event thread answers the message box as if OK had been
		// pressed.
		SwingUtilities.invokeAndWait(() -> done.setValue(JOptionPane.OK_OPTION));

		// Both rows share the last name "Quist", so exactly two customers are expected; a second
		// run on the same database without a reset would find four.
		List<Customer> stored = CustomerDAO.getInstance().findAll().stream().filter(c -> "Quist".equals(c.getLastName())).toList(); //$NON-NLS-1$
		assertEquals(2, stored.size());
		Customer ada = stored.stream().filter(c -> "J74-1".equals(c.getMemberId())).findFirst().orElseThrow(); //$NON-NLS-1$
		assertEquals("Malmo", ada.getCity()); //$NON-NLS-1$
		assertEquals(80.5, ada.getCreditLimit());
		// The group is compared by id, as the imported customer is linked to the existing group
		// rather than to a new one.
		assertEquals(group.getId(), ada.getCustomerGroupId());
	}

	@Test
	void aCustomerWithoutLastNameIsNamedByTheFirstNameAlone() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the import needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		File file = Files.createTempFile("j74", ".csv").toFile(); //$NON-NLS-1$ //$NON-NLS-2$
		// The file has no Last Name column at all, only a member id and a first name.
		Files.writeString(file.toPath(), "Member Id,First Name\nJ74-3,Cy\n"); //$NON-NLS-1$

		// The dialog is built without clicking through the explorer; the row must be in its table
		// right after construction, so the file is read while the dialog is built.
		CustomerImportCheckingDialog dialog = new CustomerImportCheckingDialog(file);
		BeanTableModel<?> rows = (BeanTableModel<?>) find(dialog.getContentPane(), PosTable.class).get(0).getModel();
		assertEquals("Cy", ((Customer) rows.getRow(0)).getName()); //$NON-NLS-1$
		dialog.dispose();
	}

	/**
	 * Walks every window and returns the first JOptionPane inside a showing JDialog, or null so
	 * that waitFor keeps polling until the message box appears.
	 */
	private static JOptionPane messagePane() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				List<JOptionPane> panes = find(((JDialog) window).getContentPane(), JOptionPane.class);
				if (!panes.isEmpty()) {
					return panes.get(0);
				}
			}
		}
		return null;
	}
}
