package com.telvelix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The printers this terminal sends kitchen tickets and stickers to, and whether the kitchen
 * display takes tickets.
 */
public class PosPrinters {
	/**
	 * The lists are final and returned as they are, so callers fill them in place.
	 */
	private final List<Printer> kitchenPrinters = new ArrayList<>();
	private final List<Printer> stickerPrinters = new ArrayList<>();
	private boolean printToKds;

	public List<Printer> getKitchenPrinters() {
		return kitchenPrinters;
	}

	public List<Printer> getStickerPrinters() {
		return stickerPrinters;
	}

	public boolean isPrintToKds() {
		return printToKds;
	}

	public void setPrintToKds(boolean printToKds) {
		this.printToKds = printToKds;
	}

	/**
	 * This terminal's device for the receipt printer, with its connection settings, or null when
	 * no receipt printer is set up.
	 */
	public TerminalPrinters getReceiptTerminalPrinter() {
		// The printers are queried for the current terminal on each call. With several receipt
		// devices only the first is used, and the result is null when there is none.
		List<TerminalPrinters> receiptPrinters = com.telvelix.model.dao.TerminalPrintersDAO.getInstance()
				.findPrinters(com.telvelix.model.util.DataProvider.get().getCurrentTerminal(), VirtualPrinter.RECEIPT);
		return receiptPrinters.isEmpty() ? null : receiptPrinters.get(0);
	}

	/**
	 * The name of the device this terminal prints receipts on, or null.
	 */
	public String getReceiptPrinter() {
		TerminalPrinters terminalPrinters = getReceiptTerminalPrinter();
		return terminalPrinters == null ? null : terminalPrinters.getPrinterName();
	}

	/**
	 * This terminal's label (barcode) printers: the devices of its virtual printers of the label
	 * type.
	 */
	public List<Printer> getLabelPrinters() {
		List<Printer> printers = new ArrayList<>();
		// Builds one Printer per label device, fetched anew on each call. The list is empty when
		// the terminal has none.
		for (TerminalPrinters terminalPrinters : com.telvelix.model.dao.TerminalPrintersDAO.getInstance()
				.findPrinters(com.telvelix.model.util.DataProvider.get().getCurrentTerminal(), VirtualPrinter.LABEL)) {
			printers.add(new Printer(terminalPrinters.getVirtualPrinter(), terminalPrinters.getPrinterName()));
		}
		return printers;
	}
}
