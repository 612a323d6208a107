/*
 * Lays out point-of-sale receipts, kitchen tickets and three cash drawer summary reports as narrow
 * PDF pages with iText, and can render the finished PDF into a Swing panel through PDFBox. Each
 * report method opens a Document bound to this instance's byte stream, sets a 228-point-wide page,
 * adds text blocks through addText and two- or three-column tables built by createTable and the
 * cell helpers, and closes the document in a finally block. Labels and many preformatted amounts
 * come from the caller's parameter map by key, while ticket and drawer figures come from the model
 * objects. The font fields are shared, mutable state: adjustFontSizes resizes them per receipt and
 * addItemRows recolors cellFont per row, which is why the cell helpers copy the font they are
 * given. Bytes are read with getPrintableByteArray once the document is closed.
 */
package com.telvelix.print;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.CashBreakdown;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CategoryBreakOut;
import com.telvelix.model.DrawerPullVoidEntry;
import com.telvelix.model.ITicketItem;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.ReceiptParam;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.ext.ReciptPaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.AbstractReportDataSource;
import com.telvelix.report.CurrencyDataRow;
import com.telvelix.report.KitchenTicketDataSource;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.report.ReceiptPrintService.TransactionDataRow;
import com.telvelix.report.ReceiptPrintService.VoidTransactionDataRow;
import com.telvelix.report.TicketDataSource;
import com.telvelix.swing.PosUIManager;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.DottedLineSeparator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * One instance builds one PDF: the byte stream is a field created with the object and never reset,
 * so a second report on the same instance writes into the same stream. create() returns a fresh
 * instance.
 */
public class ITextPrinter {
	/**
	 * Point sizes applied by adjustFontSizes: 9 for every receipt font, 14 for the kitchen title
	 * and body fonts and 16 for kitchen item cells.
	 */
	private static final int smallFontSize = 9;
	private static final int largeFontSize = 16;
	private static final int mediumFontSize = 14;
	/**
	 * Starting fonts are scaled by PosUIManager.getSize. createReport overwrites the sizes of the
	 * first four through adjustFontSizes, while the summary reports use them as they stand on this
	 * instance. smallCellFont is never resized.
	 */
	private Font titleFont = new Font(Font.HELVETICA, PosUIManager.getSize(11), Font.BOLD);
	private Font bodyFont = new Font(Font.HELVETICA, PosUIManager.getSize(9), Font.NORMAL);
	private Font boldBodyFont = new Font(Font.HELVETICA, PosUIManager.getSize(9), Font.BOLD);
	private Font cellFont = new Font(Font.HELVETICA, PosUIManager.getSize(9), Font.NORMAL);
	private Font smallCellFont = new Font(Font.HELVETICA, PosUIManager.getSize(7), Font.NORMAL);
	/**
	 * Null until createDocument and set back to null by closeDocument, so addText and the table
	 * code only work between those two calls.
	 */
	private Document document = null;
	/**
	 * Kept so createBarcodeImage can reach the direct content it needs to draw a barcode image.
	 */
	private PdfWriter pdfWriter;

	/**
	 * Receives the PDF bytes; they form a complete PDF only after closeDocument has closed the
	 * document.
	 */
	private ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	/**
	 * Receipt without a transaction: addPaymentRows and the refund check in the main overload then
	 * see null.
	 */
	public void createReport(ReciptPaperSize reportPaperEnum, Map<String, Object> params, AbstractReportDataSource dataSource) throws Exception {
		createReport(reportPaperEnum, null, params, dataSource);
	}

