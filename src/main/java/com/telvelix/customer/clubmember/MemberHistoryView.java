/*
 * Lists a member's past tickets (number, creation date, total) and lets one be reordered. Reorder
 * loads the selected ticket in full and copies each item that has a menu item and is not voided
 * onto the ticket DataProvider is about to create. It then sets a flag and closes the enclosing
 * window; Close only closes it. The caller reads isTicketReordered after the window closes to
 * learn whether items were added.
 */
package com.telvelix.customer.clubmember;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import com.telvelix.Messages;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosButton;

/**
 * A member's past tickets. "Reorder" puts the items of the chosen ticket on the ticket staged for
 * creation (DataProvider's ticket to be created) and closes the view's window.
 */
public class MemberHistoryView extends JPanel {
	private static final long serialVersionUID = 1L;
	private final BeanTableModel<Ticket> model = new BeanTableModel<>(Ticket.class);
	private final JTable table = new JTable(model);
	private boolean ticketReordered;

	public MemberHistoryView(String memberId) {
		super(new BorderLayout(5, 5));
		model.addColumn(Messages.getString("MemberHistoryView.0"), Ticket.PROP_ID); //$NON-NLS-1$
		model.addColumn(Messages.getString("MemberHistoryView.1"), Ticket.PROP_CREATE_DATE); //$NON-NLS-1$
		model.addColumn(Messages.getString("MemberHistoryView.2"), Ticket.PROP_TOTAL_AMOUNT); //$NON-NLS-1$
		// Tickets are loaded once, when the view is built.
		model.setRows(TicketDAO.getInstance().findByCustomer(memberId));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);

		PosButton btnReorder = new PosButton(Messages.getString("MemberHistoryView.3")); //$NON-NLS-1$
		btnReorder.addActionListener(e -> doReorder());
		PosButton btnClose = new PosButton(Messages.getString("MemberHistoryView.4")); //$NON-NLS-1$
		btnClose.addActionListener(e -> closeWindow());
		JPanel buttons = new JPanel();
		buttons.add(btnReorder);
		buttons.add(btnClose);
		add(buttons, BorderLayout.SOUTH);
	}

	private void doReorder() {
		int row = table.getSelectedRow();
		Ticket newTicket = DataProvider.get().getTicketToBeCreated();
		// Without a selected row or a ticket being created, nothing happens and the window stays
		// open.
		if (row < 0 || newTicket == null) {
			return;
		}
		// The view row index is used as the model index, which holds because no sorter is set on
		// the table.
		Ticket oldTicket = TicketDAO.getInstance().loadFullTicket(model.getRow(row).getId());
		List<TicketItem> items = oldTicket.getTicketItems();
		for (TicketItem item : items) {
			MenuItem menuItem = item.getMenuItem();
			if (menuItem != null && !item.isVoided()) {
				// Each item is rebuilt from its menu item with the old quantity rather than copied
				// as it was.
				newTicket.addTicketItem(menuItem.convertToTicketItem(newTicket, item.getQuantity()));
			}
		}
		// Set before closing, so the caller sees true once the window is gone.
		ticketReordered = true;
		closeWindow();
	}

	private void closeWindow() {
		Window window = SwingUtilities.getWindowAncestor(this);
		// When the panel sits in no window, nothing is closed.
		if (window != null) {
			window.dispose();
		}
	}

	public boolean isTicketReordered() {
		return ticketReordered;
	}
}
