/*
 * Toggles a ticket's tax-exempt flag during settlement, recalculates the price, refreshes the
 * payment view and the settle dialog, and records the change in action history. The constructor
 * makes PERFORM_MANAGER_TASK a mandatory permission for this action.
 */
package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Ticket;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.ui.views.payment.PaymentView;
import com.telvelix.ui.views.payment.SettleTicketDialog;

public class TaxExemptAction extends PosAction {
	private Ticket ticket;
	private SettleTicketDialog settleTicketDialog;
	private PaymentView paymentView;

	public TaxExemptAction(Ticket ticket, SettleTicketDialog settleTicketDialog, PaymentView paymentView) {
		this.ticket = ticket;
		this.settleTicketDialog = settleTicketDialog;
		this.paymentView = paymentView;
		setRequiredPermission(UserPermission.PERFORM_MANAGER_TASK);
		setMandatoryPermission(Boolean.TRUE);
	}

	@Override
	public void execute() throws Exception {
		if (ticket.isTaxExempt()) {
			ticket.setTaxExempt(Boolean.FALSE);
		}
		else {
			ticket.setTaxExempt(Boolean.TRUE);

		}
		// The price is recalculated before the tax amount is read, so the history records the tax
		// after the toggle.
		ticket.calculatePrice();
		paymentView.updateView();
		settleTicketDialog.updateView();

		Boolean isTaxExempt = ticket.isTaxExempt();

		String taxAmount = Messages.getString("SettleTicketDialog.14") + "#:" + ticket.getTaxAmount(); //$NON-NLS-1$

		String ticketId = POSConstants.TICKET_ID + "#:" + ticket.getId(); //$NON-NLS-1$

		String created = POSConstants.CREATED + "#:" + String.valueOf(ticket.getCreateDate()); //$NON-NLS-1$

		// An unsaved ticket has a null id, so it is described by its creation date instead; the
		// description is the tax text, a comma, then the id or date text.
		String ticketIdOrCreated = ticket.getId() == null ? created : ticketId;
		String description = taxAmount + "," + ticketIdOrCreated; //$NON-NLS-1$
		// The history entry is named by the new state of the flag, not the old one.
		String exemptOrUnexempt = isTaxExempt ? "Tax exempt" : "Tax unexempt";
		ActionHistoryDAO.getInstance().saveHistory(exemptOrUnexempt, description);

	}
}
