/*
 * Back office browser of customers. It shows a table of first name, last name and mobile number
 * beside a CustomerForm editor, with a search panel and a row of CSV import and export buttons
 * under the list. refreshTable reloads every stored customer. The import action is given this
 * explorer and can call back through updateCustomer.
 */
package com.telvelix.customer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.pelbeno.orocust.OroCustMessages;
import com.telvelix.actions.CustomerCsvExportAction;
import com.telvelix.actions.CustomerCsvImportAction;
import com.telvelix.ui.forms.CustomerForm;
import com.pelbeno.orocust.ui.view.CustomerSearchPanel;
import com.telvelix.bo.ui.ModelBrowser;
import com.telvelix.model.Customer;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.swing.BeanTableModel;

/**
 * The customers of the back office: searched by name (CustomerSearchPanel), edited beside the
 * list in CustomerForm.
 */
public class CustomerExplorer extends ModelBrowser<Customer> {
	private static final long serialVersionUID = 1L;

	public CustomerExplorer() {
		super(new CustomerForm());
		BeanTableModel<Customer> tableModel = new BeanTableModel<Customer>(Customer.class);
		tableModel.addColumn(OroCustMessages.getString("CustomerForm.0"), Customer.PROP_FIRST_NAME); //$NON-NLS-1$
		tableModel.addColumn(OroCustMessages.getString("CustomerForm.1"), Customer.PROP_LAST_NAME); //$NON-NLS-1$
		tableModel.addColumn(OroCustMessages.getString("CustomerForm.2"), Customer.PROP_MOBILE_NO); //$NON-NLS-1$
		// The three columns are added before init hands the model to the browser.
		init(tableModel);
		setSearchPanel(new CustomerSearchPanel());

		JPanel csvPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		csvPanel.add(new JButton(new CustomerCsvImportAction(this)));
		csvPanel.add(new JButton(new CustomerCsvExportAction()));
		// browserPanel comes from ModelBrowser; its south edge holds the CSV buttons under the
		// table.
		browserPanel.add(csvPanel, BorderLayout.SOUTH);
	}

	/** Shows the stored customers again (after an import). */
	public void updateCustomer() {
		refreshTable();
	}

	@Override
	public void refreshTable() {
		// Loads all customers, with no paging or filter, and replaces the table's rows.
		setModels(CustomerDAO.getInstance().findAll());
	}
}
