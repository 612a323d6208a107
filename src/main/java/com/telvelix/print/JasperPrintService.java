/*
 * Turns tickets, kitchen tickets, payments and cash drawer data into JasperReports prints, then
 * either sends them to a printer or shows them in a Swing panel. Each print method fills a report
 * through createPrint, createKitchenPrint or createJasperPrint. It then sets a job name and a
 * printerName property on the result and passes it to printQuitely, which reads that property back
 * to choose between PDF export and a system print service. The renderer and show methods fill the
 * same reports but add a TicketReceiptView to the caller's panel instead of printing. Receipt
 * templates are picked by the configured paper size, and free-text header and footer parameters
 * are stripped of markup tags before filling.
 */
package com.telvelix.print;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.main.Application;
import com.telvelix.model.CardReader;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.ext.ReciptPaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.KitchenTicketDataSource;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.report.ReportUtil;
import com.telvelix.report.TicketDataSource;
import com.telvelix.report.TicketPrintProperties;
import com.telvelix.swing.ListTableModel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.TicketReceiptView;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.PrintServiceUtil;

import java.awt.print.PrinterAbortException;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;

/**
 * Receipt service that ReceiptPrintServiceProvider.get returns for every receipt.printer_type
 * value except EscPOS.
 */
public class JasperPrintService extends ReceiptPrintServiceProvider {

	@Override
	public void printTicket(Ticket ticket, HashMap properties, String printer) throws Exception {
		JasperPrint jasperPrint = createPrint(ticket, properties, null);
		// The printer name is appended to the job name here, and printQuitely strips it out again
		// when the target is the PDF printer. Ticket 42 sent to the PDF printer therefore becomes
		// a file named ORDER-42-[timestamp].pdf.
		jasperPrint.setName("ORDER-" + ticket.getId() + printer);
		jasperPrint.setProperty("printerName", printer);
		printQuitely(jasperPrint);
	}

	@Override
	public void printTransaction(Ticket ticket, HashMap properties, PosTransaction transaction, String printer) throws Exception {
		JasperPrint jasperPrint = createPrint(ticket, properties, transaction);
		jasperPrint.setName("ORDER-" + ticket.getId() + printer);
		jasperPrint.setProperty("printerName", printer);
		printQuitely(jasperPrint);
	}

	@Override
	public void printVoidTicket(Ticket ticket, HashMap properties, String printer) throws Exception {
		JasperPrint jasperPrint = createPrint(ticket, properties, null);
		jasperPrint.setName("VOID_" + ticket.getId());
		jasperPrint.setProperty("printerName", printer);
		printQuitely(jasperPrint);
	}

	@Override
	public void printKitchenTicket(KitchenTicket ticket, HashMap properties, Ticket parentTicket, String kitchenPrinter, String printer)
			throws Exception {
		JasperPrint jasperPrint = createKitchenPrint(properties, kitchenPrinter, ticket, printer);
		jasperPrint.setName("KitchenReceipt_" + parentTicket.getId() + "_" + ticket.getSequenceNumber());
		jasperPrint.setProperty("printerName", printer);
		printQuitely(jasperPrint);
	}

	@Override
	public void printVoidKitchenTicket(KitchenTicket ticket, HashMap properties, String kitchenPrinter, String printer) throws Exception {
		KitchenTicketDataSource dataSource = new KitchenTicketDataSource(ticket);
		// Void kitchen tickets always use the plain kitchen-receipt template, without the
		// paper-size or group-by-category variants that createKitchenPrint chooses.
		JasperPrint jasperPrint = createJasperPrint(ReportUtil.getReport("kitchen-receipt"), properties, new JRTableModelDataSource(dataSource));
		jasperPrint.setName("Void_KitchenReceipt_" + ticket.getId() + "_" + ticket.getSequenceNumber());
		jasperPrint.setProperty("printerName", printer);
		printQuitely(jasperPrint);
	}

	@Override
	public void rendererTicketReceipt(Ticket ticket, Store store, JPanel reportPanel) throws Exception {
		HashMap properties = ReceiptPrintService.populateTicketProperties(ticket, store, new TicketPrintProperties(null, false, true, true), null,
				false, false, true);

		// IS_IGNORE_PAGINATION makes JasperReports fill the whole receipt as one continuous page,
		// so the preview has no page breaks.
		properties.put("IS_IGNORE_PAGINATION", true);

		JasperPrint print = createPrint(ticket, properties, null, false);

		// printQuitely applies the same call before printing, so the preview and the printed
		// output go through the same layout step.
		ReportUtil.mirrorLayout(print);

		TicketReceiptView viewer = new TicketReceiptView(print);
		reportPanel.add(viewer.getReportPanel());
	}

