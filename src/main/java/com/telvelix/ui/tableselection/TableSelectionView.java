/*
 * Lists every table from the DAO as a toggle button in a six-wide grid, and reads the pick back
 * from the toggles' selected state. Setting a ticket redraws the buttons so that the ticket's own
 * tables come up selected and enabled. OK and Cancel both dispose the enclosing POSDialog and
 * differ only in the canceled flag they set, so the caller reads getSelectedTables after the
 * dialog closes.
 */
package com.telvelix.ui.tableselection;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.telvelix.POSConstants;
import com.telvelix.model.ShopTable;
import com.telvelix.model.TableStatus;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.ui.dialog.POSDialog;

import net.miginfocom.swing.MigLayout;

/**
 * The plain table picker (no floor plan): one toggle a table, by number; a table that is not
 * free can only be picked for the ticket already served there. OK closes the dialog with the
 * picked tables.
 */
public class TableSelectionView extends TableSelector {
	private static final long serialVersionUID = 1L;

	private final JPanel tablesPanel = new JPanel(new MigLayout("wrap 6", "sg, fill", "")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Insertion-ordered, so getSelectedTables returns the picked tables in the order findAll gave
	 * them.
	 */
	private final Map<ShopTable, POSToggleButton> tableButtons = new LinkedHashMap<ShopTable, POSToggleButton>();
	/**
	 * Kept as a field because updateView hides it.
	 */
	private final PosButton btnCancel = new PosButton(POSConstants.CANCEL);

	public TableSelectionView() {
		setLayout(new BorderLayout(5, 5));
		add(new PosScrollPane(tablesPanel), BorderLayout.CENTER);
		PosButton btnOk = new PosButton(POSConstants.OK);
		btnOk.addActionListener(e -> closeDialog(false));
		btnCancel.addActionListener(e -> closeDialog(true));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(btnOk);
		buttonPanel.add(btnCancel);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	@Override
	public void rendererTables() {
		// Both are emptied together so the map matches the buttons on screen; stale buttons from
		// an earlier render would otherwise still count in getSelectedTables.
		tablesPanel.removeAll();
		tableButtons.clear();
		Ticket ticket = getTicket();
		for (ShopTable table : ShopTableDAO.getInstance().findAll()) {
			POSToggleButton button = new POSToggleButton(table.toString());
			// False when there is no ticket or the ticket has no table numbers.
			boolean ticketsTable = ticket != null && ticket.getTableNumbers() != null && ticket.getTableNumbers().contains(table.getId());
			TableStatus status = table.getTableStatus();
			// Example: a table whose status is set and is not Available is disabled, unless it is
			// one of this ticket's own tables.
			button.setEnabled(ticketsTable || status == null || status == TableStatus.Available);
			button.setSelected(ticketsTable);
			tableButtons.put(table, button);
			tablesPanel.add(button, "h 60!"); //$NON-NLS-1$
		}
		revalidate();
		repaint();
	}

	@Override
	public List<ShopTable> getSelectedTables() {
		List<ShopTable> tables = new ArrayList<ShopTable>();
		for (Map.Entry<ShopTable, POSToggleButton> entry : tableButtons.entrySet()) {
			if (entry.getValue().isSelected()) {
				tables.add(entry.getKey());
			}
		}
		return tables;
	}

	@Override
	public void setTicket(Ticket ticket) {
		super.setTicket(ticket);
		rendererTables();
	}

	@Override
	public void updateView(boolean isEditable) {
		// With Cancel hidden, OK is the only button that closes the dialog.
		btnCancel.setVisible(isEditable);
	}

	/**
	 * Only acts when the view sits in a POSDialog; anywhere else a click does nothing.
	 */
	private void closeDialog(boolean canceled) {
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window instanceof POSDialog) {
			((POSDialog) window).setCanceled(canceled);
			window.dispose();
		}
	}
}
