/*
 * Fills a list that allows several selections with every customer that CustomerDAO's findAll
 * returns, and selects those the caller handed in. OK and Cancel each set the canceled flag and
 * then close the dialog. Once it has closed, the caller checks that flag and reads the picked
 * customers with getSelectedCustomerList.
 */
package com.telvelix.bo.ui.modifierdesigner;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Customer;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSDialog;

/**
 * Picks several of the stored customers; the given ones start picked.
 */
public class CustomerSelectionDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	private final DefaultListModel<Customer> customerListModel = new DefaultListModel<Customer>();
	private final JList<Customer> customerList = new JList<Customer>(customerListModel);

	public CustomerSelectionDialog(Window owner, List<Customer> selectedCustomers) {
		super(owner, Messages.getString("CustomerSelectionDialog.0"), true); //$NON-NLS-1$
		customerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Indexes are gathered first and applied in one call after the list is filled, because a
		// selection can only point at rows that already exist.
		List<Integer> selectedIndexes = new ArrayList<Integer>();
		for (Customer customer : CustomerDAO.getInstance().findAll()) {
			// contains goes by Customer's equals. A null list, or one that matches no stored
			// customer, leaves nothing selected.
			if (selectedCustomers != null && selectedCustomers.contains(customer)) {
				// The model's size before the add is the index this customer is about to get. For
				// example, the third customer added lands at index 2.
				selectedIndexes.add(customerListModel.getSize());
			}
			customerListModel.addElement(customer);
		}
		customerList.setSelectedIndices(selectedIndexes.stream().mapToInt(Integer::intValue).toArray());

		JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.add(new JScrollPane(customerList));
		JPanel buttonPanel = new JPanel();
		PosButton okButton = new PosButton(POSConstants.OK);
		okButton.addActionListener(e -> {
			// The flag is set before dispose, so it already holds the answer when the caller reads
			// it.
			setCanceled(false);
			dispose();
		});
		PosButton cancelButton = new PosButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> {
			setCanceled(true);
			dispose();
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
	}

	public List<Customer> getSelectedCustomerList() {
		// Gives the selected customers in list order, or an empty list when none is selected.
		return customerList.getSelectedValuesList();
	}
}
