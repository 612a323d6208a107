/*
 * Shows delivery tickets that still have an amount due as toggle buttons in a scrolling flow panel
 * and collects the ones the user turns on. The list constructor sorts the tickets by customer zip
 * code before it builds the buttons. Each button adds its ticket to selectedTickets or removes it
 * as it is toggled. Done requires at least one selection, and cancel clears the list, so
 * getSelectedTickets is empty after a cancel.
 */
package com.pelbeno.orocust.ui.dialog;

import com.telvelix.PosException;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.ScrollableFlowPanel;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.orocust.OroCustMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.commons.lang3.StringUtils;

public class DeliveryTicketSelectionDialog extends OkCancelOptionDialog {

	private ScrollableFlowPanel ticketPanel;
	/**
	 * Created eagerly so that getSelectedTickets never returns null.
	 */
	private List<Ticket> selectedTickets = new ArrayList<Ticket>();
	private List<Ticket> tickets;

	public DeliveryTicketSelectionDialog() {
		super(POSUtil.getFocusedWindow());

		initComponents();
		setResizable(true);
	}

	public DeliveryTicketSelectionDialog(List<Ticket> tickets) {
		super(POSUtil.getFocusedWindow());

		initComponents();
		// Collections.sort reorders the caller's own list in place.
		Collections.sort(tickets, new Comparator<Ticket>() {
			@Override
			public int compare(Ticket o1, Ticket o2) {
				String zipCode1 = o1.getProperty("CUSTOMER_ZIP_CODE");
				String zipCode2 = o2.getProperty("CUSTOMER_ZIP_CODE");
				// Missing zip codes count as "", which sorts before any real code; comparison is
				// by character, so "10001" comes before "9".
				if(zipCode1 == null)
					zipCode1 = "";
				if(zipCode2 == null)
					zipCode2 = "";
				return zipCode1.compareTo(zipCode2);
			}
		});
		addTicketButtons(tickets);
		setResizable(true);
	}

	/**
	 * Buttons are appended to whatever the panel already holds; the panel is not cleared first.
	 */
	protected void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
		addTicketButtons(tickets);
	}

	private void initComponents() {
		setOkButtonText(OroCustMessages.getString("DONE"));

		ticketPanel = new ScrollableFlowPanel(FlowLayout.LEADING);

		JScrollPane scrollPane = new PosScrollPane(ticketPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// Makes the vertical scroll bar 80 pixels wide for touch use; a height of 0 leaves the
		// height to the layout.
		scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(80, 0));
		scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
				scrollPane.getBorder()));
		getContentPanel().add(scrollPane, BorderLayout.CENTER);

	}

	private void addTicketButtons(List<Ticket> tickets) {
		try {
			for (Iterator iter = tickets.iterator(); iter.hasNext();) {
				Ticket ticket = (Ticket) iter.next();

				// Tickets with a due amount of zero or less get no button, so a fully paid ticket
				// with 0.0 due is not shown.
				if (ticket.getDueAmount() <= 0.0) {
					continue;
				}

				TicketButton button = new TicketButton(ticket);
				// A red background marks tickets that already have an assigned driver.
				button.setBackground(ticket.getAssignedDriver() != null ? Color.RED : Color.WHITE);
				button.setPreferredSize(PosUIManager.getSize(198, 162));
				ticketPanel.add(button);
			}
		} catch (PosException e) {
			POSMessageDialog.showError(this, e.getLocalizedMessage(), e);
		}
	}

	@Override
	public void doOk() {
		// Pressing Done with nothing toggled shows a message and leaves the dialog open.
		if (selectedTickets.isEmpty()) {
			POSMessageDialog.showMessage(OroCustMessages.getString("TicketSelectionDialog.5"));
			return;
		}

		setCanceled(false);
		dispose();
	}

	@Override
	public void doCancel() {
		// Clearing before dispose makes a cancelled dialog report no tickets.
		selectedTickets.clear();
		setCanceled(true);
		dispose();
	}

	public List<Ticket> getSelectedTickets() {
		return selectedTickets;
	}

	private class TicketButton extends POSToggleButton implements ActionListener {
		private Ticket ticket;

		TicketButton(Ticket ticket) {
			this.ticket = ticket;

			String customerName = ticket.getProperty("CUSTOMER_NAME");
			if (customerName == null) {
				customerName = "";
			}

			String customerPhone = ticket.getProperty("CUSTOMER_MOBILE");
			if (customerPhone == null) {
				customerPhone = "";
			}

			String zipCode = ticket.getProperty("CUSTOMER_ZIP_CODE");
			if (zipCode == null) {
				zipCode = "";
			}

			String address = ticket.getDeliveryAddress();
			// An address that is null, "" or a single space counts as absent; two spaces would
			// still be shown.
			if (address == null || StringUtils.isEmpty(address) || address.equals(" ")) {
				address = "";
			}

			String ticketId = ticket.getNumberToDisplay();

			// Each detail line begins with a line break and is added only when its value exists,
			// so a ticket with no customer name shows no name line.
			String name = "";
			if (StringUtils.isNotEmpty(customerName)) {
				name = "<br/><b>" + OroCustMessages.getString("OroCust.DTSD.8") + " </b>" + customerName;
			}

			String addressText = "";
			if (StringUtils.isNotEmpty(address)) {
				addressText = "<br/><b>" + OroCustMessages.getString("OroCust.DTSD.12") + "</b>" + address;
			}

			String timeDetails = "";
			// The delivery time line uses the same address test, so a ticket without an address
			// shows no time.
			if (StringUtils.isNotEmpty(address)) {
				timeDetails = "<br/><b>" + OroCustMessages.getString("OroCust.DTSD.16") + "</b>" + DateUtil.formatSmall(ticket.getDeliveryDate());
			}

			String driverDetails = "";
			if (ticket.getAssignedDriver() != null) {
				driverDetails = "<br/><b>" + OroCustMessages.getString("OroCust.DTSD.20") + "</b>" + ticket.getAssignedDriver().getFullName();
			}

			// HTML text lets the button show the centered ticket number heading above several
			// detail lines.
			setText("<html><body><center>" + "<h3>" + ticketId + "</h3>" + name + addressText + timeDetails + driverDetails + "</center></body></html>");

			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// isSelected already reflects the state after the click, so turning a button on adds
			// its ticket and turning it off removes it.
			if (isSelected()) {
				selectedTickets.add(ticket);
			} else {
				selectedTickets.remove(ticket);
			}
		}
	}
}
