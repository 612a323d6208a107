/*
 * Stores and queries salary payments, which are kept as PosTransaction rows. The write path starts
 * in saveSalaryExpenses, which opens one session and transaction and reloads both users. It may
 * save an advance-back transaction, then builds and saves the SalaryTransaction, then writes a
 * balance update transaction and a ledger entry, and commits once at the end.
 * saveSalaryRevertExpenses marks a payment voided and writes reversing balance and ledger records
 * in one transaction. The read side lists monthly salary rows, pages salary payments with per-user
 * advance-back totals, and aggregates provident fund deductions per employee and outlet.
 */
package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BankAccount;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.FundType;
import com.telvelix.model.Outlet;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Project;
import com.telvelix.model.SalaryAdvanceBackTransaction;
import com.telvelix.model.SalaryTransaction;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.UserSalaryDeductionModel;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.model.ProvidentFundReportModel;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.util.GsonUtil;
import com.telvelix.util.POSUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

/**
 * Every entity written through the three overridden write methods goes through updateTime first;
 * the other methods add query and orchestration logic on top of the base DAO.
 */
public class SalaryTransactionDAO extends BaseSalaryTransactionDAO {
	public SalaryTransactionDAO() {
	}

	/**
	 * updateTime runs on the entity before the base class persists it, so saveSalaryTransaction,
	 * which calls this save, always gets it.
	 */
	@Override
	protected Serializable save(Object obj, Session s) {
		updateTime(obj);
		return super.save(obj, s);
	}

