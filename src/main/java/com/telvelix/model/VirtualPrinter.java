package com.telvelix.model;

import com.telvelix.model.base.BaseVirtualPrinter;

public class VirtualPrinter extends BaseVirtualPrinter {
	private static final long serialVersionUID = 1L;

	public VirtualPrinter() {
	}

	public VirtualPrinter(String id) {
		super(id);
	}
}
