/*
 * Swing dialog for entering stock count rows, either adding them to a shared table model or
 * editing one existing StockCountItem. The location, group and vendor filters plus a text query
 * drive a menu item search. Picking an item fills the unit list, and any change of item, unit or
 * location looks up the stock record to fill the on-hand and actual fields. doOk then takes one of
 * three paths: a bulk add of every matching stock at a location, writing the form back into the
 * edited item and closing, or adding or updating a single table row. buildPanel must run before
 * initComboBoxes, because the latter installs models and listeners on components the former
 * creates.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.config.AppProperties;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.StockCountItem;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class StockCountItemEntryDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the add constructor and null in edit mode; doOk in edit mode returns before it
	 * is touched.
	 */
	private BeanTableModel<StockCountItem> tableModel;
	private JComboBox menuItemComboBox;

	/**
	 * In edit mode this is the caller's object and doOk writes the form into it; in add mode doOk
	 * replaces it with a fresh instance on each OK.
	 */
	private StockCountItem stockCountItem;
	private POSTextField searchField;
	private JButton searchButton;
	private JLabel menuItemLabel;
	private JLabel searchLabel;
	private JLabel unitLabel;
	private JComboBox<IUnit> unitComboBox;
	private JComboBox groupComboBox;
	private JComboBox vendorComboBox;
	private JLabel warningLabel;
	private JLabel unitOnHandLabel;
	private DoubleTextField unitOnHandField;
	private Component actualUnitLabel;
	private DoubleTextField actualUnitField;
	private JComboBox<InventoryLocation> locationComboBox;
	/**
	 * buildPanel reads this flag, so it must be set before buildPanel runs.
	 */
	private boolean editMode = false;
	/**
	 * When true, the per-item fields are hidden and OK adds every matching stock record at once
	 * through addMultiItemSelection.
	 */
	private boolean multiItemSelection;

	/**
	 * Add-mode constructor; rows go into tableModel, and the dialog stays open after single
	 * entries so several items can be counted in a row.
	 */
	public StockCountItemEntryDialog(BeanTableModel<StockCountItem> tableModel, boolean multiItemSelection) {
		this.tableModel = tableModel;
		this.multiItemSelection = multiItemSelection;

		setCaption(InvMessages.getString("IVSCIED.0"));

		buildPanel();
		initComboBoxes();

		// Only the add constructor calls this; in edit mode multiItemSelection stays false, so
		// every field stays visible.
		updateFieldVisibility();

		setOkButtonText(InvMessages.getString("IVSCIED.1"));
		setCancelButtonText(InvMessages.getString("IVSCIED.2"));
	}

	/**
	 * Because the panel uses MigLayout "hidemode 3", hidden components take no space, so in
	 * multi-item mode only the location, group and vendor filter rows remain.
	 */
	private void updateFieldVisibility() {
		searchLabel.setVisible(!(multiItemSelection));
		searchField.setVisible(!(multiItemSelection));
		searchButton.setVisible(!(multiItemSelection));

		menuItemLabel.setVisible(!(multiItemSelection));
		menuItemComboBox.setVisible(!(multiItemSelection));
		
		unitLabel.setVisible(!(multiItemSelection));
		unitComboBox.setVisible(!(multiItemSelection));
		
		unitOnHandLabel.setVisible(!(multiItemSelection));
		unitOnHandField.setVisible(!(multiItemSelection));
		
		actualUnitLabel.setVisible(!(multiItemSelection));
		actualUnitField.setVisible(!(multiItemSelection));
		
	}

	public StockCountItemEntryDialog(StockCountItem stockCountItem) {
		this.stockCountItem = stockCountItem;
		// Must precede buildPanel so the location and item boxes are disabled and the group,
		// vendor and search rows are left out of the panel.
		this.editMode = true;

		setCaption(InvMessages.getString("IVSCIED.3"));

		buildPanel();
		initComboBoxes();

		// No updateFieldVisibility call here, since all entry fields are needed to edit the single
		// item.
		updateView();
	}

	/**
	 * Wires the selection chain item -> units -> quantities, and seeds the location, group and
	 * vendor lists with a leading null entry that stands for "none chosen".
	 */
	private void initComboBoxes() {
		menuItemComboBox.setModel(new ComboBoxModel());
		menuItemComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				MenuItem selectedMenuItem = (MenuItem) menuItemComboBox.getSelectedItem();
				ComboBoxModel model = (ComboBoxModel) unitComboBox.getModel();
				if (selectedMenuItem != null) {
					// Prepares the item through its DAO before its units are read.
					MenuItemDAO.getInstance().initialize(selectedMenuItem);
					model.setDataList(selectedMenuItem.getUnits());
					if (model.getSize() > 0)
						unitComboBox.setSelectedIndex(0);
					updateQuantities();
				}
			}
		});
		ComboBoxModel model = new ComboBoxModel();
		unitComboBox.setModel(model);

		unitComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateQuantities();
			}
		});

		ComboBoxModel locationComboBoxModel = new ComboBoxModel();
		// The blank first entry lets no location be chosen; doOk and addMultiItemSelection both
		// refuse to continue without one.
		locationComboBoxModel.addElement(null);
		for (InventoryLocation location : InventoryLocationDAO.getInstance().findAll()) {
			locationComboBoxModel.addElement(location);
		}
		locationComboBox.setModel(locationComboBoxModel);
		locationComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateQuantities();
			}
		});

		ComboBoxModel groupModel = new ComboBoxModel();
		groupModel.addElement(null);
		for (MenuGroup group : MenuGroupDAO.getInstance().findGroupsWithInventoryItems()) {
			groupModel.addElement(group);
		}
		groupComboBox.setModel(groupModel);
		// Group and vendor changes trigger nothing themselves; their selections are read only when
		// searching or building a multi-item batch.
		groupComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {

			}
		});

		ComboBoxModel vendorModel = new ComboBoxModel();
		vendorModel.addElement(null);
		for (InventoryVendor vendor : InventoryVendorDAO.getInstance().findAll()) {
			vendorModel.addElement(vendor);
		}
		vendorComboBox.setModel(vendorModel);
		vendorComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {

			}
		});

		// The item list is still empty at this point, so this only clears the unit list.
		refreshUnits();
	}

	/**
	 * Refills the unit list from the selected item's units, or leaves it empty when no item is
	 * selected.
	 */
	private void refreshUnits() {
		ComboBoxModel model = (ComboBoxModel) unitComboBox.getModel();
		model.removeAllElements();

		MenuItem selectedMenuItem = (MenuItem) menuItemComboBox.getSelectedItem();
		if (selectedMenuItem == null) {
			return;
		}
		model.setDataList(selectedMenuItem.getUnits());
	}

	private void buildPanel() {
		setTitle(AppProperties.getAppName());

		// Two columns: trailing-aligned labels, then a growing field column.
		JPanel panel = new JPanel(new MigLayout("hidemode 3", "[][grow]", ""));

		JLabel locationLabel = new JLabel(InvMessages.getString("IVSCIED.4"));
		locationComboBox = new JComboBox();
		if (editMode) {
			locationComboBox.setEnabled(false);
		}
		panel.add(locationLabel, "alignx trailing");
		panel.add(locationComboBox, "growx, wrap");

		JLabel groupLabel = new JLabel(InvMessages.getString("IVSCIED.10"));
		// In edit mode the group, vendor and search components are still created but never added,
		// so their listeners and findMenuItems never meet a null field.
		groupComboBox = new JComboBox();
		if (!editMode) {
			panel.add(groupLabel, "alignx trailing");
			panel.add(groupComboBox, "growx, wrap");
		}

		JLabel vendorLabel = new JLabel(InvMessages.getString("IVSCIED.13"));
		vendorComboBox = new JComboBox();
		if (!editMode) {
			panel.add(vendorLabel, "alignx trailing");
			panel.add(vendorComboBox, "growx, wrap");
		}

		searchLabel = new JLabel(InvMessages.getString("IVSCIED.16"));
		if (!editMode) {
			panel.add(searchLabel, "alignx trailing");
		}
		searchField = new POSTextField();
		if (!editMode) {
			// "split 2" puts the search field and the search button in the same cell.
			panel.add(searchField, "growx, split 2,");
		}
		searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchMenuItems();
			}
		});
		searchButton = new JButton(InvMessages.getString("IVSCIED.19"));
		if (!editMode) {
			panel.add(searchButton, " wrap");
		}
		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchMenuItems();
			}
		});

		menuItemLabel = new JLabel(InvMessages.getString("IVSCIED.21"));
		panel.add(menuItemLabel, "alignx trailing");
		menuItemComboBox = new JComboBox();
		menuItemComboBox.setMinimumSize(PosUIManager.getSize(90, 0));
		panel.add(menuItemComboBox, "grow, wrap");
		if (editMode) {
			menuItemComboBox.setEnabled(false);
		}

		warningLabel = new JLabel(InvMessages.getString("IVSCIED.24"));
		panel.add(warningLabel, " alignx trailing");
		warningLabel.setVisible(false);

		unitLabel = new JLabel(InvMessages.getString("IVSCIED.26"));
		panel.add(unitLabel, "alignx trailing");
		unitComboBox = new JComboBox<>();
		unitComboBox.setPreferredSize(PosUIManager.getSize(120, 0));

		panel.add(unitComboBox, "grow, wrap");

		unitOnHandLabel = new JLabel(InvMessages.getString("IVSCIED.29"));
		panel.add(unitOnHandLabel, "alignx trailing");
		unitOnHandField = new DoubleTextField();
		// Read-only because its value always comes from the stock lookup in updateQuantities or
		// updateView.
		unitOnHandField.setEditable(false);
		panel.add(unitOnHandField, "growx, wrap");

		actualUnitLabel = new JLabel(InvMessages.getString("IVSCIED.32"));
		panel.add(actualUnitLabel, "alignx trailing");
		actualUnitField = new DoubleTextField();
		panel.add(actualUnitField, "growx");

		getContentPanel().add(panel);
	}

	/**
	 * Runs on Enter in the search field or on the search button. refreshUnits and updateQuantities
	 * run unconditionally, so the units and both quantity fields follow whatever item ends up
	 * selected, including none.
	 */
	private void searchMenuItems() {
		List<MenuItem> menuItems = findMenuItems();

		ComboBoxModel model = (ComboBoxModel) menuItemComboBox.getModel();
		model.removeAllElements();
		model.setDataList(menuItems);

		if (model.getSize() > 0) {
			menuItemComboBox.setSelectedIndex(0);
		}

		refreshUnits();

		ComboBoxModel unitModel = (ComboBoxModel) unitComboBox.getModel();
		if (unitModel.getSize() > 0) {
			unitComboBox.setSelectedIndex(0);
		}
		updateQuantities();
	}

	/**
	 * Blank filter entries reach the DAO as null values, alongside the raw search text.
	 */
	private List<MenuItem> findMenuItems() {
		String queryString = searchField.getText();
		MenuGroup selectedGroup = (MenuGroup) groupComboBox.getSelectedItem();
		InventoryVendor selectedVendor = (InventoryVendor) vendorComboBox.getSelectedItem();
		InventoryLocation selectedLocation = (InventoryLocation) locationComboBox.getSelectedItem();
		return MenuItemDAO.getInstance().findMenuItemsForStockCount(queryString, selectedGroup, selectedVendor, selectedLocation);
	}

	/**
	 * Fills the edit form from stockCountItem. The item is added to the otherwise empty, disabled
	 * item box so it can be shown, and the unit is matched by comparing the stored unit string
	 * with each unit's unique code.
	 */
	public void updateView() {
		if (stockCountItem == null)
			return;

		MenuItem menuItem = stockCountItem.getMenuItem();
		if (menuItem != null) {
			((ComboBoxModel) menuItemComboBox.getModel()).addElement(menuItem);
			menuItemComboBox.setSelectedItem(menuItem);
			refreshUnits();
			ComboBoxModel comboBoxModel = (ComboBoxModel) unitComboBox.getModel();
			if (comboBoxModel.getSize() > 0) {
				@SuppressWarnings("unchecked")
				List<IUnit> units = comboBoxModel.getDataList();
				for (IUnit unit : units) {
					if (stockCountItem.getUnit().equals(unit.getUniqueCode())) {
						unitComboBox.setSelectedItem(unit);
						break;
					}
				}
			}
		}

		InventoryLocation location = null;
		if (stockCountItem.getInventoryLocation() == null) {
			// With no stored location, the default in-location is preselected.
			location = InventoryLocationDAO.getInstance().getDefaultInInventoryLocation();
			locationComboBox.setSelectedItem(location);
		}
		else {
			location = stockCountItem.getInventoryLocation();
			locationComboBox.setSelectedItem(location);
		}

		// Selecting the item, unit and location above fires listeners that call updateQuantities
		// and overwrite both fields with current stock. These two lines must come last to restore
		// the stored counts.
		actualUnitField.setText(String.valueOf(POSUtil.getRoundedDouble(stockCountItem.getActualUnit())));
		unitOnHandField.setText(String.valueOf(POSUtil.getRoundedDouble(stockCountItem.getUnitOnHand())));
	}

	/**
	 * Missing item, unit or location shows a message and keeps the dialog open. Any exception is
	 * shown as an error, also leaving the dialog open.
	 */
	@Override
	public void doOk() {
		try {
			if (multiItemSelection) {
				addMultiItemSelection();
				return;
			}
			else {
				if (editMode) {
					if (stockCountItem == null) {
						stockCountItem = new StockCountItem();
					}
				}
				else {
					// A new instance per OK keeps rows already added to the table from sharing one
					// object.
					stockCountItem = new StockCountItem();
				}

			}

			MenuItem menuItem = (MenuItem) menuItemComboBox.getSelectedItem();
			if (menuItem == null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCIED.35"));
				return;
			}

			IUnit unit = (IUnit) unitComboBox.getSelectedItem();
			if (unit == null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCIED.36"));
				return;
			}

			InventoryLocation location = (InventoryLocation) locationComboBox.getSelectedItem();
			if (location == null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCIED.37"));
				return;
			}

			// Kept in a local variable because it is written again onto an existing row further
			// down.
			double actualUnit = actualUnitField.getDoubleOrZero();

			stockCountItem.setSku(menuItem.getSku());
			stockCountItem.setMenuItem(menuItem);
			stockCountItem.setItemId(menuItem.getId());
			stockCountItem.setUnit(unit.getUniqueCode());
			stockCountItem.setInventoryLocation(location);
			stockCountItem.setActualUnit(actualUnit);
			stockCountItem.setCost(menuItem.getCost());

			// On-hand is read again from the stock record at OK time rather than taken from the
			// displayed field, and becomes 0.0 when no record exists.
			InventoryStock inventoryStock = InventoryStockDAO.getInstance().getInventoryStock(menuItem, location, unit == null ? null : unit.getUniqueCode());
			stockCountItem.setUnitOnHand(inventoryStock == null ? 0.0 : inventoryStock.getQuantityInHand());
			stockCountItem.setName(menuItem.getDisplayName());

			// Edit mode writes only into the caller's object and closes; the caller checks the
			// canceled flag.
			if (editMode) {
				setCanceled(false);
				dispose();
				return;
			}

			List<StockCountItem> list = tableModel.getRows();
			StockCountItem itemToUpdate = null;
			for (StockCountItem item : list) {
				// Locations are compared by id, as in addMultiItemSelection.
				if (item.getItemId().equals(stockCountItem.getItemId()) && item.getInventoryLocation() != null
						&& item.getInventoryLocation().getId().equals(stockCountItem.getInventoryLocation().getId())) {
					itemToUpdate = item;
					break;
				}
			}

			// A new item/location pair is appended, and the dialog stays open for the next entry.
			if (itemToUpdate == null) {
				tableModel.addRow(stockCountItem);
				return;
			}

			// Any answer other than Yes leaves the existing row untouched.
			if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCIED.38"), InvMessages.getString("IVSCIED.39")) != JOptionPane.YES_OPTION) {
				return;
			}

			// On a repeat entry the existing row takes the new actual count together with the
			// chosen unit and its on-hand value.
			itemToUpdate.setUnit(stockCountItem.getUnit());
			itemToUpdate.setUnitOnHand(stockCountItem.getUnitOnHand());
			itemToUpdate.setActualUnit(actualUnit);

			// The row was changed in place, so the table must be told to repaint.
			tableModel.fireTableDataChanged();

			// Returns focus to the search text, selected, so the next item can be typed straight
			// away.
			searchField.requestFocus();
			searchField.selectAll();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Turns every stock record that matches the group, vendor and location filters into a row with
	 * actual count 0 and on-hand taken from the stock. An empty result shows a message and keeps
	 * the dialog open; success closes it.
	 */
	private void addMultiItemSelection() throws Exception {
		MenuGroup selectedGroup = (MenuGroup) groupComboBox.getSelectedItem();
		InventoryVendor selectedVendor = (InventoryVendor) vendorComboBox.getSelectedItem();
		InventoryLocation selectedLocation = (InventoryLocation) locationComboBox.getSelectedItem();

		if (selectedLocation == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCIED.40"));
			return;
		}

		List<InventoryStock> stocks = InventoryStockDAO.getInstance().findStocksForStockCountMultiItemSelection(selectedGroup, selectedVendor, selectedLocation);
		if (stocks == null || stocks.isEmpty()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCIED.41"));
			return;
		}

		List<StockCountItem> countItems = new ArrayList<>();
		for (InventoryStock stock : stocks) {
			StockCountItem stockCountItem = new StockCountItem();
			stockCountItem.setSku(stock.getSku());

			stockCountItem.setMenuItem(stock.getMenuItem());
			// A stock without a menu item gets cost 0.0.
			stockCountItem.setCost(stock.getMenuItem()!=null?stock.getMenuItem().getCost():0.0);
			stockCountItem.setItemId(stock.getMenuItemId());
			stockCountItem.setUnit(stock.getUnit());
			stockCountItem.setInventoryLocation(selectedLocation);
			stockCountItem.setActualUnit(0.0);
			stockCountItem.setUnitOnHand(stock.getQuantityInHand());
			stockCountItem.setName(stock.getItemName());

			countItems.add(stockCountItem);
		}

		List<StockCountItem> tableRows = tableModel.getRows();

		// skip items already listed for the same location
		for (StockCountItem item : tableRows) {
			// Example: if the table already holds item 7 at location A and the stocks return items
			// 7 and 9 at A, only item 9 is appended.
			for (Iterator<StockCountItem> iterator = countItems.iterator(); iterator.hasNext();) {
				StockCountItem scItem = iterator.next();
				if (item.getItemId().equals(scItem.getItemId()) && item.getInventoryLocation().getId().equals(scItem.getInventoryLocation().getId())) {
					iterator.remove();
				}
			}
		}

		List<StockCountItem> rows = tableModel.getRows();
		// Rows go into the list returned by getRows, and fireTableDataChanged then refreshes the
		// view.
		rows.addAll(countItems);

		tableModel.fireTableDataChanged();
		setCanceled(false);
		dispose();
	}

	/**
	 * On-hand is 0 when the item or location is missing or no stock record exists, and a negative
	 * quantity is shown as 0. Because the ternary promotes the int 0 to double, both fields read
	 * "0.0"; a stock of 12.5 shows "12.5" in both. The actual field is prefilled with on-hand, so
	 * only differences need typing.
	 */
	private void updateQuantities() {
		MenuItem menuItem = (MenuItem) menuItemComboBox.getSelectedItem();
		IUnit unit = (IUnit) unitComboBox.getSelectedItem();
		InventoryLocation location = (InventoryLocation) locationComboBox.getSelectedItem();
		InventoryStock inventoryStock = null;
		if (menuItem != null && location != null) {
			inventoryStock = InventoryStockDAO.getInstance().getInventoryStock(menuItem, location, unit == null ? null : unit.getUniqueCode());
		}

		double unitOnHand = 0;
		if (inventoryStock != null) {
			unitOnHand = inventoryStock.getQuantityInHand();
		}
		actualUnitField.setText(String.valueOf(unitOnHand > 0 ? unitOnHand : 0));
		unitOnHandField.setText(String.valueOf(unitOnHand > 0 ? unitOnHand : 0));
	}
}