	/**
	 * Builds a receipt or kitchen ticket: a header block, the item table from the data source,
	 * and, only for a TicketDataSource, the totals, payments, multicurrency breakdown, voids and
	 * footer. Any other data source gets only the printer name, bottom message and footer after
	 * its items. Amount rows print strings already formatted in params, so no arithmetic happens
	 * here.
	 */
	public void createReport(ReciptPaperSize reportPaperEnum, PosTransaction transaction, Map<String, Object> params, AbstractReportDataSource dataSource)
			throws Exception {
		try {
			// Must run before any cell is made, because cells copy the fonts at creation time.
			adjustFontSizes(dataSource);

			createDocument();
			// The page is 228 points wide; minus 19-point margins on each side that leaves 190
			// points, of which the tables are given 188. Column widths are relative weights, so
			// 138:50 gives item names about 73% and amounts about 27%, and 126:66 gives payment
			// labels about 66%.
			int marginLeftRight = 19;
			int total_report_width = 228;
			int total_report_height = 900;
			int total_col_width = 188;
			int report_qty_col_size = 50;
			int report_amount_col_size = 138;
			int[] report_ticket_widths = { report_amount_col_size, report_qty_col_size };
			int[] payment_report_ticket_widths = { 126, 66 };

			// newPage follows so the first page is laid out with this size and these margins
			// rather than those in force when createDocument opened the document. The 900-point
			// height is a page length; longer receipts continue on further pages of the same size,
			// which rendererReport stacks together.
			document.setPageSize(new Rectangle(total_report_width, total_report_height));
			document.setMargins(marginLeftRight, marginLeftRight, 0, 0);
			document.newPage();

			Paragraph emptyParagraph = new Paragraph(" ");
			// Cast rather than parsed: the value must be a Boolean or absent, and absence means
			// the QR image is not placed under the header.
			Boolean showQrOnTop = (Boolean) params.get("showQRImageIconOnTop");
			boolean qrImageIconOnTop = showQrOnTop == null ? false : showQrOnTop.booleanValue();

			// The top margin is zero, so this blank paragraph is the only space above the header.
			document.add(emptyParagraph);
			addText(params, "headerLine1", Element.ALIGN_CENTER, titleFont);
			// ticketHeader carries the QR flag, so when the header text is empty the QR image can
			// still print in its own block.
			addText(params, "ticketHeader", Element.ALIGN_CENTER, null, true, qrImageIconOnTop);
			addText(params, "additionalOrderInfo", Element.ALIGN_LEFT);
			document.add(createDottedLine());

			// Ticket rows fill both columns with a name and an amount; kitchen rows use one cell
			// spanning both.
			PdfPTable itemRows = createTable(2, total_col_width, report_ticket_widths);
			addItemRows(dataSource, itemRows);

			document.add(itemRows);
			document.add(emptyParagraph);
			document.add(createDottedLine());

			// Only ticket receipts carry totals and payments; the ticket itself is also read for
			// rounding, tax breakdown, payments, due amount and multicurrency.
			if (dataSource instanceof TicketDataSource) {
				Ticket ticket = ((TicketDataSource) dataSource).getTicket();

				PdfPTable table = createTable(2, total_col_width, payment_report_ticket_widths);
				// The subtotal always prints, showing the text null when a key is missing;
				// discount, tax, service, delivery and fee go through addAmountRow and disappear
				// when absent or zero.
				addOptionalAmountRow(table, params, "totalText", "grandSubtotal", false);
				addAmountRow(table, params, "discountText", "discountAmount");

				// The flag may be a Boolean or a String: String.valueOf then parseBoolean accepts
				// either, and a missing key becomes "null", which parses as false, so the single
				// tax row is the default.
				if (!Boolean.parseBoolean(String.valueOf(params.get("isShowTaxBreakdown")))) {
					addAmountRow(table, params, "taxText", "taxAmount");
				}
				else {
					addTaxBreakdownRows(ticket, table);
				}
				// Rounding row only when the ticket's rounded amount is nonzero; its label is
				// looked up under the key Rounding.
				if (ticket.getRoundedAmount() != 0D) {
					addOptionalAmountRow(table, params, "Rounding", "roundingAmount", false);
				}
				addAmountRow(table, params, "serviceChargeText", "serviceCharge");
				addAmountRow(table, params, "deliveryChargeText", "deliveryCharge");
				addAmountRow(table, params, "feeAmountText", "feeAmount");

				// Space before the dotted line that closes the charges block.
				table.setSpacingAfter(5.0f);
				document.add(table);
				document.add(createDottedLine());

				table = createTable(2, total_col_width, payment_report_ticket_widths);
				addOptionalAmountRow(table, params, "netAmountText", "netAmount", false);
				// With a tip, the net amount gets its own table and separator, and the grand net
				// amount follows in a fresh table; without one, the net amount table is added
				// alone at the next step.
				if (params.get("tipAmount") != null) {
					addOptionalAmountRow(table, params, "tipsText", "tipAmount", false);
					table.setSpacingAfter(5.0f);
					document.add(table);
					document.add(createDottedLine());
					table = createTable(2, total_col_width, payment_report_ticket_widths);
					addOptionalAmountRow(table, params, "grandNetAmountText", "grandNetAmount", false);
				}
				document.add(table);

				table = createTable(2, total_col_width, payment_report_ticket_widths);
				// Payment lines come from ReceiptPrintService.buildPayments with the transaction,
				// which is null when the short overload was used.
				addPaymentRows(table, transaction, ticket);
				table.setSpacingBefore(7);
				document.add(table);

				table = createTable(2, total_col_width, payment_report_ticket_widths);

				// Due row only when params carry dueAmount; otherwise an empty table is added,
				// which contributes no rows.
				if (params.get("dueAmount") != null) {
					addOptionalAmountRow(table, params, "dueAmountText", "dueAmount", false);
				}
				document.add(table);

				// Multicurrency details are skipped on refunds, and a receipt counts as a refund
				// only when it has both a RefundTransaction and a refundAmount param.
				boolean isEnabledMulticurrency = ReceiptPrintService.isEnabledMulticurrency(ticket);
				boolean isRefund = transaction != null && transaction instanceof RefundTransaction && params.get("refundAmount") != null;
				if (isEnabledMulticurrency && !isRefund) {
					// The per-currency breakdown (code, total, due) prints only while something is
					// still due; its three tables share 32:80:80 weights so the headers line up
					// with the rows.
					if (ticket.getDueAmount() > 0) {
						List<CurrencyDataRow> multiCurrencyRow = ReceiptPrintService.buildCurrencyBreakdownRows(ticket, CurrencyUtil.getAllCurrency());
						if (multiCurrencyRow.size() > 0) {
							table = createTable(3, total_col_width, new int[] { 32, 80, 80 });
							// Title row spanning all three columns with 10 points of padding above
							// and below, in the bold body font.
							PdfPCell cell = createStyledCell(Messages.getString("ReceiptPrintService.37"), Element.ALIGN_RIGHT, boldBodyFont);
							cell.setColspan(3);
							cell.setPaddingTop(10f);
							cell.setPaddingBottom(10f);
							table.addCell(cell);
							document.add(table);
							document.add(createDottedLine(0, 2));
							table = createTable(3, total_col_width, new int[] { 32, 80, 80 });
							table.setExtendLastRow(false);
							// Column header row: blank over the currency code column, then the two
							// localized headings, each with 5 points below.
							cell = createCell("", Element.ALIGN_RIGHT);
							cell.setPaddingBottom(5f);
							table.addCell(cell);
							cell = createCell(Messages.getString("PosMessage.87"), Element.ALIGN_RIGHT);
							cell.setPaddingBottom(5f);
							table.addCell(cell);
							cell = createCell(Messages.getString("ReceiptPrintService.39"), Element.ALIGN_RIGHT);
							cell.setPaddingBottom(5f);
							table.addCell(cell);
							document.add(table);
							document.add(createDottedLine(0, 2));
							table = createTable(3, total_col_width, new int[] { 32, 80, 80 });
							for (CurrencyDataRow dataRow : multiCurrencyRow) {
								table.addCell(createCell(dataRow.getCurrencyCode(), Element.ALIGN_LEFT));
								table.addCell(createCell(NumberUtil.formatAmount(dataRow.getTotalAmount()), Element.ALIGN_RIGHT));
								table.addCell(createCell(NumberUtil.formatAmount(dataRow.getDueAmount()), Element.ALIGN_RIGHT));
							}
							document.add(table);
						}
					}
					// The result replaces additionalProperties, which is printed right-aligned
					// after the void payments, so this must stay ahead of that addText; a null
					// result leaves the caller's value in place.
					StringBuilder multiCurrency = ReceiptPrintService.buildAllMultiCurrency(params, ticket, transaction, true, true);
					if (multiCurrency != null) {
						params.put("additionalProperties", multiCurrency.toString());

					}
				}

				// Voided payments follow the active ones with 7 points of spacing.
				table = createTable(2, total_col_width, payment_report_ticket_widths);
				addVoidPaymentRows(table, ticket);
				table.setSpacingBefore(7);
				document.add(table);

				addText(params, "additionalProperties", Element.ALIGN_RIGHT);
				// Read like isShowTaxBreakdown, accepting a Boolean or a String; the approval code
				// prints only for card payments.
				boolean isCardPayment = Boolean.parseBoolean(String.valueOf(params.get("cardPayment")));
				boolean isShowTip = isCardPayment && Boolean.parseBoolean(String.valueOf(params.get("showTipsBlock")));

				if (isCardPayment) {
					addText(params, "approvalCode", Element.ALIGN_LEFT);
				}
				// Same contract as showQRImageIconOnTop, but places the QR image after
				// bottomMessage.
				Boolean showQrOnFooter = (Boolean) params.get("showQRImageIconOnFooter");
				boolean qrImageIconOnFooter = showQrOnFooter == null ? false : showQrOnFooter.booleanValue();
				addText(params, "bottomMessage", Element.ALIGN_LEFT, null, true, qrImageIconOnFooter);
				document.add(emptyParagraph);
				addText(params, "copyType", Element.ALIGN_CENTER);
				addText(params, "footerMessage", Element.ALIGN_CENTER);
			}
			else {
				// Any other data source gets only these lines after its item table.
				addText(params, "printerName", Element.ALIGN_LEFT);
				addText(params, "bottomMessage", Element.ALIGN_LEFT);
				document.add(emptyParagraph);
				addText(params, "footerMessage", Element.ALIGN_CENTER);
			}

		} finally {
			// Closing writes the finished PDF into outputStream and nulls document, even when a
			// step above threw.
			closeDocument();
		}
	}

	/**
	 * Resizes the shared fonts in place; because they are fields, the sizes stay until the next
	 * createReport on this instance. Kitchen tickets print item lines at 16 points and other text
	 * at 14, everything else at 9.
	 */
	private void adjustFontSizes(AbstractReportDataSource dataSource) {

		if (dataSource instanceof KitchenTicketDataSource) {
			titleFont.setSize(mediumFontSize);
			boldBodyFont.setSize(mediumFontSize);
			bodyFont.setSize(mediumFontSize);
			cellFont.setSize(largeFontSize);
		}
		else {
			titleFont.setSize(smallFontSize);
			boldBodyFont.setSize(smallFontSize);
			bodyFont.setSize(smallFontSize);
			cellFont.setSize(smallFontSize);
		}
	}

