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

}
