/*
 * Lists the stored guest check print records in a modal dialog with a Close button. The
 * constructor loads the records once through the DAO's findAll, ordered by print time descending,
 * so the newest prints come first. The table does not change while the dialog is open. The nested
 * model keeps that list and maps each column index to a field of one print record.
 */
package com.telvelix.ui.dialog;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.hibernate.criterion.Order;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.GuestCheckPrint;
import com.telvelix.model.dao.GuestCheckPrintDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.PosButton;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

/**
 * The guest checks printed for the tables' tickets, latest first: when, for which ticket and
 * table, by whom, and the ticket's total then.
 */
public class GuestChkBillDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	public GuestChkBillDialog() {
		super(POSUtil.getFocusedWindow(), true);
		setTitle(Messages.getString("GuestChkBillDialog.title")); //$NON-NLS-1$
		// The query runs while the dialog is being built, before it is shown. If it throws, the
		// exception leaves the constructor and no dialog is returned.
		List<GuestCheckPrint> prints = GuestCheckPrintDAO.getInstance().findAll(Order.desc(GuestCheckPrint.PROP_PRINT_TIME));
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(new JScrollPane(new JTable(new PrintTableModel(prints))), BorderLayout.CENTER);
		PosButton btnClose = new PosButton(POSConstants.CLOSE);
		btnClose.addActionListener(e -> dispose());
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(btnClose);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	private static class PrintTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * Five headers that match the cases in getValueAt. Index 4, the total, falls to the
		 * default branch.
		 */
		private final String[] columns = { Messages.getString("GuestChkBillDialog.time"), Messages.getString("GuestChkBillDialog.ticket"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("GuestChkBillDialog.table"), Messages.getString("GuestChkBillDialog.user"), POSConstants.TOTAL }; //$NON-NLS-1$ //$NON-NLS-2$
		private final List<GuestCheckPrint> prints;

		PrintTableModel(List<GuestCheckPrint> prints) {
			// Keeps the caller's list itself, with no copy. The constructor hands over a freshly
			// loaded list that nothing else holds.
			this.prints = prints;
		}

		@Override
		public int getRowCount() {
			return prints.size();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			GuestCheckPrint print = prints.get(row);
			switch (column) {
				case 0:
					// A print without a time shows an empty cell. Otherwise the cell shows the
					// date and time from DateUtil.
					return print.getPrintTime() == null ? "" : DateUtil.formatDateWithTime(print.getPrintTime()); //$NON-NLS-1$
				case 1:
					return print.getTicketId();
				case 2:
					return print.getTableNo();
				case 3:
					return print.getUserName();
				// The amount is read from the print record itself and formatted as text.
				default:
					return NumberUtil.format(print.getTicketTotal());
			}
		}
	}
}
