package com.telvelix.model;

import com.telvelix.model.base.BaseTicketItemModifier;

public class TicketItemModifier extends BaseTicketItemModifier {
	private static final long serialVersionUID = 1L;

	public TicketItemModifier() {
	}

	public TicketItemModifier(java.lang.String id) {
		super(id);
	}

	public static final int NORMAL_MODIFIER = 1;

	/**
	 * subtotal = (unit price + extra price) x count; tax at the modifier's rate in percent.
	 */
	public void calculatePrice() {
		double subtotal = (getUnitPrice() + getExtraUnitPrice()) * getItemCount();
		setSubTotalAmount(subtotal);
		setTaxAmount(subtotal * getTaxRate() / 100);
		setTotalAmount(subtotal + getTaxAmount());
	}
}
