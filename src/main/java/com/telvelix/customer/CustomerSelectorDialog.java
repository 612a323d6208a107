/*
 * Modal dialog that hosts a CustomerSelector in its centre and forwards settings to it: new
 * ticket, ticket, view update, selection buttons only, and caller id. The picked customer is read
 * back from the selector.
 */
package com.telvelix.customer;

import java.awt.BorderLayout;

import com.telvelix.model.Customer;
import com.telvelix.model.Ticket;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;

/**
 * The dialog a {@link CustomerSelector} is shown in; the selector closes it when a customer is
 * picked or the pick is cancelled.
 */
public class CustomerSelectorDialog extends POSDialog {
	private static final long serialVersionUID = 1L;
	private final CustomerSelector customerSelector;

	public CustomerSelectorDialog(CustomerSelector customerSelector) {
		// Owned by the focused window and modal, so showing it blocks the caller until it closes.
		super(POSUtil.getFocusedWindow(), true);
		this.customerSelector = customerSelector;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(customerSelector, BorderLayout.CENTER);
		// Starts as canceled, so closing the window without a pick reads as cancelled unless
		// something clears the flag.
		setCanceled(true);
	}

	public void setCreateNewTicket(boolean createNewTicket) {
		customerSelector.setCreateNewTicket(createNewTicket);
	}

	public void setTicket(Ticket ticket) {
		customerSelector.setTicket(ticket);
	}

	public void updateView(boolean update) {
		customerSelector.updateView(update);
	}

	/**
	 * Asks the selector each time; the dialog keeps no customer of its own.
	 */
	public Customer getSelectedCustomer() {
		return customerSelector.getSelectedCustomer();
	}


	public void setVisibleOnlySelectionButtons(boolean visibleOnlySelectionButtons) {
		customerSelector.setVisibleOnlySelectionButtons(visibleOnlySelectionButtons);
	}

	public void setCallerId(String callerId) {
		customerSelector.setCallerId(callerId);
	}
}
