package com.telvelix.config.ui;

import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

import com.telvelix.model.Printer;
import com.telvelix.model.TerminalPrinters;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.print.PrinterType;
import com.telvelix.report.ReceiptPrintService;

import net.miginfocom.swing.MigLayout;

/**
 * The form of a printer: its name, the device it prints on (a printer the system knows, or the
 * PDF printer), how the device is reached (by the system, the network or a serial port; address
 * and port for the network) and the print system that drives it (Standard or EscPOS).
 */
public class AddPrinterView extends JPanel {
	/**
	 * "Local" stands for a blank printer type when shown, and it is stored as "Local" on save.
	 */
	private static final String LOCAL = "Local"; //$NON-NLS-1$

	private final JTextField nameField = new JTextField(20);
	private final JComboBox<String> deviceBox = new JComboBox<>();
	private final JComboBox<String> typeBox = new JComboBox<>(new String[] { LOCAL, PrinterType.NETWORK.getName(), PrinterType.SERIAL.getName() });
	private final JTextField ipAddressField = new JTextField(15);
	private final JTextField ipPortField = new JTextField(6);
	private final JComboBox<String> printSystemBox = new JComboBox<>(new String[] { "Standard", "EscPOS" }); //$NON-NLS-1$ //$NON-NLS-2$

	private Printer printer;
	private TerminalPrinters terminalPrinters;

	public AddPrinterView() {
		setLayout(new MigLayout("wrap 2", "[][grow,fill]")); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> devices = new ArrayList<>();
		// The PDF printer always heads the list, ahead of the system's printers.
		devices.add(ReceiptPrintService.OROPOS_PDF_PRINTER);
		// Null flavor and attributes ask for every print service the system knows.
		for (PrintService printService : PrintServiceLookup.lookupPrintServices(null, null)) {
			devices.add(printService.getName());
		}
		for (String device : devices) {
			deviceBox.addItem(device);
		}
		// The box is editable so a device the lookup did not find can be typed or kept from a
		// saved printer.
		deviceBox.setEditable(true);
		add(new JLabel("Name")); //$NON-NLS-1$
		add(nameField);
		add(new JLabel("Device")); //$NON-NLS-1$
		add(deviceBox);
		add(new JLabel("Printer type")); //$NON-NLS-1$
		add(typeBox);
		add(new JLabel("IP address")); //$NON-NLS-1$
		add(ipAddressField);
		add(new JLabel("Port")); //$NON-NLS-1$
		add(ipPortField);
		add(new JLabel("Print system")); //$NON-NLS-1$
		add(printSystemBox);
	}

	/**
	 * Fills the form from the printer and the terminal's device of it, which updateModel then
	 * changes.
	 */
	public void setPrinter(Printer printer, TerminalPrinters terminalPrinters) {
		this.printer = printer;
		this.terminalPrinters = terminalPrinters;
		nameField.setText(printer.getVirtualPrinter() == null ? "" : printer.getVirtualPrinter().getName()); //$NON-NLS-1$
		deviceBox.setSelectedItem(printer.getDeviceName());
		// A printer with no type shows as Local, and one with no print system shows as Standard.
		typeBox.setSelectedItem(StringUtils.isBlank(printer.getPrinterType()) ? LOCAL : printer.getPrinterType());
		ipAddressField.setText(StringUtils.defaultString(printer.getIpAddress()));
		ipPortField.setText(StringUtils.defaultString(printer.getIpPort()));
		printSystemBox.setSelectedItem(StringUtils.isBlank(printer.getPrintSystem()) ? "Standard" : printer.getPrintSystem()); //$NON-NLS-1$
	}

	public void setDefaultPrinterName(String name) {
		nameField.setText(name);
	}

	public void selectOroposPDFPrinter() {
		deviceBox.setSelectedItem(ReceiptPrintService.OROPOS_PDF_PRINTER);
	}

	/**
	 * Takes the form into the printer and its terminal device; a kitchen printer's virtual printer
	 * is of the kitchen type, any other of the receipt type. False, with nothing changed, when the
	 * name or device is blank, or a network printer lacks its address or a whole port number.
	 */
	public boolean updateModel(boolean kitchenPrinter) {
		String name = nameField.getText().trim();
		// With an editable box the selected item may be typed text. Null counts as blank.
		String device = deviceBox.getSelectedItem() == null ? "" : deviceBox.getSelectedItem().toString().trim(); //$NON-NLS-1$
		String printerType = (String) typeBox.getSelectedItem();
		String ipAddress = ipAddressField.getText().trim();
		String ipPort = ipPortField.getText().trim();
		if (name.isEmpty() || device.isEmpty()) {
			return false;
		}
		// The port must be digits only, with no range check. Other types skip this check but still
		// store the address and port.
		if (PrinterType.NETWORK.getName().equals(printerType) && (ipAddress.isEmpty() || !ipPort.matches("\\d+"))) { //$NON-NLS-1$
			return false;
		}
		// New objects are made only after the checks pass, so a rejected form creates nothing. A
		// form never given a printer still yields one.
		if (printer == null) {
			printer = new Printer();
		}
		if (printer.getVirtualPrinter() == null) {
			printer.setVirtualPrinter(new VirtualPrinter());
		}
		if (terminalPrinters == null) {
			terminalPrinters = new TerminalPrinters();
		}
		VirtualPrinter virtualPrinter = printer.getVirtualPrinter();
		virtualPrinter.setName(name);
		virtualPrinter.setType(kitchenPrinter ? VirtualPrinter.KITCHEN : VirtualPrinter.RECEIPT);
		printer.setDeviceName(device);
		printer.setPrinterType(printerType);
		printer.setIpAddress(ipAddress);
		printer.setIpPort(ipPort);
		printer.setPrintSystem((String) printSystemBox.getSelectedItem());
		// The terminal's device takes the same device name as the printer.
		terminalPrinters.setPrinterName(device);
		terminalPrinters.setVirtualPrinter(virtualPrinter);
		// These properties repeat the printer's type, address, port and print system on the
		// terminal's device.
		terminalPrinters.addProperty("printerType", printerType); //$NON-NLS-1$
		terminalPrinters.addProperty("ipAddress", ipAddress); //$NON-NLS-1$
		terminalPrinters.addProperty("ipPort", ipPort); //$NON-NLS-1$
		terminalPrinters.addProperty("receipt.printer_type", printer.getPrintSystem()); //$NON-NLS-1$
		return true;
	}

	public Printer getPrinter() {
		return printer;
	}

	public TerminalPrinters getTerminalPrinter() {
		return terminalPrinters;
	}
}
