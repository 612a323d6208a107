/*
 * Declares the price, cost, unit and tax operations used when a MenuItem becomes a TicketItem.
 * These cover converting an item with a chosen unit and quantity into a TicketItem, setting its
 * unit price and cost, and attaching discounts and taxes. They also convert prices, costs and
 * quantities between the units of the same MenuItem. The interface holds no state or logic, so
 * implementations decide how these methods combine.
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
    TicketItem convertToTicketItem(MenuItem menuItem, Ticket ticket, double quantity, boolean useBaseUnitOnly,
    								IUnit selectedUnit, boolean copyModifier, boolean caseSerialize);

	public abstract void setTicketItemUnitPriceAndCost(MenuItem menuItem, TicketItem ticketItem, IUnit unit,
			Ticket currentTicket, boolean picturePriceCalc, boolean isOpenProduct);
	public abstract TicketItemDiscount convertToTicketItemDiscount(Discount discount, TicketItem ticketItem);
	public abstract void setItemTaxes(TicketItem item, TaxGroup taxGroup, OrderType orderType);
	public List<IUnit> getUnits(MenuItem menuItem, boolean considerBasePrice, boolean considerCostOnly, boolean isImport);
	/**
	 * Overloaded: this form converts a unit price using a quantity, while the next one does it in
	 * the context of a Ticket.
	 */
	public double getDestinationUnitPrice(MenuItem menuItem, IUnit destinationUnit, Double quantity, double unitPrice);
	double getDestinationUnitPrice(Ticket ticket, MenuItem menuItem, IUnit destUnitCode,
		  	  		double destUnitPrice);
	double getPriceFromPriceRule(MenuItem menuItem, Ticket ticket);
	/**
	 * The cost lookups return a boxed Double, unlike the primitive results of calculateCost and
	 * calculatePrice; the source unit is given either as a unit code string or as an IUnit.
	 */
	public Double getCost(MenuItem menuItem, String fromUnit);
	public Double getCost(MenuItem menuItem, IUnit fromUnit);
	
	public Double getVariantCost(MenuItem menu, IUnit fromUnit);
	
	public List<UnitBaseItemPrice> buildUnitBasePriceList(MenuItem menuItem, boolean isPriceCalc);
	
	 /**
	  * calculateCost and calculatePrice share one shape: a value known for the from-unit is
	  * converted into the to-unit of the given MenuItem; calculateTestItemPrice has the same shape
	  * without a MenuItem.
	  */
	 public double calculateCost(Double fromUnitCost, IUnit fromUnitCode, IUnit toUnitCode,
			MenuItem item);

	public double calculatePrice(Double fromUnitPrice, IUnit fromUnit, IUnit toUnit, MenuItem menuItem);
	double getBaseUnitQuantity(String unitCode, MenuItem menuItem);
	
	public double getUnitQuantity(IUnit fromUnitCode, IUnit toUnitCode, MenuItem menuItem);
	
	double calculateReferrerCommissionRate(TicketItem ticketItem, ReferralCommissionType commissionType, MenuItem item);

	Double calculateDefaultPizzaPrice(MenuItem menuItem);

	Double calculateDefaultPizzaCost(MenuItem menuItem);
	
	double calculateTestItemPrice(Double fromUnitPrice, IUnit fromUnitCode, IUnit toUnitCode);

}
