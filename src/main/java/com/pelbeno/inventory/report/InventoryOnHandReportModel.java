package com.pelbeno.inventory.report;

import com.telvelix.swing.ListTableModel;

/**
 * Rows of the on-hand report: one item's stock at one location. The column names are the report's
 * fields.
 */
public class InventoryOnHandReportModel extends ListTableModel<InventoryStockData> {

	public InventoryOnHandReportModel() {
		// Columns are matched by position: reordering these names needs the same change to the
		// cases in getValueAt.
		super(new String[] { "menuGroup", "sku", "menuItemName", "locationName", "quantityInHand", "unit", "menuItemCost", "totalCost" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		InventoryStockData data = rows.get(rowIndex);
		switch (columnIndex) {
			case 0:
				return data.getMenuGroup();
			case 1:
				return data.getSku();
			case 2:
				return data.getMenuItemName();
			case 3:
				return data.getLocationName();
			case 4:
				return data.getQuantityInHand();
			case 5:
				return data.getUnit();
			case 6:
				return data.getMenuItemCost();
			case 7:
				return data.getTotalCost();
		}
		// A column index past 7 gives null rather than failing.
		return null;
	}
}
