/*
 * Lets the user pick the device this terminal prints labels on and stores it as the terminal's
 * label printer record. The constructor fills the editable device list and preselects the current
 * device by calling initialize. Its own save button calls save, and errors from either are shown
 * in a dialog. initialize and save both find the record through getLabelPrinter. The first save
 * therefore creates the label virtual printer and its terminal link, and later saves only change
 * the device name.
 */
package com.telvelix.config.ui;

import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.main.Application;
import com.telvelix.model.TerminalPrinters;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.dao.TerminalPrintersDAO;
import com.telvelix.model.dao.VirtualPrinterDAO;
import com.telvelix.report.ReceiptPrintService;

import net.miginfocom.swing.MigLayout;

/**
 * The label configuration: the device this terminal prints barcode labels on (its virtual printer
 * of the label type).
 */
public class LabelConfigurationView extends ConfigurationView {
	private static final long serialVersionUID = 1L;
	private final JComboBox<String> deviceBox = new JComboBox<>();

	public LabelConfigurationView() {
		setLayout(new MigLayout());
		add(new JLabel(Messages.getString("LabelConfigurationView.0"))); //$NON-NLS-1$
		deviceBox.setEditable(true);
		add(deviceBox, "wrap"); //$NON-NLS-1$
		JButton saveButton = new JButton(POSConstants.SAVE);
		saveButton.addActionListener(e -> {
			try {
				save();
			} catch (Exception ex) {
				BOMessageDialog.showError(ex);
			}
		});
		add(saveButton, "skip"); //$NON-NLS-1$
		try {
			initialize();
		} catch (Exception e) {
			BOMessageDialog.showError(e);
		}
	}

	/**
	 * Takes the first of the terminal's printers of the label type. Null means the terminal has
	 * none, which save takes as the cue to create one.
	 */
	private TerminalPrinters getLabelPrinter() {
		List<TerminalPrinters> printers = TerminalPrintersDAO.getInstance().findPrinters(Application.getInstance().getTerminal(), VirtualPrinter.LABEL);
		return printers.isEmpty() ? null : printers.get(0);
	}

	@Override
	public void initialize() throws Exception {
		// The PDF printer always heads the list, ahead of the system's print services.
		deviceBox.addItem(ReceiptPrintService.OROPOS_PDF_PRINTER);
		for (PrintService printService : PrintServiceLookup.lookupPrintServices(null, null)) {
			deviceBox.addItem(printService.getName());
		}
		TerminalPrinters labelPrinter = getLabelPrinter();
		// With no label printer yet, the selection is cleared. Because the box is editable, it
		// also shows a saved name that is no longer among the listed services.
		deviceBox.setSelectedItem(labelPrinter == null ? null : labelPrinter.getPrinterName());
		setInitialized(true);
	}

	@Override
	public boolean save() throws Exception {
		Object device = deviceBox.getSelectedItem();
		// The box is editable, so the selection may be typed text. Null or blank text makes save
		// return false with nothing stored.
		if (device == null || device.toString().trim().isEmpty()) {
			return false;
		}
		TerminalPrinters labelPrinter = getLabelPrinter();
		// The virtual printer is saved before the link is built, so the link refers to a stored
		// record. The printer is named after this page's title.
		if (labelPrinter == null) {
			VirtualPrinter virtualPrinter = new VirtualPrinter();
			virtualPrinter.setName(getName());
			virtualPrinter.setType(VirtualPrinter.LABEL);
			VirtualPrinterDAO.getInstance().saveOrUpdate(virtualPrinter);
			labelPrinter = new TerminalPrinters();
			labelPrinter.setTerminal(Application.getInstance().getTerminal());
			labelPrinter.setVirtualPrinter(virtualPrinter);
		}
		// The trimmed text becomes the device name, whether it was picked or typed.
		labelPrinter.setPrinterName(device.toString().trim());
		TerminalPrintersDAO.getInstance().saveOrUpdate(labelPrinter);
		return true;
	}

	@Override
	public String getName() {
		return Messages.getString("LabelConfigurationView.0"); //$NON-NLS-1$
	}
}
