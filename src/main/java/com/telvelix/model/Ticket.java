package com.telvelix.model;

import java.util.List;

import com.telvelix.model.base.BaseTicket;

public class Ticket extends BaseTicket {
	private static final long serialVersionUID = 1L;

	public Ticket() {
	}

	public Ticket(java.lang.String id) {
		super(id);
	}

	/**
	 * The first table the ticket is served at, null when it has none.
	 */
	public Integer getTableNumber() {
		List<Integer> tableNumbers = getTableNumbers();
		return tableNumbers == null || tableNumbers.isEmpty() ? null : tableNumbers.get(0);
	}

	public void addTable(int tableNumber) {
		addTotableNumbers(tableNumber);
	}

	public void addTicketItem(TicketItem ticketItem) {
		ticketItem.setTicket(this);
		addToticketItems(ticketItem);
	}

	/**
	 * Sums the items' amounts into the ticket: total = subtotal - discount + tax + service charge,
	 * due = total - paid.
	 */
	public void calculatePrice() {
		double subtotal = 0, discount = 0, tax = 0;
		if (getTicketItems() != null) {
			for (TicketItem item : getTicketItems()) {
				item.calculatePrice();
				subtotal += item.getSubtotalAmount();
				discount += item.getDiscountAmount();
				tax += item.getTaxAmount();
			}
		}
		setSubtotalAmount(subtotal);
		setDiscountAmount(discount);
		setTaxAmount(isTaxExempt() ? 0 : tax);
		double total = subtotal - discount + getTaxAmount() + getServiceCharge();
		setTotalAmount(total);
		setDueAmount(total - getPaidAmount());
	}
}
