/*
 * Declares the price and cost operations that turn a menu item into a ticket item. They cover
 * converting an item with a unit, quantity and modifier flags, setting unit price and cost,
 * attaching discounts and taxes, listing units, and converting prices and costs between units.
 * Only signatures appear here, so each result depends on the implementing class. Callers supply
 * menu items, tickets, units and boolean flags, and get back ticket items, doubles or lists.
 */
package com.telvelix.model.util.pricecalc;

import com.telvelix.model.Discount;
import com.telvelix.model.IUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.ext.UnitBaseItemPrice;
import com.telvelix.model.util.ReferralCommissionType;

import java.util.List;

public interface DataUtilCalculator {

	TicketItem convertToTicketItem(MenuItem menuItem, Ticket ticket, double quantity, boolean addDefaultModifier, IUnit unit, boolean isTransaction,boolean applyPriceModifiersToVariants);

	void setTicketItemUnitPriceAndCost(MenuItem menuItem, TicketItem ticketItem, IUnit itemUnit, Ticket ticket, boolean isTransaction, boolean applyPriceModifiersToVariants);

	TicketItemDiscount convertToTicketItemDiscount(Discount discount, TicketItem ticketItem);

	void setItemTaxes(TicketItem ticketItem, TaxGroup taxGroup, OrderType orderType);

	List<IUnit> getUnits(MenuItem menuItem,boolean isSaleStage, boolean applyPriceModifiersToVariants, boolean sellPortion);

	/**
	 * Two overloads share this name: this one takes a cost and a price for a target unit, and the
	 * next one works from a ticket and a base price.
	 */
	double getDestinationUnitPrice(MenuItem menuItem, IUnit targetUnit, Double costPrice, double price);

	double getDestinationUnitPrice(Ticket ticket, MenuItem item, IUnit itemUnit, double basePrice);

	double getPriceFromPriceRule(MenuItem menuItem, Ticket ticket);

	/**
	 * The boxed Double return type lets an implementation return null, which the primitive double
	 * methods in this interface cannot do.
	 */
	Double calculateDefaultPizzaPrice(MenuItem menuItem);

	Double calculateDefaultPizzaCost(MenuItem menuItem);

	/**
	 * Overloaded so the destination unit can be passed either as its name or as a unit object.
	 */
	Double getCost(MenuItem menuItem, String destinationUnitName);

	Double getCost(MenuItem menuItem, IUnit destinationUnit);

	Double getVariantCost(MenuItem menuItem, IUnit destinationUnit);

	List<UnitBaseItemPrice> buildUnitBasePriceList(MenuItem menuItem, boolean applyPriceModifiersToVariants);

	double calculateCost(Double itemCost, IUnit destinationUnit, IUnit conversionUnit, MenuItem menuItem);

	double calculatePrice(Double itemPrice, IUnit destinationUnit, IUnit conversionUnit, MenuItem menuItem);

	double getBaseUnitQuantity(String sourceUnitName, MenuItem menuItem);

	double getUnitQuantity(IUnit destinationUnit, IUnit conversionUnit, MenuItem menuItem);

	double calculateReferrerCommissionRate(TicketItem ticketItem, ReferralCommissionType priceType, MenuItem menuItem);

	double calculateTestItemPrice(Double cost, IUnit destinationUnit, IUnit sourceUnit);
}