	private void addItemRows(AbstractReportDataSource dataSource, PdfPTable itemRows) {
		// The store is passed to TicketDataSource.getColorCode to choose each item's color.
		Store posStore = DataProvider.get().getStore();
		List dataRows = dataSource.getRows();

		// Null rows leave the table empty; the caller still adds it.
		if (dataRows != null) {

			if (dataSource instanceof TicketDataSource) {
				TicketDataSource ticketDataSource = (TicketDataSource) dataSource;

				for (Object dataRow : dataRows) {
					ITicketItem ticketItem = (ITicketItem) dataRow;
					// cellFont's color is set before createCell so the copied font carries this
					// item's color; an empty code gives black.
					String colorCode = ticketDataSource.getColorCode(posStore, ticketItem);
					cellFont.setColor(decodeHtmlColorString(colorCode));
					PdfPCell cellItemName = createCell(ticketItem.getNameDisplay(), Element.ALIGN_LEFT);
					PdfPCell cellAmount = createCell(ticketItem.getSubTotalAmountDisplay(), Element.ALIGN_RIGHT);

					itemRows.addCell(cellItemName);
					itemRows.addCell(cellAmount);
				}
			}

			else if (dataSource instanceof KitchenTicketDataSource) {
				KitchenTicketDataSource kitchenTicketDataSource = (KitchenTicketDataSource) dataSource;

				// Counts every row, modifiers and instructions included, so the separator rule
				// depends on the first row overall: if the list began with a modifier, the first
				// menu item would already get a separator.
				int menuItemCount = 0;
				for (Object dataRow : dataRows) {
					KitchenTicketItem kt = (KitchenTicketItem) dataRow;
					String colorCode = kitchenTicketDataSource.getColorCode(kt, kt.getKitchenTicket().getOrderTypeId());
					cellFont.setColor(decodeHtmlColorString(colorCode));
					// Made for every row but added only when the check below passes; it spans both
					// columns in the small font.
					PdfPCell dottedLineCell = createSmallCell("-------------------------------------------------------------------------------", Element.ALIGN_LEFT);

					// separator line before every menu item except the first; modifiers and instructions stay attached
					if (!kt.isModifierItem() && !kt.isCookingInstruction()) {
						if (menuItemCount > 0) {
							dottedLineCell.setColspan(2);
							itemRows.addCell(dottedLineCell);
						}
					}
					// Kitchen lines span both columns since they have no amount column.
					PdfPCell cell = createCell(kt.getMenuItemNameDisplay(), Element.ALIGN_LEFT);
					cell.setColspan(2);
					itemRows.addCell(cell);

					menuItemCount++;
				}
			}
		}
		// Resets the shared font so totals and payments after the item table print in black,
		// whatever color the last item used.
		cellFont.setColor(Color.black);
	}

	/**
	 * Parses an HTML-style color: a leading # and trailing ; are dropped, then 1 hex digit becomes
	 * a gray, 3 digits give one hex digit per channel (each 0 to 15), and 6 digits give two per
	 * channel, e.g. #1A2B3C; gives 26, 43, 60. Other lengths, null and empty input give black;
	 * non-hex characters make Integer.parseInt throw NumberFormatException.
	 */
	public static Color decodeHtmlColorString(String colorValue) {
		if (StringUtils.isEmpty(colorValue)) {
			return Color.BLACK;
		}

		if (colorValue.startsWith("#")) {
			colorValue = colorValue.substring(1);
		}

		if (colorValue.endsWith(";")) {
			colorValue = colorValue.substring(0, colorValue.length() - 1);
		}

		Color c = Color.BLACK;
		switch (colorValue.length()) {
			case 1: {
				int gray = Integer.parseInt(colorValue.substring(0, 1), 16);
				c = new Color(gray, gray, gray);
				break;
			}
			case 3: {
				int red = Integer.parseInt(colorValue.substring(0, 1), 16);
				int green = Integer.parseInt(colorValue.substring(1, 2), 16);
				int blue = Integer.parseInt(colorValue.substring(2, 3), 16);
				c = new Color(red, green, blue);
				break;
			}
			case 6: {
				int red = Integer.parseInt(colorValue.substring(0, 2), 16);
				int green = Integer.parseInt(colorValue.substring(2, 4), 16);
				int blue = Integer.parseInt(colorValue.substring(4, 6), 16);
				c = new Color(red, green, blue);
				break;
			}
		}
		return c;
	}

	/**
	 * Each table is centered at full content width with relative column weights, and keep-together
	 * asks iText to move a table to the next page rather than split it. numOfCol must match the
	 * length of colWidth, or setWidths throws.
	 */
	private PdfPTable createTable(int numOfCol, int totalWidth, int[] colWidth) throws DocumentException {
		PdfPTable table = new PdfPTable(numOfCol);
		table.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.setWidths(colWidth);
		table.setKeepTogether(true);
		table.setTotalWidth(totalWidth);
		table.setWidthPercentage(100);

		return table;
	}

	/**
	 * Draws a Code 128 barcode from the BARCODE param; it needs the writer's direct content, so it
	 * only works while a document is open, and returns null without the param. The negative
	 * baseline puts the readable text above the bars; bars are 20 points high with a module width
	 * of 1, scaled to 90% width.
	 */
	private Image createBarcodeImage(Map<String, Object> params) throws DocumentException {
		Object barcodeText = params.get(ReceiptParam.BARCODE.getParamName());
		if (barcodeText != null) {
			PdfContentByte cb = getPdfWriter().getDirectContent();
			Barcode128 barcode = new Barcode128();
			barcode.setBaseline(-1);
			barcode.setSize(12f);
			barcode.setFont(bodyFont.getBaseFont());
			barcode.setCode(String.valueOf(barcodeText));
			barcode.setCodeType(Barcode128.CODE128);
			barcode.setBarHeight(20f);
			barcode.setX(1f);
			barcode.setTextAlignment(Element.ALIGN_CENTER);
			Image imgWithBarcode = barcode.createImageWithBarcode(cb, null, null);
			imgWithBarcode.setAlignment(Element.ALIGN_CENTER);
			imgWithBarcode.setSpacingBefore(1);
			imgWithBarcode.setSpacingAfter(1);
			imgWithBarcode.setWidthPercentage(90);
			return imgWithBarcode;
		}
		return null;
	}

	/**
	 * Reads storeLogoIcon as a java.awt.Image and passes it through
	 * POSUtil.convertBlackAndWhiteImage. Logos wider than width shrink with aspect kept, e.g.
	 * 400x100 with width 200 gives 200x50; narrower logos keep their size.
	 */
	private Image createStoreLogoImage(Map<String, Object> params, int width) throws BadElementException, MalformedURLException, IOException, DocumentException {
		java.awt.Image logo = (java.awt.Image) params.get("storeLogoIcon");

		if (logo != null) {
			Image iTextImage = Image.getInstance(POSUtil.convertBlackAndWhiteImage(logo), null);
			iTextImage.setAlignment(Element.ALIGN_CENTER);

			float logoWidth = iTextImage.getWidth();
			float logoHeight = iTextImage.getHeight();

			if (logoWidth > width) {
				logoHeight = (logoHeight * width) / logoWidth;
				logoWidth = width;
			}

			iTextImage.scaleToFit(logoWidth, logoHeight);
			return iTextImage;
		}
		return null;
	}

	/**
	 * Reads qrImageIcon, which must be a BufferedImage, and fits it inside a 120-point box with
	 * its aspect kept.
	 */
	private Image createQrImage(Map<String, Object> params) throws BadElementException, MalformedURLException, IOException, DocumentException {
		java.awt.image.BufferedImage qrImage = (java.awt.image.BufferedImage) params.get("qrImageIcon");

		if (qrImage != null) {
			Image iTextImage = Image.getInstance(POSUtil.convertBlackAndWhiteImage(qrImage), null);
			iTextImage.setAlignment(Element.ALIGN_CENTER);

			iTextImage.scaleToFit(120, 120);
			return iTextImage;
		}
		return null;
	}

