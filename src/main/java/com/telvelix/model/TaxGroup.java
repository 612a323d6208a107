package com.telvelix.model;

import com.telvelix.model.base.BaseTaxGroup;

public class TaxGroup extends BaseTaxGroup {
	private static final long serialVersionUID = 1L;

	public TaxGroup() {
	}

	public TaxGroup(String id) {
		super(id);
	}
}
