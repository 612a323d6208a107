/*
 * Dialog listing a menu item's stock rows in a TransactionStockTable. Pressing OK stores the
 * selected row, marks the dialog as not canceled and closes it; getAvailableStockQuantity then
 * reports that row's quantity on hand.
 */
package com.telvelix.ui.inv;

import com.telvelix.Messages;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.MenuItem;
import com.telvelix.ui.dialog.OkCancelOptionDialog;

import javax.swing.JDialog;
import javax.swing.border.EmptyBorder;

public class StockTableDialog extends OkCancelOptionDialog {

	private TransactionStockTable stockTable;
	private InventoryStock selectedStock;
	private MenuItem menuItem;

	public StockTableDialog(MenuItem menuItem) {
		this.menuItem = menuItem;
		buildDialog();
	}

	private void buildDialog() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setCaption(Messages.getString("StockTableDialog.0")); //$NON-NLS-1$
		setTitle(Messages.getString("StockTableDialog.1"));

		stockTable = new TransactionStockTable(menuItem);
		stockTable.setBorder(new EmptyBorder(10, 20, 10, 20));

		add(stockTable);
		pack();
	}

	@Override
	public void doOk() {
		selectedStock = stockTable.getSelectedItem();
		if (selectedStock == null) {
			return;
		}
		setCanceled(false);
		dispose();
	}

	/**
	 * Reads the row stored by doOk, so call this only after OK has accepted a row.
	 */
	public Double getAvailableStockQuantity() {
		return selectedStock.getQuantityInHand();
	}
}
