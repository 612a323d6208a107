/*
 * Wizard page that sets up this terminal's receipt printer. initialize loads an existing receipt
 * printer and its terminal mapping into the printer view, or, when there is no receipt printer,
 * presets a default name and printer. onNext validates the view and saves the virtual printer as
 * the default receipt printer. It then saves the mapping from this terminal to that printer.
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

		StringBuffer buffer = new StringBuffer();
		// Wrapping the text in html lets the JLabel break long text across lines.
		buffer.append("<html>"); //$NON-NLS-1$
		buffer.append(Messages.getString("PrintConfigPage.3")); //$NON-NLS-1$
		buffer.append("</html>"); //$NON-NLS-1$

		JLabel infoLabel = new JLabel(buffer.toString());
		add(infoLabel, "span, growx"); //$NON-NLS-1$

		printerView = new AddPrinterView();
		add(printerView);

		receiptPrinter = VirtualPrinterDAO.getInstance().findAReceiptPrinter();
		if (receiptPrinter != null) {
			// When a receipt printer exists but no mapping is found, neither branch runs and the
			// view keeps its own defaults.
			TerminalPrinters printers = TerminalPrintersDAO.getInstance().findPrinters(receiptPrinter);
			if (printers != null) {
				Printer printer = new Printer();
				printer.setVirtualPrinter(receiptPrinter);
				printer.setDeviceName(printers.getPrinterName());
				printer.setPrinterType(printers.getProperty("printerType")); //$NON-NLS-1$
				printer.setIpAddress(printers.getProperty("ipAddress")); //$NON-NLS-1$
				printer.setIpPort(printers.getProperty("ipPort")); //$NON-NLS-1$
				// The print system falls back to "Standard" when the mapping has no
				// receipt.printer_type property.
				printer.setPrintSystem(printers.getProperty("receipt.printer_type", "Standard"));
				
				printerView.setPrinter(printer, printers);
			}
		}
		else {
			printerView.setDefaultPrinterName("Receipt printer"); //$NON-NLS-1$
			printerView.selectOroposPDFPrinter();
		}
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		// When updateModel returns false, an error is shown, nothing is saved and the wizard stays
		// here.
		if (!printerView.updateModel(false)) {
			POSMessageDialog.showError(Messages.getString("PrintConfigPage.6")); //$NON-NLS-1$
			return false;
		}

		Printer printer = printerView.getPrinter();
		printer.setDefaultPrinter(true);
		VirtualPrinter virtualPrinter = printer.getVirtualPrinter();
		// receipt printer type
		virtualPrinter.setType(1);
		// The virtual printer is saved before the terminal mapping that references it.
		VirtualPrinterDAO.getInstance().saveOrUpdate(virtualPrinter);

		TerminalPrinters terminalPrinter = printerView.getTerminalPrinter();
		// The mapping binds the current terminal to the device name and the virtual printer saved
		// above.
		terminalPrinter.setTerminal(Application.getInstance().getTerminal());
		terminalPrinter.setPrinterName(printer.getDeviceName());
		terminalPrinter.setVirtualPrinter(printer.getVirtualPrinter());
		TerminalPrintersDAO.getInstance().saveOrUpdate(terminalPrinter);

		return true;
	}

	@Override
	public void finish() throws Exception {
	}

}