	/**
	 * Null before the first createDocument; closeDocument does not clear it.
	 */
	public PdfWriter getPdfWriter() {
		return pdfWriter;
	}

	/**
	 * Amount row that is dropped when the amount is absent, the text null or exactly the string
	 * 0.00.
	 */
	private void addAmountRow(PdfPTable table, Map<String, Object> params, String strKey, String strAmount) {
		addOptionalAmountRow(table, params, strKey, strAmount, true);
	}

	/**
	 * Callers pass amounts as formatted strings: only the string 0.00 counts as zero, so a Double
	 * 0.0 or a zero formatted as 0 still prints. With zeroInsignificant false the row always
	 * prints, and a missing label or amount shows as the text null.
	 */
	private void addOptionalAmountRow(PdfPTable table, Map<String, Object> params, String strKey, String strAmount, boolean zeroInsignificant) {
		Object amtText = params.get(strAmount);
		if (zeroInsignificant && (amtText == null || amtText.equals("null") || amtText.equals("0.00"))) {
			return;
		}
		table.addCell(createCell(String.valueOf(params.get(strKey)), Element.ALIGN_LEFT));
		table.addCell(createCell(String.valueOf(amtText), Element.ALIGN_RIGHT));
	}

	/**
	 * Uses the shared cellFont, so its current size and color apply.
	 */
	private PdfPCell createCell(String text, int align) {
		return createStyledCell(text, align, cellFont);
	}

	/**
	 * For void payment cells: strike tags are removed and every such cell is drawn in 9-point
	 * struck-through Helvetica, tagged or not.
	 */
	private PdfPCell createHelveticaCell(String commission, int align) {
		String text = commission;
		if (commission.contains("<strike>")) {
			text = text.replaceAll("<strike>", "").replaceAll("</strike>", "");
		}
		return createStyledCell(text, align, FontFactory.getFont(FontFactory.HELVETICA, smallFontSize, Font.STRIKETHRU));
	}

	/**
	 * Copies the font so later changes to the shared fields, such as per-item colors, do not alter
	 * cells already made; <br> becomes a line break inside the cell. Null text is accepted.
	 */
	private PdfPCell createStyledCell(String text, int align, Font baseFont) {
		Font cellFont = new Font(baseFont);

		if (text != null && text.contains("<br>")) {
			text = text.replaceAll("<br>", "\n");
		}

		PdfPCell cell = new PdfPCell(new Phrase(text, cellFont));
		cell.setHorizontalAlignment(align);
		cell.setBorder(Rectangle.NO_BORDER);
		return cell;
	}

	private PdfPCell createSmallCell(String text, int align) {
		Font cellFont = new Font(smallCellFont);

		PdfPCell cell = new PdfPCell(new Phrase(text, cellFont));
		cell.setHorizontalAlignment(align);
		cell.setBorder(Rectangle.NO_BORDER);
		return cell;
	}

	/**
	 * Default separator: offset 2, line width 2, gaps of 4.
	 */
	private DottedLineSeparator createDottedLine() {
		return createDottedLine(2f, 2f);
	}

	private DottedLineSeparator createDottedLine(float lineOffset, float lineWidth) {
		DottedLineSeparator lineSeparator = new DottedLineSeparator();
		lineSeparator.setAlignment(Element.ALIGN_CENTER);
		lineSeparator.setOffset(lineOffset);
		lineSeparator.setGap(4f);
		lineSeparator.setLineWidth(lineWidth);
		return lineSeparator;
	}

	/**
	 * Binds a new Document to this instance's output stream and opens it; the report methods then
	 * set page size and margins and call newPage before adding content.
	 */
	public Document createDocument() throws Exception {
		document = new Document();
		pdfWriter = PdfWriter.getInstance(document, outputStream);
		document.open();

		return document;
	}

	/**
	 * A second call does nothing because document is nulled; the writer and stream are kept.
	 */
	public void closeDocument() {
		if (document != null) {
			document.close();
			document = null;
		}
	}

	/**
	 * Loads the finished PDF bytes with PDFBox and shows each page as an image in one column of
	 * parent. The scale converts PDF points at 72 per inch to screen pixels, e.g. a 96 dpi screen
	 * gives 1.333, so a 228-point page renders about 304 pixels wide. Call it after the report
	 * method has returned, when the bytes are complete.
	 */
	public void rendererReport(JPanel parent) throws Exception	{
		PDDocument pd = PDDocument.load(new ByteArrayInputStream(getPrintableByteArray()));
		MigLayout layout = new MigLayout("fill,hidemode 3,wrap 1,ins 0", "", "[]0px[]");
		JPanel panel = new JPanel(layout);
		panel.setBackground(Color.WHITE);
		
		int ppi = Toolkit.getDefaultToolkit().getScreenResolution();
		float scale = ppi / 72f;
		
		for (int i = 0; i < pd.getNumberOfPages(); i++) {
			PDFRenderer pdfRenderer = new PDFRenderer(pd);
			BufferedImage bim = pdfRenderer.renderImage(i, scale);
			// Only the last page gets 20 extra pixels below its lowest inked row, so stacked pages
			// join without gaps while the end is not cut flush.
			int heightGap = i + 1 == pd.getNumberOfPages() ? 20 : 0;
			bim = crop(bim,heightGap);
			if(bim!=null)
				panel.add(new JLabel(new ImageIcon(bim)),"gap 0");
		}
		
		parent.add(panel);
	}
	
	
	/**
	 * Trims blank space under the content: the new height is the row index from
	 * findLastNonWhiteRow plus heightGap, and the original is drawn at the top so everything above
	 * that point is copied. E.g. lowest ink at row 500 with a gap of 20 gives a 520-pixel-high
	 * image.
	 */
	public BufferedImage crop(BufferedImage image, int heightGap) {
		int width = image.getWidth();
		int height = findLastNonWhiteRow(image);
		
		BufferedImage newImage = new BufferedImage(width, height+heightGap, BufferedImage.TYPE_INT_RGB);
		
		Graphics2D g2d=newImage.createGraphics();
		g2d.drawImage(image,0,0,null);

		return newImage;
		}
	
	/**
	 * Scans each column from the bottom up and keeps the largest y of any non-white pixel across
	 * all columns; an entirely white image gives 0.
	 */
	private int findLastNonWhiteRow(BufferedImage image)
	{
		int width=image.getWidth();
		int height=image.getHeight();
		int lastY=0;

		for(int x=0; x<width; x++)
		{

			for(int y=height-1; y>=0; y--)
			{

				if (image.getRGB(x,y) != Color.WHITE.getRGB())
				{

					if (y>lastY)
					{

						lastY=y;

						break;

					}

				} 

			}

		}

		return lastY;

	}

	/**
	 * Returns true at the first pixel in the row whose getRGB value equals 255, false if none
	 * does.
	 */
	public boolean allWhiteRow(int row, BufferedImage image, int w) {
		for (int x = 0; x < w; ++x) {
			if (image.getRGB(x, row) == 255)
				return true;
			}
		
		return false;
		}

	/**
	 * Same test as allWhiteRow, walking x from 0 to h-1 with column as the y coordinate.
	 */
	public boolean allWhiteColumn(int column, BufferedImage image, int h) {
		for (int x = 0; x < h; ++x) {
			if (image.getRGB(x, column) == 255)
				return true;
			}
		
		return false;
		}
	
	/**
	 * Returns everything written to the stream so far; call after closeDocument so the PDF is
	 * complete.
	 */
	public byte[] getPrintableByteArray() {
		return outputStream.toByteArray();
	}

