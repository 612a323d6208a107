package com.pelbeno.inventory.ui;

import com.telvelix.config.AppProperties;
import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.CustomerSelectorFactory;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.PurchaseOrderItemDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class PurchaseOrderItemEntryDialog extends OkCancelOptionDialog {

	private static final long serialVersionUID = 1L;
	private Component quantityLabel;

	private PurchaseOrderItem purchaseOrderItem;

	private JLabel vendorLabel;
	private JComboBox vendorCombo;
	private JLabel costLabel;
	private DoubleTextField costField;
	private DoubleTextField quantityField;
	private POSTextField extraField;

	private JButton searchButton;

	private POSTextField itemSearchField;
	private JComboBox unitCombo;
	private JLabel itemLabel;
	private JList<Customer> customerList;
	private DefaultListModel customerListModel;
	/**
	 * The chosen menu item. It stays null until updateView finds one on the item or a search
	 * returns one, and doOk refuses to save while it is null.
	 */
	private MenuItem menuItem;
	private JLabel customersLabel;
	private JButton addCustomerButton;
	private JButton removeCustomerButton;
	private JScrollPane customerScrollPane;
	private JTextArea noteArea;

	/**
	 * initUnitCombo needs the unitCombo created by buildView, and updateView needs the model that
	 * initUnitCombo installs, so these three calls cannot be reordered.
	 */
	public PurchaseOrderItemEntryDialog(PurchaseOrderItem poItem) {
		this.purchaseOrderItem = poItem;

		buildView();
		initUnitCombo();
		updateView();
	}

	/**
	 * At construction menuItem is still null, so reloadUnits returns at once and the combo starts
	 * empty until updateView or a search fills it.
	 */
	private void initUnitCombo() {
		ComboBoxModel comboBoxModel = new ComboBoxModel();
		unitCombo.setModel(comboBoxModel);
		reloadUnits();
		unitCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {
				// A selection change also fires a DESELECTED event for the old unit. Ignoring it
				// keeps updatePrices to one run per change.
				if (event.getStateChange() != ItemEvent.SELECTED)
					return;
				updatePrices();
			}
		});
	}

	/**
	 * The menu item is initialized through its DAO before its units are read. The default unit is
	 * matched by unique code rather than by identity. The loop does not break, so if several units
	 * match, the last one stays selected. Without a default unit the first unit is chosen.
	 */
	private void selectMenuItem(MenuItem menuItem) {
		ComboBoxModel model = (ComboBoxModel) unitCombo.getModel();

		if (menuItem != null) {
			MenuItemDAO.getInstance().initialize(menuItem);

			model.setDataList(menuItem.getUnits());
			InventoryUnit unit = menuItem.getUnit();
			if (unit != null) {
				List<IUnit> orders = (List<IUnit>) model.getDataList();
				for (IUnit order : orders) {
					if (order.getUniqueCode().equals(unit.getUniqueCode())) {
						unitCombo.setSelectedItem(order);
					}
				}
			}
			else if (model.getSize() > 0) {
				unitCombo.setSelectedIndex(0);
			}
		}
		// Runs even for a null argument, but it reads the menuItem field, which returns early when
		// that field is null.
		updatePrices();
	}

	/**
	 * Overwrites both fields whenever it runs, so a cost or quantity typed before changing the
	 * unit is replaced. Cost comes from the menu item's cost for the selected unit. Quantity
	 * defaults to the replenish level, or 1.0 when that level is 0, e.g. a level of 12 gives
	 * "12.0".
	 */
	private void updatePrices() {
		if (menuItem == null)
			return;

		IUnit selectedUnit = (IUnit) unitCombo.getSelectedItem();
		if (selectedUnit != null) {
			costField.setText(String.valueOf(menuItem.getCost(selectedUnit)));
		}
		if (menuItem.getReplenishLevel().doubleValue() == 0) {
			quantityField.setText(String.valueOf(1.0));
		}
		else {
			quantityField.setText(String.valueOf(menuItem.getReplenishLevel().doubleValue()));
		}
	}

	private void reloadUnits() {
		if (menuItem == null)
			return;

		ComboBoxModel unitComboModel = (ComboBoxModel) unitCombo.getModel();
		// Clears the old entries first so units from a previously chosen item don't linger.
		unitComboModel.removeAllElements();
		unitComboModel.setDataList(menuItem.getUnits());

	}

	private void buildView() {
		setTitle(AppProperties.getAppName());
		setCaption(InvMessages.getString("IVPOIED.0"));

		// "hidemode 3" makes hidden components take no space, so the hidden vendor row and
		// customer controls leave no gap. The columns hold a label, a growing field and a button.
		JPanel panel = new JPanel(new MigLayout("hidemode 3", "[][grow][]", ""));

		itemLabel = new JLabel(InvMessages.getString("IVPOIED.4")); //$NON-NLS-1$
		panel.add(itemLabel, "alignx trailing"); //$NON-NLS-1$
		itemSearchField = new POSTextField();
		panel.add(itemSearchField, "growx"); //$NON-NLS-1$
		// Pressing Enter in the search field runs the same search as the button.
		itemSearchField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				searchMenuItem();
			}
		});
		searchButton = new JButton(InvMessages.getString("IVIS.22")); //$NON-NLS-1$
		panel.add(searchButton, "growx, wrap"); //$NON-NLS-1$
		searchButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				searchMenuItem();
			}
		});

		vendorLabel = new JLabel(InvMessages.getString("IVPOIED.9")); //$NON-NLS-1$
		panel.add(vendorLabel, "alignx trailing"); //$NON-NLS-1$
		vendorLabel.setVisible(false);
		vendorCombo = new JComboBox();
		panel.add(vendorCombo, "growx, wrap"); //$NON-NLS-1$
		vendorCombo.setVisible(false);

		panel.add(new JLabel(InvMessages.getString("IVPOIED.12")), "alignx trailing"); //$NON-NLS-1$
		unitCombo = new JComboBox();
		unitCombo.setMinimumSize(PosUIManager.getSize(100, 0));
		panel.add(unitCombo, "growx, wrap"); //$NON-NLS-1$

		costLabel = new JLabel(InvMessages.getString("IVPOIED.15") + " (" + CurrencyUtil.getCurrencySymbol() + ")"); //$NON-NLS-1$
		panel.add(costLabel, "alignx trailing"); //$NON-NLS-1$
		costField = new DoubleTextField();
		panel.add(costField, "growx, wrap"); //$NON-NLS-1$

		quantityLabel = new JLabel(InvMessages.getString("IVPOIED.20")); //$NON-NLS-1$
		panel.add(quantityLabel, "alignx trailing"); //$NON-NLS-1$
		quantityField = new DoubleTextField();
		panel.add(quantityField, "growx, wrap"); //$NON-NLS-1$

		JLabel lblNote = new JLabel(InvMessages.getString("IVPOIED.23")); //$NON-NLS-1$
		lblNote.setHorizontalAlignment(SwingConstants.TRAILING);
		panel.add(lblNote, "growx, aligny top"); //$NON-NLS-1$

		noteArea = new JTextArea();
		// "h 100!" fixes the note area at 100 pixels high, and it scrolls beyond that.
		panel.add(new JScrollPane(noteArea), "h 100!, grow, wrap"); //$NON-NLS-1$

		customersLabel = new JLabel(InvMessages.getString("IVPOIED.26")); //$NON-NLS-1$
		customerList = new JList<>();
		customerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		customerListModel = new DefaultListModel();
		customerList.setModel(customerListModel);

		addCustomerButton = new JButton(InvMessages.getString("IVPOIED.27")); //$NON-NLS-1$
		addCustomerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selector is built for the current order type and told not to create a new
				// ticket. Cancelling adds nothing.
				CustomerSelectorDialog dialog = CustomerSelectorFactory
					.createCustomerSelectorDialog(Application.getInstance().getCurrentOrderType());
				dialog.setCreateNewTicket(false);
				dialog.updateView(true);
				dialog.setSize(PosUIManager.getSize(1020, 650));
				dialog.open();

				if (dialog.isCanceled()) {
					return;
				}

				Customer selectedCustomer = dialog.getSelectedCustomer();
				// contains relies on Customer equality, so a customer already in the list is not
				// added twice.
				if (!customerListModel.contains(selectedCustomer)) {
					customerListModel.addElement(selectedCustomer);
				}
			}
		});

		removeCustomerButton = new JButton(InvMessages.getString("IVPOIED.28")); //$NON-NLS-1$
		removeCustomerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Customer customer = customerList.getSelectedValue();
				// With no selection the user is told so and the list is unchanged.
				if (customer == null) {
					POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOIED.29")); //$NON-NLS-1$
					return;
				}
				customerListModel.removeElement(customer);
			}
		});

		// Fixed cells keep the customer block below the note row. The list spans two rows so the
		// add and remove buttons stack beside it.
		panel.add(customersLabel, "cell 0 10,alignx trailing"); //$NON-NLS-1$
		customerScrollPane = new JScrollPane(customerList);
		panel.add(customerScrollPane, "cell 1 10, growx, span 0 2"); //$NON-NLS-1$

		panel.add(addCustomerButton, "growx, cell 2 10"); //$NON-NLS-1$
		panel.add(removeCustomerButton, "growx, cell 2 11, aligny top"); //$NON-NLS-1$

		getContentPanel().add(new JScrollPane(panel));
	}

	private void searchMenuItem() {
		MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList(), true);
		dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dialog.setSize(PosUIManager.getSize(600, 515));
		// The dialog opens already searched with the current text in the field.
		dialog.doSearch(itemSearchField.getText());
		dialog.open();
		if (dialog.isCanceled()) {
			return;
		}

		// This is assigned even when no row is selected, which clears any earlier choice and
		// blocks OK until a later search succeeds.
		menuItem = dialog.getSelectedRowData();
		if (menuItem != null) {
			itemSearchField.setText(menuItem.getName());
			selectMenuItem(menuItem);
		}
	}

	/**
	 * A null item leaves every field empty. Cost and quantity are set after selectMenuItem has
	 * filled them from the menu item.
	 */
	public void updateView() {
		if (purchaseOrderItem == null)
			return;
		menuItem = purchaseOrderItem.getMenuItem();

		if (menuItem != null) {
			selectMenuItem(menuItem);
			itemSearchField.setText(menuItem.getName());
		}
		quantityField.setText(String.valueOf(purchaseOrderItem.getItemQuantity()));
		costField.setText(NumberUtil.formatNumber(purchaseOrderItem.getUnitPrice()));

		if (purchaseOrderItem.getCustomers() != null) {
			// Customers are initialized through the DAO before the loop reads them.
			PurchaseOrderItemDAO.getInstance().initializeCustomers(purchaseOrderItem);
			for (Customer customer : purchaseOrderItem.getCustomers()) {
				customerListModel.addElement(customer);
			}
		}

		ComboBoxModel comboBoxModel = (ComboBoxModel) unitCombo.getModel();
		// The stored unit name is compared with unique codes, the same value doOk stores. A
		// selection change here fires the unit listener, which reruns updatePrices. Units without
		// a code are skipped.
		if (purchaseOrderItem.getItemUnitName() != null) {
			List<IUnit> dataList = (List<IUnit>) comboBoxModel.getDataList();
			for (IUnit order : dataList) {
				if (order.getUniqueCode() == null)
					continue;

				if (order.getUniqueCode().equals(purchaseOrderItem.getItemUnitName())) {
					unitCombo.setSelectedItem(order);
				}
			}
		}
		else if (comboBoxModel.getSize() > 0) {
			unitCombo.setSelectedIndex(0);
		}

		noteArea.setText(purchaseOrderItem.getNote());

		Store store = Application.getInstance().getStore();
		// One store flag shows or hides all four customer controls together. Thanks to "hidemode
		// 3", hidden controls take no space.
		customersLabel.setVisible(store.isAllwMemberbasedPOI());
		customerScrollPane.setVisible(store.isAllwMemberbasedPOI());
		addCustomerButton.setVisible(store.isAllwMemberbasedPOI());
		removeCustomerButton.setVisible(store.isAllwMemberbasedPOI());
	}

	/**
	 * Checks run in order: item chosen, unit chosen, then quantity above zero. The first failure
	 * shows a message and leaves the dialog open. Cost is not checked, so zero is accepted.
	 */
	@Override
	public void doOk() {
		if (menuItem == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOIED.34")); //$NON-NLS-1$
			return;
		}
		IUnit selectedUnit = (IUnit) unitCombo.getSelectedItem();
		if (selectedUnit == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOIED.35")); //$NON-NLS-1$
			return;
		}

		double quantity = quantityField.getDoubleOrZero();
		if (quantity <= 0) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOIED.36")); //$NON-NLS-1$
			return;
		}

		double unitPrice = costField.getDoubleOrZero();

		purchaseOrderItem.setSku(menuItem.getSku());
		purchaseOrderItem.setMenuItem(menuItem);
		purchaseOrderItem.setMenuItemId(menuItem.getId());
		// The unit is stored as its unique code, which updateView matches when the item is
		// reopened.
		purchaseOrderItem.setItemUnitName(selectedUnit.getUniqueCode());
		purchaseOrderItem.setItemQuantity(quantity);
		purchaseOrderItem.setName(menuItem.getDisplayName());
		// Each save resets the quantity still to receive to the full ordered quantity.
		purchaseOrderItem.setQuantityToReceive(quantity);
		purchaseOrderItem.setUnitPrice(unitPrice);

		// calculatePrice runs only after the quantity and unit price are set on the item.
		purchaseOrderItem.calculatePrice();
		purchaseOrderItem.setCustomers(getCustomers());
		purchaseOrderItem.setNote(noteArea.getText());

		if (menuItem.getCost().doubleValue() == 0 && unitPrice > 0) {
		}

		// The item is saved before the dialog is marked not cancelled and closed, so a save error
		// leaves the dialog open.
		PurchaseOrderItemDAO.getInstance().saveOrUpdate(purchaseOrderItem);

		this.setCanceled(false);
		dispose();
	}

	/**
	 * Copies the list model into a new HashSet, so equal customers collapse to one. An empty list
	 * gives an empty set, not null.
	 */
	public Set<Customer> getCustomers() {
		Set<Customer> customers = new HashSet<>();
		ListModel model = customerList.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			Customer customer = (Customer) model.getElementAt(i);
			customers.add(customer);
		}
		return customers;
	}
}
