/*
 * Records employees paying back salary advances and lowers their outstanding advance balance.
 * Every save path stamps the time first. The return method works inside a session and transaction
 * owned by the caller. saveSalaryExpenses opens its own session, reloads both users, checks the
 * cash balance, and records an advance transaction and a ledger entry before committing.
 */
package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.model.BankAccount;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.PaymentType;
import com.telvelix.model.Project;
import com.telvelix.model.SalaryAdvanceBackTransaction;
import com.telvelix.model.SalaryAdvanceTransaction;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class SalaryAdvanceBackTransactionDAO extends BaseSalaryAdvanceBackTransactionDAO {
	/**
	 * The save, update and saveOrUpdate overrides each call updateTime before passing the object
	 * on, so every write path stamps the time.
	 */
	@Override
	protected Serializable save(Object obj, Session s){
		updateTime(obj);
		return super.save(obj,s);
	}

	@Override
	protected void update(Object obj, Session s) {
		updateTime(obj);
		super.update(obj,s);
	}

	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		updateTime(obj);
		super.saveOrUpdate(obj,s);
	}

	public SalaryAdvanceBackTransaction saveSalaryAdvanceBackTransaction(Date eventTime, String batchNo, Project project, Object paymentMethod, String paymentRef,
			User accountsManager, User paidToUser, double returnAmount, String note, Session session) throws Exception {
		// Rejects a return larger than the employee's current advance. For example, an advance of
		// 500 with a return of 200 passes and leaves an advance of 300.
		Double beforeSalaryAdvancedAmount = paidToUser.getSalaryAdvanced();
		if (returnAmount > beforeSalaryAdvancedAmount) {
			throw new PosException(String.format("Cannot return more than the advance salary amount for employee %s", paidToUser.getFullName()));
		}

		// Payback is recorded as an IN transaction, so createTransaction stores the amount as a
		// positive value.
		SalaryAdvanceBackTransaction salaryAdvanceBackTransaction = createTransaction(paymentMethod, paymentRef, TransactionType.IN, returnAmount);
		salaryAdvanceBackTransaction.setEventTime(eventTime);
		salaryAdvanceBackTransaction.setBatchNo(batchNo);
		salaryAdvanceBackTransaction.setProject(project);
		salaryAdvanceBackTransaction.setServer(accountsManager);
		salaryAdvanceBackTransaction.setAccountManager(accountsManager == null ? null : accountsManager);
		salaryAdvanceBackTransaction.setUser(paidToUser);
		salaryAdvanceBackTransaction.putSalaryPaidTo(paidToUser == null ? null : paidToUser.getId());
		salaryAdvanceBackTransaction.setNote(note);
		salaryAdvanceBackTransaction.setAccountProcessed(true);

		// Nothing is committed here. The transaction is saved and the user is updated in the
		// session the caller passes in, so the caller decides whether to commit.
		save(salaryAdvanceBackTransaction,session);

		double salaryAdvancedAmount = NumberUtil.round(beforeSalaryAdvancedAmount - returnAmount);

		paidToUser.setSalaryAdvanced(salaryAdvancedAmount);
		UserDAO.getInstance().saveOrUpdate(paidToUser,session);


		return salaryAdvanceBackTransaction;
	}

	/**
	 * Only DEBIT stores a negative amount. For example, DEBIT with 200 or -200 stores -200, and IN
	 * with -200 stores 200. The timestamp and outlet come from DataProvider.
	 */
	private SalaryAdvanceBackTransaction createTransaction(Object paymentMethod, String paymentRef, TransactionType transactionType, double amount) {
		SalaryAdvanceBackTransaction salaryAdvanceBackTransaction = new SalaryAdvanceBackTransaction();
		PaymentType paymentType = SalaryTransactionDAO.initPaymentMethod(paymentMethod, paymentRef, salaryAdvanceBackTransaction);
		salaryAdvanceBackTransaction.setPaymentType(paymentType);
		salaryAdvanceBackTransaction.setTransactionType(transactionType.name());
		salaryAdvanceBackTransaction.setTransactionTime(DataProvider.get().getServerTimestamp());
		salaryAdvanceBackTransaction.setAmount((transactionType == TransactionType.DEBIT) ? -Math.abs(amount) : Math.abs(amount));
		salaryAdvanceBackTransaction.setOutletId(DataProvider.get().getOutlet().getId());
		return salaryAdvanceBackTransaction;
	}

	/**
	 * Convenience overload with no linked bank account and advance mode turned off.
	 */
	public void saveSalaryExpenses(Date eventTime, String batchNo, Project project, Object paymentMethod, String paymentRef, User accountsManager, User paidToUser, double salaryAmount,
			String note, String deductionGsonData, Boolean isAMDepositMethod) throws Exception {
		saveSalaryExpenses(eventTime, batchNo, project, paymentMethod, paymentRef, accountsManager, paidToUser, salaryAmount, note, deductionGsonData, isAMDepositMethod, null, false);
	}

	public void saveSalaryExpenses(Date eventTime, String batchNo, Project project, Object paymentMethod, String paymentRef, User accountsManager, User paidToUser, double salaryAmount,
			String note, String deductionGsonData, Boolean isAMDepositMethod, BankAccount linkedBankAccount, boolean isAdvanceMode) throws Exception {
		boolean isCustomPayment = paymentMethod instanceof CustomPayment;
		Transaction tx = null;
		try (Session session = BalanceUpdateTransactionDAO.getInstance().createNewSession()) {
			// Both users are reloaded in this session so that the balance check below uses stored
			// values and the updates go to attached entities.
			accountsManager = session.get(User.class, accountsManager.getId());
			paidToUser = session.get(User.class, paidToUser.getId());

			tx = session.beginTransaction();
			// The account manager's balance is checked only when the payment method's text is
			// "Cash", ignoring case. For example, a balance of 100 against a salary of 150 is
			// rejected.
			if ((paymentMethod != null && "Cash".equalsIgnoreCase(paymentMethod.toString())) && (accountsManager.getAccountsManagerAmount() < salaryAmount)) {
				throw new PosException("Not enough balance in account manager's account");
			}

			// With no linked bank account, an empty string is passed on as its id.
			String linkedBankAccountId = "";
			if (linkedBankAccount != null) {
				linkedBankAccountId = linkedBankAccount.getId();
			}

			SalaryAdvanceTransaction salaryAdvanceTransaction = SalaryAdvanceTransactionDAO.getInstance().saveSalaryAdvanceTransaction(eventTime, batchNo, project, paymentMethod, paymentRef,
					accountsManager, paidToUser, salaryAmount, note, linkedBankAccountId,session);

			// The ledger entry is written from the saved advance transaction, and both are
			// committed together.
			LedgerEntryDAO.getInstance().saveSalaryAdvanceLedgerEntry(session, salaryAdvanceTransaction, isAdvanceMode, false);
			tx.commit();
		}
	}
}
