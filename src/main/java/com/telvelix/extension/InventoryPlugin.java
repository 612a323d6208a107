package com.telvelix.extension;

import javax.swing.JTabbedPane;

import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;

/**
 * The inventory add-on: stock units and recipes of the menu items, edited from the item editor.
 */
public abstract class InventoryPlugin extends AbstractFloreantPlugin {

	public abstract void addRecepieView(JTabbedPane tabbedPane);

	public abstract void addStockUnitView(JTabbedPane tabbedPane, MenuItem menuItem);

	public abstract void showInventoryUnitEntryDialog(InventoryUnit inventoryUnit);

	/**
	 * A new recipe for the item, or null when the user cancels.
	 */
	public abstract Recepie showRecipeDialog(MenuItem menuItem);

	/**
	 * The edited recipe, or null when the user cancels.
	 */
	public abstract Recepie editRecipe(Recepie recepie);
}
