/*
 * Prints a user's clock-in/out receipt and, when no printer is configured, shows that exception's
 * message in an error dialog over the given component.
 */
package com.telvelix.ui.util;

import com.telvelix.PrinterIsNotConfiguredException;
import com.telvelix.model.User;
import com.telvelix.print.PosPrintService;
import com.telvelix.ui.dialog.POSMessageDialog;

import java.awt.Component;

public class PrintUtil {

	public static void printClockInOutReport(User user, Component parentComponent) {
		try {
			PosPrintService.printClockInOutReceipt(user);
		} catch (PrinterIsNotConfiguredException p) {
			POSMessageDialog.showError(parentComponent, p.getMessage());
		} catch (Exception p) {
			// other printing failures are silently ignored
		}
	}
}
