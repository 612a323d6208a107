/*
 * Turns tickets, kitchen tickets, drawer and session reports, payout slips and test pages into
 * line-by-line printer output through a PrinterService, and renders tickets and reports into Swing
 * panels through ITextPrinter. Every print path reads its labels, values and style settings from a
 * string-keyed property map. It first sets the column widths from that map, then opens the
 * printer, writes padded label/value rows and dash lines, and ends with close(), which cuts the
 * paper and releases the printer. Each row is a left label column plus a fixed 13-character right
 * value column, both padded by getText. Bold, size, font type and color stay set on the printer
 * once written, so most steps reset them afterwards.
 */
package com.telvelix.print;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.model.CardReader;
import com.telvelix.model.CashBreakdown;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CategoryBreakOut;
import com.telvelix.model.DrawerPullVoidEntry;
import com.telvelix.model.DrawerType;
import com.telvelix.model.ITicketItem;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.ReceiptParam;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.AbstractReportDataSource;
import com.telvelix.report.KitchenTicketDataSource;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.report.ReportUtil;
import com.telvelix.report.TicketDataSource;
import com.telvelix.report.TicketPrintProperties;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;

import io.github.calnomex.PrinterService;
import io.github.calnomex.print.Commands;
import io.github.calnomex.print.NetworkPrinter;
import io.github.calnomex.print.SerialPortPrinter;

import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;

/**
 * Print methods store the current widths in the instance fields totalCharLength and
 * colLeftFieldLength, and the padding and dash-line helpers read them later in the same call.
 * Calls on one instance therefore must not overlap, and every printing path has to set the widths
 * before it lays out any row.
 */
public class EscPosPrintService extends ReceiptPrintServiceProvider {

	/**
	 * Width in characters of the right-hand value column. Every label/value row pads its value to
	 * this width, and the left column gets whatever remains of the line.
	 */
	public static final int COL_RIGHT_FIELD_LENGTH = 13;

	/**
	 * Characters per printed line, taken from the "textLength" property, or 42 when that property
	 * is missing or not positive. Full-width dash lines are exactly this many dashes.
	 */
	public int totalCharLength;

	/**
	 * Width of the left label column. It is normally totalCharLength minus COL_RIGHT_FIELD_LENGTH
	 * (42 − 13 = 29), and for payout slips it is totalCharLength minus a caller-given offset.
	 */
	public int colLeftFieldLength;

	/**
	 * Uses a TicketDataSource, so printReceiptWithTransaction prints the full totals, payments and
	 * footer section, with no transaction attached.
	 */
	@Override
	public void printTicket(Ticket ticket, HashMap copyProperties, String printServiceName) throws Exception {
		printReceipt(printServiceName, copyProperties, ticket, new TicketDataSource(ticket, false));
	}
	
	/**
	 * Same path as printTicket, but the transaction is passed on so the change, tips-message and
	 * card-tip lines that require a transaction can be printed.
	 */
	@Override
	public void printTransaction(Ticket ticket, HashMap copyProperties, PosTransaction transaction, String printServiceName) throws Exception {
		printReceiptWithTransaction(printServiceName, copyProperties, ticket, transaction, new TicketDataSource(ticket, false));
	}

	/**
	 * Takes exactly the same call as printTicket; the data source is built the same way, so any
	 * difference on paper can only come from the supplied property map.
	 */
	@Override
	public void printVoidTicket(Ticket ticket, HashMap copyProperties, String printServiceName) throws Exception {
		printReceipt(printServiceName, copyProperties, ticket, new TicketDataSource(ticket, false));
	}

	/**
	 * The KitchenTicketDataSource makes printReceiptWithTransaction take its kitchen branch, which
	 * prints item names with separators and no totals. ticket2 is passed along, but the kitchen
	 * branch does not read it.
	 */
	@Override
	public void printKitchenTicket(KitchenTicket ticket, HashMap copyProperties, Ticket ticket2, String reportName, String printerName) throws Exception {
		printReceipt(printerName, copyProperties, ticket2, new KitchenTicketDataSource(ticket));
	}

	/**
	 * A null ticket is acceptable here because only the TicketDataSource branch reads the ticket.
	 */
	@Override
	public void printVoidKitchenTicket(KitchenTicket ticket, HashMap copyProperties, String reportName, String printerName) throws Exception {
		printReceipt(printerName, copyProperties, null, new KitchenTicketDataSource(ticket));
	}

	/**
	 * Renders a ticket receipt into the panel instead of printing it. It builds the property map
	 * from fixed print properties with no copy type, adds the demo license message, builds an
	 * ITextPrinter report over the ticket rows and draws it into parentComponent.
	 */
	@Override
	public void rendererTicketReceipt(Ticket ticket, Store store, JPanel parentComponent, Font scaleFactor) throws Exception {
		TicketPrintProperties copyProperties = new TicketPrintProperties(null, false, true, true);
		HashMap map = ReceiptPrintService.populateTicketProperties(ticket, store, copyProperties, null, false, false, true);
		ReportUtil.populateDemoLicenseMessage(map);
		ITextPrinter textPrinter = ITextPrinter.create();
		textPrinter.createReport(null, map, new TicketDataSource(ticket));
		textPrinter.rendererReport(parentComponent);
	}

	/**
	 * Renders the receipt for one payment into the panel. Any exception is logged rather than
	 * thrown, including one raised when the first line reads the ticket from a null transaction,
	 * so on failure the caller just sees the panel without new content.
	 */
	@Override
	public void rendererPosTransactionReceipt(PosTransaction transaction, JPanel parentComponent, Font scaleFactor) throws Exception {
		try {
			Ticket ticket = transaction.getTicket();
			TicketPrintProperties copyProperties = new TicketPrintProperties(Messages.getString("ReceiptPrintService.3"), true, true, true);
			// Cooking instructions are left out of this transaction receipt.
			copyProperties.setPrintCookingInstructions(false);

			HashMap map = ReceiptPrintService.populateTicketProperties(ticket, copyProperties, transaction, false, false, true);
			// Asks the report to lay out its content without page breaks.
			map.put("IS_IGNORE_PAGINATION", true); //$NON-NLS-1$

			// For card payments, one taken on an external terminal ends the method with nothing
			// rendered. Any other card payment gets the card copy-type label in the report.
			if (transaction != null && transaction.isCard()) {
				CardReader cardReader = CardReader.fromString(transaction.getCardReader());
				if (cardReader == CardReader.EXTERNAL_TERMINAL) {
					return;
				}
				map.put("copyType", Messages.getString("ReceiptPrintService.5")); //$NON-NLS-1$
			}

			ITextPrinter textPrinter = ITextPrinter.create();
			textPrinter.createReport(null, transaction, map, new TicketDataSource(ticket));
			textPrinter.rendererReport(parentComponent);
		} catch (Exception e) {
			ReceiptPrintService.getLogger().error(POSConstants.PRINT_ERROR, e);
		}
	}

	@Override
	public void rendererKitchenReceipt(Ticket ticket, Store store, JPanel parentComponent, Font scaleFactor) throws Exception {
		// Only the first kitchen ticket derived from the ticket is rendered, because the loop ends
		// with break. An empty list renders nothing.
		List<KitchenTicket> kitchenTickets = KitchenTicket.fromTicket(ticket, false);
		for (KitchenTicket kitchenTicket : kitchenTickets) {
			// Links the kitchen ticket back to the ticket it came from before its properties are
			// built.
			kitchenTicket.setParentTicket(ticket);
			HashMap map = ReceiptPrintService.populateKitchenTicketProperties(kitchenTicket, store, "", "", true, true);
			ITextPrinter textPrinter = ITextPrinter.create();
			textPrinter.createReport(null, map, new KitchenTicketDataSource(kitchenTicket));
			textPrinter.rendererReport(parentComponent);
			break;
		}

	}

	/**
	 * Overload without a scale font; delegates with null.
	 */
	@Override
	public void rendererTicketReceipt(Ticket ticket, Store store, JPanel parentComponent) throws Exception {
		rendererTicketReceipt(ticket, store, parentComponent, null);
	}

	/**
	 * Overload without a scale font; delegates with null.
	 */
	@Override
	public void rendererPosTransactionReceipt(PosTransaction transaction, JPanel parentComponent) throws Exception {
		rendererPosTransactionReceipt(transaction, parentComponent, null);
	}

