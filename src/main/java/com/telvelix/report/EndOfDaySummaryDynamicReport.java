/*
 * Builds and fills a printable end-of-day summary from a list of per-ticket rows using
 * DynamicJasper. populateEndOfDaySummaryReportParameters calls buildReport, compiles the resulting
 * layout, and fills it with the rows as JavaBeans. buildReport stacks header text, picks the
 * visible columns from flags in columnMap, and then asks the group helpers to nest order-type,
 * employee and role groups, each with a subtotal footer. The column objects and flags live in
 * static fields that buildReport writes and the helpers read, so the helpers only make sense after
 * buildReport has set those fields in the same call. In every footer, numeric columns are summed,
 * and text columns show either a fixed localized label or nothing.
 */
package com.telvelix.report;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.domain.AutoText;
import ar.com.fdvs.dj.domain.DJCalculation;
import ar.com.fdvs.dj.domain.DJValueFormatter;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.builders.GroupBuilder;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.entities.DJGroup;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;
import ar.com.fdvs.dj.domain.entities.columns.PropertyColumn;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.CurrencyUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Every member is static, so callers never create an instance. Column factories and style helpers
 * such as titleStyle and numberColumnFieldStyle are called through or inherited from
 * DynamicJasperReport.
 */
public class EndOfDaySummaryDynamicReport extends DynamicJasperReport {
	/**
	 * Column definitions that buildReport assigns and the group helpers read to attach footer
	 * variables. When a call skips a column, its field keeps the object from an earlier call, so
	 * the helpers test the same flags as buildReport rather than checking these fields for null.
	 */
	private static AbstractColumn colOrdertype;
	private static AbstractColumn colEmployee;
	private static AbstractColumn colTicketId;
	private static AbstractColumn colTicketCreateDate;
	private static AbstractColumn colTicketAmount;
	private static AbstractColumn colGuest;

	/**
	 * Flags copied from columnMap by buildReport. For the per-column flags only null or non-null
	 * matters: a key that is present with the value false still shows its column, and only a
	 * missing key hides it.
	 */
	private static Boolean shouldColTicketid;
	/**
	 * Holds the "all" entry. When it is true, every optional column is shown whatever the
	 * per-column keys say. A missing key leaves it null, which the null checks treat as false.
	 */
	private static Boolean shouldShowAllCol;
	private static AbstractColumn colDiscount;
	private static AbstractColumn colServiceCharge;
	private static AbstractColumn colTips;
	private static AbstractColumn colTax;
	private static AbstractColumn colTotal;
	private static AbstractColumn colRefundAmount;
	private static AbstractColumn colMemberCharge;
	private static AbstractColumn colCreditCard;
	private static AbstractColumn colCashPayment;
	private static AbstractColumn colOthersPayment;

	private static Boolean shouldShowColTicketCreateDate;
	private static Boolean shouldShowColGuest;
	private static Boolean shouldShowColTicketAmount;

	private static Boolean shouldShowColDiscount;
	private static Boolean shouldShowColServiceCharge;
	private static Boolean shouldShowColTips;
	private static Boolean shouldShowColTax;
	private static Boolean shouldShowColTotal;
	private static Boolean shouldShowColRefundAmount;
	private static Boolean shouldShowColMemberCharge;
	private static Boolean shouldShowColCreditCard;
	private static Boolean shouldShowColCashPayment;
	private static Boolean shouldShowColOthersPayment;
	private static AbstractColumn colMember;
	private static Boolean shouldShowColMember;
	private static AbstractColumn colRole;
	/**
	 * Unlike the per-column flags, these two are unboxed directly in if-conditions, so their map
	 * entries must be present or a NullPointerException is thrown.
	 */
	private static Boolean isShowGroup;
	private static Boolean isShowInOrderTypes;

