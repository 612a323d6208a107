/*
 * Table model that presents DiscountData rows as six report columns, with the date shifted to the
 * browser's time offset. Rows are appended in batches through addDiscountDataList, which creates
 * the row list the first time it is needed.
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
				"discountName"
		});
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		// Every row must be a DiscountData; any other row type fails this cast.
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

		}

		// Any column index without a case falls through to null.
		return null;
	}

	public void addDiscountDataList(List<DiscountData> itemDiscounts) {
		// Null or empty input returns early, so the row list may still be null afterwards.
		if (itemDiscounts == null || itemDiscounts.isEmpty()) {
			return;
		}

		if (getRows() == null) {
			setRows(new ArrayList<DiscountData>());
		}

		getRows().addAll(itemDiscounts);
	}
}