	/**
	 * Overload without a scale font; delegates with null.
	 */
	@Override
	public void rendererKitchenReceipt(Ticket ticket, Store store, JPanel parentComponent) throws Exception {
		rendererKitchenReceipt(ticket, store, parentComponent, null);
	}

	/**
	 * Receipt printing without a transaction. With a null transaction, printReceiptWithTransaction
	 * skips the change row, the tips message and the card-tip lines, since each of them needs a
	 * transaction.
	 */
	private void printReceipt(String printServiceName, Map<String, Object> map, Ticket ticket, AbstractReportDataSource dataSource) throws Exception {
		printReceiptWithTransaction(printServiceName, map, ticket, null, dataSource);
	}

	/**
	 * Drives the whole receipt: column widths, opening the printer, an optional beep, the header,
	 * the item rows, then either the totals, payments and footer for a TicketDataSource or just
	 * printer name and messages for any other source. It ends with three line feeds and close().
	 * The caller's map is changed along the way: the demo license message is added, and with
	 * multiple currencies "additionalProperties" may be replaced.
	 */
	private void printReceiptWithTransaction(String printServiceName, Map<String, Object> map, Ticket ticket, PosTransaction transaction, AbstractReportDataSource dataSource)
			throws Exception {
		String text = null;

		// Store setting passed into TicketItem.getNameDisplay when item names are built. Other
		// ITicketItem types use the plain getNameDisplay and do not receive it.
		boolean isSuppressZeroCostMods = Boolean.parseBoolean(DataProvider.get().getStore().getProperty("suppress.zerocost.modifiers"));
		ReportUtil.populateDemoLicenseMessage(map);

		// Must run before any padding or dash line, because those read totalCharLength and
		// colLeftFieldLength.
		updateColumnWidths(map);

		// The map's printer type picks the transport. The returned printer is already opened and
		// initialised and is released only by close() at the end of this method.
		PrinterService printer = createPrintService(printServiceName, map);

		// Boolean.valueOf on the value's text is true only for "true" in any letter case. Any
		// other value, or a missing key, means no beep.
		Object beep = map.get("beep_after_print_to_kitchen_is_done ");
		if (beep != null && Boolean.valueOf(beep.toString())) {
			printer.beep();
		}

		// When a font weight is configured for headerLine1, addText applies that setting.
		// Otherwise addBoldText forces the header bold and also adds a line break after it.
		Object font = map.get("headerLine1.font-weight");
		if (font != null && !StringUtils.isBlank(font.toString())) {//use the configured font style
			addText(printer, map, "headerLine1", Commands.TXT_ALIGN_CT);
		}
		else {//will use default property
			addBoldText(printer, map, "headerLine1", Commands.TXT_ALIGN_CT);

		}
		addText(printer, map, "ticketHeader", Commands.TXT_ALIGN_CT);
		addLineBreak(printer);
		addText(printer, map, "additionalOrderInfo", Commands.TXT_ALIGN_LT);

		// Kitchen tickets use a left-aligned separator and customer tickets a right-aligned one.
		// Both are totalCharLength dashes long.
		if (dataSource instanceof KitchenTicketDataSource) {
			printLeftDashLine(printer);
		}
		else {
			printRightDashLine(printer);
		}

		Store store = DataProvider.get().getStore();
		List rows = dataSource.getRows();
		if (rows != null) {
			// Bold or normal for the item rows is set once here and stays in effect until
			// something later resets the text type.
			applyFontWeight(map, printer, "orderDetails");//apply font weight for order details for both ticket and kitchen ticket
			if (dataSource instanceof TicketDataSource) {
				applyFontStyle(printer, map, "orderDetails", null);
				TicketDataSource ticketDataSource = (TicketDataSource) dataSource;
				for (Object object : rows) {
					ITicketItem item = (ITicketItem) object;
					// Rows with an empty display name are skipped entirely, so they print neither
					// a name nor an amount.
					if (StringUtils.isEmpty(item.getNameDisplay())) {
						continue;
					}

					// The color comes from the item and store; applyTextColor turns it into red or
					// black only.
					applyTextColor(printer, ticketDataSource.getColorCode(store, item));
					text = "";

					if (item instanceof TicketItem) {
						// The name is padded to the left column width. Names longer than
						// colLeftFieldLength are not cut and print at full length.
						text = getText(((TicketItem) item).getNameDisplay(false, isSuppressZeroCostMods, false), "left", colLeftFieldLength);

					}
					else {
						text = getText(item.getNameDisplay(), "left", colLeftFieldLength);

					}
					// Each item takes two printed lines: the padded name on the left, then its
					// subtotal right-aligned on the next line.
					String line2 = item.getSubTotalAmountDisplay();
					printer.printLeft(text);
					addLineBreak(printer);

					printer.printRight(line2);
					addLineBreak(printer);
				}
			}
			else if (dataSource instanceof KitchenTicketDataSource) {
				KitchenTicketDataSource kitchenTicketDataSource = (KitchenTicketDataSource) dataSource;
				int index = 0;
				for (Object object : rows) {
					KitchenTicketItem item = (KitchenTicketItem) object;
					if (StringUtils.isEmpty(item.getMenuItemNameDisplay())) {
						continue;
					}

					// A dash separator goes before each main item, except while nothing has been
					// printed yet. Modifiers and cooking instructions stay under the item above
					// them. index counts every printed row, so for rows [Burger, +Cheese, Fries]
					// the only separator falls before Fries.
					if (!item.isModifierItem() && !item.isCookingInstruction()) {
						if (index > 0) {
							// The style is reset before the separator so the dashes are not
							// printed in the style applied to the item rows.
							printer.write(Commands.TXT_NORMAL);
							printLeftDashLine(printer);
						}
					}
					// If orderDetails.font-size is configured, its value is written. Otherwise the
					// fixed byte sequence given here is written as the default style for kitchen
					// rows.
					applyFontStyle(printer, map, "orderDetails", new byte[] { 27, 33, 22 });
					// The kitchen row color depends on the item and the kitchen ticket's order
					// type id.
					applyTextColor(printer, kitchenTicketDataSource.getColorCode(item, item.getKitchenTicket().getOrderTypeId()));
					printer.printLeft(item.getMenuItemNameDisplay());
					printer.lineBreak();
					index++;
				}
				// A closing separator follows the last kitchen row, again written in normal style.
				printer.write(Commands.TXT_NORMAL);
				printLeftDashLine(printer);
			}
		}
		// Color, text type and character style are reset so the totals and footer do not inherit
		// the last item's color or style.
		printer.setTextColor(Commands.COLOR_BLACK);
		printer.setTextNormal();
		printer.write(Commands.TXT_NORMAL);

		if (dataSource instanceof TicketDataSource) {

			// The totals block repeats the orderDetails weight and font settings, because the
			// reset above cleared them.
			printRightDashLine(printer);
			applyFontWeight(map, printer, "orderDetails");
			applyFontStyle(printer, map, "orderDetails", null);
			// The subtotal row is always printed, even when its value is missing or zero, because
			// hideZeroAmount is false. Rows printed through printLabelValue are left out when
			// their value is null, "null" or "0.00".
			printLabelValueRow(printer, map, "totalText", "grandSubtotal", false);
			printLabelValue(printer, map, "discountText", "discountAmount");

			// The map value is turned into text before parsing, so only the text "true" in any
			// case switches to per-rate tax rows. Any other value, or no value, prints one tax
			// row.
			boolean isShowTaxBreakdown = Boolean.parseBoolean(String.valueOf(map.get("isShowTaxBreakdown")));
			if (!isShowTaxBreakdown) {
				printLabelValue(printer, map, "taxText", "taxAmount");
			}
			else {
				printTaxBreakdown(ticket, printer);
			}
			// The rounding row's label key comes from POSConstants, and the row is hidden when the
			// amount is zero.
			printLabelValueRow(printer, map, POSConstants.LABEL_ROUNDING, "roundingAmount", true);
			printLabelValue(printer, map, "serviceChargeText", "serviceCharge");
			printLabelValue(printer, map, "deliveryChargeText", "deliveryCharge");
			printLabelValue(printer, map, "feeAmountText", "feeAmount");

			printer.setTextNormal();
			printer.write(Commands.TXT_NORMAL);
			printRightDashLine(printer);
			applyFontWeight(map, printer, "orderDetails");
			applyFontStyle(printer, map, "orderDetails", null);
			// The net amount is always printed. When a tip amount is present, a tip row, another
			// separator and a grand net amount follow it.
			printLabelValueRow(printer, map, "netAmountText", "netAmount", false);
			if (map.get("tipAmount") != null) {
				printLabelValue(printer, map, "tipsText", "tipAmount");
				printer.setTextNormal();
				printer.write(Commands.TXT_NORMAL);
				printRightDashLine(printer);
				applyFontWeight(map, printer, "orderDetails");
				applyFontStyle(printer, map, "orderDetails", null);
				printLabelValue(printer, map, "grandNetAmountText", "grandNetAmount");
			}

			addLineBreak(printer);
			// One row per payment built by ReceiptPrintService, printed right after a blank line.
			printPaymentRows(ticket, transaction, printer);

			// The due amount is printed whenever the key holds a value, even a zero amount.
			if (map.get("dueAmount") != null) {
				printLabelValueRow(printer, map, "dueAmountText", "dueAmount", false);
			}
			boolean isMultiCurrencyEnabled = ReceiptPrintService.isEnabledMulticurrency(ticket);
			// Change needs a transaction with a positive change amount, and is left out whenever
			// multiple currencies are enabled.
			if (transaction != null && transaction.getChangeAmount() > 0 && !isMultiCurrencyEnabled) {
				printLabelValue(printer, map, "changeAmountText", "changeAmount");
			}

			Object object = map.get("showTips");
			// The tips message is printed only when a transaction is given and the map has a
			// "showTips" value.
			if (object != null && transaction != null) {
				addLineBreak(printer);
				addText(printer, map, "showTips", Commands.TXT_ALIGN_CT);
				
			}
			
			// With multiple currencies, a built multi-currency block overwrites
			// "additionalProperties" in the caller's map. This is skipped for a RefundTransaction
			// whose map has a "refundAmount" value. A null result leaves any existing entry as it
			// was.
			if (isMultiCurrencyEnabled) {
				boolean is_refund_transaction = transaction != null && transaction instanceof RefundTransaction && map.get("refundAmount") != null;
				if (!is_refund_transaction) {
					StringBuilder additionalMultiCurrencies = ReceiptPrintService.buildAllMultiCurrency(map, ticket, transaction, true);
					if (additionalMultiCurrencies != null) {
						map.put("additionalProperties", additionalMultiCurrencies.toString());
					}
				}
			}
			
			// Printed right-aligned; nothing is printed when the entry is missing.
			addText(printer, map, "additionalProperties", Commands.TXT_ALIGN_RT);

			// Both flags parse the map value as text, so only a "true" string (in any case) or
			// Boolean true turns them on.
			boolean card = Boolean.parseBoolean(String.valueOf(map.get("cardPayment")));
			boolean showTipsBlock = Boolean.parseBoolean(String.valueOf(map.get("showTipsBlock")));
			// Three underlined lines with message texts, each padded to the left column width and
			// printed right-aligned. They need a card payment, the tips-block flag and a
			// transaction.
			if (card && showTipsBlock && transaction != null) {
				

				text = getText(Messages.getString("EscPosPrintService.4"), "left", colLeftFieldLength);
				printUnderlinedText(printer, text);

				text = getText(Messages.getString("EscPosPrintService.5"), "left", colLeftFieldLength);
				printUnderlinedText(printer, text);

				text = getText(Messages.getString("EscPosPrintService.6"), "left", colLeftFieldLength);
				printUnderlinedText(printer, text);
			}
			
			// The approval code is printed for card payments only.
			if (card) {
				addText(printer, map, "approvalCode", Commands.TXT_ALIGN_LT);
			}
			addText(printer, map, "bottomMessage", Commands.TXT_ALIGN_LT);
			addLineBreak(printer);
			addText(printer, map, "copyType", Commands.TXT_ALIGN_CT);
			addText(printer, map, "footerMessage", Commands.TXT_ALIGN_CT);
		}

		else {
			// For data sources other than TicketDataSource, such as kitchen tickets, only the
			// printer name and the two messages follow the item rows.
			addText(printer, map, "printerName", Commands.TXT_ALIGN_LT);
			addText(printer, map, "bottomMessage", Commands.TXT_ALIGN_LT);
			addText(printer, map, "footerMessage", Commands.TXT_ALIGN_CT);
		}
		// Three line feeds follow the last text, and then close() cuts the paper.
		printer.lineBreak(3);
		close(printer);

	}

