package com.telvelix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The printers this terminal sends kitchen tickets and stickers to, and whether the kitchen
 * display takes tickets.
 */
public class PosPrinters {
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
}
