package com.telvelix.model;

import com.telvelix.model.base.BaseRecepieItem;

/**
 * One ingredient of a recipe: the inventory item and how much of it one yield of the recipe uses.
 */
public class RecepieItem extends BaseRecepieItem {
	private static final long serialVersionUID = 1L;

	public RecepieItem() {
	}

	public RecepieItem(String id) {
		super(id);
	}

	@Override
	public Double getQuantity() {
		return super.getQuantity() == null ? Double.valueOf(0) : super.getQuantity();
	}
}