	/**
	 * Builds the printer from the map: "network" uses the ipAddress/ipPort entries, "serial" uses
	 * the serialPort entry (the text "null" if missing), and any other or missing type falls back
	 * to the AWT printer named printServiceName. A missing printerType becomes "" through valueOf,
	 * so it always reaches the AWT branch.
	 */
	public PrinterService createPrintService(String printServiceName, Map<String, Object> map) {

		PrinterService printerService = null;

		String printerType = valueOf(map.get("printerType"));
		NetworkPrinter networkPrinter = null;

		if (printerType.equals(PrinterType.NETWORK.getName())) {
			networkPrinter = getNetworkPrinter(map);
			printerService = new PrinterService(networkPrinter);
		}
		else if (printerType.equals(PrinterType.SERIAL.getName())) {
			printerService = new PrinterService(new SerialPortPrinter(String.valueOf(map.get("serialPort"))));
		}
		else {
			printerService = new PrinterService(new AwtReceiptPrinter(printServiceName));
		}
		// open runs before init, and the returned service is left open. Callers must finish with
		// close(), which also cuts the paper.
		printerService.open();
		printerService.init();

		return printerService;
	}

	/**
	 * The host is "" when ipAddress is missing. The port is the ipPort text parsed by
	 * POSUtil.parseInteger; a missing value reaches it as the text "null".
	 */
	public static NetworkPrinter getNetworkPrinter(Map map) {

		String host = valueOf(map.get("ipAddress"));

		int port = POSUtil.parseInteger(String.valueOf(map.get("ipPort")));

		return new NetworkPrinter(host, port);
	}
	
	/**
	 * The cut has to come before close, because nothing more can be sent once the printer is
	 * closed.
	 */
	public void close(PrinterService printer) throws Exception {
		printer.cutFull();
		printer.close();
	}
	
	/**
	 * Only "#ff0000", in any letter case, selects red. Empty, null or any other color code prints
	 * black.
	 */
	private void applyTextColor(PrinterService printer, String colorCode) {
		if (StringUtils.isEmpty(colorCode)) {
			printer.setTextColor(Commands.COLOR_BLACK);
			return;
		}
		else if (colorCode.equalsIgnoreCase("#ff0000")) {
			printer.setTextColor(Commands.COLOR_RED);
		}
		else {
			printer.setTextColor(Commands.COLOR_BLACK);
		}
	}

	
	/**
	 * Splits a long left text into rows of at most width characters and puts the right value only
	 * on the first row. Example with width 29: "Gift certificate redemption partial balance"
	 * becomes "Gift certificate redemption " padded to 29 plus the amount, then "partial balance "
	 * padded to 29 plus a blank right column.
	 */
	private String wrapTextRow(String text, int width, String firstRightRowString) {
		String NEW_LINE = "\n";

		if (text.length() == 0)
			return "";

		// Text that already fits gets the right column appended directly, without left padding on
		// this path.
		if (text.length() <= width) {
			String rightValue = getText(firstRightRowString, "right", COL_RIGHT_FIELD_LENGTH); 
			text = text + rightValue;
			return text;
		}

		// Words are split on single spaces. Each word is kept with a trailing space, and this
		// space is counted again by the +1 in the fit test below.
		String words[] = text.split(" ");
		StringBuilder wrappedString = new StringBuilder();
		StringBuilder line = new StringBuilder();
		for (String word : words) {
			// Example: with "Gift certificate " (17 characters) in line, "redemption" gives 17 + 1
			// + 10 = 28 ≤ 29 and is added. "partial" then gives 28 + 1 + 7 = 36 and starts a new
			// row.
			if ((line.length() + 1 + word.length()) <= width) {
				line.append(word).append(" ");
			}
			else {
				String leftValue = getText(line.toString(), "left", colLeftFieldLength); 
				String rightValue = getText(firstRightRowString, "right", COL_RIGHT_FIELD_LENGTH);
				text = leftValue + rightValue;
				wrappedString.append(text).append(NEW_LINE);

				line = new StringBuilder();
				line.append(word).append(" ");
				// After the first emitted row the right column becomes a single space padded to
				// 13, so the amount appears only once.
				firstRightRowString = " ";
			}
		}

		// Flushes the last partial row; if no row was emitted earlier, it still carries the
		// amount.
		if (line.length() > 0) {
			String leftValue = getText(line.toString(), "left", colLeftFieldLength); 
			String rightValue = getText(firstRightRowString, "right", COL_RIGHT_FIELD_LENGTH);
			text = leftValue + rightValue;
			wrappedString.append(text);
		}
		return wrappedString.toString();
	}

