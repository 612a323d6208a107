/*
 * A reseller record; both constructors defer to the base class, one keyed by id.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseReseller;

public class Reseller extends BaseReseller {
	private static final long serialVersionUID = 1L;

	public Reseller() {
	}

	/**
	 * Constructor for primary key
	 */
	public Reseller(java.lang.String id) {
		super(id);
	}

}
