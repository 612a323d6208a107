/*
 * Builds a Jasper sales tax report with one row per month, showing gross sales, discount, returns,
 * net total, service charge, tax and total. loadSalesTaxData computes each month's figures through
 * SalesReportUtil queries inside one read-only session and collects the rows into a
 * SalesReportModel. createSalesTaxReportJasperPrint then passes that model to a subreport as its
 * data source, together with header and label parameters, and fills the main report with an empty
 * data source.
 */
package com.telvelix.report.service;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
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

public class SalesTaxReportService {
	private Date startDate;
	private Date endDate;
	/**
	 * Stays null until loadSalesTaxData runs.
	 */
	private SalesReportModel salesReportModel;

	public SalesTaxReportService(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * The data must be loaded before the table-model data source wraps salesReportModel. The main
	 * report has an empty data source, so the monthly rows appear only in the subreport.
	 */
	public JasperPrint createSalesTaxReportJasperPrint() throws JRException {
		loadSalesTaxData();
		JasperReport subreport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("sales_tax_sub_report")); //$NON-NLS-1$

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		ReportUtil.populateRestaurantProperties(parameters);
		ReportUtil.populateReportHeader(parameters, null, startDate, endDate, null, true);
		populateReportLabels(parameters);

		parameters.put("dailySalesDataSource", new JRTableModelDataSource(salesReportModel)); //$NON-NLS-1$
		parameters.put("dailySalesReport", subreport); //$NON-NLS-1$
		return JasperFillManager.fillReport(ReportUtil.getReport(PaperSize.getReportNameAccording2Size("sales_tax_report")), parameters, //$NON-NLS-1$
				new JREmptyDataSource());
	}

