package com.telvelix.model;

import com.telvelix.model.base.BaseRecepieItem;

/**
 * One ingredient of a recipe: the inventory item and the quantity used.
 */
public class RecepieItem extends BaseRecepieItem {
	private static final long serialVersionUID = 1L;

	public RecepieItem() {
	}

	public RecepieItem(String id) {
		super(id);
	}
}
