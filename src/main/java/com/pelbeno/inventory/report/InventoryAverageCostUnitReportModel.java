/*
 * Table model that feeds inventory transactions into an average-unit-cost report, one row per
 * transaction across thirteen named columns. The header totals come from setItems and setQuantity,
 * each of which replaces the rows and recomputes one sum. Quantity and total cells are signed by
 * the transaction reason. The total column reads the quantity and unit cost fields left behind by
 * the quantity and cost columns, so those fields carry state from one getValueAt call to the next.
 */
package com.pelbeno.inventory.report;

import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryVendor;
import com.telvelix.swing.ListTableModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class InventoryAverageCostUnitReportModel extends ListTableModel {
	SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yy HH:mm ");
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private double totalAmount;
	private double totalQuantity;
	double total;
	double unusedAmount;
	String reasonType;
	private Double unitCost;

	public InventoryAverageCostUnitReportModel() {
		// The report's data source looks up fields by these column names, and their order matches
		// the column indexes used in getValueAt.
		super(new String[] { "itemgroup", "items", "sku", "date", "vendor", "reasonType", "openingQty", "openingCost", "openingTotalCost", "quantity", "unit", "cost", "total" });
	}

	/**
	 * Sums every transaction's total regardless of its type.
	 */
	public void setItems(List<InventoryTransaction> transactions) {
		setRows(transactions);
		totalAmount = 0;
		for (InventoryTransaction stock : transactions) {
			totalAmount += stock.getTotal();
		}
	}

	/**
	 * Adds IN quantities and subtracts OUT quantities and ignores any other type, so IN 10 and OUT
	 * 3 give 7; each transaction must have a non-null type because equals is called on it.
	 */
	public void setQuantity(List<InventoryTransaction> transactions) {
		setRows(transactions);
		totalQuantity = 0;
		for (InventoryTransaction inventoryTransaction : transactions) {
			if (inventoryTransaction.getTransactionType().equals(InventoryTransactionType.IN)) {
				totalQuantity += inventoryTransaction.getQuantity();
			} else if (inventoryTransaction.getTransactionType().equals(InventoryTransactionType.OUT)) {
				totalQuantity -= inventoryTransaction.getQuantity();
			}
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Columns 0 to 2 assume every transaction has a menu item.
		InventoryTransaction inv = (InventoryTransaction) rows.get(rowIndex);
		switch (columnIndex) {
			case 0:
				return inv.getMenuItem().getMenuGroupName();

			case 1:
				return inv.getMenuItem().getDisplayName();

			case 2:
				return inv.getMenuItem().getSku();

			case 3:
				return dateFormat.format(inv.getTransactionDate());

			case 4:
				InventoryVendor vendor = inv.getVendor();
				if (vendor == null) {
					return "";
				}
				String vendorName = vendor.getName();
				if (StringUtils.isNotEmpty(vendorName)) {
					return vendorName;
				}
				return "";

			case 5:
				return inv.getReason() == null ? "" : inv.getReason().toString();

			case 6:
				return inv.getOpeningQty();

			case 7:
				return inv.getOpeningCost();

			case 8:
				return inv.getOpeningTotalCost();

			case 9:
				// Converts to base units: 2 cases of 12 give 24, returned as -24 when the reason
				// reads OUT.
				totalQuantity = inv.getBaseUnitQuantity() * inv.getQuantity();
				if(inv.getReason() == null){
					return totalQuantity;
				}
				reasonType = inv.getReason().toString();
				if ("OUT".equals(reasonType)) {
					return -totalQuantity;
				} else {
					return totalQuantity;
				}
			case 10:
				return inv.getBaseUnit();

			case 11:
				// Divides by the base-unit quantity, so a case costing 6.00 that holds 12 gives
				// 0.50 per base unit.
				unitCost = inv.getUnitCost() / inv.getBaseUnitQuantity();
				return unitCost;

			case 12:

				// With no reason the stored total is returned as is, and with an OUT reason it is
				// negated; any other reason recomputes the total.
				total = inv.getTotal();
				if(inv.getReason() == null){
					return total;
				}
				reasonType = inv.getReason().toString();
				if ("OUT".equals(reasonType)) {
					return -total;
				} else {
					// relies on the quantity and unit cost computed for columns 9 and 11
					return totalQuantity * unitCost;
				}
		}
		return null;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	/**
	 * Returns the value last written to totalQuantity, by setQuantity or by getValueAt for column
	 * 9.
	 */
	public double getTotalQuantity() {
		return totalQuantity;
	}

}
