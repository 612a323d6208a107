package com.telvelix.extension;

import java.util.List;

import com.telvelix.model.ShopTable;
import com.telvelix.model.ShopTableType;
import com.telvelix.model.Ticket;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.tableselection.TableSelector;

/**
 * The floor plan add-on: the floors and tables of the shop, the table map the order screen picks
 * tables from, and the tickets-and-tables display.
 */
public abstract class FloorLayoutPlugin extends AbstractFloreantPlugin {

	/**
	 * Makes the first floor when the shop has none.
	 */
	public abstract void initialize();

	public abstract void openTicketsAndTablesDisplay();

	public abstract List<ShopTable> captureTableNumbers(Ticket ticket);

	/**
	 * The editor of a table type.
	 */
	public abstract BeanEditor<ShopTableType> getBeanEditor();

	/**
	 * A new table map for the order screen.
	 */
	public abstract TableSelector createTableSelector();

	/**
	 * Redraws the table map last made.
	 */
	public abstract void updateView();
}
