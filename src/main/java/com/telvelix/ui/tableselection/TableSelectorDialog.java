/*
 * Holds a TableSelector in a modal dialog over the focused window and forwards the ticket, mode,
 * edit state and pick to it.
 */
package com.telvelix.ui.tableselection;

import java.awt.BorderLayout;
import java.util.List;

import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;

/**
 * The dialog a {@link TableSelector} is shown in; the selector closes it when tables are picked
 * (not canceled) or the pick is given up.
 */
public class TableSelectorDialog extends POSDialog {
	private static final long serialVersionUID = 1L;
	private final TableSelector tableSelector;

	public TableSelectorDialog(TableSelector tableSelector) {
		super(POSUtil.getFocusedWindow(), true);
		this.tableSelector = tableSelector;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tableSelector, BorderLayout.CENTER);
		// Starts canceled; only the selector's OK clears the flag, so closing the window any other
		// way counts as giving up.
		setCanceled(true);
	}

	public TableSelector getTableSelector() {
		return tableSelector;
	}

	public void setCreateNewTicket(boolean createNewTicket) {
		tableSelector.setCreateNewTicket(createNewTicket);
	}

	/**
	 * For TableSelectionView this also redraws the tables for the ticket.
	 */
	public void setTicket(Ticket ticket) {
		tableSelector.setTicket(ticket);
	}

	public void updateView(boolean update) {
		tableSelector.updateView(update);
	}

	public List<ShopTable> getSelectedTables() {
		return tableSelector.getSelectedTables();
	}

	public void openUndecoratedFullScreen() {
		// Must come before the dialog is shown, because Swing refuses to change decoration on a
		// window that is already displayable.
		setUndecorated(true);
		openFullScreen();
	}
}
