package com.telvelix.model;

import com.telvelix.model.base.BaseVirtualPrinter;

public class VirtualPrinter extends BaseVirtualPrinter {
	private static final long serialVersionUID = 1L;

	public VirtualPrinter() {
	}

	public VirtualPrinter(String id) {
		super(id);
	}

	/** The type of a kitchen printer (the default), of a receipt printer and of a label printer. */
	public static final int KITCHEN = 0;
	/**
	 * These are plain int codes; a printer's type is compared against these numbers.
	 */
	public static final int RECEIPT = 1;
	public static final int LABEL = 2;

	public static final String KDS_PRINTER_NAME = "KDS"; //$NON-NLS-1$

	/**
	 * The kitchen display, as a printer with no device.
	 */
	public static Printer getKdsPrinter() {
		// This printer is never saved and has no id; only its name is set, and the null stands for
		// no device.
		VirtualPrinter virtualPrinter = new VirtualPrinter();
		virtualPrinter.setName(KDS_PRINTER_NAME);
		return new Printer(virtualPrinter, null);
	}
}