	/**
	 * The name column shows only Date because each row stands for one month with every tax
	 * combined. The title has no suffix, unlike the breakdown report.
	 */
	private void populateReportLabels(HashMap<String, Object> parameters) {
		String reportTitle = POSConstants.SALES_TAX_REPORT;
		String includeTexTitle = POSConstants.DATE;
		parameters.put("reportTitle", reportTitle); //$NON-NLS-1$
		parameters.put("colName", ReportUtil.reportLabelWithBoldTag(includeTexTitle)); //$NON-NLS-1$
		parameters.put("currencySymbol", CurrencyUtil.getCurrencySymbolWithBracket()); //$NON-NLS-1$
		parameters.put("colId", ReportUtil.reportLabelWithBoldTag(POSConstants.ID)); //$NON-NLS-1$
		parameters.put("colQty", ReportUtil.reportLabelWithBoldTag(POSConstants.QTY)); //$NON-NLS-1$
		parameters.put("colUnit", ReportUtil.reportLabelWithBoldTag(POSConstants.UNIT)); //$NON-NLS-1$
		parameters.put("colSales", ReportUtil.reportLabelWithBoldTag(POSConstants.UNIT_PRICE)); //$NON-NLS-1$
		parameters.put("colDiscount", ReportUtil.reportLabelWithBoldTag(POSConstants.DISCOUNT)); //$NON-NLS-1$
		parameters.put("colCost", ReportUtil.reportLabelWithBoldTag(POSConstants.COST)); //$NON-NLS-1$
		parameters.put("colCostPer", ReportUtil.reportLabelWithBoldTag(POSConstants.COST_PERCENTAGE)); //$NON-NLS-1$
		parameters.put("colNetTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.NET_SALES)); //$NON-NLS-1$
		parameters.put("colTax", ReportUtil.reportLabelWithBoldTag(POSConstants.TAX)); //$NON-NLS-1$
		parameters.put("colSC", ReportUtil.reportLabelWithBoldTag(POSConstants.S_C)); //$NON-NLS-1$
		parameters.put("colGrossT", ReportUtil.reportLabelWithBoldTag(POSConstants.TOTAL)); //$NON-NLS-1$
		parameters.put("groupTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.GROUP_TOTAL)); //$NON-NLS-1$
		parameters.put("lblItemTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.GRAND_TOTAL)); //$NON-NLS-1$
		parameters.put("lblModifierTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.MODIFIER_TOTAL + ": ")); //$NON-NLS-1$//$NON-NLS-2$
		parameters.put("lblGrandTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.GRAND_TOTAL)); //$NON-NLS-1$
		parameters.put("lblGrossSales", ReportUtil.reportLabelWithBoldTag(POSConstants.GROSS_SALES)); //$NON-NLS-1$
		parameters.put("lblServiceCharge", ReportUtil.reportLabelWithBoldTag(Messages.getString("SalesReportService.0"))); //$NON-NLS-1$
		parameters.put("lblReturnAmount", ReportUtil.reportLabelWithBoldTag(POSConstants.RETURN)); //$NON-NLS-1$
		parameters.put("lblProfit", ReportUtil.reportLabelWithBoldTag(POSConstants.GROSS_PROFIT)); //$NON-NLS-1$
		parameters.put("lblProfitPer", ReportUtil.reportLabelWithBoldTag(POSConstants.PROFIT + " %")); //$NON-NLS-1$ //$NON-NLS-2$
		parameters.put("itemSection", POSConstants.ITEMS); //$NON-NLS-1$
	}

	private void loadSalesTaxData() {

		// Each date selects the whole month it falls in, and that month is then queried from its
		// first to its last instant.
		List<Date> dates = POSUtil.getMonthBetweenDates(startDate, endDate);
		ArrayList<ReportItem> reportItemList = new ArrayList<>();
		try (Session session = new GenericDAO().createNewSession()) {
			session.setDefaultReadOnly(true);
			for (Date date : dates) {
				// A fresh row is created for every month, so a month with no sales still produces
				// a row, with whatever values the queries return.
				ReportItem reportItem = new ReportItem();

				Date startOfMonth = DateUtil.startOfMonth(date);
				Date endOfMonth = DateUtil.endOfMonth(date);

				reportItem.setName(DateUtil.format("MMM yyyy", startOfMonth)); //$NON-NLS-1$
				SalesReportUtil reportUtil = new SalesReportUtil(startOfMonth, endOfMonth);
				// Gross sales and returns are requested without included tax, and tax is added
				// once in the total below.
				double grossSales = reportUtil.calculateGrossSalesWithOutIncludedTax(session);
				double discountAmount = reportUtil.calculateDiscountAmount(session);
				double returnAmount = reportUtil.calculateReturnAmountWithOutIncludedTax(session);

				// Discounts and returns are flipped to negative so the net total is a plain sum.
				// Values that isZero treats as zero become exactly 0.0, which avoids showing -0.0.
				// For example, gross 1000, discount 50 and return 20 give 1000 - 50 - 20 = 930.
				discountAmount = NumberUtil.isZero(discountAmount) ? 0.0 : -1 * discountAmount;
				returnAmount = NumberUtil.isZero(returnAmount) ? 0.0 : -1 * returnAmount;

				double netTotal = grossSales + discountAmount + returnAmount;
				double serviceCharge = reportUtil.calculateTotalServiceChargeAmount(session);
				double tax = reportUtil.calculateSalesTaxAmount(session);

				reportItem.setGrossSale(grossSales);
				reportItem.setDiscount(discountAmount);
				reportItem.setReturnAmount(returnAmount);
				reportItem.setNetTotal(netTotal);
				reportItem.setServiceCharge(serviceCharge);
				reportItem.setTaxTotal(tax);
				// Total is net total plus service charge plus tax. For example, 930 + 10 + 74.40 =
				// 1014.40.
				reportItem.setTotal(netTotal + serviceCharge + tax);
				reportItem.calculate();

				reportItemList.add(reportItem);
			}
		}

		// The model is built after the session has closed. Its rows follow the order of the month
		// list.
		salesReportModel = new SalesReportModel();
		salesReportModel.setItems(reportItemList);
	}
}
