package com.telvelix.ui.inv;

import com.telvelix.model.InventoryLocation;
import com.telvelix.ui.dialog.LocationSelectionDialog;

/**
 * Asks the user for one inventory location.
 */
public class InventoryLocationSelector {

	/** The location picked, or null when the user cancels. */
	public static InventoryLocation openLocationSelector() {
		LocationSelectionDialog dialog = new LocationSelectionDialog();
		dialog.open();
		// A canceled dialog gives null, and its location is not read.
		if (dialog.isCanceled()) {
			return null;
		}
		return dialog.getInventoryLocation();
	}
}
