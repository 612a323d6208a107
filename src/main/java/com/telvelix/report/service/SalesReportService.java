/*
 * Builds a Jasper sales report with one row per day or per month between two dates, optionally
 * limited to one customer. createSalesReportJasperPrint first calls collectSalesData. That method
 * opens a read-only Hibernate session and, for each period, asks SalesReportUtil for gross sales,
 * discount, returns, service charge and cost, then stores the figures as ReportItem rows in a
 * SalesReportModel. The print method then fills a parameter map with header, title and column
 * labels. It passes the model as the data source of a sub-report and fills the main report against
 * an empty data source. The model field is assigned only in collectSalesData, so that call must
 * come before the sub-report data source is built.
 */
package com.telvelix.report.service;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Customer;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReportItem;
import com.telvelix.report.ReportUtil;
import com.telvelix.report.SalesReportModel;
import com.telvelix.services.report.SalesReportUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.hibernate.Session;

public class SalesReportService {
	private Date startDate;
	private Date endDate;
	private Terminal terminal;
	private SalesReportModel model;
	/**
	 * Zero gives daily rows; any other value gives monthly rows and monthly titles.
	 */
	private int reportMode;
	/**
	 * Picks between two sets of report titles and is passed to every SalesReportUtil, which counts
	 * online tickets by it.
	 */
	private boolean showOnlineTickets;
	/**
	 * Null means all customers; otherwise this customer is passed to every amount calculation and
	 * printed in the header.
	 */
	private Customer customer;
	/**
	 * Delegates with a null customer, so the report covers all customers.
	 */
	public SalesReportService(final Date startDate, final Date endDate, int reportMode, boolean showOnlineTickets) {
		this(startDate, endDate, reportMode, showOnlineTickets, null);
	}
	
