package com.telvelix.report;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PrinterIsNotConfiguredException;
import com.telvelix.main.Application;
import com.telvelix.model.Currency;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Store;
import com.telvelix.util.ReceiptUtil;
import com.telvelix.model.TerminalPrinters;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemTax;
import com.telvelix.model.User;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.VoidTransaction;
import com.telvelix.model.dao.TerminalPrintersDAO;
import com.telvelix.model.ext.ReciptPaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.print.ReceiptPrintServiceProvider;
import com.telvelix.services.TicketService;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;

/**
 * Receipt printing: fills a ticket's receipt values and hands them to the receipt print service
 * (Jasper or ESC/POS, by the terminal setting receipt.printer_type), on the device this terminal
 * keeps for the receipt or kitchen printer.
 */
public class ReceiptPrintService {
	/** The printer name that writes the receipt as a PDF file into getPdfPrinterDir(). */
	public static final String OROPOS_PDF_PRINTER = "PDF Printer"; //$NON-NLS-1$

	private static final Log logger = LogFactory.getLog(ReceiptPrintService.class);

	public static Log getLogger() {
		return logger;
	}

	/**
	 * The folder the PDF printer writes into (setting pdf.printer.dir, else pdf-printer in the
	 * working folder); made when missing.
	 */
	public static File getPdfPrinterDir() {
		// A relative path, including the default, is resolved against the working folder.
		File dir = new File(System.getProperty("pdf.printer.dir", "pdf-printer")); //$NON-NLS-1$ //$NON-NLS-2$
		// Runs on every call and does nothing when the folder already exists.
		dir.mkdirs();
		return dir;
	}

	/**
	 * The paper size the terminal keeps under the property (80 mm when unset).
	 */
	public static ReciptPaperSize getReceiptPaperSize(String propertyName) {
		// When the property is unset, the name of Eighty is passed to fromName.
		return ReciptPaperSize.fromName(Application.getInstance().getTerminal().getProperty(propertyName, ReciptPaperSize.Eighty.name()));
	}

	public static void printTicket(Ticket ticket) {
		// Prints with no copy type.
		printTicket(ticket, null);
	}

	/**
	 * Prints the ticket's receipt, titled with the copy type, on this terminal's receipt printer.
	 * A failure, or no receipt printer set up, is logged.
	 */
	public static void printTicket(Ticket ticket, String copyType) {
		try {
			// The receipt printer of this terminal.
			TerminalPrinters receiptPrinter = DataProvider.get().getPrinters().getReceiptTerminalPrinter();
			if (receiptPrinter == null) {
				// This is thrown only to reach the catch below. The caller gets no exception, just
				// a log entry.
				throw new PrinterIsNotConfiguredException(Messages.getString("PrinterIsNotConfigured")); //$NON-NLS-1$
			}
			// No transaction is passed, so the change and card values are left out. The receipt is
			// not printed as a refund, void or preview.
			HashMap properties = populateTicketProperties(ticket, DataProvider.get().getStore(), new TicketPrintProperties(copyType, false, true, true), null,
					false, false, false);
			// The printer's properties go in after the ticket's values, so a printer property with
			// the same key replaces the ticket's value.
			populatePrinterProperties(properties, receiptPrinter);
			ReceiptPrintServiceProvider.get().printTicket(ticket, properties, receiptPrinter.getPrinterName());
		} catch (Exception e) {
			logger.error(POSConstants.PRINT_ERROR, e);
		}
	}

	/**
	 * The order's receipt, printed when its kitchen ticket is bumped on the kitchen display.
	 */
	public static void doPrintKitchenTicketAfterBump(Ticket ticket) {
		// A null ticket prints nothing.
		if (ticket != null) {
			printTicket(ticket);
		}
	}

	/**
	 * Sends the ticket's items that go to the kitchen and were not sent yet: printed on each
	 * kitchen printer this terminal has, then marked as sent when every print succeeded.
	 */
	public static void printToKitchen(Ticket ticket) {
		// Items are marked as sent only when every print succeeded. One failure leaves all of them
		// unsent, so the next call prints them again on every printer, including the ones that
		// worked.
		if (printToKitchen(ticket, DataProvider.get().getStore(), false, false)) {
			new TicketService().printTicketToKitchen(ticket.getId());
		}
	}

