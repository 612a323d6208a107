package com.telvelix.swing;

import com.telvelix.model.ShopTable;
import com.telvelix.model.TableStatus;

/**
 * A shop table on the floor plan: shows the table and its current status.
 */
public class ShopTableButton extends PosButton {
	private static final long serialVersionUID = 1L;

	private final ShopTable shopTable;

	public ShopTableButton(ShopTable shopTable) {
		this.shopTable = shopTable;
		update();
	}

	/**
	 * Shows the table's name (its id where it has none) over its status, as they stand now.
	 */
	public void update() {
		String label = shopTable.getName() != null ? shopTable.getName() : String.valueOf(shopTable.getId());
		TableStatus status = shopTable.getTableStatus();
		setText("<html><center>" + label + (status == null ? "" : "<br>" + status.name()) + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		repaint();
	}
}
