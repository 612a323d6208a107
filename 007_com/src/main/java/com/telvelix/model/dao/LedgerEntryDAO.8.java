package com.telvelix.model.dao;

import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.SalaryAdvanceTransaction;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

/**
 * DAO class for to handle all ledger entry related activities
 *
 */
public class LedgerEntryDAO extends BaseLedgerEntryDAO {
	
	
	/**
	 * Writes one balanced pair of SALARY ledger entries for a salary advance or its revert,
	 * sharing one group id. Only when the amount is non-zero is the transaction marked as
	 * account-processed and saved.
	 */
	public void saveSalaryAdvanceLedgerEntry(Session session, SalaryAdvanceTransaction salaryAdvanceTransaction, boolean isSalaryAdvanced,
			boolean isSalaryAdvancedRevert) {
		if (salaryAdvanceTransaction == null) {
			return;
		}
		DataProvider dataProvider = DataProvider.get();
		Date now = StoreDAO.getServerTimestamp();
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(salaryAdvanceTransaction, dataProvider, session);
		ChartOfAccounts wagesAndSalariesCOA = dataProvider.getCOAFromMap("1011", session);
		// The sign comes only from the revert flag, never from the stored amount. For example, a
		// stored -500 gives 500 for an advance and -500 for a revert.
		Double salaryAmount = Math.abs(salaryAdvanceTransaction.getAmount().doubleValue());
		if (isSalaryAdvancedRevert) {
			salaryAmount = salaryAmount * -1;
		}

		// A zero amount writes no entries and leaves the transaction unprocessed, so it can be
		// picked up again later.
		if (!NumberUtil.isZero(salaryAmount)) {
			// Both entries take the same reference so they can be read back as one posting.
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.SALARY.name());
			String transId = salaryAdvanceTransaction.getId();
			String description = "";
			if(isSalaryAdvancedRevert) {
				description = StringUtils.isBlank(salaryAdvanceTransaction.getRevertReason()) ? "Loan/Salary advance" : salaryAdvanceTransaction.getRevertReason();
			}else {
				description = StringUtils.isBlank(salaryAdvanceTransaction.getNote()) ? "Loan/Salary advance" : salaryAdvanceTransaction.getNote();
			}
			// The spend method account is credited and wages and salaries ("1011") is debited with
			// the same signed amount, so the pair stays balanced whichever sign is used.
			LedgerEntry createStoreOrAMLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, salaryAmount, description,
					now);
			createStoreOrAMLedgerEntry.setGroupId(salaryGroupId);
			createStoreOrAMLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createStoreOrAMLedgerEntry.setTransactionId(transId);
			createStoreOrAMLedgerEntry.setAccountsManagerId(salaryAdvanceTransaction.getAccountManagerId());
			createStoreOrAMLedgerEntry.setPayoutRecepientId(salaryAdvanceTransaction.getRecepientId());
			
			LedgerEntry createSalaryPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, wagesAndSalariesCOA, DirectionType.DEBIT, salaryAmount,
					description, now);
			createSalaryPaymentLedgerEntry.setGroupId(salaryGroupId);
			createSalaryPaymentLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createSalaryPaymentLedgerEntry.setTransactionId(transId);
			createSalaryPaymentLedgerEntry.setAccountsManagerId(salaryAdvanceTransaction.getAccountManagerId());
			createSalaryPaymentLedgerEntry.setPayoutRecepientId(salaryAdvanceTransaction.getRecepientId());
			
			// The sort order is flipped on revert, so the entry listed first differs between an
			// advance and its revert.
			if(isSalaryAdvancedRevert) {
				createStoreOrAMLedgerEntry.setSortOrder(1);
				createSalaryPaymentLedgerEntry.setSortOrder(2);
			}else {
				createSalaryPaymentLedgerEntry.setSortOrder(1);
				createStoreOrAMLedgerEntry.setSortOrder(2);
			}
			getInstance().save(createStoreOrAMLedgerEntry, session);
			getInstance().save(createSalaryPaymentLedgerEntry, session);

			salaryAdvanceTransaction.setAccountProcessed(true);
			BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(salaryAdvanceTransaction, session);
		}
	}

	/**
	 * Posts a customer deposit (IN) or refund (OUT) against account "2100". A deposit debits the
	 * spend method account and credits 2100, and a refund swaps the two accounts. The credit entry
	 * always sorts first. The amount is used as stored, with no zero check, so a zero amount still
	 * writes both entries and marks the transaction processed.
	 */
	public void handleCustomerDepositOrRefundAmountLedgerEntry(PosTransaction transaction, boolean isDeposit, Session session) {
		
		ChartOfAccounts customerDepositAmountCOA = DataProvider.get().getCOAFromMap("2100", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(transaction, DataProvider.get(), session);
		// The customer name is concatenated directly, so a null name shows up as the text "null".
		String description = isDeposit  ? "Deposit from customer " + transaction.getCustomerName() : "Refund deposit amount";
		String grpId = SequenceNumberDAO.getInstance().getNextLedgerRef(isDeposit ? LedgerEntryType.IN.name() : LedgerEntryType.OUT.name());
		
		LedgerEntry deditLedgerEntry = LedgerEntry.createLedgerEntry(null, isDeposit ? spendMethodCOA : customerDepositAmountCOA, DirectionType.DEBIT, transaction.getAmount(), description, StoreDAO.getServerTimestamp());
		deditLedgerEntry.setGroupId(grpId);
		deditLedgerEntry.setLedgerEntryType(isDeposit ? LedgerEntryType.IN.name() : LedgerEntryType.OUT.name());
		deditLedgerEntry.setTransactionId(transaction.getId());
		deditLedgerEntry.setPatientId(transaction.getCustomerId());
		deditLedgerEntry.setCashDrawerId(transaction.getCashDrawerId());
		deditLedgerEntry.setSortOrder(2);
		getInstance().save(deditLedgerEntry, session);
		
		LedgerEntry creaditLedgerEntry = LedgerEntry.createLedgerEntry(null, isDeposit ? customerDepositAmountCOA : spendMethodCOA, DirectionType.CREDIT, transaction.getAmount(), description, StoreDAO.getServerTimestamp());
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
	 * Posts the reversal of a voided customer deposit as an OUT pair, debiting 2100 and crediting
	 * the spend method account. Unlike the other methods, this one does not mark the transaction
	 * processed or save it.
	 */
	public void handleCustomerDepositVoidedLedgerEntry(PosTransaction advanceTransaction, Session session) {
		
		ChartOfAccounts customerDepositAmountCOA = DataProvider.get().getCOAFromMap("2100", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(advanceTransaction, DataProvider.get(), session);
		String description = "Refund deposit amount";
		
		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.OUT.name());
		
		Date now = StoreDAO.getServerTimestamp();
		// Both entries reuse the one amount and the one timestamp read here.
		double amount = advanceTransaction.getAmount();
		
		//Debit action for 2100 (customer deposit account)
		LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(null, customerDepositAmountCOA, DirectionType.DEBIT, amount, description, now);
		debitLedgerEntry.setGroupId(groupId);
		debitLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
		debitLedgerEntry.setTransactionId(advanceTransaction.getId());
		debitLedgerEntry.setPatientId(advanceTransaction.getCustomerId());
		debitLedgerEntry.setCashDrawerId(advanceTransaction.getCashDrawerId());
		debitLedgerEntry.setSortOrder(2);
		getInstance().save(debitLedgerEntry, session);
		
		//Credit action for the spend method account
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
