/*
 * A driver screen that lists open delivery tickets and lets the user dispatch, settle or close the
 * selected ones. Every action reads the selection from the shared DriverTicketListView and works
 * through TicketDAO and the settle and clock services. It then calls refresh, which reloads open
 * tickets and updates the clock-in button. getInstance keeps one view: the first call builds it,
 * later calls swap in the given user, and each call refreshes before returning.
 */
package com.pelbeno.orocust.ui.view;

import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.actions.ClockInOutAction;
import com.telvelix.main.Application;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.services.PosTransactionService;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.ViewPanel;
import com.telvelix.ui.views.payment.SettleTicketDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.orocust.OroCustMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class DriverView extends ViewPanel {

	public static final String VIEW_NAME = "DRIVER_VIEW"; //$NON-NLS-1$

	private DriverTicketListView ticketListView;

	/**
	 * Single shared view created by getInstance.
	 */
	private static DriverView instance;

	private User user;
	
	private PosButton clockInButton;
	
	private PosButton dispatchButton;
	private PosButton closeButton;
	private PosButton settleButton;

	public DriverView(User user) {
		this.user = user;
		setLayout(new BorderLayout());
		buildLayout();
	}
	
	
	/**
	 * Passes the new user down so the list filter and this view's button checks use the same user.
	 */
	private void updateUser(User user) {
		this.user = user;
		ticketListView.setUser(user);
	}


	private void buildLayout() {
		ticketListView = new DriverTicketListView(user);
		ticketListView.setBorder(new TitledBorder(null, OroCustMessages.getString("DriverView.1"), TitledBorder.CENTER, TitledBorder.TOP));
		add(ticketListView, BorderLayout.CENTER);
		
		// One column of same-sized buttons filling the panel width.
		JPanel buttonPanel = new JPanel(new MigLayout("hidemode 3,wrap 1", "sg,fill", ""));
		buttonPanel.setBorder(new TitledBorder(null, "-", TitledBorder.CENTER, TitledBorder.TOP));
		
		dispatchButton = new PosButton(OroCustMessages.getString("DriverView.6"));
		dispatchButton.setMinimumSize(PosUIManager.getSize(100, 0));
		dispatchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Dispatch needs a selection and a user available for delivery; the second check
				// reads the current user's own flag, not the drivers assigned to the tickets.
				if(ticketListView.getSelectedTickets().isEmpty()) {
					POSMessageDialog.showMessage(OroCustMessages.getString("DriverView.7"));
					return;
				}
				if(!user.isAvailableForDelivery()) {
					POSMessageDialog.showMessage(OroCustMessages.getString("DriverView.2"));
					return;
				}
				sendOutForDelivery();
			}
		});
		buttonPanel.add(dispatchButton);
		
		clockInButton = new PosButton(OroCustMessages.getString("DriverView.8"));
		clockInButton.setMinimumSize(PosUIManager.getSize(100, 0));
		clockInButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only drivers can clock in here; the button state is recomputed right after.
				if(user.isDriver()) {
					new ClockInOutAction().performDriverIn(user);
					updateClockButton();
				}
			}
		});
		buttonPanel.add(clockInButton);
		
		settleButton = new PosButton(OroCustMessages.getString("DriverView.9"));
		settleButton.setMinimumSize(PosUIManager.getSize(100, 0));
		settleButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				settleTickets();
			}
		});
		buttonPanel.add(settleButton);
		
		closeButton = new PosButton(POSConstants.CLOSE.toUpperCase() +  OroCustMessages.getString("DriverView.10"));
		closeButton.setMinimumSize(PosUIManager.getSize(100, 0));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeTickets();
			}
		});
		buttonPanel.add(closeButton);
		
		add(buttonPanel, BorderLayout.EAST);
	}


	/**
	 * Settles each selected ticket in full with a cash payment after one yes/no confirmation.
	 */
	protected void settleTickets() {
		try {
			List<Ticket> selectedTickets = ticketListView.getSelectedTickets();
			if (selectedTickets.isEmpty()) {
				POSMessageDialog.showError(POSConstants.SELECT_A_TICKET_FROM_THE_OPEN_TICKET_LIST);
				return;
			}
			// Only an explicit YES proceeds.
			boolean proceed = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), OroCustMessages.getString("DriverView.11"), OroCustMessages.getString("DriverView.0")) == JOptionPane.YES_OPTION; //$NON-NLS-1$
			if (!proceed) {
				return;
			}
			for (Ticket ticket : selectedTickets) {
				// The list holds the tickets as loaded for display, so each is reloaded in full
				// before payment.
				Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
				
				PosTransaction transaction = PaymentType.CASH.createTransaction();
				transaction.setTicket(fullTicket);
				transaction.setCaptured(true);
				// Tender and amount both equal the due amount, so no change is due; for example, a
				// ticket with 25.00 due is settled by a 25.00 cash transaction.
				transaction.setTenderAmount(fullTicket.getDueAmount());
				transaction.setAmount(fullTicket.getDueAmount());
				
				PosTransactionService.getInstance().settleTicket(fullTicket, transaction, Application.getCurrentUser());
			}
			
			POSMessageDialog.showMessage(OroCustMessages.getString("DriverView.13"));
		} catch (Exception e) {
			// A failure stops the loop at the failing ticket and is only logged; refresh still
			// runs below.
			PosLog.error(getClass(), e);
		}
		refresh();
	}


	/**
	 * Marks the selected tickets as out for delivery, prints a customer copy and a driver copy of
	 * each, then clocks out drivers.
	 */
	private void sendOutForDelivery() {
		try {
			List<Ticket> selectedTickets = ticketListView.getSelectedTickets();
			List<User> usersToClockOut = new ArrayList<>();
			
			// doDriverOut fills usersToClockOut, which is only read when the current user is not a
			// driver.
			TicketDAO.getInstance().doDriverOut(selectedTickets, usersToClockOut);
			
			for (Ticket ticket : selectedTickets) {
				Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
				ReceiptPrintService.printTicket(fullTicket, "Customer Copy");
				ReceiptPrintService.printTicket(fullTicket, "Driver Copy");
			}
			// A non-driver dispatching clocks out the users that doDriverOut collected; a driver
			// clocks out only themselves.
			if(!user.isDriver()) {
				for (User u : usersToClockOut) {
					new ClockInOutAction().performDriverOut(u);
				}
			}
			else {
				new ClockInOutAction().performDriverOut(user);
			}
			
			// This is the list view's own selection object, so clearing it here empties the view's
			// selection before the reload.
			selectedTickets.clear();
			refresh();
		} catch (Exception e) {
			POSMessageDialog.showError(this,OroCustMessages.getString("DriverView.3"),e);
		}
	}
	/**
	 * Closes selected tickets, asking to collect payment first for any ticket with an amount due.
	 */
	private void closeTickets() {
		try {
			List<Ticket> selectedTickets = ticketListView.getSelectedTickets();
			if (selectedTickets.isEmpty()) {
				POSMessageDialog.showError(POSConstants.SELECT_A_TICKET_FROM_THE_OPEN_TICKET_LIST);
				return;
			}
			
			List<Ticket> allTicketsToClose = new ArrayList<Ticket>();
			
			for (Ticket ticket : selectedTickets) {
				// A ticket with nothing due goes straight to the close list; one with a balance
				// needs OK on the prompt, a drawer assignment and a completed settle dialog.
				if (ticket.getDueAmount() > 0) {
					int option = JOptionPane.showOptionDialog(Application.getPosWindow(), OroCustMessages.getString("SwitchboardView.6") + String.valueOf(ticket.getId()) +OroCustMessages.getString("DriverView.14"),  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							OroCustMessages.getString("OrderWithCustomerService.9"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null); //$NON-NLS-1$

					if (option != JOptionPane.OK_OPTION) {
						continue;
					}
					
					// Without a drawer assignment the whole method returns at once: no ticket is
					// closed, not even ones already collected, and refresh is skipped.
					if (!POSUtil.checkDrawerAssignment()) {
						return;
					}
					
					Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());

					SettleTicketDialog dialog = new SettleTicketDialog(fullTicket, Application.getCurrentUser());
					dialog.setSize(Application.getPosWindow().getSize());
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.openUndecoratedFullScreen();
					
					// Tickets whose settle dialog was canceled or left a balance are skipped and
					// stay open.
					if (dialog.isCanceled() || !fullTicket.isPaid()) {
						continue;
					}

					allTicketsToClose.add(fullTicket);
				}
				else {
					allTicketsToClose.add(ticket);
				}
			}
			
			// Closes all collected tickets in one call; if every payable ticket was skipped, the
			// array is empty.
			Ticket[] ticketToClose = (allTicketsToClose.toArray(new Ticket[] {}));
			TicketDAO.closeOrders(ticketToClose);
		} catch (Exception e) {
			// Errors are printed, and refresh still runs below.
			e.printStackTrace();
		}
		refresh();
	}

	@Override
	public String getViewName() {
		return VIEW_NAME;
	}


	public void refresh() {
		List<Ticket> openTickets = TicketDAO.getInstance().findOpenTickets();
		
		ticketListView.setTickets(openTickets);
		updateClockButton();
	}

	private void updateClockButton() {
		// Clock-in is offered only to a driver who is not already available for delivery.
		clockInButton.setEnabled(user.isDriver() && !user.isAvailableForDelivery());
	}

	/**
	 * Each call refreshes, so reopening the screen reloads tickets for the given user.
	 */
	public static DriverView getInstance(User u) {
		if(instance == null) {
			instance = new DriverView(u);
		}
		else {
			instance.updateUser(u);
		}
		instance.refresh();
		return instance;
	}
}
