package com.telvelix.report;

import com.telvelix.model.TestItem;
import com.telvelix.model.TicketItem;
import com.telvelix.swing.ListTableModel;

/**
 * Rows of a lab test result report: the test items of the reported ticket items, each with its
 * result and reference value.
 */
public class LabTestResultReportModel extends ListTableModel<TestItem> {
	/**
	 * One ticket item serves every row, so all rows show its category.
	 */
	private final TicketItem ticketItem;

	public LabTestResultReportModel(TicketItem ticketItem) {
		// The column order matches the indexes in getValueAt.
		super(new String[] { "testName", "result", "normalValue", "categoryName" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		this.ticketItem = ticketItem;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		TestItem testItem = getRowData(rowIndex);
		switch (columnIndex) {
			case 0:
				return testItem.getName();
			case 1:
				return testItem.getResult();
			case 2:
				return testItem.getNormalValue();
			case 3:
				// The category comes from the ticket item, not from the test item.
				return ticketItem.getCategoryName();
			default:
				return null;
		}
	}
}
