package com.telvelix.model;

import com.telvelix.model.base.BaseComboGroup;

public class ComboGroup extends BaseComboGroup {
	private static final long serialVersionUID = 1L;

	public ComboGroup() {
	}

	public ComboGroup(String id) {
		super(id);
	}
}
