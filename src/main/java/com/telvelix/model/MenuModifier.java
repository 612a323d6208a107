package com.telvelix.model;

import com.telvelix.model.base.BaseMenuModifier;

public class MenuModifier extends BaseMenuModifier {
	private static final long serialVersionUID = 1L;

	public MenuModifier() {
	}

	public MenuModifier(java.lang.String id) {
		super(id);
	}
}