	/**
	 * Adds the text held under strKey in the body font with a trailing blank line.
	 */
	public void addText(Map<String, Object> params, String strKey, int align) throws Exception {
		addText(params, strKey, align, null);
	}

	public Document getDocument() {
		return document;
	}

	public void addText(Map<String, Object> params, String strKey, int align, Font textFont) throws Exception {
		addText(params, strKey, align, textFont, true);
	}

	/**
	 * addExtraLine false stacks the next block directly below, as the summary report headers do.
	 */
	public void addText(Map<String, Object> params, String strKey, int align, Font textFont, boolean addExtraLine) throws Exception {
		addText(params, strKey, align, textFont, addExtraLine, false);
	}

	/**
	 * Prints the param under strKey as a one-column table with one borderless cell per line. Lines
	 * are split on <br>; with <div> markup each closing div becomes a line break and stray
	 * newlines are dropped. <b> switches to the bold body font, <strike> adds a localized prefix,
	 * and <barcode> or <storeLogo> adds that image after its line. A missing or empty value prints
	 * nothing but the QR block, when isQrImage is set and qrImageIcon is present.
	 */
	public void addText(Map<String, Object> params, String strKey, int align, Font textFont, boolean addExtraLine, boolean isQrImage) throws Exception {
		Document document = getDocument();

		// String.valueOf turns a missing key into the text null, which the next check treats as
		// empty.
		String text = String.valueOf(params.get(strKey));
		if (StringUtils.isEmpty(text) || text.equals("null")) {
			// QR-only block, a blank line then the QR image, so the QR still appears when its
			// header or footer text is absent.
			if (isQrImage && params.containsKey("qrImageIcon")) {
				PdfPTable container = new PdfPTable(1);
				container.setHorizontalAlignment(Element.ALIGN_CENTER);
				container.setWidthPercentage(100);
				addBlankLine(container);

				addQrCodeCell(params, container);

				document.add(container);
			}
			return;
		}

		boolean isFormatted = false;

		// Example: <div>Hi</div><div>Bye</div> becomes Hi<br>Bye<br>, which splits into two lines.
		if (text.contains("<div>")) {
			text = text.replaceAll("<div>", "").replaceAll("</div>", "<br>").replaceAll("&nbsp;", " ");
			isFormatted = true;
		}

		PdfPTable container = new PdfPTable(1);
		container.setHorizontalAlignment(Element.ALIGN_CENTER);
		container.setWidthPercentage(100);

		// String.split drops trailing empty pieces, so text that is only <br> yields no lines and
		// an empty table is added.
		String[] messages = text.split("<br>");

		if (messages.length > 0) {
			// bold set by <b> carries over following lines until </b>
			Font font = textFont;
			// With no textFont the first plain line falls back to bodyFont, while a caller's
			// textFont stays in use until a </b> switches to bodyFont; e.g. with titleFont, lines
			// A, <b>B</b>, C print A in titleFont, B bold and C in bodyFont.
			for (int i = 0; i < messages.length; i++) {
				String token = messages[i];
				if (token.contains("<b>")) {
					font = boldBodyFont;
				}
				else if (font == null) {
					font = bodyFont;
				}

				// Tags are stripped non-greedily, so "<b>Total</b>" becomes "Total". Any leftover
				// "</" is removed and &nbsp; becomes a space. A line that held only tags ends up
				// empty and is skipped by the next check.
				String plainText = token.replaceAll("<.*?>", "").replaceAll("</", "").replaceAll("&nbsp;", " ");
				if (StringUtils.isEmpty(plainText)) {
					continue;
				}
				// In div-formatted text, newlines are removed so only div boundaries break lines.
				if (isFormatted) {
					plainText = plainText.replaceAll("\n", "");
				}
				// Struck-out lines are marked with a localized prefix rather than a struck font.
				if (token.contains("<strike>")) {
					String commission = Messages.getString("EscPosPrintService.25");
					plainText = commission + " " + plainText;
				}
				PdfPCell messageCell = new PdfPCell(new Phrase(plainText, font));
				messageCell.setHorizontalAlignment(align);
				messageCell.setBorder(Rectangle.NO_BORDER);
				container.addCell(messageCell);

				// Images follow the text cell of the same line; a line holding only the tag strips
				// to empty and was skipped above, so the tag needs visible text beside it. A line
				// with both tags gets only the barcode.
				if (token.contains("<barcode>")) {
					Image imgWithBarcode = createBarcodeImage(params);
					if (imgWithBarcode != null) {
						PdfPCell barcodeCell = new PdfPCell(imgWithBarcode);
						barcodeCell.setHorizontalAlignment(align);
						barcodeCell.setBorder(Rectangle.NO_BORDER);
						container.addCell(barcodeCell);
					}
				}
				else if (token.contains("<storeLogo>")) {
					Image storeLogoImage = createStoreLogoImage(params, 200);
					if (storeLogoImage != null) {
						PdfPCell barcodeCell = new PdfPCell(storeLogoImage);
						barcodeCell.setHorizontalAlignment(align);
						barcodeCell.setBorder(Rectangle.NO_BORDER);
						container.addCell(barcodeCell);
					}
				}
				// Checked after the cell is made, so the line with the closing tag itself stays
				// bold.
				if (token.contains("</b>")) {
					font = bodyFont;
				}
			}
			if (addExtraLine) {
				addBlankLine(container);
			}
			// The QR image sits after the text block with a blank line under it.
			if (isQrImage && params.containsKey("qrImageIcon")) {
				addQrCodeCell(params, container);
				addBlankLine(container);
			}
		}
		// Added even when no line survived, which places an empty table.
		document.add(container);
	}

	private void addQrCodeCell(Map<String, Object> params, PdfPTable container) throws BadElementException, MalformedURLException, IOException, DocumentException {
		Image qrCodeImage = createQrImage(params);

		if (qrCodeImage != null) {
			PdfPCell qrcodeCell = new PdfPCell(qrCodeImage);
			qrcodeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			qrcodeCell.setBorder(Rectangle.NO_BORDER);
			container.addCell(qrcodeCell);
		}
	}

	/**
	 * Borderless cell holding a newline chunk, giving one line of vertical space.
	 */
	private void addBlankLine(PdfPTable container) {
		PdfPCell messageCell = new PdfPCell(new Phrase(Chunk.NEWLINE));
		messageCell.setBorder(Rectangle.NO_BORDER);
		container.addCell(messageCell);
	}

	private Chunk createUnderlinedChunk(String token, Font font) {
		Chunk chunk = new Chunk(token, font);
		chunk.setUnderline(0.5f, 3f);
		return chunk;
	}

	/**
	 * Fills four column slots: the text spans two with only a bottom border, forming a fill-in
	 * line, followed by two spacer cells of blank text in cellFont.
	 */
	public void addTextWithUnderline(PdfPTable customerInfoTable, String string) throws DocumentException {

		PdfPCell empty = createCell("          ", Element.ALIGN_LEFT);
		PdfPCell lineCell = createCell(string, Element.ALIGN_LEFT);
		lineCell.setColspan(2);
		lineCell.setBorder(Rectangle.BOTTOM);
		customerInfoTable.addCell(lineCell);
		customerInfoTable.addCell(empty);
		customerInfoTable.addCell(empty);
	}

	/**
	 * Adds numOfLines paragraphs of a single space; zero or a negative count adds none.
	 */
	public void addLine(Document document, int numOfLines) throws DocumentException {
		for (int i = 0; i < numOfLines; i++) {
			document.add(new Paragraph(" "));
		}
	}

	/**
	 * Each call gives a new printer with its own stream and fonts.
	 */
	public static ITextPrinter create() {
		return new ITextPrinter();
	}