	/**
	 * Prints the ticket's kitchen items on each kitchen printer this terminal has, with the
	 * store's settings (e.g. the receipt configuration's unsaved ones, for a test print); marks
	 * nothing as sent. True when every print succeeded.
	 */
	public static boolean printToKitchen(Ticket ticket, Store store, boolean preview, boolean iText) {
		boolean printed = true;
		// Each kitchen ticket goes to every kitchen printer of this terminal.
		for (KitchenTicket kitchenTicket : KitchenTicket.fromTicket(ticket, false)) {
			// With no kitchen printers nothing prints and true is returned, so the caller still
			// marks the items as sent.
			for (TerminalPrinters kitchenPrinter : TerminalPrintersDAO.getInstance().findPrinters(Application.getInstance().getTerminal(),
					VirtualPrinter.KITCHEN)) {
				// The try is per printer, so one failing printer does not stop the others. It does
				// make the result false.
				try {
					String virtualPrinterName = kitchenPrinter.getVirtualPrinter().getName();
					HashMap properties = populateKitchenTicketProperties(kitchenTicket, store, virtualPrinterName,
							kitchenPrinter.getPrinterName(), preview, iText);
					populatePrinterProperties(properties, kitchenPrinter);
					ReceiptPrintServiceProvider.get().printKitchenTicket(kitchenTicket, properties, ticket, virtualPrinterName,
							kitchenPrinter.getPrinterName());
				} catch (Exception e) {
					logger.error(POSConstants.PRINT_ERROR, e);
					printed = false;
				}
			}
		}
		return printed;
	}

	/**
	 * Prints the ticket's receipt with the given store's settings on this terminal's receipt
	 * printer (the receipt configuration's test print); refused when no receipt printer is set up.
	 */
	public static void printTestTicket(Ticket ticket, Store store) throws Exception {
		// Unlike printTicket, a missing printer or a failed print reaches the caller, so the test
		// print can report it.
		TerminalPrinters receiptPrinter = DataProvider.get().getPrinters().getReceiptTerminalPrinter();
		if (receiptPrinter == null) {
			throw new PrinterIsNotConfiguredException(Messages.getString("PrinterIsNotConfigured")); //$NON-NLS-1$
		}
		HashMap properties = populateTicketProperties(ticket, store, new TicketPrintProperties(null, false, true, true), null, false, false, false);
		populatePrinterProperties(properties, receiptPrinter);
		ReceiptPrintServiceProvider.get().printTicket(ticket, properties, receiptPrinter.getPrinterName());
	}

	public static boolean hasNoReceiptPrinters() {
		return DataProvider.get().getPrinters().getReceiptTerminalPrinter() == null;
	}

	public static boolean hasNoKitchenReceiptPrinters() {
		return TerminalPrintersDAO.getInstance().findPrinters(Application.getInstance().getTerminal(), VirtualPrinter.KITCHEN).isEmpty();
	}

	/** The service that draws the customer receipt preview: the terminal's main.receipt.print_preview_system. */
	public static ReceiptPrintServiceProvider getMainReceiptPrintPreviewService() {
		return getPreviewService("main.receipt.print_preview_system"); //$NON-NLS-1$
	}

	/** The service that draws the kitchen receipt preview: the terminal's kitchen.receipt.print_preview_system. */
	public static ReceiptPrintServiceProvider getKitchenReceiptPrintPreviewService() {
		return getPreviewService("kitchen.receipt.print_preview_system"); //$NON-NLS-1$
	}

	private static ReceiptPrintServiceProvider getPreviewService(String propertyName) {
		// Any value other than "EscPOS", the unset default included, gives Jasper. A new service
		// is made on each call.
		if ("EscPOS".equals(Application.getInstance().getTerminal().getProperty(propertyName, "Standard"))) { //$NON-NLS-1$ //$NON-NLS-2$
			return new com.telvelix.print.EscPosPrintService();
		}
		return new com.telvelix.print.JasperPrintService();
	}

