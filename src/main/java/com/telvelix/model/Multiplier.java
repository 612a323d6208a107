package com.telvelix.model;

import com.telvelix.model.base.BaseMultiplier;

/**
 * Its rate is a percentage of a modifier's price: 100 keeps the price, 50 halves it.
 */
public class Multiplier extends BaseMultiplier {
	private static final long serialVersionUID = 1L;

	/** The id of the regular multiplier: the modifier at its own price. */
	public static final String REGULAR = "Regular"; //$NON-NLS-1$

	public Multiplier() {
	}

	public Multiplier(String id) {
		super(id);
	}

	/** What a ticket shows before a modifier ordered with this multiplier. */
	private String ticketPrefix;

	public String getTicketPrefix() {
		return ticketPrefix;
	}

	public void setTicketPrefix(String ticketPrefix) {
		this.ticketPrefix = ticketPrefix;
	}
}
