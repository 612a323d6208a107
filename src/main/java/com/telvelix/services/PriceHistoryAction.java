package com.telvelix.services;

import java.util.Date;
import java.util.Objects;

import org.hibernate.Session;

import com.telvelix.model.MenuItem;
import com.telvelix.model.PriceHistory;

/**
 * Remembers an item's price and cost before a change (a purchase order received at another
 * cost, an edit) and, after it, records the new ones in the price history when they differ.
 */
public class PriceHistoryAction {
	/**
	 * Taken at construction, so build this before the item's price or cost changes.
	 */
	private final Double oldPrice;
	private final Double oldCost;

	public PriceHistoryAction(MenuItem menuItem) {
		this.oldPrice = menuItem.getPrice();
		this.oldCost = menuItem.getBuyPrice();
	}

	public void savePriceHistoryIfNeeded(MenuItem menuItem, Session session) {
		// Objects.equals counts two nulls as equal, so a move to or from null still counts as a
		// change.
		if (Objects.equals(oldPrice, menuItem.getPrice()) && Objects.equals(oldCost, menuItem.getBuyPrice())) {
			return;
		}
		PriceHistory history = new PriceHistory();
		history.setEntityId(menuItem.getId());
		history.setUnitType(PriceHistory.TYPE_UNIT);
		history.setPrice(menuItem.getPrice());
		history.setCost(menuItem.getBuyPrice());
		history.setModifiedDate(new Date());
		session.save(history);
	}
}
