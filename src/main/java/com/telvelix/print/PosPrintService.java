package com.telvelix.print;

import java.awt.Image;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.print.PrintServiceLookup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.PrinterIsNotConfiguredException;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.StoreSession;
import com.telvelix.model.User;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReportUtil;
import com.telvelix.services.report.StoreSessionSummaryReportService;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

/**
 * The summary reports of the point of sale: made from the session_summary_report template, shown in
 * a panel as the printed page, and printed on the terminal's printer (the system's default one).
 */
public class PosPrintService {
	private static final String SUMMARY_REPORT = "session_summary_report"; //$NON-NLS-1$

	/**
	 * Uses the given drawer's totals as they are, under the store-session title.
	 */
	public static JasperPrint createStoreSessionSummaryReport(CashDrawer cashDrawer) throws JRException {
		return createSummaryReport(Messages.getString("StoreSessionSummaryReportDialog.0"), cashDrawer, null); //$NON-NLS-1$
	}

	/**
	 * Builds the server's totals for the session first, then names the user on the report.
	 */
	public static JasperPrint createServerSummaryReport(User user, StoreSession storeSession) throws JRException {
		CashDrawer summary = StoreSessionSummaryReportService.createServerSummaryReport(user, storeSession);
		return createSummaryReport(Messages.getString("ServerSummaryReportDialog.0"), summary, user); //$NON-NLS-1$
	}

	public static void showStoreSessionSummaryReport(CashDrawer cashDrawer, JPanel reportPanel) throws JRException {
		showReport(createStoreSessionSummaryReport(cashDrawer), reportPanel);
	}

	public static void showServerSummaryReport(User user, StoreSession storeSession, JPanel reportPanel) throws JRException {
		showReport(createServerSummaryReport(user, storeSession), reportPanel);
	}

	public static void printStoreSessionSummaryReport(StoreSession storeSession) throws Exception {
		// Gathers the session's totals, then prints them through the cash-drawer overload.
		printStoreSessionSummaryReport(com.telvelix.services.report.StoreSessionSummaryReportService.createSessionSummaryReport(storeSession));
	}

	public static void printStoreSessionSummaryReport(CashDrawer cashDrawer) throws Exception {
		printReportByJasperPrint(createStoreSessionSummaryReport(cashDrawer));
	}

	/** Shows the drawer pull report of a cash drawer or staff bank (its totals worked out). */
	public static void showDrawerPullReport(CashDrawer cashDrawer, JPanel reportPanel) throws JRException {
		showReport(createCashDrawerReportPrint(cashDrawer, null), reportPanel);
	}

	public static void printServerSummaryReport(User user, StoreSession storeSession) throws Exception {
		printReportByJasperPrint(createServerSummaryReport(user, storeSession));
	}

	/**
	 * Prints the drawer pull report of a closed cash drawer or staff bank.
	 */
	public static void printDrawerPullReport(CashDrawer cashDrawer) throws Exception {
		printReportByJasperPrint(createCashDrawerReportPrint(cashDrawer, null));
	}

	/**
	 * Prints the report on the system's default printer; none set up is refused.
	 */
	public static void printReportByJasperPrint(JasperPrint jasperPrint) throws JRException {
		// Only the default printer is checked. The false flag prints there without showing a print
		// dialog.
		if (PrintServiceLookup.lookupDefaultPrintService() == null) {
			throw new PrinterIsNotConfiguredException(Messages.getString("PrinterIsNotConfigured")); //$NON-NLS-1$
		}
		JasperPrintManager.printReport(jasperPrint, false);
	}

	/**
	 * The summary report of the drawer (server, cash drawer or store session), with the receipt
	 * values the caller gives; its "reportTitle" heads the report, else the default title.
	 */
	public static JasperPrint createServerSummaryReportPrint(CashDrawer cashDrawer, Map properties) throws JRException {
		return createSummaryReport(Messages.getString("ServerSummaryReportDialog.0"), cashDrawer, null, properties); //$NON-NLS-1$
	}

	public static JasperPrint createCashDrawerReportPrint(CashDrawer cashDrawer, Map properties) throws JRException {
		// The drawer's assigned user is named on the report, so cashDrawer must not be null.
		return createSummaryReport(Messages.getString("ClockInOutDialog.53"), cashDrawer, cashDrawer.getAssignedUser(), properties); //$NON-NLS-1$
	}

	public static JasperPrint createStoreSessionSummaryReportPrint(CashDrawer cashDrawer, Map properties) throws JRException {
		return createSummaryReport(Messages.getString("StoreSessionSummaryReportDialog.0"), cashDrawer, null, properties); //$NON-NLS-1$
	}

