package com.telvelix.model;

import com.telvelix.model.base.BaseGratuity;

public class Gratuity extends BaseGratuity {
	private static final long serialVersionUID = 1L;

	public Gratuity() {
	}

	public Gratuity(String id) {
		super(id);
	}
}
