/*
 * Lays out a narrow receipt or kitchen ticket as a PDF with iText, keeps the bytes in memory, and
 * can turn them back into images with PDFBox for an on-screen preview. createReport opens the
 * document through createDocument, fills it from a report data source and a parameter map, and
 * always closes it in a finally block. Afterwards getPrintableByteArray returns the PDF and
 * rendererReport shows its pages as cropped images. The font fields are shared, changeable state:
 * renderFonts, populateRows and addText all change them, and getCell copies table_font when each
 * cell is built.
 */
package com.telvelix.print;

import com.telvelix.Messages;
import com.telvelix.model.ITicketItem;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.ReceiptParam;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.ext.ReciptPaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.AbstractReportDataSource;
import com.telvelix.report.KitchenTicketDataSource;
import com.telvelix.report.TicketDataSource;
import com.telvelix.util.POSUtil;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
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
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class ITextPrinter {
	private static final int FONT_SIZE = 9;
	private static final int KITCHEN_FONT_SIZE_16 = 16;
	private static final int KITCHEN_FONT_SIZE_14 = 14;
	/**
	 * Shared fonts: each createReport call resizes them in renderFonts, so their sizes depend on
	 * the last data source this instance rendered.
	 */
	private Font headerLine1Font = new Font(Font.BOLD, 11, Font.BOLD);
	private Font font_normal = new Font(Font.BOLD, FONT_SIZE, Font.NORMAL);
	private Font font_bold = new Font(Font.BOLD, FONT_SIZE, Font.BOLD);
	
	private Font table_font = new Font(Font.BOLD, FONT_SIZE, Font.NORMAL);

	private Document document = null;

	private PdfWriter pdfWriter;
	/**
	 * Holds the finished PDF; it outlives closeDocument so that getPrintableByteArray and
	 * rendererReport can read it afterwards.
	 */
	private ByteArrayOutputStream os = new ByteArrayOutputStream();

	public void createReport(ReciptPaperSize paperSize, Map<String, Object> params, AbstractReportDataSource ds) throws Exception {
		createReport(paperSize, params, ds, null, null);
	}

	/**
	 * Must run before getPrintableByteArray, since the bytes are only complete once closeDocument
	 * has run in the finally block.
	 */
	public void createReport(ReciptPaperSize paperSize, Map<String, Object> params, AbstractReportDataSource ds, Store store, Ticket ticket) throws Exception {

		try {
			renderFonts(ds);

			// The local shadows the field, but createDocument also sets the field, and addText
			// writes through getDocument(), so both refer to the same open document.
			Document document = createDocument();

			int marginHorizontal = 19;
			int pageWidth = 228;
			int pageHeight = 600;

			// A 228-point page less two 19-point margins leaves 190 points; the two columns take
			// 138 + 50 = 188 of them.
			int[] pointColumnWidths = new int[] { 138, 50 };
			int tableWidth = pointColumnWidths[0] + pointColumnWidths[1];

			Rectangle pagesize = new Rectangle(pageWidth, pageHeight);
			document.setPageSize(pagesize);
			document.setMargins(marginHorizontal, marginHorizontal, 0, 0);

			document.newPage();

			Paragraph br = new Paragraph(" ");

			document.add(br);

			// For kitchen tickets the store and ticket are passed so that addText can colour and
			// size the order-type line; receipts use the plain overloads.
			if (ds instanceof KitchenTicketDataSource) {
				addText(params, "headerLine1", Element.ALIGN_CENTER, headerLine1Font, true, store, ticket);
				addText(params, "ticketHeader", Element.ALIGN_CENTER, null, true, store, ticket);
				addText(params, "additionalOrderInfo", Element.ALIGN_LEFT, null, true, store, ticket);
			} else {
				addText(params, "headerLine1", Element.ALIGN_CENTER, headerLine1Font);
				addText(params, "ticketHeader", Element.ALIGN_CENTER);
				addText(params, "additionalOrderInfo", Element.ALIGN_LEFT);
			}

			document.add(getSep());

			PdfPTable table = createTable(2, tableWidth, pointColumnWidths);

			populateRows(ds, table);

			document.add(table);

			document.add(br);
			document.add(getSep());

			// The order summary is added only for kitchen tickets, and only when a store is given
			// and has the summary switched on.
			if (ds instanceof KitchenTicketDataSource && store != null && store.isIncludeOrderSummary()) {
				addText(params, "orderSummary", Element.ALIGN_LEFT, headerLine1Font);
				addText(params, "orderSummaryDetails", Element.ALIGN_LEFT);
				document.add(getSep());
			}

			if (ds instanceof TicketDataSource) {

				int[] summaryColumnWidths = new int[] { 126, 66 };

				PdfPTable summarySection = createTable(2, tableWidth, summaryColumnWidths);

				addSummaryCell(summarySection, params, "totalText", "grandSubtotal", false);
				addSummaryCell(summarySection, params, "discountText", "discountAmount");

				boolean isShowTaxBreakdown = Boolean.parseBoolean(String.valueOf(params.get("isShowTaxBreakdown")));

				// With a breakdown, the table built so far is added first, so the breakdown text
				// comes right after the subtotal and discount rows. A fresh table then holds the
				// remaining charge rows.
				if (!isShowTaxBreakdown) {
					addSummaryCell(summarySection, params, "taxText", "taxAmount");
				}
				else {
					document.add(summarySection);
					addText(params, "taxBreakdownText", Element.ALIGN_RIGHT, null, false);
					summarySection = createTable(2, tableWidth, summaryColumnWidths);
				}

				addSummaryCell(summarySection, params, "serviceChargeText", "serviceCharge");
				addSummaryCell(summarySection, params, "deliveryChargeText", "deliveryCharge");

				summarySection.setSpacingAfter(5);

				document.add(summarySection);

				document.add(getSep());

				summarySection = createTable(2, tableWidth, summaryColumnWidths);

				addSummaryCell(summarySection, params, "netAmountText", "netAmount", false);
				addSummaryCell(summarySection, params, "paidAmountText", "paidAmount", false);
				addSummaryCell(summarySection, params, "refundAmountText", "refundAmount");
				addSummaryCell(summarySection, params, "tenderAmountText", "tenderAmount");

				addSummaryCell(summarySection, params, "dueAmountText", "dueAmount", false);
				// A change row is added only when a tender amount is present; it is added even
				// when it is zero, because removeNullOrBlank is false.
				if (params.get("tenderAmount") != null) {
					addSummaryCell(summarySection, params, "changeAmountText", "changedAmount", false);
				}
				addSummaryCell(summarySection, params, "tipsText", "tipAmount");

				document.add(summarySection);

				addText(params, "showTips", Element.ALIGN_CENTER);

				summarySection = createTable(2, tableWidth, summaryColumnWidths);

				addSummaryCell(summarySection, params, "feeAmountText", "feeAmount");

				document.add(summarySection);

				addText(params, "additionalPaymentProperties", Element.ALIGN_RIGHT);
				addText(params, "additionalProperties", Element.ALIGN_RIGHT);

				boolean cardPayment = Boolean.parseBoolean(String.valueOf(params.get("cardPayment")));
				// The signature and tip lines need both a card payment and the showTipsBlock flag.
				// String.valueOf turns a missing flag into "null", which parses as false.
				boolean showTipsSection = cardPayment && Boolean.parseBoolean(String.valueOf(params.get("showTipsBlock")));

				if (showTipsSection) {
					summarySection = createTable(2, tableWidth, summaryColumnWidths);
					summarySection.setWidthPercentage(80);
					summarySection.setHorizontalAlignment(Element.ALIGN_RIGHT);

					addTextWithUnderline(summarySection, Messages.getString("EscPosPrintService.4"));
					addTextWithUnderline(summarySection, Messages.getString("EscPosPrintService.5"));
					addTextWithUnderline(summarySection, Messages.getString("EscPosPrintService.6"));

					document.add(summarySection);
				}

				if (cardPayment) {
					addText(params, "approvalCode", Element.ALIGN_LEFT);
				}
				addText(params, "bottomMessage", Element.ALIGN_LEFT);

				document.add(br);

				addText(params, "copyType", Element.ALIGN_CENTER);
				addText(params, "footerMessage", Element.ALIGN_CENTER);

			}
			else {
				addText(params, "printerName", Element.ALIGN_LEFT);
				addText(params, "bottomMessage", Element.ALIGN_LEFT, null, true, store, ticket);

				document.add(br);
				addText(params, "footerMessage", Element.ALIGN_CENTER, null, true, store, ticket);
			}

		} finally {
			closeDocument();
		}

	}

	/**
	 * Kitchen tickets get 14-point text with 16-point item rows; every other source goes back to 9
	 * points, so sizes left by an earlier report are overwritten here.
	 */
	private void renderFonts(AbstractReportDataSource ds) {
		if (ds instanceof KitchenTicketDataSource) {
			headerLine1Font.setSize(KITCHEN_FONT_SIZE_14);
			font_bold.setSize(KITCHEN_FONT_SIZE_14);
			font_normal.setSize(KITCHEN_FONT_SIZE_14);
			table_font.setSize(KITCHEN_FONT_SIZE_16);
		}
		else {
			headerLine1Font.setSize(FONT_SIZE);
			font_bold.setSize(FONT_SIZE);
			font_normal.setSize(FONT_SIZE);
			table_font.setSize(FONT_SIZE);
		}
	}

	/**
	 * Receipt rows fill two cells each (name and subtotal); kitchen rows fill one cell that spans
	 * both columns. Each row's colour is set on table_font before its cells are built.
	 */
	private void populateRows(AbstractReportDataSource ds, PdfPTable table) {
		Store store = DataProvider.get().getStore();
		// The store setting decides whether zero-cost modifiers are left out of the item names
		// shown.
		boolean suppressZerocostModifiers = Boolean.parseBoolean(store.getProperty("suppress.zerocost.modifiers"));

		List rows = ds.getRows();

		if (rows != null) {
			if (ds instanceof TicketDataSource) {
				TicketDataSource ticketDataSource = (TicketDataSource) ds;

				for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
					ITicketItem item = (ITicketItem) iterator.next();
					String color = ticketDataSource.getColorCode(store, item);
					table_font.setColor(decodeHtmlColorString(color));

					String itemName = "";
					if (item instanceof TicketItem) {
						TicketItem ticketItem = (TicketItem) item;
						OrderType orderType = ticketItem.getTicket().getOrderType();

						String name = ticketItem.getName();
						// The SKU is appended only for inventory items whose order type asks for
						// SKUs on receipts and whose SKU is not blank.
						if (ticketItem.isInventoryItem() && orderType.isPrintItemSkuOnReceipts() && StringUtils.isNotBlank(ticketItem.getSku())) {
							name = name + " (" + ticketItem.getSku() + ")";
						}
						itemName = ticketItem.getNameDisplay(name, false, suppressZerocostModifiers, false);
					}
					else {
						itemName = item.getNameDisplay();
					}

					PdfPCell nameCell = getCell(itemName, Element.ALIGN_LEFT);
					PdfPCell subtotalCell = getCell(item.getSubTotalAmountDisplay(), Element.ALIGN_RIGHT);

					table.addCell(nameCell);
					table.addCell(subtotalCell);

				}
			}
			else
				if (ds instanceof KitchenTicketDataSource) {
					KitchenTicketDataSource kitchenTicketDataSource = (KitchenTicketDataSource) ds;

					for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
						KitchenTicketItem item = (KitchenTicketItem) iterator.next();
						String color = kitchenTicketDataSource.getColorCode(item, item.getKitchenTicket().getOrderTypeId());
						table_font.setColor(decodeHtmlColorString(color));

						PdfPCell cell = getCell(item.getMenuItemNameDisplay(), Element.ALIGN_LEFT);
						cell.setColspan(2);
						table.addCell(cell);
					}
				}
		}
		// Sets the colour back to black so that cells built later do not pick up the last row's
		// colour.
		table_font.setColor(Color.black);
	}

	/**
	 * Parses "#rrggbb", "rgb" or a single hex digit, with an optional leading '#' and trailing
	 * ';'. Empty input and any other length give black, and non-hex digits throw
	 * NumberFormatException.
	 */
	public static Color decodeHtmlColorString(String colorString) {
		if (StringUtils.isEmpty(colorString)) {
			return Color.BLACK;
		}

		if (colorString.startsWith("#")) {
			colorString = colorString.substring(1);
		}

		if (colorString.endsWith(";")) {
			colorString = colorString.substring(0, colorString.length() - 1);
		}

		int r, g, b;
		// Example: "#ff8800;" becomes "ff8800", giving (255,136,0). In the 3-digit case "f80"
		// gives (15,8,0), because digits are not doubled. In the 1-digit case "a" gives
		// (10,10,10).
		switch (colorString.length()) {
			case 6:
				r = Integer.parseInt(colorString.substring(0, 2), 16);
				g = Integer.parseInt(colorString.substring(2, 4), 16);
				b = Integer.parseInt(colorString.substring(4, 6), 16);
				return new Color(r, g, b);
			case 3:
				r = Integer.parseInt(colorString.substring(0, 1), 16);
				g = Integer.parseInt(colorString.substring(1, 2), 16);
				b = Integer.parseInt(colorString.substring(2, 3), 16);
				return new Color(r, g, b);
			case 1:
				r = g = b = Integer.parseInt(colorString.substring(0, 1), 16);
				return new Color(r, g, b);
		}
		return Color.BLACK;
	}

	/**
	 * The relative widths set the column ratio, and 100 percent makes the table fill the space
	 * between the margins. Keep-together stops iText from splitting the table across pages.
	 */
	private PdfPTable createTable(int col, int tableWidth, int[] summaryColumnWidths) throws DocumentException {
		PdfPTable summarySection = new PdfPTable(col);
		summarySection.setHorizontalAlignment(Element.ALIGN_CENTER);
		summarySection.setWidths(summaryColumnWidths);
		summarySection.setKeepTogether(true);

		summarySection.setTotalWidth(tableWidth);
		summarySection.setWidthPercentage(100);
		return summarySection;
	}

	/**
	 * Needs the writer's direct content, so it only works after createDocument. It returns null
	 * when the map has no barcode parameter, and callers then leave out the image cell.
	 */
	private Image getBarcode(Map<String, Object> parameters) throws DocumentException {
		Object barcode = parameters.get(ReceiptParam.BARCODE.getParamName());

		if (barcode != null) {
			PdfContentByte cb = getPdfWriter().getDirectContent();
			Barcode128 code128 = new Barcode128();
			code128.setBaseline(-1f);
			code128.setSize(12f);
			code128.setFont(font_normal.getBaseFont());
			// String.valueOf lets any value type be used as the encoded text.
			code128.setCode(String.valueOf(barcode));
			code128.setCodeType(Barcode128.CODE128);
			code128.setBarHeight(20);
			code128.setX(1f);
			code128.setTextAlignment(Element.ALIGN_CENTER);
			Image code128Image = code128.createImageWithBarcode(cb, null, null);
			code128Image.setAlignment(Element.ALIGN_CENTER);
			code128Image.setSpacingBefore(1);
			code128Image.setSpacingAfter(1);
			code128Image.setWidthPercentage(90);
			return code128Image;
		}
		return null;
	}

	/**
	 * Reads the logo from "storeLogoIcon" and converts it to black and white. When the image is
	 * wider than maxWidth it is scaled to that width with the aspect ratio kept: for example
	 * 400×100 with maxWidth 200 becomes 200×50. Narrower images keep their size.
	 */
	private Image getImage(Map<String, Object> parameters, int maxWidth) throws BadElementException, MalformedURLException, IOException, DocumentException {
		Image image;

		java.awt.Image orinImage = (java.awt.Image) parameters.get("storeLogoIcon");
		if (orinImage != null) {
			image = Image.getInstance(POSUtil.convertBlackAndWhiteImage(orinImage), null);
			image.setAlignment(Element.ALIGN_CENTER);

			float width = image.getWidth();
			float height = image.getHeight();

			if (width > maxWidth) {
				height = (height * maxWidth) / width;
				width = maxWidth;
			}

			image.scaleToFit(width, height);
			return image;
		}
		return null;
	}

	public PdfWriter getPdfWriter() {
		return pdfWriter;
	}

	private void addSummaryCell(PdfPTable table, Map<String, Object> parameters, String labelKey, String valueKey) {
		addSummaryCell(table, parameters, labelKey, valueKey, true);
	}

	/**
	 * With removeNullOrBlank set, the row is skipped when the value is null, the text "null", or
	 * "0.00". Otherwise the label and value are both printed through String.valueOf, so a missing
	 * one appears as "null".
	 */
	private void addSummaryCell(PdfPTable table, Map<String, Object> parameters, String labelKey, String valueKey, boolean removeNullOrBlank) {
		Object value = parameters.get(valueKey);

		if (removeNullOrBlank && (value == null || value.equals("null") || value.equals("0.00"))) {
			return;
		}

		table.addCell(getCell(String.valueOf(parameters.get(labelKey)), Element.ALIGN_RIGHT));
		table.addCell(getCell(String.valueOf(value), Element.ALIGN_RIGHT));
	}

	/**
	 * Copies table_font so that later changes to the shared font do not change cells that already
	 * exist.
	 */
	private PdfPCell getCell(String text, int align) {
		Font font = new Font(table_font);
		PdfPCell c1 = new PdfPCell(new Phrase(text, font));
		c1.setHorizontalAlignment(align);
		c1.setBorder(Rectangle.NO_BORDER);
		return c1;
	}

	private DottedLineSeparator getSep() {
		return getSep(2.0f, 2.0f);
	}

	/**
	 * Offset and gap are passed straight to iText's dotted line; the no-argument overload uses 2
	 * for both.
	 */
	private DottedLineSeparator getSep(float offset, float gap) {
		DottedLineSeparator sep = new DottedLineSeparator();
		sep.setAlignment(Element.ALIGN_CENTER);
		sep.setOffset(offset);
		sep.setGap(gap);
		return sep;
	}

	/**
	 * Must be called before any addText, getBarcode or createReport body step. It replaces the
	 * document and writer fields but keeps the same byte stream.
	 */
	public Document createDocument() throws Exception {
		document = new Document();

		pdfWriter = PdfWriter.getInstance(document, os);

		document.open();
		return document;
	}

	/**
	 * Sets the field to null so that a second call does nothing.
	 */
	public void closeDocument() {
		if (document != null) {
			document.close();
			document = null;
		}
	}

	/**
	 * Reads the PDF back from the byte stream, so it must follow createReport. Each page becomes a
	 * cropped image stacked in one column; only the last page keeps a 20-pixel bottom margin.
	 */
	public void rendererReport(JPanel reportPanel) throws Exception {
		PDDocument document = PDDocument.load(new ByteArrayInputStream(getPrintableByteArray()));

		MigLayout layout = new MigLayout("fill,hidemode 3,wrap 1,ins 0", "", "[]0px[]");
		JPanel pagePanel = new JPanel(layout);
		pagePanel.setBackground(Color.WHITE);

		// Converts points (72 per inch) to screen pixels; at 96 dpi the scale is about 1.333.
		float scale = Toolkit.getDefaultToolkit().getScreenResolution() / 72f;

		for (int i = 0; i < document.getNumberOfPages(); i++) {
			PDFRenderer pdfRenderer = new PDFRenderer(document);
			BufferedImage croppedImage = crop(pdfRenderer.renderImage(i, scale), i + 1 == document.getNumberOfPages() ? 20 : 0);

			if (croppedImage != null) {
				pagePanel.add(new JLabel(new ImageIcon(croppedImage)), "gap 0");
			}
		}
		reportPanel.add(pagePanel);
	}

	/**
	 * The new height is the last non-white row plus bottomMergin. Drawing the source at (0,0)
	 * copies only its top part into the smaller image.
	 */
	public BufferedImage crop(BufferedImage bi, int bottomMergin) {
		int w = bi.getWidth();

		int trimHeight = getTrimmedHeight(bi);

		// Copy the page into an image cut below the last non-white row, plus the bottom margin
		BufferedImage newImg = new BufferedImage(w, trimHeight + bottomMergin, BufferedImage.TYPE_INT_RGB);
		Graphics g = newImg.createGraphics();
		g.drawImage(bi, 0, 0, null);

		return newImg;
	}

	/**
	 * Gives the largest row index that holds a non-white pixel in any column, scanning each column
	 * from the bottom. An all-white image gives 0. Example: marks at rows 40 and 310 in different
	 * columns give 310.
	 */
	private int getTrimmedHeight(BufferedImage img) {
		int width = img.getWidth();
		int height = img.getHeight();

		int trimmedHeight = 0;
		for (int i = 0; i < width; i++) {
			for (int j = height - 1; j >= 0; j--) {
				if (img.getRGB(i, j) != Color.WHITE.getRGB()) {
					if (j > trimmedHeight) {
						trimmedHeight = j;
						break;
					}
				}
			}
		}
		return trimmedHeight;
	}

	public boolean allWhiteRow(int row, BufferedImage bi, int w) {
		for (int i = 0; i < w; i++) {
			if (bi.getRGB(i, row) == 255)
				return true;
		}
		return false;
	}

	public boolean allWhiteColumn(int col, BufferedImage bi, int h) {
		for (int i = 0; i < h; i++) {
			if (bi.getRGB(i, col) == 255)
				return true;
		}
		return false;
	}

	/**
	 * Returns everything written to the shared stream so far; the PDF is only complete after
	 * closeDocument.
	 */
	public byte[] getPrintableByteArray() {
		return os.toByteArray();
	}

	public void addText(Map<String, Object> parameters, String key, int align) throws Exception {
		addText(parameters, key, align, null);
	}

	public Document getDocument() {
		return document;
	}

	public void addText(Map<String, Object> parameters, String key, int align, Font font) throws Exception {
		addText(parameters, key, align, font, true);
	}

	public void addText(Map<String, Object> parameters, String key, int align, Font font, boolean addNewLine) throws Exception {
		addText(parameters, key, align, font, addNewLine, null, null);
	}

	/**
	 * The value is split on "<br>". Each segment becomes one borderless cell in a one-column
	 * table, with its tags stripped. A missing key gives "null" through String.valueOf and adds
	 * nothing.
	 */
	public void addText(Map<String, Object> parameters, String key, int align, Font font, boolean addNewLine, Store store, Ticket ticket) throws Exception {
		Document doc = getDocument();
		String text = String.valueOf(parameters.get(key));

		if (StringUtils.isEmpty(text) || text.equals("null")) {
			return;
		}

		boolean html = false;

		// Editor-style HTML is turned into the "<br>" form: each closing div ends a line, and
		// newlines are later removed from those segments.
		if (text.contains("<div>")) {
			text = text.replaceAll("<div>", "");
			text = text.replaceAll("</div>", "<br>");
			text = text.replaceAll("&nbsp;", " ");
			html = true;
		}

		PdfPTable table = new PdfPTable(1);
		table.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.setWidthPercentage(100);
		String[] splitTexts = text.split("<br>");
		if (splitTexts.length > 0) {
			for (int i = 0; i < splitTexts.length; i++) {
				String p = splitTexts[i];

				// The font carries over from one segment to the next: a segment with "<b>"
				// switches to bold until a segment containing "</b>" switches back to normal. A
				// null font falls back to the normal font.
				if (p.contains("<b>")) {
					font = font_bold;
				}

				if (font == null) {
					font = font_normal;
				}

				// The non-greedy pattern removes each complete tag; the second replace removes any
				// leftover "</" fragments. Segments that end up empty are skipped.
				String displayText = p.replaceAll("<.*?>", "");
				displayText = displayText.replaceAll("</", "");
				displayText = displayText.replaceAll("&nbsp;", " ");

				if (StringUtils.isEmpty(displayText)) {
					continue;
				}

				if (html) {
					displayText = displayText.replaceAll("\n", "");
				}

				// With both store and ticket present, this changes the shared table_font. The
				// order-type line gets the order type's colour and font size, and every other
				// segment gets black at 12 points, so cells built later by getCell inherit
				// whatever was set last.
				if (ticket != null && store != null) {
					String orderTypeName = ticket.getOrderTypeName();
					// The order-type style applies only when the whole text has an orderType tag
					// pair and this segment contains the ticket's order type name.
					if (text.contains("<orderType>") && text.contains("</orderType>") && displayText.contains(orderTypeName)) {
						table_font.setColor(decodeHtmlColorString(store.getOrderTypeColorValue(ticket.getOrderTypeId())));
						table_font.setSize(store.getOrderTypeFontSize());
						font = new Font(table_font);
					}
					else {
						table_font.setColor(Color.BLACK);
						table_font.setSize(12);
						font = new Font(table_font);
					}
				}

				// Struck-through segments are marked by putting a localized prefix in front of the
				// text instead of drawing a line through it.
				if (p.contains("<strike>")) {
					displayText = Messages.getString("EscPosPrintService.25") + " " + displayText;
				}

				PdfPCell c1 = new PdfPCell(new Phrase(displayText, font));
				c1.setHorizontalAlignment(align);
				c1.setBorder(Rectangle.NO_BORDER);
				table.addCell(c1);

				// A barcode or logo image goes in its own cell directly below the segment's text.
				// When the image source is absent, only the text cell remains.
				if (p.contains("<barcode>")) {
					Image barcodeImage = getBarcode(parameters);
					if (barcodeImage != null) {
						c1 = new PdfPCell(barcodeImage);
						c1.setHorizontalAlignment(align);
						c1.setBorder(Rectangle.NO_BORDER);
						table.addCell(c1);
					}
				}
				else
					if (p.contains("<storeLogo>")) {
						Image logo = getImage(parameters, 200);
						if (logo != null) {
							c1 = new PdfPCell(logo);
							c1.setHorizontalAlignment(align);
							c1.setBorder(Rectangle.NO_BORDER);
							table.addCell(c1);
						}
					}

				if (p.contains("</b>")) {
					font = font_normal;
				}
			}
		}
		// An extra blank cell gives the vertical gap after the block; the breakdown text turns it
		// off so it sits tight against the table that follows it.
		if (addNewLine) {
			PdfPCell c1 = new PdfPCell(new Phrase(Chunk.NEWLINE));
			c1.setBorder(Rectangle.NO_BORDER);
			table.addCell(c1);
		}

		doc.add(table);
	}

	private Chunk getStrikeThroughText(String text, Font font) {
		Chunk chunk = new Chunk(text, font);
		chunk.setUnderline(0.5f, 3f); //1st 0.5 is thickness, 2nd 3 is y pos.
		return chunk;
	}

	/**
	 * Fills two rows of a two-column table: the label spans both columns with a bottom border to
	 * form a write-in line, and two blank cells make an empty row under it.
	 */
	public void addTextWithUnderline(PdfPTable summarySection, String text) throws DocumentException {
		PdfPCell cell2 = getCell("          ", Element.ALIGN_LEFT);
		PdfPCell cell = getCell(text, Element.ALIGN_LEFT);
		cell.setColspan(2);
		cell.setBorder(Rectangle.BOTTOM);

		summarySection.addCell(cell);
		summarySection.addCell(cell2);
		summarySection.addCell(cell2);
	}

	/**
	 * Adds one blank paragraph per count; zero or a negative count adds nothing.
	 */
	public void addLine(Document document, int number) throws DocumentException {
		for (int i = 0; i < number; i++) {
			document.add(new Paragraph(" "));
		}
	}

	/**
	 * Each instance has its own byte stream and font objects.
	 */
	public static ITextPrinter create() {
		return new ITextPrinter();
	}
}