	/**
	 * Prints the user's clock-in and clock-out times on this terminal's receipt printer; none set
	 * up is refused.
	 */
	public static void printClockInOutReceipt(User user) throws Exception {
		// The name comes from this terminal's printer settings, not the system default that the
		// summary reports use.
		String receiptPrinter = com.telvelix.model.util.DataProvider.get().getPrinters().getReceiptPrinter();
		if (receiptPrinter == null) {
			throw new PrinterIsNotConfiguredException(Messages.getString("PrinterIsNotConfigured")); //$NON-NLS-1$
		}
		Map<String, Object> map = new HashMap<>();
		ReportUtil.populateRestaurantProperties(map);
		map.put("title", user.getFullName()); //$NON-NLS-1$
		StringBuilder data = new StringBuilder();
		// Only times that are set are listed. With neither set, the receipt body is empty.
		if (user.getLastClockInTime() != null) {
			data.append(Messages.getString("ClockIn")).append(": ").append(DateUtil.formatDateWithTime(user.getLastClockInTime())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (user.getLastClockOutTime() != null) {
			// The <br> separates the clock-out line from the clock-in line.
			data.append("<br>").append(Messages.getString("ClockOut")).append(": ").append(DateUtil.formatDateWithTime(user.getLastClockOutTime())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		map.put("data", data.toString()); //$NON-NLS-1$
		JasperPrint jasperPrint = JasperFillManager.fillReport(ReportUtil.getReport("generic-receipt"), map, new JREmptyDataSource()); //$NON-NLS-1$
		// The job name ties the print to the user's id.
		jasperPrint.setName("ClockInOut-" + user.getId()); //$NON-NLS-1$
		// Carries the receipt printer's name with the print.
		jasperPrint.setProperty("printerName", receiptPrinter); //$NON-NLS-1$
		JasperPrintService.printQuitely(jasperPrint);
	}

	private static JasperPrint createSummaryReport(String title, CashDrawer summary, User user) throws JRException {
		return createSummaryReport(title, summary, user, null);
	}

	private static JasperPrint createSummaryReport(String title, CashDrawer summary, User user, Map properties) throws JRException {
		Map<String, Object> map = new HashMap<>();
		ReportUtil.populateRestaurantProperties(map);
		map.put("reportTitle", title); //$NON-NLS-1$
		if (properties != null) {
			// Added after reportTitle, so a caller's "reportTitle" replaces the default. The
			// values put below override any caller value with the same key.
			map.putAll(properties);
		}
		// A drawer with no store session gets blanks for opener and close time instead of failing.
		StoreSession storeSession = summary.getStoreOperationData();
		User openedBy = storeSession == null ? null : storeSession.getOpenedBy();
		map.put("openedBy", openedBy == null ? "" : openedBy.getFullName()); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("closeTime", storeSession == null || storeSession.getCloseTime() == null ? "" : DateUtil.formatDateWithTime(storeSession.getCloseTime())); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("user", user == null ? "" : user.getFullName()); //$NON-NLS-1$ //$NON-NLS-2$
		// The report time is when the report is made, not when the session closed.
		map.put("reportTime", DateUtil.formatDateWithTime(new Date())); //$NON-NLS-1$
		map.put("beginCash", summary.getBeginCash()); //$NON-NLS-1$
		map.put("cashReceipt", summary.getCashReceiptAmount()); //$NON-NLS-1$
		map.put("creditCardReceipt", summary.getCreditCardReceiptAmount()); //$NON-NLS-1$
		map.put("debitCardReceipt", summary.getDebitCardReceiptAmount()); //$NON-NLS-1$
		map.put("customPayment", summary.getCustomPaymentAmount()); //$NON-NLS-1$
		map.put("grossReceipts", summary.getGrossReceipts()); //$NON-NLS-1$
		map.put("refund", summary.getRefundAmount()); //$NON-NLS-1$
		map.put("payOut", summary.getPayOutAmount()); //$NON-NLS-1$
		map.put("drawerBleed", summary.getDrawerBleedAmount()); //$NON-NLS-1$
		map.put("drawerAccountable", summary.getDrawerAccountable()); //$NON-NLS-1$
		// The template reads only parameters, so an empty data source (one record) is enough.
		return JasperFillManager.fillReport(ReportUtil.getReport(SUMMARY_REPORT), map, new JREmptyDataSource());
	}

	private static void showReport(JasperPrint jasperPrint, JPanel reportPanel) throws JRException {
		// Old pages are cleared so repeated calls don't stack reports.
		reportPanel.removeAll();
		for (int page = 0; page < jasperPrint.getPages().size(); page++) {
			// Each page becomes an image at 1.5 times its size.
			Image image = JasperPrintManager.printPageToImage(jasperPrint, page, 1.5f);
			reportPanel.add(new JLabel(new ImageIcon(image)));
		}
		// Swing needs revalidate and repaint after children change.
		reportPanel.revalidate();
		reportPanel.repaint();
	}
}
