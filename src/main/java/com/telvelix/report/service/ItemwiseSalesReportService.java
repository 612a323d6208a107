/*
 * Builds a JasperReports print of item-wise sales for a date range. Ticket items are loaded
 * through TicketItemDAO and folded into ReportItem rows keyed by item identity and price, and
 * their modifiers are folded into a second set of rows. createJasperPrint must call
 * buildSalesModels first, because that fills the two SalesReportModel fields which the sub-report
 * data sources and putGrandTotals then read. Combo children are zeroed, take their parent's group
 * and are accumulated under a key that includes the parent. Labels, data sources and summed grand
 * totals all travel to the main report in one parameter map, with an empty data source.
 */
package com.telvelix.report.service;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.ComboTicketItem;
import com.telvelix.model.Customer;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.ModifiableTicketItem;
import com.telvelix.model.Terminal;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.dao.MenuItemModifierSpecDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.report.ReportItem;
import com.telvelix.report.ReportUtil;
import com.telvelix.report.SalesReportModel;
import com.telvelix.util.CurrencyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.apache.commons.lang.StringUtils;

public class ItemwiseSalesReportService {

	/**
	 * Both models stay null until buildSalesModels runs, and each createJasperPrint call replaces
	 * them with freshly built ones.
	 */
	private SalesReportModel itemSalesModel;
	private SalesReportModel modifierSalesModel;
	private Date startDate;
	private Date endDate;
	private Terminal terminal;
	private List<MenuGroup> menuGroups;
	/**
	 * When this is null the title gets no paid or unpaid suffix; the value is also passed
	 * unchanged to the DAO query.
	 */
	private Boolean paidStatus;

	private boolean showGroup;
	private boolean includeZeroPriceItems;
	/**
	 * Decides whether accumulateItem uses the getters that leave modifiers out and whether combo
	 * child rows list their modifiers.
	 */
	private boolean showModifiers;
	private boolean showSummary;
	private String filterKeyword;
	private Customer customer;

	/**
	 * Delegates with showModifiers set to true.
	 */
	public ItemwiseSalesReportService(Date startDate, Date endDate, Terminal terminal, List<MenuGroup> menuGroups, Boolean paidStatus, boolean showGroup,
			boolean includeZeroPriceItems) {
		this(startDate, endDate, terminal, menuGroups, paidStatus, showGroup, includeZeroPriceItems, Boolean.TRUE.booleanValue());
	}

	/**
	 * Delegates with showSummary false and a null filter keyword.
	 */
	public ItemwiseSalesReportService(Date startDate, Date endDate, Terminal terminal, List<MenuGroup> menuGroups, Boolean paidStatus, boolean showGroup,
			boolean includeZeroPriceItems, boolean showModifiers) {
		this(startDate, endDate, terminal, menuGroups, paidStatus, showGroup, includeZeroPriceItems, showModifiers, Boolean.FALSE.booleanValue(),
				null);
	}

	/**
	 * Delegates with a null customer, so the report's customer parameter is null.
	 */
	public ItemwiseSalesReportService(Date startDate, Date endDate, Terminal terminal, List<MenuGroup> menuGroups, Boolean paidStatus, boolean showGroup,
			boolean includeZeroPriceItems, boolean showModifiers, boolean showSummary, String filterKeyword) {
		this(startDate, endDate, terminal, menuGroups, paidStatus, showGroup, includeZeroPriceItems, showModifiers, showSummary, filterKeyword, null);
	}

	/**
	 * Only stores the arguments; no check is made here, and nothing is queried until
	 * createJasperPrint runs.
	 */
	public ItemwiseSalesReportService(Date startDate, Date endDate, Terminal terminal, List<MenuGroup> menuGroups, Boolean paidStatus, boolean showGroup,
			boolean includeZeroPriceItems, boolean showModifiers, boolean showSummary, String filterKeyword, Customer customer) {

		this.startDate = startDate;
		this.endDate = endDate;
		this.terminal = terminal;
		this.menuGroups = menuGroups;
		this.paidStatus = paidStatus;
		this.showGroup = showGroup;
		this.includeZeroPriceItems = includeZeroPriceItems;
		this.showModifiers = showModifiers;
		this.showSummary = showSummary;
		this.filterKeyword = filterKeyword;
		this.customer = customer;
	}

