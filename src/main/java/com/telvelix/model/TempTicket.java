/*
 * Temporary ticket model that only exposes the base class's no-arg and id constructors.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseTempTicket;

public class TempTicket extends BaseTempTicket {
	private static final long serialVersionUID = 1L;

	public TempTicket () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public TempTicket (java.lang.String id) {
		super(id);
	}

}
