package com.telvelix.print;

/**
 * How a receipt printer is reached (printer setting printerType): over the network, on a serial
 * port, or, for any other value, as a printer the system knows by name.
 */
public enum PrinterType {
	/**
	 * The strings are the readable names, kept apart from the constant names.
	 */
	NETWORK("Network"), SERIAL("Serial"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String name;

	PrinterType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
