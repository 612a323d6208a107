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


	/**
	 * The sign printed beside amounts, e.g. $ for USD; the code itself for an unknown code.
	 */
	public String getSymbol() {
		try {
			return java.util.Currency.getInstance(getCode()).getSymbol();
		} catch (Exception e) {
			return getCode();
		}
	}
}
