package com.telvelix.model;

import com.telvelix.model.base.BasePriceRule;

public class PriceRule extends BasePriceRule {
	private static final long serialVersionUID = 1L;

	public PriceRule() {
	}

	public PriceRule(String id) {
		super(id);
	}
}
