package com.telvelix.report;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import com.telvelix.POSConstants;
import com.telvelix.model.Address;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

/**
 * Helpers the reports share. Loads the report templates (classpath folder
 * com/telvelix/report/template, *.jrxml, compiled on first use).
 */
public class ReportUtil {
	private static final String TEMPLATE_FOLDER = "/com/telvelix/report/template/"; //$NON-NLS-1$
	/**
	 * Compiled templates by name, kept for the life of the class and never removed. Only getReport
	 * touches it, under its lock.
	 */
	private static final Map<String, JasperReport> reportCache = new HashMap<>();
	/** The pattern a report's times of day are shown in (parameter reportTimeFormat). */
	public static final String TIME_FORMAT = "hh:mm a"; //$NON-NLS-1$

	/**
	 * Synchronized so two threads never compile the same template twice or use the HashMap at
	 * once. If a compile fails, nothing is cached and the next call tries again.
	 */
	public static synchronized JasperReport getReport(String reportName) throws JRException {
		JasperReport report = reportCache.get(reportName);
		if (report == null) {
			report = JasperCompileManager.compileReport(loadDesign(reportName));
			reportCache.put(reportName, report);
		}
		return report;
	}

	/**
	 * The template with its top and bottom page margins set to the given ones (the receipt header
	 * and footer space of the outlet).
	 */
	public static JasperReport adjustReportHeaderAndFooter(String reportName, int bottomMargin, int topMargin) throws JRException {
		// Loads and compiles afresh on every call and bypasses the cache. A cached report with
		// these margins would otherwise leak them into getReport.
		JasperDesign design = loadDesign(reportName);
		// Negative margins are raised to 0.
		design.setTopMargin(Math.max(0, topMargin));
		design.setBottomMargin(Math.max(0, bottomMargin));
		return JasperCompileManager.compileReport(design);
	}

	/**
	 * As adjustReportHeaderAndFooter(reportName, bottomMargin, topMargin), for a report whose last
	 * page footer needs its own space: the bottom margin is the larger of the two.
	 */
	public static JasperReport adjustReportHeaderAndFooter(String reportName, int bottomMargin, int topMargin, int lastPageFooterMargin)
			throws JRException {
		// Example: bottom 20 and last page footer 50 give a bottom margin of 50.
		return adjustReportHeaderAndFooter(reportName, Math.max(bottomMargin, lastPageFooterMargin), topMargin);
	}

