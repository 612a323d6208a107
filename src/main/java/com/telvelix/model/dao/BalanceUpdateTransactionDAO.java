package com.telvelix.model.dao;

import java.util.Arrays;

import org.hibernate.Session;

import com.telvelix.model.BalanceType;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BankAccount;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TransactionSubType;
import com.telvelix.model.TransactionType;
import com.telvelix.util.NumberUtil;

public class BalanceUpdateTransactionDAO extends BaseBalanceUpdateTransactionDAO {

	/**
	 * Stores the BalanceUpdateTransaction rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateBalanceUpdateTransactions(java.util.List<com.telvelix.model.BalanceUpdateTransaction> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * Records a change of a balance (customer, store, accounts manager) caused by a transaction,
	 * with the balance it had before.
	 */
	public BalanceUpdateTransaction saveBalanceUpdateTrans(BalanceType balanceType, Ticket ticket, PosTransaction transaction, TransactionType transactionType,
			String accountNumber, Double amount, double balanceBefore, TransactionSubType subType, Session session) {
		BalanceUpdateTransaction balanceUpdate = new BalanceUpdateTransaction();
		balanceUpdate.setBalanceType(balanceType);
		balanceUpdate.setTransactionType(transactionType.name());
		balanceUpdate.setTransactionSubType(subType == null ? null : subType.name());
		balanceUpdate.setDescription(subType == null ? null : subType.name());
		balanceUpdate.setAccountNumber(accountNumber);
		balanceUpdate.setAmount(amount);
		balanceUpdate.setBalanceBefore(balanceBefore);
		balanceUpdate.setTicketId(ticket == null ? null : ticket.getId());
		if (transaction != null) {
			balanceUpdate.setTransactionId(transaction.getId());
			balanceUpdate.setPaymentType(transaction.getPaymentType());
			balanceUpdate.setOutletId(transaction.getOutletId());
		}
		balanceUpdate.setTransactionTime(StoreDAO.getServerTimestamp());
		save(balanceUpdate, session);
		return balanceUpdate;
	}

	/**
	 * Moves a payment's money into or out of the bank account it is linked to: money received (IN,
	 * CREDIT) adds to the balance and money paid (OUT, DEBIT) takes from it; for a voided
	 * transaction the move is reversed. The movement is recorded as a balance update of the
	 * account.
	 */
	public BalanceUpdateTransaction saveBankAccountTransaction(BankAccount bankAccount, PaymentType paymentType, PosTransaction transaction, Double amount, String note,
			Session session, String customPaymentRefJson) {
		boolean moneyOut = Arrays.asList(TransactionType.DEBIT.name(), TransactionType.OUT.name()).contains(transaction.getTransactionType());
		if (transaction.isVoided()) {
			moneyOut = !moneyOut;
		}
		double balanceBefore = bankAccount.getBalance() == null ? 0 : bankAccount.getBalance();
		double change = moneyOut ? -amount : amount;

		BalanceUpdateTransaction balanceUpdate = new BalanceUpdateTransaction();
		balanceUpdate.setPaymentType(paymentType);
		balanceUpdate.setTransactionType(moneyOut ? TransactionType.OUT.name() : TransactionType.IN.name());
		balanceUpdate.setBankAccount(bankAccount);
		balanceUpdate.setAccountNumber(bankAccount.getId());
		balanceUpdate.setAmount(amount);
		balanceUpdate.setBalanceBefore(balanceBefore);
		balanceUpdate.setTransactionId(transaction.getId());
		balanceUpdate.setTicketId(transaction.getTicketId());
		balanceUpdate.setOutletId(transaction.getOutletId());
		balanceUpdate.putNote(note);
		if (customPaymentRefJson != null) {
			balanceUpdate.putCustomPaymentRef(customPaymentRefJson);
		}
		balanceUpdate.setTransactionTime(StoreDAO.getServerTimestamp());
		save(balanceUpdate, session);

		bankAccount.setBalance(NumberUtil.round(balanceBefore + change));
		BankAccountDAO.getInstance().saveOrUpdate(bankAccount, session);
		return balanceUpdate;
	}
}
