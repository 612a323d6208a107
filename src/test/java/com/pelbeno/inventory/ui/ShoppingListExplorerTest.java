/*
 * Checks that an item due for reordering is ordered and the order printed. The current terminal
 * gets a receipt virtual printer mapped to the PDF printer, with output going to a temporary
 * directory. A default location and a costed inventory item below its reorder level are stored.
 * The test then opens the shopping list tab, selects the item's row and presses its order button.
 * The order editor is saved with OK and the print prompt that follows is answered with its print
 * button. The stored order must hold one line of 12 totalling 36, and one PDF whose name starts
 * with the order id must appear. The printer mapping is deleted and the back office closed at the
 * end.
 */
package com.pelbeno.inventory.ui;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.action.ShoppingListAction;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.TerminalPrinters;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TerminalPrintersDAO;
import com.telvelix.model.dao.VirtualPrinterDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.ui.dialog.BeanEditorDialog;

/**
 * An item with 2 on hand and a reorder level of 5 is on the shopping list; its order
 * button makes a purchase order of its replenish level (12), saved from the order form and
 * printed on the receipt printer (the PDF printer).
 */
class ShoppingListExplorerTest {

	@Test
	void dueItemIsOrderedAndTheOrderPrinted() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		Terminal terminal = new Terminal();
		// A fixed id so the same terminal row is reused on every run.
		terminal.setId(4817);
		terminal.setTerminalKey("shopping-till"); //$NON-NLS-1$
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		DataProvider.get().setCurrentTerminal(terminal);
		VirtualPrinter receipt = new VirtualPrinter();
		receipt.setName("Receipt J17"); //$NON-NLS-1$
		// A receipt-type printer, mapped below to the PDF printer name, is where the purchase
		// order print lands for this terminal.
		receipt.setType(VirtualPrinter.RECEIPT);
		VirtualPrinterDAO.getInstance().saveOrUpdate(receipt);
		TerminalPrinters printers = new TerminalPrinters();
		printers.setTerminal(terminal);
		printers.setVirtualPrinter(receipt);
		printers.setPrinterName(ReceiptPrintService.OROPOS_PDF_PRINTER);
		TerminalPrintersDAO.getInstance().saveOrUpdate(printers);
		File pdfDir = Files.createTempDirectory("orders").toFile(); //$NON-NLS-1$
		// The PDF printer writes into the directory named by this property, so only this test's
		// output is counted.
		System.setProperty("pdf.printer.dir", pdfDir.getAbsolutePath()); //$NON-NLS-1$
		InventoryLocation store = new InventoryLocation();
		store.setName("Store J17"); //$NON-NLS-1$
		store.setDefaultInLocation(true);
		InventoryLocationDAO.getInstance().saveOrUpdate(store);
		MenuItem rice = new MenuItem();
		rice.setName("Rice J17"); //$NON-NLS-1$
		rice.setInventoryItem(true);
		rice.setCost(3.0);
		// 2 on hand is below the reorder level of 5, which puts the item on the shopping list. The
		// order quantity comes from the replenish level of 12, and 12 at a cost of 3.0 gives the
		// 36 total checked later.
		rice.setUnitOnHand(2.0);
		rice.setReorderLevel(5.0);
		rice.setReplenishLevel(12.0);
		MenuItemDAO.getInstance().save(rice);

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		SwingUtilities.invokeAndWait(() -> new ShoppingListAction().actionPerformed(null));
		ShoppingListExplorer explorer = find(backOffice.getTabbedPane(), ShoppingListExplorer.class).get(0);
		JTable table = find(explorer, JTable.class).get(0);
		int row = -1;
		for (int i = 0; i < table.getRowCount(); i++) {
			// Column 1 holds the item name; the last matching row is kept, and -1 fails the
			// assertion.
			if ("Rice J17".equals(table.getValueAt(i, 1))) { //$NON-NLS-1$
				row = i;
			}
		}
		assertTrue(row >= 0);
		// The order button works on the selected row.
		table.setRowSelectionInterval(row, row);
		// invokeLater because the press opens a modal editor, which would block an invokeAndWait
		// caller.
		SwingUtilities.invokeLater(button(explorer, InvMessages.getString("IVSLE.0"))::doClick); //$NON-NLS-1$
		BeanEditorDialog orderDialog = waitFor(() -> showing(BeanEditorDialog.class));
		// The form is kept so its bean's id can still be read after the dialog closes.
		PurchaseOrderForm form = find(orderDialog.getContentPane(), PurchaseOrderForm.class).get(0);
		SwingUtilities.invokeAndWait(button(orderDialog.getContentPane(), POSConstants.OK)::doClick);
		// Takes the first showing dialog that contains a button captioned with the print message;
		// dialogs without such a button are skipped, and null keeps the wait going.
		JDialog printPrompt = waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).map(w -> (JDialog) w)
				.filter(d -> !find(d.getContentPane(), javax.swing.AbstractButton.class).stream()
						.filter(b -> Messages.getString("POSMessageDialog.print").equals(b.getText())).toList().isEmpty()) //$NON-NLS-1$
				.findFirst().orElse(null));
		SwingUtilities.invokeAndWait(button(printPrompt.getContentPane(), Messages.getString("POSMessageDialog.print"))::doClick); //$NON-NLS-1$

		// Re-read from the database so the assertions check the stored order, not the form's copy.
		PurchaseOrder order = PurchaseOrderDAO.getInstance().get(form.getBean().getId());
		assertEquals(12.0, order.getOrderItems().get(0).getItemQuantity(), 1e-9);
		assertEquals(36.0, order.getTotalAmount(), 1e-9);
		// The PDF may be written after the click returns, so the directory is polled until it
		// holds exactly one file.
		File pdf = waitFor(() -> pdfDir.listFiles().length == 1 ? pdfDir.listFiles()[0] : null);
		// The name must begin with a fixed prefix followed by the order id; the full name is shown
		// on failure.
		assertTrue(pdf.getName().startsWith("PURCHASE_ORDER_" + order.getOrderId()), pdf.getName()); //$NON-NLS-1$
		// Removes the mapping so other tests on this terminal do not print to the PDF printer.
		TerminalPrintersDAO.getInstance().delete(printers);
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
	}
}
