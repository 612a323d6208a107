package com.telvelix.model;

import com.telvelix.model.base.BasePrinterGroup;

public class PrinterGroup extends BasePrinterGroup {
	private static final long serialVersionUID = 1L;

	public PrinterGroup() {
	}

	public PrinterGroup(String id) {
		super(id);
	}

	/**
	 * The names of the group's virtual printers (kept comma separated in printers).
	 */
	public java.util.List<String> getPrinterNames() {
		java.util.List<String> names = new java.util.ArrayList<>();
		// No printers text gives an empty list.
		if (getPrinters() != null) {
			// Names are trimmed and blank entries from doubled or trailing commas are dropped, so
			// "a, b,," gives [a, b].
			for (String name : getPrinters().split(",")) { //$NON-NLS-1$
				if (!name.isBlank()) {
					names.add(name.trim());
				}
			}
		}
		return names;
	}
}