	/**
	 * Builds the layout, compiles it into a JasperReport, and fills it with transactionList. The
	 * same empty parameter map is passed to both compile and fill. Each column reads a bean
	 * property by name (for example netAmount, taxAmount or employeeRole), so each
	 * EndOfDayReportData element must expose the properties of the columns that are shown.
	 */
	public static JasperPrint populateEndOfDaySummaryReportParameters(List<EndOfDayReportData> transactionList, Map<String, Boolean> columnMap, String orderTypeName, Date fromDate, Date toDate) throws Exception {

		HashMap<String, Object> map = new HashMap<String, Object>();

		// The store is read once here and passed to buildReport, which uses its name, address
		// lines and telephone for the centred header.
		Store store = StoreDAO.getRestaurant();

		// Each list element becomes one detail row, unless the consolidate flag hides the detail
		// band. Group footers and grand totals are still computed from every row.
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(transactionList);
		DynamicReport dr = buildReport(store, transactionList, columnMap, orderTypeName, fromDate, toDate); /* auto generate report and return dynamic report*/
		JasperReport jr = DynamicJasperHelper.generateJasperReport(dr, getLayoutManager(), map); /* dynamic jasper have own layout manager */
		// Filling evaluates the group and global footer sums across the rows in list order. Rows
		// must already be ordered by the group criteria (order type, then employee, then role) for
		// each group to gather all of its rows in one block.
		JasperPrint jp = JasperFillManager.fillReport(jr, map, ds);//fill jasper print witth map parameters and JRBeanCollectionDataSource
		// Tags the finished print with the receipt printer's name under the property key
		// printerName, so it travels with the JasperPrint to whatever prints it.
		jp.setProperty("printerName", DataProvider.get().getPrinters().getReceiptPrinter());
		return jp;
	}

	/**
	 * Steps run in a fixed order: header texts, page and row settings, columns, then groups.
	 * Columns appear left to right in the order addColumn is called here, whatever the order of
	 * entries in columnMap. The group helpers depend on the static column fields assigned earlier
	 * in this method, so the group section must stay after the column section.
	 */
	public static DynamicReport buildReport(Store store, List<EndOfDayReportData> transactionList, Map<String, Boolean> columnMap, String orderTypeName, Date fromDate, Date toDate) throws Exception {
		DynamicReportBuilder dynamicReportBuilder = new DynamicReportBuilder();

		setPageSizeWithOrientation(dynamicReportBuilder, true);

		dynamicReportBuilder.addAutoText(store.getName(), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_CENTER, 400, titleStyle(18));
		// Empty centred text adds a blank line between the store name and the address lines below
		// it.
		dynamicReportBuilder.addAutoText("", AutoText.POSITION_HEADER, AutoText.ALIGNMENT_CENTER);
		if (StringUtils.isNotBlank(store.getAddressLine1())) {
			dynamicReportBuilder.addAutoText(store.getAddressLine1(), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_CENTER, 400);
		}
		if (StringUtils.isNotBlank(store.getAddressLine2())) {
			dynamicReportBuilder.addAutoText(store.getAddressLine2(), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_CENTER, 400);
		}
		if (StringUtils.isNotBlank(store.getAddressLine3())) {
			dynamicReportBuilder.addAutoText(store.getAddressLine3(), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_CENTER, 400);
		}
		// The telephone is added without the blank check used for the address lines.
		dynamicReportBuilder.addAutoText(store.getTelephone(), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_CENTER, 400);
		dynamicReportBuilder.addAutoText(Messages.getString("EndOfDaySummaryDynamicReport.0"), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_CENTER, 400, titleStyle(12));
		// Header texts stack separately per alignment. With one blank left line here and seven
		// more after the right block, both the left block and the right block start below eight
		// blank rows and so print side by side. Changing one count without the other shifts one
		// block against the other.
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		// Right-hand header line showing the currency name followed by its bracketed symbol, with
		// the label bolded through ReportUtil.
		dynamicReportBuilder.addAutoText(ReportUtil.reportLabelWithBoldTag(POSConstants.CURRENCY) + " " + CurrencyUtil.getCurrencyName() + CurrencyUtil.getCurrencySymbolWithBracket(),
				AutoText.POSITION_HEADER, AutoText.ALIGNMENT_RIGHT, 400);
		// The label is built with bold markup tags, so the free-text order type name is
		// HTML-escaped first. For example, "Dine & Go" becomes "Dine &amp; Go", so its characters
		// are not read as markup.
		orderTypeName = StringEscapeUtils.escapeHtml(orderTypeName);
		dynamicReportBuilder.addAutoText(ReportUtil.reportLabelWithBoldTag(Messages.getString("colOrderType") + ": ") + orderTypeName, AutoText.POSITION_HEADER, AutoText.ALIGNMENT_RIGHT, 800);
		// The count is the size of the whole input list, which is one per row passed in, whether
		// or not detail rows are later hidden by consolidate.
		dynamicReportBuilder.addAutoText(ReportUtil.reportLabelWithBoldTag(Messages.getString("EndOfDaySummaryReportView.7") + ": ") + transactionList.size(), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_RIGHT,
				400);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);

