/*
 * Seeds one customer group and one customer in the test database, then clicks the export button of
 * a new customer explorer and drives the file chooser it opens to a temporary path. It polls until
 * the written file holds a header and at least one data row, then checks the header start and
 * three cells of the customer's row by their fixed column positions.
 */
package com.telvelix.actions;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.customer.CustomerExplorer;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.CustomerGroupDAO;

/**
 * The customer explorer's CSV export writes the fixed header and one row a customer, with
 * the address fields kept in the customer's properties and the group's name.
 */
class CustomerCsvExportActionTest {

	@Test
	void exportsCustomersWithHeader() throws Exception {
		TestDatabase.open();
		CustomerGroup group = new CustomerGroup();
		group.setName("Export J73"); //$NON-NLS-1$
		CustomerGroupDAO.getInstance().saveOrUpdate(group);
		Customer customer = new Customer();
		customer.setFirstName("Ilse"); //$NON-NLS-1$
		customer.setName("Ilse Brandt"); //$NON-NLS-1$
		customer.setCity("Bremen"); //$NON-NLS-1$
		customer.setCreditLimit(250.0);
		customer.setCustomerGroup(group);
		CustomerDAO.getInstance().saveOrUpdate(customer);

		// The chosen name has no extension; the file the test then reads is this path with ".csv"
		// added.
		File file = new File(Files.createTempDirectory("j73").toFile(), "customers"); //$NON-NLS-1$ //$NON-NLS-2$
		CustomerExplorer explorer = new CustomerExplorer();
		click(button(explorer, new CustomerCsvExportAction().getValue(javax.swing.Action.NAME).toString()));
		JDialog dialog = waitFor(() -> showing(JDialog.class));
		JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class).get(0);
		// The chooser is changed on the Swing event thread; approving the selection ends the
		// chooser dialog so the export can go on writing.
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// The exported file is expected at the chosen path plus ".csv", so choosing "customers" in
		// the temporary directory gives "customers.csv".
		File written = new File(file.getPath() + ".csv"); //$NON-NLS-1$
		// waitFor keeps retrying while the supplier gives null; the length check avoids reading a
		// file that exists but is still empty, and readLines itself gives null until a data row is
		// present.
		List<String> lines = waitFor(() -> written.exists() && written.length() > 0 ? readLines(written) : null);

		assertTrue(lines.get(0).startsWith("Member Id,Salutation,First Name"), lines.get(0)); //$NON-NLS-1$
		String row = lines.stream().filter(l -> l.contains("Ilse")).findFirst().orElseThrow(); //$NON-NLS-1$
		// The limit of -1 keeps trailing empty strings, so empty cells still take their place and
		// the array keeps the header's column count.
		String[] cells = row.split(",", -1); //$NON-NLS-1$
		// The zero-based indices 19, 24 and 28 pin the city, credit limit and group name columns;
		// any change to the header's column order breaks these checks.
		assertEquals("Bremen", cells[19]); //$NON-NLS-1$
		// The credit limit of 250.0 is expected as Java prints the double, "250.0".
		assertEquals("250.0", cells[24]); //$NON-NLS-1$
		assertEquals("Export J73", cells[28]); //$NON-NLS-1$
	}

	/**
	 * Gives null on any read error or when the file holds only the header or nothing, so the
	 * caller's waitFor keeps polling; gives all lines once a header and at least one row are
	 * there.
	 */
	private static List<String> readLines(File file) {
		try {
			List<String> lines = Files.readAllLines(file.toPath());
			return lines.size() > 1 ? lines : null;
		} catch (Exception e) {
			return null;
		}
	}
}
