/*
 * Builds a Jasper report that shows, for each month taken from POSUtil.getMonthBetweenDates, the
 * tax collected under each tax name. loadTaxBreakdownData opens one read-only session and fetches
 * each month's ticket items. It passes their item taxes and modifier taxes to the two accumulate
 * methods, which add amounts into the shared itemsByKey map with one ReportItem per tax name and
 * month. The sorted rows become a SalesReportModel. createSalesTaxBreakdownReportJasperPrint hands
 * that model to a subreport as a table data source, along with header and label parameters, and
 * fills the main report itself with an empty data source.
 */
package com.telvelix.report.service;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Tax;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TicketItemTax;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReportItem;
import com.telvelix.report.ReportUtil;
import com.telvelix.report.SalesReportModel;
import com.telvelix.services.report.SalesReportUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

public class SalesTaxBreakdownReportService {
	private Date startDate;
	private Date endDate;
	/**
	 * Keyed by resolved tax name, an underscore, then the month formatted as "MM_yyyy", so every
	 * tax sharing a name within one month adds into a single row. The map belongs to the instance
	 * and is filled only by the two accumulate methods.
	 */
	HashMap<String, ReportItem> itemsByKey = new HashMap<>();
	/**
	 * Stays null until loadTaxBreakdownData runs, since that method is where the model is built.
	 */
	private SalesReportModel salesReportModel;

	public SalesTaxBreakdownReportService(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Loading has to come first because the data source built below wraps salesReportModel. The
	 * main report gets a JREmptyDataSource, so the breakdown rows reach the page only through the
	 * subreport and its data source parameter.
	 */
	public JasperPrint createSalesTaxBreakdownReportJasperPrint() throws JRException {
		loadTaxBreakdownData();
		JasperReport subreport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("sales_tax_breakdown_sub_report")); //$NON-NLS-1$

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		ReportUtil.populateRestaurantProperties(parameters);
		ReportUtil.populateReportHeader(parameters, null, startDate, endDate, null, true);
		populateReportLabels(parameters);
		// These parameter names must match the ones declared in the report templates, or the
		// subreport receives no rows.
		parameters.put("dailySalesDataSource", new JRTableModelDataSource(salesReportModel)); //$NON-NLS-1$
		parameters.put("dailySalesReport", subreport); //$NON-NLS-1$
		return JasperFillManager.fillReport(ReportUtil.getReport(PaperSize.getReportNameAccording2Size("sales_tax_breakdown_report")), parameters, //$NON-NLS-1$
				new JREmptyDataSource());
	}

