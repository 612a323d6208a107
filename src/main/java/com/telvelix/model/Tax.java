package com.telvelix.model;

import com.telvelix.model.base.BaseTax;

public class Tax extends BaseTax {
	private static final long serialVersionUID = 1L;

	public Tax() {
	}

	public Tax(String id) {
		super(id);
	}
}
