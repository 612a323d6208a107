/*
 * Adapts a list of inventory transactions to twelve table columns for a transaction report.
 * setItems and setQuantity each replace the rows and recompute a running figure: the money total
 * or the net IN-minus-OUT quantity. getValueAt formats each cell, negating quantities and totals
 * of OUT transactions that carry a reason. The date formatter is a per-instance object that every
 * row shares.
 */
package com.pelbeno.inventory.report;

import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.MenuGroup;
import com.telvelix.swing.ListTableModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class InventoryTransactionReportModel extends ListTableModel {
	/**
	 * Short month name, day, two-digit year and 24-hour time, followed by a trailing space.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yy HH:mm ");
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private double totalAmount;
	private double totalQuantity;
	double lineTotal;
	double unitCostValue;
	String transactionTypeName;
	private Double unitCost;
	
	public InventoryTransactionReportModel() {
		super(new String[] { "itemgroup", "items", "sku", "vendor", "tranTime", "tranType", "reasonType", "quantity", "unit", "cost", "total", "location" });
	}

	/**
	 * Adds getTotal of each transaction whatever its type.
	 */
	public void setItems(List<InventoryTransaction> transactions) {
		this.setRows(transactions);
		totalAmount = 0;
		for (InventoryTransaction transaction : transactions) {
			totalAmount += transaction.getTotal();
		}
	}

	/**
	 * For example, IN 10 and OUT 3 give 7, and transactions of any other type are ignored. This
	 * method and setItems both replace the rows, so whichever is called last decides what is
	 * shown.
	 */
	public void setQuantity(List<InventoryTransaction> transactions) {
		this.setRows(transactions);
		totalQuantity = 0;
		for (InventoryTransaction transaction : transactions) {
			if (transaction.getTransactionType().equals(InventoryTransactionType.IN)) {
				totalQuantity += (transaction.getQuantity());
			}
			else if (transaction.getTransactionType().equals(InventoryTransactionType.OUT)) {
				totalQuantity -= (transaction.getQuantity());
			}
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// rows holds the list most recently given to setItems or setQuantity.
		InventoryTransaction transaction = (InventoryTransaction) rows.get(rowIndex);
		switch (columnIndex) {
			case 0:
				// The item's parent group name, or an empty string when it has no parent group.
				MenuGroup parent = transaction.getMenuItem().getParent();
				if (parent == null) {
					return "";
				}
				return parent.getName();
				
			case 1:
				return transaction.getMenuItem().getDisplayName();

			case 2:
				return transaction.getMenuItem().getSku();
			
			case 3:
				// Without a vendor, the ticket id is shown in the vendor column.
				InventoryVendor vendor = transaction.getVendor();
				if (vendor == null) {
					return transaction.getTicketId();
				}
				String name = vendor.getName();
				if (StringUtils.isNotEmpty(name)) {
					return name;
				}
				return "";
				
			case 4:
				return dateFormat.format(transaction.getTransactionDate());
			
			
			case 5:
				return transaction.getTransactionType().name();
				
			case 6:
				return transaction.getReason() == null ? "" : transaction.getReason().toString();

			case 7:
				totalQuantity = transaction.getQuantity();
				// Transactions without a reason keep the stored sign; only those with a reason and
				// type OUT are negated. For example, OUT 5 shows -5 with a reason and 5 without
				// one.
				if (transaction.getReason() == null) {
					return totalQuantity;
				}
				transactionTypeName = transaction.getTransactionType().toString();
				if ("OUT".equals(transactionTypeName)) {
					return -totalQuantity;
				}
				return totalQuantity;

			case 8:
				return transaction.getUnit();

			case 9:
				// Kept in a field so that column 10 can reuse it.
				unitCost = transaction.getUnitCost();
				return unitCost.doubleValue();
			case 10:

				lineTotal = transaction.getTotal();
				// Same sign rule as column 7 for OUT. For other types with a reason, the total is
				// recomputed as quantity times unit cost, for example 4 × 2.50 = 10.00, rather
				// than taken from getTotal.
				if (transaction.getReason() == null) {
					return lineTotal;
				}
				transactionTypeName = transaction.getTransactionType().toString();
				if ("OUT".equals(transactionTypeName)) {
					return -lineTotal;
				}
				// relies on the quantity and unit cost read for this row in columns 7 and 9
				return totalQuantity * unitCost;

			case 11:
				// OUT shows the source location and IN the destination; any other type, or a
				// missing location, gives an empty string.
				if (transaction.getTransactionType() == null) {
					return "";
				}
				transactionTypeName = transaction.getTransactionType().toString();
				if ("OUT".equals(transactionTypeName)) {
					InventoryLocation fromInventoryLocation = transaction.getFromInventoryLocation();
					if (fromInventoryLocation != null)
						return fromInventoryLocation.getName();
				}
				else if ("IN".equals(transactionTypeName)) {
					InventoryLocation toInventoryLocation = transaction.getToInventoryLocation();
					if (toInventoryLocation != null)
						return toInventoryLocation.getName();
				}
				return "";
			default:
				return null;
		}
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public double getTotalQuantity() {
		return totalQuantity;
	}
}