	/**
	 * The name column reads Date/Tax because each row carries both a month and a tax name. Most
	 * other labels are bold-tagged through ReportUtil.
	 */
	private void populateReportLabels(HashMap<String, Object> parameters) {
		String reportTitle = POSConstants.SALES_TAX_REPORT + Messages.getString("SalesTaxBreakdownReportService.0"); //$NON-NLS-1$
		String includeTexTitle = POSConstants.DATE + "/" + POSConstants.TAX; //$NON-NLS-1$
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

	private void loadTaxBreakdownData() {

		// Each returned date is only used to find its month's first and last instant, so any date
		// inside a month selects that whole month.
		List<Date> dates = POSUtil.getMonthBetweenDates(startDate, endDate);
		try (Session session = new GenericDAO().createNewSession()) {
			// One session serves every month's query. Read-only mode means loaded entities are not
			// dirty-checked, and try-with-resources closes the session before the model is built.
			session.setDefaultReadOnly(true);
			for (Date date : dates) {

				Date startOfMonth = DateUtil.startOfMonth(date);
				Date endOfMonth = DateUtil.endOfMonth(date);

				SalesReportUtil reportUtil = new SalesReportUtil(startOfMonth, endOfMonth);
				List<TicketItem> ticketItems = reportUtil.getTicketItemList(session);

				for (TicketItem ticketItem : ticketItems) {
					List<TicketItemTax> taxes = ticketItem.getTaxes();
					// Item taxes and modifier taxes go into the same map under the same key. A
					// row's total is therefore item tax plus modifier tax for that tax name and
					// month.
					accumulateItemTaxes(startOfMonth, ticketItem, taxes);

					// Modifier taxes are read only when the item's flag says it has modifiers and
					// the modifier list is non-null.
					if (ticketItem.isHasModifiers()) {
						List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
						if (ticketItemModifiers != null) {
							for (TicketItemModifier modifier : ticketItemModifiers) {
								accumulateModifierTaxes(startOfMonth, modifier.getTaxes());
							}
						}
					}
				}
			}
		}
		salesReportModel = new SalesReportModel();
		ArrayList<ReportItem> reportItemList = new ArrayList<>(itemsByKey.values());
		// Rows are ordered by month, with any null date sorted last. List.sort is stable, so rows
		// within the same month keep the unspecified iteration order of the HashMap's values.
		Comparator<Date> dateComparator = Comparator.nullsLast(Comparator.naturalOrder());

		reportItemList.sort(Comparator.comparing(ReportItem::getDate, dateComparator));
		salesReportModel.setItems(reportItemList);
	}

	/**
	 * The taxes list must not be null, since the loop dereferences it. The tax name comes from the
	 * current Tax looked up by id when the id is non-blank and the lookup succeeds. Otherwise the
	 * name stored on the ticket tax is used, so a renamed tax groups under its new name.
	 */
	private void accumulateItemTaxes(Date startOfMonth, TicketItem ticketItem, List<TicketItemTax> taxes) {
		for (TicketItemTax tax : taxes) {
			String taxName = tax.getName();
			if (StringUtils.isNotBlank(tax.getId())) {
				Tax taxById = DataProvider.get().getTaxById(tax.getId());
				if (taxById != null) {
					taxName = taxById.getName();
				}
			}

			// For a tax named GST, this yields "GST_" followed by the two-digit month, an
			// underscore and the four-digit year.
			String key = taxName + "_" + DateUtil.format("MM_yyyy", startOfMonth); //$NON-NLS-1$
			ReportItem reportItem = itemsByKey.get(key);

			if (reportItem == null) {
				reportItem = new ReportItem();
				// The visible label is the abbreviated month and year. The date field holds the
				// month start so the final sort puts rows in calendar order.
				reportItem.setName(DateUtil.format("MMM yyyy", startOfMonth)); //$NON-NLS-1$
				reportItem.setTaxName(taxName);
				reportItem.setDate(startOfMonth);
				itemsByKey.put(key, reportItem);
			}

			double taxAmount = tax.getTaxAmount();
			// Only the tax column is accumulated here. Every other amount column is set to NaN on
			// each pass, so those columns carry no numbers in this report.
			reportItem.setGrossSale(Double.NaN);
			reportItem.setDiscount(Double.NaN);
			reportItem.setReturnAmount(Double.NaN);
			reportItem.setNetTotal(Double.NaN);
			reportItem.setServiceCharge(Double.NaN);
			// This adds onto the running value for the row. For example, two GST taxes of 1.50 and
			// 2.25 in the same month leave a tax total 3.75 above the row's starting value.
			reportItem.setTaxTotal(reportItem.getTaxTotal() + taxAmount);
			reportItem.setTotal(Double.NaN);
		}
	}

	/**
	 * Follows the same name resolution, key format and accumulation as accumulateItemTaxes, so a
	 * modifier's tax merges into the item-tax row that has the same name and month. The taxes list
	 * must not be null.
	 */
	private void accumulateModifierTaxes(Date startOfMonth, List<TicketItemTax> taxes) {
		for (TicketItemTax tax : taxes) {
			String taxName = tax.getName();
			if (StringUtils.isNotBlank(tax.getId())) {
				Tax taxById = DataProvider.get().getTaxById(tax.getId());
				if (taxById != null) {
					taxName = taxById.getName();
				}
			}

			String key = taxName + "_" + DateUtil.format("MM_yyyy", startOfMonth); //$NON-NLS-1$
			ReportItem reportItem = itemsByKey.get(key);

			if (reportItem == null) {
				reportItem = new ReportItem();
				reportItem.setName(DateUtil.format("MMM yyyy", startOfMonth)); //$NON-NLS-1$
				reportItem.setTaxName(taxName);
				reportItem.setDate(startOfMonth);
				itemsByKey.put(key, reportItem);
			}

			double taxAmount = tax.getTaxAmount();
			reportItem.setGrossSale(Double.NaN);
			reportItem.setDiscount(Double.NaN);
			reportItem.setReturnAmount(Double.NaN);
			reportItem.setNetTotal(Double.NaN);
			reportItem.setServiceCharge(Double.NaN);
			// The amount adds onto a row that item taxes for the same key may already have
			// started.
			reportItem.setTaxTotal(reportItem.getTaxTotal() + taxAmount);
			reportItem.setTotal(Double.NaN);
		}
	}
}
