/*
 * Table model that feeds DiscountData rows to a report. The column names set in the constructor
 * are in the same order as the indexes in getValueAt's switch. addDiscountDataList appends rows
 * and creates the row list when there is none.
 */
package com.telvelix.report;

import com.telvelix.swing.ListTableModel;

import java.util.ArrayList;
import java.util.List;

public class DiscountReportDataModel extends ListTableModel {
	public DiscountReportDataModel() {
		setColumnNames(new String[] { "itemName", "ticketId", "date", "discount", "totalWithDiscount", "discountName" });
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		DiscountData m = (DiscountData) rows.get(rowIndex);

		switch (columnIndex) {
			case 0:
				return m.getItemName();

			case 1:
				return m.getTicketId();

			case 2:
				return m.getFormattedDate();
				
			case 3:
				return m.getDiscount();
				
			case 4:
				return m.getTotalWithDiscount();

			case 5:
				return m.getDiscountName();
		}
		// A column index outside 0 to 5 yields null.
		return null;
	}

	public void addDiscountDataList(List<DiscountData> discountDataList) {
		if (discountDataList == null || discountDataList.isEmpty()) {
			return;
		}

		if (getRows() == null) {
			setRows(new ArrayList<DiscountData>());
		}

		getRows().addAll(discountDataList);
	}
}