	@Override
	public void rendererPosTransactionReceipt(PosTransaction transaction, JPanel reportPanel) throws Exception {
		JasperPrint print = createTransactionReceipt(transaction);
		// createTransactionReceipt returns null for external-terminal card payments and for any
		// failure while building, and then nothing is added to the panel.
		if (print == null) {
			return;
		}

		ReportUtil.mirrorLayout(print);

		TicketReceiptView viewer = new TicketReceiptView(print);
		reportPanel.add(viewer.getReportPanel());
	}

	@Override
	public void rendererKitchenReceipt(Ticket ticket, Store store, JPanel reportPanel) throws Exception {
		JasperPrint print = createKitchenReceiptPrint(ticket, store);

		TicketReceiptView viewer = new TicketReceiptView(print);
		reportPanel.add(viewer.getReportPanel());
	}

	/**
	 * Every report built in this class is filled through this method, with the given parameter map
	 * and row source.
	 */
	public JasperPrint createJasperPrint(JasperReport report, Map parameters, JRDataSource dataSource) throws Exception {
		return JasperFillManager.fillReport(report, parameters, dataSource);
	}

	public JasperPrint createPrint(Ticket ticket, Map properties, PosTransaction trans) throws Exception {
		return createPrint(ticket, properties, trans, false);
	}

	public JasperPrint createPrint(Ticket ticket, Map properties, PosTransaction trans, boolean isRefundedTicket) throws Exception {

		// A null map is replaced by an empty one. The copy below keeps sanitizing and the added
		// subreport keys out of the caller's map, which createTransactionReceipt reuses for
		// several calls.
		if (properties == null) {
			properties = new HashMap();
		}

		Map clone = new HashMap(properties);

		sanitizeTextFields(clone);

		ReciptPaperSize reciptPaperSize = getPaperSize("main.recipt.paper_size");
		TicketDataSource dataSource = new TicketDataSource(ticket, isRefundedTicket);
		ReportUtil.populatePatternExpression(clone, DataProvider.get().getStore());

		List<ReceiptPrintService.TransactionDataRow> posTransactions = ReceiptPrintService.buildPayments(trans, ticket);
		// The tender subreport parameters are set only when buildPayments yields at least one row;
		// with none, the template receives neither key.
		if (posTransactions != null && posTransactions.size() > 0) {
			TransactionReportModel model = new TransactionReportModel(posTransactions);
			clone.put("tenderAmountDataSource", new JRTableModelDataSource(model));
			clone.put("tenderAmountReport", ReportUtil.getReport(reciptPaperSize.getReportNameAccording2Size("ticket-recipt-transaction")));
		}

		// The template name is adapted to the main receipt paper size, and each ticket line
		// becomes one report row through the table-model data source.
		return createJasperPrint(ReportUtil.getReport(reciptPaperSize.getReportNameAccording2Size("ticket-recipt")), clone,
				new JRTableModelDataSource(dataSource));
	}

	private void sanitizeTextFields(Map clone) {
		sanitizeField(clone, "ticketHeader");
		sanitizeField(clone, "additionalOrderInfo");
		sanitizeField(clone, "headerLine1");
		sanitizeField(clone, "footerMessage");
		sanitizeField(clone, "bottomMessage");
	}

	/**
	 * A missing or null entry is left untouched. Any other value is converted with toString and
	 * written back as a String, even when nothing was removed.
	 */
	private void sanitizeField(Map map, String field) {
		Object object = map.get(field);
		if (object == null) {
			return;
		}

		String text = object.toString();

		// The logo placeholder and its trailing line break go first, because the general tag
		// pattern below would remove only the two tags and leave a stray " <br>".
		if (text.contains("<storeLogo> </storeLogo><br>")) {
			text = text.replaceAll("<storeLogo> </storeLogo><br>", "");
		}

		// strips remaining markup tags whose names have five or more word characters
		String sanitized = text.replaceAll("<\\w\\w\\w\\w\\w+>", "").replaceAll("</\\w\\w\\w\\w\\w+>", "");

		// For example, "<center>Thank you</center><br>" becomes "Thank you<br>". Short tags such
		// as <br> or <b> survive, and tags with attributes are not matched, because the pattern
		// allows only word characters between the brackets.
		map.put(field, sanitized);
	}

