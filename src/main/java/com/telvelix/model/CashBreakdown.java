/*
 * Cash count record whose currency name reads as an empty string when no currency is linked,
 * rather than failing on it.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseCashBreakdown;

public class CashBreakdown extends BaseCashBreakdown {
	private static final long serialVersionUID = 1L;

	public CashBreakdown() {
	}

	public CashBreakdown(String id) {
		super(id);
	}

	/** The name of the currency counted. */
	public String getCurrencyName() {
		return getCurrency() == null ? "" : getCurrency().getName(); //$NON-NLS-1$
	}
}