	/**
	 * Example: textLength 48 gives 48 and 35 (48 − 13). A missing or zero textLength gives 42 and
	 * 29.
	 */
	private void updateColumnWidths(Map<String, Object> map) {

		totalCharLength = POSUtil.getInteger(map.get("textLength"));
		if (totalCharLength <= 0) {
			totalCharLength = 42;
		}

		colLeftFieldLength = totalCharLength - COL_RIGHT_FIELD_LENGTH;
	}

	/**
	 * Same default of 42, but the right column is the given offset wide. For payout slips an
	 * offset of 20 leaves 42 − 20 = 22 for the labels.
	 */
	private void updateColumnWidthsWithOffset(Map<String, Object> map, int offset) {

		totalCharLength = POSUtil.getInteger(map.get("textLength"));
		if (totalCharLength <= 0) {
			totalCharLength = 42;
		}

		colLeftFieldLength = totalCharLength - offset;
	}
	
	private void addLineBreak(PrinterService printer) {
		printer.lineBreak();
	}

	/**
	 * The logo is converted to black and white before printing. A missing logo prints nothing, and
	 * failures are logged so the rest of the receipt still prints.
	 */
	private void printStoreLogo(Map<String, Object> map, PrinterService printer) {
		Image logo = (Image) map.get("storeLogoIcon");
		if (logo != null) {
			try {
				BufferedImage image = POSUtil.convertBlackAndWhiteImage(logo);
				printer.printImage(image);
			} catch (Exception e) {
				PosLog.error(ReceiptPrintService.class, e);
			}
		}
	}
	
	/**
	 * The image is resized to 300×300 before printing. A source of TYPE_CUSTOM gets TYPE_INT_ARGB
	 * as the target type, while other sources keep their own type. A missing image prints nothing,
	 * and errors are logged.
	 */
	private void printResizedImage(Map<String, Object> map, PrinterService printer, String paramName) {
		BufferedImage logo = (BufferedImage) map.get(paramName);
		if (logo != null) {
			try {
				int width = 300, height = 300;
				BufferedImage resizedImage = POSUtil.resizeImage(logo, width, height, logo.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : logo.getType());
				printer.printImage(resizedImage);
			}
			catch (Exception e) {
				PosLog.error(ReceiptPrintService.class, e);
			}
		}
	}

	/**
	 * The barcode content is the text of the map value stored under the BARCODE parameter name,
	 * printed as CODE128. Failures are logged so printing continues.
	 */
	private void printBarcode(Map<String, Object> map, PrinterService printer) {
		Object barcodeObject = map.get(ReceiptParam.BARCODE.getParamName());
		if (barcodeObject != null) {
			try {
				printer.printBarcode(barcodeObject.toString(), "CODE128", 255, 2, "OFF", "A");
			}
			catch (Exception e) {
				PosLog.error(ReceiptPrintService.class, e);
			}
		}
	}	

	/**
	 * Label/value row that is skipped when its value is null, "null" or "0.00".
	 */
	private void printLabelValue(PrinterService printer, Map<String, Object> map, String label, String value) {
		printLabelValueRow(printer, map, label, value, true);
	}

	/**
	 * Prints label/value rows built from two map keys: the label padded left to colLeftFieldLength
	 * and the value padded to the 13-character right column.
	 */
	private void printLabelValueRow(PrinterService printer, Map<String, Object> map, String label, String value, boolean hideZeroAmount) {
		Object actualValue = map.get(value);
		// Only the exact string "0.00" counts as zero, so "0" or "0,00" would still print.
		if (hideZeroAmount && (actualValue == null || actualValue.equals("null") || actualValue.equals("0.00"))) { //$NON-NLS-1$
			return;
		}

		String text = null;
		// A missing label key prints the text "null" as the label.
		String billNumberLabel = String.valueOf(map.get(label));
		// The value must be a String or null; any other type fails this cast.
		String billNumberValue = (String) map.get(value);
		// A label holding "<br>" produces one row per part, paired with the value's parts by
		// position. The value needs at least as many parts as the label. For example, "Tax
		// A<br>Tax B" with "1.00<br>2.00" prints two rows.
		if (billNumberLabel.contains("<br>")) {
			String[] billNumberLabelArray = billNumberLabel.split("<br>");
			String[] billNumberValueArray = billNumberValue.split("<br>");

			for (int i = 0; i < billNumberLabelArray.length; i++) {
				text = getText(billNumberLabelArray[i], "left", colLeftFieldLength); 
				String rightPartText = getText(billNumberValueArray[i], "right", COL_RIGHT_FIELD_LENGTH);
				printer.printRight(text + rightPartText);
				addLineBreak(printer);
			}
		}
		else {
			text = getText(billNumberLabel, "left", colLeftFieldLength); 
			String rightPartText = getText(billNumberValue, "right", COL_RIGHT_FIELD_LENGTH);
			printer.printRight(text + rightPartText);
			addLineBreak(printer);
		}
	}

	/**
	 * Pads text with spaces to width as "left", "right" or "center", treating null as "". Text
	 * already as long as width or longer is returned unchanged, never cut. Any other alignment
	 * word returns null.
	 */
	public String getText(String text, String leftRight, int width) {
		if (text == null) {
			text = "";
		}
		int r = 0;

		if (leftRight.equals("center")) {
			// Each pass adds a space on both sides. Example: width 10 and "abc" gives r = 3 and "
			// abc   ", 9 characters, because the odd remainder is dropped.
			r = (width - text.length()) / 2;
			for (int i = 1; i <= r; i++) {
				text = " " + text + " ";
			}
			return text;
		}

		if (leftRight.equals("right")) {
			// Example: width 13 and "12.50" gives 8 leading spaces, so the value ends at the
			// column's right edge.
			r = (width - text.length());
			for (int i = 1; i <= r; i++) {
				text = " " + text;

			}
			return text;
		}
		if (leftRight.equals("left")) {
			// Example: width 29 and "Cash" gives 25 trailing spaces.
			r = (width - text.length());
			for (int i = 1; i <= r; i++) {
				text = text + " ";
			}
			return text;
		}
		return null;
	}

	/**
	 * A line of totalCharLength dashes, right-aligned. Its length is only correct after a width
	 * update in the same call.
	 */
	private void printRightDashLine(PrinterService printer) {
		String line = "";
		for (int i = 0; i < totalCharLength; i++) {

			line = line + "-";
		}
		printer.printLn(Commands.TXT_ALIGN_RT, line);
	}

	/**
	 * Same dash line, left-aligned; used around kitchen items.
	 */
	private void printLeftDashLine(PrinterService printer) {
		String line = "";
		for (int i = 0; i < totalCharLength; i++) {

			line = line + "-";
		}
		printer.printLn(Commands.TXT_ALIGN_LT, line);
	}
	
	
	/**
	 * Forces bold whatever the map configures, does not apply the map's font size or type, then
	 * resets the text type and character style and adds a line break.
	 */
	public void addBoldText(PrinterService printer, Map<String, Object> map, String paramName, byte[] align) {
		printer.setTextTypeBold();
		addText(printer, map, paramName, align, true);
		printer.setTextTypeNormal();
		printer.write(Commands.TXT_NORMAL);
		addLineBreak(printer);
	}
	
	/**
	 * Bold comes from "<param>.font-weight" (false when absent), and the size and type from the
	 * map. After printing, text type, character style and font are reset to normal and font A, so
	 * the next output starts plain.
	 */
	public void addText(PrinterService printer, Map<String, Object> map, String paramName, byte[] align) {
		
		boolean bold = POSUtil.getBoolean(map.getOrDefault(paramName + ".font-weight", "false").toString());
		applyFontStyle(printer, map, paramName, null);
		addText(printer, map, paramName, align, bold);
		printer.setTextTypeNormal();
		printer.write(Commands.TXT_NORMAL);
		printer.setTextFontA();
	}

