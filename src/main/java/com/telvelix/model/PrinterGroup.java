package com.telvelix.model;

import com.telvelix.model.base.BasePrinterGroup;

public class PrinterGroup extends BasePrinterGroup {
	private static final long serialVersionUID = 1L;

	public PrinterGroup() {
	}

	public PrinterGroup(String id) {
		super(id);
	}
}
