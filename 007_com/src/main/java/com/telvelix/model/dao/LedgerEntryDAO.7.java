package com.telvelix.model.dao;
import com.telvelix.PosLog;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.SalaryAdvanceBackTransaction;
import com.telvelix.model.SalaryAdvanceTransaction;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Each method writes one balanced debit/credit pair under a single group reference. The pair uses
 * the same amount, description and timestamp, and the sort order fixes its display order within
 * the group.
 */
public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	public void saveBankAccountToCashInLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		// Uses the account codes 1001 for the debit and 1002 for the credit.
		saveBankAccountToCashInLedgerEntry(balanceUpdateTransaction, session, "1001", "1002");
	}

	/**
	 * The cash code takes the debit and the bank code the credit, for the same absolute amount.
	 * Both codes are looked up through the shared account map inside the given session.
	 */
	public void saveBankAccountToCashInLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session, String cashCoaCode, String bankCoaCode) {
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap(cashCoaCode, session); // debit
		ChartOfAccounts bankCOA = dataProvider.getCOAFromMap(bankCoaCode, session); // credit

		// Only the magnitude is used; the method alone fixes which account is debited and which is
		// credited. For example, -250.0 and 250.0 both post a 250.0 cash debit and a 250.0 bank
		// credit.
		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount().doubleValue());
		if (!NumberUtil.isZero(payoutAmount)) {
			// A group reference is drawn only for a non-zero amount, so zero amounts consume no
			// sequence number. Both entries of the pair share this id.
			String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("BALANCE_TRANSFER");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "Balance transfer/" + transId
					: balanceUpdateTransaction.getDescription();
			// One timestamp is taken for the whole pair so both entries carry the same time.
			Date now = StoreDAO.getServerTimestamp();

			// Sort order 1 is the debit and 2 is the credit, so the debit lists first within the
			// group.
			LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.DEBIT, payoutAmount, description, now); // debit
			createCashLedgerEntry.setGroupId(payoutGroupId);
			createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			createCashLedgerEntry.setTransactionId(transId);
			createCashLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createCashLedgerEntry.setSortOrder(1);
			getInstance().save(createCashLedgerEntry, session);

			LedgerEntry createOwnersEquityLedgerEntry = LedgerEntry.createLedgerEntry(null, bankCOA, DirectionType.CREDIT, payoutAmount, description, now); // credit
			createOwnersEquityLedgerEntry.setGroupId(payoutGroupId);
			createOwnersEquityLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			createOwnersEquityLedgerEntry.setTransactionId(transId);
			createOwnersEquityLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createOwnersEquityLedgerEntry.setSortOrder(2);
			getInstance().save(createOwnersEquityLedgerEntry, session);
		}

		// The transaction is marked processed even when the amount is zero and no ledger entries
		// were written.
		balanceUpdateTransaction.setAccountProcessed(true);
		BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
	}

	/**
	 * Nothing here marks either transaction as processed or saves it. The caller's session has to
	 * persist them.
	 */
	public void saveACMToBankAccountTransferLedgerEntry(BalanceUpdateTransaction acmDebitTransaction, BalanceUpdateTransaction bankCreditTransaction, Session session) {
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("1001", session); // credit
		ChartOfAccounts bankCOA = dataProvider.getCOAFromMap("1002", session); // debit

		Double transferAmount = Math.abs(acmDebitTransaction.getAmount().doubleValue());
		if (!NumberUtil.isZero(transferAmount)) {
			String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ACM_TO_BANK_TRANSFER");
			String transId = acmDebitTransaction.getId();
			String description = StringUtils.isBlank(acmDebitTransaction.getDescription()) ? "ACM to Bank Transfer/" + transId
					: acmDebitTransaction.getDescription();
			Date now = StoreDAO.getServerTimestamp();

			LedgerEntry acmLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.CREDIT, transferAmount, description, now); // credit
			acmLedgerEntry.setGroupId(groupId);
			acmLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			acmLedgerEntry.setTransactionId(transId);
			acmLedgerEntry.setAccountsManagerId(acmDebitTransaction.getAccountNumber());
			acmLedgerEntry.setSortOrder(1);
			getInstance().save(acmLedgerEntry, session);

			LedgerEntry bankLedgerEntry = LedgerEntry.createLedgerEntry(null, bankCOA, DirectionType.DEBIT, transferAmount, description, now); // debit
			bankLedgerEntry.setGroupId(groupId);
			bankLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			// The bank side takes its transaction id from the second transaction. Both entries
			// share groupId, which is the only link between the two transaction ids.
			bankLedgerEntry.setTransactionId(bankCreditTransaction.getId());
			bankLedgerEntry.setAccountsManagerId(acmDebitTransaction.getAccountNumber());
			bankLedgerEntry.setSortOrder(2);
			getInstance().save(bankLedgerEntry, session);
		}
	}

	public void saveCashDepositLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		// Uses the account codes 1001 for the debit and 3001 for the credit.
		saveCashDepositLedgerEntry(balanceUpdateTransaction, session, "1001", "3001");
	}

	/**
	 * Cash is debited and the equity account credited for the same absolute amount. The
	 * transaction is saved as processed in the same session.
	 */
	public void saveCashDepositLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session, String cashCoaCode, String equityCoaCode) {
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts ownersEquityCOA = dataProvider.getCOAFromMap(equityCoaCode, session); // credit
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap(cashCoaCode, session); // debit

		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount().doubleValue());
		if (!NumberUtil.isZero(payoutAmount)) {
			String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ADD_BALANCE");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "Add balance/" + transId
					: balanceUpdateTransaction.getDescription();
			Date now = StoreDAO.getServerTimestamp();

			LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.DEBIT, payoutAmount, description, now); // debit
			createCashLedgerEntry.setGroupId(payoutGroupId);
			// The cash debit is typed IN and the equity credit OUT, though both belong to one
			// group.
			createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
			createCashLedgerEntry.setTransactionId(transId);
			createCashLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createCashLedgerEntry.setSortOrder(1);

			getInstance().save(createCashLedgerEntry, session);

			LedgerEntry createOwnersEquityLedgerEntry = LedgerEntry.createLedgerEntry(null, ownersEquityCOA, DirectionType.CREDIT, payoutAmount, description, now); // credit
			createOwnersEquityLedgerEntry.setGroupId(payoutGroupId);
			createOwnersEquityLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
			createOwnersEquityLedgerEntry.setTransactionId(transId);
			createOwnersEquityLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createOwnersEquityLedgerEntry.setSortOrder(2);
			getInstance().save(createOwnersEquityLedgerEntry, session);
		}

		// As in the transfer method, a zero amount still marks the transaction processed.
		balanceUpdateTransaction.setAccountProcessed(true);
		BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
	}

	/**
	 * This opens and commits its own session and transaction, unlike the other methods, which use
	 * the caller's session. Any exception is only logged, never rethrown, so a failed save leaves
	 * nothing committed and the caller is not told.
	 */
	public void saveWithdrawBalanceFromStoreLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction) {
		try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();

			DataProvider dataProvider = DataProvider.get();
			Date now = StoreDAO.getServerTimestamp();

			// credit
			ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("1001", session);// cash account
			// debit
			ChartOfAccounts ownerADrawingsCOA = dataProvider.getCOAFromMap("3001", session);// owner drawing

			Double withdrawFromStoreAmount = Math.abs(balanceUpdateTransaction.getAmount().doubleValue());
			// With a zero amount the transaction still commits, but the balance update is not
			// marked processed. That differs from the deposit and transfer methods.
			if (!NumberUtil.isZero(withdrawFromStoreAmount)) {
				String accountsManagerGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ACCOUNTS_MANAGER");
				String transId = balanceUpdateTransaction.getId();
				String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "ACCOUNTS_MANAGER/" + transId
						: balanceUpdateTransaction.getDescription();

				LedgerEntry createAccountsManagerLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.CREDIT, withdrawFromStoreAmount, description,
						now);
				createAccountsManagerLedgerEntry.setGroupId(accountsManagerGroupId);
				createAccountsManagerLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
				createAccountsManagerLedgerEntry.setTransactionId(transId);
				createAccountsManagerLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
				createAccountsManagerLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
				// The cash credit is saved first but gets sort order 2. The drawings debit saved
				// next gets 1, so the debit still lists first.
				createAccountsManagerLedgerEntry.setSortOrder(2);
				getInstance().save(createAccountsManagerLedgerEntry, session);

				LedgerEntry createCRPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, ownerADrawingsCOA, DirectionType.DEBIT, withdrawFromStoreAmount, description,
						now);
				createCRPayableLedgerEntry.setGroupId(accountsManagerGroupId);
				createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
				createCRPayableLedgerEntry.setTransactionId(transId);
				createCRPayableLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
				createCRPayableLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
				createCRPayableLedgerEntry.setSortOrder(1);
				getInstance().save(createCRPayableLedgerEntry, session);

				// Processing is marked only when entries were written, inside the same transaction
				// as those entries.
				balanceUpdateTransaction.setAccountProcessed(true);
				BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
			}

			tx.commit();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	public void saveBeginCashLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		DataProvider dataProvider = DataProvider.get();
		Date now = StoreDAO.getServerTimestamp();

		ChartOfAccounts ownerDrawingCOA = dataProvider.getCOAFromMap("3001", session); // credit
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("1001", session);// cash account

		// Unlike the other methods, the amount is not made absolute. A negative begin cash is
		// posted as a negative credit and a negative debit, in the same group.
		Double beginCash = balanceUpdateTransaction.getAmount();
		if (!NumberUtil.isZero(beginCash)) {
			String beginCashGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("BEGIN_CASH");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "BEGIN_CASH/" + transId
					: balanceUpdateTransaction.getDescription();

			// The credit is saved first with sort order 2, and the cash debit gets 1.
			LedgerEntry createCRLedgerEntry = LedgerEntry.createLedgerEntry(null, ownerDrawingCOA, DirectionType.CREDIT, beginCash, description, now);
			createCRLedgerEntry.setGroupId(beginCashGroupId);
			createCRLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
			createCRLedgerEntry.setTransactionId(transId);
			createCRLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
			createCRLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createCRLedgerEntry.setSortOrder(2);
			getInstance().save(createCRLedgerEntry, session);

			LedgerEntry createDELedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.DEBIT, beginCash, description, now);
			createDELedgerEntry.setGroupId(beginCashGroupId);
			createDELedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
			createDELedgerEntry.setTransactionId(transId);
			createDELedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
			createDELedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createDELedgerEntry.setSortOrder(1);
			getInstance().save(createDELedgerEntry, session);

			// A zero begin cash writes nothing and leaves the transaction unprocessed.
			balanceUpdateTransaction.setAccountProcessed(true);
			BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
		}
	}

	/**
	 * This is not an advance and not a revert, and no bank account is linked.
	 */
	public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod) {
		saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, false, null);
	}

	/**
	 * This is not a revert and has no advance-back transaction.
	 */
	public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced,
			String linkedBankAccountId) {
		saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, isSalaryAdvanced, linkedBankAccountId, false);
	}

	/**
	 * No advance-back transaction is passed, so only the salary pair is written.
	 */
	public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced,
			String linkedBankAccountId, boolean isSalaryAdvancedRevert) {
		saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, isSalaryAdvanced, linkedBankAccountId, isSalaryAdvancedRevert, null);
	}

	public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced,
			String linkedBankAccountId, boolean isSalaryRevert, SalaryAdvanceBackTransaction slaryAdvanceBackTransaction) {
		DataProvider dataProvider = DataProvider.get();

		Date now = StoreDAO.getServerTimestamp();

		int sortOrder = 0;
		ChartOfAccounts wagesAndSalariesCOA = dataProvider.getCOAFromMap("5002", session);
		// The spend-method account is resolved from the balance update and the linked bank account
		// id, with no advance-back transaction.
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(null, dataProvider, session, balanceUpdateTransaction, linkedBankAccountId);

		// The magnitude is taken first and the sign is applied afterwards only for a revert. A
		// negative stored amount therefore never flips the direction on its own.
		Double salaryAmount = Math.abs(balanceUpdateTransaction.getAmount().doubleValue());
		// A revert keeps the same debit and credit sides but negates the amount. For example, a
		// 500.0 salary is posted as -500.0 on both entries, and that cancels the original pair.
		if(isSalaryRevert) {
			salaryAmount = salaryAmount * -1;
		}
		// A zero salary writes no entries, skips the advance-back pair even if one was given, and
		// leaves the transaction unprocessed.
		if (!NumberUtil.isZero(salaryAmount)) {
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("SALARY");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "SALARY/" + transId
					: balanceUpdateTransaction.getDescription();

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

			// revert logic: the spend method entry comes first
			if(isSalaryRevert) {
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

			// Both entries are saved only after their sort orders are set, so each is persisted
			// with its final position.
			getInstance().save(createSalaryPaymentLedgerEntry, session);
			getInstance().save(createStoreOrAMLedgerEntry, session);

			if (slaryAdvanceBackTransaction != null) {
				// The advance-back pair continues numbering from sortOrder 2, so its entries get 3
				// and 4. They carry their own SALARY group id, not salaryGroupId, and they share
				// this call's timestamp.
				saveSalaryAdvanceBackLedgerEntry(session, slaryAdvanceBackTransaction, linkedBankAccountId, sortOrder, now);
			}
			balanceUpdateTransaction.setAccountProcessed(true);
			BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
		}
	}

	/**
	 * sortOrder is the last position already used in the caller's group. Each new entry increments
	 * it first, so numbering does not restart at 1. The value is a copy, so the caller's count
	 * does not change.
	 */
	public void saveSalaryAdvanceBackLedgerEntry(Session session, SalaryAdvanceBackTransaction slaryAdvanceBackTransaction, String linkedBankAccountId, int sortOrder, Date now) {
		DataProvider dataProvider = DataProvider.get();

		ChartOfAccounts advanceToEmployeeCOA = dataProvider.getCOAFromMap("1011", session);
		// The advance-back transaction is passed, and the balance update argument is null. This is
		// the mirror of the call in the salary method.
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(slaryAdvanceBackTransaction, dataProvider, session, null, linkedBankAccountId);
		// The amount is made absolute here. The advance-back pair is always a spend-method debit
		// and an advance credit, even when the salary itself is being reverted.
		Double salaryAmount = Math.abs(slaryAdvanceBackTransaction.getAmount().doubleValue());
		if (!NumberUtil.isZero(salaryAmount)) {
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("SALARY");
			String transId = slaryAdvanceBackTransaction.getId();
			// The description is always built from the advance-back transaction id. Any
			// description on that transaction is not used.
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
	 * This delegates with isSalaryAdvanced false.
	 */
	public void saveSalaryAdvanceLedgerEntry(Session session, SalaryAdvanceTransaction salaryAdvanceTransaction) {
		saveSalaryAdvanceLedgerEntry(session, salaryAdvanceTransaction, false);
	}

	public void saveSalaryAdvanceLedgerEntry(Session session, SalaryAdvanceTransaction salaryAdvanceTransaction, boolean isSalaryAdvanced) {
		saveSalaryAdvanceLedgerEntry(session, salaryAdvanceTransaction, isSalaryAdvanced, false);
	}

}