	/**
	 * The parameters every clinic (MedLogics) report header shows: the store's name (labName,
	 * storeName) and the outlet's address, hotline and web address (labInfo, storeAddress).
	 */
	public static void populateMedlogicsProperties(Map<String, Object> map, Outlet outlet) {
		Store store = StoreDAO.getRestaurant();
		String name = store == null ? "" : store.getName(); //$NON-NLS-1$
		StringBuilder info = new StringBuilder();
		if (outlet != null) {
			for (String line : new String[] { outlet.getAddressLine1(), outlet.getAddressLine2(), outlet.getAddressLine3() }) {
				// Blank lines are skipped so the text has no empty breaks. Every kept line ends in
				// a break.
				if (StringUtils.isNotBlank(line)) {
					info.append(line).append("<br>"); //$NON-NLS-1$
				}
			}
			Address address = outlet.getAddress();
			if (address != null && StringUtils.isNotBlank(address.getTelephone())) {
				info.append("Hotline: ").append(address.getTelephone()).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (StringUtils.isNotBlank(outlet.getWebsiteAddress())) {
				// Web comes last and gets no trailing break.
				info.append("Web: ").append(outlet.getWebsiteAddress()); //$NON-NLS-1$
			}
		}
		// The same values go under two keys, so templates using either name find them.
		map.put("labName", name); //$NON-NLS-1$
		map.put("storeName", name); //$NON-NLS-1$
		map.put("labInfo", info.toString()); //$NON-NLS-1$
		map.put("storeAddress", info.toString()); //$NON-NLS-1$
	}

	/**
	 * The store's name and address for a report's heading (restaurantName, addressLine1,
	 * addressLine2, phone).
	 */
	public static void populateRestaurantProperties(Map map) {
		populateRestaurantProperties(map, true, null);
	}

	/** A viewer of the filled report. */
	public static net.sf.jasperreports.view.JRViewer getCustomJRViewer(net.sf.jasperreports.engine.JasperPrint jasperPrint) {
		return new net.sf.jasperreports.view.JRViewer(jasperPrint);
	}

	/**
	 * The store's name for a report's heading, with its address and phone where asked.
	 */
	public static void populateRestaurantProperties(Map map, boolean withAddress) {
		populateRestaurantProperties(map, withAddress, null);
	}

	public static void populateReportHeader(Map map, Terminal terminal, Date startDate, Date endDate, User user) {
		populateReportHeader(map, terminal, startDate, endDate, user, false);
	}

	/**
	 * The report's period (fromDate, toDate: by month where monthly), terminal, user and the time it
	 * was made (reportTime), each with its bold label.
	 */
	public static void populateReportHeader(Map map, Terminal terminal, Date startDate, Date endDate, User user, boolean monthly) {
		String pattern = monthly ? "MMM yyyy" : "dd MMM yyyy"; //$NON-NLS-1$ //$NON-NLS-2$
		map.put("fromDate", reportLabelWithBoldTag(POSConstants.FROM_DATE) + " " + DateUtil.format(pattern, startDate)); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("toDate", reportLabelWithBoldTag(POSConstants.TO_DATE) + " " + DateUtil.format(pattern, endDate)); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("terminal", reportLabelWithBoldTag(POSConstants.TERMINAL) + " " + (terminal == null ? POSConstants.ALL : terminal.getName())); //$NON-NLS-1$ //$NON-NLS-2$
		// Without a user the parameter is null, not a bare label.
		map.put("user", user == null ? null : reportLabelWithBoldTag(POSConstants.USER) + " " + user.getFullName()); //$NON-NLS-1$ //$NON-NLS-2$
		// This is the time the header is filled, not the end of the period.
		map.put("reportTime", reportLabelWithBoldTag(POSConstants.REPORT_TIME) + " " + DateUtil.formatDateWithTime(new Date())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The report's period (fromDate, toDate, each with its bold label) and the time it was made
	 * (reportTime).
	 */
	public static void populateReportTime(Map map, java.util.Date fromDate, java.util.Date toDate) {
		// A date that formats to null leaves the label standing alone.
		map.put("fromDate", reportLabelWithBoldTag("From:") + " " + StringUtils.defaultString(DateUtil.formatDateAsString(fromDate))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		map.put("toDate", reportLabelWithBoldTag("To:") + " " + StringUtils.defaultString(DateUtil.formatDateAsString(toDate))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Unlike populateReportHeader, the time here has no label.
		map.put("reportTime", DateUtil.formatDateWithTime(new java.util.Date())); //$NON-NLS-1$
	}

	/**
	 * The report's footer line (footerText): who printed it and when.
	 */
	public static void populateReportFooter(Map map) {
		com.telvelix.model.User user = DataProvider.get().getCurrentUser();
		map.put("footerText", "Printed" + (user == null ? "" : " by " + user.getFullName()) + " on " + DateUtil.formatDateWithTime(new java.util.Date())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * The heading of a report: the outlet's name (the store's without an outlet) as restaurantName
	 * and, where asked, its address lines (addressLine1, addressLine2) and phone.
	 */
	public static void populateRestaurantProperties(Map map, boolean withAddress, Outlet outlet) {
		Store store = StoreDAO.getRestaurant();
		// A blank outlet name falls back to the store's name, and without a store to "".
		String name = outlet != null && StringUtils.isNotBlank(outlet.getName()) ? outlet.getName() : store == null ? "" : store.getName(); //$NON-NLS-1$
		map.put("restaurantName", name); //$NON-NLS-1$
		if (withAddress) {
			// Whenever there is an outlet, its address lines are used even if empty, with no
			// fallback to the store. The phone falls back to the store's only when the outlet has
			// no address.
			String line1 = outlet != null ? outlet.getAddressLine1() : store == null ? null : store.getAddressLine1();
			String line2 = outlet != null ? outlet.getAddressLine2() : store == null ? null : store.getAddressLine2();
			Address address = outlet == null ? null : outlet.getAddress();
			String phone = address != null ? address.getTelephone() : store == null ? null : store.getTelephone();
			// Each value is "" rather than null, so the template never receives null.
			map.put("addressLine1", StringUtils.defaultString(line1)); //$NON-NLS-1$
			map.put("addressLine2", StringUtils.defaultString(line2)); //$NON-NLS-1$
			map.put("phone", StringUtils.defaultString(phone)); //$NON-NLS-1$
		}
	}

	private static JasperDesign loadDesign(String reportName) throws JRException {
		// getResourceAsStream gives null for a missing template. That becomes a JRException naming
		// the template.
		InputStream in = ReportUtil.class.getResourceAsStream(TEMPLATE_FOLDER + reportName + ".jrxml"); //$NON-NLS-1$
		if (in == null) {
			throw new JRException("Report template not found: " + reportName); //$NON-NLS-1$
		}
		return JRXmlLoader.load(in);
	}

	/**
	 * The label in bold, as the reports' HTML text fields show it.
	 */
	public static String reportLabelWithBoldTag(String label) {
		return "<b>" + label + "</b>"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String getBoldText(String text) {
		return reportLabelWithBoldTag(text);
	}

	/**
	 * The header of the clinic's printed forms: the outlet's (else the store's) name and address.
	 */
	public static void populateMedlogicsProperties(java.util.HashMap<String, Object> contextMap, com.telvelix.model.Outlet outlet) {
		com.telvelix.model.Store store = com.telvelix.model.util.DataProvider.get().getStore();
		// Only a null outlet name falls back, so a blank one is used. Both values here can be
		// null.
		String name = outlet != null && outlet.getName() != null ? outlet.getName() : store == null ? null : store.getName();
		contextMap.put("storeName", name); //$NON-NLS-1$
		// The outlet's "address" property wins. The store's first line is used only when that
		// property is null.
		String address = outlet == null ? null : outlet.getProperty("address"); //$NON-NLS-1$
		if (address == null && store != null) {
			address = store.getAddressLine1();
		}
		contextMap.put("storeAddress", address); //$NON-NLS-1$
	}

	/**
	 * The text in red and bold when it is to stand out (a due amount, a voided or refunded
	 * payment), else as it is.
	 */
	public static String createSpan(String text, boolean highlight) {
		return highlight ? createSpan(text, "color: red;", true) : text; //$NON-NLS-1$
	}

	/**
	 * The text in a span of the given style, bold where asked.
	 */
	public static String createSpan(String text, String style, boolean bold) {
		// The style goes inside single quotes and the text goes in as given.
		return "<span style='" + style + (bold ? " font-weight: bold;" : "") + "'>" + text + "</span>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * The clinic report header (see populateMedlogicsProperties(Map, Outlet)) for a receipt of the
	 * given paper, an outdoor (consultation) ticket's or another's.
	 */
	public static void populateMedlogicsProperties(Map<String, Object> map, Outlet outlet, PaperSize paperSize, boolean outdoor) {
		populateMedlogicsProperties(map, outlet);
	}

	/**
	 * Lays the filled pages out right to left (each element mirrored across the page) when the
	 * program's language is written right to left; else leaves them as they are.
	 */
	public static void mirrorLayout(net.sf.jasperreports.engine.JasperPrint jasperPrint) {
		// The direction comes from the default locale's orientation.
		if (java.awt.ComponentOrientation.getOrientation(java.util.Locale.getDefault()).isLeftToRight()) {
			return;
		}
		for (net.sf.jasperreports.engine.JRPrintPage page : jasperPrint.getPages()) {
			for (net.sf.jasperreports.engine.JRPrintElement element : page.getElements()) {
				// Mirrors each element's right edge to its left. Example: page width 600 and an
				// element at x 50 with width 100 moves to x 450.
				element.setX(jasperPrint.getPageWidth() - element.getX() - element.getWidth());
			}
		}
	}

	/**
	 * The store's currency symbol, which the receipt templates put before the amounts.
	 */
	public static void populatePatternExpression(Map map, Store store) {
		map.put("currencySymbol", com.telvelix.util.CurrencyUtil.getCurrencySymbol()); //$NON-NLS-1$
	}

	/**
	 * Without a licence, or with a demo one, the printout's bottom message ends with the demo
	 * notice.
	 */
	public static void populateDemoLicenseMessage(Map map) {
		com.pelbeno.licensemanager.OroLicense license = com.telvelix.main.Application.getInstance().getLicense();
		// A missing licence counts as a demo one.
		if (license != null && !license.isDemoLicense()) {
			return;
		}
		Object bottomMessage = map.get("bottomMessage"); //$NON-NLS-1$
		String demo = com.telvelix.Messages.getString("Application.demoLicence"); //$NON-NLS-1$
		// Example: "Thank you" becomes "Thank you<br>" followed by the notice, while a blank or
		// null message becomes the notice alone. Calling again appends it again.
		map.put("bottomMessage", bottomMessage == null || StringUtils.isBlank(bottomMessage.toString()) ? demo : bottomMessage + "<br>" + demo); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
