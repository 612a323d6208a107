package com.telvelix.model;

import com.telvelix.model.base.BaseAttribute;

public class Attribute extends BaseAttribute {
	private static final long serialVersionUID = 1L;

	public Attribute() {
	}

	public Attribute(String id) {
		super(id);
	}
}
