package com.telvelix.util;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import com.telvelix.Messages;
import com.telvelix.PrinterIsNotConfiguredException;

/**
 * Finds the system's print services by printer name.
 */
public class PrintServiceUtil {

	/**
	 * The print service of the printer with the name (in any letter case); a name no printer has
	 * is refused.
	 */
	public static PrintService getPrintServiceForPrinter(String printerName) {
		// All installed services are listed, and the first whose name matches, ignoring case,
		// wins.
		for (PrintService printService : PrintServiceLookup.lookupPrintServices(null, null)) {
			if (printService.getName().equalsIgnoreCase(printerName)) {
				return printService;
			}
		}
		// An unknown or null name throws rather than returning null, so callers need no null
		// check.
		throw new PrinterIsNotConfiguredException(Messages.getString("PrinterIsNotConfigured") + " " + printerName); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
