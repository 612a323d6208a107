package com.telvelix.ui.ticket;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import com.telvelix.model.ITicketItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.ui.views.order.actions.TicketEditListener;

/**
 * A table of a ticket's rows. A click in the delete column (where shown) takes the row off the
 * ticket and tells the listeners.
 */
public class TicketViewerTable extends JTable {
	/**
	 * Listeners are told in the order they were added.
	 */
	private final List<TicketEditListener> listeners = new ArrayList<>();

	public TicketViewerTable(Ticket ticket) {
		super(new TicketViewerTableModel(ticket));
		// Rows are 30 pixels high.
		setRowHeight(30);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				// Converted to the model's index so the check still holds after the user moves
				// columns.
				int column = convertColumnIndexToModel(columnAtPoint(e.getPoint()));
				// With the delete column hidden, getDeleteColumn is -1 and no click matches.
				if (row >= 0 && column >= 0 && column == getModel().getDeleteColumn()) {
					// View row converted to model row, so sorted or filtered tables remove the
					// right item.
					removeRow(convertRowIndexToModel(row));
				}
			}
		});
	}

	@Override
	public TicketViewerTableModel getModel() {
		return (TicketViewerTableModel) super.getModel();
	}

	public Ticket getTicket() {
		return getModel().getTicket();
	}

	public void setTicket(Ticket ticket) {
		getModel().setTicket(ticket);
	}

	public ITicketItem get(int row) {
		return getModel().get(row);
	}

	public void addTicketUpdateListener(TicketEditListener listener) {
		listeners.add(listener);
	}

	public void removeTicketUpdateListener(TicketEditListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Shows the delete column when the value is not 0.
	 */
	public void setVisibleDeleteButton(int visible) {
		getModel().setDeleteColumnVisible(visible != 0);
	}

	public void updateView() {
		getModel().update();
	}

	/**
	 * Takes the row's item off the ticket (not an item already saved that cannot be voided).
	 */
	public void removeRow(int row) {
		ITicketItem item = get(row);
		// Returns silently: no listener is told when the row cannot be removed.
		if (item.isSaved() && !item.canVoid()) {
			return;
		}
		if (item instanceof TicketItem) {
			// Only TicketItem rows are taken off the ticket's list; the listeners are told either
			// way.
			getTicket().getTicketItems().remove(item);
		}
		// Rows are rebuilt before the listeners run, so they see the table without the item.
		updateView();
		for (TicketEditListener listener : listeners) {
			listener.itemRemoved(item);
		}
	}
}