		// Left-hand block: the time the report was generated, then the requested from and to
		// dates, each formatted by DateUtil.
		dynamicReportBuilder.addAutoText(ReportUtil.reportLabelWithBoldTag(POSConstants.REPORT_TIME) + DateUtil.formatDateWithTime(new Date()), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_LEFT, 400);
		dynamicReportBuilder.addAutoText(ReportUtil.reportLabelWithBoldTag(POSConstants.FROM_DATE) + DateUtil.formatReportDate(fromDate), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_LEFT, 400);
		dynamicReportBuilder.addAutoText(ReportUtil.reportLabelWithBoldTag(POSConstants.TO_DATE) + DateUtil.formatReportDate(toDate), AutoText.POSITION_HEADER, AutoText.ALIGNMENT_LEFT, 400);

		// All four margins are 20, and each detail row is 15 high. Odd rows get a background
		// style, and the grand total footer built from the global footer variables below is
		// labelled by the legend.
		Integer margin = new Integer(20);
		dynamicReportBuilder.setDetailHeight(new Integer(15)).setLeftMargin(margin).setRightMargin(margin).setTopMargin(margin).setBottomMargin(margin).setPrintBackgroundOnOddRows(true)
				.setOddRowBackgroundStyle(oddRowStyle()).setGrandTotalLegend(Messages.getString("EndOfDaySummaryDynamicReport.1")).setGrandTotalLegendStyle(grandTotalLegendStyle(8, true));

		// Adding the order type column first makes it the leftmost column, which is why the group
		// helpers put their footer label in colOrdertype whenever this flag is true.
		isShowInOrderTypes = columnMap.get("showInOrderTypes");
		if (isShowInOrderTypes) {
			colOrdertype = DynamicJasperReport.addStringColumnFieldWithStyle("orderTypeName", Messages.getString("EndOfDaySummaryDynamicReport.22"), stringColumnFieldStyle(8, true),
					stringColumnHeaderStyle(), 310);
			dynamicReportBuilder.addColumn(colOrdertype);
		}

		isShowGroup = columnMap.get("showGroup");

		// Consolidate hides every per-ticket detail row, leaving only group footers and the grand
		// total. It also stops the role group from being created further down.
		boolean isConsolidate = columnMap.get("consolidate").booleanValue();
		if (isConsolidate) {
			dynamicReportBuilder.setShowDetailBand(false);
		}

		shouldShowAllCol = columnMap.get("all");

		// Employee and role columns are always built because the employee and role groups use them
		// as criteria and as footer cells. They are added to the visible layout only when
		// showGroup is true.
		colEmployee = DynamicJasperReport.addStringColumnFieldWithStyle("employeeNameWithParentId", Messages.getString("EndOfDaySummaryDynamicReport.3"), stringColumnFieldStyle(8, true),
				stringColumnHeaderStyle(), 310);
		colRole = DynamicJasperReport.addStringColumnFieldWithStyle("employeeRole", Messages.getString("EndOfDaySummaryDynamicReport.4"), stringColumnFieldStyle(8, true), stringColumnHeaderStyle(),
				145);
		
		
		if (isShowGroup) {
			dynamicReportBuilder.addColumn(colEmployee);
			dynamicReportBuilder.addColumn(colRole);
		}

