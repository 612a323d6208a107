/*
 * Builds and fills a printable stock count report from a StockCount's items, with the columns,
 * sort order and grouping chosen by a map of Boolean flags. populateStockCountReportParameters
 * filters and sorts a copy of the item list, calls buildReport to lay out the report, and fills it
 * with the items as a bean data source. buildReport records which columns are enabled in static
 * fields and then, when the category or group flags are set, calls the group builders, which read
 * those same fields to add footer entries. So the group builders only work after buildReport has
 * set those fields in the same call. Formatter factories and spacer helpers supply fixed footer
 * captions and blank auto-text lines.
 */
package com.ralvelor.inventory.ui;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.domain.DJCalculation;
import ar.com.fdvs.dj.domain.DJValueFormatter;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.builders.GroupBuilder;
import ar.com.fdvs.dj.domain.builders.StyleBuilder;
import ar.com.fdvs.dj.domain.constants.Border;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.Transparency;
import ar.com.fdvs.dj.domain.constants.VerticalAlign;
import ar.com.fdvs.dj.domain.entities.DJGroup;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;
import ar.com.fdvs.dj.domain.entities.columns.PropertyColumn;

import com.telvelix.Messages;
import com.telvelix.model.StockCount;
import com.telvelix.model.StockCountItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.DynamicJasperReport;
import com.telvelix.services.report.ReportService;
import com.telvelix.util.NumberUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class StockCountDynamicReport extends DynamicJasperReport {
	/**
	 * Column definitions and show flags are static so the group builders can read what buildReport
	 * set. Every buildReport call overwrites them, and a column field keeps its last column when
	 * its flag turns false, so code must test the flag before using the column.
	 */
	private static AbstractColumn colGroup;
	private static AbstractColumn colCategory;

// variance
	private static AbstractColumn columnCostVar;
	/**
	 * Flags hold the raw Boolean from the caller's map and may be null when a key is absent.
	 * buildReport unboxes most of them directly, while the group builders test each one for null
	 * first.
	 */
	private static Boolean shouldShowCountVarColumn;
	private static Boolean shouldShowCostColumn;
	private static AbstractColumn columnCountVar;
	private static AbstractColumn columnCost;
	private static Boolean shouldShowCostVarColumn;
// sku column
	private static AbstractColumn columnSku;
	private static Boolean shouldShowSku;
	private static Boolean shouldShowItemColumn;
	private static Boolean shouldShowLocationColumn;
	private static Boolean shouldShowUnitColumn;
	private static AbstractColumn columnLocation;
	private static AbstractColumn columnItem;
	private static Boolean shouldShowUnitOnHandColumn;
	private static AbstractColumn columnOnHand;
	private static Boolean shouldShowActulalUnit;
	private static AbstractColumn columnCounted;
	private static AbstractColumn columnUnit;
	private static Boolean isShowGroup;
	private static Boolean isShowCategory;

	/**
	 * Returns null, not an empty print, when the count has no items; otherwise returns a filled
	 * print carrying the receipt printer's name. Every key read from sortingMap here must be
	 * present, because each Boolean is unboxed in its if test.
	 */
	public static JasperPrint populateStockCountReportParameters(StockCount stockCount, Map<String, Boolean> sortingMap) throws Exception {
		List<StockCountItem> stockCountItems = stockCount.getCountItems();
		if (stockCountItems == null || stockCountItems.isEmpty()) {
			return null;
		}
		// Works on a new list so filtering and sorting leave the order of the StockCount's own
		// item list as it was.
		List<StockCountItem> countItems = new ArrayList<StockCountItem>();
		Boolean excludeZeroCount = sortingMap.get("excludeZeroCount");
		// Items whose counted units NumberUtil.isZero treats as zero are dropped. This can leave
		// the list empty; that list still reaches the fill step, where the report's no-data
		// setting applies.
		if (excludeZeroCount) {
			for (StockCountItem stockCountItem : stockCountItems) {
				if (NumberUtil.isZero(stockCountItem.getActualUnit())) {
					continue;
				}
				countItems.add(stockCountItem);
			}
		} else {
			countItems.addAll(stockCountItems);
		}
		// Each enabled sort runs over the whole list in turn, and List.sort is stable, so the sort
		// applied last becomes the primary key and earlier ones only break ties. For example, with
		// sortSku and posCategory both true, items end up ordered by category and, within one
		// category, by SKU.
		Boolean sortSku = sortingMap.get("sortSku");
		if (sortSku) {
			// Nulls go last and SKUs compare case-insensitively, so "abc" and "ABC" tie and keep
			// their previous relative order.
			Comparator<StockCountItem> skuComparator = Comparator.comparing(StockCountItem::getSku,Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
			countItems.sort(skuComparator);
		}
		Boolean itemName = sortingMap.get( "itemName");
		if (itemName) {
			Comparator<StockCountItem> nameComparator = Comparator.comparing(StockCountItem::getName,Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
			countItems.sort(nameComparator);
		}
		// If both the low and high count-variance flags are true, the high sort runs later and
		// wins, so the low sort only matters among equal variances.
		Boolean countVarLow = sortingMap.get( "countVarianceLow");
		if (countVarLow) {
			Comparator<StockCountItem> countVerianceLow = Comparator.comparing(StockCountItem::getCountVariance,Comparator.nullsLast(Comparator.naturalOrder()));
			countItems.sort(countVerianceLow);
		}
		Boolean countVarHigh = sortingMap.get( "countVarianceHigh");
		if (countVarHigh) {
			// reverseOrder is wrapped by nullsLast, so items without a variance stay at the end
			// even in descending order.
			Comparator<StockCountItem> countVerianceHigh = Comparator.comparing(StockCountItem::getCountVariance,Comparator.nullsLast(Comparator.reverseOrder()));
			countItems.sort(countVerianceHigh);
		}

		Boolean costVarHigh = sortingMap.get( "costVarianceHigh");
		if (costVarHigh) {
			Comparator<StockCountItem> costVerianceHigh = Comparator.comparing(StockCountItem::getCostVariance,Comparator.nullsLast(Comparator.reverseOrder()));
			countItems.sort(costVerianceHigh);
		}

		Boolean costVarLow = sortingMap.get( "costVarianceLow");
		if (costVarLow) {
			Comparator<StockCountItem> costVerianceLow = Comparator.comparing(StockCountItem::getCostVariance,Comparator.nullsLast(Comparator.naturalOrder()));
			countItems.sort(costVerianceLow);
		}
		// Group and category sorts run last, category after group, so the list ends up ordered by
		// category first and group second. Jasper starts a new group section each time the
		// criteria value changes, so this order keeps the nested groups from buildReport
		// contiguous. Names compare in natural String order, so case matters here, unlike in the
		// SKU and name sorts.
		Boolean posGroup = sortingMap.get( "posGroup");
		if (posGroup) {
			Comparator<StockCountItem> menuItemGroupName = Comparator.comparing(StockCountItem::getMenuItemGroupName,Comparator.nullsLast(Comparator.naturalOrder()));
			countItems.sort(menuItemGroupName);
		}
		Boolean posCategory = sortingMap.get( "posCategory");
		if (posCategory) {
			Comparator<StockCountItem> menuItemCategoryName = Comparator.comparing(StockCountItem::getMenuItemCategoryName,Comparator.nullsLast(Comparator.naturalOrder()));
			countItems.sort(menuItemCategoryName);
		}

		// The same empty parameter map is passed both to report generation and to filling.
		HashMap<String, Object> map = new HashMap<String, Object>();
		Store store = StoreDAO.getRestaurant();
		// Bean fields are looked up by property name, so each column's property string in
		// buildReport must match a StockCountItem getter.
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(countItems);
		DynamicReport dr = buildReport(store, stockCount, sortingMap);
		JasperReport jr = DynamicJasperHelper.generateJasperReport(dr, getLayoutManager(), map);
		JasperPrint jp = JasperFillManager.fillReport(jr, map, ds);
		// Stores the receipt printer's name as the printerName property of the filled print.
		jp.setProperty("printerName", DataProvider.get().getPrinters().getReceiptPrinter());
		return jp;
	}

	/**
	 * Lays out the header, columns, totals, optional groups and footer. The map holds the same
	 * flags that drove sorting, so when both calls get the same map, grouping by category or group
	 * comes with data already sorted by those keys.
	 */
	public static DynamicReport buildReport(Store store, StockCount stockCount, Map<String, Boolean> clomunNameMap) throws Exception {
		// Style for the grand-total sums: right-aligned, with a thin top border that rules them
		// off from the rows.
		Style headerVariables = new Style();
		headerVariables.setFont(new Font(10, null, false));
		headerVariables.setBorderTop(Border.THIN());
		headerVariables.setHorizontalAlign(HorizontalAlign.RIGHT);
		headerVariables.setVerticalAlign(VerticalAlign.TOP);
		headerVariables.setStretchWithOverflow(true);
		Style titleStyle = new Style();
		titleStyle.setFont(new Font(18, null, true));
		titleStyle.setHorizontalAlign(HorizontalAlign.CENTER);
		Style titleStyleTwo = new Style();
		titleStyleTwo.setFont(new Font(12, null, true));
		titleStyleTwo.setHorizontalAlign(HorizontalAlign.CENTER);
		// Odd rows get an opaque light gray fill so alternating rows are easy to follow on paper.
		Style oddRowStyle = new Style();
		oddRowStyle.setBorder(Border.NO_BORDER());
		oddRowStyle.setBackgroundColor(Color.LIGHT_GRAY);
		oddRowStyle.setTransparency(Transparency.OPAQUE);
		DynamicReportBuilder dynamicReportBuilder = new DynamicReportBuilder();
		// Five centered header lines: store name, a blank line, address, telephone and the
		// localized report title.
		dynamicReportBuilder.addAutoText(store.getName(), (byte) 1, (byte) 2, 400, titleStyle);
		dynamicReportBuilder.addAutoText("", (byte) 1, (byte) 2);
		dynamicReportBuilder.addAutoText(store.getAddressLine1(), (byte) 1, (byte) 2, 200);
		dynamicReportBuilder.addAutoText(store.getTelephone(), (byte) 1, (byte) 2, 200);
		dynamicReportBuilder.addAutoText(Messages.getString("StockCountDynamicReport.0"), (byte) 1, (byte) 2,
			400, titleStyleTwo);
		// Empty auto-texts in one slot stack as blank lines. Seven right-slot blanks here and
		// seven left-slot blanks below push the print date and the count details down to the same
		// depth.
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		createEmptySpaceForRightAlignment(dynamicReportBuilder);
		// Stamps the time the report is generated, which differs from the count's own creation
		// date below.
		dynamicReportBuilder.addAutoText(Messages.getString("StockCountDynamicReport.16") + ReportService.formatFullDate(new Date()),
			(byte) 1, (byte) 3, 300);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		createEmptySpaceForLeftAlignment(dynamicReportBuilder);
		// Creation date, user and reference number of the count stack in the left slot, under the
		// seven left spacers.
		dynamicReportBuilder.addAutoText(Messages.getString("StockCountDynamicReport.1") + ReportService.formatFullDate(stockCount.getCreatedDate()),
			(byte) 1, (byte) 1, 300);
		dynamicReportBuilder.addAutoText(Messages.getString("StockCountDynamicReport.2") + stockCount.getUser(),
			(byte) 1, (byte) 1, 200);
		dynamicReportBuilder.addAutoText(Messages.getString("StockCountDynamicReport.3") + stockCount.getRefNumber(),
			(byte) 1, (byte) 1, 200);
		// The same margin of 20 applies on all four sides, and detail rows are 15 high.
		Integer margin = new Integer(20);
		// The no-data setting keeps headers and footers printed when excludeZeroCount has filtered
		// every item away.
		dynamicReportBuilder.setDetailHeight(new Integer(15)).setLeftMargin(margin).setRightMargin(margin).setTopMargin(margin).setBottomMargin(margin)
				.setPrintBackgroundOnOddRows(true).setOddRowBackgroundStyle(oddRowStyle)
				.setGrandTotalLegend(Messages.getString("EndOfDaySummaryDynamicReport.1")).setGrandTotalLegendStyle(groupVariablesStyle(9, HorizontalAlign.LEFT, true))
				.setWhenNoDataAllSectionNoDetail();

		// These two flags decide both the extra columns and the grouping. They are unboxed without
		// a null check, so both keys must be in the map.
		isShowGroup = clomunNameMap.get("posGroup");
		isShowCategory = clomunNameMap.get("posCategory");

		// The category column is added before the group column, so it prints leftmost of all
		// columns.
		if (isShowCategory) {
			colCategory = addStringColumnFieldWithStyle("menuItemCategoryName", Messages.getString("StockCountDynamicReport.18"),
				stringColumnFieldStyle(8), stringColumnHeaderStyle(), 120);
			dynamicReportBuilder.addColumn(colCategory);
		}
		if (isShowGroup) {
			colGroup = addStringColumnFieldWithStyle("menuItemGroupName", Messages.getString("StockCountDynamicReport.20"),
				stringColumnFieldStyle(8), stringColumnHeaderStyle(), 100);
			dynamicReportBuilder.addColumn(colGroup);
		}

		shouldShowSku = clomunNameMap.get(StockCountItem.PROP_SKU);
		if (shouldShowSku) {
			columnSku = addStringColumnField(StockCountItem.PROP_SKU, Messages.getString("StockCountDynamicReport.4"), 80);
			dynamicReportBuilder.addColumn(columnSku);
		}

		// Only the item-name flag is null-checked here; a missing name key just hides the column.
		shouldShowItemColumn = clomunNameMap.get(StockCountItem.PROP_NAME);
		if (shouldShowItemColumn != null && shouldShowItemColumn) {
			columnItem = addStringColumnField(StockCountItem.PROP_NAME, Messages.getString("StockCountDynamicReport.5"), 100);
			dynamicReportBuilder.addColumn(columnItem);
		}

		// The flag is keyed by PROP_INVENTORY_LOCATION, but the column reads the bean property
		// inventoryLocationName.
		shouldShowLocationColumn = clomunNameMap.get(StockCountItem.PROP_INVENTORY_LOCATION);

		if (shouldShowLocationColumn) {
			columnLocation = addStringColumnField("inventoryLocationName", Messages.getString("StockCountDynamicReport.6"), 70);
			dynamicReportBuilder.addColumn(columnLocation);
		}

		shouldShowUnitColumn = clomunNameMap.get(StockCountItem.PROP_UNIT);

		if (shouldShowUnitColumn) {
			columnUnit = addStringColumnField(StockCountItem.PROP_UNIT, Messages.getString("StockCountDynamicReport.7"), 35);
			dynamicReportBuilder.addColumn(columnUnit);
		}

		shouldShowUnitOnHandColumn = clomunNameMap.get(StockCountItem.PROP_UNIT_ON_HAND);

		if (shouldShowUnitOnHandColumn) {
			// Each numeric column also gets a grand-total SUM in the report footer, drawn with the
			// headerVariables style.
			columnOnHand = addDoubleColumnField(StockCountItem.PROP_UNIT_ON_HAND, Messages.getString("StockCountDynamicReport.8"), 55);

			dynamicReportBuilder.addColumn(columnOnHand);
			dynamicReportBuilder.addGlobalFooterVariable(columnOnHand, DJCalculation.SUM, headerVariables);
		}

		shouldShowActulalUnit = clomunNameMap.get(StockCountItem.PROP_ACTUAL_UNIT);
		if (shouldShowActulalUnit) {
			columnCounted = addDoubleColumnField(StockCountItem.PROP_ACTUAL_UNIT, Messages.getString("StockCountDynamicReport.9"), 60);
			dynamicReportBuilder.addColumn(columnCounted);
			dynamicReportBuilder.addGlobalFooterVariable(columnCounted, DJCalculation.SUM, headerVariables);
		}

		// The variance columns use literal keys that double as bean property names, matching
		// getCountVariance and getCostVariance used by the sorts.
		shouldShowCountVarColumn = clomunNameMap.get("countVariance");
		if (shouldShowCountVarColumn) {
			columnCountVar = addDoubleColumnField("countVariance", Messages.getString("StockCountDynamicReport.10"), 70);
			dynamicReportBuilder.addColumn(columnCountVar);
			dynamicReportBuilder.addGlobalFooterVariable(columnCountVar, DJCalculation.SUM, headerVariables);
		}

		shouldShowCostColumn = clomunNameMap.get(StockCountItem.PROP_COST);
		if (shouldShowCostColumn) {
			columnCost = addDoubleColumnField(StockCountItem.PROP_COST, Messages.getString("StockCountDynamicReport.11"), 45);
			dynamicReportBuilder.addColumn(columnCost);
			dynamicReportBuilder.addGlobalFooterVariable(columnCost, DJCalculation.SUM, headerVariables);
		}
		shouldShowCostVarColumn = clomunNameMap.get("costVariance");

		if (shouldShowCostVarColumn) {
			columnCostVar = addDoubleColumnField("costVariance", Messages.getString("StockCountDynamicReport.12"), 70);
			dynamicReportBuilder.addColumn(columnCostVar);
			dynamicReportBuilder.addGlobalFooterVariable(columnCostVar, DJCalculation.SUM, headerVariables);
		}
		// With both flags, category is added first and becomes the outer group, with group as the
		// inner one. The true argument puts each group's footer caption in the category column and
		// blanks the group column.
		if (isShowCategory && isShowGroup) {
			GroupBuilder groupBuilder = new GroupBuilder();
			DJGroup djGroupForPosCategory = buildDjGroupForPosCategory(groupBuilder, true);
			dynamicReportBuilder.addGroup(djGroupForPosCategory);

			GroupBuilder groupBuilder2 = new GroupBuilder();
			DJGroup djGroupForPosGroup = buildDjGroupForPosGroup(groupBuilder2, true);
			dynamicReportBuilder.addGroup(djGroupForPosGroup);
		} else if (isShowGroup) {
			GroupBuilder groupBuilder = new GroupBuilder();
			DJGroup djGroup = buildDjGroupForPosGroup(groupBuilder, false);
			dynamicReportBuilder.addGroup(djGroup);
		} else if (isShowCategory) {
			GroupBuilder groupBuilder = new GroupBuilder();
			DJGroup djGroup = buildDjGroupForPosCategory(groupBuilder, false);
			dynamicReportBuilder.addGroup(djGroup);
		}
		// Footer texts get a centered style with a thin top border.
		Style atStyle = new StyleBuilder(true).setHorizontalAlign(HorizontalAlign.CENTER).setVerticalAlign(VerticalAlign.MIDDLE).setBorderTop(Border.THIN())
				.setTextColor(Color.BLACK).build();
		// Each bordered footer text is preceded by a blank auto-text in the same slot, which
		// leaves one empty line above it.
		dynamicReportBuilder.addAutoText("", (byte) 0, (byte) 3);
		dynamicReportBuilder.addAutoText(Messages.getString("StockCountDynamicReport.14"), (byte) 0, (byte) 3, 200,
			atStyle);

		dynamicReportBuilder.addAutoText("", (byte) 0, (byte) 1);
		dynamicReportBuilder.addAutoText(Messages.getString("StockCountDynamicReport.15"), (byte) 0,
			(byte) 1, 200, atStyle);

		// Two blank centered lines push the page number down within its footer slot.
		createEmptySpaceForCenterAlignment(dynamicReportBuilder);
		createEmptySpaceForCenterAlignment(dynamicReportBuilder);
		// page number in the footer
		dynamicReportBuilder.addAutoText((byte) 0, (byte) 0,
			(byte) 2);
		// Full page width stretches the columns, so the widths given above act as proportions of
		// the printable width.
		dynamicReportBuilder.setUseFullPageWidth(true);
		DynamicReport dr = dynamicReportBuilder.build();

		return dr;
	}

	/**
	 * Builds the group that breaks on menu item group name. In combined mode the footer shows the
	 * fixed group caption in the category column and a blank in the group column; otherwise the
	 * caption goes in the group column itself. colGroup must hold the column set by the current
	 * buildReport call, and the cast requires it to be a PropertyColumn.
	 */
	private static DJGroup buildDjGroupForPosGroup(GroupBuilder groupBuilder, boolean isShowCategoryAndGroup) {
		DJGroup djGroup;
		if (isShowCategoryAndGroup) {
			djGroup = groupBuilder.setCriteriaColumn((PropertyColumn) colGroup)
					.addFooterVariable(colCategory, DJCalculation.NOTHING, groupVariablesStyle(9, HorizontalAlign.LEFT, true), getValueFormatterForGroup())
					.addFooterVariable(colGroup, DJCalculation.NOTHING, groupVariablesStyle(9, HorizontalAlign.LEFT, true), getEmptyValueFormatter()).build();
		} else {
			djGroup = groupBuilder.setCriteriaColumn((PropertyColumn) colGroup)
					.addFooterVariable(colGroup, DJCalculation.NOTHING, groupVariablesStyle(9, HorizontalAlign.LEFT, true), getValueFormatterForGroup())
					.build();
		}
		// Each enabled column gets a footer entry. Text columns use NOTHING with the empty
		// formatter so their cells print blank, and numeric columns use SUM for per-group
		// subtotals.
		if (shouldShowSku != null && shouldShowSku) {
			groupBuilder.addFooterVariable(columnSku, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if (shouldShowItemColumn != null && shouldShowItemColumn) {
			groupBuilder.addFooterVariable(columnItem, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if (shouldShowLocationColumn != null && shouldShowLocationColumn) {
			groupBuilder.addFooterVariable(columnLocation, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if (shouldShowUnitColumn != null && shouldShowUnitColumn) {
			groupBuilder.addFooterVariable(columnUnit, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if (shouldShowUnitOnHandColumn != null && shouldShowUnitOnHandColumn) {
			// For a group whose rows have 3.0 and 2.5 units on hand, this footer entry sums them
			// to 5.5.
			groupBuilder.addFooterVariable(columnOnHand, DJCalculation.SUM, groupVariablesStyle(9));
		}
		if (shouldShowActulalUnit != null && shouldShowActulalUnit) {
			groupBuilder.addFooterVariable(columnCounted, DJCalculation.SUM, groupVariablesStyle(9));
		}
		if (shouldShowCountVarColumn != null && shouldShowCountVarColumn) {
			groupBuilder.addFooterVariable(columnCountVar, DJCalculation.SUM, groupVariablesStyle(9));
		}
		if (shouldShowCostColumn != null && shouldShowCostColumn) {
			groupBuilder.addFooterVariable(columnCost, DJCalculation.SUM, groupVariablesStyle(9));
		}
		if (shouldShowCostVarColumn != null && shouldShowCostVarColumn) {
			groupBuilder.addFooterVariable(columnCostVar, DJCalculation.SUM, groupVariablesStyle(9));
		}
		groupBuilder.build();
		return djGroup;
	}

	/**
	 * Works like the group builder but breaks on menu item category name and uses the category
	 * caption. In combined mode this is the outer group, so its footer prints after the inner
	 * group footers of the same category.
	 */
	private static DJGroup buildDjGroupForPosCategory(GroupBuilder groupBuilder, boolean isShowCategoryAndGroup) {
		DJGroup djGroup;
		if (isShowCategoryAndGroup) {
			djGroup = groupBuilder.setCriteriaColumn((PropertyColumn) colCategory)
					.addFooterVariable(colCategory, DJCalculation.NOTHING, groupVariablesStyle(9, HorizontalAlign.LEFT, true), getValueFormatterForCategory())
					.addFooterVariable(colGroup, DJCalculation.NOTHING, groupVariablesStyle(9, HorizontalAlign.LEFT, true), getEmptyValueFormatter()).build();
		} else {
			djGroup = groupBuilder.setCriteriaColumn((PropertyColumn) colCategory)
					.addFooterVariable(colCategory, DJCalculation.NOTHING, groupVariablesStyle(9, HorizontalAlign.LEFT, true), getValueFormatterForCategory())
					.build();
		}

		// These footer entries repeat the column checks in buildDjGroupForPosGroup, so adding or
		// changing a column means editing both methods.
		if (shouldShowSku != null && shouldShowSku) {
			groupBuilder.addFooterVariable(columnSku, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if (shouldShowItemColumn != null && shouldShowItemColumn) {
			groupBuilder.addFooterVariable(columnItem, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if (shouldShowLocationColumn != null && shouldShowLocationColumn) {
			groupBuilder.addFooterVariable(columnLocation, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if (shouldShowUnitColumn != null && shouldShowUnitColumn) {
			groupBuilder.addFooterVariable(columnUnit, DJCalculation.NOTHING, groupVariablesStyle(8), getEmptyValueFormatter());
		}
		if (shouldShowUnitOnHandColumn != null && shouldShowUnitOnHandColumn) {
			groupBuilder.addFooterVariable(columnOnHand, DJCalculation.SUM, groupVariablesStyle(9));
		}
		if (shouldShowActulalUnit != null && shouldShowActulalUnit) {
			groupBuilder.addFooterVariable(columnCounted, DJCalculation.SUM, groupVariablesStyle(9));
		}
		if (shouldShowCountVarColumn != null && shouldShowCountVarColumn) {
			groupBuilder.addFooterVariable(columnCountVar, DJCalculation.SUM, groupVariablesStyle(9));
		}
		if (shouldShowCostColumn != null && shouldShowCostColumn) {
			groupBuilder.addFooterVariable(columnCost, DJCalculation.SUM, groupVariablesStyle(9));
		}
		if (shouldShowCostVarColumn != null && shouldShowCostVarColumn) {
			groupBuilder.addFooterVariable(columnCostVar, DJCalculation.SUM, groupVariablesStyle(9));
		}
		groupBuilder.build();
		return djGroup;
	}

// For Pos Group
	private static DJValueFormatter getValueFormatterForGroup() {
		// Ignores the group value and returns the localized group caption, so the footer shows a
		// fixed label rather than the group's name.
		return new DJValueFormatter() {
			@Override
			public Object evaluate(Object value, @SuppressWarnings("rawtypes") Map fields, @SuppressWarnings("rawtypes") Map variables, Map parameters) {
				return Messages.getString("StockCountDynamicReport.23");
			}

			@Override
			public String getClassName() {
				return String.class.getName();
			}
		};
	}

// For Pos Category
	private static DJValueFormatter getValueFormatterForCategory() {
		// Ignores the category value and returns the localized category caption as the footer
		// label.
		return new DJValueFormatter() {
			@Override
			public Object evaluate(Object value, @SuppressWarnings("rawtypes") Map fields, @SuppressWarnings("rawtypes") Map variables, Map parameters) {
				return Messages.getString("StockCountDynamicReport.24");
			}

			@Override
			public String getClassName() {
				return String.class.getName();
			}
		};
	}

	/**
	 * Returns an empty string for any value, which blanks footer cells in text columns;
	 * getClassName reports String to match.
	 */
	private static DJValueFormatter getEmptyValueFormatter() {
		return new DJValueFormatter() {
			@Override
			public Object evaluate(Object value, @SuppressWarnings("rawtypes") Map fields, @SuppressWarnings("rawtypes") Map variables, Map parameters) {
				return "";
			}

			@Override
			public String getClassName() {
				return String.class.getName();
			}
		};
	}

	private static void createEmptySpaceForLeftAlignment(DynamicReportBuilder dynamicReportBuilder) {
		// Adds a blank auto-text with the same position and alignment as the count details,
		// padding that stack by one line.
		dynamicReportBuilder.addAutoText("", (byte) 1, (byte) 1);
	}

	private static void createEmptySpaceForRightAlignment(DynamicReportBuilder dynamicReportBuilder) {
		// Adds a blank auto-text with the same position and alignment as the print date, padding
		// that stack by one line.
		dynamicReportBuilder.addAutoText("", (byte) 1, (byte) 3);
	}

	private static void createEmptySpaceForCenterAlignment(DynamicReportBuilder dynamicReportBuilder) {
		// Adds a blank auto-text with the same position and alignment as the page number, padding
		// that stack by one line.
		dynamicReportBuilder.addAutoText("", (byte) 0, (byte) 2);
	}
}
