/*
 * Loads the item's InventoryStock rows once, in the constructor, into a bean table model with
 * location, quantity-in-hand and unit columns. The rows show in a single-selection PosTable, and
 * getSelectedItem maps the selected view row back to the model.
 */
package com.telvelix.ui.inv;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.telvelix.Messages;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosTable;

/**
 * The stock rows of an item (location, quantity in hand, unit), one of which can be picked.
 */
public class TransactionStockTable extends JPanel {
	private static final long serialVersionUID = 1L;
	private final BeanTableModel<InventoryStock> tableModel = new BeanTableModel<>(InventoryStock.class);
	private final PosTable table;

	public TransactionStockTable(MenuItem menuItem) {
		super(new BorderLayout());
		tableModel.addColumn(Messages.getString("TransactionStockTable.0"), "inventoryLocation"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("TransactionStockTable.1"), InventoryStock.PROP_QUANTITY_IN_HAND, 11, BeanTableModel.DataType.NUMBER); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("TransactionStockTable.2"), "unitName"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.setRows(InventoryStockDAO.getInstance().getInventoryStocks(menuItem));
		table = new PosTable(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table));
	}

	/** The picked stock row, or null. */
	public InventoryStock getSelectedItem() {
		int row = table.getSelectedRow();
		// convertRowIndexToModel maps the row through any sorting, so if view row 0 shows model
		// row 3, row 3's stock is returned. getSelectedRow gives -1 when nothing is selected, and
		// that returns null.
		return row < 0 ? null : tableModel.getRow(table.convertRowIndexToModel(row));
	}
}
