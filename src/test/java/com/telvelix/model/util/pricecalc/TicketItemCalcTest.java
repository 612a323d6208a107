/*
 * Checks item and ticket price calculation. Discounts come off before tax, and tax is either
 * charged on what is left or taken out of a tax-included price. Discounts stop at the item's
 * subtotal, and voiding a discounted item adds a negative line.
 */
package com.telvelix.model.util.pricecalc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TicketItemModifierGroup;
import com.telvelix.model.TicketItemTax;

class TicketItemCalcTest {

	/**
	 * Builds the shared 30.00 item, 3 units at 10 with a 5% VAT and a 10% discount; taxIncluded
	 * decides whether the 5% is added on top or taken out of the price.
	 */
	private static TicketItem item(boolean taxIncluded) {
		TicketItem item = new TicketItem();
		item.setUnitPrice(10.0);
		item.setQuantity(3.0);
		item.setTaxIncluded(taxIncluded);
		item.addTotaxes(new TicketItemTax("vat", "VAT", 5.0));
		TicketItemDiscount discount = new TicketItemDiscount();
		discount.setType(TicketItemDiscount.TYPE_PERCENTAGE);
		discount.setValue(10.0);
		item.addTodiscounts(discount);
		return item;
	}

	@Test
	void discountThenTaxOnTheRestAndEachModifierUnitCountsOncePerItem() {
		Ticket ticket = new Ticket();
		TicketItem item = item(false);
		TicketItemModifier cheese = new TicketItemModifier();
		cheese.setUnitPrice(1.0);
		cheese.setItemCount(1);
		TicketItemModifierGroup group = new TicketItemModifierGroup();
		group.addTicketItemModifier(cheese);
		item.addTicketItemModifierGroup(group);
		ticket.addTicketItem(item);

		ticket.calculatePrice();

		// The subtotal is 30 for the item plus 3 for the modifier, 1 unit counted for each of the
		// 3 items. The 10% discount covers all 33, giving 3.3, so the total is 33 - 3.3 + 1.35 =
		// 31.05.
		assertEquals(33.0, item.getSubtotalAmount(), 1e-9);
		assertEquals(3.3, item.getDiscountAmount(), 1e-9);
		assertEquals(1.35, item.getTaxAmount(), 1e-9); // 5% of 30 - 3 (the modifier has no tax)
		assertEquals(31.05, item.getTotalAmount(), 1e-9);
		assertEquals(31.05, ticket.getTotalAmount(), 1e-9);
		assertEquals(3.3, item.getDiscounts().get(0).getAmount(), 1e-9);
		// A new item that reads the taxes property back must show the same tax amount, so the
		// computed amount is kept in that property and not only on the tax object.
		TicketItem stored = new TicketItem();
		stored.setTaxesProperty(item.getTaxesProperty());
		assertEquals(1.35, stored.getTaxes().get(0).getTaxAmount(), 1e-9);
	}

	@Test
	void includedTaxIsTakenOutOfThePriceAndDiscountsNeverExceedIt() {
		TicketItem item = item(true);
		TicketItemDiscount amountOff = new TicketItemDiscount();
		amountOff.setValue(20.0); // 20 off each unit: more than is left
		item.addTodiscounts(amountOff);

		item.calculatePrice();

		// The extra discount of 20 per unit, 60 for 3 units, is cut down to the 30 price, so the
		// discount is 30 and the total 0.
		assertEquals(30.0, item.getDiscountAmount(), 1e-9);
		assertEquals(0.0, item.getTotalAmount(), 1e-9);

		// With the discounts cleared, 30 is a tax-included price: the net is 30 / 1.05, about
		// 28.57, so the tax is about 1.43 and the total stays 30.
		item.getDiscounts().clear();
		item.calculatePrice();
		assertEquals(30.0 - 30.0 / 1.05, item.getTaxAmount(), 1e-9);
		assertEquals(30.0, item.getTotalAmount(), 1e-9);
	}

	@Test
	void voidingADiscountedItemTakesBackWhatItCost() {
		TestDatabase.open();
		Ticket ticket = new Ticket();
		TicketItem item = new TicketItem();
		item.setUnitPrice(10.0);
		item.setQuantity(1.0);
		TicketItemDiscount amountOff = new TicketItemDiscount();
		amountOff.setValue(2.0);
		item.addTodiscounts(amountOff);
		ticket.addTicketItem(item);
		ticket.calculatePrice();

		ticket.voidItem(item, "Wrong item", false, 1); //$NON-NLS-1$

		// The void adds a second line at index 1 with negative amounts: the 2 discount as -2 and
		// the 8 total as -8, so the ticket total falls to 0.
		TicketItem voidLine = ticket.getTicketItems().get(1);
		assertEquals(-2.0, voidLine.getDiscountAmount(), 1e-9);
		assertEquals(-8.0, voidLine.getTotalAmount(), 1e-9);
		assertEquals(0.0, ticket.getTotalAmount(), 1e-9);
	}
}
