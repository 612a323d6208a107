/*
 * Builds, saves and queries expense (payout) records kept as ExpenseTransaction rows. The save
 * methods build a transaction through createTransaction or createTransactionForByz, fill it from
 * the caller's arguments and a BalanceUpdateTransaction, and save it in the caller's Session. The
 * overridden save, update and saveOrUpdate all run updateTime before the base class persists the
 * object. On the read side, getCriteriaForExpense builds one filter over non-voided rows, which
 * both the paged loadAllExpenses and the cash total in calculateTotalCashExpense use. Read methods
 * open their own session and close it through try-with-resources.
 */
package com.telvelix.model.dao;

import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BankAccount;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.DateTypeOption;
import com.telvelix.model.ExpenseTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.PayoutRecepient;
import com.telvelix.model.PayoutSubReason;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Project;
import com.telvelix.model.Store;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.util.POSUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class ExpenseTransactionDAO extends BaseExpenseTransactionDAO {

	/**
	 * Calls updateTime before the base save, so every insert made through this DAO, including
	 * those in the saveExpensesTransaction methods, passes through it.
	 */
	@Override
	protected Serializable save(Object obj, Session s) {
		updateTime(obj);
		return super.save(obj, s);
	}

	/**
	 * Same hook as save, applied to updates.
	 */
	@Override
	protected void update(Object obj, Session s) {
		updateTime(obj);
		super.update(obj, s);
	}

	/**
	 * Same hook as save, applied to saveOrUpdate.
	 */
	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		updateTime(obj);
		super.saveOrUpdate(obj, s);
	}

    /**
     * Passes a null chart of accounts to the overload below.
     */
    public ExpenseTransaction saveExpensesTransaction(User currentUser, Date eventTime, User accountsManager, String batchNo, Project project, PayoutRecepient recepient, PayoutReason reason, PayoutSubReason subReason, double expensesAmount, String note, BalanceUpdateTransaction balanceUpdateTransaction, Session session) throws Exception {
        return saveExpensesTransaction(currentUser, eventTime, accountsManager, batchNo, project, recepient, reason, subReason, expensesAmount, note, balanceUpdateTransaction, null, session);
        
    }
    public ExpenseTransaction saveExpensesTransaction(User currentUser, Date eventTime, User accountsManager, String batchNo, Project project, PayoutRecepient recepient, PayoutReason reason, PayoutSubReason subReason, double expensesAmount, String note, BalanceUpdateTransaction balanceUpdateTransaction, ChartOfAccounts chartOfAccounts, Session session) throws Exception {
        // A null payment method, an empty reference and no linked bank account send the full
        // overload into its cash branch, with source type "ACCOUNT_MANAGER".
        return saveExpensesTransaction(currentUser, eventTime, accountsManager, batchNo, project, recepient, reason, subReason, expensesAmount, note, balanceUpdateTransaction, chartOfAccounts, session, null,"",null);
    }
	/**
	 * Reads getMemoNo, getMemoImageId and getId from balanceUpdateTransaction without a null
	 * check, so that argument must be non-null. The session belongs to the caller: this method
	 * only saves into it and leaves flushing and committing to the caller.
	 */
	public ExpenseTransaction saveExpensesTransaction(User currentUser, Date eventTime, User accountsManager, String batchNo, Project project, PayoutRecepient recepient, PayoutReason reason, PayoutSubReason subReason, double expensesAmount, String note, BalanceUpdateTransaction balanceUpdateTransaction, ChartOfAccounts chartOfAccounts, Session session, Object paymentMethod,String paymentRef,BankAccount linkedBankAccount) throws Exception {
		ExpenseTransaction expenseTransaction = null; 
		// When a payment method is given, initPaymentMethod sets the payment type from the
		// method's runtime class, and the method's toString becomes the source type. A bank
		// account id is recorded only when a linked account is passed.
		if (paymentMethod != null) {
			expenseTransaction = createTransactionForByz(paymentMethod,paymentRef, TransactionType.OUT, expensesAmount);
			expenseTransaction.setSourceType(paymentMethod.toString());
			if(linkedBankAccount != null) {
				expenseTransaction.setBankAccountId(linkedBankAccount.getId());
			}
		}else {
			// With no payment method the expense is treated as cash paid by the account manager.
			expenseTransaction = createTransaction(PaymentType.CASH, TransactionType.OUT, expensesAmount);
			expenseTransaction.setSourceType("ACCOUNT_MANAGER");
		}
		expenseTransaction.setEventTime(eventTime);
		expenseTransaction.setBatchNo(batchNo);
		expenseTransaction.setRecepient(recepient);
		expenseTransaction.setReason(reason);
		expenseTransaction.setMemoNo(balanceUpdateTransaction.getMemoNo());
		// The memo image id is stored as a generic property under "memo_image_id", not as a
		// dedicated field.
		expenseTransaction.addProperty("memo_image_id", balanceUpdateTransaction.getMemoImageId());
		expenseTransaction.setNote(note);
		expenseTransaction.setUser(currentUser);
		expenseTransaction.setServer(accountsManager);
		expenseTransaction.setAccountManager(accountsManager == null ? null : accountsManager);
		expenseTransaction.setProject(project);
		expenseTransaction.setSubReason(subReason);
		expenseTransaction.setAccountProcessed(true);
		// Records the balance-update id on the expense, which ties the two records together.
		expenseTransaction.putBalanceUpdateTransId(balanceUpdateTransaction.getId());
		expenseTransaction.setChartOfAccounts(chartOfAccounts);

		save(expenseTransaction, session);
		return expenseTransaction;
	}
	
	
	/**
	 * Maps the payment method object to a PaymentType: null or a String gives CASH, a
	 * CustomPayment gives CUSTOM_PAYMENT and copies its id, name and the reference onto
	 * posTransaction, and a BankAccount gives BANK_ACCOUNT and attaches the account. An object of
	 * any other class returns null. posTransaction must be non-null for the CustomPayment and
	 * BankAccount cases.
	 */
	public PaymentType initPaymentMethod(Object paymentMethod, String paymentRef, PosTransaction posTransaction) {
		PaymentType paymentType = null;
		if (paymentMethod != null) {
			if (paymentMethod instanceof String) {
				paymentType = PaymentType.CASH;
			}
			if (paymentMethod instanceof CustomPayment) {
				paymentType = PaymentType.CUSTOM_PAYMENT;
				CustomPayment customPayment = (CustomPayment) paymentMethod;
				posTransaction.setCustomPaymentId(customPayment.getId());
				posTransaction.setCustomPaymentName(customPayment.getName());
				posTransaction.setCustomPaymentRef(paymentRef);

			}
			if (paymentMethod instanceof BankAccount) {
				paymentType = PaymentType.BANK_ACCOUNT;
				BankAccount bankAccount = (BankAccount) paymentMethod;
				posTransaction.setBankAccount(bankAccount);
			}
		}
		else {
			paymentType = PaymentType.CASH; 
		}
	
		return paymentType;
		
	}

	/**
	 * Passes a null memo number and chart of accounts, so the memo number is left unset.
	 */
	public ExpenseTransaction saveStoreExpensesTransaction(User currentUser, Date eventTime, Store store, String batchNo, Project project, 
							PayoutRecepient recepient, PayoutReason reason, PayoutSubReason subReason, 
							double expensesAmount, String note, BalanceUpdateTransaction balanceUpdateTransaction, Session session) throws Exception {

		return saveStoreExpensesTransaction(currentUser, eventTime, store, batchNo, project, recepient, reason, subReason, expensesAmount, note, balanceUpdateTransaction, null, null, session);

	}

	/**
	 * Store variant: the store id fills both the server id and the account-manager id, and a null
	 * store leaves both null. The payment is always cash with source type "STORE".
	 * balanceUpdateTransaction must be non-null because its id is read unconditionally.
	 */
	public ExpenseTransaction saveStoreExpensesTransaction(User currentUser, Date eventTime, Store store, String batchNo, Project project, 
			 PayoutRecepient recepient, PayoutReason reason, PayoutSubReason subReason, 
			 double expensesAmount, String note, BalanceUpdateTransaction balanceUpdateTransaction, String memoNo,
			 ChartOfAccounts chartOfAccounts, Session session) throws Exception {

		ExpenseTransaction expenseTransaction = createTransaction(PaymentType.CASH, TransactionType.OUT, expensesAmount);
		expenseTransaction.setEventTime(eventTime);
		expenseTransaction.setBatchNo(batchNo);
		expenseTransaction.setRecepient(recepient);
		expenseTransaction.setReason(reason);
		expenseTransaction.setNote(note);
		expenseTransaction.setUser(currentUser);
		expenseTransaction.setServerId(store == null ? null : store.getId());
		expenseTransaction.setAccountManagerId(store == null ? null : store.getId());
		expenseTransaction.setProject(project);
		expenseTransaction.setSubReason(subReason);
		expenseTransaction.setAccountProcessed(true);
		expenseTransaction.setSourceType("STORE");
		expenseTransaction.putBalanceUpdateTransId(balanceUpdateTransaction.getId());
		expenseTransaction.setChartOfAccounts(chartOfAccounts);

		// Unlike the account-manager variant, the memo number comes from the argument and is
		// applied only when it is not blank.
		if(StringUtils.isNotBlank(memoNo))
		expenseTransaction.setMemoNo(memoNo);
		save(expenseTransaction, session);
		return expenseTransaction;
	}

	/**
	 * The amount's sign depends only on the transaction type: DEBIT stores the negative absolute
	 * value and any other type stores the positive one. For example, 50 or -50 with OUT stores 50,
	 * and 50 with DEBIT stores -50. The transaction time is the server timestamp, and the outlet
	 * is the one DataProvider currently holds.
	 */
	public ExpenseTransaction createTransaction(PaymentType paymentType, TransactionType transactionType, double amount) {
		ExpenseTransaction expenseTransaction = new ExpenseTransaction();
		expenseTransaction.setPaymentType(paymentType);
		expenseTransaction.setTransactionType(transactionType.name());

		Date now = DataProvider.get().getServerTimestamp();
		expenseTransaction.setTransactionTime(now);
		
		expenseTransaction.setAmount(transactionType == TransactionType.DEBIT? -Math.abs(amount) : Math.abs(amount));
		expenseTransaction.setOutletId(DataProvider.get().getOutlet().getId());

		return expenseTransaction;
	}

	/**
	 * Same stamping and sign rule as createTransaction, but initPaymentMethod takes the payment
	 * type from the payment method object and copies any custom-payment or bank details onto the
	 * new transaction. A method of an unrecognised class leaves the payment type null.
	 */
	public ExpenseTransaction createTransactionForByz(Object paymentMethod,String paymentRef,TransactionType transactionType,
			double amount) {
		ExpenseTransaction expenseTransaction = new ExpenseTransaction();
		PaymentType paymentType = initPaymentMethod(paymentMethod, paymentRef, expenseTransaction);
		
		expenseTransaction.setPaymentType(paymentType);
		expenseTransaction.setTransactionType(transactionType.name());

		Date now = DataProvider.get().getServerTimestamp();
		expenseTransaction.setTransactionTime(now);
		
		expenseTransaction.setAmount(transactionType == TransactionType.DEBIT? -Math.abs(amount) : Math.abs(amount));
		expenseTransaction.setOutletId(DataProvider.get().getOutlet().getId());

		return expenseTransaction;
	}
	
	/**
	 * Defaults the date option to CREATE_DATE.
	 */
	public void loadAllExpenses(PaginationSupport model, Date fromDate, Date toDate,String accountNo, String batchNo,String memoNo,User user,String outletId) {
		loadAllExpenses(model, fromDate, toDate, accountNo, batchNo, memoNo, user, outletId, DateTypeOption.CREATE_DATE);
	}
	
	/**
	 * The total row count is read before the first-result, max-results and ordering settings are
	 * added, so numRows counts every matching row, not just one page. Rows are then fetched newest
	 * transaction time first, starting at the model's current row index.
	 */
	public void loadAllExpenses(PaginationSupport model, Date fromDate, Date toDate,String accountNo, String batchNo,String memoNo,User user,String outletId, DateTypeOption dateTypeOption) {

		try (Session session = createNewSession()) {  
			Criteria criteria = getCriteriaForExpense(dateTypeOption, fromDate, toDate, accountNo, batchNo, memoNo, user, outletId, session);
			model.setNumRows(rowCount(criteria));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			criteria.addOrder(Order.desc(ExpenseTransaction.PROP_TRANSACTION_TIME));
			model.setRows(criteria.list());
		}
	}

	private Criteria getCriteriaForExpense(Date fromDate, Date toDate,String accountNo, String batchNo,String memoNo,User user,String outletId, Session session) {
		return getCriteriaForExpense(DateTypeOption.CREATE_DATE, fromDate, toDate, accountNo, batchNo, memoNo, user, outletId, session);
	}
	
	/**
	 * Every filter narrows the result with AND, and blank strings or a null user add no condition.
	 * accountNo is matched against the account-manager id.
	 */
	private Criteria getCriteriaForExpense(DateTypeOption dateTypeOption, Date fromDate, Date toDate,String accountNo, String batchNo,String memoNo,User user,String outletId, Session session) {
		Criteria criteria = session.createCriteria(ExpenseTransaction.class);

		criteria.add(Restrictions.eq(ExpenseTransaction.PROP_VOIDED, false));

		if (StringUtils.isNotBlank(batchNo)) {
			criteria.add(Restrictions.eq(ExpenseTransaction.PROP_BATCH_NO, batchNo));
		}
		if(StringUtils.isNotBlank(memoNo)) {
			criteria.add(Restrictions.eq(ExpenseTransaction.PROP_MEMO_NO, memoNo));
		}
		// A date filter applies only when both dates are given; with one missing, no date
		// condition is added.
		if (fromDate != null && toDate != null) {
			Criterion eventTimeNotNull = Restrictions.isNotNull(ExpenseTransaction.PROP_EVENT_TIME); 
			Criterion eventTimeBetweenCriterion = Restrictions.between(ExpenseTransaction.PROP_EVENT_TIME, fromDate, toDate); 
			Criterion createDateBetweenCriterion = Restrictions.between(ExpenseTransaction.PROP_TRANSACTION_TIME, fromDate, toDate); 
			// A row's own event time, when set, decides the match; otherwise its transaction time
			// does. Both bounds are inclusive. For example, an event time outside the range
			// excludes the row even when its transaction time lies inside the range.
			criteria.add(Restrictions.or(Restrictions.and(eventTimeNotNull, eventTimeBetweenCriterion), Restrictions.and(Restrictions.isNull(ExpenseTransaction.PROP_EVENT_TIME), createDateBetweenCriterion)));   		
		}
		if (StringUtils.isNotBlank(accountNo)) {
			criteria.add(Restrictions.eq(ExpenseTransaction.PROP_ACCOUNT_MANAGER_ID, accountNo));
		}
		if(user != null) {
			criteria.add(Restrictions.eq(ExpenseTransaction.PROP_USER_ID, user.getId()));
		}
		if(StringUtils.isNotBlank(outletId)) {
			criteria.add(Restrictions.eq(ExpenseTransaction.PROP_OUTLET_ID, outletId));
		}
		return criteria;
	}

	/**
	 * A null outlet id adds no outlet condition, so expenses from all outlets are summed.
	 */
	public double calculateTotalCashExpense(Date fromDate, Date toDate, String accountNo, String batchNo,String memoNo) {
		return calculateTotalCashExpense(fromDate, toDate, accountNo, batchNo, memoNo, null);
	}

	public double calculateTotalCashExpense(Date fromDate, Date toDate, String accountNo, String batchNo,String memoNo, String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = getCriteriaForExpense(fromDate, toDate, accountNo, batchNo, memoNo, null, outletId, session);
			// Only rows whose payment type string is CASH count. The sum projection returns a
			// single value, which POSUtil.getDoubleAmount turns into a double.
			criteria.add(Restrictions.eq(ExpenseTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
			criteria.setProjection(Projections.sum(ExpenseTransaction.PROP_AMOUNT));
			return POSUtil.getDoubleAmount(criteria.uniqueResult());
		} 
	}

	/**
	 * Fetches every expense whose id is in the list with one IN query, and closes the session
	 * before returning.
	 */
	public List<ExpenseTransaction> getExpenseTransactionsByIds(List<String> ids) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ExpenseTransaction.class);
			criteria.add(Restrictions.in(ExpenseTransaction.PROP_ID, ids));
			return criteria.list();
		}
	}

}
