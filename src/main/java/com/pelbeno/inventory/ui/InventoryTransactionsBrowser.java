/*
 * Shows inventory transactions in a paged table that can be filtered by search text, location and
 * a date range, with buttons to edit or delete the selected transaction. The constructor builds
 * the widgets through init and createSearchPanel and only then calls loadTransactions, which reads
 * those widgets and so needs them to exist first. All loading goes through loadTransactions, which
 * hands the shared tableModel to InventoryTransactionDAO together with the filters. The model's
 * current row index acts as the paging cursor: the previous and next buttons move it, and a new
 * search resets it to 0. Edit opens a form chosen by transaction type, and delete removes the row
 * both from storage and from the model.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.explorer.ExplorerButtonPanel;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.inv.InventoryStockInForm;
import com.telvelix.ui.inv.InventoryTransactionEntryForm;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.action.InventoryClosingBalanceAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;

public class InventoryTransactionsBrowser extends TransparentPanel {
	private static final long serialVersionUID = 1L;
	private JXTable table;
	private BeanTableModel<InventoryTransaction> tableModel;
	private JTextField searchField;
	private JComboBox locationComboBox;
	private JButton previousButton;
	private JButton nextButton;
	private JLabel rowCountLabel;

	private JXDatePicker fromDatePicker;
	private JXDatePicker toDatePicker;

	private Date fromDate;
	private Date toDate;

	public InventoryTransactionsBrowser() {
		init();

		loadTransactions();
	}

	public void init() {

		// Columns are numbered in the order they are added here, so the renderer installed on
		// column 3 (the from-location) and the width list by index both depend on this order.
		tableModel = new BeanTableModel<InventoryTransaction>(InventoryTransaction.class, 20);
		tableModel.addColumn(InvMessages.getString("InventoryTransactionsBrowser.0"), InventoryTransaction.PROP_ID); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("InventoryTransactionsBrowser.1"), InventoryTransaction.PROP_MENU_ITEM); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("InventoryTransactionsBrowser.2"), "transactionType");
		tableModel.addColumn(InvMessages.getString("InventoryTransactionsBrowser.4"), "fromInventoryLocation");
		tableModel.addColumn(InvMessages.getString("InventoryTransactionsBrowser.5"), "toInventoryLocation");
		tableModel.addColumn(InvMessages.getString("InventoryTransactionsBrowser.6"), "transactionDateAsString");
		tableModel.addColumn(InvMessages.getString("Inventory.TB.3"), InventoryTransaction.PROP_UNIT_PRICE, 11, BeanTableModel.DataType.MONEY);
		tableModel.addColumn(InvMessages.getString("Inventory.TB.7"), InventoryTransaction.PROP_UNIT_COST, 11, BeanTableModel.DataType.MONEY);
		tableModel.addColumn(InvMessages.getString("Inventory.TB.8"), InventoryTransaction.PROP_QUANTITY, 11, BeanTableModel.DataType.NUMBER);
		tableModel.addColumn(InvMessages.getString("Inventory.TB.9"), InventoryTransaction.PROP_UNIT);
		tableModel.addColumn(POSConstants.TOTAL.toUpperCase(), InventoryTransaction.PROP_TOTAL, 11, BeanTableModel.DataType.MONEY);
		tableModel.addColumn(InvMessages.getString("Inventory.TB.10"), InventoryTransaction.PROP_REASON);

		previousButton = new JButton(InvMessages.getString("IVIE.30"));
		nextButton = new JButton(InvMessages.getString("IVIE.31"));
		rowCountLabel = new JLabel();

		table = new PosTable(tableModel);

		setLayout(new BorderLayout(5, 5));
		add(new JScrollPane(table));
		add(createButtonPanel(), BorderLayout.SOUTH);
		add(createSearchPanel(), BorderLayout.NORTH);

		// Widths are applied by index, so column i gets entry i of getColumnWidths; the list must
		// have at least as many entries as the table has columns.
		resizeColumnWidth(table);

		// Falls back to the ticket id when the from-location is empty
		table.getColumnModel().getColumn(3).setCellRenderer(new DefaultTableCellRenderer() {
			public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int column) {
				// The view row is converted to a model row first, because sorting can make the two
				// indexes differ and the wrong bean would supply the ticket id.
				InventoryTransaction row = ((BeanTableModel<InventoryTransaction>) table.getModel()).getRow(table.convertRowIndexToModel(rowIndex));
				Component cellRenderer;
				if (value != null) {
					cellRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, column);
					return cellRenderer;
				}
				cellRenderer = super.getTableCellRendererComponent(table, row.getTicketId(), isSelected, hasFocus, rowIndex, column);

				return cellRenderer;
			}
		});

		previousButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The cursor is moved before reloading, so the DAO fetches the page that starts at
				// the new index.
				tableModel.setCurrentRowIndex(tableModel.getPreviousRowIndex());
				loadTransactions();
			}
		});

		nextButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				tableModel.setCurrentRowIndex(tableModel.getNextRowIndex());
				loadTransactions();
			}
		});
	}

	public void resizeColumnWidth(JTable table) {
		final TableColumnModel columnModel = table.getColumnModel();
		for (int column = 0; column < table.getColumnCount(); column++) {
			// Entries past the table's column count are never read.
			columnModel.getColumn(column).setPreferredWidth((Integer) getColumnWidths().get(column));
		}
	}

	private List getColumnWidths() {
		List list = new ArrayList<Integer>();
		list.add(100);
		list.add(200);
		list.add(60);
		list.add(70);
		list.add(70);
		list.add(100);
		list.add(100);
		list.add(100);
		list.add(100);
		list.add(70);
		list.add(70);
		list.add(100);
		list.add(100);
		list.add(200);
		return list;

	}

	private JPanel createButtonPanel() {
		ExplorerButtonPanel explorerButtonPanel = new ExplorerButtonPanel();

		JButton editButton = explorerButtonPanel.getEditButton();
		JButton deleteButton = explorerButtonPanel.getDeleteButton();

		editButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				openSelectedTransaction();
			}
		});

		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					int row = table.getSelectedRow();
					if (row < 0)
						return;

					// The dialog is shown only when a row is selected; the view index is converted
					// to a model index so that the deleted bean matches the selected row even when
					// the table is sorted.
					row = table.convertRowIndexToModel(row);

					int option = POSMessageDialog.showYesNoQuestionDialog(InventoryTransactionsBrowser.this, POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
					if (option != JOptionPane.YES_OPTION) {
						return;
					}
					InventoryTransaction it = tableModel.getRow(row);

					// The bean is deleted from storage before it is removed from the model, so a
					// failed delete leaves the row visible and its error is shown by the catch
					// below.
					new InventoryTransactionDAO().delete(it);
					tableModel.removeRow(row);

				} catch (Throwable e2) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e2);
				}
			}
		});

		// Three equal columns: the closing-balance button skips the first cell to sit centred in
		// the middle one, and the paging panel spans the rest, aligned right.
		JPanel centerPanel = new JPanel(new MigLayout("fillx", "[33%][33%][33%]"));

		TransparentPanel transparentPanel = new TransparentPanel();
		centerPanel.add(new JButton(new InventoryClosingBalanceAction()), "skip 1,center");

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		panel.add(rowCountLabel, "");
		panel.add(previousButton);
		panel.add(nextButton);
		centerPanel.add(panel, "span,right");
		return centerPanel;
	}

	/**
	 * Does nothing when no row is selected. IN transactions open in the stock-in form, scaled to
	 * 830 by 630; every other type opens in the entry form, at a preferred size of 500 by 600 from
	 * PosUIManager.
	 */
	private void openSelectedTransaction() {
		try {
			int row = table.getSelectedRow();
			if (row < 0)
				return;

			row = table.convertRowIndexToModel(row);

			InventoryTransaction transaction = tableModel.getRow(row);
			BeanEditor<InventoryTransaction> editor = null;
			BeanEditorDialog dialog = null;
			if (transaction.getTransactionType() == InventoryTransactionType.IN) {
				editor = new InventoryStockInForm(transaction);
				dialog = new BeanEditorDialog(editor);
				dialog.openWithScale(830, 630);
			}

			else {
				editor = new InventoryTransactionEntryForm(transaction);
				dialog = new BeanEditorDialog(editor);
				dialog.setPreferredSize(PosUIManager.getSize(500, 600));
				dialog.open();

			}

			if (dialog.isCanceled()) {
				return;
			}

			// A repaint, not a reload: the table is redrawn from the row objects already held in
			// the model.
			this.table.repaint();
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}

	}

	private JPanel createSearchPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", "[][]15[][]15[][]15[]", "[]5[]"));
		JLabel lblSearch = new JLabel(InvMessages.getString("IVITB.0")); //$NON-NLS-1$
		JLabel lblLocation = new JLabel(InvMessages.getString("IVITB.5"));
		JLabel fomDateLbl = new JLabel(InvMessages.getString("InventoryTransactionsBrowser.15"));
		JLabel toDateLbl = new JLabel(InvMessages.getString("InventoryTransactionsBrowser.16"));

		// The default range comes from the UiUtil month-start and month-end pickers.
		fromDatePicker = UiUtil.getCurrentMonthStart();
		toDatePicker = UiUtil.getCurrentMonthEnd();

		searchField = new JTextField(15);

		try {

			locationComboBox = new JComboBox();
			List<InventoryLocation> locations = InventoryLocationDAO.getInstance().findAll();
			// The first entry is a plain text item, followed by InventoryLocation objects, so the
			// selected item passed to the DAO can be either type.
			locationComboBox.addItem(InvMessages.getString("IVCRV.21")); //$NON-NLS-1$
			for (InventoryLocation inventoryLocation : locations) {

				locationComboBox.addItem(inventoryLocation);

			}
			JButton searchButton = new JButton(InvMessages.getString("IVIS.22"));

			panel.add(lblSearch, "align label");
			panel.add(searchField);
			panel.add(lblLocation);
			panel.add(locationComboBox);
			panel.add(fomDateLbl);
			panel.add(fromDatePicker);
			panel.add(toDateLbl);
			panel.add(toDatePicker);
			panel.add(searchButton);
			TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), InvMessages.getString("IVIS.22")); //$NON-NLS-1$
			titledBorder.setTitleJustification(TitledBorder.LEFT);
			panel.setBorder(titledBorder);

			searchButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// A new search starts again from the first row, because a cursor left on a
					// later page could lie past the end of the new results.
					tableModel.setCurrentRowIndex(0);
					loadTransactions();
				}
			});
			searchField.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					tableModel.setCurrentRowIndex(0);
					loadTransactions();
				}
			});

		} catch (Throwable e1) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e1);
		}

		return panel;

	}

	/**
	 * Reloads the current page using the filters as they stand now. A missing date or a from-date
	 * later than the to-date shows an error and leaves the table, the count label and the paging
	 * buttons unchanged.
	 */
	private void loadTransactions() {
		String text = searchField.getText();

		final Object selectedLocation = locationComboBox.getSelectedItem();
		fromDate = fromDatePicker.getDate();
		toDate = toDatePicker.getDate();
		// A cleared picker returns null, so a missing date is refused before the dates are
		// compared.
		if (fromDate == null || toDate == null) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("InventoryTransactionsBrowser.18")); //$NON-NLS-1$
		} else if (fromDate.after(toDate)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_);
		} else {
			// The DAO fills tableModel with the rows for the current cursor position and the given
			// filters.
			InventoryTransactionDAO.getInstance().getInventoryTransactions(tableModel, text, selectedLocation, fromDate, toDate);

			// For example, with a current index of 20, a next index of 40 and 27 rows in total,
			// start is 21 and end is clamped from 40 down to 27, giving 21, 27 and 27 for the
			// label.
			int start = tableModel.getCurrentRowIndex() + 1;
			int end = tableModel.getNextRowIndex();
			int totalRecords = tableModel.getNumRows();
			if (end > totalRecords) {
				end = totalRecords;
			}
			rowCountLabel.setText(String.format(InvMessages.getString("InventoryTransactionsBrowser.17"), start, end, totalRecords));

			// The buttons follow the freshly filled model, so paging stops at the first and last
			// pages.
			previousButton.setEnabled(tableModel.hasPrevious());
			nextButton.setEnabled(tableModel.hasNext());
		}
	}
}
