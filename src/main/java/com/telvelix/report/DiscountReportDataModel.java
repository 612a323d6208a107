/*
 * Serves discount report rows, each a DiscountData, as a table with eleven named columns.
 * getValueAt maps a column index to one getter and formats the date at the browser offset, while
 * addDiscountDataList appends batches of rows.
 */
package com.telvelix.report;

import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.ListTableModel;

import java.util.ArrayList;
import java.util.List;

public class DiscountReportDataModel extends ListTableModel {

	public DiscountReportDataModel() {
		setColumnNames(new String[] { "itemName", "ticketId", "date", "discount", "totalWithDiscount", "discountName", "referrerName", "referrerId", "subTotal", "givenByUserName", "tax" });
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The column indexes must follow the order of the names set in the constructor. Any index
		// outside 0 to 10 returns null.
		DiscountData data = (DiscountData) rows.get(rowIndex);
		switch (columnIndex) {
			case 0:
				return data.getItemName();
			case 1:
				return data.getTicketId();
			case 2:
				return DateUtil.formatReportDateWithBrowserTimeOffset(data.getDate());
			case 3:
				return data.getDiscount();
			case 4:
				return data.getTotalWithDiscount();
			case 5:
				return data.getDiscountName();
			case 6:
				return data.getReferrerName();
			case 7:
				return data.getReferrerId();
			case 8:
				return data.getSubTotal();
			case 9:
				return data.getDiscountGivenByUserName();
			case 10:
				return data.getTaxAmount();
		}
		return null;
	}

	/**
	 * A null or empty list is ignored. The row list is created on first use, and rows are appended
	 * without removing duplicates.
	 */
	public void addDiscountDataList(List<DiscountData> itemDiscounts) {
		if (itemDiscounts == null || itemDiscounts.isEmpty()) {
			return;
		}
		if (getRows() == null) {
			setRows(new ArrayList<>());
		}
		getRows().addAll(itemDiscounts);
	}
}
