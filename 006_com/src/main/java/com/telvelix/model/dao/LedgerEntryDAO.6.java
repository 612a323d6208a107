package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.BalanceSubType;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BankAccount;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.model.BalanceSheetLedgerEntryModel;
import com.telvelix.util.NumberUtil;
import com.pelbeno.rest.service.server.BaseDataServiceDao;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.hibernate.type.DoubleType;
import org.hibernate.type.Type;

public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	public List getLedgerEntriesByTypeId(String coaAccountTypeId, Date startDate, Date endDate) {
		return getLedgerEntriesByTypeId(Arrays.asList(coaAccountTypeId), startDate, endDate);
	}

	/**
	 * Returns one row per account, with the net of direction times amount over the entries of
	 * every account whose type id is in the list. The start date is inclusive and the end date
	 * exclusive. A null date leaves that side of the range open.
	 */
	public List getLedgerEntriesByTypeId(List<String> coaAccountTypeId, Date startDate, Date endDate) {

		try (Session session = createNewSession()) {
			DetachedCriteria coaDetachedCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaDetachedCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			coaDetachedCriteria.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(coaAccountTypeId));

			Criteria criteria2 = session.createCriteria(LedgerEntry.class);
			if (startDate != null) {
				criteria2.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, startDate));
			}
			if (endDate != null) {
				criteria2.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, endDate));
			}
			ProjectionList projectionList = Projections.projectionList();
			// The aliases "coaId" and "amount" must match properties of
			// BalanceSheetLedgerEntryModel, or aliasToBean cannot fill the rows.
			projectionList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId");
			// This is raw SQL, so direction and amount must stay the mapped column names of the
			// ledger table.
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new Type[] { new DoubleType() }));
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID));
			criteria2.setProjection(projectionList);

			criteria2.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(coaDetachedCriteria));
			criteria2.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));

			criteria2.addOrder(Order.desc("coaId"));
			return criteria2.list();
		}
	}

	public void savePayoutLedgerEntry(PosTransaction posTransaction, Session session) {
		savePayoutLedgerEntry(posTransaction, false, session);
	}

	/**
	 * Posts a balanced pair that shares one group id: a debit to cashExpenseCOA and a credit to
	 * cashCOA. A revert keeps both directions and negates the amount instead. The caller owns the
	 * session and its transaction.
	 */
	public void savePayoutLedgerEntry(PosTransaction posTransaction, boolean isRevert, Session session) {

		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts cashExpenseCOA = dataProvider.getCOAFromMap("429", session); // cash
		// expense
		// ledger
		// entry
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("10100", session);
		Date now = StoreDAO.getServerTimestamp();
		Double payoutAmount = isRevert ? -1.0 * posTransaction.getAmount() : posTransaction.getAmount();
		// A zero amount returns before a ledger ref is drawn, so no sequence number is used. The
		// transaction is also not marked as processed.
		if (NumberUtil.isZero(payoutAmount))
			return;

		String refKey = isRevert ? "PAYOUT_REVERT" : "PAYOUT";
		String descriptionKey = isRevert ? "PAYOUT_REVERT/" : "PAYOUT/";
		String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef(refKey);
		String transId = posTransaction.getId();
		String description = StringUtils.isBlank(posTransaction.getNote()) ? descriptionKey + transId : posTransaction.getNote();
		LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.CREDIT, payoutAmount, description, now);
		createCashLedgerEntry.setGroupId(payoutGroupId);
		createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
		createCashLedgerEntry.setTransactionId(transId);
		createCashLedgerEntry.setCashDrawerId(posTransaction.getCashDrawerId());
		createCashLedgerEntry.setPayoutRecepientId(posTransaction.getRecepientId());
		// The debit gets sort order 1 and the credit gets 2, so the pair reads debit first.
		createCashLedgerEntry.setSortOrder(2);
		getInstance().save(createCashLedgerEntry, session);

		LedgerEntry createCRPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, cashExpenseCOA, DirectionType.DEBIT, payoutAmount, description, now);
		createCRPayableLedgerEntry.setGroupId(payoutGroupId);
		createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
		createCRPayableLedgerEntry.setTransactionId(transId);
		createCRPayableLedgerEntry.setCashDrawerId(posTransaction.getCashDrawerId());
		createCRPayableLedgerEntry.setPayoutRecepientId(posTransaction.getRecepientId());
		createCRPayableLedgerEntry.setSortOrder(1);
		getInstance().save(createCRPayableLedgerEntry, session);

		// The processed flag is written in the same session as the entries, so both commit or fail
		// together.
		posTransaction.setAccountProcessed(true);
		PayOutTransactionDAO.getInstance().saveOrUpdate(posTransaction, session);
	}

	/**
	 * An existing entry whose stored update time shouldSave rejects is skipped and only logged.
	 * Otherwise the incoming values are copied onto the loaded entry. The whole list commits in
	 * one transaction, and any failure rolls back all of it.
	 */
	public void saveOrUpdateLedgerEntryList(List<LedgerEntry> dataList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if(dataList == null)return;
		Transaction tx = null;
		Session session = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();
			for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
				LedgerEntry item = (LedgerEntry) iterator.next();
				LedgerEntry existingItem = get(item.getId());
				if (existingItem != null) {
					if (!BaseDataServiceDao.get().shouldSave(item.getLastUpdateTime(), existingItem.getLastUpdateTime())) {
						PosLog.info(getClass(), item.getChartOfAccountDisplay() + " already updated");
						continue;
					}
					PropertyUtils.copyProperties(existingItem, item);
					existingItem.setUpdateLastUpdateTime(updateLastUpdateTime);
					existingItem.setUpdateSyncTime(updateSyncTime);
					update(existingItem, session);
				}
				else {
					item.setUpdateLastUpdateTime(updateLastUpdateTime);
					item.setUpdateSyncTime(updateSyncTime);
					save(item, session);
				}
			}

			tx.commit();

		} catch (Exception e) {
			tx.rollback();
			throw e;
		}
		finally {
			closeSession(session);
		}
	}

	public List<LedgerEntry> getLedgerEntry(String ticketId, Session session) {
		Criteria criteria = session.createCriteria(LedgerEntry.class);
		criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
		return criteria.list();
	}

	/**
	 * The entries and the processed flag commit together. If anything throws, the session closes
	 * without a commit. A zero amount still marks the transaction as processed, because the inner
	 * call only returns early.
	 */
	public void saveExpensesLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFromAM) {

		try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			saveExpensesLedgerEntry(balanceUpdateTransaction, isFromAM, session);
			balanceUpdateTransaction.setAccountProcessed(true);
			BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
			tx.commit();
		}
	}

	public void saveExpensesLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFromAM, Session session) {
		saveExpensesLedgerEntry(balanceUpdateTransaction, isFromAM, null, session);
	}

	public void saveExpensesLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFromAM, String coaCode, Session session) {
		saveExpensesLedgerEntry(balanceUpdateTransaction, isFromAM, coaCode, session, null);
	}

	/**
	 * With a blank coaCode, the expense account falls back to code "430". A null linkedBankAccount
	 * is passed on as an empty account number.
	 */
	public void saveExpensesLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFromAM, String coaCode, Session session, BankAccount linkedBankAccount) {
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts expenseCOA = null;
		if (StringUtils.isNotBlank(coaCode)) {
			expenseCOA = dataProvider.getCOAFromMap(coaCode, session);
		} else {
			expenseCOA = dataProvider.getCOAFromMap("430", session);
		}
		String linkedBankAccountId = "";
		if (linkedBankAccount != null)
			linkedBankAccountId = linkedBankAccount.getAccountNo();
		ChartOfAccounts depositMethodCOA = getSpendMethodCOAForByz(null, dataProvider, session, balanceUpdateTransaction, linkedBankAccountId);
		// The stored sign is dropped, and only the EXPENSE_REVERT subtype makes the amount
		// negative. For example, -50 becomes 50, or -50 for a revert.
		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount());
		if (NumberUtil.isZero(payoutAmount)) {
			return;
		}
		if (BalanceSubType.EXPENSE_REVERT.name().equals(balanceUpdateTransaction.getTransactionSubType())) {
			payoutAmount = payoutAmount * -1;
		}
		String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("EXPENSES");
		String transId = balanceUpdateTransaction.getId();
		String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "EXPENSES/" + transId : balanceUpdateTransaction.getDescription();
		Date eventTime = balanceUpdateTransaction.getEventTime();

		// Set current time in eventTime
		Calendar now = Calendar.getInstance();
		int currentHour = now.get(Calendar.HOUR_OF_DAY);
		int currentMinute = now.get(Calendar.MINUTE);
		int currentSecond = now.get(Calendar.SECOND);
		int currentMillisecond = now.get(Calendar.MILLISECOND);

		Calendar eventCal = Calendar.getInstance();
		// eventTime must not be null. Its date is kept and its time of day is replaced with the
		// current local time. For example, an event stored at 00:00 on some day becomes that same
		// day at 14:05:09.123 if posted at that moment.
		eventCal.setTime(eventTime);
		eventCal.set(Calendar.HOUR_OF_DAY, currentHour);
		eventCal.set(Calendar.MINUTE, currentMinute);
		eventCal.set(Calendar.SECOND, currentSecond);
		eventCal.set(Calendar.MILLISECOND, currentMillisecond);

		eventTime = eventCal.getTime();

		LedgerEntry createDepositLedgerEntry = LedgerEntry.createLedgerEntry(null, depositMethodCOA, DirectionType.CREDIT, payoutAmount, description, eventTime);
		createDepositLedgerEntry.setGroupId(payoutGroupId);
		createDepositLedgerEntry.setLedgerEntryType(LedgerEntryType.EXPENSE.name());
		createDepositLedgerEntry.setTransactionId(transId);
		if (isFromAM)
			createDepositLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
		createDepositLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());

		LedgerEntry createExpenseLedgerEntry = LedgerEntry.createLedgerEntry(null, expenseCOA, DirectionType.DEBIT, payoutAmount, description, eventTime);
		createExpenseLedgerEntry.setGroupId(payoutGroupId);
		createExpenseLedgerEntry.setLedgerEntryType(LedgerEntryType.EXPENSE.name());
		createExpenseLedgerEntry.setTransactionId(transId);
		if (isFromAM)
			createExpenseLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
		createExpenseLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
		// A normal expense lists the debit first. A revert, which has a negative amount, lists the
		// credit first. Either way, the expense entry is saved before the deposit entry.
		if (payoutAmount > 0) {
			createExpenseLedgerEntry.setSortOrder(1);
			createDepositLedgerEntry.setSortOrder(2);
		} else {
			createExpenseLedgerEntry.setSortOrder(2);
			createDepositLedgerEntry.setSortOrder(1);
		}
		getInstance().save(createExpenseLedgerEntry, session);
		getInstance().save(createDepositLedgerEntry, session);
	}

	/**
	 * Without a coaCode, nothing is posted. The liability account is debited and the spend-method
	 * account is credited, always in that sort order.
	 */
	public void saveLiabilityLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFromAM, String coaCode, Session session, BankAccount linkedBankAccount) {
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts liabilityCOA = null;
		if (StringUtils.isNotBlank(coaCode)) {
			liabilityCOA = dataProvider.getCOAFromMap(coaCode, session);
		}
		else {
			return;
		}
		String linkedBankAccountId = "";
		if (linkedBankAccount != null)
			linkedBankAccountId = linkedBankAccount.getAccountNo();
		ChartOfAccounts depositMethodCOA = getSpendMethodCOAForByz(null, dataProvider, session, balanceUpdateTransaction, linkedBankAccountId);
		// Same sign rule as for expenses: the absolute amount is used, negated only for
		// EXPENSE_REVERT.
		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount());
		if (NumberUtil.isZero(payoutAmount)) {
			return;
		}
		if (BalanceSubType.EXPENSE_REVERT.name().equals(balanceUpdateTransaction.getTransactionSubType())) {
			payoutAmount = payoutAmount * -1;
		}
		// This draws from the "EXPENSE" ledger sequence, which is separate from the "EXPENSES"
		// sequence used when posting expenses.
		String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("EXPENSE");
		String transId = balanceUpdateTransaction.getId();
		String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "EXPENSE/" + transId : balanceUpdateTransaction.getDescription();
		Date eventTime = balanceUpdateTransaction.getEventTime();

		// Set current time in eventTime
		Calendar now = Calendar.getInstance();
		int currentHour = now.get(Calendar.HOUR_OF_DAY);
		int currentMinute = now.get(Calendar.MINUTE);
		int currentSecond = now.get(Calendar.SECOND);
		int currentMillisecond = now.get(Calendar.MILLISECOND);

		Calendar eventCal = Calendar.getInstance();
		eventCal.setTime(eventTime);
		eventCal.set(Calendar.HOUR_OF_DAY, currentHour);
		eventCal.set(Calendar.MINUTE, currentMinute);
		eventCal.set(Calendar.SECOND, currentSecond);
		eventCal.set(Calendar.MILLISECOND, currentMillisecond);

		eventTime = eventCal.getTime();

		LedgerEntry createCashBookLedgerEntry = LedgerEntry.createLedgerEntry(null, liabilityCOA, DirectionType.DEBIT, payoutAmount, description, eventTime);
		createCashBookLedgerEntry.setGroupId(payoutGroupId);
		createCashBookLedgerEntry.setLedgerEntryType(LedgerEntryType.EXPENSE.name());
		createCashBookLedgerEntry.setTransactionId(transId);
		if (isFromAM)
			createCashBookLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
		createCashBookLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
		createCashBookLedgerEntry.setSortOrder(1);

		getInstance().save(createCashBookLedgerEntry, session);

		LedgerEntry createAccountsManagerEntry = LedgerEntry.createLedgerEntry(null, depositMethodCOA, DirectionType.CREDIT, payoutAmount, description, eventTime);
		createAccountsManagerEntry.setGroupId(payoutGroupId);
		createAccountsManagerEntry.setLedgerEntryType(LedgerEntryType.EXPENSE.name());
		createAccountsManagerEntry.setTransactionId(transId);
		if (isFromAM)
			createAccountsManagerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
		createAccountsManagerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
		createAccountsManagerEntry.setSortOrder(2);
		getInstance().save(createAccountsManagerEntry, session);
	}

	/**
	 * Debits the account with code "1002" and credits the account with code "3001". The amount is
	 * always taken as positive, because no subtype turns it negative.
	 */
	public void saveBankAccountsAddBalanceLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {

		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts bankCOA = dataProvider.getCOAFromMap("1002", session);
		ChartOfAccounts ownersEquityCOA = dataProvider.getCOAFromMap("3001", session);
		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount());
		if (NumberUtil.isZero(payoutAmount))
			return;

		String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("CAPITAL_INJECTION");
		String transId = balanceUpdateTransaction.getId();
		String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "Capital injection/" + transId : balanceUpdateTransaction.getDescription();
		// The timestamp comes from the server, unlike expense entries, which keep the
		// transaction's event date.
		Date now = StoreDAO.getServerTimestamp();
		LedgerEntry createBankLedgerEntry = LedgerEntry.createLedgerEntry(null, bankCOA, DirectionType.DEBIT, payoutAmount, description, now);
		createBankLedgerEntry.setGroupId(payoutGroupId);
		createBankLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
		createBankLedgerEntry.setTransactionId(transId);
		createBankLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
		createBankLedgerEntry.setSortOrder(1);
		getInstance().save(createBankLedgerEntry, session);

		LedgerEntry createOwnersEquityLedgerEntry = LedgerEntry.createLedgerEntry(null, ownersEquityCOA, DirectionType.CREDIT, payoutAmount, description, now);
		createOwnersEquityLedgerEntry.setGroupId(payoutGroupId);
		createOwnersEquityLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
		createOwnersEquityLedgerEntry.setTransactionId(transId);
		createOwnersEquityLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
		createOwnersEquityLedgerEntry.setSortOrder(2);
		getInstance().save(createOwnersEquityLedgerEntry, session);
	}

	/**
	 * This variant and the next differ only in the pair of account codes passed on. "10100" is the
	 * same code that payout posting uses for cashCOA.
	 */
	public void saveBankAccountToCashInLedgerEntryForMed(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		saveBankAccountToCashInLedgerEntry(balanceUpdateTransaction, session, "10100", "10200");
	}

	public void saveBankAccountToCashInLedgerEntryForByz(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		saveBankAccountToCashInLedgerEntry(balanceUpdateTransaction, session, "1001", "1002");
	}
}
