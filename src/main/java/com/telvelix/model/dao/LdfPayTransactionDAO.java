package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.LdfPayTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.TransactionType;
import com.telvelix.model.util.FeePaymentMapper;

public class LdfPayTransactionDAO extends BaseLdfPayTransactionDAO {

	/**
	 * Saves the payment of lab-doctor fees the mapper describes (after it was applied to the
	 * items).
	 */
	public LdfPayTransaction createLdfPayTransaction(FeePaymentMapper mapper, String batchNo, Session session) {
		LdfPayTransaction transaction = new LdfPayTransaction();
		fill(transaction, mapper, batchNo);
		// Saved in the caller's session; committing is left to the caller.
		save(transaction, session);
		return transaction;
	}

	/**
	 * Fills a fee payment from the mapper: the applied amount and the tender, the tickets paid for,
	 * the referrer (or doctor) paid, and how it was paid (a custom payment, a bank account, else
	 * cash). A payment takes money out (DEBIT); a refund brings it back (CREDIT).
	 */
	static void fill(PosTransaction transaction, FeePaymentMapper mapper, String batchNo) {
		transaction.setTransactionType(mapper.isRefundPayment() ? TransactionType.CREDIT.name() : TransactionType.DEBIT.name());
		transaction.setAmount(mapper.getAmount());
		transaction.setTenderAmount(mapper.getTenderAmount());
		transaction.setTransTicketIds(mapper.getTicketIds());
		// With no referrer the recipient id stays null.
		transaction.setRecepientId(mapper.getReferrer() == null ? null : mapper.getReferrer().getId());
		transaction.setUser(mapper.getUser());
		transaction.setTerminalId(mapper.getTerminal() == null ? null : mapper.getTerminal().getId());
		transaction.setCashDrawerId(mapper.getCashDrawer() == null ? null : mapper.getCashDrawer().getId());
		// The outlet is taken from the user, not from the terminal.
		transaction.setOutletId(mapper.getUser() == null ? null : mapper.getUser().getOutletId());
		transaction.setBatchNo(batchNo);
		// The time comes from StoreDAO.getServerTimestamp rather than the local clock.
		transaction.setTransactionTime(StoreDAO.getServerTimestamp());
		if (mapper.getTicketTypeNo() != null) {
			// The ticket type is kept as a string property only when the mapper has one.
			transaction.addProperty("ticket_type", String.valueOf(mapper.getTicketTypeNo())); //$NON-NLS-1$
		}
		// A custom payment wins over a bank account when both are set.
		if (mapper.getCustomPayment() != null) {
			transaction.setPaymentType(PaymentType.CUSTOM_PAYMENT);
			transaction.setCustomPaymentId(mapper.getCustomPayment().getId());
			transaction.setCustomPaymentName(mapper.getCustomPayment().getName());
			transaction.setCustomPaymentRef(mapper.getCustomPaymnetRef());
		}
		else if (mapper.getBankAccount() != null) {
			transaction.setPaymentType(PaymentType.BANK_ACCOUNT);
			transaction.setBankAccount(mapper.getBankAccount());
			// The same account is set as both the bank account and the linked one.
			transaction.setLinkedBankAccount(mapper.getBankAccount());
		}
		else {
			transaction.setPaymentType(PaymentType.CASH);
		}
	}
}
