package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Each save method writes one balanced pair of entries: a debit and a credit of the same amount.
 * The pair shares a group id, a transaction id and one server timestamp. The debit always gets
 * sort order 1 and the credit 2, whichever is created first.
 */
public class LedgerEntryDAO extends BaseLedgerEntryDAO {
	
	/**
	 * Moves an amount from the bank account to cash by debiting cash and crediting the bank
	 * account. It runs in the caller's session and does not commit, so the caller owns the
	 * transaction.
	 */
	public void saveBankAccountToCashInLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session, String cashCoaCode, String bankCoaCode) {
		DataProvider dataProvider = DataProvider.get();
		
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap(cashCoaCode, session);	    
		ChartOfAccounts bankCOA = dataProvider.getCOAFromMap(bankCoaCode, session);
		// Math.abs drops the sign, so an amount of -50 or 50 both post a 50 debit and a 50 credit.
		// Unboxing the Double means a null amount throws before anything is written.
		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount());

		// A zero amount writes no entries and draws no ledger reference, so sequence numbers are
		// only consumed by real postings.
		if(!NumberUtil.isZero(payoutAmount)) {
			String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("BALANCE_TRANSFER");
			String transId = balanceUpdateTransaction.getId();
			// A blank description falls back to a prefix plus the transaction id, for example
			// "Balance transfer/" followed by the id.
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "Balance transfer/" + transId : balanceUpdateTransaction.getDescription();
			Date now = StoreDAO.getServerTimestamp();

			//Cash
			LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.DEBIT, payoutAmount, description, now);
			createCashLedgerEntry.setGroupId(payoutGroupId);
			createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			createCashLedgerEntry.setTransactionId(transId);
			createCashLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());                    
			createCashLedgerEntry.setSortOrder(1);
			getInstance().save(createCashLedgerEntry, session);

			//Bank
			LedgerEntry createOwnersEquityLedgerEntry = LedgerEntry.createLedgerEntry(null, bankCOA, DirectionType.CREDIT, payoutAmount, description, now);
			createOwnersEquityLedgerEntry.setGroupId(payoutGroupId);
			createOwnersEquityLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			createOwnersEquityLedgerEntry.setTransactionId(transId);
			createOwnersEquityLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createOwnersEquityLedgerEntry.setSortOrder(2);
			getInstance().save(createOwnersEquityLedgerEntry, session);
		}

		// This runs even when the amount is zero, so the transaction is marked processed with no
		// ledger entries behind it.
		balanceUpdateTransaction.setAccountProcessed(true);
		BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);	
	}
	
	/**
     * Save cash deposit ledger entry
     * @param isFormCashDrawer whether the cash comes from the cash drawer
     * @param isStoreDeposit whether the deposit goes to the store
     */
    public void saveCashDepositLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFormCashDrawer, boolean isStoreDeposit) {
        // Opens and commits its own session, unlike the overloads that take one. Any exception is
        // only logged and not rethrown: nothing is committed and the caller gets no signal. The
        // drawer flag picks the credited account and the store flag picks the debited account.
        try(Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();

			DataProvider dataProvider = DataProvider.get();
	        Date now = StoreDAO.getServerTimestamp();
	        ChartOfAccounts cashCOA = null;
	        if (isFormCashDrawer) {
	        	cashCOA = dataProvider.getCOAFromMap("10100", session);
	        } else {
	        	cashCOA = dataProvider.getCOAFromMap("880", session);
	        }
	        
	        ChartOfAccounts depositMethodCOA = null;
	        if (isStoreDeposit) {
	        	depositMethodCOA = dataProvider.getCOAFromMap("10400", session);
	        } else {
	        	depositMethodCOA = dataProvider.getCOAFromMap("10300", session);
	        }

	        // The amount is not passed through Math.abs here, so a negative amount is posted with
	        // its sign on both entries. A null amount throws on unboxing and is caught below.
	        Double addAmount = balanceUpdateTransaction.getAmount();
	        if(!NumberUtil.isZero(addAmount)) {
	        	// The key selects both the ledger sequence and the default description prefix.
	        	String refKey = isStoreDeposit ? "STORE_DEPOSIT" : "ACCOUNTS_MANAGER";
	        	String prePaymentsId = SequenceNumberDAO.getInstance().getNextLedgerRef(refKey);
	        	String transId = balanceUpdateTransaction.getId();
	        	String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? refKey + "/" + transId : balanceUpdateTransaction.getDescription();

	            //Cash Credit
	        	LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA,
	                    DirectionType.CREDIT, addAmount, description, now);
	            createCashLedgerEntry.setGroupId(prePaymentsId);
	            // Only the credited side varies its type: TRANSFER from the drawer, IN otherwise.
	            // The debited side is always TRANSFER.
	            createCashLedgerEntry.setLedgerEntryType(isFormCashDrawer ? LedgerEntryType.TRANSFER.name() : LedgerEntryType.IN.name());
	            createCashLedgerEntry.setTransactionId(transId);
	            createCashLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createCashLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createCashLedgerEntry.setSortOrder(2);
	            getInstance().save(createCashLedgerEntry, session);

	            //Deposit method Debit
	            LedgerEntry createAccountsManagerLedgerEntry =
	                    LedgerEntry.createLedgerEntry(null,
	                            depositMethodCOA, 			
	                            DirectionType.DEBIT, addAmount, description, now);
	            createAccountsManagerLedgerEntry.setGroupId(prePaymentsId);
	            createAccountsManagerLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
	            createAccountsManagerLedgerEntry.setTransactionId(transId);
	            createAccountsManagerLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createAccountsManagerLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createAccountsManagerLedgerEntry.setSortOrder(1);
	            getInstance().save(createAccountsManagerLedgerEntry, session);

	            // update as account processed
	            balanceUpdateTransaction.setAccountProcessed(true);
	            // The transaction is marked processed only inside the nonzero branch, so a zero
	            // amount leaves it unprocessed on this path. The session-taking overloads mark it
	            // processed regardless.
	            BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
	        }
	        
			tx.commit();

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
    }
    
    /**
     * Fixed account codes for the shared overload below. The first code is debited and the second
     * is credited.
     */
    public void saveCashDepositLedgerEntryForMed(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		saveCashDepositLedgerEntry(balanceUpdateTransaction, session, "10100", "10300");
	}
    
    /**
     * Same shared overload with a different pair of codes. The first is debited and the second
     * credited.
     */
    public void saveCashDepositLedgerEntryForByz(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		saveCashDepositLedgerEntry(balanceUpdateTransaction, session, "1001", "3001");
	}
	
	/**
	 * Adds balance by debiting the cash code and crediting the equity code. It runs in the
	 * caller's session without committing. A zero amount still marks the transaction processed.
	 */
	public void saveCashDepositLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session, String cashCoaCode, String equityCoaCode) {
		DataProvider dataProvider = DataProvider.get();
		
		ChartOfAccounts ownersEquityCOA = dataProvider.getCOAFromMap(equityCoaCode, session);
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap(cashCoaCode, session);
		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount());

		if(!NumberUtil.isZero(payoutAmount)) {
			String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ADD_BALANCE");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "Add balance/" + transId : balanceUpdateTransaction.getDescription();
			Date now = StoreDAO.getServerTimestamp();

			//Cash
			LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.DEBIT, payoutAmount, description, now);
			createCashLedgerEntry.setGroupId(payoutGroupId);
			createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
			createCashLedgerEntry.setTransactionId(transId);
			createCashLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());                    
			createCashLedgerEntry.setSortOrder(1);
			getInstance().save(createCashLedgerEntry, session);

			//Owners Equity
			LedgerEntry createOwnersEquityLedgerEntry = LedgerEntry.createLedgerEntry(null, ownersEquityCOA, DirectionType.CREDIT, payoutAmount, description, now);
			createOwnersEquityLedgerEntry.setGroupId(payoutGroupId);
			// The debit side is typed IN and the credit side OUT, so the pair carries opposite
			// types.
			createOwnersEquityLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
			createOwnersEquityLedgerEntry.setTransactionId(transId);
			createOwnersEquityLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createOwnersEquityLedgerEntry.setSortOrder(2);
			getInstance().save(createOwnersEquityLedgerEntry, session);
		}

		balanceUpdateTransaction.setAccountProcessed(true);
		BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);	
	}
    
    /**
     * Moves the accounts-manager balance into cash by crediting the accounts-manager account and
     * debiting cash. It uses its own session; exceptions are logged and swallowed, and nothing is
     * committed on failure.
     */
    public void saveAccManagerToStoreLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction) {
        try(Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			DataProvider dataProvider = DataProvider.get();
	        Date now = StoreDAO.getServerTimestamp();
	        ChartOfAccounts accountsManagerCOA = dataProvider.getCOAFromMap("10300", session); //Accounts Manager
	        ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("10100", session); //Cash

	        Double transferToStoreAmount = Math.abs(balanceUpdateTransaction.getAmount());
	        // Zero skips both the entries and the processed flag, so the transaction stays
	        // unprocessed.
	        if(!NumberUtil.isZero(transferToStoreAmount)) {
	        	String accountsManagerGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ACCOUNTS_MANAGER");
	        	String transId = balanceUpdateTransaction.getId();
	        	String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "ACCOUNTS_MANAGER/" + transId : balanceUpdateTransaction.getDescription();

	            //Accounts Manager Credit
	            LedgerEntry createAccountsManagerLedgerEntry =
	                    LedgerEntry.createLedgerEntry(null,
	                            accountsManagerCOA, 			
	                            DirectionType.CREDIT, transferToStoreAmount, description, now);
	            createAccountsManagerLedgerEntry.setGroupId(accountsManagerGroupId);
	            createAccountsManagerLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
	            createAccountsManagerLedgerEntry.setTransactionId(transId);
	            createAccountsManagerLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createAccountsManagerLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createAccountsManagerLedgerEntry.setSortOrder(2);
	            getInstance().save(createAccountsManagerLedgerEntry, session);
	            
	            //Cash Debit
	            LedgerEntry createCRPayableLedgerEntry =
	                    LedgerEntry.createLedgerEntry(null,
	                    		cashCOA, 			
	                            DirectionType.DEBIT, transferToStoreAmount, description, now);
	            createCRPayableLedgerEntry.setGroupId(accountsManagerGroupId);
	            createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
	            createCRPayableLedgerEntry.setTransactionId(transId);
	            createCRPayableLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createCRPayableLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createCRPayableLedgerEntry.setSortOrder(1);
	            getInstance().save(createCRPayableLedgerEntry, session);

	            // update as account processed
	            balanceUpdateTransaction.setAccountProcessed(true);
	            BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
	        }
	        
			tx.commit();

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
    }
    
    /**
     * Withdraws from the store by crediting cash and debiting owner's drawings, with both entries
     * typed OUT. It uses its own session, and exceptions are only logged.
     */
    public void saveWithdrawBalanceFromStoreLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction) {
        try(Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			DataProvider dataProvider = DataProvider.get();
	        Date now = StoreDAO.getServerTimestamp();
	        ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("10100", session); //Cash
	        ChartOfAccounts ownerADrawingsCOA = dataProvider.getCOAFromMap("880", session); //Owner's drawings

	        Double withdrawFromStoreAmount = Math.abs(balanceUpdateTransaction.getAmount());
	        if(!NumberUtil.isZero(withdrawFromStoreAmount)) {
	        	String accountsManagerGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ACCOUNTS_MANAGER");
	        	String transId = balanceUpdateTransaction.getId();
	        	String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "ACCOUNTS_MANAGER/" + transId : balanceUpdateTransaction.getDescription();

	            //Cash Credit
	            LedgerEntry createAccountsManagerLedgerEntry =
	                    LedgerEntry.createLedgerEntry(null,
	                    		cashCOA, 			
	                            DirectionType.CREDIT, withdrawFromStoreAmount, description, now);
	            createAccountsManagerLedgerEntry.setGroupId(accountsManagerGroupId);
	            createAccountsManagerLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
	            createAccountsManagerLedgerEntry.setTransactionId(transId);
	            createAccountsManagerLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createAccountsManagerLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createAccountsManagerLedgerEntry.setSortOrder(2);
	            getInstance().save(createAccountsManagerLedgerEntry, session);
	            
	            //Owner's drawings Debit
	            LedgerEntry createCRPayableLedgerEntry =
	                    LedgerEntry.createLedgerEntry(null,
	                    		ownerADrawingsCOA, 			
	                            DirectionType.DEBIT, withdrawFromStoreAmount, description, now);
	            createCRPayableLedgerEntry.setGroupId(accountsManagerGroupId);
	            createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
	            createCRPayableLedgerEntry.setTransactionId(transId);
	            createCRPayableLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createCRPayableLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createCRPayableLedgerEntry.setSortOrder(1);
	            getInstance().save(createCRPayableLedgerEntry, session);

	            // update as account processed
	            balanceUpdateTransaction.setAccountProcessed(true);
	            BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
	        }
	        
			tx.commit();

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
    }
    
    /**
     * Begin cash credits owner's drawings and debits cash, with both entries typed IN. It runs in
     * the caller's session and does not commit.
     */
    public void saveBeginCashLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
        DataProvider dataProvider = DataProvider.get();
        Date now = StoreDAO.getServerTimestamp();
        ChartOfAccounts ownerDrawingCOA = dataProvider.getCOAFromMap("880", session); 
        ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("10100", session); //Cash

        // The sign is kept, not passed through Math.abs, so a negative begin cash reverses both
        // sides. Zero writes nothing and leaves the transaction unprocessed.
        Double beginCash = balanceUpdateTransaction.getAmount();
        if(!NumberUtil.isZero(beginCash)) {
        	String beginCashGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("BEGIN_CASH");
        	String transId = balanceUpdateTransaction.getId();
        	String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "BEGIN_CASH/" + transId : balanceUpdateTransaction.getDescription();

            //Owner's drawings Credit
            LedgerEntry createCRLedgerEntry =
                    LedgerEntry.createLedgerEntry(null,
                    		ownerDrawingCOA, 			
                            DirectionType.CREDIT, beginCash, description, now);
            createCRLedgerEntry.setGroupId(beginCashGroupId);
            createCRLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
            createCRLedgerEntry.setTransactionId(transId);
            createCRLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
            createCRLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
            createCRLedgerEntry.setSortOrder(2);
            getInstance().save(createCRLedgerEntry, session);
            
            //Cash Debit
            LedgerEntry createDELedgerEntry =
                    LedgerEntry.createLedgerEntry(null,
                    		cashCOA, 			
                            DirectionType.DEBIT, beginCash, description, now);
            createDELedgerEntry.setGroupId(beginCashGroupId);
            createDELedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
            createDELedgerEntry.setTransactionId(transId);
            createDELedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
            createDELedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
            createDELedgerEntry.setSortOrder(1);
            getInstance().save(createDELedgerEntry, session);

            // update as account processed
            balanceUpdateTransaction.setAccountProcessed(true);
            BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
        }
	}
    
    public void saveAddBalanceToCashDrawerLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
	}
    
    /**
     * Defaults to no salary advance and no linked bank account.
     */
    public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod) {
        saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, false, null);
    }

    /**
     * Defaults to no advance revert.
     */
    public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced, String linkedBankAccountId) {
        saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, isSalaryAdvanced, linkedBankAccountId, false);
    }

    /**
     * Passes null for the last argument of the full overload.
     */
    public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced, String linkedBankAccountId, boolean isSalaryAdvancedRevert) {
        saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, isSalaryAdvanced, linkedBankAccountId, isSalaryAdvancedRevert, null);
    }

}
