package com.telvelix.model;

/**
 * A printer of this terminal: the virtual printer (as the printer groups name it) and the device
 * it prints on (none for the kitchen display), with how the device is reached and which print
 * system drives it.
 */
public class Printer {
	private VirtualPrinter virtualPrinter;
	private String deviceName;
	private String printerType;
	private String ipAddress;
	/**
	 * The port is kept as text and is not checked for a number here.
	 */
	private String ipPort;
	private String printSystem;
	/**
	 * False unless set.
	 */
	private boolean defaultPrinter;

	public Printer() {
	}

	/**
	 * Type, address, port and print system stay null, and the printer is not the default, until
	 * set.
	 */
	public Printer(VirtualPrinter virtualPrinter, String deviceName) {
		this.virtualPrinter = virtualPrinter;
		this.deviceName = deviceName;
	}

	public VirtualPrinter getVirtualPrinter() {
		return virtualPrinter;
	}

	public void setVirtualPrinter(VirtualPrinter virtualPrinter) {
		this.virtualPrinter = virtualPrinter;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPrinterType() {
		return printerType;
	}

	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpPort() {
		return ipPort;
	}

	public void setIpPort(String ipPort) {
		this.ipPort = ipPort;
	}

	public String getPrintSystem() {
		return printSystem;
	}

	public void setPrintSystem(String printSystem) {
		this.printSystem = printSystem;
	}

	public boolean isDefaultPrinter() {
		return defaultPrinter;
	}

	public void setDefaultPrinter(boolean defaultPrinter) {
		this.defaultPrinter = defaultPrinter;
	}
}
