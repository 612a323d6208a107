/*
 * Clears every terminal printer and virtual printer and makes a terminal current. The print page's
 * Next must then store one receipt printer, named "Receipt printer", for that terminal. The data
 * provider must report the PDF printer as the receipt printer. Running a second page must leave
 * one link and one virtual printer, not two.
 */
package com.telvelix.ui.setup.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Terminal;
import com.telvelix.model.TerminalPrinters;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TerminalPrintersDAO;
import com.telvelix.model.dao.VirtualPrinterDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;

/**
 * The setup page's receipt printer (the PDF printer by default) is saved as this
 * terminal's receipt printer, which receipts then print on; opened again, the page edits it.
 */
class PrintConfigPageTest {

	@Test
	void theDefaultReceiptPrinterIsSavedForTheTerminalOnce() throws Exception {
		TestDatabase.open();
		Terminal terminal = new Terminal();
		// A fixed terminal id is used, so saveOrUpdate reuses the same row across runs.
		terminal.setId(4802);
		terminal.setName("setup till"); //$NON-NLS-1$
		terminal.setTerminalKey("setup-till"); //$NON-NLS-1$
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		// The page works on the data provider's current terminal, so it is set before the page is
		// made.
		DataProvider.get().setCurrentTerminal(terminal);
		// Printer links are deleted before printers, so no link is left pointing at a removed
		// printer.
		for (TerminalPrinters printers : TerminalPrintersDAO.getInstance().findAll()) {
			TerminalPrintersDAO.getInstance().delete(printers);
		}
		for (VirtualPrinter printer : VirtualPrinterDAO.getInstance().findAll()) {
			VirtualPrinterDAO.getInstance().delete(printer);
		}

		PrintConfigPage page = new PrintConfigPage();
		page.initialize();
		assertTrue(page.onNext(null));

		List<TerminalPrinters> receiptPrinters = TerminalPrintersDAO.getInstance().findPrinters(terminal, VirtualPrinter.RECEIPT);
		assertEquals(1, receiptPrinters.size());
		assertEquals("Receipt printer", receiptPrinters.get(0).getVirtualPrinter().getName()); //$NON-NLS-1$
		assertEquals(ReceiptPrintService.OROPOS_PDF_PRINTER, DataProvider.get().getPrinters().getReceiptPrinter());

		PrintConfigPage again = new PrintConfigPage();
		again.initialize();
		assertTrue(again.onNext(null));
		assertEquals(1, TerminalPrintersDAO.getInstance().findPrinters(terminal, VirtualPrinter.RECEIPT).size());
		// The second Next edits the existing printer; the counts staying at 1 show nothing was
		// duplicated.
		assertEquals(1, VirtualPrinterDAO.getInstance().findAll().size());
	}
}
