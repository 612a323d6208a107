/*
 * Shows a paged, searchable table of customers with buttons to view history, create a customer,
 * start a ticket for the selected customer or close the enclosing dialog. Each search path first
 * resets or moves the table model's current row index and then calls doSearchCustomer. That method
 * sets the match count and loads rows into the model, then updates the page label and the previous
 * and next buttons. It also makes either the new-ticket or the create-customer button blink. Table
 * selection is mirrored into selectedCustomer, which getSelectedCustomer returns. updateView sets
 * which buttons show and seeds the search from the current customer's mobile number or the caller
 * id.
 */
package com.pelbeno.orocust.ui.view;

import com.telvelix.IconFactory;
import com.telvelix.PosLog;
import com.telvelix.customer.CustomerListTableModel;
import com.telvelix.customer.CustomerSelector;
import com.telvelix.customer.CustomerTable;
import com.telvelix.extension.OrderServiceFactory;
import com.telvelix.model.Customer;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosBlinkButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.QwertyKeyPad;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.forms.QuickCustomerForm;
import com.telvelix.util.POSUtil;
import com.telvelix.util.TicketAlreadyExistsException;
import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.ui.dialog.CustomerHistoryDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class CustomerListView extends CustomerSelector {
	private PosBlinkButton createCustomerButton;
	private CustomerTable customerTable;
	private POSTextField searchField;
	private PosButton selectButton;
	/**
	 * Customer the action buttons work on; it is set from table selection, from the history button
	 * and from a newly created customer.
	 */
	protected Customer selectedCustomer;
	private PosButton removeButton;
	private Ticket ticket;
	private QwertyKeyPad keyPad;
	private PosButton okButton;
	private static CustomerListView instance;
	private PosBlinkButton newTicketButton;
	private CustomerListTableModel tableModel;
	private PosButton nextButton;
	private PosButton previousButton;
	private JLabel pageInfoLabel;
	private PosButton historyButton;
	private PosButton searchButton;

	public CustomerListView() {
		initUI();
	}

	public void initUI() {
		setLayout(new BorderLayout(5, 5));
		setBorder(new EmptyBorder(5, 0, 0, 0));

		JPanel searchPanel = new JPanel(new MigLayout("fill,inset 5 0 5 0"));
		searchField = new POSTextField(16);
		searchField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Pressing Enter in the field, like the search button, always restarts from the
				// first page.
				tableModel.setCurrentRowIndex(0);
				doSearchCustomer();
			}

		});

		PosButton keyboardButton = new PosButton(IconFactory.getIcon("/images/", "keyboard.png"));
		keyboardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Toggles the on-screen keyboard; doSearchCustomer collapses it again on every
				// search.
				keyPad.setCollapsed(!keyPad.isCollapsed());
			}
		});

		searchButton = new PosButton(OroCustMessages.getString("CustomerSelectionDialog.15"));
		searchButton.setFocusable(false);
		searchButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				tableModel.setCurrentRowIndex(0);
				doSearchCustomer();
			}
		});

		searchPanel.add(searchField, "split 3,grow,span");
		searchPanel.add(keyboardButton, "h " + PosUIManager.getSize(45) + "!");
		searchPanel.add(searchButton, "w " + PosUIManager.getSize(100) + "!,h " + PosUIManager.getSize(45) + "!");

		JPanel customerPanel = new JPanel(new BorderLayout());

		customerPanel.setBorder(new TitledBorder(null, OroCustMessages.getString("CustomerListView.7"), TitledBorder.CENTER, TitledBorder.TOP, null, null)); //$NON-NLS-1$

		JPanel customerTableContainerPanel = new JPanel(new BorderLayout(5, 5));
		customerTableContainerPanel.setBorder(new EmptyBorder(5, 5, 2, 5));

		customerTable = new CustomerTable();
		tableModel = new CustomerListTableModel();
		// The model pages 20 rows at a time, and doSearchCustomer reads its current and next row
		// indexes to build the page label.
		tableModel.setPageSize(20);
		customerTable.setModel(tableModel);
		customerTable.setFocusable(false);
		customerTable.setRowHeight(35);
		customerTable.getTableHeader().setPreferredSize(new Dimension(100, 35));
		customerTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		customerTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Any selection change marks new ticket as the suggested action, making it blink
				// and stopping the create-customer blink; a cleared selection sets
				// selectedCustomer to null.
				selectedCustomer = customerTable.getSelectedCustomer();
				newTicketButton.setBlinking(true);
				createCustomerButton.setBlinking(false);
			}
		});

		PosScrollPane scrollPane = new PosScrollPane();
		scrollPane.setFocusable(false);
		scrollPane.setViewportView(customerTable);
		customerTableContainerPanel.add(searchPanel, BorderLayout.NORTH);
		customerTableContainerPanel.add(scrollPane, BorderLayout.CENTER);

		keyPad = new QwertyKeyPad();
		keyPad.setCollapsed(false);
		customerTableContainerPanel.add(keyPad, BorderLayout.SOUTH);

		customerPanel.add(customerTableContainerPanel, BorderLayout.CENTER);

		add(customerPanel);

		JPanel panel = new JPanel(new MigLayout("fillx, ins 0 0 0 0", "[center, grow][]", ""));

		selectButton = new PosButton(OroCustMessages.getString("CustomerSelectionDialog.23")); //$NON-NLS-1$
		selectButton.setFocusable(false);
		selectButton.setEnabled(false);

		historyButton = new PosButton("<html><center>" + OroCustMessages.getString("CustomerListView.12") + "<center><html>"); //$NON-NLS-1$
		historyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// History uses the table's current row and also makes it the selected customer;
				// with no row selected, an error is shown instead.
				Customer customer = customerTable.getSelectedCustomer();
				selectedCustomer = customer;

				if (customer == null) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), OroCustMessages.getString("CustomerSelectionDialog.27")); //$NON-NLS-1$
					return;
				}
				openHistory(customer);
			}
		});

		createCustomerButton = new PosBlinkButton("<html><center>" + OroCustMessages.getString("CustomerListView.15") + "<center><html>"); //$NON-NLS-1$
		createCustomerButton.setFocusable(false);
		createCustomerButton.setBlinking(false);

		createCustomerButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				createCustomerButton.setBlinking(false);
				doCreateNewCustomer();
			}
		});

		removeButton = new PosButton(OroCustMessages.getString("CustomerSelectionDialog.26")); //$NON-NLS-1$
		removeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doRemoveCustomerFromTicket();
			}
		});

		newTicketButton = new PosBlinkButton(OroCustMessages.getString("CustomerSelectionDialog.28")); //$NON-NLS-1$
		newTicketButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				newTicketButton.setBlinking(false);
				// In create-ticket mode a ticket is opened for the selected customer; otherwise
				// the dialog closes with canceled set to false.
				if (isCreateNewTicket()) {
					createTicketForCustomer();
				} else {
					closeDialog(false);
				}
			}
		});

		newTicketButton.setBlinking(false);

		okButton = new PosButton(OroCustMessages.getString("CustomerSelectionDialog.29")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// OK closes the dialog with canceled set to true, the opposite of the new-ticket
				// path.
				closeDialog(true);
			}
		});

		nextButton = new PosButton(OroCustMessages.getString("CustomerListView.19")); //$NON-NLS-1$
		nextButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Next reloads only when the model reports a further page; doSearchCustomer then
				// refreshes both paging buttons.
				if (tableModel.hasNext()) {
					tableModel.setCurrentRowIndex(tableModel.getNextRowIndex());
					doSearchCustomer();
				}
			}
		});

		previousButton = new PosButton(OroCustMessages.getString("CustomerListView.20")); //$NON-NLS-1$
		previousButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (tableModel.hasPrevious()) {
					tableModel.setCurrentRowIndex(tableModel.getPreviousRowIndex());
					doSearchCustomer();
				}
				updateButtonStatus();
			}
		});

		Dimension buttonSize = PosUIManager.getSize(96, 50);

		// split 4 keeps the four fixed-size buttons, scaled from 96 by 50, together in the first,
		// centred and growing column.
		panel.add(historyButton, "w " + buttonSize.width + "!, h " + buttonSize.height + "!, split 4");
		panel.add(createCustomerButton, "w " + buttonSize.width + "!, h " + buttonSize.height + "!");
		panel.add(newTicketButton, "w " + buttonSize.width + "!, h " + buttonSize.height + "!");
		panel.add(okButton, "w " + buttonSize.width + "!, h " + buttonSize.height + "!");
		pageInfoLabel = new JLabel();
		panel.add(pageInfoLabel);
		panel.add(previousButton);
		panel.add(nextButton);

		customerPanel.add(panel, BorderLayout.SOUTH);

		// Sets the paging buttons from the model before any search has run.
		updateButtonStatus();

	}

	public void updateButtonStatus() {
		nextButton.setEnabled(tableModel.hasNext());
		previousButton.setEnabled(tableModel.hasPrevious());
	}

	private void openHistory(Customer customer) {
		new CustomerHistoryDialog(customer.getId(), this).openUndecoratedFullScreen();

	}

	/**
	 * The search is seeded with the current customer's mobile number, or with the caller id when
	 * there is no customer, and it always starts on the first page.
	 */
	private void initSearchText() {
		Customer customer = getCustomer();
		tableModel.setCurrentRowIndex(0);

		if (customer != null) {
			searchField.setText(customer.getMobileNo());
			doSearchCustomer();
		} else {
			searchField.setText(getCallerId());
			doSearchCustomer();
		}
	}

	protected void doSetCustomer(Customer customer) {
		// Without a ticket, this method stores the customer nowhere.
		if (ticket != null) {
			ticket.setCustomer(customer);
			TicketDAO.getInstance().saveOrUpdate(ticket);
		}
	}

	protected void doRemoveCustomerFromTicket() {
		int option = POSMessageDialog.showYesNoQuestionDialog(this, OroCustMessages.getString("CustomerSelectionDialog.2"), //$NON-NLS-1$
				OroCustMessages.getString("OrderWithCustomerService.9")); //$NON-NLS-1$
		// Any answer other than Yes leaves the ticket as it is.
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		ticket.removeCustomer();
		TicketDAO.getInstance().saveOrUpdate(ticket);
	}

	private void createTicketForCustomer() {
		try {
			Customer customer = getSelectedCustomer();

			if (customer == null) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), OroCustMessages.getString("CustomerSelectionDialog.27")); //$NON-NLS-1$
				return;
			}
			// The dialog is closed before the ticket is created, and a
			// TicketAlreadyExistsException ends the method without a message.
			closeDialog(false);

			OrderServiceFactory.getOrderService().createNewTicket(getOrderType(), null, customer);

		} catch (TicketAlreadyExistsException e) {
		}

	}

	protected void doSearchCustomer() {
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			keyPad.setCollapsed(true);

			String phoneOrName = searchField.getText();

			// Empty text counts and loads all customers; otherwise both the count and the rows
			// come from the phone-or-name match. The total is set before loading, and the page
			// label and buttons below read it.
			if (StringUtils.isEmpty(phoneOrName)) {
				tableModel.setNumRows(CustomerDAO.getInstance().getNumberOfCustomers());
				CustomerDAO.getInstance().loadCustomers(tableModel);
			} else {
				tableModel.setNumRows(CustomerDAO.getInstance().getNumberOfCustomers(phoneOrName));
				CustomerDAO.getInstance().findByPhoneOrName(phoneOrName, tableModel);
			}

			// No match suggests creating a customer, while any match suggests a new ticket, by
			// switching which button blinks.
			if (tableModel.getRows().size() == 0) {
				newTicketButton.setBlinking(false);
				createCustomerButton.setBlinking(true);
			} else {
				newTicketButton.setBlinking(true);
				createCustomerButton.setBlinking(false);
			}

			// Worked example: with current index 20, getNextRowIndex returning 40 and 35 matches,
			// first is 21 and last is capped from 40 to 35, so the label gets 21, 35 and 35.
			int first = tableModel.getCurrentRowIndex() + 1;
			int last = tableModel.getNextRowIndex();
			int numResults = tableModel.getNumRows();
			if (last > numResults) {
				last = numResults;
			}
			pageInfoLabel.setText(String.format(OroCustMessages.getString("CustomerListView.33"), first, last, numResults)); //$NON-NLS-1$
			tableModel.fireTableDataChanged();
			customerTable.repaint();
			updateButtonStatus();
		} catch (Exception e) {
			// Errors are only logged; the finally block restores the normal cursor in every case.
			PosLog.error(CustomerListView.class, e);
			e.printStackTrace();
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	public void closeDialog(boolean canceled) {
		// Acts only when the view sits inside a POSDialog; anywhere else the call does nothing.
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window instanceof POSDialog) {
			((POSDialog) window).setCanceled(canceled);
			window.dispose();
		}
	}

	protected void doCreateNewCustomer() {
		try {
			QuickCustomerForm quickCustomerForm = new QuickCustomerForm(true);
			quickCustomerForm.enableCustomerFields(true);

			// The quick form's phone field is prefilled with the search text, or with the caller
			// id when the text is empty.
			String phoneOrName = searchField.getText();
			if (StringUtils.isEmpty(phoneOrName)) {
				phoneOrName = getCallerId();
			}

			quickCustomerForm.setPhoneNo(phoneOrName);

			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), quickCustomerForm);
			dialog.setResizable(false);
			dialog.open();
			if (!dialog.isCanceled()) {
				selectedCustomer = quickCustomerForm.getBean();
				((CustomerListTableModel) customerTable.getModel()).addItem(selectedCustomer);

				// The search text becomes the new customer's mobile number, or its first name when
				// it has none, so the reload below looks that customer up.
				if (selectedCustomer.getMobileNo() == null) {
					searchField.setText(selectedCustomer.getFirstName());
				} else {
					searchField.setText(selectedCustomer.getMobileNo());
				}

				Customer newCustomer = selectedCustomer;
				tableModel.setCurrentRowIndex(0);
				doSearchCustomer();
				// The row holding the new customer is selected when it is on the loaded page.
				int newCustomerRow = tableModel.getRows().indexOf(newCustomer);
				if (newCustomerRow >= 0) {
					customerTable.getSelectionModel().setSelectionInterval(newCustomerRow, newCustomerRow);
				}
				// Restored because the selection listener may overwrite selectedCustomer while the
				// table reloads.
				selectedCustomer = newCustomer;
			}
		} catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	@Override
	public String getName() {
		return "C";
	}

	@Override
	public Customer getSelectedCustomer() {
		return selectedCustomer;
	}

	public void setRemoveButtonEnable(boolean enable) {
		removeButton.setEnabled(enable);
	}

	@Override
	public void updateView(boolean isShowSelectButton) {
		// History and create-customer hide when only selection buttons should show, OK shows only
		// on request, and the search is then re-seeded and run.
		createCustomerButton.setVisible(!isVisibleOnlySelectionButtons());
		historyButton.setVisible(!isVisibleOnlySelectionButtons());

		if (isShowSelectButton) {
			okButton.setVisible(true);
		} else {
			okButton.setVisible(false);
		}

		initSearchText();
	}

	@Override
	public void redererCustomers() {
	}

	/**
	 * Creates one shared view on the first call and returns that same view on every later call.
	 */
	public static CustomerListView getInstance() {
		if (instance == null)
			instance = new CustomerListView();
		return instance;
	}
}
