/*
 * Records one inventory movement for a single menu item: either an outgoing transaction or a
 * transfer between two locations, which is marked with the UNCHANGED type. The constructor that
 * takes a transaction builds the widgets, loads vendors, reasons, default locations and
 * stock-countable units, then passes the transaction to setBean. Choosing a location, clearing the
 * source location or changing the unit calls refreshStockInfo, which shows the quantity on hand at
 * the source location. save first runs updateModel to validate and copy the fields into the bean.
 * It then writes a purchase order and adjusts stock in one Hibernate transaction, splitting a
 * transfer into an OUT copy and an IN original.
 */
package com.telvelix.ui.inv;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CopyUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.util.PosGuiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class InventoryTransactionEntryForm extends BeanEditor<InventoryTransaction> {

	private JButton fromSelectButton;
	private POSTextField fromLocationField;
	private JLabel fromLocationLabel;
	private POSTextField referenceNoField;
	private JLabel referenceNoLabel;
	private JLabel vendorLabel;
	/**
	 * The transaction passed to the constructor. loadData, loadUnits, refreshStockInfo,
	 * updateModel's fractional check and getDisplayText read its menu item and type from this
	 * field, not from getBean().
	 */
	private InventoryTransaction transaction;
	private JComboBox<InventoryVendor> vendorCombo;
	private JLabel typeLabel;
	private JComboBox typeCombo;
	private JLabel unitPriceLabel;
	private DoubleTextField unitPriceField;
	private JLabel hiddenLabel;
	private JLabel quantityLabel;
	private DoubleTextField hiddenAmountField;
	private POSTextField menuItemNameField;
	private DoubleTextField quantityField;
	private POSTextField skuField;
	/**
	 * Source location. It starts as the default out location, is replaced by the selector or by
	 * the stored id in updateView, and is set to null by Clear. updateModel requires it for both
	 * types, and every stock lookup uses it.
	 */
	private InventoryLocation fromLocation;
	/**
	 * Destination location. It is read only for transfers (UNCHANGED type) and is not part of the
	 * stock check.
	 */
	private InventoryLocation toLocation;
	private JComboBox<IUnit> unitCombo;
	private POSTextField toLocationField;
	private JButton toSelectButton;
	private JLabel toLocationLabel;
	private JButton toClearButton;
	private JComboBox reasonCombo;
	private JLabel reasonLabel;
	private JLabel stockInfoLabel;

	/**
	 * Builds the widgets only. The combos stay empty and the transaction field stays null.
	 */
	public InventoryTransactionEntryForm() {
		setLayout(new BorderLayout());
		initComponents();
	}

	/**
	 * Order matters: initComponents creates the fields that loadData configures, and loadData
	 * installs the unit model and default locations before setBean runs.
	 */
	public InventoryTransactionEntryForm(InventoryTransaction transaction) {
		this.transaction = transaction;

		setLayout(new BorderLayout());
		initComponents();
		loadData();

		setBean(transaction);

		// A blank id marks a transaction that has not been saved yet. Only then is the stock line
		// filled at construction, using the default source location and the unit chosen by
		// loadUnits.
		if (StringUtils.isBlank(transaction.getId())) {
			refreshStockInfo();
		}
	}

	private void loadData() {
		InventoryVendorDAO dao = new InventoryVendorDAO();
		List<InventoryVendor> list = new ArrayList<InventoryVendor>();
		// The leading null gives the vendor combo an empty choice. updateModel sets vendorId only
		// when an InventoryVendor is selected, so the empty choice leaves the stored vendor as it
		// is.
		list.add(null);
		list.addAll(dao.findAllEnabled());

		vendorCombo.setModel(new ComboBoxModel(list));

		List<String> reasonList = new ArrayList<String>();
		for (int i = 0; i < InventoryTransaction.REASON_OUT.length; i++) {
			reasonList.add(InventoryTransaction.REASON_OUT[i]);

		}
		reasonCombo.setModel(new ComboBoxModel(reasonList));

		// The type combo is display-only and gets exactly one item below, matching the
		// transaction's type, so the type cannot be changed here.
		typeCombo.setEnabled(false);

		unitCombo.setModel(new ComboBoxModel<IUnit>());

		// Either default may be null, which leaves its text field empty until the user selects a
		// location.
		fromLocation = InventoryLocationDAO.getInstance().getDefaultOutInventoryLocation();
		toLocation = InventoryLocationDAO.getInstance().getDefaultInInventoryLocation();
		if (fromLocation != null)
			fromLocationField.setText(fromLocation.getName());
		if (toLocation != null)
			toLocationField.setText(toLocation.getName());

		// Transfer layout: both locations stay enabled, while the price, hidden amount and reason
		// rows are hidden.
		if (transaction.getTransactionType().equals(InventoryTransactionType.UNCHANGED)) {

			typeCombo.addItem(InventoryTransactionType.UNCHANGED);

			unitPriceLabel.setVisible(false);
			hiddenLabel.setVisible(false);

			unitPriceField.setVisible(false);
			hiddenAmountField.setVisible(false);
			reasonLabel.setVisible(false);
			reasonCombo.setVisible(false);

			fromLocationLabel.setText(Messages.getString("InventoryTransactionEntryForm.0")); //$NON-NLS-1$
		}
		else if (transaction.getTransactionType().equals(InventoryTransactionType.OUT)) {
			typeCombo.addItem(InventoryTransactionType.OUT);

			fromLocationLabel.setText(Messages.getString("InventoryTransactionEntryForm.0")); //$NON-NLS-1$
			toLocationLabel.setEnabled(false);
			toLocationField.setEnabled(false);
			toSelectButton.setEnabled(false);
			toClearButton.setEnabled(false);

			unitPriceLabel.setVisible(false);

			unitPriceField.setVisible(false);
		}

		// Picking a new source location refreshes the stock line because stock is looked up per
		// source location. A cancelled selector returns null, which leaves the current choice in
		// place.
		fromSelectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				InventoryLocation location = InventoryLocationSelector.openLocationSelector();
				if (location == null) {
					return;
				}
				fromLocation = location;
				fromLocationField.setText(location.getName());
				refreshStockInfo();
			}
		});
		// The destination does not affect the stock lookup, so picking one does not refresh the
		// stock line.
		toSelectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				InventoryLocation location = InventoryLocationSelector.openLocationSelector();
				if (location == null) {
					return;
				}
				toLocation = location;
				toLocationField.setText(location.getName());
			}
		});

		// loadUnits runs after fromLocation is set, so any unit-selection event it fires reaches
		// refreshStockInfo with a location available.
		loadUnits();
	}

	/**
	 * Returns early when the transaction has no menu item, which leaves the unit combo empty;
	 * updateModel then rejects the save for the missing unit.
	 */
	private void loadUnits() {
		MenuItem menuItem = transaction.getMenuItem();
		if (menuItem == null) {
			return;
		}
		ComboBoxModel model = (ComboBoxModel) unitCombo.getModel();
		model.removeAllElements();

		// A variant takes its units from the parent item. initializeUnits is called before reading
		// the list so the units are loaded into the item.
		if (menuItem.isVariant()) {
			MenuItemDAO.getInstance().initializeUnits(menuItem.getParentMenuItem());
			model.setDataList(menuItem.getParentMenuItem().getStockCountableUnits());
		}
		else {
			MenuItemDAO.getInstance().initializeUnits(menuItem);
			model.setDataList(menuItem.getStockCountableUnits());
		}

		// The item's stock-countable unit is preselected only when the unit list is non-empty.
		if (model.getDataList() != null && model.getDataList().size() > 0) {
			unitCombo.setSelectedItem(menuItem.isVariant() ? menuItem.getParentMenuItem().getStockCountableUnit() : menuItem.getStockCountableUnit());
		}
	}

	private void initComponents() {
		JPanel leftPanel = new JPanel();
		add(leftPanel, BorderLayout.CENTER);
		// "hidemode 3" makes invisible components take no space, so the rows that loadData hides
		// collapse. The columns are the label, a growing field, and an extra trailing column.
		leftPanel.setLayout(new MigLayout("hidemode 3", "[][grow][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		JLabel labelNo = new JLabel(Messages.getString("InventoryTransactionEntryForm.4")); //$NON-NLS-1$
		leftPanel.add(labelNo, "cell 0 0,alignx trailing"); //$NON-NLS-1$

		referenceNoField = new POSTextField();
		leftPanel.add(referenceNoField, "cell 1 0,growx"); //$NON-NLS-1$

		referenceNoLabel = new JLabel(Messages.getString("InventoryTransactionEntryForm.7")); //$NON-NLS-1$
		leftPanel.add(referenceNoLabel, "cell 0 1,alignx trailing "); //$NON-NLS-1$

		menuItemNameField = new POSTextField();
		leftPanel.add(menuItemNameField, "cell 1 1,growx"); //$NON-NLS-1$
		menuItemNameField.setEditable(false);

		JLabel labelSku = new JLabel(Messages.getString("InventoryTransactionEntryForm.10")); //$NON-NLS-1$
		leftPanel.add(labelSku, "cell 0 2,alignx trailing"); //$NON-NLS-1$

		skuField = new POSTextField();
		leftPanel.add(skuField, "cell 1 2,growx"); //$NON-NLS-1$
		skuField.setEditable(false);

		vendorLabel = new JLabel(Messages.getString("InventoryTransactionEntryForm.13")); //$NON-NLS-1$
		leftPanel.add(vendorLabel, "cell 0 3, alignx trailing"); //$NON-NLS-1$

		vendorCombo = new JComboBox<InventoryVendor>();
		leftPanel.add(vendorCombo, "cell 1 3, growx"); //$NON-NLS-1$

		reasonLabel = new JLabel(Messages.getString("InventoryTransactionEntryForm.16")); //$NON-NLS-1$
		leftPanel.add(reasonLabel, "cell 0 4, alignx trailing");

		reasonCombo = new JComboBox<String>();
		reasonCombo.setMinimumSize(PosUIManager.getSize(100, 0));
		leftPanel.add(reasonCombo, "cell 1 4, growx");

		typeLabel = new JLabel(Messages.getString("InventoryTransactionEntryForm.19")); //$NON-NLS-1$
		leftPanel.add(typeLabel, "cell 0 5, alignx trailing"); //$NON-NLS-1$

		typeCombo = new JComboBox();
		leftPanel.add(typeCombo, "cell 1 5, growx"); //$NON-NLS-1$

		fromLocationLabel = new JLabel(Messages.getString("InventoryTransactionEntryForm.22")); //$NON-NLS-1$
		leftPanel.add(fromLocationLabel, "cell 0 6, alignx trailing"); //$NON-NLS-1$

		fromLocationField = new POSTextField();
		// "split 3" puts the field and the next two components added without constraints (Select
		// and Clear) into the same cell.
		leftPanel.add(fromLocationField, "cell 1 6,split 3, growx"); //$NON-NLS-1$
		fromLocationField.setEditable(false);

		fromSelectButton = new JButton(Messages.getString("SELECT")); //$NON-NLS-1$
		leftPanel.add(fromSelectButton);

		JButton fromClearButton = new JButton(Messages.getString("InventoryTransactionEntryForm.26"));
		leftPanel.add(fromClearButton);
		// After the source location is cleared, refreshStockInfo returns early, so the stock label
		// keeps its previous text.
		fromClearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fromLocationField.setText("");
				fromLocation = null;
				refreshStockInfo();
			}
		});

		toLocationLabel = new JLabel(Messages.getString("InventoryTransactionEntryForm.28")); //$NON-NLS-1$
		leftPanel.add(toLocationLabel, "cell 0 7, alignx trailing"); //$NON-NLS-1$

		toLocationField = new POSTextField();
		leftPanel.add(toLocationField, "cell 1 7,split 3, growx"); //$NON-NLS-1$
		toLocationField.setEditable(false);

		toSelectButton = new JButton(Messages.getString("SELECT")); //$NON-NLS-1$
		leftPanel.add(toSelectButton);

		toClearButton = new JButton(Messages.getString("InventoryTransactionEntryForm.32")); //$NON-NLS-1$
		leftPanel.add(toClearButton);
		toClearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				toLocationField.setText("");
				toLocation = null;
			}
		});

		JLabel unitLabel = new JLabel(Messages.getString("InventoryTransactionEntryForm.34")); //$NON-NLS-1$
		leftPanel.add(unitLabel, "cell 0 8,alignx trailing"); //$NON-NLS-1$

		unitCombo = new JComboBox<IUnit>();
		unitCombo.setMinimumSize(PosUIManager.getSize(100, 0));
		leftPanel.add(unitCombo, "cell 1 8"); //$NON-NLS-1$
		// A selection change fires DESELECTED for the old item and SELECTED for the new one.
		// Skipping DESELECTED makes each change refresh the stock line only once.
		unitCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				refreshStockInfo();
			}
		});

		unitPriceLabel = new JLabel(Messages.getString("InventoryTransactionEntryForm.37") + " (" + CurrencyUtil.getCurrencySymbol() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		leftPanel.add(unitPriceLabel, "cell 0 9,alignx trailing"); //$NON-NLS-1$

		unitPriceField = new DoubleTextField();
		leftPanel.add(unitPriceField, "cell 1 9,growx"); //$NON-NLS-1$

		quantityLabel = new JLabel(Messages.getString("InventoryTransactionEntryForm.42")); //$NON-NLS-1$
		leftPanel.add(quantityLabel, "cell 0 10,alignx trailing"); //$NON-NLS-1$

		quantityField = new DoubleTextField();
		quantityField.setMinimumSize(PosUIManager.getSize(100, 0));
		// The quantity field shares this cell with the stock info label that follows it.
		leftPanel.add(quantityField, "cell 1 10 , split 3"); //$NON-NLS-1$

		stockInfoLabel = new JLabel("(" + Messages.getString("InventoryTransactionEntryForm.1") + ")");
		leftPanel.add(stockInfoLabel);

		hiddenLabel = new JLabel(Messages.getString("InventoryTransactionEntryForm.46")); //$NON-NLS-1$

		hiddenAmountField = new DoubleTextField();
	}

	@Override
	public boolean save() {
		Session session = null;
		Transaction tx = null;
		try {
			if (!updateModel()) {
				return false;
			}
			InventoryTransaction transaction = getBean();

			String refNo = referenceNoField.getText();
			// The typed reference number becomes the order id of a new PurchaseOrder saved in this
			// session. The transaction's reference number is taken from that order's getId().
			PurchaseOrder purchaseOrder = new PurchaseOrder();
			purchaseOrder.setOrderId(refNo);
			transaction.setReferenceNo(purchaseOrder.getId());

			InventoryTransactionDAO dao = InventoryTransactionDAO.getInstance();
			session = dao.createNewSession();
			tx = session.beginTransaction();
			session.saveOrUpdate(purchaseOrder);

			// For a transfer, the copy is made before either type changes, so it carries every
			// field that updateModel set. The copy is posted as OUT and the original as IN, both
			// in the same session, so a failure undoes both.
			if (transaction.getTransactionType() == InventoryTransactionType.UNCHANGED) {

				InventoryTransaction i2oTransaction = (InventoryTransaction) CopyUtil.deepCopy(transaction);
				InventoryTransaction o2iTransaction = transaction;

				i2oTransaction.setTransactionType(InventoryTransactionType.OUT);
				i2oTransaction.setTransactionDate(new Date());

				ensureOutletId(i2oTransaction);
				dao.adjustInventoryStock(i2oTransaction, session);

				o2iTransaction.setTransactionType(InventoryTransactionType.IN);
				o2iTransaction.setTransactionDate(new Date());

				ensureOutletId(o2iTransaction);
				dao.adjustInventoryStock(o2iTransaction, session);
			}
			else {
				ensureOutletId(transaction);
				dao.adjustInventoryStock(transaction, session);
			}

			tx.commit();

			return true;
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new RuntimeException(e);
		} finally {
			if (session != null) {
				session.close();
			}
		}

	}

	/**
	 * Fills a blank outlet id with the current outlet and keeps any outlet id already set.
	 */
	private void ensureOutletId(InventoryTransaction transaction) {
		if (StringUtils.isBlank(transaction.getOutletId())) {
			transaction.setOutletId(DataProvider.get().getCurrentOutletId());
		}
	}

	@Override
	public void updateView() {
		InventoryTransaction transaction = getBean();
		if (transaction == null) {
			return;
		}
		// A null reference number leaves whatever the reference field already holds.
		if (transaction.getReferenceNo() != null) {
			referenceNoField.setText(transaction.getReferenceNo());
		}
		menuItemNameField.setText(transaction.getMenuItem().getName());
		skuField.setText(transaction.getMenuItem().getSku());

		PosGuiUtil.selectComboItemById(vendorCombo, transaction.getVendorId());

		typeCombo.setSelectedItem(transaction.getType());

		// Stored location ids override the defaults from loadData only when they resolve to a
		// location. Otherwise the defaults stay in place.
		InventoryLocation storedFromLocation = DataProvider.get().getInventoryLocationById(transaction.getFromLocationId());
		InventoryLocation storedToLocation = DataProvider.get().getInventoryLocationById(transaction.getToLocationId());

		if (storedFromLocation != null) {
			fromLocation = storedFromLocation;
			fromLocationField.setText(fromLocation.getName());
		}
		if (storedToLocation != null) {
			toLocation = storedToLocation;
			toLocationField.setText(toLocation.getName());
		}

		unitPriceField.setText(NumberUtil.formatNumber(transaction.getUnitPrice()));
		quantityField.setText(NumberUtil.format6DigitNumber(transaction.getQuantity()));

	}

	@Override
	public boolean updateModel() {
		InventoryTransaction transaction = getBean();

		MenuItem menuItem = transaction.getMenuItem();
		if (menuItem == null) {
			POSMessageDialog.showError(getParent(), Messages.getString("InventoryTransactionEntryForm.47")); //$NON-NLS-1$
			return false;
		}
		transaction.setMenuItem(menuItem);

		IUnit unit = (IUnit) unitCombo.getSelectedItem();
		if (unit == null) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("InventoryTransactionEntryForm.48"));
			return false;
		}
		transaction.setUnitId(unit.getId());
		transaction.setUnit(unit.getUniqueCode());
		transaction.setUnitType(unit.getUnitType());

		// A negative quantity is rejected here. Zero passes this check but is rejected further
		// down.
		if (quantityField.getDoubleOrZero() < 0) {
			POSMessageDialog.showError(POSConstants.NEGATIVE_VALUE_NOT_ALLOWED);
			return false;
		}

		// The price is checked only while its field is visible, which loadData leaves true only
		// for types other than UNCHANGED and OUT.
		if (unitPriceField.isVisible()) {
			if (unitPriceField.getDoubleOrZero() < 0) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.11")); //$NON-NLS-1$
				return false;
			}
		}

		if (transaction.getTransactionType() == InventoryTransactionType.UNCHANGED) {
			if (fromLocation == null) {
				POSMessageDialog.showError(getParent(), Messages.getString("InventoryTransactionEntryForm.49")); //$NON-NLS-1$
				return false;
			}
			transaction.setFromLocationId(fromLocation.getId());

			if (toLocation == null) {
				POSMessageDialog.showError(getParent(), Messages.getString("InventoryTransactionEntryForm.50")); //$NON-NLS-1$
				return false;
			}
			transaction.setToLocationId(toLocation.getId());

			// Moving stock to the same location it came from is rejected.
			if (fromLocation.equals(toLocation)) {
				POSMessageDialog.showError(getParent(), Messages.getString("InventoryTransactionEntryForm.51")); //$NON-NLS-1$
				return false;
			}
		}
		else if (transaction.getTransactionType() == InventoryTransactionType.OUT) {
			// The reason is recorded only for outgoing transactions.
			transaction.setReason((String) reasonCombo.getSelectedItem());
			if (fromLocation == null) {
				POSMessageDialog.showError(getParent(), Messages.getString("InventoryTransactionEntryForm.52")); //$NON-NLS-1$
				return false;
			}
			transaction.setFromLocationId(fromLocation.getId());
		}

		InventoryStockDAO dao = InventoryStockDAO.getInstance();
		// Stock is looked up at the source location with the unit code just stored on the bean.
		InventoryStock stock = dao.getInventoryStock(transaction.getMenuItem(), fromLocation, transaction.getUnit());

		double quantity = quantityField.getDouble();
		if (quantity == 0) {
			POSMessageDialog.showError(getParent(), Messages.getString("InventoryTransactionEntryForm.53")); //$NON-NLS-1$
			return false;
		}

		// For an item without fractional units, for example, 2.5 is rejected and 3.0 passes.
		if (!this.transaction.getMenuItem().isFractionalUnit()) {
			if (NumberUtil.isFractional(quantity)) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("FractionalQuantityNotAllowed"));
				return false;
			}
		}

		// Applies to both transfers and outgoing transactions. It rejects a missing stock record,
		// a quantity on hand at or below zero, or a request above what is on hand. For example,
		// with 10 on hand, 12 is rejected and 10 is accepted.
		if (stock == null || stock.getQuantityInHand() <= 0 || quantity > stock.getQuantityInHand()) {
			POSMessageDialog.showError(getParent(), Messages.getString("InventoryTransactionEntryForm.54"));
			return false;
		}

		Object selectedVendor = vendorCombo.getSelectedItem();
		if (selectedVendor instanceof InventoryVendor) {
			transaction.setVendorId(((InventoryVendor) selectedVendor).getId());
		}

		transaction.setTransactionDate(new Date());
		transaction.setQuantity(quantity);
		// Cost comes from the item for the selected unit code, and the total is quantity times
		// cost. For example, 4 × 2.50 gives 10.00.
		double unitCost = menuItem.getCost(unit.getUniqueCode());
		transaction.setUnitCost(unitCost);
		transaction.setUnitId(unit.getId());
		transaction.setTotal(quantity * unitCost);

		return true;
	}

	@Override
	public String getDisplayText() {
		if (transaction.getTransactionType().equals(InventoryTransactionType.UNCHANGED))
			return Messages.getString("InventoryTransactionEntryForm.55"); //$NON-NLS-1$
		else if (transaction.getTransactionType().equals(InventoryTransactionType.OUT))
			return Messages.getString("InventoryTransactionEntryForm.56"); //$NON-NLS-1$
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns silently, leaving the label and price untouched, when there is no source location or
	 * no selected unit.
	 */
	private void refreshStockInfo() {
		MenuItem menuItem = transaction.getMenuItem();
		if (fromLocation == null) {
			return;
		}
		String fromLocationId = fromLocation.getId();
		IUnit unit = (IUnit) unitCombo.getSelectedItem();
		if (unit == null) {
			return;
		}

		InventoryStockDAO dao = InventoryStockDAO.getInstance();
		String uniqueCode = unit.getUniqueCode();
		InventoryStock stock = dao.getInventoryStock(menuItem, fromLocation, uniqueCode);
		// Shows the quantity on hand at the source location, followed by the unit code.
		if (stock != null) {
			stockInfoLabel.setText("(" + Messages.getString("InventoryTransactionEntryForm.5") + NumberUtil.format6DigitNumber(stock.getQuantityInHand()) + " "
					+ uniqueCode + ")");
		}
		else {
			// With no stock record, the unit code is appended unless it is the literal text
			// "null".
			stockInfoLabel.setText("(" + Messages.getString("InventoryTransactionEntryForm.11") + (uniqueCode.equals("null") ? "" : uniqueCode + ")"));
		}
		// Every refresh also overwrites the unit price field with the item's variant cost for the
		// selected unit.
		unitPriceField.setText(NumberUtil.formatNumber(unit != null ? menuItem.getVariantCost(unit) : menuItem.getVariantCost()));
	}

}
