/*
 * Shows a preview of inventory receipts read from a CSV file before they are committed. The
 * constructor builds the table and buttons, then parses the file. Each row becomes an incoming
 * InventoryTransaction, matched against menu items, vendors, units and the default receiving
 * location. Every parsed row is displayed, but only rows that produced no error message are kept
 * in the list that getInventoryTransactions returns. Deleting a row removes it from both the table
 * and that list. Save closes the dialog as not canceled, so a caller can then read the kept
 * transactions.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.actions.CloseDialogAction;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.Application;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.MenuItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTable;

public class InventoryItemsImportCheckingDialog extends POSDialog {
	/**
	 * Holds every parsed row for display, including rows with errors.
	 */
	private BeanTableModel<InventoryTransaction> tableModel;
	private JXTable table;
	private File file;
	/**
	 * Rows that had no error and were not deleted; the import fills it, delete removes from it and
	 * the getter exposes it.
	 */
	private List<InventoryTransaction> inventoryTransactionList;
	private TitlePanel titlePanel;

	public InventoryItemsImportCheckingDialog(File file) {
		this.file = file;
		// init must run before initData, because it creates the table model, the title panel and
		// the list that the import fills.
		init();
		initData();
	}

	/**
	 * When the import returns null, the failure has already been reported, so the table stays
	 * empty and the title is not set.
	 */
	private void initData() {
		try {
			List<InventoryTransaction> inventoryTransactions = doImportCSVFile(file.toURI().toURL());
			if (inventoryTransactions == null) {
				return;
			}
			tableModel.setRows(inventoryTransactions);
			updateTitle(inventoryTransactions.size());
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * The count shown is the number of rows in the table, including rows that carry errors.
	 */
	private void updateTitle(int length) {
		titlePanel.setTitle(Messages.getString("InventoryItemsImportCheckingDialog.0")  //$NON-NLS-1$
				+ length
				+ Messages.getString("InventoryItemsImportCheckingDialog.1")); //$NON-NLS-1$
	}

	private void init() {
		setTitle(VersionInfo.getAppName());
		titlePanel = new TitlePanel();
		
		tableModel = new BeanTableModel<>(InventoryTransaction.class);
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.2"), "itemName"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.3"), "referenceNo"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.4"), "vendorName"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.5"), "purchaseOrderDate"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.6"), "purchaseOrderShipDate"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.7"), "transactionDate"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.8"), "purchaseOrderInvoiceNumber"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.9"), "purchaseItemBarcode"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.10"), "sku"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.11"), "unit"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.12"), "unitCost", 11, BeanTableModel.DataType.MONEY); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.13"), "quantity", 11, BeanTableModel.DataType.NUMBER); //$NON-NLS-1$ //$NON-NLS-2$
		// This is column index 12, which the color renderer checks to highlight errors.
		tableModel.addColumn(Messages.getString("InventoryItemsImportCheckingDialog.14"), "errorMessage"); //$NON-NLS-1$ //$NON-NLS-2$
		table = new JXTable(tableModel);
		tableModel.initTableRenderer(table);
		table.setRowSelectionAllowed(true);
		// Overrides the Object renderer set just above, so cells are drawn by
		// TableCellColorRenderer and get its error coloring.
		table.setDefaultRenderer(Object.class, new TableCellColorRenderer());
		table.setRowHeight(PosUIManager.getSize(60));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Widths are taken by position from getColumnWidth.
		resizeColumnWidth(table);

		setLayout(new BorderLayout(5, 5));
		add(titlePanel, BorderLayout.NORTH);
		add(new PosScrollPane(table), BorderLayout.CENTER);
		
		// Created here, before initData runs, because the import adds accepted rows to it.
		inventoryTransactionList = new ArrayList<>();
		
		JPanel buttonPanel = new JPanel(new MigLayout("al center", "sg, fill", "")); //$NON-NLS-1$ //$NON-NLS-2$
		PosButton btnSave = new PosButton(Messages.getString("GiftCardImportCheckingDialog.7")); //$NON-NLS-1$
		buttonPanel.add(btnSave, "grow"); //$NON-NLS-1$
		
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Save only marks the dialog as not canceled; persisting the rows is left to the
				// caller through getInventoryTransactions.
				setCanceled(false);
				dispose();
			}
		});
		
		PosButton btnDelete = new PosButton(Messages.getString("DELETE")); //$NON-NLS-1$
		buttonPanel.add(btnDelete, "grow"); //$NON-NLS-1$
		
		btnDelete.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				doDeleteItem();
				
			}
		});
		
		
		buttonPanel.add(new PosButton(new CloseDialogAction(this, Messages.getString("CANCEL")))); //$NON-NLS-1$
		add(buttonPanel, BorderLayout.SOUTH);
		
	}
	
	/**
	 * Removes the selected row after a yes/no confirmation; it does nothing when no row is
	 * selected.
	 */
	private void doDeleteItem() {
		int index = table.getSelectedRow();
		if (index < 0) {
			return;
		}
		
		int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(),
				Messages.getString("InventoryItemsImportCheckingDialog.15"), //$NON-NLS-1$
				Messages.getString("InventoryItemsImportCheckingDialog.16")); //$NON-NLS-1$
		if (option != JOptionPane.YES_OPTION) {
			return;
		}
		
		// The view index can differ from the model index when the table is sorted, so it is
		// converted first.
		int modelIndex = table.convertRowIndexToModel(index);
		Object deletedRow = tableModel.getRow(modelIndex);
		// Compares by identity. Rows with errors were never added to the list, so for them only
		// the table row is removed.
		inventoryTransactionList.removeIf(transaction -> transaction == deletedRow);
		tableModel.removeRow(modelIndex);
		updateTitle(tableModel.getRows().size());
		
	}
	
	/**
	 * Assigns preferred widths by column position, so the width list needs at least one entry per
	 * column; 13 widths cover the 13 columns.
	 */
	public void resizeColumnWidth(JTable table) {
		TableColumnModel columnModel = table.getColumnModel();
		for (int column = 0; column < table.getColumnCount(); column++) {
			columnModel.getColumn(column).setPreferredWidth((int) getColumnWidth().get(column));
		}
	}

	private List getColumnWidth() {
		List<Integer> columnWidth = new ArrayList<>();
		columnWidth.add(120);
		columnWidth.add(80);
		columnWidth.add(70);
		columnWidth.add(50);
		columnWidth.add(50);
		columnWidth.add(50);
		columnWidth.add(85);
		columnWidth.add(90);
		columnWidth.add(70);
		columnWidth.add(50);
		columnWidth.add(50);
		columnWidth.add(50);
		columnWidth.add(80);
		
		return columnWidth;
	}

	/**
	 * withHeader treats the first line as a header and does not import it. Fields are still read
	 * by position: 0 PO number, 1 vendor, 2 order date, 3 ship date, 4 received date, 5 invoice, 6
	 * barcode, 7 SKU, 8 unit, 9 cost, 10 quantity.
	 */
	private List<InventoryTransaction> doImportCSVFile(URL url) {
		try (InputStream in = url.openStream()) {
			BufferedReader streamReader = new BufferedReader(new InputStreamReader(in, "UTF-8")); //$NON-NLS-1$
			Iterable<CSVRecord> records = CSVFormat.DEFAULT.withHeader().parse(streamReader);
			if (records == null) {
				return null;
			}

			List<InventoryTransaction> inventoryTransactions = new ArrayList<>();

			for (CSVRecord record : records) {
				String PONumber = getStringValueByIndex(0, record);
				String vendorName = getStringValueByIndex(1, record);
				Date orderDate = getDateValueByIndex(2, record);
				Date shipDate = getDateValueByIndex(3, record);
				Date receivedDate = getDateValueByIndex(4, record);
				String invoiceNumber = getStringValueByIndex(5, record);
				String barcode = getStringValueByIndex(6, record);
				String sku = getStringValueByIndex(7, record);
				String unitName = getStringValueByIndex(8, record);
				Double cost = getDoubleValueByIndex(9, record);
				Double quantity = getDoubleValueByIndex(10, record);
				// Errors accumulate as text separated by <br/>; each record starts over with an
				// empty message.
				String errorMessage = ""; //$NON-NLS-1$
				
				InventoryTransaction inventoryTransaction = new InventoryTransaction();

				// The item is looked up by barcode or SKU; if none is found, the row keeps a null
				// menu item and gets an error.
				MenuItem menuItem = MenuItemDAO.getInstance().getMenuItemByBarcodeOrSKU(barcode, sku, true);
				
				if (menuItem == null) {
					errorMessage = Messages.getString("InventoryItemsImportCheckingDialog.18") + "<br/>"; //$NON-NLS-1$ //$NON-NLS-2$

				}
				
				inventoryTransaction.setMenuItem(menuItem);
				inventoryTransaction.setReferenceNo(PONumber);
				
				List<InventoryVendor> inventoryVendor = InventoryVendorDAO.getInstance().findByName(vendorName);
				
				if (inventoryVendor == null || inventoryVendor.isEmpty()) {
					errorMessage += Messages.getString("InventoryItemsImportCheckingDialog.20") + "<br/>"; //$NON-NLS-1$ //$NON-NLS-2$ 
				} else {
					// When several vendors share the name, the first one returned is used.
					inventoryTransaction.setVendor(inventoryVendor.get(0));
				}
				
				// An unknown unit name creates and saves a new unit at once, even if the dialog is
				// later canceled. Its code is the lowercased first character, so "Kilogram" gets
				// "k". A blank unit name leaves the unit unset and adds no error.
				if (StringUtils.isNotBlank(unitName)) {
					InventoryUnit inventoryUnit = InventoryUnitDAO.getInstance().findByName(unitName);
					
					if (inventoryUnit == null) {
						inventoryUnit = new InventoryUnit();
						inventoryUnit.setName(unitName);
						String shortInventoryUnit = unitName.charAt(0) + ""; //$NON-NLS-1$
						inventoryUnit.setCode(shortInventoryUnit.toLowerCase());
						InventoryUnitDAO.getInstance().save(inventoryUnit);
					} 
					
					inventoryTransaction.setUnit(inventoryUnit.getUniqueCode());

				}
				
				inventoryTransaction.setQuantity(quantity);
				inventoryTransaction.setUnitCost(cost);
				
				// The total is quantity times cost, rounded; for example, 3 × 2.50 gives 7.50.
				double total = NumberUtil.round(quantity * cost);
				inventoryTransaction.setTotal(total);
				
				// The back-office window's user takes precedence over the application user when
				// one is present.
				User user = Application.getCurrentUser();
				if (BackOfficeWindow.getInstance() != null && BackOfficeWindow.getInstance().getCurrentUser() != null) {
					user = BackOfficeWindow.getInstance().getCurrentUser();
				}
				
				inventoryTransaction.setUser(user);
				inventoryTransaction.setSku(sku);
				inventoryTransaction.setPurchaseItemBarcode(barcode);
				inventoryTransaction.setPurchaseOrderInvoiceNumber(invoiceNumber);
				inventoryTransaction.setTransactionDate(receivedDate);
				inventoryTransaction.setPurchaseOrderDate(orderDate);
				inventoryTransaction.setPurchaseOrderShipDate(shipDate);
				inventoryTransaction.setVendorName(vendorName);
				inventoryTransaction.setTransactionType(InventoryTransactionType.IN);
				inventoryTransaction.setReason("CSV IMPORT"); //$NON-NLS-1$
				
				// The location list is fetched again for every record.
				List<InventoryLocation> inventoryLocationList = InventoryLocationDAO.getInstance().findAll();
				
				// Only a location flagged as the default for incoming stock is used; if none is
				// flagged the row gets no location and an error message, and the renderer colors
				// it red.
				if (inventoryLocationList != null) {
					for (InventoryLocation inventoryLocation : inventoryLocationList) {
						if (inventoryLocation.isDefaultInLocation()) {
							inventoryTransaction.setToInventoryLocation(inventoryLocation);
							break;
						}
					}
				}
				if (inventoryTransaction.getToInventoryLocation() == null) {
					errorMessage += Messages.getString("InventoryItemsImportCheckingDialog.19"); //$NON-NLS-1$
				}
				
				// Wrapping in html lets the <br/> separators show as line breaks in the table
				// cell.
				String formatErrorMessage = "<html>" + errorMessage + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$
				
				inventoryTransaction.setErrorMessage(formatErrorMessage);
				inventoryTransactions.add(inventoryTransaction);

				// The unwrapped message is checked, so a row with any error is displayed but not
				// added to the accepted list.
				if (StringUtils.isNotBlank(errorMessage)) {
					continue;
				}
				
				inventoryTransactionList.add(inventoryTransaction);
			}

			return inventoryTransactions;

		} catch (Exception e) {
			inventoryTransactionList.clear();
			POSMessageDialog.showError(e.getMessage(), e);
			return null;
		}

	}
	
	/**
	 * Returns null for a missing or empty field, though a whitespace-only value still goes to the
	 * parser. A parsed year below 100 is moved forward by 2000, so year 24 becomes 2024. Parse
	 * failures are logged and also give null.
	 */
	private Date getDateValueByIndex(int index, CSVRecord record) {
		try {
			String txtValue = record.get(index);
			if (!StringUtils.isNotEmpty(txtValue)) {
				return null;
			}
			
			Date date = DateUtil.parseByGiftCardDateFormat(txtValue);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			
			if (year < 100) {
				// convert two digits year format to four digits
				calendar.add(Calendar.YEAR, 2000);
			}
			
			return calendar.getTime();
		} catch (Exception e) {
			PosLog.error(InventoryItemsImportCheckingDialog.class, e);
			return null;
		}
	}

	/**
	 * record.get throws when the row has fewer fields than the index; the error is logged and null
	 * is returned.
	 */
	private String getStringValueByIndex(int index, CSVRecord record) {
		try {
			return record.get(index);
		} catch (Exception e) {
			PosLog.error(InventoryItemsImportCheckingDialog.class, e);
			return null;
		}
	}
	
	/**
	 * Returns null for an empty field. Dollar signs are replaced with spaces before parsing, so
	 * "$12.50" is parsed as " 12.50". Any failure is logged and gives null.
	 */
	private Double getDoubleValueByIndex(int index, CSVRecord record) {
		try {
			String txtValue = record.get(index);
			if (!StringUtils.isNotEmpty(txtValue)) {
				return null;
			}
			
			txtValue = txtValue.replaceAll("\\$", " ");  //$NON-NLS-1$ //$NON-NLS-2$
			
			return NumberUtil.parseOrGetZero(txtValue).doubleValue();
		} catch (Exception e) {
			PosLog.error(InventoryItemsImportCheckingDialog.class, e);
			return null;
		}
	}
	
	/**
	 * Returns the same list instance the dialog keeps, holding only rows without errors that were
	 * not deleted.
	 */
	public List<InventoryTransaction> getInventoryTransactions() {
		return inventoryTransactionList;
	}

	/**
	 * One JLabel is reused for every cell; it is opaque so that its background colors are painted.
	 */
	public class TableCellColorRenderer extends JLabel implements TableCellRenderer {
		public TableCellColorRenderer() {
			setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column) {
			int i = table.convertRowIndexToModel(row);
			InventoryTransaction transaction = tableModel.getRow(i);
			
			// The error column turns red when the menu item, receiving location or vendor is
			// missing; the unit is not checked. Other cells use the selection colors or the
			// table's default colors.
			if (column == 12 && (transaction.getMenuItem() == null || transaction.getToInventoryLocation() == null || transaction.getVendor() == null)) {
				setText((String) tableModel.getValueAt(i, column));
				setBackground(Color.RED);
			} else if (isSelected) {
				setText((String) tableModel.getValueAt(i, column));
				setBackground(table.getSelectionBackground());
				setForeground(Color.WHITE);
			} else {
				setText((String) tableModel.getValueAt(i, column));
				setBackground(table.getBackground());
				setForeground(Color.BLACK);
			}
			return this;
		}
	}
}
