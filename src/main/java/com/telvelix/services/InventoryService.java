/*
 * Recomputes a menu item's cost after a purchase, through a lazily created single instance. The
 * public overloads make the inputs usable and then reach the session-taking core. One opens and
 * closes its own session. The other replaces nulls with zero and picks a unit. The core converts
 * the purchase to the item's own unit and blends it with stock on hand to get a weighted average
 * cost.
 */
package com.telvelix.services;

import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;

import org.hibernate.Session;

public class InventoryService
{
	private static InventoryService instance;

	public static InventoryService getInstance()
	{
		if (instance == null)
		{
			instance = new InventoryService();
		}
		return instance;
	}

	private InventoryService()
	{

	}

	/**
	 * Refreshes the item first so the stock and cost used in the average are current.
	 */
	public void adjustMenuItemCost(MenuItem menuItem, double purchasePrice, double quantity, InventoryUnit usedUnit)
	{
		MenuItemDAO.getInstance().refresh(menuItem);

		try (Session session = TerminalDAO.getInstance().createNewSession();)
		{
			adjustMenuItemCost(menuItem, purchasePrice, quantity, usedUnit, session);
		}

	}

	/**
	 * Costs the purchase as below (a unit other than an inventory unit counts as the item's
	 * own), then takes the purchase's sales price, where one is given, as the item's price.
	 */
	public void adjustMenuItemCost(MenuItem menuItem, Double purchasePrice, Double salesPrice, Double mrpPrice, Double quantity, IUnit usedUnit,
			Session session)
	{
		// A unit that is not an InventoryUnit is costed in the menu item's own unit.
		InventoryUnit unit = usedUnit instanceof InventoryUnit ? (InventoryUnit) usedUnit : menuItem.getUnit();
		adjustMenuItemCost(menuItem, purchasePrice == null ? 0 : purchasePrice, quantity == null ? 0 : quantity, unit, session);
		if (salesPrice != null && salesPrice > 0)
		{
			menuItem.setPrice(salesPrice);
		}
	}

	public void adjustMenuItemCost(MenuItem menuItem, double purchasePrice, double quantity, InventoryUnit usedUnit, Session session)
	{
		Store store = DataProvider.get().getStore();
		// Returns without changing anything when the store, item, unit or session is missing.
		if (store == null || menuItem == null || usedUnit == null || session == null)
		{
			return;
		}
		InventoryUnit unit = menuItem.getUnit();
		// Purchase price and quantity are converted to the item's unit with the factor from
		// `getUnitQuantity`. For example, a factor of 12 turns 2 at 24 each into 24 at 2 each.
		if (usedUnit != null && unit != null && !unit.equals(usedUnit))
		{
			double unitQuantity = menuItem.getUnitQuantity(usedUnit, unit);
			purchasePrice = purchasePrice / unitQuantity;

			quantity = quantity * unitQuantity;
		}
		Double currentStock = menuItem.getUnitOnHand();

		// Negative stock counts as zero, so it cannot pull the average.
		if (currentStock < 0)
		{
			currentStock = 0.0;
		}
		Double currentCost = menuItem.getCost();
		// For example, 10 in stock at 3 plus 24 bought at 2 gives (30 + 48) / 34, about 2.29. The
		// store setting decides whether that average or the latest price becomes the cost.
		double averagePurchasePrice = ((currentStock * currentCost) + (quantity * purchasePrice)) / (currentStock + quantity);
		if (store.isInventoryAvgPricingMethod())
		{
			menuItem.setCost(averagePurchasePrice);
		}
		else
		{
			menuItem.setCost(purchasePrice);
		}
		menuItem.setLastPurchasedCost(purchasePrice);
		menuItem.setAverageUnitPurchasePrice(averagePurchasePrice);
	}
}