		// Each optional column follows the same rule: it is shown if "all" is true or its
		// enum-named key is present. For example, {all=false, COLMEMBER=false} still shows the
		// member column, because the key exists.
		shouldShowColMember = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLMEMBER.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColMember != null) {

			colMember = DynamicJasperReport.addStringColumnFieldWithStyle("customerNameWithId", Messages.getString("EndOfDaySummaryDynamicReport.5"), stringColumnFieldStyle(8),
					stringColumnHeaderStyle(), 200);
			dynamicReportBuilder.addColumn(colMember);
		}
		shouldColTicketid = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLTICKETID.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldColTicketid != null) {
			colTicketId = DynamicJasperReport.addStringColumnFieldWithStyle("ticketId", Messages.getString("EndOfDaySummaryDynamicReport.6"), stringColumnFieldStyle(8),
					stringColumnHeaderStyle(), 240);
			dynamicReportBuilder.addColumn(colTicketId);
		}
		shouldShowColTicketCreateDate = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLDATE.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTicketCreateDate != null) {
			colTicketCreateDate = DynamicJasperReport.addStringColumnFieldWithStyle("ticketCreateDateAsString", Messages.getString("EndOfDaySummaryDynamicReport.7"), stringColumnFieldStyle(8),
					stringColumnHeaderStyle(), 150);
			dynamicReportBuilder.addColumn(colTicketCreateDate);
		}

		shouldShowColGuest = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLGUESTS.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColGuest != null) {
			// From the guest column onward, every shown column is numeric, and each one also gets
			// a global SUM footer variable, which fills the grand total row under the legend set
			// earlier.
			colGuest = DynamicJasperReport.addIntegerColumnFieldWithStyle("guestCount", Messages.getString("EndOfDaySummaryDynamicReport.8"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 120);
			dynamicReportBuilder.addColumn(colGuest);
			// Guest counts are summed as integers in the grand total. The double columns that
			// follow are summed the same way.
			dynamicReportBuilder.addGlobalFooterVariable(colGuest, DJCalculation.SUM, globalFooterVariableStyle(8));
		}
		shouldShowColTicketAmount = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLTICKETAMOUNT.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTicketAmount != null) {
			// The ticket amount column reads the netAmount property, not totalAmount. totalAmount
			// feeds the separate total column further down.
			colTicketAmount = DynamicJasperReport.addDoubleColumnFieldWithStyle("netAmount", Messages.getString("EndOfDaySummaryDynamicReport.9"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 130);
			dynamicReportBuilder.addColumn(colTicketAmount);
			dynamicReportBuilder.addGlobalFooterVariable(colTicketAmount, DJCalculation.SUM, globalFooterVariableStyle(8));
		}

		shouldShowColDiscount = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLDISCOUNT.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColDiscount != null) {
			colDiscount = DynamicJasperReport.addDoubleColumnFieldWithStyle("discount", Messages.getString("EndOfDaySummaryDynamicReport.10"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 150);
			dynamicReportBuilder.addColumn(colDiscount);
			dynamicReportBuilder.addGlobalFooterVariable(colDiscount, DJCalculation.SUM, globalFooterVariableStyle(8));
		}

		shouldShowColServiceCharge = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLSERVICECHARGE.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColServiceCharge != null) {
			colServiceCharge = DynamicJasperReport.addDoubleColumnFieldWithStyle("serviceCharge", Messages.getString("EndOfDaySummaryDynamicReport.11"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 110);
			dynamicReportBuilder.addColumn(colServiceCharge);
			dynamicReportBuilder.addGlobalFooterVariable(colServiceCharge, DJCalculation.SUM, globalFooterVariableStyle(8));
		}
		shouldShowColTips = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLTIPS.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTips != null) {
			// The tips column reads the gratuityAmount property.
			colTips = DynamicJasperReport.addDoubleColumnFieldWithStyle("gratuityAmount", Messages.getString("EndOfDaySummaryDynamicReport.12"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 100);
			dynamicReportBuilder.addColumn(colTips);
			dynamicReportBuilder.addGlobalFooterVariable(colTips, DJCalculation.SUM, globalFooterVariableStyle(8));
		}
		shouldShowColTax = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLTAX.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTax != null) {
			colTax = DynamicJasperReport.addDoubleColumnFieldWithStyle("taxAmount", Messages.getString("EndOfDaySummaryDynamicReport.13"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 120);
			dynamicReportBuilder.addColumn(colTax);
			dynamicReportBuilder.addGlobalFooterVariable(colTax, DJCalculation.SUM, globalFooterVariableStyle(8));
		}
		shouldShowColTotal = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLTOTAL.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTotal != null) {
			colTotal = DynamicJasperReport.addDoubleColumnFieldWithStyle("totalAmount", Messages.getString("EndOfDaySummaryDynamicReport.14"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 150);
			dynamicReportBuilder.addColumn(colTotal);
			dynamicReportBuilder.addGlobalFooterVariable(colTotal, DJCalculation.SUM, globalFooterVariableStyle(8));
		}
		shouldShowColRefundAmount = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLREFUNDAMOUNT.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColRefundAmount != null) {
			// The refund and credit card columns read refundPaymentCredit and
			// creditCardPaymentCredit respectively.
			colRefundAmount = DynamicJasperReport.addDoubleColumnFieldWithStyle("refundPaymentCredit", Messages.getString("EndOfDaySummaryDynamicReport.15"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 135);
			dynamicReportBuilder.addColumn(colRefundAmount);
			dynamicReportBuilder.addGlobalFooterVariable(colRefundAmount, DJCalculation.SUM, globalFooterVariableStyle(8));
		}
		shouldShowColMemberCharge = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLMEMBERCHARGE.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColMemberCharge != null) {
			colMemberCharge = DynamicJasperReport.addDoubleColumnFieldWithStyle("memberCharge", Messages.getString("EndOfDaySummaryDynamicReport.16"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 135);
			dynamicReportBuilder.addColumn(colMemberCharge);
			dynamicReportBuilder.addGlobalFooterVariable(colMemberCharge, DJCalculation.SUM, globalFooterVariableStyle(8));
		}
		shouldShowColCreditCard = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLCREDITCARD.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColCreditCard != null) {
			colCreditCard = DynamicJasperReport.addDoubleColumnFieldWithStyle("creditCardPaymentCredit", Messages.getString("EndOfDaySummaryDynamicReport.17"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 110);
			dynamicReportBuilder.addColumn(colCreditCard);
			dynamicReportBuilder.addGlobalFooterVariable(colCreditCard, DJCalculation.SUM, globalFooterVariableStyle(8));
		}
		shouldShowColCashPayment = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLCASHPAYMENT.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColCashPayment != null) {
			colCashPayment = DynamicJasperReport.addDoubleColumnFieldWithStyle("cashPayment", Messages.getString("EndOfDaySummaryDynamicReport.18"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 145);
			dynamicReportBuilder.addColumn(colCashPayment);
			dynamicReportBuilder.addGlobalFooterVariable(colCashPayment, DJCalculation.SUM, globalFooterVariableStyle(8));
		}
		shouldShowColOthersPayment = columnMap.get(EndOfDaySummaryReportView.ColumnNameEnum.COLOTHERSPAYMENT.name());
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColOthersPayment != null) {
			colOthersPayment = DynamicJasperReport.addDoubleColumnFieldWithStyle("othersPayment", Messages.getString("EndOfDaySummaryDynamicReport.19"), numberColumnFieldStyle(8),
					numberColumnHeaderStyle(9), 115);
			dynamicReportBuilder.addColumn(colOthersPayment);
			dynamicReportBuilder.addGlobalFooterVariable(colOthersPayment, DJCalculation.SUM, globalFooterVariableStyle(8));
		}
		// Chooses nesting by the two flags. For example, showGroup=true, showInOrderTypes=true and
		// consolidate=false adds order type, then employee, then role. With consolidate=true the
		// role group is dropped, leaving order type and employee. With neither flag set, no group
		// is added and only the grand total summarises the rows.
		if (isShowGroup && isShowInOrderTypes) {
			GroupBuilder orderTypeGroupBuilder = new GroupBuilder();
			// The order type group is added before the employee group so that employee subtotals
			// fall inside each order type.
			DJGroup orderTypeDJGroup = orderTypeDjGroup(orderTypeGroupBuilder);
			dynamicReportBuilder.addGroup(orderTypeDJGroup);

			GroupBuilder employeeGroupBuilder = new GroupBuilder();
			DJGroup employeeDJGroup = employeeDjGroup(employeeGroupBuilder);

			DJGroup roleDJGroup = null;
			// Under consolidate the role group is skipped, so subtotals stop at employee level.
			// roleDJGroup stays null and is not added.
			if (!isConsolidate) {
				GroupBuilder roleGroupBuilder = new GroupBuilder();
				roleDJGroup = roleDJGroup(roleGroupBuilder);
			}

			dynamicReportBuilder.addGroup(employeeDJGroup);
			if (roleDJGroup != null) {
				dynamicReportBuilder.addGroup(roleDJGroup);
			}
		} else if (isShowGroup) {
			GroupBuilder employeeGroupBuilder = new GroupBuilder();
			DJGroup employeeDJGroup = employeeDjGroup(employeeGroupBuilder);

			DJGroup roleDJGroup = null;
			if (!isConsolidate) {
				GroupBuilder roleGroupBuilder = new GroupBuilder();
				roleDJGroup = roleDJGroup(roleGroupBuilder);
			}

			dynamicReportBuilder.addGroup(employeeDJGroup);
			if (roleDJGroup != null) {
				dynamicReportBuilder.addGroup(roleDJGroup);
			}
		} else if (isShowInOrderTypes) {
			GroupBuilder orderTypeGroupBuilder = new GroupBuilder();
			DJGroup orderTypeDJGroup = orderTypeDjGroup(orderTypeGroupBuilder);
			dynamicReportBuilder.addGroup(orderTypeDJGroup);

		}

		// Stretches the columns to fill the page width rather than keeping their stated widths as
		// absolute sizes.
		dynamicReportBuilder.setUseFullPageWidth(true);

		return dynamicReportBuilder.build();
	}

	//add int the builder to dynanic report
	private static DJGroup roleDJGroup(GroupBuilder roleGroupBuilder) {
		// Builds the role group with colRole as its criteria, so a footer prints each time the
		// role value changes. The localized label goes into the leftmost visible column: order
		// type when that column is shown, otherwise employee. Employee and role cells in the
		// footer are blanked by the empty formatter.
		DJGroup djGroup;
		if (isShowInOrderTypes) {
			djGroup = roleGroupBuilder.setCriteriaColumn((PropertyColumn) colRole)
					.addFooterVariable(colOrdertype, DJCalculation.NOTHING, groupVariablesStyle(8, HorizontalAlign.LEFT, true), getValueFormatter())
					.addFooterVariable(colEmployee, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter())
					.addFooterVariable(colRole, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter()).build();
		} else {
			djGroup = roleGroupBuilder.setCriteriaColumn((PropertyColumn) colRole)
					.addFooterVariable(colEmployee, DJCalculation.NOTHING, groupVariablesStyle(8, HorizontalAlign.LEFT, true), getValueFormatter())
					.addFooterVariable(colRole, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter()).build();
		}

		// These conditions must match buildReport exactly. A footer variable for a column that
		// this call did not add would refer to a stale or null column object.
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColMember != null) {
			roleGroupBuilder.addFooterVariable(colMember, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		// Text columns (member, ticket id, date) use NOTHING with the empty formatter, so their
		// footer cells print blank instead of a row value.
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldColTicketid != null) {
			roleGroupBuilder.addFooterVariable(colTicketId, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTicketCreateDate != null) {
			roleGroupBuilder.addFooterVariable(colTicketCreateDate, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColGuest != null) {
			// Numeric columns are summed over the rows of the current role group, which gives
			// per-role subtotals alongside the grand totals from buildReport.
			roleGroupBuilder.addFooterVariable(colGuest, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTicketAmount != null) {
			roleGroupBuilder.addFooterVariable(colTicketAmount, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColDiscount != null) {
			roleGroupBuilder.addFooterVariable(colDiscount, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColServiceCharge != null) {
			roleGroupBuilder.addFooterVariable(colServiceCharge, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTips != null) {
			roleGroupBuilder.addFooterVariable(colTips, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTax != null) {
			roleGroupBuilder.addFooterVariable(colTax, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTotal != null) {
			roleGroupBuilder.addFooterVariable(colTotal, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColRefundAmount != null) {
			roleGroupBuilder.addFooterVariable(colRefundAmount, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColMemberCharge != null) {
			roleGroupBuilder.addFooterVariable(colMemberCharge, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColCreditCard != null) {
			roleGroupBuilder.addFooterVariable(colCreditCard, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColCashPayment != null) {
			roleGroupBuilder.addFooterVariable(colCashPayment, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColOthersPayment != null) {
			roleGroupBuilder.addFooterVariable(colOthersPayment, DJCalculation.SUM, groupVariablesStyle(8));
		}

		roleGroupBuilder.build();
		return djGroup;
	}

	//add int the builder to dynanic report
	private static DJGroup employeeDjGroup(GroupBuilder employeeGroupBuilder) {
		// Builds the employee group with colEmployee as its criteria. It works like roleDJGroup,
		// but its label comes from getValueFormatter2, so employee and role footers can carry
		// different text. The label again goes in the order type column when that column is shown,
		// otherwise in the employee column.
		DJGroup djGroup;
		if (isShowInOrderTypes) {
			djGroup = employeeGroupBuilder.setCriteriaColumn((PropertyColumn) colEmployee)
					.addFooterVariable(colOrdertype, DJCalculation.NOTHING, groupVariablesStyle(8, HorizontalAlign.LEFT, true), getValueFormatter2())
					.addFooterVariable(colEmployee, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter())
					.addFooterVariable(colRole, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter()).build();
		} else {
			djGroup = employeeGroupBuilder.setCriteriaColumn((PropertyColumn) colEmployee)
					.addFooterVariable(colEmployee, DJCalculation.NOTHING, groupVariablesStyle(8, HorizontalAlign.LEFT, true), getValueFormatter2())
					.addFooterVariable(colRole, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter()).build();
		}

		// The member, ticket id and date footers are blanked. Each numeric column shown by
		// buildReport gets a per-employee SUM below.
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColMember != null) {
			employeeGroupBuilder.addFooterVariable(colMember, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}

		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldColTicketid != null) {
			employeeGroupBuilder.addFooterVariable(colTicketId, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTicketCreateDate != null) {
			employeeGroupBuilder.addFooterVariable(colTicketCreateDate, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		// Guest count and every amount column are summed over the rows of the current employee
		// group.
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColGuest != null) {
			employeeGroupBuilder.addFooterVariable(colGuest, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTicketAmount != null) {
			employeeGroupBuilder.addFooterVariable(colTicketAmount, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColDiscount != null) {
			employeeGroupBuilder.addFooterVariable(colDiscount, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColServiceCharge != null) {
			employeeGroupBuilder.addFooterVariable(colServiceCharge, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTips != null) {
			employeeGroupBuilder.addFooterVariable(colTips, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTax != null) {
			employeeGroupBuilder.addFooterVariable(colTax, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTotal != null) {
			employeeGroupBuilder.addFooterVariable(colTotal, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColRefundAmount != null) {
			employeeGroupBuilder.addFooterVariable(colRefundAmount, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColMemberCharge != null) {
			employeeGroupBuilder.addFooterVariable(colMemberCharge, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColCreditCard != null) {
			employeeGroupBuilder.addFooterVariable(colCreditCard, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColCashPayment != null) {
			employeeGroupBuilder.addFooterVariable(colCashPayment, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColOthersPayment != null) {
			employeeGroupBuilder.addFooterVariable(colOthersPayment, DJCalculation.SUM, groupVariablesStyle(8));
		}

		employeeGroupBuilder.build();
		return djGroup;
	}

	//add int the builder to dynanic report
	private static DJGroup orderTypeDjGroup(GroupBuilder orderTypeGroupBuilder) {
		// Builds the order type group with colOrdertype as its criteria and the getValueFormatter3
		// label in that column. When employee grouping is on, the employee and role footer cells
		// are added and blanked, since those columns are then visible. Otherwise only the order
		// type cell is set before the shared optional-column block.
		DJGroup djGroup;
		if (isShowGroup) {
			djGroup = orderTypeGroupBuilder.setCriteriaColumn((PropertyColumn) colOrdertype)
					.addFooterVariable(colOrdertype, DJCalculation.NOTHING, groupVariablesStyle(8, HorizontalAlign.LEFT, true), getValueFormatter3())
					.addFooterVariable(colEmployee, DJCalculation.NOTHING, groupVariablesStyle(8, HorizontalAlign.LEFT, true), getEmptyValueFormatter())
					.addFooterVariable(colRole, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter()).build();
		} else {
			djGroup = orderTypeGroupBuilder.setCriteriaColumn((PropertyColumn) colOrdertype)
					.addFooterVariable(colOrdertype, DJCalculation.NOTHING, groupVariablesStyle(8, HorizontalAlign.LEFT, true), getValueFormatter3()).build();
		}

		// The same show conditions as buildReport decide which optional footer cells exist, so the
		// order-type subtotal row lines up with the visible columns.
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColMember != null) {
			orderTypeGroupBuilder.addFooterVariable(colMember, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}

		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldColTicketid != null) {
			orderTypeGroupBuilder.addFooterVariable(colTicketId, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTicketCreateDate != null) {
			orderTypeGroupBuilder.addFooterVariable(colTicketCreateDate, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		// Numeric columns are summed per order type, the outermost subtotal level whenever this
		// group is present.
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColGuest != null) {
			orderTypeGroupBuilder.addFooterVariable(colGuest, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTicketAmount != null) {
			orderTypeGroupBuilder.addFooterVariable(colTicketAmount, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColDiscount != null) {
			orderTypeGroupBuilder.addFooterVariable(colDiscount, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColServiceCharge != null) {
			orderTypeGroupBuilder.addFooterVariable(colServiceCharge, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTips != null) {
			orderTypeGroupBuilder.addFooterVariable(colTips, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTax != null) {
			orderTypeGroupBuilder.addFooterVariable(colTax, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColTotal != null) {
			orderTypeGroupBuilder.addFooterVariable(colTotal, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColRefundAmount != null) {
			orderTypeGroupBuilder.addFooterVariable(colRefundAmount, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColMemberCharge != null) {
			orderTypeGroupBuilder.addFooterVariable(colMemberCharge, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColCreditCard != null) {
			orderTypeGroupBuilder.addFooterVariable(colCreditCard, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColCashPayment != null) {
			orderTypeGroupBuilder.addFooterVariable(colCashPayment, DJCalculation.SUM, groupVariablesStyle(8));
		}
		if ((shouldShowAllCol != null && shouldShowAllCol) || shouldShowColOthersPayment != null) {
			orderTypeGroupBuilder.addFooterVariable(colOthersPayment, DJCalculation.SUM, groupVariablesStyle(8));
		}

		orderTypeGroupBuilder.build();
		return djGroup;
	}

	/**
	 * Footer label for the order type group. It ignores the value and every map, and always
	 * returns the same localized text. getClassName declares a String result, so the footer cell
	 * holds text even on a column that carries another type.
	 */
	private static DJValueFormatter getValueFormatter3() {
		return new DJValueFormatter() {
			public Object evaluate(Object value, Map fields, Map variables, Map parameters) {
				return Messages.getString("EndOfDaySummaryDynamicReport.23");
			}

			public String getClassName() {
				return String.class.getName();
			}
		};
	}

	/**
	 * Footer label for the role group. Like the other label formatters, it ignores the row value
	 * and returns a fixed localized string.
	 */
	private static DJValueFormatter getValueFormatter() {
		return new DJValueFormatter() {
			public Object evaluate(Object value, Map fields, Map variables, Map parameters) {
				return Messages.getString("EndOfDaySummaryDynamicReport.20");
			}

			public String getClassName() {
				return String.class.getName();
			}
		};
	}

	/**
	 * Footer label for the employee group. It is separate from the role label so the two subtotal
	 * rows can be told apart.
	 */
	private static DJValueFormatter getValueFormatter2() {
		return new DJValueFormatter() {
			public Object evaluate(Object value, Map fields, Map variables, Map parameters) {
				return Messages.getString("EndOfDaySummaryDynamicReport.21");
			}

			public String getClassName() {
				return String.class.getName();
			}
		};
	}

	/**
	 * Used for text columns in group footers. It always returns an empty string, so the footer
	 * shows nothing there whatever the calculation produced.
	 */
	private static DJValueFormatter getEmptyValueFormatter() {
		return new DJValueFormatter() {
			public Object evaluate(Object value, Map fields, Map variables, Map parameters) {
				return "";
			}

			public String getClassName() {
				return String.class.getName();
			}
		};
	}

	/**
	 * Adds one empty left-aligned header line. It pushes later left-aligned header texts down by a
	 * row without affecting the centred or right-aligned stacks.
	 */
	private static void createEmptySpaceForLeftAlignment(DynamicReportBuilder dynamicReportBuilder) {
		dynamicReportBuilder.addAutoText("", AutoText.POSITION_HEADER, AutoText.ALIGNMENT_LEFT);
	}

	/**
	 * Adds one empty right-aligned header line. buildReport calls it eight times so the currency,
	 * order type and count block starts level with the left-hand date block.
	 */
	private static void createEmptySpaceForRightAlignment(DynamicReportBuilder dynamicReportBuilder) {
		dynamicReportBuilder.addAutoText("", AutoText.POSITION_HEADER, AutoText.ALIGNMENT_RIGHT);
	}
}
