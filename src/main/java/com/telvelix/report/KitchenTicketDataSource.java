package com.telvelix.report;

import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;

/**
 * The lines of a kitchen receipt: each item to cook, its modifiers and cooking instructions.
 */
public class KitchenTicketDataSource extends AbstractReportDataSource {

	public KitchenTicketDataSource(KitchenTicket kitchenTicket) {
		// The column order matches the indexes in getValueAt: 0 is the name, 1 the quantity.
		super(new String[] { "itemName", "itemQty" }); //$NON-NLS-1$ //$NON-NLS-2$
		setRows(kitchenTicket.getTicketItems());
	}

	/**
	 * The colour of the line: red for a voided line (negative quantity), else none (black).
	 */
	public String getColorCode(KitchenTicketItem item, String orderTypeId) {
		// A null quantity is not treated as a void.
		if (item.getQuantity() != null && item.getQuantity() < 0) {
			return TicketDataSource.VOID_ITEM_COLOR;
		}
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		KitchenTicketItem item = (KitchenTicketItem) getRows().get(rowIndex);
		switch (columnIndex) {
			case 0:
				return item.getMenuItemNameDisplay();
			case 1:
				return item.getQuantity();
		}
		// Any other column has no value.
		return null;
	}
}
