package com.telvelix.ui.views;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.actions.ReorderTicketAction;
import com.telvelix.main.Application;
import com.telvelix.model.Ticket;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;

/**
 * A dialog around an order info view.
 */
public class OrderInfoDialog extends POSDialog {
	private final OrderInfoView view;
	private boolean reorder;

	public OrderInfoDialog(OrderInfoView view) {
		// Modal, so the caller can read isReorder once the dialog has been closed.
		super(Application.getPosWindow(), true);
		this.view = view;
		setTitle(POSConstants.TICKET_ID);
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(view, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		PosButton btnReorder = new PosButton(Messages.getString("ReorderTicketAction.0")); //$NON-NLS-1$
		btnReorder.addActionListener(e -> doReorder());
		buttonPanel.add(btnReorder);
		PosButton btnClose = new PosButton(POSConstants.CLOSE);
		btnClose.addActionListener(e -> dispose());
		buttonPanel.add(btnClose);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	public OrderInfoView getOrderInfoView() {
		return view;
	}

	public void updateView() {
		view.updateView();
	}

	/**
	 * Orders the shown tickets again (each a new ticket, opened in the order screen) and closes.
	 */
	private void doReorder() {
		try {
			// Tickets are reordered one at a time; if one throws, those before it are already
			// reordered and the dialog stays open with reorder false.
			for (Ticket ticket : view.getTickets()) {
				new ReorderTicketAction(ticket).execute();
			}
			// Set only after every ticket went through.
			reorder = true;
			dispose();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Whether the user made a new order from the shown one here.
	 */
	public boolean isReorder() {
		return reorder;
	}
}
