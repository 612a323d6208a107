package com.telvelix.report;

import com.telvelix.swing.ListTableModel;

/**
 * The payroll report's rows, one per employee and role; the column names are the fields of the
 * template BiWeeklyPayrollReport.
 */
public class BiWeeklyPayrollReportModel extends ListTableModel<WeeklyPayrollReportData> {

	public BiWeeklyPayrollReportModel() {
		// getValueAt maps index to field by position, so these names and its cases must change
		// together.
		super(new String[] { "userId", "userName", "role", "regularHour", "overtimeHour", "regularPay", "overtimePay", "totalHour", "totalPay", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
				"declaredTips", "otherTips", "total" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		WeeklyPayrollReportData data = getRowData(rowIndex);
		switch (columnIndex) {
			case 0:
				return data.getUserId();
			case 1:
				return data.getUserName();
			case 2:
				return data.getRole();
			case 3:
				return data.getRegularHour();
			case 4:
				return data.getOvertimeHour();
			case 5:
				return data.getRegularPay();
			case 6:
				return data.getOvertimePay();
			case 7:
				return data.getTotalHour();
			case 8:
				return data.getTotalPay();
			case 9:
				return data.getDeclaredTips();
			case 10:
				return data.getOtherTips();
			// Column 11 ("total") and any higher index fall here.
			default:
				return data.getTotal();
		}
	}
}