	/**
	 * The purchase order's print: the store, the order's number, date, vendor, location and status,
	 * a line per item and the totals.
	 */
	public static net.sf.jasperreports.engine.JasperPrint createPurchaseOrderPrint(com.telvelix.model.PurchaseOrder purchaseOrder)
			throws net.sf.jasperreports.engine.JRException {
		HashMap<String, Object> map = new HashMap<>();
		// The store values go in first. A later put with the same key replaces them.
		ReportUtil.populateRestaurantProperties(map);
		map.put("title", Messages.getString("ReceiptPrintService.purchaseOrder")); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("orderId", purchaseOrder.getOrderId()); //$NON-NLS-1$
		// With no creation date the field prints empty. With no vendor or location the value is
		// null.
		map.put("orderDate", purchaseOrder.getCreatedDate() == null ? "" : DateUtil.formatDateWithTime(purchaseOrder.getCreatedDate())); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("vendorName", purchaseOrder.getVendor() == null ? null : purchaseOrder.getVendor().getName()); //$NON-NLS-1$
		map.put("locationName", purchaseOrder.getInventoryLocation() == null ? null : purchaseOrder.getInventoryLocation().getName()); //$NON-NLS-1$
		map.put("status", purchaseOrder.getOrderStatusDisplay()); //$NON-NLS-1$
		map.put("subtotal", NumberUtil.formatNumber(purchaseOrder.getSubtotalAmount())); //$NON-NLS-1$
		map.put("tax", NumberUtil.formatNumber(purchaseOrder.getTaxAmount())); //$NON-NLS-1$
		map.put("total", NumberUtil.formatNumber(purchaseOrder.getTotalAmount())); //$NON-NLS-1$
		// Each order item becomes a line, read through its bean properties.
		return net.sf.jasperreports.engine.JasperFillManager.fillReport(ReportUtil.getReport("purchase-order"), map, //$NON-NLS-1$
				new net.sf.jasperreports.engine.data.JRBeanCollectionDataSource(purchaseOrder.getOrderItems()));
	}

	/**
	 * The barcode labels' print: one label (name, barcode, price) for each entry of the list.
	 */
	public static net.sf.jasperreports.engine.JasperPrint createPurchaseOrderItemsBarcodePrint(List<com.telvelix.model.LabelItem> labelItems)
			throws net.sf.jasperreports.engine.JRException {
		return net.sf.jasperreports.engine.JasperFillManager.fillReport(ReportUtil.getReport("purchase-order-barcode"), new HashMap<String, Object>(), //$NON-NLS-1$
				new net.sf.jasperreports.engine.data.JRBeanCollectionDataSource(labelItems));
	}

	/**
	 * Prints the report on the printer its "printerName" property names (the PDF printer writes
	 * it into getPdfPrinterDir()).
	 */
	public static void printQuitely(net.sf.jasperreports.engine.JasperPrint jasperPrint) throws net.sf.jasperreports.engine.JRException {
		com.telvelix.print.JasperPrintService.printQuitely(jasperPrint);
	}

	private static void populatePrinterProperties(HashMap properties, TerminalPrinters printer) {
		// A printer without properties leaves the map unchanged.
		if (printer.getProperties() != null) {
			properties.putAll(printer.getProperties());
		}
	}

	public static HashMap populateTicketProperties(Ticket ticket, TicketPrintProperties printProperties, PosTransaction transaction) {
		// Uses the store from DataProvider; no refund, void or preview.
		return populateTicketProperties(ticket, DataProvider.get().getStore(), printProperties, transaction, false, false, false);
	}

	public static HashMap populateTicketProperties(Ticket ticket, TicketPrintProperties printProperties, PosTransaction transaction, boolean refund,
			boolean voided, boolean preview) {
		// Uses the store from DataProvider.
		return populateTicketProperties(ticket, DataProvider.get().getStore(), printProperties, transaction, refund, voided, preview);
	}

