package com.telvelix.model.dao;

import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.SalaryAdvanceBackTransaction;
import com.telvelix.model.SalaryAdvanceTransaction;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	/**
	 * Posts a salary payment as a balanced pair (debit 5002, credit the spend-method account)
	 * sharing one group id. It only writes entries when the amount is non-zero. A zero amount
	 * leaves the transaction unmarked as processed and ignores any advance-back transaction.
	 */
	public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced, String linkedBankAccountId,
			boolean isSalaryRevert, SalaryAdvanceBackTransaction slaryAdvanceBackTransaction) {
		DataProvider dataProvider = DataProvider.get();
		Date now = StoreDAO.getServerTimestamp();
		int sortOrder = 0;

		ChartOfAccounts wagesAndSalariesCOA = dataProvider.getCOAFromMap("5002", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOAForByz(null, dataProvider, session, balanceUpdateTransaction, linkedBankAccountId);
		
		Double salaryAmount = Math.abs(balanceUpdateTransaction.getAmount().doubleValue());

		// A revert flips the sign rather than swapping debit and credit, so both entries carry the
		// same negative amount.
		if (isSalaryRevert) {
			salaryAmount = salaryAmount * -1D;
		}
		if (!NumberUtil.isZero(salaryAmount)) {
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.SALARY.name());

			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "SALARY/" + transId : balanceUpdateTransaction.getDescription();
			LedgerEntry createSalaryPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, wagesAndSalariesCOA, DirectionType.DEBIT, salaryAmount, description, now);
			createSalaryPaymentLedgerEntry.setGroupId(salaryGroupId);
			createSalaryPaymentLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createSalaryPaymentLedgerEntry.setTransactionId(transId);
			createSalaryPaymentLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
			createSalaryPaymentLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());

			LedgerEntry createStoreOrAMLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, salaryAmount, description, now);
			createStoreOrAMLedgerEntry.setGroupId(salaryGroupId);
			createStoreOrAMLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createStoreOrAMLedgerEntry.setTransactionId(transId);
			createStoreOrAMLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
			createStoreOrAMLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			
			// On a revert the credit line is listed first. Otherwise the debit comes first. Either
			// way the pair takes sort orders 1 and 2.
			if (isSalaryRevert) {
				sortOrder++;
				createStoreOrAMLedgerEntry.setSortOrder(sortOrder);
				sortOrder++;
				createSalaryPaymentLedgerEntry.setSortOrder(sortOrder);
			} else {
				sortOrder++;
				createSalaryPaymentLedgerEntry.setSortOrder(sortOrder);
				sortOrder++;
				createStoreOrAMLedgerEntry.setSortOrder(sortOrder);
			}
	      
			getInstance().save(createSalaryPaymentLedgerEntry, session);
			getInstance().save(createStoreOrAMLedgerEntry, session);			
			
			// sortOrder is 2 here, so the advance-back entries continue at 3 and 4. They get their
			// own group id, though.
			if(slaryAdvanceBackTransaction != null) {
				saveSalaryAdvanceBackLedgerEntryForByz(session, slaryAdvanceBackTransaction, linkedBankAccountId, sortOrder, now);
			}
			
			// Only flagged after both entries are saved in the same session, so a failed save does
			// not leave the transaction marked as processed.
			balanceUpdateTransaction.setAccountProcessed(true);
			BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
		}
	}
	
	/**
	 * Books the return of an advance: debit the spend-method account, credit 1011. sortOrder is
	 * the caller's last used value and is incremented locally. For example, passing 2 gives orders
	 * 3 and 4. The caller's counter does not change.
	 */
	public void saveSalaryAdvanceBackLedgerEntryForByz(Session session, SalaryAdvanceBackTransaction slaryAdvanceBackTransaction, String linkedBankAccountId, int sortOrder, Date now) {
		DataProvider dataProvider = DataProvider.get();
		
		ChartOfAccounts advanceToEmployeeCOA = dataProvider.getCOAFromMap("1011", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOAForByz(slaryAdvanceBackTransaction, dataProvider, session, null, linkedBankAccountId);
		
		// The sign is always dropped, so this method cannot post a reversal. A zero amount writes
		// nothing.
		Double salaryAmount = Math.abs(slaryAdvanceBackTransaction.getAmount().doubleValue());

		if (!NumberUtil.isZero(salaryAmount)) {
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.SALARY.name());

			String transId = slaryAdvanceBackTransaction.getId();
			// The description never uses the transaction's own text, unlike the salary entry.
			String description = "SALARY/" + transId;
			
			LedgerEntry createStoreOrAMLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.DEBIT, salaryAmount, description, now);
			createStoreOrAMLedgerEntry.setGroupId(salaryGroupId);
			createStoreOrAMLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createStoreOrAMLedgerEntry.setTransactionId(transId);
			createStoreOrAMLedgerEntry.setPayoutRecepientId(slaryAdvanceBackTransaction.getRecepientId());
			sortOrder++;
			createStoreOrAMLedgerEntry.setSortOrder(sortOrder);
			
			getInstance().save(createStoreOrAMLedgerEntry, session);
			
			
			LedgerEntry createSalaryPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, advanceToEmployeeCOA, DirectionType.CREDIT, salaryAmount, description, now);
			createSalaryPaymentLedgerEntry.setGroupId(salaryGroupId);
			createSalaryPaymentLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createSalaryPaymentLedgerEntry.setTransactionId(transId);
			createSalaryPaymentLedgerEntry.setPayoutRecepientId(slaryAdvanceBackTransaction.getRecepientId());
			sortOrder++;
			createSalaryPaymentLedgerEntry.setSortOrder(sortOrder);
			
			getInstance().save(createSalaryPaymentLedgerEntry, session);
		}
		
	}

	/**
	 * Posts a plain, non-reverted advance.
	 */
	public void saveSalaryAdvanceLedgerEntry(Session session, SalaryAdvanceTransaction salaryAdvanceTransaction) {
		saveSalaryAdvanceLedgerEntry(session, salaryAdvanceTransaction, false);
	}

	public void saveSalaryAdvanceLedgerEntry(Session session, SalaryAdvanceTransaction salaryAdvanceTransaction, boolean isSalaryAdvanced) {
		saveSalaryAdvanceLedgerEntry(session, salaryAdvanceTransaction, isSalaryAdvanced, false);
	}

	/**
	 * A null transaction is silently ignored. A revert negates the amount and takes its
	 * description from the revert reason instead of the note.
	 */
	public void saveSalaryAdvanceLedgerEntry(Session session, SalaryAdvanceTransaction salaryAdvanceTransaction, boolean isSalaryAdvanced, boolean isSalaryAdvancedRevert) {
		if (salaryAdvanceTransaction == null) {
			return;
		}
		DataProvider dataProvider = DataProvider.get();
		Date now = StoreDAO.getServerTimestamp();

		ChartOfAccounts spendMethodCOA = getSpendMethodCOAForByz(salaryAdvanceTransaction, dataProvider, session);
		ChartOfAccounts wagesAndSalariesCOA = dataProvider.getCOAFromMap("1011", session);

		Double salaryAmount = Math.abs(salaryAdvanceTransaction.getAmount().doubleValue());
		if (isSalaryAdvancedRevert)
			salaryAmount = salaryAmount * -1D;

		if (!NumberUtil.isZero(salaryAmount)) {
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.SALARY.name());

			String transId = salaryAdvanceTransaction.getId();
			String description = "";
			if (isSalaryAdvancedRevert) {
				description = StringUtils.isBlank(salaryAdvanceTransaction.getRevertReason()) ? "Loan/Salary advance" : salaryAdvanceTransaction.getRevertReason();
			} else {
				description = StringUtils.isBlank(salaryAdvanceTransaction.getNote()) ? "Loan/Salary advance" : salaryAdvanceTransaction.getNote();
			}

			LedgerEntry createStoreOrAMLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, salaryAmount, description, now);
			createStoreOrAMLedgerEntry.setGroupId(salaryGroupId);
			createStoreOrAMLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createStoreOrAMLedgerEntry.setTransactionId(transId);
			createStoreOrAMLedgerEntry.setAccountsManagerId(salaryAdvanceTransaction.getAccountManagerId());
			createStoreOrAMLedgerEntry.setPayoutRecepientId(salaryAdvanceTransaction.getRecepientId());

			LedgerEntry createSalaryPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, wagesAndSalariesCOA, DirectionType.DEBIT, salaryAmount, description, now);
			createSalaryPaymentLedgerEntry.setGroupId(salaryGroupId);
			createSalaryPaymentLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createSalaryPaymentLedgerEntry.setTransactionId(transId);
			createSalaryPaymentLedgerEntry.setAccountsManagerId(salaryAdvanceTransaction.getAccountManagerId());
			createSalaryPaymentLedgerEntry.setPayoutRecepientId(salaryAdvanceTransaction.getRecepientId());

			// Sort order is fixed at 1 and 2 rather than counted, so entries from the same call
			// never interleave. Save order does not affect how the entries are listed.
			if (isSalaryAdvancedRevert) {
				createStoreOrAMLedgerEntry.setSortOrder(1);
				createSalaryPaymentLedgerEntry.setSortOrder(2);
			} else {
				createSalaryPaymentLedgerEntry.setSortOrder(1);
				createStoreOrAMLedgerEntry.setSortOrder(2);
			}
			getInstance().save(createStoreOrAMLedgerEntry, session);
			getInstance().save(createSalaryPaymentLedgerEntry, session);

			// Saved through the balance-update DAO, so the advance is persisted with the processed
			// flag set.
			salaryAdvanceTransaction.setAccountProcessed(true);
			BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(salaryAdvanceTransaction, session);
		}
	}

	/**
	 * A deposit debits the payment method and credits 2100. A refund swaps the two accounts. The
	 * amount is used as given, with no sign or zero check.
	 */
	public void handleCustomerDepositOrRefundAmountLedgerEntry(PosTransaction transaction, boolean isDeposit, Session session) {
		ChartOfAccounts customerDepositAmountCOA = DataProvider.get().getCOAFromMap("2100", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(transaction.getPaymentType(), DataProvider.get(), session);

		String description = isDeposit ? "Deposit from customer " + transaction.getCustomerName() : "Refund deposit amount";
		String grpId = SequenceNumberDAO.getInstance().getNextLedgerRef(isDeposit ? LedgerEntryType.IN.name() : LedgerEntryType.OUT.name());

		// Each entry reads its own server timestamp, so the two dates can differ slightly.
		LedgerEntry deditLedgerEntry = LedgerEntry.createLedgerEntry(null, isDeposit ? spendMethodCOA : customerDepositAmountCOA, DirectionType.DEBIT, transaction.getAmount(), description, StoreDAO.getServerTimestamp());
		deditLedgerEntry.setGroupId(grpId);
		deditLedgerEntry.setLedgerEntryType(isDeposit ? LedgerEntryType.IN.name() : LedgerEntryType.OUT.name());
		deditLedgerEntry.setTransactionId(transaction.getId());
		deditLedgerEntry.setPatientId(transaction.getCustomerId());
		deditLedgerEntry.setCashDrawerId(transaction.getCashDrawerId());
		// The credit entry (order 1) is listed before the debit entry (order 2).
		deditLedgerEntry.setSortOrder(2);
		getInstance().save(deditLedgerEntry, session);

		LedgerEntry creaditLedgerEntry = LedgerEntry.createLedgerEntry(null, isDeposit ? customerDepositAmountCOA : spendMethodCOA, DirectionType.CREDIT, transaction.getAmount(), description,
				StoreDAO.getServerTimestamp());
		creaditLedgerEntry.setGroupId(grpId);
		creaditLedgerEntry.setLedgerEntryType(isDeposit ? LedgerEntryType.IN.name() : LedgerEntryType.OUT.name());
		creaditLedgerEntry.setTransactionId(transaction.getId());
		creaditLedgerEntry.setPatientId(transaction.getCustomerId());
		creaditLedgerEntry.setCashDrawerId(transaction.getCashDrawerId());
		creaditLedgerEntry.setSortOrder(1);
		getInstance().save(creaditLedgerEntry, session);

		transaction.setAccountProcessed(true);
		BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(transaction, session);
	}

	/**
	 * Both entries hit account 10300. Each side records the opposite side's account number as the
	 * payout recipient, so either entry identifies both parties.
	 */
	public void saveTransferToAcmLedgerEntry(BalanceUpdateTransaction debitTransaction, BalanceUpdateTransaction creditTransaction, Session session) {
		Date now = StoreDAO.getServerTimestamp();
		ChartOfAccounts accountsManagerCOA = DataProvider.get().getCOAFromMap("10300", session);

		// Only the debit transaction's amount is used, as an absolute value, for both entries. The
		// credit transaction's amount is never read.
		Double transferAmount = Math.abs(debitTransaction.getAmount().doubleValue());

		if (!NumberUtil.isZero(transferAmount)) {
			// Uses a literal sequence key rather than a LedgerEntryType name, while the entries
			// themselves are typed TRANSFER.
			String accountsManagerGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ACCOUNTS_MANAGER");

			String transId = debitTransaction.getId();
			LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(null, accountsManagerCOA, DirectionType.DEBIT, transferAmount, debitTransaction.getDescription(), now);
			debitLedgerEntry.setGroupId(accountsManagerGroupId);
			debitLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			debitLedgerEntry.setTransactionId(transId);
			debitLedgerEntry.setAccountsManagerId(debitTransaction.getAccountNumber());
			debitLedgerEntry.setPayoutRecepientId(creditTransaction.getAccountNumber());
			debitLedgerEntry.setSortOrder(2);
			getInstance().save(debitLedgerEntry, session);

			LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(null, accountsManagerCOA, DirectionType.CREDIT, transferAmount, creditTransaction.getDescription(), now);
			creditLedgerEntry.setGroupId(accountsManagerGroupId);
			creditLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			creditLedgerEntry.setTransactionId(creditTransaction.getId());
			creditLedgerEntry.setAccountsManagerId(creditTransaction.getAccountNumber());
			creditLedgerEntry.setPayoutRecepientId(debitTransaction.getAccountNumber());
			creditLedgerEntry.setSortOrder(1);
			getInstance().save(creditLedgerEntry, session);
		}
	}

	/**
	 * Always posted as a refund (debit 2100, credit the payment method). Unlike the deposit/refund
	 * handler, it does not mark the transaction as processed.
	 */
	public void handleCustomerDepositVoidedLedgerEntry(PosTransaction advanceTransaction, Session session) {
		ChartOfAccounts customerDepositAmountCOA = DataProvider.get().getCOAFromMap("2100", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(advanceTransaction.getPaymentType(), DataProvider.get(), session);

		String description = "Refund deposit amount";
		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.OUT.name());
		Date now = StoreDAO.getServerTimestamp();

		// Taken as given. A negative amount would invert both entries.
		double amount = advanceTransaction.getAmount();

		LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(null, customerDepositAmountCOA, DirectionType.DEBIT, amount, description, now);
		debitLedgerEntry.setGroupId(groupId);
		debitLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
		debitLedgerEntry.setTransactionId(advanceTransaction.getId());
		debitLedgerEntry.setPatientId(advanceTransaction.getCustomerId());
		debitLedgerEntry.setCashDrawerId(advanceTransaction.getCashDrawerId());
		debitLedgerEntry.setSortOrder(2);
		getInstance().save(debitLedgerEntry, session);

		LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, amount, description, now);
		creditLedgerEntry.setGroupId(groupId);
		creditLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
		creditLedgerEntry.setTransactionId(advanceTransaction.getId());
		creditLedgerEntry.setPatientId(advanceTransaction.getCustomerId());
		creditLedgerEntry.setCashDrawerId(advanceTransaction.getCashDrawerId());
		creditLedgerEntry.setSortOrder(1);
		getInstance().save(creditLedgerEntry, session);
	}

}
