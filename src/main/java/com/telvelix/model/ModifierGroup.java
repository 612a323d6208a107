package com.telvelix.model;

import com.telvelix.model.base.BaseModifierGroup;

public class ModifierGroup extends BaseModifierGroup {
	private static final long serialVersionUID = 1L;

	public ModifierGroup() {
	}

	public ModifierGroup(java.lang.String id) {
		super(id);
	}
}
