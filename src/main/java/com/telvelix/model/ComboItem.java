package com.telvelix.model;

import com.telvelix.model.base.BaseComboItem;

public class ComboItem extends BaseComboItem {
	private static final long serialVersionUID = 1L;

	public ComboItem() {
	}

	public ComboItem(String id) {
		super(id);
	}
}
