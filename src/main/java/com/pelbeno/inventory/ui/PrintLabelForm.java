/*
 * Builds a Swing panel where users collect label rows from menu items and send them to label
 * printers. Rows live in a BeanTableModel of LabelItem shown by the inner PosTable subclass, whose
 * quantity column is edited in place through an integer cell editor. The add, remove and clear
 * buttons change that shared model through dialogs, and doAddItems or doAddLabelItems let other
 * code append rows directly. The done button expands each row by its print quantity and passes the
 * flat list to printLabels, which builds and prints one Jasper report per label printer.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.IconFactory;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.LabelItem;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Printer;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.BeanTableModel.DataType;
import com.telvelix.swing.BeanTableModel.EditMode;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * All fields are assigned in init, which the constructor calls, so they are non-null once an
 * instance exists.
 */
public class PrintLabelForm extends JPanel {
	private JButton addButton;
	private JButton removeButton;
	private PosButton nextButton;
	private PosButton previousButton;
	private PrintLabelTable labelTable;
	private BeanTableModel tableModel;
	private JPanel bottomPanel;
	private JButton clearButton;

	public PrintLabelForm() {
		init();
	}

	/**
	 * Must run before any other method, because each of them reads tableModel or labelTable
	 * created here.
	 */
	public void init() {
		setLayout(new BorderLayout(5, 5));
		new JPanel(new MigLayout("fill"));
		// Columns bind to LabelItem properties by name, and their order fixes the indexes, so the
		// quantity column is index 4, which the editor setup and PrintLabelTable.setValueAt both
		// rely on.
		tableModel = new BeanTableModel(LabelItem.class, 10);
		tableModel.addColumn(InvMessages.getString("PrintLabelForm.0"), "barcode");
		tableModel.addColumn(InvMessages.getString("PrintLabelForm.2"), "name");
		tableModel.addColumn(InvMessages.getString("PrintLabelForm.4") + " (" + CurrencyUtil.getCurrencySymbol() + ")", "memberPrice", EditMode.NON_EDITABLE, SwingConstants.TRAILING, DataType.MONEY);
		tableModel.addColumn(InvMessages.getString("PrintLabelForm.8") + " (" + CurrencyUtil.getCurrencySymbol() + ")", "retailPrice", EditMode.NON_EDITABLE, SwingConstants.TRAILING,
				DataType.MONEY);
		tableModel.addColumn(InvMessages.getString("PrintLabelForm.12"), "printQuantity", EditMode.EDITABLE, SwingConstants.TRAILING, DataType.NUMBER);

		labelTable = new PrintLabelTable(tableModel);
		labelTable.setRowHeight(PosUIManager.getSize(40));
		labelTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		labelTable.setGridColor(Color.LIGHT_GRAY);

		// Space starts editing the focused cell, so a quantity can be typed without a mouse click.
		labelTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "startEditing");

		IntegerTextField quantityField = new IntegerTextField();
		quantityField.setHorizontalAlignment(SwingConstants.TRAILING);
		DefaultCellEditor editor = new DefaultCellEditor(quantityField);
		// One click starts editing instead of the default two.
		editor.setClickCountToStart(1);
		// The editor is registered by column class, so any other column reporting the same class
		// as column 4 gets this integer editor too.
		labelTable.setDefaultEditor(labelTable.getColumnClass(4), editor);

