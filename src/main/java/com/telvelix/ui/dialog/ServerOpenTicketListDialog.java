package com.telvelix.ui.dialog;

import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.telvelix.Messages;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

/**
 * The open tickets of a server (of everyone when no owner is given), for the user to review before
 * clocking out or closing the store. In store close mode, OK goes on with the close, refused while
 * tickets are open unless the store allows closing with open tickets.
 */
public class ServerOpenTicketListDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	private final User owner;
	/**
	 * No cell is editable; the table only shows data.
	 */
	private final DefaultTableModel tableModel = new DefaultTableModel(new Object[] { Messages.getString("ServerOpenTicketListDialog.0"), //$NON-NLS-1$
			Messages.getString("ServerOpenTicketListDialog.1"), Messages.getString("ServerOpenTicketListDialog.2"), //$NON-NLS-1$ //$NON-NLS-2$
			Messages.getString("ServerOpenTicketListDialog.3") }, 0) { //$NON-NLS-1$
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private boolean storeCloseMode;
	/**
	 * Defaults to true, so outside store close mode OK is never refused.
	 */
	private boolean allowCloseWithOpenTickets = true;

	/**
	 * @param user the user looking at the list
	 * @param owner whose tickets are listed; everyone's when null
	 * @param ownTicketsOnly whether the list stays with the owner's tickets
	 */
	public ServerOpenTicketListDialog(User user, User owner, boolean ownTicketsOnly) {
		super(POSUtil.getFocusedWindow(), Messages.getString("ClockInOutDialog.56")); //$NON-NLS-1$
		this.owner = owner;
		JTable table = new JTable(tableModel);
		table.setName("openTicketsTable"); //$NON-NLS-1$
		getContentPanel().setLayout(new java.awt.BorderLayout());
		getContentPanel().add(new JScrollPane(table));
	}

	/**
	 * The OK text changes only when entering store close mode. It is not changed back when the
	 * mode is turned off.
	 */
	public void setStoreCloseMode(boolean storeCloseMode, boolean allowCloseWithOpenTickets) {
		this.storeCloseMode = storeCloseMode;
		this.allowCloseWithOpenTickets = allowCloseWithOpenTickets;
		if (storeCloseMode) {
			setOkButtonText(Messages.getString("DrawerAndStaffBankReportDialog.5")); //$NON-NLS-1$
		}
	}

	/**
	 * Rows are cleared first, so repeated calls replace the list rather than add to it.
	 */
	public void initData() {
		tableModel.setRowCount(0);
		List<Ticket> tickets = TicketDAO.getInstance().findOpenTicketsForUser(owner);
		for (Ticket ticket : tickets) {
			User ticketOwner = ticket.getOwner();
			// A missing owner or create date is shown as a blank cell.
			tableModel.addRow(new Object[] { ticket.getId(), ticketOwner == null ? "" : ticketOwner.getFullName(), //$NON-NLS-1$
					ticket.getCreateDate() == null ? "" : DateUtil.formatDateWithTime(ticket.getCreateDate()), //$NON-NLS-1$
					NumberUtil.formatNumber(ticket.getTotalAmount()) });
		}
	}

	/**
	 * Counts the rows from the last initData call; it is 0 before the first one.
	 */
	public int getTicketCount() {
		return tableModel.getRowCount();
	}

	@Override
	public void doOk() {
		if (storeCloseMode && !allowCloseWithOpenTickets) {
			// The list is reloaded at the moment of OK. Tickets closed since the dialog opened no
			// longer block the close, and newly opened ones do.
			initData();
			if (tableModel.getRowCount() > 0) {
				POSMessageDialog.showError(this, Messages.getString("DrawerAndStaffBankReportDialog.7")); //$NON-NLS-1$
				return;
			}
		}
		setCanceled(false);
		dispose();
	}
}