	/**
	 * The true flag reaches TicketDataSource as its refund switch; otherwise this is the same fill
	 * as createPrint.
	 */
	public JasperPrint createRefundPrint(Ticket ticket, HashMap<String, Object> parameters) throws Exception {
		return createPrint(ticket, parameters, null, true);
	}

	public JasperPrint createTransactionReceipt(PosTransaction transaction) {
		try {
			Ticket ticket = transaction.getTicket();
			TicketPrintProperties configuration = new TicketPrintProperties(Messages.getString("ReceiptPrintService.3"), true, true, true);
			// Cooking instructions are left off payment receipts, even though the properties were
			// built with the other print flags on.
			configuration.setPrintCookingInstructions(false);

			HashMap json = ReceiptPrintService.populateTicketProperties(ticket, configuration, transaction);
			json.put("IS_IGNORE_PAGINATION", true);

			// Card payments read through an external terminal get no receipt from this method and
			// return null before any fill is done.
			if (transaction != null && transaction.isCard()) {
				CardReader cardReader = CardReader.fromString(transaction.getCardReader());
				if (cardReader == CardReader.EXTERNAL_TERMINAL) {
					return null;
				}

				json.put("cardPayment", true);

				// copyType is changed on the shared map before each fill. Because createPrint
				// copies the map at the start of every call, each print keeps the copy type that
				// was current when it was filled.
				json.put("copyType", Messages.getString("ReceiptPrintService.4")); //$NON-NLS-1$ //$NON-NLS-2$
				JasperPrint customerCopy = createPrint(ticket, json, transaction);
				customerCopy.setName("Ticket-" + ticket.getId() + "-CustomerCopy");
				customerCopy.setProperty("printerName", DataProvider.get().getPrinters().getReceiptPrinter());

				json.put("copyType", Messages.getString("ReceiptPrintService.5")); //$NON-NLS-1$ //$NON-NLS-2$
				JasperPrint merchantCopy = createPrint(ticket, json, transaction);
				merchantCopy.setName("Ticket-" + ticket.getId() + "-MerchantCopy");
				merchantCopy.setProperty("printerName", DataProvider.get().getPrinters().getReceiptPrinter());
				return merchantCopy;
			}
			else {
				JasperPrint jasperPrint = createPrint(ticket, json, transaction);
				jasperPrint.setName("Ticket-" + ticket.getId());
				jasperPrint.setProperty("printerName", DataProvider.get().getPrinters().getReceiptPrinter());

				return jasperPrint;

			}
		} catch (Exception e) {
			// Failures are logged and turned into null, so callers must check the result instead
			// of catching.
			ReceiptPrintService.getLogger().error(POSConstants.PRINT_ERROR, e);
			return null;
		}
	}

	/**
	 * The property name chooses which configured paper size applies, main receipt or kitchen, and
	 * that size then decides the template name variant.
	 */
	private static ReciptPaperSize getPaperSize(String propertyName) {
		return ReceiptPrintService.getReceiptPaperSize(propertyName);
	}

	/**
	 * Builds from an empty parameter map plus two fixed flags, so no store or ticket properties
	 * reach the template. The grouping option checked by the other overload is not consulted.
	 */
	public JasperPrint createKitchenPrint(KitchenTicket kitchenTicket) throws Exception {
		HashMap json = new HashMap();
		json.put("cardPayment", true);
		json.put("showHeaderSeparator", Boolean.TRUE);

		((Map) json).put("showHeaderSeparator", Boolean.TRUE);

		KitchenTicketDataSource ticketDataSource = new KitchenTicketDataSource(kitchenTicket);

		return createJasperPrint(ReportUtil.getReport(getPaperSize("kitchen.recipt.paper_size").getReportNameAccording2Size("kitchen-receipt")),
				json, new JRTableModelDataSource(ticketDataSource));
	}

	public JasperPrint createKitchenPrint(HashMap json, String kitchenPrinter, KitchenTicket kitchenTicket, String prn) throws Exception {
		return createKitchenPrint(json, kitchenPrinter, kitchenTicket, prn, false);
	}

