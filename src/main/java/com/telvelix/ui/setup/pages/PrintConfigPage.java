/*
 * Wizard page that sets up the receipt printer through an embedded AddPrinterView. initialize
 * loads an existing receipt virtual printer and its terminal mapping into the view. When no
 * receipt printer exists, it preselects a PDF printer with a default name instead. onNext
 * validates the view, marks the printer as default and forces its virtual printer to the receipt
 * type. It saves that printer, then ties the terminal mapping to the current terminal and saves
 * it.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.config.ui.AddPrinterView;
import com.telvelix.main.Application;
import com.telvelix.model.Printer;
import com.telvelix.model.TerminalPrinters;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.dao.TerminalPrintersDAO;
import com.telvelix.model.dao.VirtualPrinterDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class PrintConfigPage extends PosWizardPage {

	private AddPrinterView printerView;
	private VirtualPrinter receiptPrinter;

	public PrintConfigPage() {
		super(Messages.getString("PrintConfigPage.0"), Messages.getString("PrintConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void initialize() throws Exception {
		setLayout(new MigLayout());

		StringBuffer info = new StringBuffer();
		// Wrapping the message in html tags makes the label render it as HTML, so long text can
		// wrap.
		info.append("<html>").append(Messages.getString("PrintConfigPage.3")).append("</html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		add(new JLabel(info.toString()), "span, growx"); //$NON-NLS-1$

		printerView = new AddPrinterView();
		add(printerView);

		receiptPrinter = VirtualPrinterDAO.getInstance().findAReceiptPrinter();
		// When a receipt printer exists but has no terminal mapping, neither branch fills the
		// view, and it keeps its own defaults.
		if (receiptPrinter != null) {
			TerminalPrinters terminalPrinters = TerminalPrintersDAO.getInstance().findPrinters(receiptPrinter);
			if (terminalPrinters != null) {
				Printer printer = new Printer();
				printer.setVirtualPrinter(receiptPrinter);
				printer.setDeviceName(terminalPrinters.getPrinterName());
				printer.setPrinterType(terminalPrinters.getProperty("printerType")); //$NON-NLS-1$
				printer.setIpAddress(terminalPrinters.getProperty("ipAddress")); //$NON-NLS-1$
				printer.setIpPort(terminalPrinters.getProperty("ipPort")); //$NON-NLS-1$
				// Falls back to "Standard" when the mapping has no receipt.printer_type property.
				printer.setPrintSystem(terminalPrinters.getProperty("receipt.printer_type", "Standard")); //$NON-NLS-1$ //$NON-NLS-2$
				printerView.setPrinter(printer, terminalPrinters);
			}
		}
		else {
			printerView.setDefaultPrinterName("Receipt printer"); //$NON-NLS-1$
			printerView.selectOroposPDFPrinter();
		}
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		// updateModel returns false on invalid input; an error is shown and the user stays on the
		// page.
		boolean success = printerView.updateModel(false);
		if (!success) {
			POSMessageDialog.showError(Messages.getString("PrintConfigPage.6")); //$NON-NLS-1$
			return false;
		}

		Printer printer = printerView.getPrinter();
		printer.setDefaultPrinter(true);

		VirtualPrinter virtualPrinter = printer.getVirtualPrinter();
		// The type is forced to RECEIPT, so this page always produces a receipt printer.
		virtualPrinter.setType(VirtualPrinter.RECEIPT);

		// Saved before the mapping below, which refers to this virtual printer.
		VirtualPrinterDAO.getInstance().saveOrUpdate(virtualPrinter);

		TerminalPrinters terminalPrinters = printerView.getTerminalPrinter();
		// The mapping is tied to the running terminal and takes the device name chosen in the
		// view.
		terminalPrinters.setTerminal(Application.getInstance().getTerminal());
		terminalPrinters.setPrinterName(printer.getDeviceName());
		terminalPrinters.setVirtualPrinter(printer.getVirtualPrinter());

		TerminalPrintersDAO.getInstance().saveOrUpdate(terminalPrinters);
		return true;
	}

	@Override
	public void finish() throws Exception {

	}
}
