/*
 * Shows open delivery tickets as a grid of toggle buttons and keeps the list of tickets the user
 * has toggled on. setTickets filters the given tickets, and for a driver keeps only those assigned
 * to that driver. It then sorts them and builds one button per ticket inside a scrolling flow
 * panel. Each button adds or removes its ticket from the shared selection list, which callers read
 * through getSelectedTickets and which is cleared whenever the tickets are reloaded.
 */
package com.pelbeno.orocust.ui.view;

import com.telvelix.PosException;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.ScrollableFlowPanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.pelbeno.orocust.OroCustMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DriverTicketListView extends JPanel {
	private ScrollableFlowPanel ticketPanel;
	/**
	 * Live selection list; getSelectedTickets hands out this same object, so a caller that clears
	 * it also clears the view's selection.
	 */
	private List<Ticket> selectedTickets = new ArrayList<Ticket>();
	private User user;
	private JScrollPane scrollPane;
	
	public DriverTicketListView(User user) {
		this.user = user;
		buildLayout();
	}

	/**
	 * Only swaps the user and does not reload, so the new user's filtering takes effect at the
	 * next setTickets call.
	 */
	protected void setUser(User user) {
		this.user = user;
	}

	protected void setTickets(List<Ticket> tickets) {
		// Clears both the buttons and the selection first, so a ticket picked before a reload is
		// never carried over.
		clearTickets();
		
		List<Ticket> ticketsToDeliver = new ArrayList<>();
		for (Ticket ticket : tickets) {
			// Keeps only delivery orders that are still open and not marked for customer pickup.
			if(ticket.getOrderType().isDelivery() && !ticket.isCustomerWillPickup() && !ticket.isClosed()) {
				ticketsToDeliver.add(ticket);
			}
		}
		
		List<Ticket> ticketsDriverToDeliver = new ArrayList<>();
		// A driver sees only tickets assigned to them, matched by id; a ticket with no assigned
		// driver is hidden from every driver but shown to any other user.
		if(user.isDriver()) {
			for (Ticket ticket : ticketsToDeliver) {
				User assignedDriver = ticket.getAssignedDriver();
				if(assignedDriver != null && assignedDriver.getId().equals(user.getId())) {
					ticketsDriverToDeliver.add(ticket);
				}
			}
		}
		else {
			ticketsDriverToDeliver.addAll(ticketsToDeliver);
		}
		
		
		if(!ticketsDriverToDeliver.isEmpty()) {
			addTicketButtons(ticketsDriverToDeliver);
		}
		// The content pane changed after layout, so revalidate and repaint are needed for removed
		// or added buttons to show.
		ticketPanel.revalidate();
		ticketPanel.repaint();
	}

	private void clearTickets() {
		selectedTickets.clear();
		ticketPanel.getContentPane().removeAll();
	}

	private void buildLayout() {
		setLayout(new BorderLayout(5, 5));
		ticketPanel = new ScrollableFlowPanel(FlowLayout.LEADING);
		scrollPane = new PosScrollPane(ticketPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Widens the vertical scrollbar to 80 pixels; the height of 0 lets the layout stretch it.
		scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(80, 0));
		scrollPane.setBorder(null);
		add(scrollPane);
	}

	private void addTicketButtons(List<Ticket> tickets) {
		// Sorted twice: first by customer zip code, with null treated as empty, then by delivery
		// date. Collections.sort is stable, so tickets with the same delivery date stay in zip
		// order.
		Collections.sort(tickets, new Comparator<Ticket>() {
			@Override
			public int compare(Ticket o1, Ticket o2) {
				String zip1 = o1.getProperty("CUSTOMER_ZIP_CODE");
				String zip2 = o2.getProperty("CUSTOMER_ZIP_CODE");
				if(zip1 == null) {
					zip1 = "";
				}
				if(zip2 == null) {
					zip2 = "";
				}
				return zip1.compareTo(zip2);
			}
			
		});
		Collections.sort(tickets, new Comparator<Ticket>() {

			@Override
			public int compare(Ticket o1, Ticket o2) {
				Date date1 = o1.getDeliveryDate();
				Date date2 = o2.getDeliveryDate();
				// Arguments are reversed, so the latest delivery date comes first.
				return date2.compareTo(date1);
			}
			
		});

		// A PosException while building buttons ends the loop and is shown in an error dialog;
		// buttons added before it stay in the panel.
		try {
			for (Ticket ticket : tickets) {
				TicketButton ticketButton = new TicketButton(ticket);
				ticketButton.setBackground(Color.white);
				ticketButton.setPreferredSize(PosUIManager.getSize(198, 162));
				
				ticketPanel.add(ticketButton);
			}
		} catch (PosException e) {
			POSMessageDialog.showError(this,e.getLocalizedMessage(),e);
		}
	}
	/**
	 * Only warns when nothing is selected; otherwise it returns without further action.
	 */
	public void doOk() {
		if (selectedTickets.isEmpty()) {
			POSMessageDialog.showMessage(OroCustMessages.getString("TicketSelectionDialog.5")); //$NON-NLS-1$
			return;
		}
	}

	/**
	 * Empties the selection list but leaves the buttons toggled as they are.
	 */
	public void doCancel() { 
		selectedTickets.clear();
	}

	public List<Ticket> getSelectedTickets() {
		return selectedTickets;
	}

	/**
	 * Toggle button for one ticket; its selected state decides whether the ticket is in
	 * selectedTickets.
	 */
	private class TicketButton extends POSToggleButton implements ActionListener {
		private Ticket ticket;

		TicketButton(Ticket ticket) {
			this.ticket = ticket;
			
			// Missing properties become empty text, so the HTML never shows the word null.
			String customerName = ticket.getProperty("CUSTOMER_NAME");
			if(customerName == null) {
				customerName = "";
			}
			String customerPhone = ticket.getProperty("CUSTOMER_MOBILE");
			if(customerPhone == null) {
				customerPhone = "";
			}
			String customerZipCode = ticket.getProperty("CUSTOMER_ZIP_CODE");
			if(customerZipCode == null) {
				customerZipCode = "";
			}
			String deliveryAddress = ticket.getDeliveryAddress();
			if(deliveryAddress == null) {
				deliveryAddress = "";
			}
			Date deliveryDate = ticket.getDeliveryDate();
			
			// Dates default to day/month/year; a date that is today uses DateUtil's today format
			// instead, with any TODAY text stripped before display.
			String deliveryDateText = new SimpleDateFormat("dd/MM/yyyy").format(deliveryDate);
			if(DateUtil.isToday(deliveryDate)) {
				deliveryDateText = DateUtil.formatAsTodayDate(deliveryDate);
			}
			
			setText("<html><body><center>" + //$NON-NLS-1$
					"<h3>" + ticket.getNumberToDisplay() + "<br>"  + customerZipCode + "</h3>" + customerName + "<br>" + //$NON-NLS-1$ //$NON-NLS-2$
					customerPhone + "</br><br>" + deliveryAddress + "<br>" + //$NON-NLS-1$ //$NON-NLS-2$
					"<h4>"+OroCustMessages.getString("DriverTicketListView.8")+deliveryDateText.replaceAll("TODAY", "") + "</h4>" +
					"</center></body></html>"); //$NON-NLS-1$
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A toggle button flips its selected state before firing the action, so isSelected
			// already holds the new state here.
			if (isSelected()) {
				selectedTickets.add(ticket);
			}
			else {
				selectedTickets.remove(ticket);
			}
		}
	}
}
