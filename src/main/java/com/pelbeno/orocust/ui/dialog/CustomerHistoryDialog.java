/*
 * Loads all of one customer's tickets once, when the dialog is built, and shows them as a single
 * page of the shared ticket table model. The dispatch renderer formats dates and amounts, and the
 * dialog's only action closes it.
 */
package com.pelbeno.orocust.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.pelbeno.orocust.ui.DispatchTableCellRenderer;
import com.pelbeno.orocust.ui.TicketListTableModel;
import com.telvelix.POSConstants;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSDialog;

/**
 * A customer's orders, newest first: id, delivery time, driver, status, total and due.
 */
public class CustomerHistoryDialog extends POSDialog {
	private final TicketListTableModel tableModel = new TicketListTableModel();

	public CustomerHistoryDialog(String customerId, Component parent) {
		// With no parent component the modal dialog has no owner; otherwise it is owned by the
		// window that holds the parent.
		super(parent == null ? null : SwingUtilities.getWindowAncestor(parent), true);
		setLayout(new BorderLayout(5, 5));
		List<Ticket> tickets = TicketDAO.getInstance().findByCustomer(customerId);
		// Page size and row count both equal the ticket count, so the whole history is one page;
		// for example, 12 tickets give one page of 12 rows.
		tableModel.setPageSize(tickets.size());
		tableModel.setNumRows(tickets.size());
		tableModel.setRows(tickets);
		JTable table = new JTable(tableModel);
		// Registered as the default renderer for Object, so date and amount cells are formatted.
		table.setDefaultRenderer(Object.class, new DispatchTableCellRenderer());
		table.setRowHeight(30);
		add(new JScrollPane(table), BorderLayout.CENTER);

		PosButton closeButton = new PosButton(POSConstants.CLOSE);
		closeButton.addActionListener(e -> dispose());
		TransparentPanel buttonBar = new TransparentPanel();
		buttonBar.add(closeButton);
		add(buttonBar, BorderLayout.SOUTH);
	}

}
