package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderView;

/**
 * Sends the items of the order screen's ticket that go to the kitchen and were not sent yet.
 */
public class SendToKitchenAction extends PosAction {

	public SendToKitchenAction() {
		super(Messages.getString("SendToKitchenAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() throws Exception {
		doSendNewItemsToKitchen(OrderView.getInstance().getCurrentTicket());
	}

	/**
	 * Whether the ticket has items for the kitchen not sent yet.
	 */
	public boolean isPrintableToKitchen(Ticket ticket) {
		return hasNewKitchenItems(ticket);
	}

	public void doSendNewItemsToKitchen(Ticket ticket) {
		doSendNewItemsToKitchen(ticket, true);
	}

	/**
	 * Saves the ticket and sends its new kitchen items (marked sent); where asked, the user is told
	 * when there is nothing to send.
	 */
	public static void doSendNewItemsToKitchen(Ticket ticket, boolean showMessage) {
		// A null ticket counts as having nothing to send.
		if (ticket == null || !hasNewKitchenItems(ticket)) {
			if (showMessage) {
				POSMessageDialog.showMessage(Messages.getString("SendToKitchenAction.1")); //$NON-NLS-1$
			}
			return;
		}
		// Saved before printing, then reloaded into the same ticket object, so the object the
		// caller holds reflects what the printing stored.
		OrderController.saveOrder(ticket);
		ReceiptPrintService.printToKitchen(ticket);
		TicketDAO.getInstance().loadFullTicket(ticket);
	}

	private static boolean hasNewKitchenItems(Ticket ticket) {
		if (ticket == null) {
			return false;
		}
		for (TicketItem item : ticket.getTicketItems()) {
			// Both flags are boxed and may be null. A null print flag counts as no, and a null
			// printed flag counts as not printed yet.
			if (Boolean.TRUE.equals(item.isShouldPrintToKitchen()) && !Boolean.TRUE.equals(item.isPrintedToKitchen())) {
				return true;
			}
		}
		return false;
	}
}
