/*
 * Edits one inventory transaction line: the user searches for a menu item, picks a stock unit and
 * enters cost and quantity, and OK writes these into the given transaction. The constructor builds
 * the form, installs an empty unit model, then fills the fields from the transaction in
 * updateView. Choosing an item loads its stock-countable units into the shared combo model, taking
 * them from the parent item for a variant. Each unit selection rewrites the cost for that unit.
 * selectedMenuItem links search, unit loading and doOk.
 */
package com.telvelix.ui.inv;

import com.telvelix.Messages;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.util.DataProvider;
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
import com.telvelix.versioning.VersionInfo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class InventoryItemEntryDialog extends OkCancelOptionDialog {
	private Component quantityLabel;
	private JLabel searchResultLabel;
	private JComboBox searchResultCombo;
	private JLabel costLabel;
	private DoubleTextField costField;
	private DoubleTextField quantityField;
	private JButton searchButton;
	private POSTextField itemSearchField;
	private JComboBox<IUnit> unitComboBox;
	private JLabel itemLabel;

	private InventoryTransaction inventoryTransaction;

	private MenuItem selectedMenuItem;

	/**
	 * With no transaction, updateView returns at once and the form starts empty.
	 */
	public InventoryItemEntryDialog() {
		this(null);
	}

	public InventoryItemEntryDialog(InventoryTransaction inventoryTransaction) {
		this.inventoryTransaction = inventoryTransaction;
		buildUI();
		// Must follow buildUI, which creates unitComboBox. refillUnits does nothing yet because no
		// item is selected.
		initUnitModel();
		updateView();
	}

	private void initUnitModel() {
		ComboBoxModel model = new ComboBoxModel();
		unitComboBox.setModel(model);
		this.refillUnits();
	}

	/**
	 * Runs on each unit selection and replaces any typed cost with the item's cost in that unit.
	 */
	private void updateUnitCost() {
		if (selectedMenuItem == null)
			return;

		IUnit unit = (IUnit) unitComboBox.getSelectedItem();
		if (unit != null) {
			costField.setText(NumberUtil.formatNumber(selectedMenuItem.getCost(unit)));
		}
	}

	private void refillUnits() {
		if (selectedMenuItem == null)
			return;

		ComboBoxModel model = (ComboBoxModel) unitComboBox.getModel();
		model.removeAllElements();

		model.setDataList(selectedMenuItem.getStockCountableUnits());
	}

	private void buildUI() {
		setTitle(VersionInfo.getAppName());
		setCaption(Messages.getString("InventoryItemEntryDialog.0")); //$NON-NLS-1$

		// hidemode 3 makes the hidden search-result row take no space; the row numbers leave gaps
		// between cells.
		JPanel mainPanel = new JPanel(new MigLayout("hidemode 3", "[][grow][]", "")); //$NON-NLS-1$
		itemLabel = new JLabel(Messages.getString("InventoryItemEntryDialog.4")); //$NON-NLS-1$
		mainPanel.add(itemLabel, "cell 0 2,alignx trailing"); //$NON-NLS-1$

		itemSearchField = new POSTextField();
		mainPanel.add(itemSearchField, "cell 1 2,growx"); //$NON-NLS-1$
		itemSearchField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				searchMenuItem();
			}
		});

		searchButton = new JButton(Messages.getString("Search")); //$NON-NLS-1$
		mainPanel.add(searchButton, "cell 2 2,growx"); //$NON-NLS-1$
		searchButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				searchMenuItem();
			}
		});

		searchResultLabel = new JLabel(Messages.getString("InventoryItemEntryDialog.9")); //$NON-NLS-1$
		mainPanel.add(searchResultLabel, "cell 0 4, alignx trailing"); //$NON-NLS-1$
		searchResultLabel.setVisible(false);

		searchResultCombo = new JComboBox();
		mainPanel.add(searchResultCombo, "cell 1 4"); //$NON-NLS-1$
		searchResultCombo.setVisible(false);

		JLabel unitLabel = new JLabel(Messages.getString("InventoryItemEntryDialog.12")); //$NON-NLS-1$
		mainPanel.add(unitLabel, "cell 0 7,alignx trailing"); //$NON-NLS-1$

		unitComboBox = new JComboBox<>();
		unitComboBox.setMinimumSize(PosUIManager.getSize(100, 0));
		mainPanel.add(unitComboBox, "cell 1 7"); //$NON-NLS-1$

		costLabel = new JLabel(Messages.getString("InventoryItemEntryDialog.15") + " (" + CurrencyUtil.getCurrencySymbol() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		mainPanel.add(costLabel, "cell 0 8,alignx trailing"); //$NON-NLS-1$

		costField = new DoubleTextField();
		mainPanel.add(costField, "cell 1 8,growx"); //$NON-NLS-1$

		quantityLabel = new JLabel(Messages.getString("InventoryItemEntryDialog.20")); //$NON-NLS-1$
		mainPanel.add(quantityLabel, "cell 0 9,alignx trailing"); //$NON-NLS-1$

		quantityField = new DoubleTextField();
		mainPanel.add(quantityField, "cell 1 9,growx"); //$NON-NLS-1$

		getContentPanel().add(mainPanel);

		// Reacting only to SELECTED events means one cost update per change, not a second one for
		// the deselected unit.
		unitComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					updateUnitCost();
				}
			}
		});
	}

	private void searchMenuItem() {
		// Single selection makes getSelectedRowData return one item, and the search with the typed
		// text runs before the dialog opens.
		MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList(), true);
		dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dialog.setSize(PosUIManager.getSize(600, 515));
		dialog.doSearch(itemSearchField.getText());
		dialog.open();

		// Cancelling keeps the previous item and field values.
		if (dialog.isCanceled())
			return;

		selectedMenuItem = dialog.getSelectedRowData();
		if (selectedMenuItem != null) {
			itemSearchField.setText(selectedMenuItem.getName());
			// For a variant, the units come from its parent item, while the name and cost come
			// from the variant itself.
			loadUnits(selectedMenuItem.isVariant() ? selectedMenuItem.getParentMenuItem() : selectedMenuItem);
		}

		if (selectedMenuItem != null) {
			// Quantity defaults to the replenish level, or to 1 when that level is 0. The cost set
			// next overwrites the per-unit cost that loadUnits just wrote.
			quantityField.setText(NumberUtil.format6DigitNumber(selectedMenuItem.getReplenishLevel() == 0.0 ? 1.0 : selectedMenuItem.getReplenishLevel()));
			costField.setText(NumberUtil.formatNumber(selectedMenuItem.getCost()));
		}
	}

	private void loadUnits(MenuItem mi) {
		ComboBoxModel model = (ComboBoxModel) unitComboBox.getModel();
		if (mi != null) {
			// The item is initialized through the DAO before its units are read.
			MenuItemDAO.getInstance().initialize(mi);
			model.setDataList(mi.getStockCountableUnits());

			InventoryUnit inventoryUnit = mi.getStockCountableUnit();
			if (inventoryUnit != null) {
				List<IUnit> allUnits = model.getDataList();
				for (IUnit iUnit : allUnits) {
					// Selects the unit whose unique code matches the item's stock-countable unit.
					// The loop has no break, so the last match wins.
					if (iUnit.getUniqueCode() != null && iUnit.getUniqueCode().equals(inventoryUnit.getUniqueCode())) {
						unitComboBox.setSelectedItem(iUnit);
					}
				}
			}
			else if (model.getSize() > 0) {
				unitComboBox.setSelectedIndex(0);
			}
		}
		// Runs even when mi is null; it returns early only when no item is selected.
		updateUnitCost();
	}

	public void updateView() {

		InventoryTransaction inventoryTransaction = getInventoryTransaction();
		if (inventoryTransaction == null)
			return;

		selectedMenuItem = inventoryTransaction.getMenuItem();
		if (selectedMenuItem == null)
			return;

		// loadUnits picks a default unit, which the transaction's own unit then overrides below.
		loadUnits(selectedMenuItem.isVariant() ? selectedMenuItem.getParentMenuItem() : selectedMenuItem);

		ComboBoxModel model = (ComboBoxModel) unitComboBox.getModel();

		if (inventoryTransaction.getUnitId() != null) {
			List<IUnit> allUnits = model.getDataList();
			for (IUnit iUnit : allUnits) {
				if (iUnit.getUniqueCode() == null) {
					continue;
				}
				// Compares the transaction's unit id with each unit's unique code; if nothing
				// matches, the unit chosen by loadUnits stays selected.
				if (iUnit.getUniqueCode().equals(inventoryTransaction.getUnitId())) {
					unitComboBox.setSelectedItem(iUnit);
					break;
				}
			}
		}
		else if (model.getSize() > 0) {
			unitComboBox.setSelectedIndex(0);
		}

		itemSearchField.setText(selectedMenuItem.getName());
		quantityField.setText(NumberUtil.format6DigitNumber(inventoryTransaction.getQuantity()));
		// The transaction's quantity and cost overwrite the values set while the units were
		// loaded.
		costField.setText(NumberUtil.formatNumber(inventoryTransaction.getUnitCost()));
	}

	@Override
	public void doOk() {
		if (selectedMenuItem == null) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("InventoryItemEntryDialog.23")); //$NON-NLS-1$
			return;
		}

		IUnit selectedUnit = (IUnit) unitComboBox.getSelectedItem();
		if (selectedUnit == null) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("InventoryItemEntryDialog.24")); //$NON-NLS-1$
			return;
		}

		double quantity = quantityField.getDoubleOrZero();
		// A quantity of 0 or less is refused.
		if (quantity <= 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("InventoryItemEntryDialog.25")); //$NON-NLS-1$
			return;
		}

		// A fractional quantity is refused unless the item allows fractional units.
		if (NumberUtil.isFractional(quantity) && !selectedMenuItem.isFractionalUnit()) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("FractionalQuantityNotAllowed")); //$NON-NLS-1$
			return;
		}

		double cost = costField.getDoubleOrZero();

		// A cost of 0 is accepted; only negative costs are refused.
		if (cost < 0.0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.11")); //$NON-NLS-1$
			return;
		}

		// Total is cost times quantity; for example, 2.5 per unit times 4 gives 10.0.
		double total = cost * quantity;

		inventoryTransaction.setMenuItem(selectedMenuItem);
		inventoryTransaction.setUnitId(selectedUnit.getId());
		inventoryTransaction.setUnitType(selectedUnit.getUnitType());
		inventoryTransaction.setQuantity(quantity);
		inventoryTransaction.setUnitCost(cost);
		inventoryTransaction.setTotal(total);
		// The outlet is taken from the current outlet on every OK rather than kept from the
		// transaction.
		inventoryTransaction.setOutletId(DataProvider.get().getCurrentOutletId());

		// Clearing the canceled flag before dispose lets the caller tell OK apart from cancel.
		setCanceled(false);
		dispose();
	}

	public InventoryTransaction getInventoryTransaction() {
		return inventoryTransaction;
	}

	public void setInventoryTransaction(InventoryTransaction inventoryTransaction) {
		this.inventoryTransaction = inventoryTransaction;
	}
}
