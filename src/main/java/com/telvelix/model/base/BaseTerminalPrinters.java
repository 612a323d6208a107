/*
 * Holds one row linking a terminal and a virtual printer to the name of the printer that prints
 * its jobs, plus a string map of connection settings. The fields are plain get/set pairs with no
 * defaults. The settings map starts null and is created only by setProperties or by the first
 * addToproperties call. No equals or hashCode is defined, so two instances with the same id count
 * as different objects in sets and maps.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The device a terminal prints a virtual printer's jobs on, with its connection settings
 * (table TERMINAL_PRINTERS).
 */
public abstract class BaseTerminalPrinters implements Serializable {

	public static String REF = "TerminalPrinters"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TERMINAL = "terminal"; //$NON-NLS-1$
	public static String PROP_PRINTER_NAME = "printerName"; //$NON-NLS-1$
	public static String PROP_VIRTUAL_PRINTER = "virtualPrinter"; //$NON-NLS-1$

	private String id;
	private com.telvelix.model.Terminal terminal;
	private String printerName;
	private com.telvelix.model.VirtualPrinter virtualPrinter;
	/**
	 * Null until setProperties or the first addToproperties call, so code that reads getProperties
	 * must handle null.
	 */
	private Map<String, String> properties;

	public BaseTerminalPrinters() {
	}

	public BaseTerminalPrinters(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public com.telvelix.model.Terminal getTerminal() {
		return terminal;
	}

	public void setTerminal(com.telvelix.model.Terminal terminal) {
		this.terminal = terminal;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public com.telvelix.model.VirtualPrinter getVirtualPrinter() {
		return virtualPrinter;
	}

	public void setVirtualPrinter(com.telvelix.model.VirtualPrinter virtualPrinter) {
		this.virtualPrinter = virtualPrinter;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	/**
	 * Creates a HashMap on first use and then puts the pair. A repeated key replaces its earlier
	 * value, so putting ("a","1") and then ("a","2") leaves one entry, "2".
	 */
	public void addToproperties(String key, String value) {
		if (null == getProperties()) {
			setProperties(new HashMap<String, String>());
		}
		getProperties().put(key, value);
	}
}
