/*
 * Edits one purchase-order line in an OK/Cancel dialog. The user finds a menu item by scanning a
 * barcode or SKU, or by picking it from a search dialog, and then chooses a unit; the unit cost
 * and a default quantity are filled in from the item. The constructor builds the widgets, installs
 * the unit model and copies the passed-in orderItem into the fields. On OK the inputs are checked
 * and written back into that same orderItem, which the caller reads once the dialog closes.
 * Customers picked for the line are also recorded in the caller's customerMap, keyed by id.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.Messages;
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
import com.ralvelor.inventory.InvMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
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
	private Component lblQuantity;
	/**
	 * The line being edited; doOk writes into this object rather than returning a new one.
	 */
	private PurchaseOrderItem orderItem;
	private JLabel lblPurchaseOrderItemType;
	private JComboBox cbInventoryReasons;
	private JLabel lblUnitPrice;
	private DoubleTextField tfUnitPrice;
	private DoubleTextField tfQuantity;
	private POSTextField tfSku;
	private JButton btnSearchItem;
	private POSTextField tfSearchString;
	private JComboBox cbUnits;
	private JLabel lblOrderId;
	private JList<Customer> listCustomers;
	/**
	 * Backs listCustomers; getCustomers reads it, and both member buttons change it.
	 */
	private DefaultListModel model;
	/**
	 * Item currently chosen in the dialog, set by updateView, the scan lookup and the search
	 * dialog; doOk refuses to finish while it is null.
	 */
	private MenuItem menuItem;
	private JLabel lblMemberCaption;
	private JButton btnMemberSelect;
	private JButton btnMemberRemove;
	private JScrollPane scrollPane;
	private JTextArea taNote;
	/**
	 * Shared with the caller and keyed by customer id, so choosing a customer whose id is already
	 * present adds the stored instance instead of the one the selector returned.
	 */
	private Map<String, Customer> customerMap;

	public PurchaseOrderItemEntryDialog(PurchaseOrderItem orderItem, Map<String, Customer> customerMap) {
		this.orderItem = orderItem;
		this.customerMap = customerMap;
		// initComponents has to run first, since initData and updateView use cbUnits, the list
		// model and the text fields that it creates.
		initComponents();
		initData();
		updateView();
	}

	/**
	 * Gives cbUnits the ComboBoxModel that setUnit, loadUnits and updateView cast to. When this
	 * runs from the constructor, menuItem is still null, so loadUnits leaves the model empty and
	 * the units arrive later through setUnit.
	 */
	private void initData() {
		ComboBoxModel unitModel = new ComboBoxModel();
		cbUnits.setModel(unitModel);
		loadUnits();
		cbUnits.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A combo fires a DESELECTED event for the old unit as well as a SELECTED event
				// for the new one; reacting to SELECTED alone refreshes the price once per change.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}

				updatePrice();
			}
		});
	}

	/**
	 * Fills cbUnits with the item's units and preselects the one whose unique code matches the
	 * item's own unit; the loop has no break, so with repeated codes the last match wins.
	 * MenuItemDAO.initialize runs before getUnits is read, and the final updatePrice call
	 * refreshes price and quantity whether or not the selection changed.
	 */
	private void setUnit(MenuItem menuItem) {
		ComboBoxModel unitModel = (ComboBoxModel) cbUnits.getModel();
		if (menuItem != null) {
			MenuItemDAO.getInstance().initialize(menuItem);
			unitModel.setDataList(menuItem.getUnits());
			InventoryUnit unit = menuItem.getUnit();
			if (unit != null) {
				for (Iterator iterator = unitModel.getDataList().iterator(); iterator.hasNext();) {
					IUnit iUnit = (IUnit) iterator.next();
					if (iUnit.getUniqueCode().equals(unit.getUniqueCode())) {
						cbUnits.setSelectedItem(iUnit);
					}
				}
			}
			else {
				// With no default unit the combo is left with nothing selected, and doOk rejects
				// that until the user picks a unit.
				cbUnits.setSelectedItem(null);
			}
		}
		updatePrice();
	}

	/**
	 * Sets the unit price to the item's cost for the selected unit and resets the quantity to the
	 * item's replenish level, or to 1 when that level is zero. The conditional promotes 1 to
	 * double, so the field reads "1.0"; a level of 12 gives "12.0". Changing the unit therefore
	 * also replaces a typed quantity.
	 */
	private void updatePrice() {
		if (menuItem == null) {
			return;
		}
		IUnit selectedUnit = (IUnit) cbUnits.getSelectedItem();
		if (selectedUnit != null) {
			tfUnitPrice.setText(String.valueOf(menuItem.getCost(selectedUnit)));
		}
		tfQuantity.setText(String.valueOf(menuItem.getReplenishLevel().doubleValue() == 0 ? 1 : menuItem.getReplenishLevel().doubleValue()));
	}

	/**
	 * Replaces the unit list with the current item's units, and does nothing while no item is
	 * chosen.
	 */
	private void loadUnits() {
		if (menuItem == null) {
			return;
		}

		ComboBoxModel model = (ComboBoxModel) cbUnits.getModel();
		model.removeAllElements();

		model.setDataList(menuItem.getUnits());
	}

	@SuppressWarnings("unchecked")
	private void initComponents() {
		setTitle(AppProperties.getAppName());

		setCaption(InvMessages.getString("IVPOIED.0")); //$NON-NLS-1$

		// With hidemode 3, invisible components take no space, so the hidden reason row and any
		// hidden member rows collapse; the middle column grows with the dialog.
		JPanel itemInfoPanel = new JPanel(new MigLayout("hidemode 3", "[][grow][]", ""));

		lblOrderId = new JLabel(InvMessages.getString("IVPOIED.4")); //$NON-NLS-1$
		itemInfoPanel.add(lblOrderId, "alignx trailing");

		tfSearchString = new POSTextField();
		itemInfoPanel.add(tfSearchString, "growx");
		// Pressing Enter in this field runs an exact barcode or SKU lookup, while the button opens
		// the searchable item list seeded with the same text.
		tfSearchString.addActionListener(e -> doSearchItemByScan());

		btnSearchItem = new JButton(InvMessages.getString("IVIS.22")); //$NON-NLS-1$
		itemInfoPanel.add(btnSearchItem, "growx, wrap");
		btnSearchItem.addActionListener(e -> doSearchItem());

		lblPurchaseOrderItemType = new JLabel(InvMessages.getString("IVPOIED.9")); //$NON-NLS-1$
		itemInfoPanel.add(lblPurchaseOrderItemType, "alignx trailing");
		lblPurchaseOrderItemType.setVisible(false);

		cbInventoryReasons = new JComboBox();
		itemInfoPanel.add(cbInventoryReasons, "growx, wrap");
		cbInventoryReasons.setVisible(false);

		JLabel lblUnit = new JLabel(InvMessages.getString("IVPOIED.12")); //$NON-NLS-1$
		itemInfoPanel.add(lblUnit, "alignx trailing");

		cbUnits = new JComboBox();
		cbUnits.setMinimumSize(PosUIManager.getSize(100, 0));
		itemInfoPanel.add(cbUnits, "growx, wrap");

		lblUnitPrice = new JLabel(InvMessages.getString("IVPOIED.15") + " (" + CurrencyUtil.getCurrencySymbol() + ")"); //$NON-NLS-1$
		itemInfoPanel.add(lblUnitPrice, "alignx trailing");

		tfUnitPrice = new DoubleTextField();
		itemInfoPanel.add(tfUnitPrice, "growx, wrap");

		lblQuantity = new JLabel(InvMessages.getString("IVPOIED.20")); //$NON-NLS-1$
		itemInfoPanel.add(lblQuantity, "alignx trailing");
		tfQuantity = new DoubleTextField();
		itemInfoPanel.add(tfQuantity, "growx, wrap");

		JLabel lblNote = new JLabel(InvMessages.getString("IVPOIED.23"));
		lblNote.setHorizontalAlignment(SwingConstants.TRAILING);
		itemInfoPanel.add(lblNote, "growx, aligny top");

		taNote = new JTextArea();
		itemInfoPanel.add(new JScrollPane(taNote), "h 100!, grow, wrap");

		lblMemberCaption = new JLabel(InvMessages.getString("IVPOIED.26"));
		listCustomers = new JList();
		listCustomers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		model = new DefaultListModel();
		listCustomers.setModel(model);

		btnMemberSelect = new JButton(InvMessages.getString("IVPOIED.27"));
		btnMemberSelect.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the customer selector for the application's current order type; picking a
				// customer appends it to the list, and a cancelled selector leaves the list
				// unchanged.
				CustomerSelectorDialog dialog = CustomerSelectorFactory.createCustomerSelectorDialog(Application.getInstance().getCurrentOrderType());
				dialog.setCreateNewTicket(false);
				dialog.updateView(true);
				dialog.setSize(PosUIManager.getSize(1020, 650));
				dialog.open();

				if (dialog.isCanceled()) {
					return;
				}

				Customer customer = dialog.getSelectedCustomer();

				// Reusing the stored instance keeps one Customer object per id for every line that
				// shares customerMap; a new id is added to the map for later lookups.
				Customer existingCustomer = customerMap.get(customer.getId());
				if (existingCustomer != null) {
					model.addElement(existingCustomer);
				}
				else {
					model.addElement(customer);
					customerMap.put(customer.getId(), customer);

				}
			}

		});
		btnMemberRemove = new JButton(InvMessages.getString("IVPOIED.28"));
		btnMemberRemove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Customer customer = listCustomers.getSelectedValue();
				if (customer == null) {
					POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOIED.29"));
					return;
				}
				// Only the list entry is removed; the customer stays in customerMap.
				model.removeElement(customer);
			}
		});

		// The member controls sit in fixed cells starting at row 10, and the list spans two rows
		// so the select and remove buttons stack beside it. updateView hides all four unless the
		// store allows member-based purchase order items.
		itemInfoPanel.add(lblMemberCaption, "cell 0 10,alignx trailing");
		scrollPane = new JScrollPane(listCustomers);
		itemInfoPanel.add(scrollPane, "cell 1 10, growx, span 0 2");
		itemInfoPanel.add(btnMemberSelect, "growx, cell 2 10");
		itemInfoPanel.add(btnMemberRemove, "growx, cell 2 11, aligny top");

		getContentPanel().add(new JScrollPane(itemInfoPanel));
	}

	private void doSearchItemByScan() {
		String searchString = tfSearchString.getText();
		// An empty field shows a message instead of running a query; the text is not trimmed, so a
		// field of spaces still reaches the lookup.
		if (searchString.equals("")) {
			POSMessageDialog.showMessage(Messages.getString("TicketView.5")); //$NON-NLS-1$
			return;
		}

		// A miss sets menuItem to null, so OK is refused until an item is found again, even if an
		// earlier item is still shown.
		menuItem = MenuItemDAO.getInstance().getMenuItemByBarcodeOrSKU(searchString, true);

		if (menuItem != null) {
			tfSearchString.setText(menuItem.getName());
			setUnit(menuItem);
			// After setUnit has filled in the per-unit cost, the price is overwritten with the
			// item's base cost formatted by NumberUtil, and the quantity is set again by the same
			// replenish-level rule.
			tfQuantity.setText(String.valueOf(menuItem.getReplenishLevel().doubleValue() == 0 ? 1 : menuItem.getReplenishLevel().doubleValue()));
			tfUnitPrice.setText(NumberUtil.formatNumber(menuItem.getCost()));
		}
	}

	private void doSearchItem() {
		// The search dialog starts with the current search text and allows one row; cancelling
		// keeps the previous item.
		MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList(), true);
		dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dialog.setShowVariantParent(false);
		dialog.setSize(PosUIManager.getSize(600, 515));
		dialog.doSearch(tfSearchString.getText());
		dialog.open();

		if (dialog.isCanceled()) {
			return;
		}

		menuItem = dialog.getSelectedRowData();
		if (menuItem != null) {
			tfSearchString.setText(menuItem.getName());
			setUnit(menuItem);
		}
	}

	/**
	 * Loads the saved line into the fields, and does nothing when the dialog was given no order
	 * item.
	 */
	public void updateView() {
		if (orderItem == null)
			return;

		menuItem = orderItem.getMenuItem();
		if (menuItem != null) {
			// setUnit fills in a default price and quantity; the saved quantity and price set next
			// replace them.
			setUnit(menuItem);
			tfSearchString.setText(menuItem.getName());
		}
		tfQuantity.setText(String.valueOf(orderItem.getItemQuantity()));
		tfUnitPrice.setText(NumberUtil.formatNumber(orderItem.getUnitPrice()));

		if (orderItem.getCustomers() != null) {
			for (Customer customer : orderItem.getCustomers()) {
				model.addElement(customer);
			}
		}

		ComboBoxModel unitModel = (ComboBoxModel) cbUnits.getModel();
		// The item unit name holds a unit's unique code, as doOk stores it, so it is matched
		// against each unit's code; with no saved unit the first unit is chosen, if there is one.
		if (orderItem.getItemUnitName() != null) {
			for (Iterator iterator = unitModel.getDataList().iterator(); iterator.hasNext();) {
				IUnit iUnit = (IUnit) iterator.next();
				if (iUnit.getUniqueCode() != null && iUnit.getUniqueCode().equals(orderItem.getItemUnitName())) {
					cbUnits.setSelectedItem(iUnit);
				}
			}
		}
		else if (unitModel.getSize() > 0) {
			cbUnits.setSelectedIndex(0);
		}

		taNote.setText(orderItem.getNote());

		// The member controls follow the store's setting each time the view is updated.
		Store store = Application.getInstance().getStore();
		lblMemberCaption.setVisible(store.isAllwMemberbasedPOI());
		scrollPane.setVisible(store.isAllwMemberbasedPOI());
		btnMemberSelect.setVisible(store.isAllwMemberbasedPOI());
		btnMemberRemove.setVisible(store.isAllwMemberbasedPOI());

	}

	@Override
	public void doOk() {
		if (menuItem == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOIED.34"));
			return;
		}

		IUnit unit = (IUnit) cbUnits.getSelectedItem();
		if (unit == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOIED.35"));
			return;
		}

		double quantity = tfQuantity.getDoubleOrZero();
		if (quantity <= 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PurchaseOrderForm.6")); //$NON-NLS-1$
			return;
		}

		double price = tfUnitPrice.getDoubleOrZero();
		if (price < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PurchaseOrderForm.7")); //$NON-NLS-1$
			return;
		}

		// The quantity to receive starts out equal to the ordered quantity, and calculatePrice is
		// called only after the unit price and quantity are stored on the item.
		orderItem.setSku(menuItem.getSku());
		orderItem.setMenuItem(menuItem);
		orderItem.setMenuItemId(menuItem.getId());
		orderItem.setItemUnitName(unit.getUniqueCode());
		orderItem.setItemQuantity(quantity);
		orderItem.setName(menuItem.getDisplayName());
		orderItem.setQuantityToReceive(quantity);
		orderItem.setUnitPrice(price);
		orderItem.calculatePrice();
		orderItem.setCustomers(getCustomers());
		orderItem.setNote(taNote.getText());

		if (menuItem.getCost().doubleValue() == 0 && price > 0) {
		}

		// The caller uses the cleared canceled flag to tell that orderItem was updated.
		setCanceled(false);
		dispose();
	}

	/**
	 * Collects the listed customers into a new HashSet, so a customer added twice appears once
	 * when Customer's equals matches them; list order is not kept.
	 */
	public Set<Customer> getCustomers() {
		Set<Customer> customers = new HashSet<>();
		ListModel<Customer> listModel = listCustomers.getModel();

		for (int i = 0; i < listModel.getSize(); i++) {
			customers.add(listModel.getElementAt(i));
		}
		return customers;
	}
}