	/**
	 * Each amount is formatted with its own row's currency symbol, so payments in different
	 * currencies show their own symbols.
	 */
	private void addPaymentRows(PdfPTable paymentLines, PosTransaction trans, Ticket ticket) {
		List<TransactionDataRow> dataRows = ReceiptPrintService.buildPayments(trans, ticket);

		if (dataRows != null && !dataRows.isEmpty()) {
			for (TransactionDataRow row : dataRows) {
				paymentLines.addCell(createCell(row.getPaymentType(), Element.ALIGN_LEFT));
				paymentLines.addCell(createCell(NumberUtil.formatCurrencyAmount(row.getCurrencySymbol(), row.getAmount()), Element.ALIGN_RIGHT));
			}
		}
	}

	/**
	 * Header row with the localized label and an empty amount cell, printed only when at least one
	 * void exists; the rows use the struck-through style of createHelveticaCell, and amounts
	 * arrive as strings.
	 */
	private void addVoidPaymentRows(PdfPTable paymentLines, Ticket ticket) {
		List<VoidTransactionDataRow> dataRows = ReceiptPrintService.buildVoidPayments(ticket);

		if (dataRows != null && !dataRows.isEmpty()) {
			paymentLines.addCell(createCell(Messages.getString("ITextPrinter.5"), Element.ALIGN_LEFT));
			paymentLines.addCell(createCell(StringUtils.EMPTY, Element.ALIGN_RIGHT));
			for (VoidTransactionDataRow row : dataRows) {
				paymentLines.addCell(createHelveticaCell(row.getPaymentType(), Element.ALIGN_LEFT));
				paymentLines.addCell(createHelveticaCell(row.getAmount(), Element.ALIGN_RIGHT));
			}
		}
	}

	/**
	 * One row per map entry, in the map's iteration order. The label is the tax label in
	 * parentheses, then the entry key with the currency symbol appended; on tax-included tickets a
	 * localized suffix goes on the label and the amount is wrapped in parentheses, e.g. an amount
	 * formatted as 1.25 prints as (1.25). A null or empty map adds no rows.
	 */
	private void addTaxBreakdownRows(Ticket ticket, PdfPTable table) {
		Map<String, Double> summaryMap = ReceiptPrintService.populateTaxBreakdownMap(ticket);
		if (summaryMap == null || summaryMap.isEmpty()) {
			return;
		}

		String currencySymbol = CurrencyUtil.getCurrencySymbol();
		Boolean isTaxIncluded = ticket.isTaxIncluded();

		String taxText = "(" + POSConstants.RECEIPT_REPORT_TAX_LABEL + ") ";

		for (Map.Entry<String, Double> entry : summaryMap.entrySet()) {
			String taxAmount = NumberUtil.formatNumber(entry.getValue());
			String currency = entry.getKey();
			String taxLabel = currency + currencySymbol;

			if (isTaxIncluded) {
				taxLabel = taxLabel + Messages.getString("ReceiptPrintService.18");
				taxAmount = " (" + taxAmount + ")";
			}

			table.addCell(createCell(taxText + taxLabel, Element.ALIGN_LEFT));
			table.addCell(createCell(taxAmount, Element.ALIGN_RIGHT));
		}
	}

