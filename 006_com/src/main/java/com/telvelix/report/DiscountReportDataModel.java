/*
 * Table model that exposes a list of DiscountData rows as report columns. Each name in the
 * constructor matches, by position, the case in getValueAt that fills that column, so a reorder in
 * one needs the same reorder in the other.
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
				"referrerId",
				"subTotal",
				"givenByUserName"
		});
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		DiscountData data = (DiscountData) this.rows.get(rowIndex);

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

		default:
			return null;
		}
	}

	public void addDiscountDataList(List<DiscountData> itemDiscounts) {
		// Null or empty input returns at once, so no empty row list is ever created here.
		if (itemDiscounts == null || itemDiscounts.isEmpty()) {
			return;
		}

		// The row list is created only when first needed; later calls append after the existing
		// rows, and duplicate entries are kept.
		if (getRows() == null) {
			setRows(new ArrayList());
		}

		getRows().addAll(itemDiscounts);
	}
}
