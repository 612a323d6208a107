package com.telvelix.model;

import com.telvelix.model.base.BaseSalesArea;

public class SalesArea extends BaseSalesArea {
	private static final long serialVersionUID = 1L;

	public SalesArea() {
	}

	public SalesArea(String id) {
		super(id);
	}
}
