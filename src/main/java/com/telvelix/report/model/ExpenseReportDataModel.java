/*
 * Presents expense transactions as rows of a thirteen-column table, with each column index mapped
 * to one transaction value, some formatted for display.
 */
package com.telvelix.report.model;

import com.telvelix.model.PosTransaction;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.ListTableModel;
import com.telvelix.util.NumberUtil;

public class ExpenseReportDataModel extends ListTableModel<PosTransaction> {

	public ExpenseReportDataModel() {
		// Indices 0–12 in getValueAt follow this name order.
		setColumnNames(new String[] { "date", "manager", "recipient", "note", "amount", "eventDate", "project", "category", "subcategory", "reason", "paymentType", "performByUser", "chartOfAccountsName" });
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		PosTransaction data = rows.get(rowIndex);

		switch (columnIndex) {
			case 0:
				// The transaction time is shown shifted by the browser's time offset.
				return DateUtil.formatReportDateWithBrowserTimeOffset(data.getTransactionTime());

			case 1:
				return data.getAccountManagerName();

			case 2:
				return data.getRecepientDisplay();

			case 3:
				return data.getNote();

			case 4:
				// The amount is given as a formatted string without a currency symbol, not as a
				// number.
				return NumberUtil.getCurrencyFormatWithoutSymbol(data.getExpenseAmount());

			case 5:
				return data.getEventTimeDisplay();

			case 6:
				return data.getProjectNameDisplay();
				
			case 7:
				// Index 7 ("category") and index 9 ("reason") both return the reason display;
				// index 8 returns the sub-reason.
				return data.getReasonDisplay();
			
			case 8:
				return data.getSubReason();
				
			case 9:
				return data.getReasonDisplay();

			case 10:
				return data.getPaymentTypeDisplayString();	
				
			case 11: 
				return data.getUserName();
				
			case 12: 
				return data.getChartOfAccountsName();

			default:
				break;
		}
		return null;
	}
}
