package com.telvelix.payment;

import org.hibernate.Session;

import com.telvelix.extension.FloreantPlugin;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.ui.views.payment.SettleTicketProcessor;
import com.telvelix.versioning.VersionInfo;

/**
 * A way of paying a ticket that the settle screen offers as a button (by its name): it takes the
 * payment and hands it to the settle processor.
 */
public abstract class AbstractPaymentPlugin implements FloreantPlugin {

	public abstract String getName();

	/**
	 * Takes tenderAmount for the ticket and passes the result to the settle processor. Any failure
	 * is thrown to the caller.
	 */
	public abstract void pay(Ticket ticket, double tenderAmount, SettleTicketProcessor settleTicketProcessor) throws Exception;

	public abstract void voidPayment(PosTransaction transaction, Session session);

	/**
	 * What may still be given back on the ticket: the paid amount less the refunds.
	 */
	protected double getRefundableAmount(Ticket ticket) {
		return ticket.getPaidAmountAfterRefund();
	}

	/**
	 * The tax the ticket's payments cover: the ticket's tax amount.
	 */
	protected double calculateTaxAmount(Ticket ticket) {
		// A ticket whose tax amount is unset counts as zero tax.
		return ticket.getTaxAmount() == null ? 0 : ticket.getTaxAmount();
	}

	@Override
	public String getProductVersion() {
		// Plugins report the application's own version, not a version of their own.
		return VersionInfo.getVersion();
	}

	@Override
	public String toString() {
		// The settle screen labels the button with this text.
		return getName();
	}
}
