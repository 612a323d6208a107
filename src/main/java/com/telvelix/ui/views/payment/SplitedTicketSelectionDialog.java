/*
 * Shows one button per ticket in a three-column grid, with a null entry becoming a "new" button,
 * and runs the caller's chosen action on the pressed ticket. Callers set the action, tables and
 * order type through the setters before showing the dialog; the action defaults to edit and the
 * tables to an empty list. Pressing a button closes the dialog as not canceled and only then runs
 * the action, and any error is shown against the focused window. The cancel button just closes the
 * dialog.
 */
package com.telvelix.ui.views.payment;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.actions.ReorderTicketAction;
import com.telvelix.actions.SettleTicketAction;
import com.telvelix.actions.SplitTicketAction;
import com.telvelix.extension.OrderServiceFactory;
import com.telvelix.model.OrderType;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.OrderInfoDialog;
import com.telvelix.ui.views.OrderInfoView;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * The tickets served at a table, one button each; a pick does the table map's chosen action on
 * the ticket (edit, settle, split, order info, send to kitchen, reorder). In edit, an empty entry
 * opens a new ticket at the tables.
 */
public class SplitedTicketSelectionDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	private List<ShopTable> selectedTables = new ArrayList<ShopTable>();
	private OrderType orderType;
	private String selectedAction = POSConstants.EDIT;

	public SplitedTicketSelectionDialog(List<Ticket> tickets) {
		super(POSUtil.getFocusedWindow(), true);
		// Three columns in one size group give every button the same width, and "h 80!" fixes each
		// button at 80 pixels high.
		JPanel ticketsPanel = new JPanel(new MigLayout("wrap 3", "sg, fill", "")); //$NON-NLS-1$ //$NON-NLS-2$
		for (Ticket ticket : tickets) {
			// A ticket button shows its id above its formatted total through HTML, for example
			// "#42" over "12.50".
			String text = ticket == null ? Messages.getString("SplitedTicketSelectionDialog.new") //$NON-NLS-1$
					: "<html><center>#" + ticket.getId() + "<br>" + NumberUtil.format(ticket.getTotalAmount()) + "</center></html>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			PosButton button = new PosButton(text);
			button.addActionListener(e -> doAction(ticket));
			ticketsPanel.add(button, "h 80!"); //$NON-NLS-1$
		}
		PosButton btnCancel = new PosButton(POSConstants.CANCEL);
		btnCancel.addActionListener(e -> dispose());
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(btnCancel);
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(ticketsPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	private void doAction(Ticket ticket) {
		// Because the dialog closes before the action runs, it ends up closed and marked not
		// canceled even when the action then fails.
		setCanceled(false);
		dispose();
		try {
			// A null ticket always creates a new ticket for the set order type and tables,
			// whatever action is selected.
			if (ticket == null) {
				OrderServiceFactory.getOrderService().createNewTicket(orderType, selectedTables, null);
			}
			else if (POSConstants.SETTLE.equals(selectedAction)) {
				new SettleTicketAction(ticket).execute();
			}
			else if (POSConstants.SPLIT_TICKET.equals(selectedAction)) {
				new SplitTicketAction(ticket).execute();
			}
			else if (POSConstants.REORDER_TICKET_BUTTON_TEXT.equals(selectedAction)) {
				new ReorderTicketAction(ticket).execute();
			}
			else if (POSConstants.SEND_TO_KITCHEN.equals(selectedAction)) {
				ReceiptPrintService.printToKitchen(ticket);
			}
			else if (POSConstants.ORDER_INFO.equals(selectedAction)) {
				List<Ticket> infoTickets = new ArrayList<Ticket>();
				infoTickets.add(ticket);
				OrderInfoDialog dialog = new OrderInfoDialog(new OrderInfoView(infoTickets));
				// A fixed 400 by 600 window, centred on whichever window has focus.
				dialog.setSize(400, 600);
				dialog.setLocationRelativeTo(POSUtil.getFocusedWindow());
				dialog.setVisible(true);
			}
			else {
				// Edit, and any action string not matched above, fall through to opening the
				// ticket in the order view.
				OrderView.getInstance().setCurrentTicket(ticket);
				RootView.getInstance().showView(OrderView.VIEW_NAME);
			}
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	public void setSelectedTables(List<ShopTable> selectedTables) {
		this.selectedTables = selectedTables;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public void setSelectedAction(String selectedAction) {
		this.selectedAction = selectedAction;
	}
}
