/*
 * Defines the printing and on-screen rendering operations for receipts, kitchen tickets and cash
 * drawer reports, and holds the implementation the rest of the program reaches through get(). On
 * its first call, get() picks EscPosPrintService or JasperPrintService from the terminal's
 * receipt.printer_type setting and caches it, and set() replaces the cached instance. The Font
 * overloads fall back to the font-less renderers unless a subclass overrides them.
 */
package com.telvelix.print;

import com.telvelix.main.Application;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;

import java.awt.Font;
import java.util.HashMap;

import javax.swing.JPanel;

public abstract class ReceiptPrintServiceProvider  {

	/**
	 * Shared by every caller of get(); null until the first get() or set().
	 */
	private static ReceiptPrintServiceProvider instance;

	public abstract void printTicket(Ticket ticket, HashMap properties, String printer) throws Exception;

	public abstract void printTransaction(Ticket ticket, HashMap properties, PosTransaction transaction, String printer) throws Exception;

	public abstract void printVoidTicket(Ticket ticket, HashMap properties, String printer) throws Exception;

	public abstract void printKitchenTicket(KitchenTicket ticket, HashMap properties, Ticket parentTicket, String kitchenPrinter, String printer) throws Exception;
	
	public abstract void printVoidKitchenTicket(KitchenTicket ticket, HashMap properties, String kitchenPrinter, String printer) throws Exception;
	
	public abstract void rendererTicketReceipt(Ticket ticket, Store store, JPanel reportPanel) throws Exception;

	public abstract void rendererPosTransactionReceipt(PosTransaction transaction, JPanel reportPanel) throws Exception;
	
	public abstract void rendererKitchenReceipt(Ticket ticket, Store store, JPanel reportPanel) throws Exception;

	/**
	 * As the renderers above, in the font the receipt configuration previews with; a service
	 * that draws with its templates' own fonts ignores it.
	 */
	public void rendererTicketReceipt(Ticket ticket, Store store, JPanel reportPanel, Font font) throws Exception {
		rendererTicketReceipt(ticket, store, reportPanel);
	}

	public void rendererPosTransactionReceipt(PosTransaction transaction, JPanel reportPanel, Font font) throws Exception {
		rendererPosTransactionReceipt(transaction, reportPanel);
	}

	public void rendererKitchenReceipt(Ticket ticket, Store store, JPanel reportPanel, Font font) throws Exception {
		rendererKitchenReceipt(ticket, store, reportPanel);
	}
	
	/**
	 * The choice is made only once: a later change to receipt.printer_type has no effect until
	 * set() replaces the cached instance. Only the exact, case-sensitive value EscPOS selects the
	 * ESC/POS service, while the default Standard or any other value gives the Jasper one.
	 */
	public static ReceiptPrintServiceProvider get() {
		if (instance == null) {
			String printerType = Application.getInstance().getTerminal().getProperty("receipt.printer_type", "Standard"); //$NON-NLS-1$ //$NON-NLS-2$
			if (printerType.equals("EscPOS")) { //$NON-NLS-1$
				instance = new EscPosPrintService();
				return instance;
			}
			
			instance = new JasperPrintService();
		}
		return instance;
	}
	
	/**
	 * Passing null clears the cache, so the next get() chooses again from the terminal setting.
	 */
	public static void set(ReceiptPrintServiceProvider provider) {
		instance = provider;
	}

	public abstract void testPrinter(HashMap<String, Object> reportMap, String printerName) throws Exception;

	public abstract void printServerSummaryReport(CashDrawer cashDrawer, HashMap properties, String printerName) throws Exception;
	
	public abstract void showServerSummaryReport(CashDrawer cashDrawer, HashMap properties, JPanel reportPanel) throws Exception ;
	
	public abstract void printCashDrawerReport(CashDrawer cashDrawer, HashMap properties, String printerName) throws Exception;
	
	public abstract void showCashDrawerReport(CashDrawer cashDrawer, HashMap properties, JPanel reportPanel) throws Exception;
	
	public abstract void printStoreSessionSummaryReport(CashDrawer cashDrawer, HashMap properties, String printerName) throws Exception;

	public abstract void showStoreSessionSummaryReport(CashDrawer cashDrawer, HashMap properties, JPanel reportPanel) throws Exception ;
}
