/*
 * Builds the end-of-day summary report as a filled JasperPrint. The static entry point fetches
 * item rows for the date range and loads the size-specific template. It then gathers restaurant,
 * time, footer and column-label parameters into one map. Finally it fills the template with a
 * table-model data source over the rows.
 */
package com.telvelix.report.service;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.OrderType;
import com.telvelix.model.User;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReportUtil;
import com.telvelix.report.model.EndOfDaySummaryReportModel;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class EndOfDayReportService {

	public static JasperPrint createEndOfDayReport(Date startDt, Date endDt, User user) throws JRException {
		// Called before the query and the template lookup, so the range is checked before any data
		// is fetched.
		DateUtil.validateDate(startDt, endDt);

		// The third argument is passed as null, and the same rows object becomes the table model's
		// data below.
		List rows = TicketItemDAO.getInstance().findEndOfDayReportData(startDt, endDt, null);
		JasperReport jasperReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("end_of_day_summary_report")); //$NON-NLS-1$

		HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		ReportUtil.populateRestaurantProperties(parameterMap);
		ReportUtil.populateReportTime(parameterMap, startDt, endDt);
		ReportUtil.populateReportFooter(parameterMap);
		// No order-type list is passed, so the orderType label shows whatever
		// createOrderTypeIdString returns for null.
		populateEndOfDayLabels(parameterMap, null);
		EndOfDaySummaryReportModel endOfDayReportModel = new EndOfDaySummaryReportModel();
		endOfDayReportModel.setRows(rows);
		// Labels reach the template through parameterMap, and the per-row values come from the
		// table model wrapping rows.
		return JasperFillManager.fillReport(jasperReport, parameterMap, new JRTableModelDataSource(endOfDayReportModel));
	}

	/**
	 * Fills only label parameters (title, currency line, order type and column headings) and
	 * computes no totals; each key must match a parameter name the template reads.
	 */
	private static void populateEndOfDayLabels(HashMap<String, Object> parameterMap, List<OrderType> list) {

		String orderType = POSUtil.createOrderTypeIdString(list);

		parameterMap.put("reportTitle", Messages.getString("EndOfDaySummaryReport"));
		parameterMap.put("currency", ReportUtil.reportLabelWithBoldTag(POSConstants.CURRENCY) + " " + CurrencyUtil.getCurrencyName() + CurrencyUtil.getCurrencySymbolWithBracket());
		parameterMap.put("orderType", ReportUtil.reportLabelWithBoldTag(Messages.getString("colOrderType")+": ")+orderType);

		parameterMap.put("colSubtotal", POSConstants.SUBTOTAL);
		parameterMap.put("colMName", Messages.getString("MEMBER"));


		parameterMap.put("colTID", POSConstants.TICKET_ID);
		parameterMap.put("colTAmount", Messages.getString("EndOfDaySummaryReportView.2"));
		parameterMap.put("colSC", POSConstants.S_C);
		parameterMap.put("colTips", Messages.getString("GRATUITY"));
		parameterMap.put("colTax", POSConstants.TAX);
		parameterMap.put("colTotal", POSConstants.TOTAL);

		// The gross-sales heading reuses the same TOTAL constant as colTotal, so both columns show
		// the same caption.
		parameterMap.put("colGrossSales", POSConstants.TOTAL);
		// The <br/> between the two words splits the heading over two lines when the field is
		// rendered as markup.
		parameterMap.put("colMCharge", Messages.getString("MEMBER")+"<br/>"+Messages.getString("CHARGE"));
		parameterMap.put("colCCard", Messages.getString("colCredit")+"<br/>"+Messages.getString("CARD"));
		parameterMap.put("colCPayment", Messages.getString("CashPayment"));
		parameterMap.put("colOthersPymt", Messages.getString("OthersPayment"));
		parameterMap.put("colDiscount", POSConstants.DISCOUNT);
		parameterMap.put("colRefund", Messages.getString("EndOfDaySummaryReportView.1"));

		parameterMap.put("colTaxReceived", Messages.getString("EndOfDaySummaryReportView.3"));
		parameterMap.put("colTotalReceived", POSConstants.TOTAL + " " + Messages.getString("EndOfDaySummaryReportView.4"));

		parameterMap.put("colReturnAmount", POSConstants.RETURN);
		parameterMap.put("colNetSalesAmount", POSConstants.NET_SALES);

	}
}
