/*
 * Store balance entity that only adds constructors to its base class; the id constructor sets the
 * primary key.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseStoreBalance;

public class StoreBalance extends BaseStoreBalance {

	private static final long serialVersionUID = 1L;

	public StoreBalance () {
	}

	/**
	 * Constructor for primary key
	 */
	public StoreBalance (java.lang.String id) {
		super(id);
	}

}
