/*
 * Table model for a discount report in which each row is a DiscountData record. The eight column
 * names set in the constructor map, by index, to that record's getters, and the date column is
 * formatted through DateUtil using the browser's time offset. Rows are appended in batches by
 * addDiscountDataList, which creates the row list on first use.
 */
package com.telvelix.report;

import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.ListTableModel;

import java.util.ArrayList;
import java.util.List;

public class DiscountReportDataModel extends ListTableModel {

	public DiscountReportDataModel() {
		setColumnNames(new String[] {
				"itemName",
				"ticketId",
				"date",
				"discount",
				"totalWithDiscount",
				"discountName",
				"referrerName",
				"referrerId"
		});
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		// The row list must hold only DiscountData objects, or this cast throws
		// ClassCastException.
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

			// Any column index outside 0 to 7 gives an empty cell instead of an error.
			default:
				return null;
		}
	}

	public void addDiscountDataList(List<DiscountData> itemDiscounts) {
		// A null or empty batch returns early, so it never creates the row list.
		if (itemDiscounts == null || itemDiscounts.isEmpty()) {
			return;
		}

		if (getRows() == null) {
			setRows(new ArrayList<DiscountData>());
		}

		getRows().addAll(itemDiscounts);
	}
}