	@Override
	protected void update(Object obj, Session s) {
		updateTime(obj);
		super.update(obj, s);
	}

	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		updateTime(obj);
		super.saveOrUpdate(obj, s);
	}

	/**
	 * Queries the PosTransaction hierarchy and keeps only rows whose class is SalaryTransaction or
	 * SalaryAdvanceBackTransaction, so the raw list mixes both types. Voided rows are dropped, and
	 * eventTime must fall between the two dates, both ends included. Ordering by user id keeps
	 * each user's rows next to each other.
	 */
	public List getMonthlySalary(Date startOfMonth, Date endOfMonth) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			Disjunction disjunction = Restrictions.disjunction();
			disjunction.add(Property.forName("class").eq(SalaryTransaction.class));
			disjunction.add(Property.forName("class").eq(SalaryAdvanceBackTransaction.class));

			criteria.add(disjunction);
			criteria.add(Restrictions.eq(SalaryTransaction.PROP_VOIDED, false));
			criteria.add(Restrictions.between(SalaryTransaction.PROP_EVENT_TIME, startOfMonth, endOfMonth));
			criteria.addOrder(Order.asc(PosTransaction.PROP_USER_ID));
			return criteria.list();
		}
	}
	

	/**
	 * Sums the amounts of non-voided advance-back rows for one user within the date range, through
	 * a single SUM projection converted by POSUtil.getDoubleAmount. The user must not be null,
	 * because getId is called on it. Each call opens its own session.
	 */
	private double getSalaryAdvanceBackAmount(User user, Date startOfMonth, Date endOfMonth) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(SalaryAdvanceBackTransaction.class);
			criteria.add(Restrictions.eq(SalaryAdvanceBackTransaction.PROP_VOIDED, false));
			criteria.add(Restrictions.eq(SalaryAdvanceBackTransaction.PROP_USER_ID, user.getId()));
			criteria.add(Restrictions.between(SalaryAdvanceBackTransaction.PROP_EVENT_TIME, startOfMonth, endOfMonth));
			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.sum(SalaryAdvanceBackTransaction.PROP_AMOUNT));
			criteria.setProjection(projectionList);
			return POSUtil.getDoubleAmount(criteria.uniqueResult());
		}
	}

	/**
	 * Load all salary payment ordered by salary paid to user
	 * 
	 * @param model
	 * @param startOfMonth
	 * @param endOfMonth
	 * @param salaryUserId
	 * @param projectId
	 */
	public void loadSalaryPayment(PaginationSupport model, Date startOfMonth, Date endOfMonth, String salaryUserId, String projectId) {
		// The same criteria is used twice: first to count the matching rows for the pager, then to
		// fetch one page of rows.
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(SalaryTransaction.class);
			criteria.add(Restrictions.eq(SalaryTransaction.PROP_VOIDED, false));
			criteria.add(Restrictions.between(SalaryTransaction.PROP_EVENT_TIME, startOfMonth, endOfMonth));
			if (StringUtils.isNotBlank(salaryUserId)) {
				criteria.add(Restrictions.eq(SalaryTransaction.PROP_USER_ID, salaryUserId));
			}

			if (StringUtils.isNotBlank(projectId)) {
				criteria.add(Restrictions.eq(SalaryTransaction.PROP_PROJECT_ID, projectId));
			}

			// The rowCount projection gives the total number of matching rows, which is needed for
			// numRows before the page window is applied.
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			model.setNumRows(count.intValue());
			// Clears the projection so the same criteria returns SalaryTransaction entities again
			// instead of a count.
			criteria.setProjection(null);

			// The window starts at the pager's current row index and holds at most pageSize rows.
			// For example, index 40 and size 20 return rows 40 to 59 of the filtered set.
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());

			List<SalaryTransaction> transactions = criteria.list();

			// This sort runs in memory after paging, so it orders only the rows of the current
			// page by user name, with null names placed last.
			transactions.sort(Comparator.comparing(PosTransaction::getUserName, Comparator.nullsLast(Comparator.naturalOrder())));

			for (SalaryTransaction salaryTransaction : transactions) {
				// Each row gets its user's advance-back total for the same month range, so a page
				// of n rows runs n extra queries.
				salaryTransaction.putAdvanceBackAmount(getSalaryAdvanceBackAmount(salaryTransaction.getUser(), startOfMonth, endOfMonth));

			}
			model.setRows(transactions);
		}
	}

	public SalaryTransaction saveSalaryTransaction(Date eventTime, String batchNo, Project project, Object paymentMethod, String paymentRef, User accountsManager, User paidToUser, double amount, double salaryAdvancedReturnAmount,
			String note, String deductionGsonData, double totalDeductionAmount, Session session) throws Exception {
		return saveSalaryTransaction(eventTime, batchNo, project, paymentMethod, paymentRef, accountsManager, paidToUser, amount, salaryAdvancedReturnAmount, note, deductionGsonData, totalDeductionAmount, null, session);
	}

	public SalaryTransaction saveSalaryTransaction(Date eventTime, String batchNo, Project project, Object paymentMethod, String paymentRef, User accountsManager, User paidToUser, double amount, double salaryAdvancedReturnAmount,
			String note, String deductionGsonData, double totalDeductionAmount, String linkedBankAccountId, Session session) throws Exception {
		// The transaction type is always OUT, so createTransaction stores the amount as its
		// absolute value.
		SalaryTransaction salaryTransaction = createTransaction(paymentMethod, paymentRef, TransactionType.OUT, amount);

		salaryTransaction.setEventTime(eventTime);
		salaryTransaction.setBatchNo(batchNo);
		salaryTransaction.setProject(project);
		// The accounts manager is recorded both as server and as account manager.
		salaryTransaction.setServer(accountsManager);
		salaryTransaction.setAccountManager(accountsManager == null ? null : accountsManager);
		salaryTransaction.setUser(paidToUser);
		salaryTransaction.putSalaryPaidTo(paidToUser == null ? null : paidToUser.getId());
		salaryTransaction.setNote(note);
		salaryTransaction.setAccountProcessed(true);
		// Cash paid by an accounts manager is recorded as coming from the manager's own balance.
		// Any other method records its toString as the source. A null paymentMethod is treated as cash.
		String paymentMethodName = paymentMethod == null ? "Cash" : paymentMethod.toString();
		if (paymentMethodName.equalsIgnoreCase("Cash") && accountsManager != null) {
			salaryTransaction.setSourceType("ACCOUNT_MANAGER");
		}
		else {
			salaryTransaction.setSourceType(paymentMethodName);
		}
		salaryTransaction.putDeductionGsonData(deductionGsonData);

		// Deductions are parsed only when the JSON is not blank and is not the literal "[]" or
		// "null". The loop adds up only the deductions whose trimmed reason equals the provident
		// fund display string, ignoring case. For example, PF 500 plus Loan 200 gives a
		// providentFundAmount of 500. If the parsed list is null, the amount is left unset.
		if (StringUtils.isNotBlank(deductionGsonData) && !deductionGsonData.equals("[]") && !deductionGsonData.equals("null")) {

			double totalProvidendFund = 0;
			List<UserSalaryDeductionModel> salaryDeductionModels = GsonUtil.convertJSONToList(deductionGsonData, UserSalaryDeductionModel.class);
			if (salaryDeductionModels != null) {

				for (UserSalaryDeductionModel salaryDeductionModel : salaryDeductionModels) {

					String deductionReason = StringUtils.isBlank(salaryDeductionModel.getDeductionReason()) ? "" : salaryDeductionModel.getDeductionReason().trim();

					if (FundType.PROVIDENT_FUND.getDisplayString().equalsIgnoreCase(deductionReason)) {
						totalProvidendFund += salaryDeductionModel.getDeductionAmount();
					}
				}
				salaryTransaction.setProvidentFundAmount(totalProvidendFund);
			}

		}

		salaryTransaction.putTotalDeductionAmount(totalDeductionAmount);
		// paidToUser must not be null here, because its monthly salary is read to store a copy on
		// the transaction.
		salaryTransaction.putEmployeeMonthlySalaryAmount(paidToUser.getMonthlySalaryAmount());

		// salary transaction with bank account
		if (StringUtils.isNotBlank(linkedBankAccountId)) {
			salaryTransaction.putLinkedBankAccountId(linkedBankAccountId);
		}
		// The save uses the caller's session and does not commit; the caller owns the transaction.
		save(salaryTransaction, session);

		return salaryTransaction;
	}
	

	/**
	 * The payment type and its payment details come from initPaymentMethod. The timestamp comes
	 * from the server and the outlet is the current one from DataProvider. The sign of the amount
	 * depends only on the type: DEBIT stores minus its absolute value and every other type stores
	 * the absolute value. For example, -300 with OUT is stored as 300.
	 */
	public SalaryTransaction createTransaction(Object paymentMethod, String paymentRef, TransactionType transactionType, double amount) {
		SalaryTransaction salaryTransaction = new SalaryTransaction();
		PaymentType paymentType = initPaymentMethod(paymentMethod, paymentRef, salaryTransaction);
		salaryTransaction.setPaymentType(paymentType);
		salaryTransaction.setTransactionType(transactionType.name());
		salaryTransaction.setTransactionTime(DataProvider.get().getServerTimestamp());
		salaryTransaction.setAmount(transactionType == TransactionType.DEBIT ? -Math.abs(amount) : Math.abs(amount));
		salaryTransaction.setOutletId(DataProvider.get().getOutlet().getId());

		return salaryTransaction;
	}

	/**
	 * Any String is treated as CASH without checking its content, and null is also CASH. A
	 * CustomPayment copies its id and name plus paymentRef, which is used only in this case. A
	 * BankAccount attaches the account itself. Any other type returns a null PaymentType.
	 */
	public static PaymentType initPaymentMethod(Object paymentMethod, String paymentRef, PosTransaction posTransaction) {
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
	 * save salary payment
	 * 
	 * @param eventTime
	 * @param batchNo
	 * @param project
	 * @param paymentMethod
	 * @param paymentRef
	 * @param accountsManager
	 * @param paidToUser
	 * @param salaryAmount
	 * @param salaryAdvancedReturnAmount
	 * @param note
	 * @param deductionGsonData
	 * @param totalDeductionAmount
	 * @param repeatDeductionList
	 * @param isAMDepositMethod
	 * @throws Exception
	 */
	public void saveSalaryExpenses(Date eventTime, String batchNo, Project project, Object paymentMethod, String paymentRef, User accountsManager, User paidToUser, double salaryAmount, double salaryAdvancedReturnAmount, String note,
			String deductionGsonData, double totalDeductionAmount, List<UserSalaryDeductionModel> repeatDeductionList, Boolean isAMDepositMethod) throws Exception {
		saveSalaryExpenses(eventTime, batchNo, project, paymentMethod, paymentRef, accountsManager, paidToUser, salaryAmount, salaryAdvancedReturnAmount, note,
				deductionGsonData, totalDeductionAmount, repeatDeductionList, isAMDepositMethod, null);

	}

	/**
	 * save salary payment
	 * 
	 * @param eventTime
	 * @param batchNo
	 * @param project
	 * @param paymentMethod
	 * @param paymentRef
	 * @param accountsManager
	 * @param paidToUser
	 * @param salaryAmount
	 * @param salaryAdvancedReturnAmount
	 * @param note
	 * @param deductionGsonData
	 * @param totalDeductionAmount
	 * @param repeatDeductionList
	 * @param isAMDepositMethod
	 * @param linkedBankAccount
	 * @throws Exception
	 */
	public void saveSalaryExpenses(Date eventTime, String batchNo, Project project, Object paymentMethod, String paymentRef, User accountsManager, User paidToUser, double salaryAmount, double salaryAdvancedReturnAmount, String note,
			String deductionGsonData, double totalDeductionAmount, List<UserSalaryDeductionModel> repeatDeductionList, Boolean isAMDepositMethod, BankAccount linkedBankAccount) throws Exception {
		boolean isCustomPayment = paymentMethod instanceof CustomPayment;

		// All writes share this one session and transaction. The commit is the last step, so an
		// exception from any earlier step leaves tx uncommitted.
		try (Session session = BalanceUpdateTransactionDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();

			// Both users are reloaded into this session, so the balance check and the later writes
			// act on managed instances. Neither argument may be null, because getId is called on
			// each.
			accountsManager = session.get(User.class, accountsManager.getId());
			paidToUser = session.get(User.class, paidToUser.getId());
			// The balance check applies only when paymentMethod is non-null and its toString
			// equals "Cash", ignoring case. For example, a balance of 1000 and a salary of 1200
			// throw PosException before anything is written.
			if (paymentMethod != null && "Cash".equalsIgnoreCase((paymentMethod.toString())) && accountsManager.getAccountsManagerAmount() < salaryAmount)
				throw new PosException("Not enough balance in account manager's account");

			// The id stays "" rather than null when no account is linked, and every later call
			// receives this same value.
			String linkedBankAccountId = "";
			if (linkedBankAccount != null) {
				linkedBankAccountId = linkedBankAccount.getId();
			}

			SalaryAdvanceBackTransaction slaryAdvanceBackTransaction = null;
			// An advance-back transaction is saved only for a positive return amount. The result,
			// or null, is passed on to the ledger entry.
			if (salaryAdvancedReturnAmount > 0) {
				slaryAdvanceBackTransaction = SalaryAdvanceBackTransactionDAO.getInstance().saveSalaryAdvanceBackTransaction(eventTime, batchNo, project, paymentMethod, paymentRef, accountsManager, paidToUser, salaryAdvancedReturnAmount, note,
						session);
			}

			// The saved salary transaction is passed on to the balance update call below.
			SalaryTransaction salaryTransaction = saveSalaryTransaction(eventTime, batchNo, project, paymentMethod, paymentRef, accountsManager, paidToUser, salaryAmount, salaryAdvancedReturnAmount, note, deductionGsonData,
					totalDeductionAmount, linkedBankAccountId, session);

			// save salary expense transaction and ledger entry
			BalanceUpdateTransaction balanceUpdateTransaction = BalanceUpdateTransactionDAO.getInstance().saveSalaryExpenseTransaction(session, eventTime, batchNo, project, paymentMethod, paymentRef, accountsManager, paidToUser, salaryAmount,
					note, isAMDepositMethod, salaryTransaction, false, linkedBankAccountId);

			// This differs from the ledger call in saveSalaryRevertExpenses only in the sixth
			// argument, false here and true there, and in the advance-back transaction, which is
			// null there.
			LedgerEntryDAO.getInstance().saveSalaryLedgerEntry(session, balanceUpdateTransaction, true, false, linkedBankAccountId, false, slaryAdvanceBackTransaction);

			tx.commit();
		}

	}

	/**
	 * The payment method is rebuilt from the stored payment type. For a bank account it is the
	 * loaded account when an id is present. In every other case, custom payment included, it stays
	 * null.
	 */
	public void saveSalaryRevertExpenses(SalaryTransaction sourceSalaryTransaction, String note, User revertedByUser) throws Exception {
		PaymentType paymentType = sourceSalaryTransaction.getPaymentType();

		boolean isCustomPayment = false;
		Object paymentMethod = null;

		if (PaymentType.CUSTOM_PAYMENT == paymentType) {
			isCustomPayment = true;
		}
		else if (PaymentType.BANK_ACCOUNT == paymentType) {
			String bankAccountId = sourceSalaryTransaction.getBankAccountId();
			if(StringUtils.isNotBlank(bankAccountId)) {
				paymentMethod = BankAccountDAO.getInstance().get(bankAccountId);
			}
		}

		try (Session session = BalanceUpdateTransactionDAO.getInstance().createNewSession()) {
			// The server timestamp is used both as the void date and as the event time of the
			// reversing balance transaction.
			Date now = StoreDAO.getServerTimestamp();
			Transaction tx = session.beginTransaction();

			// Both users are looked up in this session by the ids stored on the source
			// transaction, scoped to the source's outlet.
			User accountManager = UserDAO.getInstance().get(sourceSalaryTransaction.getAccountManagerId(), sourceSalaryTransaction.getOutletId(), session);
			User paidToUser = UserDAO.getInstance().get(sourceSalaryTransaction.getSalaryPaidTo(), sourceSalaryTransaction.getOutletId(), session);
			// The amount is taken as stored on the source, which createTransaction made positive
			// for OUT payments.
			Double salaryAmount = sourceSalaryTransaction.getAmount();

			// Once voided, the payment drops out of getMonthlySalary, loadSalaryPayment and the
			// provident fund report, because all three filter on voided being false.
			sourceSalaryTransaction.setVoidedByUser(revertedByUser);
			sourceSalaryTransaction.putRevertReason(note);
			sourceSalaryTransaction.setVoided(true);
			sourceSalaryTransaction.setVoidDate(now);
			
			// The write goes through PosTransactionDAO, not this class's saveOrUpdate override.
			PosTransactionDAO.getInstance().saveOrUpdate(sourceSalaryTransaction, session);
			
			// need linkedbankaccount id while revert
			String linkedBankAccountId = sourceSalaryTransaction.getLinkedBankAccountId();
			// save salary expense transaction and ledger entry
			BalanceUpdateTransaction balanceUpdateTransaction = BalanceUpdateTransactionDAO.getInstance().saveSalaryExpenseTransaction(session, now, sourceSalaryTransaction.getBatchNo(), sourceSalaryTransaction.getProject(),
					paymentMethod, null, accountManager, paidToUser, salaryAmount, note, true, sourceSalaryTransaction, true, linkedBankAccountId);

			//calling for reverted
			LedgerEntryDAO.getInstance().saveSalaryLedgerEntry(session, balanceUpdateTransaction, true, false, linkedBankAccountId, true, null);

			tx.commit();
		}

	}

	/**
	 * outLet must not be null, because getId is called on it. The outlet filter applies only when
	 * that id is not blank.
	 */
	public List<ProvidentFundReportModel> getProvidentFundReportData(Outlet outLet, Date fromDate, Date toDate, String employeeId) {
		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(SalaryTransaction.class);
			addDeletedFilter(criteria);
			if (StringUtils.isNotBlank(outLet.getId())) {
				criteria.add(Restrictions.eq(SalaryTransaction.PROP_OUTLET_ID, outLet.getId()));
			}
			if (StringUtils.isNotBlank(employeeId)) {
				// The employee filter is a case-insensitive substring match on the extra
				// properties text, looking for the quoted key "user.salary_paid_to" followed by
				// the quoted employee id.
				criteria.add(Restrictions.ilike(SalaryTransaction.PROP_EXTRA_PROPERTIES, "\"user.salary_paid_to\":" + "\"" + employeeId + "\"", MatchMode.ANYWHERE));
			}

			// The time range is half-open: fromDate is included and toDate is excluded. Voided
			// rows are excluded here, and deleted rows by addDeletedFilter.
			criteria.add(Restrictions.ge(SalaryTransaction.PROP_TRANSACTION_TIME, fromDate));
			criteria.add(Restrictions.lt(SalaryTransaction.PROP_TRANSACTION_TIME, toDate));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));

			// Rows are grouped by user id and outlet id. startDate is the earliest transaction
			// time and instalmentNo is the number of payments. totalAmount and providentFundAmount
			// are the sum and the average of the fund amounts. For example, payments with PF 500,
			// 500 and 600 give 3 instalments, a total of 1600 and an average of about 533.33.
			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.groupProperty(SalaryTransaction.PROP_USER_ID), "employeeId");
			projectionList.add(Projections.groupProperty(SalaryTransaction.PROP_OUTLET_ID), "outletId");
			projectionList.add(Projections.min(SalaryTransaction.PROP_TRANSACTION_TIME), "startDate");
			projectionList.add(Projections.count(SalaryTransaction.PROP_TRANSACTION_TIME), "instalmentNo");
			projectionList.add(Projections.sum(SalaryTransaction.PROP_PROVIDENT_FUND_AMOUNT), "totalAmount");
			projectionList.add(Projections.avg(SalaryTransaction.PROP_PROVIDENT_FUND_AMOUNT), "providentFundAmount");

			criteria.setProjection(projectionList);
			// aliasToBean fills ProvidentFundReportModel by matching each alias to a property
			// name, so a renamed alias must be renamed on the model too.
			criteria.setResultTransformer(Transformers.aliasToBean(ProvidentFundReportModel.class));

			return criteria.list();
		}

	}

}
