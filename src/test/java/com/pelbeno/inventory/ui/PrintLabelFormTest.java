/*
 * Drives the back office end to end to print labels. It makes a terminal current, points PDF
 * printer output at a fresh temporary directory and stores a priced item. It then selects the PDF
 * printer in the label configuration and saves that choice, opens the labels tab through its
 * action, adds one label asking for two copies and presses print. The single resulting PDF is read
 * back with PDFBox and must have two pages holding the item name and price. The terminal's label
 * printer rows are deleted and the window closed, so later tests sharing the database start
 * without them.
 */
package com.pelbeno.inventory.ui;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.action.InventoryPrintLabelAction;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.config.ui.LabelConfigurationView;
import com.telvelix.model.LabelItem;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Terminal;
import com.telvelix.model.TerminalPrinters;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TerminalPrintersDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;

/**
 * The label printer set to the PDF printer on label configuration tab,
 * the Print labels tab of the back office prints a label of the item for each one asked (2).
 */
class PrintLabelFormTest {

	@Test
	void labelsArePrintedOnTheLabelPrinter() throws Exception {
		// The back office window cannot be built without a display, so the test is skipped there
		// rather than failed.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		Terminal terminal = new Terminal();
		// A fixed id means saveOrUpdate writes the same terminal row on every run.
		terminal.setId(4824);
		terminal.setName("label till"); //$NON-NLS-1$
		terminal.setTerminalKey("label-till"); //$NON-NLS-1$
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		DataProvider.get().setCurrentTerminal(terminal);
		File pdfDir = Files.createTempDirectory("labels").toFile(); //$NON-NLS-1$
		// The PDF printer writes into the directory named by this property, so a fresh directory
		// keeps earlier output out of the file count below.
		System.setProperty("pdf.printer.dir", pdfDir.getAbsolutePath()); //$NON-NLS-1$
		MenuItem soap = new MenuItem();
		soap.setName("Soap J24"); //$NON-NLS-1$
		soap.setBarcode("24000024"); //$NON-NLS-1$
		// A price of 2.5 is expected back in the label text with two decimals, as 2.50.
		soap.setPrice(2.5);
		MenuItemDAO.getInstance().save(soap);

		// The first label configuration view inside a newly built explorer; its first combo box is
		// taken to be the label printer choice.
		LabelConfigurationView configuration = find(new com.ralvelor.inventory.ui.PrintLabelExplorer(), LabelConfigurationView.class).get(0);
		find(configuration, JComboBox.class).get(0).setSelectedItem(ReceiptPrintService.OROPOS_PDF_PRINTER);
		assertTrue(configuration.save());

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		SwingUtilities.invokeAndWait(() -> new InventoryPrintLabelAction().actionPerformed(null));
		PrintLabelForm form = find(backOffice.getTabbedPane(), PrintLabelForm.class).get(0);
		LabelItem label = new LabelItem();
		label.setMenuItem(soap);
		// A print quantity of 2 gives the two pages asserted below, one page per copy, in one
		// file.
		label.setPrintQuantity(2);
		SwingUtilities.invokeAndWait(() -> form.doAddLabelItems(java.util.List.of(label)));
		// The print button is found by its localized caption, so a change to that message text
		// breaks the lookup.
		SwingUtilities.invokeAndWait(button(form, InvMessages.getString("IVPLF.28"))::doClick); //$NON-NLS-1$

		File[] pdfs = pdfDir.listFiles();
		assertEquals(1, pdfs.length);
		try (PDDocument document = PDDocument.load(pdfs[0])) {
			assertEquals(2, document.getNumberOfPages());
			String text = new PDFTextStripper().getText(document);
			// The extracted text is the failure message, so a mismatch shows what the label
			// actually held.
			assertTrue(text.contains("Soap J24") && text.contains("2.50"), text); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Deletes the label printer mapping that the configuration save stored for this terminal.
		for (TerminalPrinters printers : TerminalPrintersDAO.getInstance().findPrinters(terminal, com.telvelix.model.VirtualPrinter.LABEL)) {
			TerminalPrintersDAO.getInstance().delete(printers);
		}
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
	}
}
