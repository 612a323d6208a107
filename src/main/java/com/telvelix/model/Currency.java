package com.telvelix.model;

import com.telvelix.model.base.BaseCurrency;

public class Currency extends BaseCurrency {
	private static final long serialVersionUID = 1L;

	public Currency() {
	}

	/**
	 * Constructor for primary key
	 */
	public Currency(java.lang.String id) {
		super(id);
	}


	public boolean isMain() {
		// A null flag counts as not main.
		return getMain() != null && getMain();
	}

	/**
	 * The sign printed beside amounts: the one stored for the currency, else the one its code has
	 * (e.g. $ for USD), else the code itself.
	 */
	public String getSymbol() {
		if (getStoredSymbol() != null && !getStoredSymbol().trim().isEmpty()) {
			return getStoredSymbol();
		}
		try {
			// A null or unknown code makes getInstance throw. The code itself, possibly null, is
			// then shown instead.
			return java.util.Currency.getInstance(getCode()).getSymbol();
		} catch (Exception e) {
			return getCode();
		}
	}
}
