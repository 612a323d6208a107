package com.telvelix.model.dao;

import org.apache.commons.lang.StringUtils;
import com.telvelix.model.Project;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.PayoutSubReason;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.PayoutRecepient;
import com.telvelix.model.User;
import com.telvelix.model.BalanceSubType;
import java.util.Date;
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

/**
 * Writes the ledger rows of balance changes; methods that move money also change the owning
 * balance in the same session.
 */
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
		// transactionType must not be null; a null subType leaves both the sub type and the
		// description empty.
		balanceUpdate.setTransactionType(transactionType.name());
		balanceUpdate.setTransactionSubType(subType == null ? null : subType.name());
		balanceUpdate.setDescription(subType == null ? null : subType.name());
		balanceUpdate.setAccountNumber(accountNumber);
		balanceUpdate.setAmount(amount);
		balanceUpdate.setBalanceBefore(balanceBefore);
		// Ticket and transaction are optional; without a transaction the row has no transaction
		// id, payment type or outlet.
		balanceUpdate.setTicketId(ticket == null ? null : ticket.getId());
		if (transaction != null) {
			balanceUpdate.setTransactionId(transaction.getId());
			balanceUpdate.setPaymentType(transaction.getPaymentType());
			balanceUpdate.setOutletId(transaction.getOutletId());
		}
		// The time comes from StoreDAO.getServerTimestamp, not from an argument.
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
		// transaction must not be null. DEBIT or OUT means money leaves the account; any other
		// type, including null, counts as money coming in.
		boolean moneyOut = Arrays.asList(TransactionType.DEBIT.name(), TransactionType.OUT.name()).contains(transaction.getTransactionType());
		// A void undoes the original move, so the direction flips: voiding an IN of 50 takes 50
		// back out.
		if (transaction.isVoided()) {
			moneyOut = !moneyOut;
		}
		// An account with no balance yet is treated as holding 0.
		double balanceBefore = bankAccount.getBalance() == null ? 0 : bankAccount.getBalance();
		// The conditional is a double, so amount is unboxed on both branches; a null amount throws
		// here, before anything is saved.
		double change = moneyOut ? -amount : amount;

		BalanceUpdateTransaction balanceUpdate = new BalanceUpdateTransaction();
		balanceUpdate.setPaymentType(paymentType);
		balanceUpdate.setTransactionType(moneyOut ? TransactionType.OUT.name() : TransactionType.IN.name());
		balanceUpdate.setBankAccount(bankAccount);
		balanceUpdate.setAccountNumber(bankAccount.getId());
		// amount is stored as given; the direction is carried only by the IN/OUT transaction type.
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

		// The row is saved before the balance moves, so balanceBefore keeps the value read above.
		// Example: balance 100, OUT of 30 gives a row with balanceBefore 100 and an account
		// balance of 70.
		bankAccount.setBalance(NumberUtil.round(balanceBefore + change));
		BankAccountDAO.getInstance().saveOrUpdate(bankAccount, session);
		return balanceUpdate;
	}

	/**
	 * Money coming back into an accounts manager's cash (e.g. a vendor's refund): the manager's
	 * amount grows and the change is recorded with the balance it had before.
	 */
	public BalanceUpdateTransaction populateAccountsManagerTransaction(Date eventTime, User accountsManager, Double amount, String note, String projectId, Session session,
			BalanceSubType subType, PosTransaction transaction) {
		// A fixed IN with the caller's sub type and no payout reason.
		return saveAccountsManagerBalance(eventTime, accountsManager, amount, note, projectId, null, TransactionType.IN, subType, session, transaction);
	}

	/**
	 * An expense paid from an accounts manager's cash (e.g. a vendor's bill): the manager's amount
	 * shrinks and the change is recorded with the balance it had before, the reason and the vendor.
	 */
	public BalanceUpdateTransaction saveAccountsManagerExpensesTransaction(Date eventTime, User accountsManager, PayoutRecepient recepient, String projectId, String batchNo,
			PayoutReason reason, PayoutSubReason subReason, Double amount, String note, InventoryVendor vendor, Session session, boolean updateSyncTime,
			PosTransaction transaction) {
		// The base row is saved first, then completed with the batch, recipient, sub reason and
		// vendor and updated in the same session.
		BalanceUpdateTransaction balanceUpdate = saveAccountsManagerBalance(eventTime, accountsManager, amount, note, projectId, reason, TransactionType.OUT,
				BalanceSubType.EXPENSE, session, transaction);
		balanceUpdate.setBatchNo(batchNo);
		balanceUpdate.setRecepientId(recepient == null ? null : recepient.getId());
		balanceUpdate.setSubReasonId(subReason == null ? null : subReason.getId());
		if (vendor != null) {
			balanceUpdate.putVendorId(vendor.getId());
			balanceUpdate.putVendorName(vendor.getName());
		}
		// Only this path sets updateSyncTime, before the update.
		balanceUpdate.setUpdateSyncTime(updateSyncTime);
		update(balanceUpdate, session);
		return balanceUpdate;
	}

	/**
	 * Shared core: saves the row, then moves the manager's amount. With a null manager the row has
	 * no account, balanceBefore is 0 and no balance changes.
	 */
	private BalanceUpdateTransaction saveAccountsManagerBalance(Date eventTime, User accountsManager, Double amount, String note, String projectId, PayoutReason reason,
			TransactionType transactionType, BalanceSubType subType, Session session, PosTransaction transaction) {
		double balanceBefore = accountsManager == null ? 0 : accountsManager.getAccountsManagerAmount();
		BalanceUpdateTransaction balanceUpdate = new BalanceUpdateTransaction();
		balanceUpdate.setBalanceType(BalanceType.ACCOUNTS_MANAGER_BALANCE);
		balanceUpdate.setTransactionType(transactionType.name());
		// subType must not be null on this path.
		balanceUpdate.setTransactionSubType(subType.name());
		balanceUpdate.setAccountNumber(accountsManager == null ? null : accountsManager.getId());
		balanceUpdate.setAmount(amount);
		balanceUpdate.setBalanceBefore(balanceBefore);
		balanceUpdate.setProjectId(projectId);
		balanceUpdate.setReasonId(reason == null ? null : reason.getId());
		balanceUpdate.putNote(note);
		balanceUpdate.setEventTime(eventTime);
		balanceUpdate.setTransactionTime(StoreDAO.getServerTimestamp());
		if (transaction != null) {
			balanceUpdate.setTransactionId(transaction.getId());
			balanceUpdate.setPaymentType(transaction.getPaymentType());
			balanceUpdate.setOutletId(transaction.getOutletId());
		}
		save(balanceUpdate, session);
		if (accountsManager != null) {
			// IN adds and OUT subtracts: a manager at 200 with an OUT of 45.5 ends at 154.5,
			// rounded by NumberUtil.round.
			double change = transactionType == TransactionType.IN ? amount : -amount;
			accountsManager.setAccountsManagerAmount(NumberUtil.round(balanceBefore + change));
			// Saved through the caller's session, so it commits or rolls back with the ledger row.
			session.saveOrUpdate(accountsManager);
		}
		return balanceUpdate;
	}

	/**
	 * The money side of a salary payment (or of its revert): a salary paid in cash comes out of the
	 * accounts manager's cash (a revert puts it back); any other method only records the payment.
	 */
	public BalanceUpdateTransaction saveSalaryExpenseTransaction(Session session, Date eventTime, String batchNo, Project project, Object paymentMethod, String paymentRef,
			User accountsManager, User paidToUser, Double salaryAmount, String note, Boolean isAMDepositMethod, PosTransaction salaryTransaction, boolean isRevert,
			String linkedBankAccountId) {
		// Only a CASH salary touches the manager's cash; other methods pass a null manager, so
		// only the row is written.
		boolean fromManagerCash = salaryTransaction.getPaymentType() == PaymentType.CASH;
		// Math.abs drops the sign of salaryAmount; isRevert alone sets the direction, so a revert
		// of -300 is an IN of 300.
		BalanceUpdateTransaction balanceUpdate = saveAccountsManagerBalance(eventTime, fromManagerCash ? accountsManager : null, Math.abs(salaryAmount), note,
				project == null ? null : project.getId(), null, isRevert ? TransactionType.IN : TransactionType.OUT,
				isRevert ? BalanceSubType.EXPENSE_REVERT : BalanceSubType.EXPENSE, session, salaryTransaction);
		// Set again because a non-cash payment passed a null manager above; the row still names
		// the manager.
		balanceUpdate.setAccountNumber(accountsManager == null ? null : accountsManager.getId());
		balanceUpdate.setBatchNo(batchNo);
		balanceUpdate.setRecepientId(paidToUser == null ? null : paidToUser.getId());
		balanceUpdate.putSalaryPaidTo(paidToUser == null ? null : paidToUser.getId());
		// A blank bank account id is stored as null.
		balanceUpdate.setBankAccountId(StringUtils.isBlank(linkedBankAccountId) ? null : linkedBankAccountId);
		update(balanceUpdate, session);
		return balanceUpdate;
	}
}
