package com.telvelix.model;

import com.telvelix.model.base.BaseMultiplier;

public class Multiplier extends BaseMultiplier {
	private static final long serialVersionUID = 1L;

	public Multiplier() {
	}

	public Multiplier(String id) {
		super(id);
	}
}
