/*
 * Shows inventory stock rows (SKU, item, location, quantity in hand, unit) in a sortable table
 * that can be filtered by free text and location, and lets the user convert the selected row's
 * stock from one unit to another. The constructor builds the table model, the button panel and the
 * filter panel, then loads rows through searchStock, which reads the search field and location
 * combo box created by createFilterPanel. A conversion goes from the selected row to its menu item
 * and source unit, then to a bounded quantity prompt, then to the transaction DAO in a fresh
 * session, and finally to a full reload of the table.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.WeightSelectionDialog;
import com.telvelix.ui.inv.InventoryTransactionEntryForm;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.hibernate.Session;
import org.jdesktop.swingx.JXTable;

public class InventoryStockBrowser extends TransparentPanel {
	private static final long serialVersionUID = 1L;
	private JXTable table;
	private BeanTableModel<InventoryStock> tableModel;
	private JTextField searchField;
	/**
	 * Both filter widgets are assigned inside createFilterPanel and read by searchStock on every
	 * search.
	 */
	private JComboBox<Object> locationComboBox;

	/**
	 * Rows are bound by property name, so each column string must match a property of
	 * InventoryStock.
	 */
	public InventoryStockBrowser() {
		tableModel = new BeanTableModel<>(InventoryStock.class);

		tableModel.addColumn(POSConstants.SKU.toUpperCase(), InventoryStock.PROP_SKU);
		tableModel.addColumn(POSConstants.ITEM.toUpperCase(), InventoryStock.PROP_ITEM_NAME);
		tableModel.addColumn(InvMessages.getString("InventoryStockBrowser.0"), "inventoryLocation"); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("InventoryStockBrowser.1"), "quantityInHand", 11, BeanTableModel.DataType.NUMBER); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(InvMessages.getString("InventoryStockBrowser.2"), "unitName"); //$NON-NLS-1$

		table = new PosTable(tableModel);
		
		setLayout(new BorderLayout(5, 5));
		add(new JScrollPane(table));
		add(createButtonPanel(), BorderLayout.SOUTH);
		add(createFilterPanel(), BorderLayout.NORTH);
		
		// This must run after createFilterPanel, because searchStock dereferences searchField and
		// locationComboBox.
		searchStock();
	}

	private Component createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		
		addActionButtons(buttonPanel);
		
		return buttonPanel;
	}

	private void addActionButtons(JPanel buttonPanel) {
		JButton addButton = new JButton(InvMessages.getString("IVISB.12")); //$NON-NLS-1$
		JButton deductButton = new JButton(InvMessages.getString("IVISB.11")); //$NON-NLS-1$
		JButton transferButton = new JButton(InvMessages.getString("IVISB.10")); //$NON-NLS-1$
		JButton convertButton = new JButton(InvMessages.getString("IVISB.9")); //$NON-NLS-1$
		
		// Any exception thrown during conversion, including one from the DAO, is reported in an
		// error dialog instead of reaching the event thread.
		convertButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					convertSelectedStock();
				} catch (Exception ex) {
					POSMessageDialog.showError(InventoryStockBrowser.this, ex.getMessage(), ex);
				}
			}
		});
		
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow();
				if(row < 0) {
					return;
				}
				InventoryStock stock = tableModel.getRow(row);
				// The stock row stores only the menu item id, so the full item is loaded before
				// being placed on the transaction.
				MenuItem menuItem = MenuItemDAO.getInstance().loadInitialized(stock.getMenuItemId());
				
				InventoryTransaction transaction = new InventoryTransaction();
				// An IN transaction fills only the destination location. The OUT handler below
				// fills only the source location.
				transaction.setType(InventoryTransactionType.IN.getType());
				transaction.setMenuItem(menuItem);
				
				transaction.setToInventoryLocation(stock.getInventoryLocation());
				InventoryTransactionEntryForm form = new InventoryTransactionEntryForm(transaction);
				BeanEditorDialog dialog = new BeanEditorDialog(form);
				dialog.setPreferredSize(PosUIManager.getSize(500, 500));
				dialog.open();
				
				if (dialog.isCanceled()) {
					return;
				}
			}
		});

		deductButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow();
				if(row < 0) {
					return;
				}
				InventoryStock stock = tableModel.getRow(row);
				MenuItem menuItem = MenuItemDAO.getInstance().loadInitialized(stock.getMenuItemId());
				
				InventoryTransaction transaction = new InventoryTransaction();
				transaction.setType(InventoryTransactionType.OUT.getType());
				transaction.setMenuItem(menuItem);
				
				transaction.setFromInventoryLocation(stock.getInventoryLocation());
				InventoryTransactionEntryForm form = new InventoryTransactionEntryForm(transaction);
				BeanEditorDialog dialog = new BeanEditorDialog(form);
				
				dialog.setPreferredSize(PosUIManager.getSize(500, 500));
				dialog.open();
				
				if (dialog.isCanceled()) {
					return;
				}
			}
		});
		
		transferButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow();
				if(row < 0) {
					return;
				}
				InventoryStock stock = tableModel.getRow(row);
				MenuItem menuItem = MenuItemDAO.getInstance().loadInitialized(stock.getMenuItemId());
				
				InventoryTransaction transaction = new InventoryTransaction();
				// A transfer is marked only by its reason text. No type or location is preset, so
				// the entry form must supply them.
				String transfer = "TRANSFER";

				transaction.setReason(transfer);
				transaction.setMenuItem(menuItem);
				InventoryTransactionEntryForm form = new InventoryTransactionEntryForm(transaction);
				BeanEditorDialog dialog = new BeanEditorDialog(form);
				dialog.setPreferredSize(PosUIManager.getSize(500, 500));
				dialog.open();
				
				if (dialog.isCanceled()) {
					return;
				}
			}
		});
		
		// only the convert button is shown
		buttonPanel.add(convertButton);
	}

	/**
	 * Reopens the prompt until the user cancels or enters a value that is nonzero and no more than
	 * quantity in hand. For example, with 10 in hand, entering 12 shows a message and reprompts,
	 * entering 0 shows an error and reprompts, and entering 4 returns 4.0. Each retry is a
	 * recursive call, so each rejected entry adds one stack frame. Null means the user cancelled.
	 */
	private Double selectTransferQuantity(InventoryStock stock, InventoryUnit inventoryUnit, MenuItem menuItem) {
		// The caller's target unit object goes to the dialog along with the stock's unit code. The
		// same instance is later passed to the conversion calls.
		WeightSelectionDialog qtyDialog = new WeightSelectionDialog(inventoryUnit, stock.getUnit(), menuItem);
		qtyDialog.setTitle(InvMessages.getString("IVISB.8")); //$NON-NLS-1$
		qtyDialog.setFloatingPoint(true);
		// The prompt starts filled with the full quantity in hand.
		qtyDialog.setValue(stock.getQuantityInHand());
		qtyDialog.pack();
		qtyDialog.open();
		
		if (qtyDialog.isCanceled())
			return null;
		
		Double value = qtyDialog.getValue();
		if(value > stock.getQuantityInHand()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVISB.7")); //$NON-NLS-1$
			return selectTransferQuantity(stock, inventoryUnit, menuItem);
		}
		
		if(value.doubleValue() == 0) {
			POSMessageDialog.showError(InvMessages.getString("IVISB.6")); //$NON-NLS-1$
			return selectTransferQuantity(stock, inventoryUnit, menuItem);
		}
		
		return value;
	}

	/**
	 * Follows the same accept-or-reprompt rules as selectTransferQuantity, but the dialog is
	 * parented on the back-office window and has no unit context.
	 */
	private Double selectQuantity(InventoryStock stock) {
		WeightSelectionDialog qtyDialog = new WeightSelectionDialog(POSUtil.getBackOfficeWindow());
		qtyDialog.setTitle(InvMessages.getString("IVISB.8")); //$NON-NLS-1$
		qtyDialog.setFloatingPoint(true);
		qtyDialog.setValue(stock.getQuantityInHand());
		qtyDialog.pack();
		qtyDialog.open();
		
		if (qtyDialog.isCanceled())
			return null;
		
		Double value = qtyDialog.getValue();
		if(value > stock.getQuantityInHand()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVISB.7")); //$NON-NLS-1$
			return selectQuantity(stock);
		}
		
		if(value.doubleValue() == 0) {
			POSMessageDialog.showError(InvMessages.getString("IVISB.6")); //$NON-NLS-1$
			return selectQuantity(stock);
		}
		
		return value;
	}
	
	private JPanel createFilterPanel() {
		JPanel filterPanel = new JPanel();
		// Seven columns pair each label with its control, with 15-pixel gaps between the pairs and
		// before the button. There are two rows with a 5-pixel gap.
		filterPanel.setLayout(new MigLayout("", "[][]15[][]15[][]15[]", "[]5[]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		JLabel lblSearch = new JLabel(InvMessages.getString("IVISB.0")); //$NON-NLS-1$
		JLabel lblLocations = new JLabel(InvMessages.getString("IVISB.5")); //$NON-NLS-1$
		searchField = new JTextField(15);
		try {
			locationComboBox = new JComboBox<Object>();

			List<InventoryLocation> locations = InventoryLocationDAO.getInstance().findAll();
			// A text entry is placed ahead of the locations, so the selected item handed to the
			// DAO is either this string or an InventoryLocation.
			locationComboBox.addItem(InvMessages.getString("IVCRV.21")); //$NON-NLS-1$
			for (InventoryLocation location : locations) {
				locationComboBox.addItem(location);
			}

			JButton btnSearch = new JButton(InvMessages.getString("IVIS.22")); //$NON-NLS-1$

			filterPanel.add(lblSearch, "align label"); //$NON-NLS-1$
			filterPanel.add(searchField);
			filterPanel.add(lblLocations);
			filterPanel.add(locationComboBox);
			filterPanel.add(btnSearch);
			
			TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), InvMessages.getString("IVIS.22")); //$NON-NLS-1$
			titledBorder.setTitleJustification(TitledBorder.LEFT);
			filterPanel.setBorder(titledBorder);
			
			// Clicking the button and pressing Enter in the search field both trigger the same
			// full reload.
			btnSearch.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					searchStock();
				}
			});
			
			searchField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					searchStock();
				}
			});
		} catch (Throwable e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
		return filterPanel;
	}

	/**
	 * Replaces the table contents with the DAO's matches for the current text and location. The
	 * model is cleared first so that rows from earlier searches are not kept alongside the new
	 * ones.
	 */
	private void searchStock() {
		String searchText = searchField.getText();
		Object selectedItem = locationComboBox.getSelectedItem();

		List<InventoryStock> inventoryStocks = InventoryStockDAO.getInstance().getInventoryStock(searchText, selectedItem);
		tableModel.removeAll();
		tableModel.addRows(inventoryStocks);
	}

	private void refreshSelectedRow() {
		try {
			int selectedRow = table.getSelectedRow();
			if (selectedRow < 0) {
				return;
			}
			// The table can be sorted, so the view row is mapped to the model row before it is
			// read or replaced.
			int index = table.convertRowIndexToModel(selectedRow);
			InventoryStock inventoryStock = tableModel.getRow(index);
			// Only the selected row is reloaded from the DAO and swapped in, so the other rows
			// keep their current objects.
			inventoryStock = InventoryStockDAO.getInstance().initialize(inventoryStock);
			tableModel.setRow(index, inventoryStock);
			table.repaint();
		} catch (Throwable e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Reloads the whole table, which keeps the current search text and location filter.
	 */
	private void refresh() {
		searchStock();
	}
	
	private void convertSelectedStock() {
		int row = table.getSelectedRow();
		if(row < 0) {
			return;
		}
		
		// The view index is converted because sorting can reorder rows relative to the model.
		InventoryStock stock = tableModel.getRow(table.convertRowIndexToModel(row));
		MenuItem menuItem = MenuItemDAO.getInstance().loadInitialized(stock.getMenuItemId());
		
		InventoryUnitDAO inventoryUnitDAO = InventoryUnitDAO.getInstance();
		// The stock's unit is stored as a code, which is resolved here to the source
		// InventoryUnit.
		InventoryUnit fromUnit = inventoryUnitDAO.findByCode(stock.getUnit());
		
		// The target unit starts empty and is only given to the quantity dialog, the conversion
		// factor lookup and the DAO.
		InventoryUnit toUnit = new InventoryUnit();
		
		Double selectTransferQuantity = selectTransferQuantity(stock, toUnit, menuItem);
		if(selectTransferQuantity == null) {
			return;
		}
		
		// The entered amount is in source units, and this figure is only used in the confirmation
		// text. For example, a factor of 1000 and an entered 2.5 give 2500.
		double d = menuItem.getUnitQuantity(fromUnit, toUnit) * selectTransferQuantity;

		// The session opened here is closed when the block exits, whether or not the conversion
		// succeeds.
		try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
			// The table is reloaded and confirmation shown only when the DAO reports success. A
			// false result ends silently.
			if(InventoryTransactionDAO.getInstance().convertInventoryUnit(session, menuItem, stock, fromUnit, toUnit, selectTransferQuantity)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("InventoryStockBrowser.3") + selectTransferQuantity + " " + fromUnit.getName() + InvMessages.getString("InventoryStockBrowser.5") + d + " " + toUnit.getName()); //$NON-NLS-1$
				refresh();
			}
		}
	}
}
