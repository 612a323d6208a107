/*
 * Stored void item; it adds only its two constructors to BaseVoidItem.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseVoidItem;

public class VoidItem extends BaseVoidItem {
	private static final long serialVersionUID = 1L;

	public VoidItem() {
	}

	/**
	 * Constructor for primary key
	 */
	public VoidItem(java.lang.String id) {
		super(id);
	}

}