	public JasperPrint createKitchenPrint(HashMap json, String kitchenPrinter, KitchenTicket kitchenTicket, String prn, boolean autoPrint)
			throws Exception {
		KitchenTicketDataSource ticketDataSource = new KitchenTicketDataSource(kitchenTicket);
		String reportName = "kitchen-receipt";
		ReciptPaperSize paperSize = getPaperSize("kitchen.recipt.paper_size");
		// When the current terminal groups kitchen receipts by category, the grouped template is
		// used. Its name is then adapted to the kitchen paper size like the plain one.
		if (Application.getInstance().getTerminal().isGroupByCatagoryKitReceipt()) {
			reportName = "kitchen-receipt-with-group";
		}
		return createJasperPrint(ReportUtil.getReport(paperSize.getReportNameAccording2Size(reportName)), json,
				new JRTableModelDataSource(ticketDataSource));
	}

	/**
	 * The layout step runs outside the try, so its JRException reaches the caller. Everything
	 * inside the try is caught here.
	 */
	public static void printQuitely(JasperPrint jasperPrint) throws JRException {
		ReportUtil.mirrorLayout(jasperPrint);

		try {
			// The timestamp format uses dashes instead of colons, so it can be used in file names
			// on Windows.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String dateStr = simpleDateFormat.format(new Date());

			String printerName = jasperPrint.getProperty("printerName");

			// Only an exact match with the PDF printer name writes a PDF file into the PDF printer
			// directory. Any other name, including null, goes to the print service that
			// PrintServiceUtil finds for that name.
			if (printerName != null && printerName.equals(ReceiptPrintService.OROPOS_PDF_PRINTER)) {
				String fileName = jasperPrint.getName();
				fileName = fileName.replace(printerName, "");
				fileName = fileName + "-[" + dateStr + "]";

				//-- print as pdf
				JasperExportManager.exportReportToPdfFile(jasperPrint, new File(ReceiptPrintService.getPdfPrinterDir(), fileName + ".pdf").getAbsolutePath());
			}
			else {
				SimplePrintServiceExporterConfiguration printServiceConfiguration = new SimplePrintServiceExporterConfiguration();
				printServiceConfiguration.setPrintService(PrintServiceUtil.getPrintServiceForPrinter(jasperPrint.getProperty("printerName")));

				JRPrintServiceExporter exporter = new JRPrintServiceExporter();
				exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
				exporter.setConfiguration(printServiceConfiguration);
				exporter.exportReport();
			}
		} catch (Exception e) {
			if (e != null && e.getCause() instanceof PrinterAbortException) {
				// printing was cancelled by the user, nothing to report
			}
			else {
				// Any other failure is logged rather than rethrown, so callers cannot tell a
				// failed print from a successful one.
				ReceiptPrintService.getLogger().error("No print selected\n" + e);
			}
		}
	}

	private JasperPrint createKitchenReceiptPrint(Ticket ticket, Store store) {
		try {
			// Splits the ticket into kitchen tickets. An empty result ends the loop at once and
			// the method returns null.
			List<KitchenTicket> kitchenTickets = KitchenTicket.fromTicket(ticket, false);

			// only the first kitchen ticket is rendered
			for (Iterator<KitchenTicket> iterator = kitchenTickets.iterator(); iterator.hasNext(); ) {
				KitchenTicket kitchenTicket = iterator.next();
				kitchenTicket.setParentTicket(ticket);
				HashMap json = ReceiptPrintService.populateKitchenTicketProperties(kitchenTicket, store, "", "", true, false);

				// Printer names are left blank because this print is only shown on screen and
				// never sent to a printer.
				JasperPrint jasperPrint = createKitchenPrint(json, "", kitchenTicket, "", true);
				jasperPrint.setName("FP_KitchenReceipt_" + ticket.getId() + "_" + kitchenTicket.getSequenceNumber());
				return jasperPrint;
			}

			return null;

		} catch (Exception e) {
			// Errors are shown to the user in a dialog instead of being thrown, and the caller
			// gets null.
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
			return null;
		}
	}

	public void printGenericReport(HashMap<String, Object> reportMap) throws Exception {
		// With an empty data source the template draws only on the parameter map, and the job
		// always goes to the configured receipt printer.
		JasperPrint jasperPrint = createJasperPrint(ReportUtil.getReport("generic-receipt"), reportMap, new JREmptyDataSource());
		jasperPrint.setProperty("printerName", DataProvider.get().getPrinters().getReceiptPrinter());
		printQuitely(jasperPrint);
	}