	public SalesReportService(final Date startDate, final Date endDate, int reportMode, boolean showOnlineTickets, Customer customer) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.reportMode = reportMode;
		this.showOnlineTickets = showOnlineTickets;
		this.customer = customer;
	}

	public JasperPrint createSalesReportJasperPrint() throws JRException {
		collectSalesData();

		JasperReport jasperSubReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("sales_sub_report"));		//$NON-NLS-1$

		HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		ReportUtil.populateRestaurantProperties(parameterMap);

		// endDate is widened to the end of its day so the header shows the whole last day. The
		// final flag is true only for mode 1, so another non-zero mode gets monthly rows but a
		// false flag.
		ReportUtil.populateReportHeader(parameterMap, terminal, startDate, DateUtil.endOfDay(endDate), null, (reportMode == 1));

		populateReportParameters(parameterMap);

		// The sub-report reads its rows from the model through a table-model data source. The main
		// report gets an empty data source and takes everything else from these parameters.
		parameterMap.put("dailySalesDataSource", new JRTableModelDataSource(model)); //$NON-NLS-1$
		parameterMap.put("dailySalesReport", jasperSubReport); //$NON-NLS-1$

		JasperReport report = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("sales_report"));		//$NON-NLS-1$
		return JasperFillManager.fillReport(report, parameterMap, new JREmptyDataSource());
	}

	private void populateReportParameters(HashMap<String, Object> parameterMap) {
		// Starts with the daily title for the chosen ticket scope; the monthly branch below
		// replaces it.
		String reportTitle = showOnlineTickets ? Messages.getString("SalesReportService.2") : Messages.getString("EmailSalesReportJob.4"); //$NON-NLS-1$ //$NON-NLS-2$
		String colName = POSConstants.DATE;

		// report mode 0 is daily, otherwise monthly
		if (reportMode == 0) {
			colName = POSConstants.DATE;
		}
		else {
			reportTitle = showOnlineTickets ? Messages.getString("SalesReportService.3") : Messages.getString("SalesReportService.1"); //$NON-NLS-1$ //$NON-NLS-2$
			colName = POSConstants.MONTH;
		}

		parameterMap.put("reportTitle", reportTitle);

		parameterMap.put("colName", ReportUtil.reportLabelWithBoldTag(colName));
		parameterMap.put("currencySymbol", CurrencyUtil.getCurrencySymbolWithBracket());
		// With no customer the parameter is null; otherwise it is a bold label followed by the
		// customer's string form.
		parameterMap.put("customer", customer == null ? null : ReportUtil.reportLabelWithBoldTag("Customer: ") + customer);

		parameterMap.put("colId", ReportUtil.reportLabelWithBoldTag(POSConstants.ID));
		parameterMap.put("colQty", ReportUtil.reportLabelWithBoldTag(POSConstants.QTY));
		parameterMap.put("colUnit", ReportUtil.reportLabelWithBoldTag(POSConstants.UNIT));
		parameterMap.put("colSales", ReportUtil.reportLabelWithBoldTag(POSConstants.UNIT_PRICE));
		parameterMap.put("colDiscount", ReportUtil.reportLabelWithBoldTag(POSConstants.DISCOUNT));
		parameterMap.put("colCost", ReportUtil.reportLabelWithBoldTag(POSConstants.COST));
		parameterMap.put("colCostPer", ReportUtil.reportLabelWithBoldTag(POSConstants.COST_PERCENTAGE));
		parameterMap.put("colNetTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.NET_SALES));
		parameterMap.put("colTax", ReportUtil.reportLabelWithBoldTag(POSConstants.TAX));
		parameterMap.put("colSC", ReportUtil.reportLabelWithBoldTag(POSConstants.S_C));
		parameterMap.put("colGrossT", ReportUtil.reportLabelWithBoldTag(POSConstants.TOTAL));

		parameterMap.put("groupTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.GROUP_TOTAL));
		parameterMap.put("lblItemTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.GRAND_TOTAL));
		parameterMap.put("lblModifierTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.MODIFIER_TOTAL + ": "));
		parameterMap.put("lblGrandTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.GRAND_TOTAL));
		parameterMap.put("lblGrossSales", ReportUtil.reportLabelWithBoldTag(POSConstants.GROSS_SALES));
		parameterMap.put("lblServiceCharge", ReportUtil.reportLabelWithBoldTag(Messages.getString("SalesReportService.0"))); //$NON-NLS-1$
		parameterMap.put("lblReturnAmount", ReportUtil.reportLabelWithBoldTag(POSConstants.RETURN));
		parameterMap.put("lblProfit", ReportUtil.reportLabelWithBoldTag(POSConstants.GROSS_PROFIT));
		parameterMap.put("lblProfitPer", ReportUtil.reportLabelWithBoldTag(POSConstants.PROFIT + " %"));

		parameterMap.put("itemSection", POSConstants.ITEMS);
	}

	private void collectSalesData() {
		List<Date> days = null;

		// Same mode test as the header and titles, so row periods always match the column label.
		if (reportMode == 0) {
			days = POSUtil.getDaysBetweenDates(startDate, endDate);
		}
		else {
			days = POSUtil.getMonthBetweenDates(startDate, endDate);
		}

		List<ReportItem> dataList = new ArrayList<ReportItem>();
		
		try (Session session = new GenericDAO().createNewSession();) {
			// The session is only read from, and try-with-resources closes it after the last
			// period.
			session.setDefaultReadOnly(true);
			
			for (Date date : days) {
				ReportItem item = new ReportItem();

				Date sDate;
				Date eDate;

				// A daily window runs from the start of the day to the start of the next day. A
				// monthly window runs from the start to the end of the month, so a date of 14
				// March covers 1 March through the end of March.
				if (reportMode == 0) {
					sDate = DateUtil.startOfDay(date);
					eDate = DateUtil.startOfNextDay(date);

					item.setName(DateUtil.formatDate(sDate));
				}
				else {
					sDate = DateUtil.startOfMonth(date);
					eDate = DateUtil.endOfMonth(date);

					item.setName(DateUtil.format("MMM yyyy", sDate)); //$NON-NLS-1$
				}

				// A new SalesReportUtil is built for each window, so the calculations never share
				// a period.
				SalesReportUtil salesUtil = new SalesReportUtil(sDate, eDate);
				salesUtil.setShowOnlineTickets(showOnlineTickets);
				double grossSales = salesUtil.calculateGrossSalesWithOutIncludedTax(session, this.customer);
				double discountAmount = salesUtil.calculateDiscountAmount(session, this.customer);
				double returnAmount = salesUtil.calculateReturnAmountWithOutIncludedTax(session, this.customer);
				// Discount and return are made negative so that adding them subtracts. Near-zero
				// values are forced to exactly 0. For example, gross 100, discount 10 and return 5
				// give net 100 - 10 - 5 = 85, and a service charge of 8 makes the total 93.
				discountAmount = NumberUtil.isZero(discountAmount) ? 0 : -1 * discountAmount;
				returnAmount = NumberUtil.isZero(returnAmount) ? 0 : -1 * returnAmount;
				double netSales = grossSales + discountAmount + returnAmount;
				double serviceCharge = salesUtil.calculateTotalServiceChargeAmount(session, this.customer);
				double costAmount = salesUtil.calculateTotalCost(session, this.customer);

				item.setGrossSale(grossSales);
				item.setDiscount(discountAmount);
				item.setReturnAmount(returnAmount);
				item.setNetTotal(netSales);
				item.setServiceCharge(serviceCharge);
				item.setTotal(netSales + serviceCharge);
				item.setCost(costAmount);
				item.calculate();

				dataList.add(item);
			}
		}

		// A new model replaces any earlier one on each call, holding rows in period order.
		model = new SalesReportModel();

		model.setItems(dataList);
	}
}