	/**
	 * Writes style bytes for "<param>.font-size" and "<param>.font-type". Each configured value is
	 * appended to a fixed hex prefix and the result is decoded to bytes. Any exception is logged
	 * and the text is printed with whatever style is current.
	 */
	private void applyFontStyle(PrinterService printer, Map<String, Object> map, String paramName, byte[] defaultFontStyle) {
		try {
			if (map == null || paramName == null) {
				return;
			}

			Object fontSizeObj = map.getOrDefault(paramName + ".font-size", StringUtils.EMPTY);
			String fontSize = fontSizeObj == null ? null : fontSizeObj.toString();
			if (StringUtils.isNotBlank(fontSize)) {
				// Example: a configured size "10" gives the hex string "1b2110", which decodes to
				// three bytes that are written as they are.
				byte[] fontSizeData = hexToBytes("1b21" + fontSize);
				// An invalid configured value decodes to null; then nothing is written, and the
				// default style is not used either.
				if (fontSizeData != null) {
					printer.write(fontSizeData);
				}
			}
			else if (defaultFontStyle != null) {
				printer.write(defaultFontStyle);
			}

			Object fontTypeObj = map.getOrDefault(paramName + ".font-type", StringUtils.EMPTY);
			String fontType = fontTypeObj == null ? null : fontTypeObj.toString();
			if (StringUtils.isNotBlank(fontType)) {
				byte[] fontTypeData = hexToBytes("1b4d" + fontType);
				if (fontTypeData != null) {
					printer.write(fontTypeData);
				}
			}
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}
	
	/**
	 * Switches bold on or off only when "<param>.font-weight" is configured; a missing or blank
	 * value leaves the current text type as it is.
	 */
	private void applyFontWeight(Map<String, Object> map, PrinterService printer, String paramName) {
		try {
			Object fontWeight = map.get(paramName + ".font-weight");
			if (fontWeight != null && StringUtils.isNotBlank(fontWeight.toString())) {
				if (POSUtil.getBoolean(fontWeight.toString())) {
					printer.setTextTypeBold();
				}
				else {
					printer.setTextTypeNormal();
				}
			}
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Prints the map entry for paramName line by line, handling the logo and barcode markers.
	 * Unlike the four-argument version, it does not reset the text type afterwards, so callers
	 * follow it with setTextTypeNormal when bold must end.
	 */
	public void addText(PrinterService printer, Map<String, Object> map, String paramName, byte[] align, boolean bold) {
		
		String text = String.valueOf(map.get(paramName));
		
		// A missing key becomes the text "null" and counts as empty. The QR check still runs, so a
		// QR image can print under an empty header or bottom message.
		if (StringUtils.isEmpty(text) || text.equals("null")) {
			if (map.containsKey("qrImageIcon")) {
				printQrImage(printer, map, paramName);
			}
			return;
		}		

		// Only the exact sequence "<div><span><strike>" is replaced, by a message text. Remaining
		// tags are removed later in printFormattedLine.
		if (text.contains("<strike>")) {
			text = text.replaceAll("<div><span><strike>", Messages.getString("EscPosPrintService.25"));
		}
		
		// String.split drops trailing empty parts. "A<br><br>B" prints a blank line between A and
		// B, while text that is only "<br>" yields no parts and prints nothing.
		String[] split = text.split("<br>");
		if (split.length > 0) {
			for (int i = 0; i < split.length; i++) {
				String line = split[i];
				if (StringUtils.isEmpty(line)) {
					// An empty part between two "<br>" tags becomes a blank line.
					printer.print("\n");
				}
				else if (line.contains("<storeLogo")) { //$NON-NLS-1$
					printStoreLogo(map, printer);
				}
				else if (line.contains("<barcode>")) { //$NON-NLS-1$
					printFormattedLine(printer, align, bold, line, false);
					printBarcode(map, printer);
				}
				else {
					printTextLine(printer, align, bold, line);
				}
			}
		}

		// The QR image comes after the text; printQrImage decides whether this parameter shows it.
		if (map.containsKey("qrImageIcon")) {
			printQrImage(printer, map, paramName);
		}
	}

	/**
	 * Prints the QR image only for "ticketHeader" with showQRImageIconOnTop, or for
	 * "bottomMessage" with showQRImageIconOnFooter. A missing flag for those two names fails to
	 * unbox, and the exception is logged.
	 */
	private void printQrImage(PrinterService printer, Map<String, Object> map, String paramName) {
		try {
			if (paramName.equals("ticketHeader") && (Boolean) map.get("showQRImageIconOnTop")) {
				printer.print("\n");
				printResizedImage(map, printer, "qrImageIcon");
			}
			if (paramName.equals("bottomMessage") && (Boolean) map.get("showQRImageIconOnFooter")) {
				printer.print("\n");
				printResizedImage(map, printer, "qrImageIcon");
			}
		} catch (Exception e) {
			PosLog.error(ReceiptPrintService.class, e);
		}
	}

	/**
	 * Formatted line followed by a line break.
	 */
	private void printTextLine(PrinterService printer, byte[] align, boolean bold, String line) {
		printFormattedLine(printer, align, bold, line, true);
	}

	/**
	 * Bold is switched on for a <b> tag or the bold flag. It is switched off here only when the
	 * same line contains </b>. Otherwise it stays on until the caller resets the text type. Tags
	 * are removed with a non-greedy match, leftover "</" is dropped, and &nbsp; becomes a space.
	 */
	private void printFormattedLine(PrinterService printer, byte[] align, boolean bold, String line, boolean isPrintLineBreak) {
		if (line.contains("<b>") || bold) {
			printer.setTextTypeBold();
		}
		String cleanLine = line.replaceAll("<.*?>", "").replaceAll("</", "").replaceAll("&nbsp;", " ");
		if (StringUtils.isBlank(cleanLine)) {
			return;
		}
		if (isPrintLineBreak) {
			printer.printLn(align, cleanLine);
		}
		else {
			printer.print(align, cleanLine);
		}
		if (line.contains("</b>")) {
			printer.setTextTypeNormal();
		}
	}
	/**
	 * Returns null for blank input or text that cannot be decoded as hex, such as an odd length or
	 * non-hex characters, so callers skip writing.
	 */
	private byte[] hexToBytes(String hex) {
		try {
			if (StringUtils.isBlank(hex)) {
				return null;
			}
			return Hex.decodeHex(hex.toCharArray());
		}
		catch (Exception e) {
			return null;
		}
	}
	

	/**
	 * Prints the text underlined and right-aligned, with a line break before and after, then turns
	 * the underline off.
	 */
	private void printUnderlinedText(PrinterService printService, String text) {
		addLineBreak(printService);
		printService.setTextTypeUnderline();
		printService.printLn(Commands.TXT_ALIGN_RT, text);
		printService.setTextTypeNormal();
		addLineBreak(printService);
	}

	/**
	 * Adds lineCount blank paragraphs to an iText document; zero or a negative count adds none.
	 */
	public void addLine(Document document, int lineCount) throws DocumentException {
		for (int i = 0; i < lineCount; i++) {
			document.add(new Paragraph(" "));
		}
	}

	/**
	 * Prints a bold centered title and left-aligned data, then cuts. It prints no padded rows or
	 * dash lines, so no width update is needed.
	 */
	@Override
	public void testPrinter(HashMap<String, Object> copyProperties, String printServiceName) throws Exception {

		PrinterService printer = createPrintService(printServiceName, copyProperties);
		addBoldText(printer, copyProperties, "title", Commands.TXT_ALIGN_CT);
		addText(printer, copyProperties, "data", Commands.TXT_ALIGN_LT);
		close(printer);
	}

	/**
	 * Null becomes "", unlike String.valueOf, which would give "null".
	 */
	public static String valueOf(Object obj) {
		if (obj == null)
			return "";
		return obj.toString();
	}

	/**
	 * One row per payment: the payment type on the left and the amount with its currency symbol on
	 * the right. No rows, or a null list, prints nothing.
	 */
	private void printPaymentRows(Ticket ticket, PosTransaction transaction, PrinterService printer) {
		List<ReceiptPrintService.TransactionDataRow> transactionDataRows = ReceiptPrintService.buildPayments(transaction, ticket);
		if (transactionDataRows == null || transactionDataRows.isEmpty()) {
			return;
		}
		for (ReceiptPrintService.TransactionDataRow dataRow : transactionDataRows) {
			String amountStr = NumberUtil.formatCurrencyAmount(dataRow.getCurrencySymbol(), dataRow.getAmount());
			String leftValue = getText(dataRow.getPaymentType(), "left", colLeftFieldLength);
			// getText never shortens, so a length over colLeftFieldLength means the payment name
			// itself is too long and is wrapped across rows. Example with width 29: "Cash" becomes
			// 29 characters plus a 13-character amount, 42 in total.
			if (leftValue.length() > colLeftFieldLength) {
				leftValue = wrapTextRow(leftValue, colLeftFieldLength, amountStr);
			}
			else {
				String rightValue = getText(amountStr, "right", COL_RIGHT_FIELD_LENGTH);
				leftValue += rightValue;
			}

			printer.printRight(leftValue);
			addLineBreak(printer);
		}
	}
	
	/**
	 * One row per tax map entry. The left text is "(" + tax label + ") " followed by the entry
	 * key, the currency symbol and, for tax-included tickets, an extra message suffix. An empty or
	 * null map prints no tax line at all.
	 */
	private void printTaxBreakdown(Ticket ticket, PrinterService printer) {
		Map<String, Double> taxBreakdownMap = ReceiptPrintService.populateTaxBreakdownMap(ticket);
		if (taxBreakdownMap == null || taxBreakdownMap.isEmpty()) {
			return;
		}
		
		String currencySymbol = CurrencyUtil.getCurrencySymbol();
		Boolean taxIncluded = ticket.isTaxIncluded();
		
		String taxLabel = "(" + POSConstants.RECEIPT_REPORT_TAX_LABEL + ") ";
		
		
		for (Map.Entry<String, Double> taxBreakdown : taxBreakdownMap.entrySet()) {

			String amount = NumberUtil.formatNumber(taxBreakdown.getValue());
			String taxRate = taxBreakdown.getKey();
			taxRate = taxRate + currencySymbol;
			if (taxIncluded) {
				taxRate += Messages.getString("ReceiptPrintService.18");
			}
			String leftValue = getText(taxLabel + taxRate, "left", colLeftFieldLength);
			String rightValue = getText(amount, "right", COL_RIGHT_FIELD_LENGTH);
			printer.printRight(leftValue + rightValue);
			addLineBreak(printer);
		}
	}	

	/**
	 * Prints the server summary as a fixed sequence of label/value rows. Each label is read with
	 * toString on its map entry, so every row key used here must be present. The amounts are
	 * formatted by NumberUtil.formatNumber from the CashDrawer getters.
	 */
	@Override
	public void printServerSummaryReport(CashDrawer cashDrawerReport, HashMap hashMap, String printServiceName) throws Exception {
		updateColumnWidths(hashMap);
		PrinterService posPrinter = createPrintService(printServiceName, hashMap);

		// The five-argument addText prints these headings in bold without resetting; the
		// setTextTypeNormal after salesBalance ends the bold.
		addText(posPrinter, hashMap, "headerLine1", Commands.TXT_ALIGN_CT, true);

		addText(posPrinter, hashMap, "SSReportTitle", Commands.TXT_ALIGN_CT, true);
		addText(posPrinter, hashMap, "user", Commands.TXT_ALIGN_CT);
		
		addText(posPrinter, hashMap, "date", Commands.TXT_ALIGN_CT);
		addLineBreak(posPrinter);

		addText(posPrinter, hashMap, "salesBalance", Commands.TXT_ALIGN_CT, true);
		
		posPrinter.setTextTypeNormal();

		printRightDashLine(posPrinter);
		String text = getText(hashMap.get("rowGrossSales").toString(), "left", colLeftFieldLength);
		String rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getGrossSales()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);
		
	    // The category breakout is printed only when the store property is true and the list has
	    // entries. The list must not be null when the property is on.
	    boolean catBreakout_In_Server_Summary_Report = POSUtil.getBoolean(DataProvider.get().getStore().getProperty("show_category_breakout.in_server_Summary"));
        if (catBreakout_In_Server_Summary_Report && cashDrawerReport.getCategoryBreakOut().size() > 0) {
        	
        	printCategoryBreakOut(posPrinter, cashDrawerReport, hashMap);
        }
        

		text = getText(hashMap.get("rowDiscount").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTotalDiscountSales()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowReturn").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getReturnAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);

		printRightDashLine(posPrinter);
		text = getText(hashMap.get("rowNetSales").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getNetSales()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowSC").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getServiceCharge()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowSalesTax").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getSalesTax()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowDC").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDeliveryCharge()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowTips").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getGratuity()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		
		double feeAmount = cashDrawerReport.getFeeAmount();
		// The fee row appears only for a positive fee. It starts with its own line break, because
		// the tips row above has none.
		if (feeAmount > 0) {
			addLineBreak(posPrinter);
			text = getText(hashMap.get("rowFee").toString(), "left", colLeftFieldLength);
			rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getFeeAmount()), "right", COL_RIGHT_FIELD_LENGTH);
			posPrinter.printRight(text + rightPartText);
		}

		printRightDashLine(posPrinter);
		text = getText(hashMap.get("rowTotal").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTotalRevenue()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCReceipts").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashReceiptAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCCards").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCreditCardReceiptAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowDCards").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDebitCardReceiptAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowMPayments").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCustomerPaymentAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCPayments").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCustomPaymentAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		// Promotion appears only when positive and uses a fixed label rather than a map entry.
		if (cashDrawerReport.getPromotionAmount() > 0) {
			text = getText("-PROMOTION", "left", colLeftFieldLength);
			rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getPromotionAmount()), "right", COL_RIGHT_FIELD_LENGTH);
			posPrinter.printRight(text + rightPartText);
			addLineBreak(posPrinter);
		}
		
		text = getText(hashMap.get("rowGCert").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getGiftCertChangeAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowRefundPlus").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getRefundAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowTolerance").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getToleranceAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);

		printRightDashLine(posPrinter);
		text = getText(hashMap.get("rowReceiptDiff").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getReceiptDifferential()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		posPrinter.lineBreak(2);

		text = getText(hashMap.get("rowCashTips").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashTips()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowChargedTips").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getChargedTips()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		posPrinter.lineBreak(2);
		// A short centered line of 11 dashes closes the report before the cut.
		posPrinter.printLn(Commands.TXT_ALIGN_CT, "-----------");

		close(posPrinter);

	}


	/**
	 * Prints the category breakout between two centered dash lines that are 4 characters shorter
	 * than the line (38 for a 42-character line).
	 */
	private void printCategoryBreakOut(PrinterService posPrinter, CashDrawer cashDrawerReport, HashMap hashMap) {
		String text;
		String rightPartText;
		
		addText(posPrinter, hashMap, "TitleCatBreakOut", Commands.TXT_ALIGN_CT, true);
		
		posPrinter.setTextTypeNormal();

		printDashLine(posPrinter, totalCharLength - 4, Commands.TXT_ALIGN_CT);

		List<CategoryBreakOut> catsBreakOut = cashDrawerReport.getCategoryBreakOut();
		for (CategoryBreakOut cat : catsBreakOut) {
			String catName = cat.getCategoryName();
			// A category without a name is listed as "Others".
			if (catName == null)
				catName = "Others";

			text = getText("  " + catName, "left", colLeftFieldLength);
			// The two-space indent on the name and the two trailing spaces on the amount set the
			// breakout rows slightly inside the normal columns.
			rightPartText = getText(NumberUtil.formatNumber(cat.getBreakOutAmt()) + "  ", "right", COL_RIGHT_FIELD_LENGTH);
			posPrinter.printRight(text + rightPartText);
			addLineBreak(posPrinter);
		}
		printDashLine(posPrinter, totalCharLength - 4, Commands.TXT_ALIGN_CT);

	}

	/**
	 * Prints count dashes with the given alignment; zero or a negative count prints an empty line.
	 */
	private void printDashLine(PrinterService posPrinter, int count, byte[] align) {
		String line = "";
		for (int i = 0; i < count; i++) {
			line = line + "-";
		}
		posPrinter.printLn(align, line);
	}

	/**
	 * Clears the panel, draws the server summary report into it, then revalidates and repaints so
	 * the new content is laid out and shown.
	 */
	@Override
	public void showServerSummaryReport(CashDrawer cashDrawerReport, HashMap properties, JPanel parentComponent) throws Exception {
		parentComponent.removeAll();
		ITextPrinter textPrinter = ITextPrinter.create();
		textPrinter.createServerSummaryReport(cashDrawerReport, properties);
		textPrinter.rendererReport(parentComponent);
		parentComponent.revalidate();
		parentComponent.repaint();
	}

	/**
	 * Prints the drawer report: sales balance, tips, cash balance, delivery summary and an
	 * optional cash breakdown. As in the other reports, each row label key must be present in the
	 * map. Staff-bank drawers print a total-tips row, extra tips paid by other terminals and a
	 * cash-due row, while other drawers print tips paid and tips differential instead.
	 */
	@Override
	public void printCashDrawerReport(CashDrawer cashDrawerReport, HashMap hashMap, String printServiceName) throws Exception {

		updateColumnWidths(hashMap);
		PrinterService posPrinter = createPrintService(printServiceName, hashMap);

		addText(posPrinter, hashMap, "headerLine1", Commands.TXT_ALIGN_CT, true);

		addText(posPrinter, hashMap, "reportTitle", Commands.TXT_ALIGN_CT, true);
		
		addText(posPrinter, hashMap, "user", Commands.TXT_ALIGN_CT);
		addText(posPrinter, hashMap, "startTime", Commands.TXT_ALIGN_CT);
		addText(posPrinter, hashMap, "date", Commands.TXT_ALIGN_CT);
		addLineBreak(posPrinter);

		addText(posPrinter, hashMap, "salesBalance", Commands.TXT_ALIGN_CT, true);
		posPrinter.setTextTypeNormal();

		printRightDashLine(posPrinter);
		String text = getText(hashMap.get("rowGrossReceipts").toString(), "left", colLeftFieldLength);
		String rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getGrossReceipts()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCReceipts").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashReceiptAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCCards").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCreditCardReceiptAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowDCards").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDebitCardReceiptAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowMPayments").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCustomerPaymentAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCPayments").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCustomPaymentAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);
		
		if (cashDrawerReport.getPromotionAmount() > 0) {
			text = getText("-PROMOTION", "left", colLeftFieldLength);
			rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getPromotionAmount()), "right", COL_RIGHT_FIELD_LENGTH);
			posPrinter.printRight(text + rightPartText);
			addLineBreak(posPrinter);
		}

		text = getText(hashMap.get("rowGReturns").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getGiftCertReturnAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowGCChange").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getGiftCertChangeAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowRefundPlus").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getRefundAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);

		printRightDashLine(posPrinter);

		text = getText(hashMap.get("rowReceiptDiff").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getReceiptDifferential()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCashTips").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashTips()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowChargedTips").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getChargedTips()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);

		// Decides which tips rows and extra rows this drawer gets in the report.
		boolean staffBank = cashDrawerReport.getDrawerType() == DrawerType.STAFF_BANK;
		if (staffBank) {
			printRightDashLine(posPrinter);

			text = getText(hashMap.get("rowTotalTips").toString(), "left", colLeftFieldLength);
			rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTotalTips()), "right", COL_RIGHT_FIELD_LENGTH);
			posPrinter.printRight(text + rightPartText);
			addLineBreak(posPrinter);
		}
		else {
			addLineBreak(posPrinter);

			text = getText(hashMap.get("rowTipsPaid").toString(), "left", colLeftFieldLength);
			rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTipsPaid()), "right", COL_RIGHT_FIELD_LENGTH);
			posPrinter.printRight(text + rightPartText);

			printRightDashLine(posPrinter);
			text = getText(hashMap.get("rowTipsDiff").toString(), "left", colLeftFieldLength);
			rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTipsDifferential()), "right", COL_RIGHT_FIELD_LENGTH);
			posPrinter.printRight(text + rightPartText);
			addLineBreak(posPrinter);
		}

		addLineBreak(posPrinter);
		addText(posPrinter, hashMap, "cashBalance", Commands.TXT_ALIGN_CT, true);
		posPrinter.setTextTypeNormal();

		printRightDashLine(posPrinter);

		text = getText(hashMap.get("rowCash").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashReceiptAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowTipsPaid").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTipsPaid()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		if (staffBank) {
			// Tips paid by another terminal are listed only for staff-bank drawers and only when
			// positive.
			if (cashDrawerReport.getTipsPaidByOtherTerminal() > 0.0) {
				text = getText(hashMap.get("rowTipsPaidByOtherTerminal").toString(), "left", colLeftFieldLength);
				rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTipsPaidByOtherTerminal()), "right", COL_RIGHT_FIELD_LENGTH);
				posPrinter.printRight(text + rightPartText);
				addLineBreak(posPrinter);
			}
		}

		text = getText(hashMap.get("rowPayOut").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getPayOutAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowRefundMinus").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashBack()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowBeginCash").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getBeginCash()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCashIn").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashInAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowDBleed").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDrawerBleedAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);

		printRightDashLine(posPrinter);
		text = getText(hashMap.get("rowDAcc").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDrawerAccountable()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowDTips").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDeclaredTips()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCToDipo").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashToDeposit()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		addLineBreak(posPrinter);

		addText(posPrinter, hashMap, "deliverySummary", Commands.TXT_ALIGN_CT, true);
		posPrinter.setTextTypeNormal();

		printRightDashLine(posPrinter);

		text = getText(hashMap.get("rowDeliveryAmount").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTotalDeliveryAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowDeliveryCharge").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDeliveryCharge()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		if (staffBank) {
			addLineBreak(posPrinter);
			addLineBreak(posPrinter);

			// The cash due or owed to the server row repeats the drawer accountable amount already
			// printed under rowDAcc.
			text = getText(hashMap.get("rowCashDueOrOwedToServer").toString(), "left", colLeftFieldLength);
			rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDrawerAccountable()), "right", COL_RIGHT_FIELD_LENGTH);
			posPrinter.printRight(text + rightPartText);
			addLineBreak(posPrinter);
		}
		
		// The cash breakdown list must not be null; an empty list prints no breakdown section.
		if (cashDrawerReport.getCashBreakdownList().size() > 0) { 
        	printCashBreakdown(posPrinter, cashDrawerReport, hashMap);

		}
		close(posPrinter);
	}

    /**
     * Prints a bold heading, the right-column caption, then one row per currency name with its
     * balance, between two dash lines.
     */
    private void printCashBreakdown(PrinterService posPrinter, CashDrawer cashDrawerReport, HashMap hashMap) {
		addLineBreak(posPrinter);
		
	    addText(posPrinter, hashMap, "rowCBreakD", Commands.TXT_ALIGN_CT, true);
		posPrinter.setTextTypeNormal();

		String rightPartText = getText(hashMap.get("rowCSRAmount").toString(), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(rightPartText);
		addLineBreak(posPrinter);

		printRightDashLine(posPrinter);
		
		List<CashBreakdown> cb = cashDrawerReport.getCashBreakdownList();
		for (CashBreakdown cashBreakdown : cb) {

			String text = getText(cashBreakdown.getCurrencyName(), "left", colLeftFieldLength);
			rightPartText = getText(NumberUtil.formatNumber(cashBreakdown.getBalance()), "right", COL_RIGHT_FIELD_LENGTH);
			posPrinter.printRight(text + rightPartText);
		    addLineBreak(posPrinter);

		}
		printRightDashLine(posPrinter);

	}    
    
    
    /**
     * Prints each void entry's reason and amount and keeps a running sum. The sum is printed under
     * the closing dash line, e.g. entries 2.50 and 4.00 give a total of 6.50.
     */
    private void printVoidEntries(PrinterService posPrinter, CashDrawer cashDrawerReport, HashMap hashMap) {

		addLineBreak(posPrinter);

		addText(posPrinter, hashMap, "rowVRExceptions", Commands.TXT_ALIGN_CT, true);

		addText(posPrinter, hashMap, "rowVRTax", Commands.TXT_ALIGN_CT, true);
		posPrinter.setTextTypeNormal();

		printRightDashLine(posPrinter);
		
	    String rightPartText = getText(hashMap.get("rowVRAmount").toString(), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(rightPartText);
		addLineBreak(posPrinter);

		double total = 0;
		java.util.Collection<DrawerPullVoidEntry> voidEntries = cashDrawerReport.getVoidEntries();
		for (DrawerPullVoidEntry entry : voidEntries) {

			String text = getText(entry.getReason(), "left", colLeftFieldLength);
			String rightPart = getText(NumberUtil.formatNumber(entry.getAmount()), "right", COL_RIGHT_FIELD_LENGTH);
			posPrinter.printRight(text + rightPart);
		    addLineBreak(posPrinter);

			total += entry.getAmount();
		}
		printRightDashLine(posPrinter);

		// The total label is padded on its left to the label column width, so it sits against the
		// total value.
		String text = getText(hashMap.get("rowVRTotal").toString(), "right", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(total), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);

	}

	/**
	 * Clears the panel, draws the cash drawer report into it, then revalidates and repaints it.
	 */
	@Override
	public void showCashDrawerReport(CashDrawer cashDrawerReport, HashMap properties, JPanel parentComponent) throws Exception {
		parentComponent.removeAll();
		ITextPrinter textPrinter = ITextPrinter.create();
		textPrinter.createCashDrawerReport(cashDrawerReport, properties);
		textPrinter.rendererReport(parentComponent);
		parentComponent.revalidate();
		parentComponent.repaint();
	}
	
	/**
	 * Prints the store session summary: sales balance, receipts, tips, cash balance, then a cash
	 * breakdown and void entries when present. As in the other reports, every row label key must
	 * be in the map.
	 */
	@Override
	public void printStoreSessionSummaryReport(CashDrawer cashDrawerReport, HashMap hashMap, String printServiceName) throws Exception {

		updateColumnWidths(hashMap);
		PrinterService posPrinter = createPrintService(printServiceName, hashMap);

		addText(posPrinter, hashMap, "headerLine1", Commands.TXT_ALIGN_CT, true);

		addText(posPrinter, hashMap, "reportTitle", Commands.TXT_ALIGN_CT, true);
		
		posPrinter.setTextTypeNormal();
		addText(posPrinter, hashMap, "user", Commands.TXT_ALIGN_CT);
		addText(posPrinter, hashMap, "startTime", Commands.TXT_ALIGN_CT);
		addText(posPrinter, hashMap, "reportUser", Commands.TXT_ALIGN_CT);
		addText(posPrinter, hashMap, "date", Commands.TXT_ALIGN_CT);
		addLineBreak(posPrinter);

		addText(posPrinter, hashMap, "salesBalance", Commands.TXT_ALIGN_CT, true);
		posPrinter.setTextTypeNormal();

		printRightDashLine(posPrinter);
		String text = getText(hashMap.get("rowNetSales").toString(), "left", colLeftFieldLength);
		String rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getNetSales()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowDiscount").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTotalDiscountAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowSalesTax").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getSalesTax()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowSC").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getServiceCharge()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);

		printRightDashLine(posPrinter);
		text = getText(hashMap.get("rowTotal").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTotalRevenue()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowTips").toString(), "left", colLeftFieldLength);
		// The tips row is the sum of cash and charged tips, e.g. 12.00 + 30.50 prints 42.50.
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashTips() + cashDrawerReport.getChargedTips()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);

		printRightDashLine(posPrinter);
		text = getText(hashMap.get("rowGReceivable").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getGrossReceipts()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCReceipts").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashReceiptAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCCards").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCreditCardReceiptAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowDCards").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDebitCardReceiptAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowMPayments").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCustomerPaymentAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCPayments").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCustomPaymentAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);
		
		if (cashDrawerReport.getPromotionAmount() > 0) {
			text = getText("-PROMOTION", "left", colLeftFieldLength);
			rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getPromotionAmount()), "right", COL_RIGHT_FIELD_LENGTH);
			posPrinter.printRight(text + rightPartText);
			addLineBreak(posPrinter);
		}
		
		text = getText(hashMap.get("rowGCert").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getGiftCertChangeAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowRefundPlus").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getRefundAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowTolerance").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getToleranceAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);

		printRightDashLine(posPrinter);

		text = getText(hashMap.get("rowReceiptDiff").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getReceiptDifferential()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCashTips").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashTips()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowChargedTips").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getChargedTips()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowTipsPaid").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTipsPaid()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);

		printRightDashLine(posPrinter);
		text = getText(hashMap.get("rowTipsDiff").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTipsDifferential()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		addLineBreak(posPrinter);

		addText(posPrinter, hashMap, "cashBalance", Commands.TXT_ALIGN_CT, true);
		posPrinter.setTextTypeNormal();

		printRightDashLine(posPrinter);

		text = getText(hashMap.get("rowCash").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashReceiptAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowTipsPaid").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getTipsPaid()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowPayOut").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getPayOutAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowRefundMinus").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashBack()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowBeginCash").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getBeginCash()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowCashIn").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getCashInAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowDBleed").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDrawerBleedAmount()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);

		printRightDashLine(posPrinter);
		text = getText(hashMap.get("rowDAcc").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDrawerAccountable()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(hashMap.get("rowDTips").toString(), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.formatNumber(cashDrawerReport.getDeclaredTips()), "right", COL_RIGHT_FIELD_LENGTH);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		if (cashDrawerReport.getCashBreakdownList().size() > 0) {

			printCashBreakdown(posPrinter, cashDrawerReport, hashMap);
		}
		// Void entries are skipped when the collection is null or empty. The cash breakdown list
		// above is only checked for size, so it must not be null.
		if (cashDrawerReport.getVoidEntries() != null && cashDrawerReport.getVoidEntries().size() > 0) {

			printVoidEntries(posPrinter, cashDrawerReport, hashMap);
		}
		close(posPrinter);
	}
	
	/**
	 * Clears the panel, draws the store session summary into it, then revalidates and repaints it.
	 */
	@Override
	public void showStoreSessionSummaryReport(CashDrawer cashDrawerReport, HashMap properties, JPanel parentComponent) throws Exception {
		parentComponent.removeAll();
		ITextPrinter textPrinter = ITextPrinter.create();
		textPrinter.createStoreSessionSummaryReport(cashDrawerReport, properties);
		textPrinter.rendererReport(parentComponent);
		parentComponent.revalidate();
		parentComponent.repaint();
	}
	
	/**
	 * Prints a payout slip with a 20-character right column, leaving 42 − 20 = 22 characters for
	 * labels on a default line. The transaction's recipient and user must not be null, since their
	 * names are read directly.
	 */
	public void printPayoutAmountReport(HashMap hashMap, PayOutTransaction payoutTransaction, String printServiceName) throws Exception {
		int payoutPaperOffset = 20;
		updateColumnWidthsWithOffset(hashMap, payoutPaperOffset);
		PrinterService posPrinter = createPrintService(printServiceName, hashMap);

		addText(posPrinter, hashMap, "restaurantName", Commands.TXT_ALIGN_CT, true);
		addText(posPrinter, hashMap, "reportTitle", Commands.TXT_ALIGN_CT, true);
		posPrinter.setTextTypeNormal();
		addLineBreak(posPrinter);
		String text = getText(String.valueOf(hashMap.get("rowDate")), "left", colLeftFieldLength);
		// Date, recipient, cashier and amount are each padded to the 20-character right column;
		// longer values are printed in full.
		String rightPartText = getText(DateUtil.formatDateWithTime(payoutTransaction.getTransactionTime()), "right", payoutPaperOffset);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(String.valueOf(hashMap.get("rowRecipient")), "left", colLeftFieldLength);
		rightPartText = getText(payoutTransaction.getRecepient().getName(), "right", payoutPaperOffset);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);

		text = getText(String.valueOf(hashMap.get("rowCashier")), "left", colLeftFieldLength);
		rightPartText = getText(payoutTransaction.getUser().getFullName(), "right", payoutPaperOffset);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);
		
		text = getText(String.valueOf(hashMap.get("rowAmount")), "left", colLeftFieldLength);
		rightPartText = getText(NumberUtil.getCurrencyFormatWithoutCurrencySymbol(payoutTransaction.getAmount()), "right", payoutPaperOffset);
		posPrinter.printRight(text + rightPartText);
		addLineBreak(posPrinter);
		
		close(posPrinter);
		
	}
	
	/**
	 * Renders a ticket receipt into the panel. When isCopy is true, the copy-type message is
	 * passed into the print properties; otherwise the copy type is null, as in
	 * rendererTicketReceipt.
	 */
	public void rendererTicketReceiptView(Ticket ticket, Store store, JPanel parentComponent, Font scaleFactor, boolean isCopy) throws Exception {
		String copyType = null;
		if(isCopy) {
			copyType =Messages.getString("JasperPrintService.3"); //$NON-NLS-1$
		}
		
		TicketPrintProperties copyProperties = new TicketPrintProperties(copyType, false, true, true);
		HashMap map = ReceiptPrintService.populateTicketProperties(ticket, store, copyProperties, null, false, false, true);
		ReportUtil.populateDemoLicenseMessage(map);
		ITextPrinter textPrinter = ITextPrinter.create();
		textPrinter.createReport(null, map, new TicketDataSource(ticket));
		textPrinter.rendererReport(parentComponent);
	}
}