	@Override
	public void testPrinter(HashMap<String, Object> reportMap, String printerName) throws Exception {
		// Same fill as the generic report but with the test-printer template, sent to the named
		// printer instead of the receipt printer.
		JasperPrint jasperPrint = createJasperPrint(ReportUtil.getReport("test-printer"), reportMap, new JREmptyDataSource());
		jasperPrint.setProperty("printerName", printerName);
		printQuitely(jasperPrint);
	}

	/**
	 * Adapts payment rows to a table model whose column names, tenderName and transAmount, are the
	 * field names the tender subreport reads.
	 */
	private static class TransactionReportModel extends ListTableModel<ReceiptPrintService.TransactionDataRow> {

		public TransactionReportModel(List<ReceiptPrintService.TransactionDataRow> rows) {
			super(new String[] { "tenderName", "transAmount" }, rows);
		}

		@Override
		public String[] getColumnNames() {
			return columnNames;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ReceiptPrintService.TransactionDataRow transactionDataRow = getRowData(rowIndex);

			// Column 0 gives the payment type and column 1 the amount formatted with its currency
			// symbol; any other column index yields null.
			switch (columnIndex) {
			case 0:
				return transactionDataRow.getPaymentType();

			case 1:
				return NumberUtil.formatCurrencyAmount(transactionDataRow.getCurrencySymbol(), transactionDataRow.getAmount());
			}

			return null;
		}
	}

	@Override
	public void printServerSummaryReport(CashDrawer drawer, HashMap properties, String printerName) throws Exception {
		// The report itself is built by PosPrintService; this class only routes it to the named
		// printer.
		JasperPrint jasperPrint = PosPrintService.createServerSummaryReportPrint(drawer, properties);
		jasperPrint.setProperty("printerName", printerName);
		printQuitely(jasperPrint);
	}

	@Override
	public void showServerSummaryReport(CashDrawer drawer, HashMap properties, JPanel reportPanel) throws Exception {
		// Clearing first makes repeated calls replace the previous report instead of stacking
		// views. The revalidate and repaint calls at the end are needed because the panel may
		// already be on screen.
		reportPanel.removeAll();

		JasperPrint print = PosPrintService.createServerSummaryReportPrint(drawer, properties);
		TicketReceiptView viewer = new TicketReceiptView(print);
		// Drawer reports are previewed at 125 percent, while receipt renderers use the viewer's
		// default zoom.
		viewer.setZoom(1.25f);

		reportPanel.add(viewer.getReportPanel());
		reportPanel.revalidate();
		reportPanel.repaint();
	}

	@Override
	public void printCashDrawerReport(CashDrawer drawer, HashMap properties, String printerName) throws Exception {
		JasperPrint jasperPrint = PosPrintService.createCashDrawerReportPrint(drawer, properties);
		jasperPrint.setProperty("printerName", printerName);
		printQuitely(jasperPrint);
	}

	@Override
	public void showCashDrawerReport(CashDrawer drawer, HashMap properties, JPanel reportPanel) throws Exception {
		reportPanel.removeAll();

		JasperPrint print = PosPrintService.createCashDrawerReportPrint(drawer, properties);
		TicketReceiptView viewer = new TicketReceiptView(print);
		viewer.setZoom(1.25f);

		reportPanel.add(viewer.getReportPanel());
		reportPanel.revalidate();
		reportPanel.repaint();
	}

	@Override
	public void printStoreSessionSummaryReport(CashDrawer drawer, HashMap properties, String printerName) throws Exception {
		JasperPrint jasperPrint = PosPrintService.createStoreSessionSummaryReportPrint(drawer, properties);
		jasperPrint.setProperty("printerName", printerName);
		printQuitely(jasperPrint);
	}

	@Override
	public void showStoreSessionSummaryReport(CashDrawer drawer, HashMap properties, JPanel reportPanel) throws Exception {
		reportPanel.removeAll();

		JasperPrint print = PosPrintService.createStoreSessionSummaryReportPrint(drawer, properties);
		TicketReceiptView viewer = new TicketReceiptView(print);
		viewer.setZoom(1.25f);

		reportPanel.add(viewer.getReportPanel());
		reportPanel.revalidate();
		reportPanel.repaint();
	}
}
