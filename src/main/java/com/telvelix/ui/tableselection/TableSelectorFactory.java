package com.telvelix.ui.tableselection;

import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloorLayoutPlugin;
import com.telvelix.model.OrderType;

/**
 * Makes the table picker for an order type: the floor plan add-on's table map where the add-on is
 * installed and may run (it needs a licence and holds a valid one; it first offers a default floor
 * where the shop has none), else the plain list of tables.
 */
public class TableSelectorFactory {

	public static TableSelectorDialog createTableSelectorDialog(OrderType orderType) {
		FloorLayoutPlugin floorLayoutPlugin = (FloorLayoutPlugin) ExtensionManager.getPlugin(FloorLayoutPlugin.class);
		TableSelector tableSelector;
		// The add-on is used when installed and it either needs no licence or holds a valid one;
		// otherwise the plain list.
		if (floorLayoutPlugin != null && (!floorLayoutPlugin.requireLicense() || floorLayoutPlugin.hasValidLicense())) {
			// Runs each time a dialog is made, before the selector is created.
			floorLayoutPlugin.initialize();
			tableSelector = floorLayoutPlugin.createTableSelector();
		}
		else {
			tableSelector = new TableSelectionView();
		}
		tableSelector.setOrderType(orderType);
		// Rendered once here, before any ticket is set; TableSelectionView renders again when a
		// ticket is set.
		tableSelector.rendererTables();
		return new TableSelectorDialog(tableSelector);
	}
}
