/*
 * Shows a caller-supplied list of tickets in a modal dialog that holds a non-editable table and a
 * Close button. Until setData is called the table is empty. setData copies the list into the
 * nested model and fires a full data change, so the JTable rebuilds its rows. getValueAt maps each
 * column index to a ticket field and formats dates and amounts as text.
 */
package com.telvelix.ui.dialog;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.PosButton;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

/**
 * The tickets open at a floor's tables, each with its tables, server, when it was first opened,
 * its guests and total.
 */
public class GuestCheckTktFirstOpenDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	private final TicketTableModel model = new TicketTableModel();

	public GuestCheckTktFirstOpenDialog() {
		super(POSUtil.getFocusedWindow(), true);
		setTitle(Messages.getString("GuestCheckTktFirstOpenDialog.title")); //$NON-NLS-1$
		getContentPane().setLayout(new BorderLayout(5, 5));
		// The table reads straight from the model field, so each later setData call refreshes it
		// without rebuilding the view.
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		PosButton btnClose = new PosButton(POSConstants.CLOSE);
		btnClose.addActionListener(e -> dispose());
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(btnClose);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	public void setData(List<Ticket> tickets) {
		// Copies the list, so later changes to the caller's list do not reach the table. A null
		// argument throws here.
		model.tickets = new ArrayList<Ticket>(tickets);
		// Without this event the JTable keeps its old row count and cached cells.
		model.fireTableDataChanged();
	}

	private static class TicketTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * Six headers in the same order as the cases in getValueAt. Index 5, the total, is served
		 * by the default branch.
		 */
		private final String[] columns = { Messages.getString("GuestCheckTktFirstOpenDialog.ticket"), //$NON-NLS-1$
				Messages.getString("GuestCheckTktFirstOpenDialog.tables"), Messages.getString("GuestCheckTktFirstOpenDialog.server"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("GuestCheckTktFirstOpenDialog.opened"), Messages.getString("GuestCheckTktFirstOpenDialog.guests"), //$NON-NLS-1$ //$NON-NLS-2$
				POSConstants.TOTAL };
		private List<Ticket> tickets = new ArrayList<Ticket>();

		@Override
		public int getRowCount() {
			return tickets.size();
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
			Ticket ticket = tickets.get(row);
			switch (column) {
				case 0:
					return ticket.getId();
				case 1:
					// Tickets without table numbers show an empty cell instead of the text null.
					// Otherwise the cell shows the value's toString.
					return ticket.getTableNumbers() == null ? "" : ticket.getTableNumbers().toString(); //$NON-NLS-1$
				case 2:
					return ticket.getOwnerName();
				case 3:
					// A missing create date also shows as an empty cell. Otherwise DateUtil
					// formats the date with its time.
					return ticket.getCreateDate() == null ? "" : DateUtil.formatDateWithTime(ticket.getCreateDate()); //$NON-NLS-1$
				case 4:
					return ticket.getNumberOfGuests();
				// Any index past 4, which here can only be 5, lands in this branch and shows the
				// total as formatted text.
				default:
					return NumberUtil.format(ticket.getTotalAmount());
			}
		}
	}
}
