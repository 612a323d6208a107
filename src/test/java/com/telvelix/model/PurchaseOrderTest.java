/*
 * Checks a purchase order's price totals, the transaction it creates, its status text, event log,
 * e-mail list and the link between due and paid amounts. calculatePrice() must run after the items
 * and paid amount are set, because the asserted totals are read from its result.
 */
package com.telvelix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PurchaseOrderTest {

	private static PurchaseOrderItem item(double quantity, double unitPrice, double discount, double tax) {
		PurchaseOrderItem item = new PurchaseOrderItem();
		item.setItemQuantity(quantity);
		item.setUnitPrice(unitPrice);
		item.setDiscountAmount(discount);
		item.setTaxAmount(tax);
		return item;
	}

	@Test
	void pricesStatusPaymentAndEmailListOfAnOrder() {
		PurchaseOrder order = new PurchaseOrder("po-1");
		order.getOrderItems().addAll(Arrays.asList(item(3, 10.005, 1, 2), item(1, 20, 0, 0)));
		order.setPaidAmount(40.0);
		order.calculatePrice();
		// 3 × 10.005 = 30.015 plus 20 gives 50.015, expected as 50.02; the total adds tax and
		// takes off discount, 50.02 + 2 - 1 = 51.02, and due is 51.02 - 40 paid = 11.02.
		assertEquals(50.02, order.getSubtotalAmount(), 1e-9);
		assertEquals(51.02, order.getTotalAmount(), 1e-9);
		assertEquals(11.02, order.getDueValue(), 1e-9);

		PosTransaction transaction = order.createTransaction();
		assertTrue(transaction instanceof PurchaseTransaction);
		assertEquals("po-1", transaction.getEntityId());

		order.setStatus(PurchaseOrder.ORDER_CLOSED);
		assertEquals(PurchaseOrder.ORDER_STATUS[7], order.getOrderStatusDisplay());
		// A closed order is expected to show its text only through the order-status list, leaving
		// the plain status display empty.
		assertEquals("", order.getStatusDisplay());

		order.addRandomEvent("Sent", "mailed to the supplier");
		assertEquals("Sent", order.getEvents().values().iterator().next().getActionName());

		assertFalse(order.hasMailSent());
		order.addToEmailList("buyer@shop.test");
		assertTrue(order.getProperty("EMAIL_LIST").contains("buyer@shop.test"));
		// hasMailSent() is expected to turn true once an address is on the list.
		assertTrue(order.hasMailSent());
	}

	@Test
	void aPaymentOnAnOrderWithTaxLeavesTheDueItSets() {
		PurchaseOrder order = new PurchaseOrder("po-2");
		order.getOrderItems().add(item(1, 100, 0, 10));
		order.calculatePrice();

		// Setting the due recomputes the paid amount from the total: 100 + 10 tax = 110, less 30
		// due, gives 80 paid.
		order.setDueValue(30);

		assertEquals(80.0, order.getPaidAmount(), 1e-9);
		assertEquals(30.0, order.getDueValue(), 1e-9);
	}
}
