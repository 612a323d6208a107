package com.telvelix.model;

import com.telvelix.model.base.BaseTerminalType;

public class TerminalType extends BaseTerminalType {
	private static final long serialVersionUID = 1L;

	public TerminalType() {
	}

	/**
	 * Constructor for primary key
	 */
	public TerminalType(java.lang.String id) {
		super(id);
	}

}
