/*
 * Exposes a list of ReportItem rows as a Swing table model and keeps nine grand totals of the
 * money columns. A column index picks a name from COLUMNS, and getValueAt maps that name to the
 * matching ReportItem getter. The name is also what the report template reads as the field name.
 * The totals are separate state that only calculateGrandTotal fills. Callers therefore set the
 * rows first and call calculateGrandTotal before reading any getGndTotal value.
 */
package com.telvelix.report;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a sales report for a report template: each column name is a field of the template's
 * row (JRTableModelDataSource reads fields by column name). Also holds the grand totals of the rows.
 */
public class SalesReportModel extends AbstractTableModel {
	/**
	 * The array position is the column index, so reordering it reorders the table's columns.
	 * getValueAt still returns the right field because it switches on the name, not the index. For
	 * example, index 16 gives "profitPer" and index 17 gives "taxName".
	 */
	private static final String[] COLUMNS = { "id", "name", "groupName", "unit", "price", "quantity", "grossSale", "discount", "returnAmount", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"netTotal", "serviceCharge", "taxTotal", "total", "cost", "costPer", "profit", "profitPer", "taxName" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	/**
	 * setItems replaces this reference with the caller's list rather than copying it.
	 */
	private List<ReportItem> items = new ArrayList<>();
	/**
	 * These totals keep their last values until calculateGrandTotal runs again; setItems does not
	 * touch them.
	 */
	private double gndTotalGrossSales;
	private double gndTotalDiscount;
	private double gndTotalReturn;
	private double gndTotalNetSales;
	private double gndTotalServCharge;
	private double gndTotalTax;
	private double gndTotalTotal;
	private double gndTotalCost;
	private double gndTotalProfit;

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A row index outside the list throws from List.get.
		ReportItem item = items.get(rowIndex);
		switch (COLUMNS[columnIndex]) {
			case "id": //$NON-NLS-1$
				return item.getId();
			case "name": //$NON-NLS-1$
				return item.getName();
			case "groupName": //$NON-NLS-1$
				return item.getGroupName();
			case "unit": //$NON-NLS-1$
				return item.getUnit();
			case "price": //$NON-NLS-1$
				return item.getPrice();
			case "quantity": //$NON-NLS-1$
				return item.getQuantity();
			case "grossSale": //$NON-NLS-1$
				return item.getGrossSale();
			case "discount": //$NON-NLS-1$
				return item.getDiscount();
			case "returnAmount": //$NON-NLS-1$
				return item.getReturnAmount();
			case "netTotal": //$NON-NLS-1$
				return item.getNetTotal();
			case "serviceCharge": //$NON-NLS-1$
				return item.getServiceCharge();
			case "taxTotal": //$NON-NLS-1$
				return item.getTaxTotal();
			case "total": //$NON-NLS-1$
				return item.getTotal();
			case "cost": //$NON-NLS-1$
				return item.getCost();
			case "costPer": //$NON-NLS-1$
				return item.getCostPer();
			case "profit": //$NON-NLS-1$
				return item.getProfit();
			case "taxName": //$NON-NLS-1$
				return item.getTaxName();
			// Only "profitPer" reaches this branch, because every other name in COLUMNS has its
			// own case.
			default:
				return item.getProfitPer();
		}
	}

	/**
	 * Sums each figure over the rows.
	 */
	public void calculateGrandTotal() {
		// Zeroing first lets the method run any number of times without adding onto earlier sums.
		// For example, rows with gross sales 10 and 15 give 25 on every call, not 50 on the
		// second. With no rows, every total stays 0.
		gndTotalGrossSales = gndTotalDiscount = gndTotalReturn = gndTotalNetSales = gndTotalServCharge = 0;
		gndTotalTax = gndTotalTotal = gndTotalCost = gndTotalProfit = 0;
		for (ReportItem item : items) {
			gndTotalGrossSales += item.getGrossSale();
			gndTotalDiscount += item.getDiscount();
			gndTotalReturn += item.getReturnAmount();
			gndTotalNetSales += item.getNetTotal();
			gndTotalServCharge += item.getServiceCharge();
			gndTotalTax += item.getTaxTotal();
			gndTotalTotal += item.getTotal();
			gndTotalCost += item.getCost();
			gndTotalProfit += item.getProfit();
		}
	}

	/**
	 * Returns the live list; editing it fires no table event and leaves the totals stale.
	 */
	public List<ReportItem> getItems() {
		return items;
	}

	public void setItems(List<ReportItem> items) {
		this.items = items;
		// Tells table listeners that all rows may have changed; the grand totals are not
		// recomputed here.
		fireTableDataChanged();
	}

	public double getGndTotalGrossSales() {
		return gndTotalGrossSales;
	}

	public double getGndTotalDiscount() {
		return gndTotalDiscount;
	}

	public double getGndTotalReturn() {
		return gndTotalReturn;
	}

	public double getGndTotalNetSales() {
		return gndTotalNetSales;
	}

	public double getGndTotalServCharge() {
		return gndTotalServCharge;
	}

	public double getGndTotalTax() {
		return gndTotalTax;
	}

	public double getGndTotalTotal() {
		return gndTotalTotal;
	}

	public double getGndTotalCost() {
		return gndTotalCost;
	}

	public double getGndTotalProfit() {
		return gndTotalProfit;
	}
}
