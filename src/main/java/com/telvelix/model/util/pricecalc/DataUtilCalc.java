/*
 * Supplies the calculator that DataUtilCalcFactory holds as one shared instance, and does its one
 * real job by building a discount row from a menu discount. No state is kept between calls, so one
 * instance serves all callers alike, and each call returns a fresh row rather than reusing one.
 */
package com.telvelix.model.util.pricecalc;

import java.util.List;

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

/**
 * The DataUtilCalculator of this program. Only the discount conversion is called by the built
 * files (the item discount dialog); the item, unit, cost and tax conversions are called by none and
 * are not carried out here.
 */
public class DataUtilCalc implements DataUtilCalculator {

	/**
	 * A discount row for the item: the discount's id, name, type and value, used once.
	 */
	@Override
	public TicketItemDiscount convertToTicketItemDiscount(Discount discount, TicketItem ticketItem) {
		// A new row on each call, so applying the same discount twice gives two separate rows.
		TicketItemDiscount ticketItemDiscount = new TicketItemDiscount();
		// The row points back at the item, but it is not put into the item's discount list here;
		// the caller adds it.
		ticketItemDiscount.setTicketItem(ticketItem);
		// The discount's id is kept beside its copied name, so the row still records its source
		// even if the discount is later given a new name.
		ticketItemDiscount.setDiscountId(discount.getId());
		ticketItemDiscount.setName(discount.getName());
		// Type and value are copied as they stand, and the amount is not set here:
		// TicketItemCalc.calculateDiscount fills it in when the item is priced. For example, a row
		// of TicketItemDiscount.TYPE_PERCENTAGE with value 10 on a discountable 50 comes to 5,
		// capped at what is left of the discountable after earlier discounts.
		ticketItemDiscount.setType(discount.getType());
		ticketItemDiscount.setValue(discount.getValue());
		// The coupon quantity is fixed at 1 whatever the item's quantity; calculateDiscount does
		// not read it and takes quantity from the item itself.
		ticketItemDiscount.setCouponQuantity(1.0);
		return ticketItemDiscount;
	}

	@Override
	public TicketItem convertToTicketItem(MenuItem menuItem, Ticket ticket, double quantity, boolean useBaseUnitOnly, IUnit selectedUnit, boolean copyModifier,
			boolean caseSerialize) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTicketItemUnitPriceAndCost(MenuItem menuItem, TicketItem ticketItem, IUnit unit, Ticket currentTicket, boolean picturePriceCalc,
			boolean isOpenProduct) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setItemTaxes(TicketItem item, TaxGroup taxGroup, OrderType orderType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<IUnit> getUnits(MenuItem menuItem, boolean considerBasePrice, boolean considerCostOnly, boolean isImport) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getDestinationUnitPrice(MenuItem menuItem, IUnit destinationUnit, Double quantity, double unitPrice) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getDestinationUnitPrice(Ticket ticket, MenuItem menuItem, IUnit destUnitCode, double destUnitPrice) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPriceFromPriceRule(MenuItem menuItem, Ticket ticket) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Double getCost(MenuItem menuItem, String fromUnit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Double getCost(MenuItem menuItem, IUnit fromUnit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Double getVariantCost(MenuItem menu, IUnit fromUnit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<UnitBaseItemPrice> buildUnitBasePriceList(MenuItem menuItem, boolean isPriceCalc) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double calculateCost(Double fromUnitCost, IUnit fromUnitCode, IUnit toUnitCode, MenuItem item) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double calculatePrice(Double fromUnitPrice, IUnit fromUnit, IUnit toUnit, MenuItem menuItem) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getBaseUnitQuantity(String unitCode, MenuItem menuItem) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getUnitQuantity(IUnit fromUnitCode, IUnit toUnitCode, MenuItem menuItem) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double calculateReferrerCommissionRate(TicketItem ticketItem, ReferralCommissionType commissionType, MenuItem item) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Double calculateDefaultPizzaPrice(MenuItem menuItem) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Double calculateDefaultPizzaCost(MenuItem menuItem) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double calculateTestItemPrice(Double fromUnitPrice, IUnit fromUnitCode, IUnit toUnitCode) {
		throw new UnsupportedOperationException();
	}
}
