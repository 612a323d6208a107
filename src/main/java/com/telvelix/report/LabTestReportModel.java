package com.telvelix.report;

import com.telvelix.model.TicketItem;
import com.telvelix.swing.ListTableModel;
import com.telvelix.util.NumberUtil;

/**
 * Rows of a lab, pharmacy or IPD invoice: the ticket's items with quantity, unit and amount.
 */
public class LabTestReportModel extends ListTableModel<TicketItem> {
	private boolean showQuantityWithItemName;

	public LabTestReportModel() {
		// The column order matches the indexes in getValueAt.
		super(new String[] { "itemName", "qty", "unit", "itemSubtotalAmount" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Whether the quantity is shown with the item's name (narrow pharmacy receipts).
	 */
	public void setShowQuantityWithItemName(boolean showQuantityWithItemName) {
		this.showQuantityWithItemName = showQuantityWithItemName;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		TicketItem item = getRowData(rowIndex);
		// The quantity is formatted once so the name column and the quantity column show the same
		// text.
		String quantity = NumberUtil.trimDecilamIfNotNeeded(item.getQuantity(), false);
		switch (columnIndex) {
			case 0:
				// For example, name "CBC" with quantity "2" gives "CBC x 2".
				return showQuantityWithItemName ? item.getName() + " x " + quantity : item.getName(); //$NON-NLS-1$
			case 1:
				return quantity;
			case 2:
				return item.getUnitNameDisplay();
			case 3:
				// This is the item's subtotal, not its unit price.
				return NumberUtil.formatAmount(item.getSubtotalAmount());
			default:
				return null;
		}
	}
}
