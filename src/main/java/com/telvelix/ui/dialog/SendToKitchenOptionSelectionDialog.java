package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.model.Ticket;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.util.POSUtil;

/**
 * Asks before an order's items go to the kitchen; OK sends the items not sent yet to the
 * kitchen printers.
 */
public class SendToKitchenOptionSelectionDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final Ticket ticket;

	public SendToKitchenOptionSelectionDialog(Ticket ticket) {
		super(POSUtil.getFocusedWindow(), Messages.getString("SendToKitchenOptionSelectionDialog.title")); //$NON-NLS-1$
		this.ticket = ticket;
		// The caption ends with the ticket id.
		setCaption(Messages.getString("SendToKitchenOptionSelectionDialog.caption") + " " + ticket.getId()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void doOk() {
		// Printing runs first. If it throws, the dialog is neither marked accepted nor closed.
		ReceiptPrintService.printToKitchen(ticket);
		setCanceled(false);
		dispose();
	}
}