	/**
	 * The values a customer receipt shows: store heading, ticket information, the labels and
	 * amounts of the totals, the payment of the transaction, the copy title and the store's
	 * footer. A refund receipt carries the refunded amount; a voided one says so in its heading.
	 */
	public static HashMap populateTicketProperties(Ticket ticket, Store store, TicketPrintProperties printProperties, PosTransaction transaction,
			boolean refund, boolean voided, boolean preview) {
		HashMap map = new HashMap();
		// The receipt configuration's sections: the order type's own, else the store-wide ones.
		String orderTypeId = ticket.getOrderType() == null ? null : ticket.getOrderType().getId();
		// Without a header no "headerLine1" key is set. With a null store it is an empty string.
		if (printProperties.isShowHeader()) {
			// A blank section falls back to the store's name, address lines and telephone.
			String header = store == null ? null : ReceiptUtil.getReceiptSection(store, "ticket.header", orderTypeId); //$NON-NLS-1$
			map.put("headerLine1", store == null ? "" : StringUtils.isNotBlank(header) ? header : buildStoreHeader(store)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		map.put("ticketHeader", buildTicketHeader(ticket, voided)); //$NON-NLS-1$
		map.put("additionalOrderInfo", buildOrderInfo(ticket)); //$NON-NLS-1$

		map.put("totalText", POSConstants.TOTAL); //$NON-NLS-1$
		map.put("grandSubtotal", NumberUtil.formatNumber(ticket.getSubtotalAmount())); //$NON-NLS-1$
		map.put("discountText", Messages.getString("DISCOUNT")); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("discountAmount", NumberUtil.formatNumber(ticket.getDiscountAmount())); //$NON-NLS-1$
		map.put("taxText", POSConstants.TAX); //$NON-NLS-1$
		map.put("taxAmount", NumberUtil.formatNumber(ticket.getTaxAmount())); //$NON-NLS-1$
		// Only "true", in any case, turns the breakdown on. An unset property means false.
		map.put("isShowTaxBreakdown", store != null && Boolean.parseBoolean(store.getProperty("receipt.show_tax_breakdown"))); //$NON-NLS-1$ //$NON-NLS-2$
		// ESC/POS reads the rounding label under the label itself, the PDF receipt under "Rounding".
		map.put(POSConstants.LABEL_ROUNDING, POSConstants.LABEL_ROUNDING);
		map.put("Rounding", POSConstants.LABEL_ROUNDING); //$NON-NLS-1$
		map.put("roundingAmount", NumberUtil.formatNumber(ticket.getRoundedAmount())); //$NON-NLS-1$
		map.put("serviceChargeText", POSConstants.S_C); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("serviceCharge", NumberUtil.formatNumber(ticket.getServiceCharge())); //$NON-NLS-1$
		map.put("deliveryChargeText", Messages.getString("ReceiptPrintService.deliveryCharge")); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("deliveryCharge", NumberUtil.formatNumber(ticket.getDeliveryCharge())); //$NON-NLS-1$
		map.put("netAmountText", POSConstants.GRAND_TOTAL); //$NON-NLS-1$
		map.put("netAmount", NumberUtil.formatNumber(ticket.getTotalAmount())); //$NON-NLS-1$
		// The tip and tip-included total are set only for a positive tip. Otherwise these keys are
		// absent.
		if (ticket.getTipAmount() != null && ticket.getTipAmount() > 0) {
			map.put("tipsText", Messages.getString("ReceiptPrintService.tips")); //$NON-NLS-1$ //$NON-NLS-2$
			map.put("tipAmount", NumberUtil.formatNumber(ticket.getTipAmount())); //$NON-NLS-1$
			map.put("grandNetAmountText", POSConstants.GRAND_TOTAL); //$NON-NLS-1$
			map.put("grandNetAmount", NumberUtil.formatNumber(ticket.getTotalAmountWithTips())); //$NON-NLS-1$
		}
		// A paid or overpaid ticket has no due line.
		if (ticket.getDueAmount() != null && ticket.getDueAmount() > 0) {
			map.put("dueAmountText", POSConstants.TICKET_LIST_COLUMN_DUE); //$NON-NLS-1$ //$NON-NLS-2$
			map.put("dueAmount", NumberUtil.formatNumber(ticket.getDueAmount())); //$NON-NLS-1$
		}
		// The change and card values come only with a transaction. A missing approval code becomes
		// an empty string.
		if (transaction != null) {
			map.put("changeAmountText", Messages.getString("ReceiptPrintService.change")); //$NON-NLS-1$ //$NON-NLS-2$
			map.put("changeAmount", NumberUtil.formatNumber(transaction.getChangeAmount())); //$NON-NLS-1$
			if (transaction.isCard()) {
				map.put("cardPayment", true); //$NON-NLS-1$
				map.put("approvalCode", StringUtils.defaultString(transaction.getCardAuthCode())); //$NON-NLS-1$
			}
		}
		// The refunded amount is set only for a refund receipt.
		if (refund) {
			map.put("refundAmount", NumberUtil.formatNumber(ticket.getRefundAmount())); //$NON-NLS-1$
		}
		// With a null store, neither the tips block nor the footer is set.
		if (store != null) {
			map.put("showTipsBlock", Boolean.parseBoolean(store.getProperty("receipt.show_tips_block"))); //$NON-NLS-1$ //$NON-NLS-2$
			if (printProperties.isShowFooter()) {
				// With no footer section the footer is an empty string, not null.
				map.put("footerMessage", StringUtils.defaultString(ReceiptUtil.getReceiptSection(store, "ticket.footer", orderTypeId))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// The copy type may be null, as printTicket(Ticket) passes.
		map.put("copyType", printProperties.getReceiptCopyType()); //$NON-NLS-1$
		return map;
	}

	/**
	 * The values a kitchen receipt shows: the store, ticket, order type and table, server, and the
	 * printer it goes to.
	 */
	public static HashMap populateKitchenTicketProperties(KitchenTicket kitchenTicket, Store store, String virtualPrinterName, String printerName,
			boolean preview, boolean iText) {
		HashMap map = new HashMap();
		Ticket ticket = kitchenTicket.getParentTicket();
		// A kitchen receipt shows just the store name, not the receipt configuration's header
		// section.
		map.put("headerLine1", store == null ? "" : store.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("ticketHeader", buildTicketHeader(ticket, false)); //$NON-NLS-1$
		map.put("additionalOrderInfo", buildOrderInfo(ticket)); //$NON-NLS-1$
		// For example, virtual printer "Grill" gives the printer label, ": " and "Grill". A blank
		// name gives an empty string.
		map.put("printerName", StringUtils.isBlank(virtualPrinterName) ? "" : Messages.getString("ReceiptPrintService.printer") + ": " + virtualPrinterName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		map.put("showHeaderSeparator", Boolean.TRUE); //$NON-NLS-1$
		return map;
	}

	private static String buildStoreHeader(Store store) {
		// The tags are understood by the receipt layouts. A null store name gives an empty bold
		// part.
		StringBuilder header = new StringBuilder("<b>").append(StringUtils.defaultString(store.getName())).append("</b>"); //$NON-NLS-1$ //$NON-NLS-2$
		for (String line : new String[] { store.getAddressLine1(), store.getAddressLine2(), store.getTelephone() }) {
			// Blank address or telephone lines are skipped, so no empty line breaks are printed.
			if (StringUtils.isNotBlank(line)) {
				header.append("<br>").append(line); //$NON-NLS-1$
			}
		}
		return header.toString();
	}

	private static String buildTicketHeader(Ticket ticket, boolean voided) {
		StringBuilder header = new StringBuilder();
		if (voided) {
			// The void banner goes on its own line, ahead of the ticket number.
			header.append("*** ").append(Messages.getString("VOID")).append(" ***<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		header.append(Messages.getString("ReceiptPrintService.ticket")).append(" #").append(ticket.getNumberToDisplay()); //$NON-NLS-1$ //$NON-NLS-2$
		if (ticket.getCreateDate() != null) {
			header.append("<br>").append(DateUtil.formatDateWithTime(ticket.getCreateDate())); //$NON-NLS-1$
		}
		return header.toString();
	}

	private static String buildOrderInfo(Ticket ticket) {
		StringBuilder info = new StringBuilder();
		if (ticket.getOrderType() != null) {
			info.append(ticket.getOrderType().getName());
		}
		if (ticket.getTableNumbers() != null && !ticket.getTableNumbers().isEmpty()) {
			// A break is added only between parts, so the text never starts with one. For example,
			// order type "Dine In" with tables 3 and 5 gives "Dine In<br>", the table label, ": 3,
			// 5".
			info.append(info.length() > 0 ? "<br>" : "").append(POSConstants.TICKET_LIST_COLUMN_TABLE).append(": ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					.append(StringUtils.join(ticket.getTableNumbers(), ", ")); //$NON-NLS-1$
		}
		User owner = ticket.getOwner();
		if (owner != null) {
			info.append(info.length() > 0 ? "<br>" : "").append(POSConstants.TICKET_LIST_COLUMN_SERVER).append(": ").append(owner.getFullName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		if (StringUtils.isNotBlank(ticket.getCustomerName())) {
			info.append(info.length() > 0 ? "<br>" : "").append(ticket.getCustomerName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return info.toString();
	}

	/**
	 * The payment lines of the receipt: the given transaction alone, or, without one, each payment
	 * the ticket holds that is not voided. No ticket gives no lines.
	 */
	public static List<TransactionDataRow> buildPayments(PosTransaction transaction, Ticket ticket) {
		List<TransactionDataRow> rows = new ArrayList<>();
		String currencySymbol = CurrencyUtil.getCurrencySymbol();
		// A given transaction is listed alone, whether or not it is voided.
		if (transaction != null) {
			rows.add(new TransactionDataRow(transaction.getPaymentTypeDisplayString(), currencySymbol, transaction.getAmount()));
			return rows;
		}
		if (ticket == null || ticket.getTransactions() == null) {
			return rows;
		}
		for (PosTransaction payment : ticket.getTransactions()) {
			// Void transactions and voided payments are left out, so the lines sum only live
			// payments.
			if (payment instanceof VoidTransaction || Boolean.TRUE.equals(payment.isVoided())) {
				continue;
			}
			rows.add(new TransactionDataRow(payment.getPaymentTypeDisplayString(), currencySymbol, payment.getAmount()));
		}
		return rows;
	}

	/**
	 * The voided payments of the ticket, with their amounts formatted.
	 */
	public static List<VoidTransactionDataRow> buildVoidPayments(Ticket ticket) {
		List<VoidTransactionDataRow> rows = new ArrayList<>();
		if (ticket == null || ticket.getTransactions() == null) {
			return rows;
		}
		for (PosTransaction payment : ticket.getTransactions()) {
			// Only payments flagged as voided are listed. A VoidTransaction not so flagged is not.
			if (Boolean.TRUE.equals(payment.isVoided())) {
				rows.add(new VoidTransactionDataRow(payment.getPaymentTypeDisplayString(),
						NumberUtil.formatCurrencyAmount(CurrencyUtil.getCurrencySymbol(), payment.getAmount())));
			}
		}
		return rows;
	}

	/**
	 * The tax of the ticket by rate: the rate as the key ("5%"), the tax amount as the value.
	 */
	public static Map<String, Double> populateTaxBreakdownMap(Ticket ticket) {
		// Keeps the rates in the order they first appear among the items.
		Map<String, Double> taxes = new LinkedHashMap<>();
		if (ticket.getTicketItems() == null) {
			return taxes;
		}
		for (TicketItem ticketItem : ticket.getTicketItems()) {
			if (ticketItem.getTaxes() == null) {
				continue;
			}
			for (TicketItemTax tax : ticketItem.getTaxes()) {
				// Taxes merge by their formatted rate text. For example, two items at 5% with tax
				// 2.5 and 1.5 give one "5%" entry of 4.0.
				String rate = NumberUtil.trimDecilamIfNotNeeded(tax.getRate()) + "%"; //$NON-NLS-1$
				// A null tax amount counts as 0.
				Double amount = tax.getTaxAmount() == null ? 0 : tax.getTaxAmount();
				taxes.merge(rate, amount, Double::sum);
			}
		}
		return taxes;
	}

	/**
	 * Receipts show amounts in each currency when the store keeps more than one.
	 */
	public static boolean isEnabledMulticurrency(Ticket ticket) {
		// This depends only on how many currencies the store keeps, not on the ticket.
		return CurrencyUtil.getAllCurrency().size() > 1;
	}

	/**
	 * The ticket's total and due amount in each currency, at its exchange rate.
	 */
	public static List<CurrencyDataRow> buildCurrencyBreakdownRows(Ticket ticket, List<Currency> currencies) {
		List<CurrencyDataRow> rows = new ArrayList<>();
		double total = ticket.getTotalAmount() == null ? 0 : ticket.getTotalAmount();
		double due = ticket.getDueAmount() == null ? 0 : ticket.getDueAmount();
		for (Currency currency : currencies) {
			// A null exchange rate counts as 1. For example, total 100 at rate 0.5 gives 50.
			double rate = currency.getExchangeRate() == null ? 1 : currency.getExchangeRate();
			rows.add(new CurrencyDataRow(currency.getCode(), total * rate, due * rate));
		}
		return rows;
	}

	public static StringBuilder buildAllMultiCurrency(Map<String, Object> map, Ticket ticket, PosTransaction transaction, boolean dueOnly) {
		return buildAllMultiCurrency(map, ticket, transaction, dueOnly, false);
	}

	/**
	 * The lines "CODE due / total" of each currency, separated by &lt;br&gt;, after the receipt's
	 * own additional text; null when the store keeps one currency. With dueOnly the total is left
	 * out; with html each code is bold.
	 */
	public static StringBuilder buildAllMultiCurrency(Map<String, Object> map, Ticket ticket, PosTransaction transaction, boolean dueOnly, boolean html) {
		List<Currency> currencies = CurrencyUtil.getAllCurrency();
		// Callers must check for null, not for empty text.
		if (currencies.size() < 2) {
			return null;
		}
		// Starts from the map's "additionalProperties", which must be a String or null. The map
		// itself is not changed.
		StringBuilder text = new StringBuilder(StringUtils.defaultString((String) map.get("additionalProperties"))); //$NON-NLS-1$
		for (CurrencyDataRow row : buildCurrencyBreakdownRows(ticket, currencies)) {
			// A break is added only between lines, so the text never starts with one.
			if (text.length() > 0) {
				text.append("<br>"); //$NON-NLS-1$
			}
			// For example, code USD with due 20 and total 50 gives "USD 20 / 50", the amounts as
			// formatAmount writes them.
			text.append(html ? "<b>" + row.getCurrencyCode() + "</b>" : row.getCurrencyCode()).append(" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			text.append(NumberUtil.formatAmount(row.getDueAmount()));
			if (!dueOnly) {
				text.append(" / ").append(NumberUtil.formatAmount(row.getTotalAmount())); //$NON-NLS-1$
			}
		}
		return text;
	}

	/**
	 * A payment line of a receipt.
	 */
	public static class TransactionDataRow {
		private final String paymentType;
		private final String currencySymbol;
		private final double amount;

		public TransactionDataRow(String paymentType, String currencySymbol, Double amount) {
			this.paymentType = paymentType;
			this.currencySymbol = currencySymbol;
			// A null amount counts as 0.
			this.amount = amount == null ? 0 : amount;
		}

		public String getPaymentType() {
			return paymentType;
		}

		public String getCurrencySymbol() {
			return currencySymbol;
		}

		public double getAmount() {
			return amount;
		}
	}

	/**
	 * A voided payment's line of a receipt, its amount formatted.
	 */
	public static class VoidTransactionDataRow {
		private final String paymentType;
		private final String amount;

		public VoidTransactionDataRow(String paymentType, String amount) {
			this.paymentType = paymentType;
			this.amount = amount;
		}

		public String getPaymentType() {
			return paymentType;
		}

		public String getAmount() {
			return amount;
		}
	}

	/**
	 * The cash given back in one currency when a payment is tendered in several currencies.
	 */
	public static class PaymentByCurrency {
		/**
		 * The fields are public and set directly by whoever fills the row.
		 */
		public Currency currency;
		public double cashBackAmount;
	}
}