	/**
	 * Builds both models, then fills the main report; JRException from loading or filling
	 * propagates to the caller.
	 */
	public JasperPrint createJasperPrint() throws JRException {

		// Must run before anything below, because the data sources and putGrandTotals read the
		// models it creates.
		buildSalesModels();

		JasperReport itemJasperReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("itemwise_sales_sub_report"));
		// Both sub-report parameters are loaded from the same template name; item rows and
		// modifier rows differ only by the data source each one gets.
		JasperReport modifierJasperReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("itemwise_sales_sub_report"));

		HashMap parameterMap = new HashMap();

		ReportUtil.populateRestaurantProperties(parameterMap);
		ReportUtil.populateReportHeader(parameterMap, terminal, startDate, endDate, null);

		// showSummary picks a localized title, otherwise the standard item-wise title; for example
		// paidStatus true then appends message key 0 and false appends key 1.
		String reportTitle = (showSummary) ? Messages.getString("ItemwiseSalesReportService.2") : POSConstants.ITEMWISE_SALES_REPORT; //$NON-NLS-1$
		if (paidStatus != null) {
			reportTitle = paidStatus ? reportTitle + Messages.getString("ItemwiseSalesReportService.0") : reportTitle
					+ Messages.getString("ItemwiseSalesReportService.1"); //$NON-NLS-1$
		}

		parameterMap.put("reportTitle", reportTitle); //$NON-NLS-1$
		// Each model is wrapped as a table-model data source, so the rows reach the sub-reports in
		// the list order set in buildSalesModels.
		parameterMap.put("itemDataSource", new JRTableModelDataSource(itemSalesModel)); //$NON-NLS-1$
		parameterMap.put("modifierDataSource", new JRTableModelDataSource(modifierSalesModel)); //$NON-NLS-1$

		parameterMap.put("currencySymbol", CurrencyUtil.getCurrencySymbolWithBracket()); //$NON-NLS-1$
		parameterMap.put("itemReport", itemJasperReport); //$NON-NLS-1$ 
		parameterMap.put("isShowGroup", showGroup); //$NON-NLS-1$
		parameterMap.put("isShowModifier", showModifiers); //$NON-NLS-1$
		parameterMap.put("modifierReport", modifierJasperReport); //$NON-NLS-1$

		// The customer text is the bold label followed by the customer's string form; without a
		// customer the parameter is null.
		parameterMap.put("customer", (customer != null) ? ReportUtil.reportLabelWithBoldTag("Customer: ") + customer : null); //$NON-NLS-1$

		parameterMap.put("colId", ReportUtil.reportLabelWithBoldTag(POSConstants.ID)); //$NON-NLS-1$
		parameterMap.put("colName", ReportUtil.reportLabelWithBoldTag(POSConstants.NAME)); //$NON-NLS-1$
		parameterMap.put("colQty", ReportUtil.reportLabelWithBoldTag(POSConstants.QTY)); //$NON-NLS-1$
		parameterMap.put("colUnit", ReportUtil.reportLabelWithBoldTag(POSConstants.UNIT)); //$NON-NLS-1$
		parameterMap.put("colSales", ReportUtil.reportLabelWithBoldTag(POSConstants.UNIT_PRICE)); //$NON-NLS-1$
		parameterMap.put("colDiscount", ReportUtil.reportLabelWithBoldTag(POSConstants.DISCOUNT)); //$NON-NLS-1$
		parameterMap.put("colCost", ReportUtil.reportLabelWithBoldTag(POSConstants.COST)); //$NON-NLS-1$
		parameterMap.put("colCostPer", ReportUtil.reportLabelWithBoldTag(POSConstants.COST_PERCENTAGE)); //$NON-NLS-1$
		parameterMap.put("colNetTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.NET_SALES)); //$NON-NLS-1$
		parameterMap.put("colTax", ReportUtil.reportLabelWithBoldTag(POSConstants.TAX)); //$NON-NLS-1$
		parameterMap.put("colSC", ReportUtil.reportLabelWithBoldTag(POSConstants.S_C)); //$NON-NLS-1$
		parameterMap.put("colGrossT", ReportUtil.reportLabelWithBoldTag(POSConstants.TOTAL)); //$NON-NLS-1$
		parameterMap.put("groupTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.GROUP_TOTAL)); //$NON-NLS-1$
		parameterMap.put("lblItemTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.ITEM_TOTAL + ": "));//$NON-NLS-1$
		parameterMap.put("lblModifierTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.MODIFIER_TOTAL + ": "));//$NON-NLS-1$
		parameterMap.put("lblGrandTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.GRAND_TOTAL));//$NON-NLS-1$

		parameterMap.put("lblGrossSales", ReportUtil.reportLabelWithBoldTag(POSConstants.GROSS_SALES)); //$NON-NLS-1$
		parameterMap.put("lblServiceCharge", ReportUtil.reportLabelWithBoldTag(Messages.getString("SalesReportService.0")));
		parameterMap.put("lblReturnAmount", ReportUtil.reportLabelWithBoldTag(POSConstants.RETURN)); //$NON-NLS-1$

		parameterMap.put("lblProfit", ReportUtil.reportLabelWithBoldTag(POSConstants.GROSS_PROFIT)); //$NON-NLS-1$
		parameterMap.put("lblProfitPer", ReportUtil.reportLabelWithBoldTag(POSConstants.PROFIT + " %")); //$NON-NLS-1$
		parameterMap.put("itemSection", POSConstants.ITEMS); //$NON-NLS-1$

		// The modifier section heading is added only when there is at least one modifier row, so
		// an empty modifier list leaves the key unset.
		if (modifierSalesModel.getItems().size() > 0) {
			parameterMap.put("modifierSection", Messages.getString("SalesReportService.5")); //$NON-NLS-1$
		}

		// Adds the combined item-plus-modifier totals to the same map.
		putGrandTotals(parameterMap);

		// All row data arrives through parameters, so the main report is filled with an empty data
		// source.
		return JasperFillManager.fillReport(ReportUtil.getReport(PaperSize.getReportNameAccording2Size("itemwise_sales_report")), parameterMap,
				new JREmptyDataSource());
	}

	/**
	 * Fills itemSalesModel from ticket items and combo children, then fills modifierSalesModel
	 * from the modifiers gathered along the way.
	 */
	private void buildSalesModels() {
		// Linked maps keep first-seen order, which is the final row order when showGroup is false.
		HashMap<String, ReportItem> previousReportItemMap = new LinkedHashMap<String, ReportItem>();
		HashMap<String, ReportItem> modifierMap = new LinkedHashMap<String, ReportItem>();

		List<TicketItem> ticketItemList = TicketItemDAO.getInstance().findTicketItemWithinDate(startDate, endDate, terminal, menuGroups, paidStatus, null, showSummary, filterKeyword, customer);

		List<TicketItemModifier> ticketItemModifierList = new ArrayList<TicketItemModifier>();

		for (TicketItem ticketItem : ticketItemList) {
			// An exact zero unit price drops the item, its modifiers and its combo children unless
			// includeZeroPriceItems is set.
			if (ticketItem.getUnitPrice() == 0 && !includeZeroPriceItems)
				continue;

			// A null parent makes this a top-level row keyed only by the item's own id, name and
			// price.
			accumulateItem(ticketItem, null, previousReportItemMap);
			// Only this top-level item's modifiers are gathered for the modifier section;
			// childTicketItem false leaves their prices untouched.
			collectModifiers(ticketItem, ticketItemModifierList, false);

			if (ticketItem.isComboItem() && ticketItem instanceof ComboTicketItem) {
				List<TicketItem> comboItems = ((ComboTicketItem) ticketItem).getComboItems();

				if (comboItems != null && comboItems.size() > 0) {
					for (TicketItem childItem : comboItems) {
						// Zeroing price and cost, and the child's modifiers below, before
						// calculatePrice mutates the loaded objects, so a child row adds quantity
						// but no money of its own.
						childItem.setUnitPrice(0.0);
						childItem.setUnitCost(0.0);
						// Copying the parent's group keeps the child in the parent's group when
						// rows are sorted by group.
						childItem.setGroupId(ticketItem.getGroupId());
						childItem.setGroupName(ticketItem.getGroupName());

						List<TicketItemModifier> ticketItemModifiers = childItem.getTicketItemModifiers();

						if (ticketItemModifiers != null && ticketItemModifiers.size() > 0) {
							for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
								ticketItemModifier.setUnitPrice(0.0);
								ticketItemModifier.setUnitCost(0.0);
							}
						}

						childItem.calculatePrice();
						// Passing the parent makes the key include the parent, so the same child
						// under different combos gives separate rows.
						accumulateItem(childItem, ticketItem, previousReportItemMap);
					}
				}
			}

		}

		ArrayList<ReportItem> reportItems = new ArrayList<ReportItem>(previousReportItemMap.values());

		// Collections.sort is stable, so rows keep first-seen order inside each group; rows with a
		// null group name sort last.
		if (showGroup) {
			Collections.sort(reportItems, new Comparator<ReportItem>() {

				@Override
				public int compare(ReportItem o1, ReportItem o2) {
					if (o1.getGroupName() == o2.getGroupName())
						return 0;
					else if (o1.getGroupName() == null)
						return 1;
					else if (o2.getGroupName() == null)
						return -1;
					else
						return o1.getGroupName().compareTo(o2.getGroupName());
				}
			});

		}

		// calculateGrandTotal is called after setItems so the totals cover the finished, sorted
		// list.
		itemSalesModel = new SalesReportModel();
		itemSalesModel.setItems(reportItems);
		itemSalesModel.calculateGrandTotal();

		for (TicketItemModifier ticketItemModifier : ticketItemModifierList) {

			// Info-only modifiers are left out of every modifier row and total.
			if (ticketItemModifier.isInfoOnly()) {
				continue;
			}

			String itemId = ticketItemModifier.getItemId();
			String key = itemId;
			if (key == null) {
				key = ticketItemModifier.getName();
			}
			// Key is the item id, or the name when the id is null, plus type and unit price; for
			// example id M1, type T, price 1.5 gives M1-T-1.5, so the same modifier at two prices
			// makes two rows.
			key += "-" + ticketItemModifier.getModifierType() + "-" + ticketItemModifier.getUnitPrice();

			ReportItem reportItem = modifierMap.get(key);

			if (reportItem == null) {
				reportItem = new ReportItem();
				// The id stays null for rows keyed by name.
				reportItem.setId(itemId);
				reportItem.setPrice(ticketItemModifier.getUnitPrice());
				reportItem.setName(ticketItemModifier.getName());
				// The group spec is fetched once per new row; a missing spec gives a blank group
				// name, and no group id leaves it null.
				if (ticketItemModifier.getGroupId() != null) {
					MenuItemModifierSpec modifierSpec = MenuItemModifierSpecDAO.getInstance().get(ticketItemModifier.getGroupId());
					reportItem.setGroupName(modifierSpec != null ? modifierSpec.getName(): "");
				}
				reportItem.setTaxRate(ticketItemModifier.getTotalTaxRate());
				reportItem.setAdjustedPrice(ticketItemModifier.getAdjustedUnitPrice());
				reportItem.calculate();

				modifierMap.put(key, reportItem);
			}

			reportItem.setCost(reportItem.getCost() + ticketItemModifier.getTotalCost());
			// Quantity is the modifier's own quantity times the absolute ticket item quantity; 2
			// per item on a quantity of -3 adds 6.
			reportItem.setQuantity(reportItem.getQuantity() + (ticketItemModifier.getItemQuantity() * Math.abs(ticketItemModifier.getTicketItemQuantity())));
			// Discounts are stored negated, so adding them in the net total lowers it.
			reportItem.setDiscount(reportItem.getDiscount() + (-1 * ticketItemModifier.getAdjustedDiscount()));
			reportItem.setTaxTotal(reportItem.getTaxTotal() + ticketItemModifier.getAdjustedTax());
			reportItem.setServiceCharge(reportItem.getServiceCharge() + ticketItemModifier.getServiceCharge());

			Double subtotalAmount = ticketItemModifier.getSubtotalAmount();
			// The owning ticket item is required here; its tax-included and returned flags decide
			// where the subtotal goes.
			TicketItem ticketItem = ticketItemModifier.getTicketItem();

			if (ticketItem.isTaxIncluded()) {
				// With tax included, the tax is taken out first; a subtotal of 11 with tax 1 adds
				// 10.
				subtotalAmount = subtotalAmount - ticketItemModifier.getAdjustedTax();
			}

			// Returned items add to the return amount instead of gross sales.
			if (ticketItem.isItemReturned()) {
				reportItem.setReturnAmount(reportItem.getReturnAmount() + subtotalAmount);

			}
			else {
				reportItem.setGrossSale(reportItem.getGrossSale() + subtotalAmount);
			}

			// Net and total are rebuilt from the running sums each time; gross 20, discount -2,
			// return 0 gives net 18, and service charge 1 plus tax 1.8 gives total 20.8.
			double netTotal = reportItem.getGrossSale() + reportItem.getDiscount() + reportItem.getReturnAmount();
			reportItem.setNetTotal(netTotal);
			reportItem.setTotal(netTotal + reportItem.getServiceCharge() + reportItem.getTaxTotal());
			reportItem.calculate();
		}

		modifierSalesModel = new SalesReportModel();
		ArrayList<ReportItem> modifierItems = new ArrayList<ReportItem>(modifierMap.values());
		// Modifier rows are sorted by name, ignoring case, with null names last, whatever
		// showGroup is set to.
		modifierItems.sort(Comparator.comparing(ReportItem::getName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)));
		modifierSalesModel.setItems(modifierItems);
		modifierSalesModel.calculateGrandTotal();
	}

	/**
	 * Reads both models, so it needs buildSalesModels to have run; each total is the item figure
	 * plus the modifier figure.
	 */
	private void putGrandTotals(HashMap<String, Object> parameterMap) {
		parameterMap.put("gndTotalGrossSales", itemSalesModel.getGndTotalGrossSales() + modifierSalesModel.getGndTotalGrossSales()); //$NON-NLS-1$
		parameterMap.put("gndTotalDiscount", itemSalesModel.getGndTotalDiscount() + modifierSalesModel.getGndTotalDiscount()); //$NON-NLS-1$
		parameterMap.put("gndTotalReturn", itemSalesModel.getGndTotalReturn() + modifierSalesModel.getGndTotalReturn()); //$NON-NLS-1$
		parameterMap.put("gndTotalNetSales", itemSalesModel.getGndTotalNetSales() + modifierSalesModel.getGndTotalNetSales()); //$NON-NLS-1$
		parameterMap.put("gndTotalServCharge", itemSalesModel.getGndTotalServCharge() + modifierSalesModel.getGndTotalServCharge()); //$NON-NLS-1$
		parameterMap.put("gndTotalTax", itemSalesModel.getGndTotalTax() + modifierSalesModel.getGndTotalTax()); //$NON-NLS-1$
		parameterMap.put("gndTotalTotal", itemSalesModel.getGndTotalTotal() + modifierSalesModel.getGndTotalTotal()); //$NON-NLS-1$
		parameterMap.put("gndTotalCost", itemSalesModel.getGndTotalCost() + modifierSalesModel.getGndTotalCost()); //$NON-NLS-1$
		parameterMap.put("gndTotalProfit", itemSalesModel.getGndTotalProfit() + modifierSalesModel.getGndTotalProfit()); //$NON-NLS-1$
	}

	private void collectModifiers(TicketItem ticketItem, List<TicketItemModifier> ticketItemModifierList, boolean childTicketItem) {
		List<TicketItemModifier> itemModifiers;
		// ModifiableTicketItem's own getter is used when the item is one, otherwise the base
		// getter.
		if (ticketItem instanceof ModifiableTicketItem) {
			itemModifiers = ((ModifiableTicketItem) ticketItem).getTicketItemModifiers();
		}
		else {
			itemModifiers = ticketItem.getTicketItemModifiers();
		}

		// A null list adds nothing, while an empty list adds nothing through addAll below.
		if (itemModifiers == null) {
			return;
		}

		// For a child item each modifier is zeroed and repriced before it is added, the same
		// treatment combo children get in buildSalesModels.
		if (childTicketItem) {
			if (itemModifiers != null && itemModifiers.size() > 0) {
				for (TicketItemModifier ticketItemModifier : itemModifiers) {
					ticketItemModifier.setUnitPrice(0.0);
					ticketItemModifier.setUnitCost(0.0);
					ticketItemModifier.calculatePrice();
				}
			}
		}

		// Info-only modifiers are added too; buildSalesModels skips them later.
		ticketItemModifierList.addAll(itemModifiers);
	}

	/**
	 * Finds or creates the row for this item's key, then adds the item's quantity and amounts to
	 * it and recomputes its net and total.
	 */
	private void accumulateItem(TicketItem ticketItem, TicketItem parentTicketItem, HashMap<String, ReportItem> previousReportItemMap) {
		String itemId = ticketItem.getMenuItemId();
		// For example id 10, name Tea and price 2.0 give 10_Tea_2.0; a null id becomes the text
		// null in the key.
		String reportItemKey = itemId + "_" + ticketItem.getName() + "_" + ticketItem.getUnitPrice(); //$NON-NLS-1$ $NON-NLS-2$

		if (parentTicketItem != null) {
			String parentMItemID = parentTicketItem.getMenuItemId();
			reportItemKey = reportItemKey + "_" + parentMItemID + "_" + parentTicketItem.getName() + "_" + parentTicketItem.getUnitPrice();

			// Appending each modifier id means children with different modifier sets get separate
			// rows.
			if (showModifiers) {
				if (ticketItem.isHasModifiers()) {
					if (ticketItem instanceof ModifiableTicketItem) {

						List<TicketItemModifier> ticketItemModifiers = ((ModifiableTicketItem) ticketItem).getTicketItemModifiers();
						if (ticketItemModifiers != null) {
							for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
								reportItemKey = reportItemKey + "_" + ticketItemModifier.getId();
							}
						}
					}
				}
			}
		}
		ReportItem reportSubItem = previousReportItemMap.get(reportItemKey);

		// Descriptive fields come from the first item seen for a key; later items with the same
		// key only add amounts.
		if (reportSubItem == null) {
			reportSubItem = new ReportItem();
			reportSubItem.setId(reportItemKey);
			reportSubItem.setPrice(ticketItem.getUnitPrice());

			// Child names are indented with a hash; with showModifiers each modifier name follows
			// on its own line after two dashes.
			String itemName = "";
			if (parentTicketItem != null) {
				if (showModifiers) {
					if (ticketItem.isHasModifiers()) {
						itemName = "    #" + ticketItem.getName(); //$NON-NLS-1$

						if (ticketItem instanceof ModifiableTicketItem) {

							List<TicketItemModifier> ticketItemModifiers = ((ModifiableTicketItem) ticketItem).getTicketItemModifiers();
							if (ticketItemModifiers != null) {
								for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
									itemName = itemName + "\n     --" + ticketItemModifier.getName(); //$NON-NLS-1$
								}
							}
						}
					}
					else {
						itemName = "    #" + ticketItem.getName(); //$NON-NLS-1$
					}
				}
				else {
					itemName = "    #" + ticketItem.getName(); //$NON-NLS-1$
				}
			}
			else {
				itemName = ticketItem.getName();
			}
			reportSubItem.setName(itemName);

			// The unit display property wins; a blank value falls back to the unit name.
			String unit = ticketItem.getProperty("unit_display_name", ""); //$NON-NLS-1$
			if (StringUtils.isBlank(unit)) {
				unit = ticketItem.getUnitName();
			}
			reportSubItem.setUnit(unit);

			reportSubItem.setTaxRate(ticketItem.getTotalTaxRate());
			reportSubItem.setGroupName(ticketItem.getGroupName());
			// The barcode column shows the menu item id, while the row id holds the full key.
			reportSubItem.setBarcode(itemId);
			reportSubItem.setAdjustedPrice(ticketItem.getAdjustedUnitPrice());
			reportSubItem.setComboChildItem(parentTicketItem != null);

			reportSubItem.calculate();

			previousReportItemMap.put(reportItemKey, reportSubItem);
		}

		reportSubItem.setQuantity(reportSubItem.getQuantity() + ticketItem.getQuantity());

		double discount = 0, cost = 0, tax = 0, serviceCharge = 0;

		// With showModifiers the getters without modifiers are used, otherwise the plain ones; the
		// modifier section in buildSalesModels is built either way.
		if (showModifiers) {
			discount = ticketItem.getAdjustedDiscountWithoutModifiers();
			cost = ticketItem.getTotalCostWithoutModifiers();
			serviceCharge = ticketItem.getServiceChargeWithoutModifiers();
			tax = ticketItem.getAdjustedTaxWithoutModifiers();
		}
		else {
			discount = ticketItem.getAdjustedDiscount();
			cost = ticketItem.getTotalCost();
			serviceCharge = ticketItem.getServiceCharge();
			tax = ticketItem.getAdjustedTax();
		}

		// The discount is negated to match the sign used in the net total below.
		reportSubItem.setDiscount(reportSubItem.getDiscount() + (-1 * discount));
		reportSubItem.setCost(reportSubItem.getCost() + cost);
		reportSubItem.setTaxTotal(reportSubItem.getTaxTotal() + tax);
		reportSubItem.setServiceCharge(reportSubItem.getServiceCharge() + serviceCharge);

		Double subtotalAmount = 0d;
		if (showModifiers) {
			// As for modifiers, tax is taken out of a tax-included subtotal so gross sales exclude
			// it.
			if (ticketItem.isTaxIncluded()) {
				subtotalAmount = ticketItem.getSubtotalAmountWithoutModifiers() - ticketItem.getAdjustedTaxWithoutModifiers();
			}
			else {
				subtotalAmount = ticketItem.getSubtotalAmountWithoutModifiers();
			}
		}
		else {
			if (ticketItem.isTaxIncluded()) {
				subtotalAmount = ticketItem.getSubtotalAmount() - ticketItem.getAdjustedTax();
			}
			else {
				subtotalAmount = ticketItem.getSubtotalAmount();
			}

		}

		// Returned items go to the return amount, all others to gross sales.
		if (ticketItem.isItemReturned()) {
			reportSubItem.setReturnAmount(reportSubItem.getReturnAmount() + subtotalAmount);

		}
		else {
			reportSubItem.setGrossSale(reportSubItem.getGrossSale() + subtotalAmount);
		}

		// Recomputed from the running sums after every addition, so the row is correct at whatever
		// point accumulation stops.
		double netTotal = reportSubItem.getGrossSale() + reportSubItem.getDiscount() + reportSubItem.getReturnAmount();
		reportSubItem.setNetTotal(netTotal);
		reportSubItem.setTotal(netTotal + reportSubItem.getServiceCharge() + reportSubItem.getTaxTotal());
		reportSubItem.calculate();
	}
}