		PosScrollPane tableItemsScrollPane = new PosScrollPane(labelTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		tableItemsScrollPane.getVerticalScrollBar().setPreferredSize(PosUIManager.getSize(30, 60));

		JPanel buttonPanel = new JPanel(new MigLayout("fill"));

		TitledBorder border = BorderFactory.createTitledBorder(null, InvMessages.getString("IVPLF.18"), TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION);

		addButton = new JButton(InvMessages.getString("IVPLF.19"));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				addMenuItems();
			}
		});

		removeButton = new JButton(InvMessages.getString("IVPLF.20"));
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				removeSelectedItem();
			}
		});

		clearButton = new JButton(InvMessages.getString("IVPLF.21"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				clearAllItems();
			}
		});

		previousButton = new PosButton();
		previousButton.setIcon(IconFactory.getIcon("/ui_icons/", "previous.png"));

		nextButton = new PosButton();
		nextButton.setIcon(IconFactory.getIcon("/ui_icons/", "next.png"));

		buttonPanel.setBorder(border);

		// The table spans and grows to fill the panel; wrap moves the three buttons to the next
		// row, where split 3 places them in one cell.
		buttonPanel.add(tableItemsScrollPane, "span,grow, wrap");
		buttonPanel.add(addButton, "split 3");
		buttonPanel.add(removeButton);
		buttonPanel.add(clearButton);
		add(buttonPanel, BorderLayout.CENTER);

		bottomPanel = new JPanel();
		PosButton doneButton = new PosButton(InvMessages.getString("IVPLF.28"));
		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printAllItems();
			}
		});
		bottomPanel.add(doneButton);
		add(bottomPanel, BorderLayout.SOUTH);

	}

	/**
	 * Returns the south panel holding the done button, so callers can add their own components
	 * beside it.
	 */
	public JPanel getBottomPanel() {
		return bottomPanel;
	}

	/**
	 * Shows or hides only the three editing buttons; the table and the done button stay visible.
	 */
	public void setButtonVisibility(boolean show) {
		addButton.setVisible(show);
		removeButton.setVisible(show);
		clearButton.setVisible(show);
	}

	/**
	 * Expects the list already expanded by quantity, so a row with quantity 3 appears three times.
	 * The report is rebuilt for each label printer with that printer's name set, so with two label
	 * printers every label prints once on each. With no label printers an error is shown and
	 * nothing prints; any exception is shown in an error dialog.
	 */
	private void printLabels(List<LabelItem> sellectedLabels) {
		try {
			DataProvider provider = DataProvider.get();
			List<Printer> printers = provider.getPrinters().getLabelPrinters();
			if (printers.size() == 0) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVPLF.29"));
				return;
			}
			for (Printer printer : printers) {
				JasperPrint jasperPrint = ReceiptPrintService.createPurchaseOrderItemsBarcodePrint(sellectedLabels);
				jasperPrint.setName(InvMessages.getString("IVPLF.30"));
				jasperPrint.setProperty("printerName", printer.getDeviceName());
				ReceiptPrintService.printQuitely(jasperPrint);
			}
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Cancelling the dialog leaves the table unchanged; SINGLE_INTERVAL_SELECTION limits a pick to
	 * one contiguous range of items.
	 */
	private void addMenuItems() {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(items, true);
		dialog.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		dialog.setSize(PosUIManager.getSize(600, 515));
		dialog.open();

		if (dialog.isCanceled())
			return;
		List<MenuItem> selectedItems = dialog.getSelectedItems();
		doAddItems(selectedItems);
	}

	/**
	 * Keeps existing rows and appends one LabelItem per menu item with quantity 1, so picking the
	 * same item twice gives two rows. The null check covers a model that has no row list yet, and
	 * setRows pushes the combined list back.
	 */
	public void doAddItems(List<MenuItem> selectedItems) {
		List<LabelItem> labelItems = tableModel.getRows();
		if (labelItems == null) {
			labelItems = new ArrayList<LabelItem>();
		}

		for (MenuItem item : selectedItems) {
			LabelItem labelItem = new LabelItem();
			labelItem.setMenuItem(item);
			labelItem.setPrintQuantity(1);
			labelItems.add(labelItem);
		}
		tableModel.setRows(labelItems);
		labelTable.revalidate();
		labelTable.repaint();
	}

	/**
	 * Works like doAddItems but appends ready-built label items, so their print quantities stay as
	 * given.
	 */
	public void doAddLabelItems(List<LabelItem> labelLItems) {
		List<LabelItem> labelItems = tableModel.getRows();
		if (labelItems == null) {
			labelItems = new ArrayList<LabelItem>();
		}

		labelItems.addAll(labelLItems);
		tableModel.setRows(labelItems);
		labelTable.revalidate();
		labelTable.repaint();
	}

	/**
	 * Returns without asking when nothing is selected.
	 */
	private void removeSelectedItem() {
		try {
			int selectedRow = labelTable.getSelectedRow();
			if (selectedRow < 0) {
				return;
			}
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), InvMessages.getString("IVPLF.31"), InvMessages.getString("IVPLF.32"));
			if (option != JOptionPane.YES_OPTION) {
				return;
			}
			// The selection is a view index; converting it to a model index removes the row the
			// user saw even when the view order differs.
			selectedRow = labelTable.convertRowIndexToModel(selectedRow);
			tableModel.removeRow(selectedRow);
		} catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Asks for confirmation only when at least one row exists; a null or empty row list returns
	 * silently.
	 */
	private void clearAllItems() {
		try {
			if (tableModel.getRows() == null || tableModel.getRows().size() <= 0) {
				return;
			}
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), InvMessages.getString("IVPLF.33"), InvMessages.getString("IVPLF.34"));
			if (option != JOptionPane.YES_OPTION) {
				return;
			}
			tableModel.removeAll();
		} catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Expands rows by print quantity: rows A with 2 and B with 1 give the list [A, A, B]. A row
	 * with quantity below 1 stops the loop and aborts the whole print with an error, so earlier
	 * valid rows are not printed either. An empty table shows a separate error.
	 */
	private void printAllItems() {
		try {
			boolean noErrorFlag = true;

			List<LabelItem> printAllLabels = tableModel.getRows();
			List<LabelItem> sellectedLabels = null;
			if (printAllLabels != null && printAllLabels.size() > 0) {
				sellectedLabels = new ArrayList<LabelItem>();
				for (LabelItem labelItem : printAllLabels) {
					if (labelItem.getPrintQuantity() < 1) {
						noErrorFlag = false;
						break;
					}
					for (int j = 0; j < labelItem.getPrintQuantity(); j++) {
						// The same LabelItem instance is added repeatedly rather than copies of
						// it.
						sellectedLabels.add(labelItem);
					}
				}
				if (!noErrorFlag) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVPLF.36"));
					return;
				}
				printLabels(sellectedLabels);
			} else {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVPLF.35"));
			}

		} catch (Exception ex) {
			// Errors are logged with their stack trace, while the user sees only a generic
			// message.
			PosLog.error(PrintLabelForm.class, ex.getMessage(), ex);
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVPLF.37"));
		}
	}

	/**
	 * List-backed model with the same five columns, reading values from the row's MenuItem and the
	 * quantity from the LabelItem itself.
	 */
	private class PrintTableModel extends ListTableModel<LabelItem> {

		public PrintTableModel() {
			super(new String[] { InvMessages.getString("PrintLabelForm.14"), InvMessages.getString("PrintLabelForm.15"), InvMessages.getString("PrintLabelForm.16") + " ("
					+ CurrencyUtil.getCurrencySymbol() + ")", InvMessages.getString("PrintLabelForm.19") + " (" + CurrencyUtil.getCurrencySymbol() + ")", InvMessages.getString("PrintLabelForm.22") });
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A null row shows as an empty string in every column.
			LabelItem labelItem = rows.get(rowIndex);
			if (labelItem == null) {
				return "";
			}

			MenuItem menuItem = labelItem.getMenuItem();
			switch (columnIndex) {
			case 0:
				return menuItem.getBarcode();

			case 1:
				return menuItem.getName();

			case 2:
				return menuItem.getPrice();

			case 3:
				return menuItem.getRetailPrice();

			case 4:
				return labelItem.getPrintQuantity();

			}
			// Column indexes outside 0 to 4 yield null.
			return null;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Only column 3 is reported editable by this model.
			if (col == 3) {
				return true;
			}
			return false;
		}

		/**
		 * Fires a full data change after clearing so attached tables redraw empty.
		 */
		public void removeAll() {
			rows.clear();
			fireTableDataChanged();
		}

	}

	/**
	 * Overrides the table's setValueAt so edits are written straight into the LabelItem instead of
	 * going through the model.
	 */
	private class PrintLabelTable extends PosTable {
		public PrintLabelTable(BeanTableModel<LabelItem> tableModel) {
			super(tableModel);
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// The row index is passed to tableModel.getRow unchanged. Non-String values are
			// ignored; an empty string keeps the old quantity; "5" in column 4 sets quantity 5;
			// non-numeric text makes Integer.parseInt throw NumberFormatException.
			LabelItem labelItem = (LabelItem) tableModel.getRow(rowIndex);
			if (value instanceof String) {
				String strValue = (String) value;
				if (strValue.isEmpty()) {
					return;
				}
				int intValue = Integer.parseInt(strValue);
				if (columnIndex == 4) {
					labelItem.setPrintQuantity(intValue);
				}
			}
		}
	}

}