	/**
	 * Server summary on a 228x600 page: header lines, then one two-column table per figure so any
	 * row can carry its own spacing and dotted line. Labels come from parameterMap keys, amounts
	 * from the CashDrawer through NumberUtil.formatNumber, and the category breakout and a short
	 * dashed end mark close it.
	 */
	public void createServerSummaryReport(CashDrawer cashDrawer, HashMap parameterMap) throws Exception {
		try {
			createDocument();
			int marginLeftRight = 19;
			int total_report_width = 228;
			int total_report_height = 600;
			// Section headings use a bold font scaled from 10 that adjustFontSizes never touches.
			Font sectionFont = new Font(Font.HELVETICA, PosUIManager.getSize(10), Font.BOLD);

			int report_qty_col_size = 50;
			int report_amount_col_size = 138;
			int[] report_ticket_widths = { report_amount_col_size, report_qty_col_size };
			// 138 + 50 = 188, the same table width as in createReport.
			int total_col_width = report_ticket_widths[0] + report_ticket_widths[1];

			document.setPageSize(new Rectangle(total_report_width, total_report_height));
			document.setMargins(marginLeftRight, marginLeftRight, 0, 0);
			document.newPage();

			PdfPTable table;
			PdfPCell cell;

			Paragraph emptyLine = new Paragraph(" ");
			document.add(emptyLine);
			// Header lines stack without blank lines until date, which keeps its trailing one.
			addText(parameterMap, "headerLine1", Element.ALIGN_CENTER, titleFont, false);
			addText(parameterMap, "SSReportTitle", Element.ALIGN_CENTER, titleFont, false);
			addText(parameterMap, "user", Element.ALIGN_CENTER, titleFont, false);
			addText(parameterMap, "date", Element.ALIGN_CENTER, titleFont);
			addText(parameterMap, "salesBalance", Element.ALIGN_CENTER, sectionFont);

			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowGrossSales")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getGrossSales()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDiscount")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getTotalDiscountSales()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowReturn")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getReturnAmount()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowNetSales")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getNetSales()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowSC")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getServiceCharge()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowSalesTax")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getSalesTax()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDC")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getDeliveryCharge()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTips")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getGratuity()), Element.ALIGN_RIGHT));

			// The tips table is held back: with a fee it is added plain and the fee row becomes
			// the table that carries the spacing and separator; without one, the tips row carries
			// them.
			if (cashDrawer.getFeeAmount() > 0) {
				document.add(table);
				table = createTable(2, total_col_width, report_ticket_widths);
				table.addCell(createCell(String.valueOf(parameterMap.get("rowFee")), Element.ALIGN_LEFT));
				table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getFeeAmount()), Element.ALIGN_RIGHT));
			}
			table.setSpacingAfter(5);
			document.add(table);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTotal")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getTotalRevenue()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCReceipts")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashReceiptAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCCards")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCreditCardReceiptAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDCards")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getDebitCardReceiptAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowMPayments")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCustomerPaymentAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCPayments")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCustomPaymentAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			// The promotion row appears only when positive and uses a fixed label instead of a
			// param.
			if (cashDrawer.getPromotionAmount() > 0) {
				table = createTable(2, total_col_width, report_ticket_widths);
				table.addCell(createCell("-PROMOTION", Element.ALIGN_LEFT));
				table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getPromotionAmount()), Element.ALIGN_RIGHT));
				document.add(table);
			}

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowGCert")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getGiftCertChangeAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowRefundPlus")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getRefundAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTolerance")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getToleranceAmount()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowReceiptDiff")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getReceiptDifferential()), Element.ALIGN_RIGHT));
			// 10 points, rather than the usual 5, separate the receipt differential from the tips
			// rows, with no dotted line.
			table.setSpacingAfter(10);
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCashTips")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashTips()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowChargedTips")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getChargedTips()), Element.ALIGN_RIGHT));
			document.add(table);

			// Shown only when the store enables it; see addCategoryBreakOutSection.
			addCategoryBreakOutSection(cashDrawer, parameterMap, document, sectionFont, report_ticket_widths, total_col_width);

			table = createTable(2, total_col_width, report_ticket_widths);

			// A short dash line in the small font marks the end of the report.
			cell = createSmallCell("-----------", Element.ALIGN_CENTER);
			cell.setColspan(2);
			table.addCell(cell);
			document.add(table);

		} finally {
			closeDocument();
		}
	}

	/**
	 * Separator sized by a percentage of the available width; callers pass 100.
	 */
	private DottedLineSeparator createPercentDottedLine(float lineOffset, float gap, float percentage) {
		DottedLineSeparator lineSeparator = new DottedLineSeparator();
		lineSeparator.setAlignment(Element.ALIGN_CENTER);
		lineSeparator.setOffset(lineOffset);
		lineSeparator.setGap(gap);
		lineSeparator.setPercentage(percentage);

		return lineSeparator;
	}

	/**
	 * Category rows in the drawer's order; a null category name prints as Others, and 5 points of
	 * spacing follow the table.
	 */
	private void addCategoryBreakOutRows(PdfPTable categoryBreakOutLines, CashDrawer cashDrawer, HashMap<String, Object> parameterMap) {

		for (CategoryBreakOut categoryBreakOut : cashDrawer.getCategoryBreakOut()) {
			String categoryName = categoryBreakOut.getCategoryName();
			categoryBreakOutLines.addCell(createCell(categoryName != null ? categoryName : "Others", Element.ALIGN_LEFT));
			categoryBreakOutLines.addCell(createCell(NumberUtil.formatNumber(categoryBreakOut.getBreakOutAmt()), Element.ALIGN_RIGHT));
		}
		categoryBreakOutLines.setSpacingAfter(5);
	}

	/**
	 * Drawer pull report: receipts, tips, cash balance, delivery summary and, when the drawer has
	 * cash breakdown entries, a breakdown table. Cash receipts and tips paid appear in the
	 * receipts and tips blocks and again under the cash balance heading.
	 */
	public void createCashDrawerReport(CashDrawer cashDrawer, HashMap parameterMap) throws Exception {
		try {
			createDocument();
			int marginLeftRight = 19;
			int total_report_width = 228;
			int total_report_height = 600;
			Font sectionFont = new Font(Font.HELVETICA, PosUIManager.getSize(10), Font.BOLD);

			int report_qty_col_size = 50;
			int report_amount_col_size = 138;
			int[] report_ticket_widths = { report_amount_col_size, report_qty_col_size };
			int total_col_width = report_ticket_widths[0] + report_ticket_widths[1];

			document.setPageSize(new Rectangle(total_report_width, total_report_height));
			document.setMargins(marginLeftRight, marginLeftRight, 0, 0);
			document.newPage();

			PdfPTable table;
			PdfPCell cell;

			Paragraph emptyLine = new Paragraph(" ");
			document.add(emptyLine);
			addText(parameterMap, "headerLine1", Element.ALIGN_CENTER, titleFont, false);
			addText(parameterMap, "reportTitle", Element.ALIGN_CENTER, titleFont, false);
			addText(parameterMap, "user", Element.ALIGN_CENTER, titleFont, false);
			// Blank paragraphs separate the title lines, the start and close times, and the date.
			document.add(emptyLine);
			addText(parameterMap, "startTime", Element.ALIGN_CENTER, titleFont, false);
			addText(parameterMap, "closeTime", Element.ALIGN_CENTER, titleFont, false);
			document.add(emptyLine);
			addText(parameterMap, "date", Element.ALIGN_CENTER, titleFont);
			addText(parameterMap, "salesBalance", Element.ALIGN_CENTER, sectionFont);

			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowGrossReceipts")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getGrossReceipts()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCReceipts")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashReceiptAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCCards")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCreditCardReceiptAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDCards")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getDebitCardReceiptAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowMPayments")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCustomerPaymentAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCPayments")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCustomPaymentAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			if (cashDrawer.getPromotionAmount() > 0) {
				table = createTable(2, total_col_width, report_ticket_widths);
				table.addCell(createCell("-PROMOTION", Element.ALIGN_LEFT));
				table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getPromotionAmount()), Element.ALIGN_RIGHT));
				document.add(table);
			}

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowGReturns")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getGiftCertReturnAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowGCChange")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getGiftCertChangeAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowRefundPlus")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getRefundAmount()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowReceiptDiff")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getReceiptDifferential()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCashTips")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashTips()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowChargedTips")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getChargedTips()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTipsPaid")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getTipsPaid()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTipsDiff")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getTipsDifferential()), Element.ALIGN_RIGHT));
			document.add(table);

			// The heading text comes from the param, in the section font, with a trailing blank
			// line.
			addText(parameterMap, "cashBalance", Element.ALIGN_CENTER, sectionFont);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCash")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashReceiptAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTipsPaid")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getTipsPaid()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowPayOut")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getPayOutAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowRefundMinus")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashBack()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowBeginCash")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getBeginCash()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCashIn")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashInAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDBleed")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getDrawerBleedAmount()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDAcc")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getDrawerAccountable()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDTips")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getDeclaredTips()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCToDipo")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashToDeposit()), Element.ALIGN_RIGHT));
			document.add(table);

			addText(parameterMap, "deliverySummary", Element.ALIGN_CENTER, sectionFont);

			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDeliveryAmount")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getTotalDeliveryAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDeliveryCharge")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getDeliveryCharge()), Element.ALIGN_RIGHT));
			document.add(table);

			// getCashBreakdownList must not be null; an empty list skips the whole breakdown
			// section.
			if (cashDrawer.getCashBreakdownList().size() > 0) {
				addText(parameterMap, "rowCBreakD", Element.ALIGN_CENTER, sectionFont, false);

				table = createTable(2, total_col_width, report_ticket_widths);
				// Right-aligned heading spanning both columns, so it sits over the amount column.
				cell = createCell(String.valueOf(parameterMap.get("rowCSRAmount")), Element.ALIGN_RIGHT);
				cell.setColspan(2);
				table.addCell(cell);
				table.setSpacingAfter(5);
				document.add(table);
				document.add(createDottedLine());

				table = createTable(2, total_col_width, report_ticket_widths);
				addCashBreakdownRows(table, cashDrawer, parameterMap);
				document.add(table);
				document.add(createDottedLine());
			}

		} finally {
			closeDocument();
		}
	}

	/**
	 * One row per breakdown entry: currency name and formatted balance, with 5 points after the
	 * table.
	 */
	private void addCashBreakdownRows(PdfPTable paymentLines, CashDrawer cashDrawer, HashMap<String, Object> parameterMap) {

		for (CashBreakdown breakdown : cashDrawer.getCashBreakdownList()) {
			paymentLines.addCell(createCell(breakdown.getCurrencyName(), Element.ALIGN_LEFT));
			paymentLines.addCell(createCell(NumberUtil.formatNumber(breakdown.getBalance()), Element.ALIGN_RIGHT));
		}
		paymentLines.setSpacingAfter(5);
	}

	/**
	 * Adds a right-aligned heading across both columns, then reason and amount per void entry, and
	 * returns the sum of the raw amounts for the total row, e.g. 2.50 and 1.25 give 3.75. No
	 * entries give 0 and just the heading.
	 */
	private double addVoidEntryRows(PdfPTable paymentLines, CashDrawer cashDrawer, HashMap<String, Object> parameterMap) {
		PdfPCell cell = createCell(String.valueOf(parameterMap.get("rowVRAmount")), Element.ALIGN_RIGHT);
		cell.setColspan(2);
		paymentLines.addCell(cell);

		double voidAmount = 0;
		for (DrawerPullVoidEntry voidEntry : cashDrawer.getVoidEntries()) {
			paymentLines.addCell(createCell(voidEntry.getReason(), Element.ALIGN_LEFT));
			paymentLines.addCell(createCell(NumberUtil.formatNumber(voidEntry.getAmount()), Element.ALIGN_RIGHT));
			voidAmount += voidEntry.getAmount();
		}
		return voidAmount;
	}

	/**
	 * Store session summary: sales, revenue, tips, receivables, cash balance, cash breakdown, void
	 * entries and category breakout, laid out with the same one-table-per-row pattern as the other
	 * drawer reports.
	 */
	public void createStoreSessionSummaryReport(CashDrawer cashDrawer, HashMap parameterMap) throws Exception {
		try {
			createDocument();
			int marginLeftRight = 19;
			int total_report_width = 228;
			int total_report_height = 600;
			Font sectionFont = new Font(Font.HELVETICA, PosUIManager.getSize(10), Font.BOLD);

			int report_qty_col_size = 50;
			int report_amount_col_size = 138;
			int[] report_ticket_widths = { report_amount_col_size, report_qty_col_size };
			int total_col_width = report_ticket_widths[0] + report_ticket_widths[1];

			document.setPageSize(new Rectangle(total_report_width, total_report_height));
			document.setMargins(marginLeftRight, marginLeftRight, 0, 0);
			document.newPage();

			PdfPTable table;
			PdfPCell cell;

			Paragraph emptyLine = new Paragraph(" ");
			document.add(emptyLine);
			addText(parameterMap, "headerLine1", Element.ALIGN_CENTER, titleFont, false);
			addText(parameterMap, "reportTitle", Element.ALIGN_CENTER, titleFont, false);
			// Detail lines use bodyFont while the two title lines use titleFont.
			addText(parameterMap, "user", Element.ALIGN_CENTER, bodyFont, false);
			// startTime gets a trailing blank line only when the drawer has no report time;
			// otherwise the reportUser line sits right under it.
			addText(parameterMap, "startTime", Element.ALIGN_CENTER, bodyFont, cashDrawer.getReportTime() == null);
			addText(parameterMap, "reportUser", Element.ALIGN_CENTER, bodyFont, false);
			addText(parameterMap, "date", Element.ALIGN_CENTER, bodyFont);
			addText(parameterMap, "salesBalance", Element.ALIGN_CENTER, sectionFont);

			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowGrossSales")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getGrossSales()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDiscount")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getTotalDiscountAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowReturn")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getReturnAmount()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowNetSales")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getNetSales()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowSalesTax")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getSalesTax()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowSC")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getServiceCharge()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowFee")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getFeeAmount()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);

			document.add(createDottedLine());
			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTotal")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getTotalRevenue()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTips")), Element.ALIGN_LEFT));
			// The tips row is the sum of cash and charged tips, e.g. 12 and 30 give 42.
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashTips() + cashDrawer.getChargedTips()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowGReceivable")), Element.ALIGN_LEFT));
			// Gross receivable adds charged tips to gross receipts, e.g. 500 and 30 give 530.
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getGrossReceipts() + cashDrawer.getChargedTips()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCReceipts")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashReceiptAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCCards")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCreditCardReceiptAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDCards")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getDebitCardReceiptAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowMPayments")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCustomerPaymentAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCPayments")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCustomPaymentAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			if (cashDrawer.getPromotionAmount() > 0) {
				table = createTable(2, total_col_width, report_ticket_widths);
				table.addCell(createCell("-PROMOTION", Element.ALIGN_LEFT));
				table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getPromotionAmount()), Element.ALIGN_RIGHT));
				document.add(table);
			}

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowGCert")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getGiftCertChangeAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowRefundPlus")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getRefundAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTolerance")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getToleranceAmount()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowReceiptDiff")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getReceiptDifferential()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCashTips")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashTips()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowChargedTips")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getChargedTips()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTipsPaid")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getTipsPaid()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTipsDiff")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getTipsDifferential()), Element.ALIGN_RIGHT));
			document.add(table);

			addText(parameterMap, "cashBalance", Element.ALIGN_CENTER, sectionFont);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCash")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashReceiptAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowTipsPaid")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getTipsPaid()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowPayOut")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getPayOutAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowRefundMinus")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashBack()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowBeginCash")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getBeginCash()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowCashIn")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getCashInAmount()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDBleed")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getDrawerBleedAmount()), Element.ALIGN_RIGHT));
			table.setSpacingAfter(5);
			document.add(table);
			document.add(createDottedLine());

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDAcc")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getDrawerAccountable()), Element.ALIGN_RIGHT));
			document.add(table);

			table = createTable(2, total_col_width, report_ticket_widths);
			table.addCell(createCell(String.valueOf(parameterMap.get("rowDTips")), Element.ALIGN_LEFT));
			table.addCell(createCell(NumberUtil.formatNumber(cashDrawer.getDeclaredTips()), Element.ALIGN_RIGHT));
			document.add(table);

			if (cashDrawer.getCashBreakdownList().size() > 0) {

				addText(parameterMap, "rowCBreakD", Element.ALIGN_CENTER, sectionFont, false);

				table = createTable(2, total_col_width, report_ticket_widths);
				cell = createCell(String.valueOf(parameterMap.get("rowCSRAmount")), Element.ALIGN_RIGHT);
				cell.setColspan(2);
				table.addCell(cell);
				table.setSpacingAfter(5);
				document.add(table);
				document.add(createDottedLine());

				table = createTable(2, total_col_width, report_ticket_widths);
				addCashBreakdownRows(table, cashDrawer, parameterMap);
				document.add(table);
				document.add(createDottedLine());

			}

			// The void section needs a non-null, non-empty list; the total row prints the sum that
			// addVoidEntryRows returns from the same pass.
			if (cashDrawer.getVoidEntries() != null && cashDrawer.getVoidEntries().size() > 0) {
				
				addText(parameterMap, "rowVRExceptions", Element.ALIGN_CENTER, sectionFont);
				addText(parameterMap, "rowVRTax", Element.ALIGN_CENTER, sectionFont);

				document.add(createDottedLine());

				table = createTable(2, total_col_width, report_ticket_widths);
				double totalVoidAmount = addVoidEntryRows(table, cashDrawer, parameterMap);
				table.setSpacingAfter(5);
				document.add(table);
				document.add(createDottedLine());

				table = createTable(2, total_col_width, report_ticket_widths);
				table.addCell(createCell(String.valueOf(parameterMap.get("rowVRTotal")), Element.ALIGN_RIGHT));
				table.addCell(createCell(NumberUtil.formatNumber(totalVoidAmount), Element.ALIGN_RIGHT));
				document.add(table);
			}
			// The category breakout comes last, after any void section.
			addCategoryBreakOutSection(cashDrawer, parameterMap, document, sectionFont, report_ticket_widths, total_col_width);
			
		} finally {
			closeDocument();
		}
	}

	/**
	 * Adds the breakout heading, full-width dotted lines and category rows only when the store
	 * property show_category_breakout.in_server_Summary reads as true and the drawer has at least
	 * one category. titleFont here is the caller's section font, shadowing the field; both the
	 * server and store session summaries call this.
	 */
	private void addCategoryBreakOutSection(CashDrawer cashDrawer, HashMap<String, Object> parameterMap, Document document,
			Font titleFont, int[] report_ticket_widths, int total_col_width) throws Exception, DocumentException {
		PdfPTable table;
		if (POSUtil.getBoolean(DataProvider.get().getStore().getProperty("show_category_breakout.in_server_Summary"))
				&& cashDrawer.getCategoryBreakOut().size() > 0) {
			addText(parameterMap, "TitleCatBreakOut", Element.ALIGN_CENTER, titleFont);
			document.add(createPercentDottedLine(2f, 2f,100f));
			table = createTable(2, total_col_width, report_ticket_widths);
			addCategoryBreakOutRows(table, cashDrawer, parameterMap);
			document.add(table);
			document.add(createPercentDottedLine(2f, 2f,100f));
		}
	}
}
