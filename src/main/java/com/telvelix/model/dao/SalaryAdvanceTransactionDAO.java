/*
 * Records a salary advance within the caller's session: it saves an OUT transaction for the
 * employee, books a cash payment as an expense of the accounts manager, and raises the employee's
 * running advance total.
 */
package com.telvelix.model.dao;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

import com.telvelix.PosException;
import com.telvelix.model.PaymentType;
import com.telvelix.model.Project;
import com.telvelix.model.SalaryAdvanceTransaction;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;

public class SalaryAdvanceTransactionDAO extends BaseSalaryAdvanceTransactionDAO {

	/**
	 * Pays an employee an advance on the salary (cash comes out of the accounts manager's cash);
	 * the employee's advance balance grows by the amount.
	 */
	public SalaryAdvanceTransaction saveSalaryAdvanceTransaction(Date eventTime, String batchNo, Project project, Object paymentMethod, String paymentRef, User accountsManager,
			User paidToUser, double amount, String note, String linkedBankAccountId, Session session) throws Exception {
		// The employee is checked first because its id and advance balance are used further down.
		if (paidToUser == null) {
			throw new PosException("Employee is required."); //$NON-NLS-1$
		}
		SalaryAdvanceTransaction transaction = new SalaryAdvanceTransaction();
		// The payment type comes from SalaryTransactionDAO.initPaymentMethod, which also receives
		// this transaction.
		PaymentType paymentType = SalaryTransactionDAO.initPaymentMethod(paymentMethod, paymentRef, transaction);
		transaction.setPaymentType(paymentType);
		transaction.setTransactionType(TransactionType.OUT.name());
		transaction.setTransactionTime(DataProvider.get().getServerTimestamp());
		// The stored amount is always positive: 50 and -50 both record 50, with the direction
		// carried by the OUT type.
		transaction.setAmount(Math.abs(amount));
		transaction.setOutletId(DataProvider.get().getOutlet().getId());
		transaction.setEventTime(eventTime);
		transaction.setBatchNo(batchNo);
		transaction.setProject(project);
		transaction.setServer(accountsManager);
		transaction.setAccountManager(accountsManager);
		transaction.setUser(paidToUser);
		transaction.putSalaryPaidTo(paidToUser.getId());
		transaction.setNote(note);
		transaction.setAccountProcessed(true);
		if (StringUtils.isNotBlank(linkedBankAccountId)) {
			transaction.setLinkedBankAccountId(linkedBankAccountId);
		}
		save(transaction, session);
		// Only a cash payment with an accounts manager creates the balance entry; the saved
		// advance is passed as its last argument to link the two.
		if (paymentType == PaymentType.CASH && accountsManager != null) {
			BalanceUpdateTransactionDAO.getInstance().saveAccountsManagerExpensesTransaction(eventTime, accountsManager, null, project == null ? null : project.getId(), batchNo,
					null, null, Math.abs(amount), note, null, session, false, transaction);
		}

		// Absolute amount again: an advanced total of 120.5 and an amount of -30 gives 150.5, then
		// rounded by NumberUtil.round.
		paidToUser.setSalaryAdvanced(NumberUtil.round(paidToUser.getSalaryAdvanced() + Math.abs(amount)));
		UserDAO.getInstance().saveOrUpdate(paidToUser, session);
		return transaction;
	}
}
