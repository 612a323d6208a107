package com.telvelix.model;

/**
 * A printer of this terminal: the virtual printer (as the printer groups name it) and the device
 * it prints on (none for the kitchen display).
 */
public class Printer {
	private VirtualPrinter virtualPrinter;
	private String deviceName;

	public Printer(VirtualPrinter virtualPrinter, String deviceName) {
		this.virtualPrinter = virtualPrinter;
		this.deviceName = deviceName;
	}

	public VirtualPrinter getVirtualPrinter() {
		return virtualPrinter;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
