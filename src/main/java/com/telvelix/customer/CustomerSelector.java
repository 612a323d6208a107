package com.telvelix.customer;

import javax.swing.JPanel;

import com.telvelix.model.Customer;
import com.telvelix.model.OrderType;
import com.telvelix.model.Ticket;

/**
 * A view the order screen picks the customer of a ticket from: it is told the order type and the
 * ticket, and keeps the customer picked.
 */
public abstract class CustomerSelector extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Protected so subclasses read them directly; both are null until set.
	 */
	protected OrderType orderType;
	protected Ticket ticket;
	/**
	 * The customer kept here is separate from getSelectedCustomer, which each subclass answers
	 * from its own view.
	 */
	private Customer customer;
	/**
	 * Until told otherwise, picking a customer opens a new ticket.
	 */
	private boolean createNewTicket = true;

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/** Whether picking a customer opens a new ticket for it (false when the ticket already exists). */
	public boolean isCreateNewTicket() {
		return createNewTicket;
	}

	public void setCreateNewTicket(boolean createNewTicket) {
		this.createNewTicket = createNewTicket;
	}

	/** A selector without an email column has nothing to hide. */
	public void showOrHideEmailColumn() {
	}

	/** Shows the customers, the ticket's own one marked. */
	public abstract void redererCustomers();

	public abstract Customer getSelectedCustomer();

	public abstract void updateView(boolean update);

	/**
	 * Starts false, so all buttons are shown by default.
	 */
	private boolean visibleOnlySelectionButtons;
	private String callerId;

	/** Whether only the buttons that pick a customer are shown (no new customer, no new ticket). */
	public boolean isVisibleOnlySelectionButtons() {
		return visibleOnlySelectionButtons;
	}

	public void setVisibleOnlySelectionButtons(boolean visibleOnlySelectionButtons) {
		this.visibleOnlySelectionButtons = visibleOnlySelectionButtons;
	}

	/** The phone number of the call the customer is looked up for (caller id), or null. */
	public String getCallerId() {
		return callerId;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}
}
