/*
 * Builds filled JasperReports prints for four accounting reports: income statement, balance sheet,
 * trial balance and general ledger. Each public method loads a compiled report by name through
 * ReportUtil and fills a HashMap of parameters with report time, footer and outlet properties plus
 * fixed labels. It then wraps the rows in a table model and passes both to JasperFillManager. The
 * balance sheet works differently: it fills a master report from an empty data source and passes
 * three sub-reports, with their data sources, as parameters. The income statement and ledger also
 * stamp the current time after a bold "Report on:" label.
 */
package com.pelbeno.accounting.reportservice;

import com.telvelix.POSConstants;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.Outlet;
import com.telvelix.report.ReportUtil;
import com.telvelix.report.model.BalanceSheetLedgerEntryModel;
import com.telvelix.report.model.BalanceSheetReportModel;
import com.telvelix.report.model.IncomeStatementReportModel;
import com.telvelix.report.model.LedgerEntryReportModel;
import com.telvelix.report.model.TrialBalanceReportModel;
import com.telvelix.services.report.ReportService;
import com.telvelix.util.NumberUtil;
import com.pelbeno.siiopa.accounting.client.service.BalanceSheetService;
import com.pelbeno.siiopa.accounting.client.service.IncomeStatementService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class AccountingReport {

	/**
	 * The header totals are read from the service's getters and the rows from getExpenseList, so
	 * the service must already hold its computed figures before this call.
	 */
	public static JasperPrint getIncomeStatementReportPrint(Date fromDate, Date toDate, Outlet outlet, IncomeStatementService incomeStatementService) throws Exception {
		JasperReport report = ReportUtil.getReport("income_statement_report");
		HashMap properties = new HashMap();

		ReportUtil.populateReportTime(properties, fromDate, toDate);
		ReportUtil.populateReportFooter(properties);
		ReportUtil.populateRestaurantProperties(properties, true, outlet);
		populateReportParamsForIncomeStatementReport(properties, incomeStatementService);
		properties.put("reportDate", makeBoldString("Report on:") + ReportService.formatFullDate(new Date()));

		IncomeStatementReportModel reportModel = new IncomeStatementReportModel();
		reportModel.setRows(incomeStatementService.getExpenseList());
		return JasperFillManager.fillReport(report, properties, new JRTableModelDataSource(reportModel));
	}

	/**
	 * All amounts here are negated before formatting; for example, a getTotalSales of -1500
	 * reaches the formatter as 1500. Labels and amounts share one map, keyed by the parameter
	 * names the report design reads.
	 */
	private static void populateReportParamsForIncomeStatementReport(HashMap properties, IncomeStatementService incomeStatementService) {
		properties.put("reportTitle", "Income statement report");
		properties.put("colAccountName", "Account Name");
		properties.put("colAmount", "Amount");
		properties.put("sales", "Sales");
		properties.put("cost", "Cost");
		properties.put("salesAmount", NumberUtil.formatToAccountingAmount(incomeStatementService.getTotalSales() * -1));
		properties.put("costAmount", NumberUtil.formatToAccountingAmount(incomeStatementService.getTotalDirectCost() * -1));
		properties.put("grossProfit", "Gross profit");
		properties.put("grossProfitAmount", NumberUtil.formatToAccountingAmount(incomeStatementService.getGrossProfit() * -1));
		properties.put("colOperatingExpenses", "Oparating expenses");
		properties.put("totalOperatingExpenses", "Total oparating expenses");
		properties.put("totalOperatingExpensesAmount", NumberUtil.formatToAccountingAmount(incomeStatementService.getTotalExpenseAamount() * -1));
		properties.put("netProfit", "Net profit");
		properties.put("netProfitAmount", NumberUtil.formatToAccountingAmount(incomeStatementService.getTotalOparatingProfit() * -1));
	}

	public static JasperPrint getBalanceSheetReportPrint(Date fromDate, Date toDate, Outlet outlet, BalanceSheetService balanceSheetService) throws JRException {
		// The same sub-report name is loaded three times, once per section, and each instance goes
		// into its own map parameter.
		JasperReport assetSubreport = ReportUtil.getReport("Balance-sheet-sub-report");
		JasperReport liabliSubreport = ReportUtil.getReport("Balance-sheet-sub-report");
		JasperReport equitySubreport = ReportUtil.getReport("Balance-sheet-sub-report");

		HashMap map = new HashMap();
		ReportUtil.populateRestaurantProperties(map, true, outlet);
		ReportUtil.populateReportTime(map, fromDate, toDate);
		ReportUtil.populateReportFooter(map);
		// The outletName parameter is only set when an outlet is given; otherwise the key is
		// absent from the map.
		if (outlet != null)
			map.put("outletName", ReportUtil.reportLabelWithBoldTag("Outlet: ") + " " + outlet.getName());

		//	Balance sheet report
		map.put("reportTitle", "Balance sheet report");
		map.put("colLeftHeading", "Asset");
		map.put("colRightHeading1", "Liabilities");
		map.put("colRightHeading2", "Equity");
		map.put("colTotal", "Total");
		map.put("colGroupTotal", "Total");

		//Left Side data Asset
		BalanceSheetReportModel leftDataSourceModel = new BalanceSheetReportModel();
		// The list returned by getCurrentAssetList is appended to in place, so it must be
		// modifiable, and current assets are listed before the other assets.
		List<BalanceSheetLedgerEntryModel> totalAssetList = balanceSheetService.getCurrentAssetList();
		totalAssetList.addAll(balanceSheetService.getAssetList());
		leftDataSourceModel.setRows(totalAssetList);
		map.put("leftDataSource", new JRTableModelDataSource(leftDataSourceModel));
		map.put("leftSubReport", assetSubreport);
		map.put("colLeftTotal", "Total Asset");

		//Right Side data Liabilities
		BalanceSheetReportModel rightDataSourceModel1 = new BalanceSheetReportModel();
		// Uses the same in-place append as the assets: current liabilities come first, then the
		// rest.
		List<BalanceSheetLedgerEntryModel> totalLiabilityList = balanceSheetService.getCurrentLiabilityList();
		totalLiabilityList.addAll(balanceSheetService.getLiabilitiesList());
		rightDataSourceModel1.setRows(totalLiabilityList);
		map.put("rightDataSource1", new JRTableModelDataSource(rightDataSourceModel1));
		map.put("rightSubReport1", liabliSubreport);
		map.put("colRightTotal1", "Total Liabilities");

		//Right Side data Equity
		BalanceSheetReportModel rightDataSourceModel2 = new BalanceSheetReportModel();
		BalanceSheetLedgerEntryModel retainedEarning = balanceSheetService.getRetainedEarning();
		List<BalanceSheetLedgerEntryModel> equityList = balanceSheetService.getEquityList();
		// If there are no equity entries, a placeholder "Equity" row with amount 0.0 is added.
		// Retained earnings are then always appended last, so this section has at least two rows.
		if (equityList.isEmpty()) {
			BalanceSheetLedgerEntryModel model = new BalanceSheetLedgerEntryModel();
			model.setName("Equity");
			model.setAmount(0.0);
			equityList.add(model);
		}
		equityList.add(retainedEarning);
		rightDataSourceModel2.setRows(equityList);
		map.put("rightDataSource2", new JRTableModelDataSource(rightDataSourceModel2));
		map.put("rightSubReport2", equitySubreport);
		map.put("colRightTotal2", "Total Equity");

		map.put("totalLiabilitiesAndEquity", "Total liabilities & equity");
		// The combined total comes from getTotalExpenseAamount and is formatted without negation,
		// unlike the income statement amounts.
		map.put("totalLiabilitiesAndEquityAmount", NumberUtil.formatToAccountingAmount(balanceSheetService.getTotalExpenseAamount()));

		JasperReport masterReport = ReportUtil.getReport("Balance-sheet-report");
		// A no-argument JREmptyDataSource supplies a single empty record, so the master prints its
		// detail once and takes all content from the parameters and sub-reports.
		return JasperFillManager.fillReport(masterReport, map, new JREmptyDataSource());
	}

	/**
	 * The entries are handed to the table model as given, with no sorting or null check.
	 */
	public static JasperPrint getTrialBalanceReportPrint(Date fromDate, Date toDate, Outlet outlet, List trialBalanceEntries) throws Exception {
		JasperReport report = ReportUtil.getReport("trial_balance_report");
		HashMap properties = new HashMap();
		ReportUtil.populateReportTime(properties, fromDate, toDate);
		ReportUtil.populateReportFooter(properties);
		ReportUtil.populateRestaurantProperties(properties, true, outlet);
		populateReportParamsForTrialBalanceReport(properties);

		TrialBalanceReportModel reportModel = new TrialBalanceReportModel();
		reportModel.setRows(trialBalanceEntries);
		return JasperFillManager.fillReport(report, properties, new JRTableModelDataSource(reportModel));
	}

	private static void populateReportParamsForTrialBalanceReport(HashMap properties) {
		properties.put("reportTitle", "Trial balance report");
		properties.put("colAccountName", "Account");
        properties.put("colDebit", "Debit");
        properties.put("colCredit", "Credit");
        // The total label is POSConstants.TOTAL followed by a colon.
        properties.put("colTotal", POSConstants.TOTAL + ":");
	}
	
	/**
	 * The trailing space after the closing tag separates the label from the text appended to it.
	 * The report field must render markup for the tags to show as bold.
	 */
	private static String makeBoldString(String string) {
		return "<b>" + string + "</b> ";
	}

	public static JasperPrint getLedgerEntryReportPrint(Date fromDate, Date toDate, Outlet outlet, List<LedgerEntry> dataList) throws Exception {
		// Sorts the caller's list in place by account ID so each account's entries sit together. A
		// null list skips the sort and is passed on as the rows. An entry with a null account ID
		// in the first comparison slot makes the sort throw NullPointerException.
		if (dataList != null)
			dataList.sort((o1, o2) -> o1.getAccountId().compareTo(o2.getAccountId()));

		JasperReport report = ReportUtil.getReport("ledger_entry_report");
		HashMap properties = new HashMap();
		ReportUtil.populateReportTime(properties, fromDate, toDate);
		ReportUtil.populateReportFooter(properties);
		ReportUtil.populateRestaurantProperties(properties, true, outlet);
		populateReportParamsForLedgerEntryReport(properties);
		properties.put("reportDate", makeBoldString("Report on:") + ReportService.formatFullDate(new Date()));

		LedgerEntryReportModel reportModel = new LedgerEntryReportModel();
		reportModel.setRows(dataList);
		return JasperFillManager.fillReport(report, properties, new JRTableModelDataSource(reportModel));
	}

	/**
	 * These are column and footer labels only; the ledger amounts come from the rows set in
	 * getLedgerEntryReportPrint.
	 */
	private static void populateReportParamsForLedgerEntryReport(HashMap properties) {
		properties.put("reportTitle", "General ledger report");
		properties.put("colDate", "Date");
		properties.put("colRefNo", "Ref No");
		properties.put("colDescription", "Description");
		properties.put("colDebit", "Debit");
		properties.put("colCredit", "Credit");
		properties.put("footerNetMovement", "Net movement");
	}
}
