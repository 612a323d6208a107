/*
 * Hosts BookingCustomerSelectionView as the only card in a CardLayout panel and exposes the
 * customer chosen in that view. The view calls setCanceled and dispose on this dialog, and through
 * getBookingInfo it writes the chosen customer into the TableBookingForm given to the constructor.
 * The ticket type is only stored and returned here.
 */
package com.pelbeno.floorplan.ui.booking;

import com.telvelix.model.Customer;
import com.telvelix.model.OrderType;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.floorplan.ui.TableBookingForm;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class BookingCustomerSelectionDialog extends JDialog {

	private BookingCustomerSelectionView selectionView;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	/**
	 * Starts as true, and only setCanceled changes it.
	 */
	private boolean canceled = true;

	private TableBookingForm bookingForm;
	private OrderType ticketType;

	/**
	 * Create the dialog.
	 */
	public BookingCustomerSelectionDialog() {
		// Without a booking form, getBookingInfo returns null.
		setTitle(Messages.getString("BookingCustomerSelectionDialog.0")); //$NON-NLS-1$
		buildUi();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * When OK is pressed, the view copies its chosen customer into this form.
	 */
	public BookingCustomerSelectionDialog(TableBookingForm bookingForm) {
		this.bookingForm = bookingForm;

		setTitle(Messages.getString("BookingCustomerSelectionDialog.0")); //$NON-NLS-1$
		buildUi();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	private void buildUi() {
		getContentPane().setLayout(new BorderLayout(0, 0));

		cardPanel = new JPanel();
		getContentPane().add(cardPanel, BorderLayout.CENTER);
		cardLayout = new CardLayout(0, 0);
		cardPanel.setLayout(cardLayout);

		// The view is given this dialog so its Cancel and OK buttons can close it. Its getName
		// value is used as the card key both to add the card and to show it.
		selectionView = new BookingCustomerSelectionView(this);
		cardPanel.add(selectionView, selectionView.getName());
		cardLayout.show(cardPanel, selectionView.getName());
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * Delegates to the view, so the result is null until a customer is chosen in the table or
	 * created.
	 */
	public Customer getCustomer() {
		return selectionView.getCustomer();
	}

	public OrderType getTicketType() {
		return ticketType;
	}

	public void setTicketType(OrderType ticketType) {
		this.ticketType = ticketType;
	}

	public TableBookingForm getBookingInfo() {
		return bookingForm;
	}

}
