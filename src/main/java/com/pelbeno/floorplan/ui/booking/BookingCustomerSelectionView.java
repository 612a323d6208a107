/*
 * Lets the user search customers by name, email or phone, pick one from a table or create a new
 * one, and passes the result to the parent BookingCustomerSelectionDialog. The search button and
 * an action event (such as Enter) in any of the three text fields all call searchCustomer, which
 * replaces the table model with rows from CustomerDAO. Changes to the table selection and
 * createNewCustomer both write selectedCustomer, which getCustomer returns. OK copies a non-null
 * choice into the dialog's booking form and then disposes the dialog.
 */
package com.pelbeno.floorplan.ui.booking;

import com.telvelix.customer.CustomerListTableModel;
import com.telvelix.customer.CustomerTable;
import com.telvelix.model.Customer;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosSmallButton;
import com.telvelix.swing.QwertyKeyPad;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.forms.CustomerForm;
import com.pelbeno.floorplan.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class BookingCustomerSelectionView extends JPanel {
	private PosSmallButton newCustomerButton;
	private CustomerTable customerTable;
	private POSTextField nameField;
	private POSTextField emailField;
	private POSTextField phoneField;
	private PosSmallButton selectButton;

	/**
	 * Shared by the selection listener and createNewCustomer; it stays null until one of them sets
	 * it.
	 */
	protected Customer selectedCustomer;
	/**
	 * Null when the no-arg constructor is used. The Cancel and OK listeners dereference it, so
	 * those buttons need a parent dialog.
	 */
	private BookingCustomerSelectionDialog parentDialog;

	/**
	 * Create the panel.
	 */
	public BookingCustomerSelectionView() {
		buildUi();
	}

	public BookingCustomerSelectionView(BookingCustomerSelectionDialog parentDialog) {
		this.parentDialog = parentDialog;
		buildUi();
	}

	private void buildUi() {
		setPreferredSize(new Dimension(690, 553));
		// There is one column at least 549 pixels wide that grows. The search panel sits in row 0
		// and the keypad in row 1.
		setLayout(new MigLayout("", "[549px,grow]", "[grow][][shrink 0,fill][grow][grow]"));

		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, "OroCust 0.7", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(panel, "cell 0 0,grow");
		// In this inner grid the image spans column 0 over rows 0 to 2, the labels are in column
		// 1, the fields in column 2, and the search button spans column 3 over rows 0 to 2. Row 3
		// holds the customer table across all four columns.
		panel.setLayout(new MigLayout("", "[grow][][][]", "[grow][][][]"));

		JLabel image = new JLabel("");
		panel.add(image, "cell 0 0 1 3,grow");

		JLabel lblNameCo = new JLabel(Messages.getString("BookingCustomerSelectionView.10")); //$NON-NLS-1$
		panel.add(lblNameCo, "cell 1 0");

		nameField = new POSTextField();
		panel.add(nameField, "cell 2 0");
		nameField.setColumns(16);

		PosSmallButton searchButton = new PosSmallButton();
		panel.add(searchButton, "cell 3 0 1 3,growy");
		// A non-focusable button does not take keyboard focus when it is clicked, so the text
		// field being typed in keeps it.
		searchButton.setFocusable(false);
		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchCustomer();
			}
		});
		searchButton.setText(Messages.getString("BookingCustomerSelectionView.14")); //$NON-NLS-1$

		JLabel lblEmail = new JLabel(Messages.getString("BookingCustomerSelectionView.15")); //$NON-NLS-1$
		panel.add(lblEmail, "cell 1 1,alignx trailing");

		emailField = new POSTextField();
		panel.add(emailField, "cell 2 1");
		emailField.setColumns(16);

		JLabel lblPhone = new JLabel(Messages.getString("BookingCustomerSelectionView.18")); //$NON-NLS-1$
		panel.add(lblPhone, "cell 1 2,alignx trailing");

		phoneField = new POSTextField();
		panel.add(phoneField, "cell 2 2");
		phoneField.setColumns(16);

		JPanel tablePanel = new JPanel();
		tablePanel.setBorder(new EmptyBorder(10, 0, 0, 0));
		panel.add(tablePanel, "cell 0 3 4 1,growx");
		tablePanel.setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setFocusable(false);
		tablePanel.add(scrollPane, BorderLayout.CENTER);

		customerTable = new CustomerTable();
		customerTable.setModel(new CustomerListTableModel());
		customerTable.setFocusable(false);
		customerTable.setRowHeight(35);
		// Single selection means getSelectedCustomer refers to at most one row.
		customerTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		customerTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Every selection change overwrites selectedCustomer, including with null when
				// nothing is selected.
				selectedCustomer = customerTable.getSelectedCustomer();
				if (selectedCustomer == null) {
					selectButton.setEnabled(false);
				}
			}
		});
		scrollPane.setViewportView(customerTable);

		JPanel actionButtonPanel = new JPanel();
		tablePanel.add(actionButtonPanel, BorderLayout.SOUTH);

		selectButton = new PosSmallButton();
		selectButton.setFocusable(false);
		actionButtonPanel.add(selectButton);
		selectButton.setEnabled(false);
		selectButton.setText(Messages.getString("BookingCustomerSelectionView.22")); //$NON-NLS-1$

		PosSmallButton btnEdit = new PosSmallButton();
		btnEdit.setEnabled(false);
		btnEdit.setText(Messages.getString("BookingCustomerSelectionView.23")); //$NON-NLS-1$
		actionButtonPanel.add(btnEdit);

		newCustomerButton = new PosSmallButton();
		newCustomerButton.setFocusable(false);
		actionButtonPanel.add(newCustomerButton);
		newCustomerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createNewCustomer();
			}
		});
		newCustomerButton.setText(Messages.getString("BookingCustomerSelectionView.24")); //$NON-NLS-1$

		PosSmallButton btnCancel = new PosSmallButton();
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				parentDialog.setCanceled(true);
				parentDialog.dispose();
			}
		});
		btnCancel.setText(Messages.getString("BookingCustomerSelectionView.25")); //$NON-NLS-1$
		actionButtonPanel.add(btnCancel);

		PosSmallButton btnOk = new PosSmallButton();
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// If no customer is chosen, the booking form's current customer is left untouched.
				if (getCustomer() != null) {
					parentDialog.getBookingInfo().setCustomer(getCustomer());
				}
				parentDialog.setCanceled(true);
				parentDialog.dispose();
			}
		});
		btnOk.setText(Messages.getString("BookingCustomerSelectionView.26")); //$NON-NLS-1$
		actionButtonPanel.add(btnOk);

		JPanel keyPadPanel = new JPanel(new BorderLayout());
		add(keyPadPanel, "cell 0 1,grow, gapright 2px");

		keyPadPanel.add(new QwertyKeyPad());

		// An action event in any of the three fields runs the same search as the search button.
		phoneField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchCustomer();
			}
		});
		emailField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchCustomer();
			}
		});
		nameField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchCustomer();
			}
		});

	}

	/**
	 * StringUtils.isEmpty treats null and "" alike. When all three fields are empty, every
	 * customer is loaded. Otherwise findBy receives the values in the order phone, email, name.
	 * For example, name "Ann" with the other two fields empty calls findBy("", "", "Ann"). Each
	 * search builds a new model and does not reset selectedCustomer.
	 */
	protected void searchCustomer() {
		String name = nameField.getText();
		String phone = phoneField.getText();
		String email = emailField.getText();

		if (StringUtils.isEmpty(name) && StringUtils.isEmpty(email) && StringUtils.isEmpty(phone)) {
			List<Customer> allCustomers = CustomerDAO.getInstance().findAll();
			customerTable.setModel(new CustomerListTableModel(allCustomers));
			return;
		}

		List<Customer> customers = CustomerDAO.getInstance().findBy(phone, email, name);

		customerTable.setModel(new CustomerListTableModel(customers));
	}

	/**
	 * Opens a CustomerForm in a BeanEditorDialog. If that dialog reports cancel after open()
	 * returns, the table and selection stay unchanged. Otherwise the new customer becomes the
	 * table's only row and is made the selected customer directly, without any table row being
	 * selected.
	 */
	protected void createNewCustomer() {
		CustomerForm customerForm = new CustomerForm(true);
		customerForm.enableCustomerFields(true);
		BeanEditorDialog dialog = new BeanEditorDialog(customerForm);
		dialog.open();

		if (dialog.isCanceled()) {
			return;
		}

		Customer newCustomer = customerForm.getBean();
		customerTable.setModel(new CustomerListTableModel(Arrays.asList(newCustomer)));
		selectedCustomer = newCustomer;
	}

	public Customer getCustomer() {
		return selectedCustomer;
	}
}
