package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.BalanceSubType;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BankAccount;
import com.telvelix.model.COAAccountType;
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
import org.hibernate.criterion.Criterion;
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

	/**
	 * Returns one BalanceSheetLedgerEntryModel per chart-of-accounts id, holding the net signed
	 * total of its ledger entries in the date range, limited to accounts whose type falls in the
	 * given groups and not excluded by type or code.
	 */
	@SuppressWarnings("unchecked")
	public List getCustomLedgerEntries(Date startDate, Date endDate, List<String> accountTypeGroupIds, List<String> withoutAccountTypeIds, String withoutAccountCode,
			boolean isShowExpenseWithoutDiscount) {
		try (Session session = createNewSession()) {

			DetachedCriteria coaTypeDetachedCriteria = DetachedCriteria.forClass(COAAccountType.class);
			coaTypeDetachedCriteria.setProjection(Property.forName(COAAccountType.PROP_ID));

			// A null group list leaves the type subquery unfiltered, so every account type
			// qualifies; an empty list is passed to the IN restriction as it stands.
			if (accountTypeGroupIds != null) {
				coaTypeDetachedCriteria.add(Restrictions.in(COAAccountType.PROP_COA_ACCOUNT_TYPE_GROUP_ID, accountTypeGroupIds));
			}

			DetachedCriteria coaDetachedCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaDetachedCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			coaDetachedCriteria.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(coaTypeDetachedCriteria));

			// withoutAccountTypeIds must not be null, since isEmpty is called on it directly; an
			// empty list adds no exclusion.
			if (!withoutAccountTypeIds.isEmpty()) {
				coaDetachedCriteria.add(Restrictions.not(Restrictions.in(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID, withoutAccountTypeIds)));
			}

			if (StringUtils.isNotBlank(withoutAccountCode)) {
				coaDetachedCriteria.add(Restrictions.ne(ChartOfAccounts.PROP_ACCOUNT_CODE, withoutAccountCode));
			}

			if (isShowExpenseWithoutDiscount) {
				coaDetachedCriteria.add(Restrictions.ne(ChartOfAccounts.PROP_ACCOUNT_CODE, "5016"));
			}

			Criteria criteria = session.createCriteria(LedgerEntry.class);

			// The date range is half-open: entries at startDate are included and entries at
			// endDate are excluded, so consecutive periods sharing a boundary never count an entry
			// twice.
			if (startDate != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, startDate));
			}
			if (endDate != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, endDate));	
			}

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId"); //$NON-NLS-1$ //$NON-NLS-2$
			// The sign convention comes from the direction column: each row's amount is multiplied
			// by its direction before summing, so debits and credits on one account net against
			// each other within the single grouped total.
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new Type[] { new DoubleType() })); //$NON-NLS-1$ //$NON-NLS-2$
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID)); //$NON-NLS-1$ 
			criteria.setProjection(projectionList);

			Criterion coaIds = Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(coaDetachedCriteria);
			criteria.add(coaIds);
			// The aliasToBean transformer needs the aliases "coaId" and "amount" to match settable
			// properties of BalanceSheetLedgerEntryModel, so renaming either alias breaks the
			// mapping.
			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));
			return criteria.list();
		}
	}

	/**
	 * Wraps a single type id in a one-element list and uses the list variant.
	 */
	public List getLedgerEntriesByTypeId(String coaAccountTypeId, Date startDate, Date endDate) {
		return getLedgerEntriesByTypeId(Arrays.asList(coaAccountTypeId), startDate, endDate);
	}
	
	/**
	 * Same net-per-account aggregation as getCustomLedgerEntries, but it selects accounts directly
	 * by their account type ids, and the rows come back ordered by coaId descending.
	 */
	@SuppressWarnings("unchecked")
	public List getLedgerEntriesByTypeId(List<String> coaAccountTypeId, Date startDate, Date endDate) {
		try (Session session = createNewSession()) {

			DetachedCriteria coaDetachedCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaDetachedCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			coaDetachedCriteria.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(coaAccountTypeId));
			
			Criteria criteria = session.createCriteria(LedgerEntry.class);

			if (startDate != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, startDate));
			}
			if (endDate != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, endDate));	
			}

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId"); //$NON-NLS-1$ //$NON-NLS-2$
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new Type[] { new DoubleType() })); //$NON-NLS-1$ //$NON-NLS-2$
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID)); //$NON-NLS-1$ 
			criteria.setProjection(projectionList);

			Criterion coaIds = Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(coaDetachedCriteria);

			criteria.add(coaIds);
			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));
			criteria.addOrder(Order.desc("coaId"));
			return criteria.list();
		}
	}
	
	public void savePayoutLedgerEntry(PosTransaction posTransaction, Session session) {
		savePayoutLedgerEntry(posTransaction, false, session);
	}

	/**
	 * Posts a payout as a balanced pair of entries sharing one group id: cash is credited and the
	 * cash expense account is debited for the same amount. A revert posts the same pair with a
	 * negated amount, so the two postings cancel out in sum(direction*amount).
	 */
	public void savePayoutLedgerEntry(PosTransaction posTransaction, boolean isRevert, Session session) {
		final DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts cashExpenseCOA = dataProvider.getCOAFromMap("5029",session); //$NON-NLS-1$
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("1001",session); //$NON-NLS-1$
		
		Date now = StoreDAO.getServerTimestamp();
		// For example, a payout of 50.0 reverted gives -50.0 on both legs, offsetting the original
		// +50.0 pair.
		Double payoutAmount = isRevert ? -1.0 * posTransaction.getAmount() : posTransaction.getAmount();
		// A zero amount writes no entries and leaves the transaction unmarked, so it is not
		// flagged as account-processed.
		if (!NumberUtil.isZero(payoutAmount)) {			
			String refKey = isRevert ? "PAYOUT_REVERT" : "PAYOUT";			
			String descriptionKey = isRevert ? "PAYOUT_REVERT/" : "PAYOUT/";						
			
			String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef(refKey);
			String transId = posTransaction.getId();
			String description = StringUtils.isBlank(posTransaction.getNote()) ? descriptionKey + transId : posTransaction.getNote();
			
			
			//cash (credit)
			LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.CREDIT, payoutAmount, description, now);
			createCashLedgerEntry.setGroupId(payoutGroupId);
			createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createCashLedgerEntry.setTransactionId(transId);
			createCashLedgerEntry.setCashDrawerId(posTransaction.getCashDrawerId());
			createCashLedgerEntry.setPayoutRecepientId(posTransaction.getRecepientId());
			
			//cash expense (debit)
			LedgerEntry createCRPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, cashExpenseCOA, DirectionType.DEBIT, payoutAmount, description, now);
			createCRPayableLedgerEntry.setGroupId(payoutGroupId);
			createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createCRPayableLedgerEntry.setTransactionId(transId);
			createCRPayableLedgerEntry.setCashDrawerId(posTransaction.getCashDrawerId());
			createCRPayableLedgerEntry.setPayoutRecepientId(posTransaction.getRecepientId());

			// Sort order decides display order within the group: a normal payout lists the debit
			// first, and a revert lists the credit first.
			if (isRevert) {
				createCashLedgerEntry.setSortOrder(1);
				getInstance().save(createCashLedgerEntry, session);

				createCRPayableLedgerEntry.setSortOrder(2);
				getInstance().save(createCRPayableLedgerEntry, session);
			} else {
				createCRPayableLedgerEntry.setSortOrder(1);
				getInstance().save(createCRPayableLedgerEntry, session);

				createCashLedgerEntry.setSortOrder(2);
				getInstance().save(createCashLedgerEntry, session);
			}

			// The transaction is flagged processed in the same session as the entries, so both
			// commit or roll back together with the caller's transaction.
			posTransaction.setAccountProcessed(true);
			PayOutTransactionDAO.getInstance().saveOrUpdate(posTransaction, session);
		}
	}

	/**
	 * Merges a batch of ledger entries in a single transaction: existing rows are overwritten only
	 * when shouldSave accepts the incoming last-update time, and unknown ids are inserted. Any
	 * failure rolls back the whole batch and rethrows it.
	 */
	public void saveOrUpdateLedgerEntryList(List<LedgerEntry> dataList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (dataList == null)
			return;

		Transaction tx = null;
		Session session = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();

			Iterator<LedgerEntry> iterator = dataList.iterator();
			while (iterator.hasNext()) {
				LedgerEntry item = iterator.next();

				// The lookup goes through get, not the open session, so the existing row is read
				// outside this transaction.
				LedgerEntry existingItem = get(item.getId());

				if (existingItem != null) {
					boolean shouldSave = BaseDataServiceDao.get().shouldSave(item.getLastUpdateTime(), existingItem.getLastUpdateTime());
					if (shouldSave) {
						// copyProperties copies every readable property from the incoming item
						// onto the persistent instance, including its id, and then sets the update
						// flags on top of that.
						PropertyUtils.copyProperties(existingItem, item);
						existingItem.setUpdateLastUpdateTime(updateLastUpdateTime);
						existingItem.setUpdateSyncTime(updateSyncTime);
						update(existingItem, session);
					} else {
						PosLog.info(getClass(), item.getChartOfAccountDisplay() + " already updated");
					}
				} else {
					item.setUpdateLastUpdateTime(updateLastUpdateTime);
					item.setUpdateSyncTime(updateSyncTime);
					save(item, session);
				}
			}

			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			throw e;
		} finally {
			closeSession(session);
		}
	}
	
	public List<LedgerEntry> getLedgerEntry(String ticketId, Session session){
		Criteria criteria = session.createCriteria(LedgerEntry.class);
		criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
		return criteria.list();
	}
	
	/**
	 * Opens its own session and transaction, so the ledger entries and the processed flag on the
	 * balance update transaction commit together.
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
	 * A blank coaCode throws a PosException rather than posting. Otherwise the expense account is
	 * debited and the pay-method account is credited for the same amount under one "EXPENSES"
	 * group id.
	 */
	public void saveExpensesLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFromAM, String coaCode, Session session, BankAccount linkedBankAccount) {
		final DataProvider dataProvider = DataProvider.get();
		
		ChartOfAccounts expenseCOA = null;
		
		if (StringUtils.isNotBlank(coaCode)) {
			expenseCOA = dataProvider.getCOAFromMap(coaCode,session);

			// With no linked bank account an empty id is passed on to getSpendMethodCOA.
			String linkedBankAccountId = "";
			if(linkedBankAccount != null) {
				linkedBankAccountId = linkedBankAccount.getAccountNo();
			}
			ChartOfAccounts depositMethodCOA = getSpendMethodCOA(null, dataProvider, session, balanceUpdateTransaction, linkedBankAccountId);
			
			// The stored sign is ignored by taking the absolute value; only the EXPENSE_REVERT
			// subtype makes the amount negative. For example, an amount of -30 is posted as 30,
			// and as -30 when it is a revert.
			Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount());
			if (!NumberUtil.isZero(payoutAmount)) {
				if(BalanceSubType.EXPENSE_REVERT.name().equals(balanceUpdateTransaction.getTransactionSubType())) {
					payoutAmount = payoutAmount * (-1);
				}
				String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("EXPENSES");
				String transId = balanceUpdateTransaction.getId();
				String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "EXPENSES/" + transId : balanceUpdateTransaction.getDescription();
				Date eventTime = balanceUpdateTransaction.getEventTime();
				
				//pay method (credit)
				LedgerEntry createDepositLedgerEntry = LedgerEntry.createLedgerEntry(null, depositMethodCOA, DirectionType.CREDIT, payoutAmount, description, eventTime);
				createDepositLedgerEntry.setGroupId(payoutGroupId);
				createDepositLedgerEntry.setLedgerEntryType(LedgerEntryType.EXPENSE.name());
				createDepositLedgerEntry.setTransactionId(transId);
				if(isFromAM) {
					createDepositLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
				}
				createDepositLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
				
				//expense (debit)
				LedgerEntry createExpenseLedgerEntry = LedgerEntry.createLedgerEntry(null, expenseCOA, DirectionType.DEBIT, payoutAmount, description, eventTime);
				createExpenseLedgerEntry.setGroupId(payoutGroupId);
				createExpenseLedgerEntry.setLedgerEntryType(LedgerEntryType.EXPENSE.name());
				createExpenseLedgerEntry.setTransactionId(transId);
				if(isFromAM) {
					createExpenseLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
				}
				createExpenseLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());

				// A positive amount lists the expense debit first, and a negative (reverted)
				// amount lists the pay-method credit first.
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
		} else {
			throw new PosException("Please select an account type!");
		}
	}
	
	/**
	 * Unlike saveExpensesLedgerEntry, a blank coaCode returns silently here without posting.
	 * Otherwise it debits the liability account and credits the pay-method account under one
	 * "EXPENSE" group id.
	 */
	public void saveLiabilityLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFromAM, String coaCode, Session session, BankAccount linkedBankAccount) {
		final DataProvider dataProvider = DataProvider.get();

		if (StringUtils.isBlank(coaCode)) {
			return ;
		}
		
		ChartOfAccounts liabilityCOA = dataProvider.getCOAFromMap(coaCode,session);

		String linkedBankAccountId = "";
		if(linkedBankAccount != null) {
			linkedBankAccountId = linkedBankAccount.getAccountNo();
		}
		ChartOfAccounts depositMethodCOA = getSpendMethodCOA(null, dataProvider, session, balanceUpdateTransaction, linkedBankAccountId);
		
		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount());
		if (!NumberUtil.isZero(payoutAmount)) {
			if(BalanceSubType.EXPENSE_REVERT.name().equals(balanceUpdateTransaction.getTransactionSubType())) {
				payoutAmount = payoutAmount * (-1);
			}
			String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("EXPENSE");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "EXPENSE/" + transId : balanceUpdateTransaction.getDescription();
			Date eventTime = balanceUpdateTransaction.getEventTime();
			
			// The event's date is kept but its time of day is replaced with the current local
			// time, so entries posted on the same event date still order by when they were
			// entered.
			Calendar now = Calendar.getInstance();
			
			int currentHour = now.get(Calendar.HOUR_OF_DAY);
			int currentMinute = now.get(Calendar.MINUTE);
			int currentSecond = now.get(Calendar.SECOND);
			int currentMillisecond = now.get(Calendar.MILLISECOND);
			
			Calendar eventCal = Calendar.getInstance();
			// eventTime must not be null here; Calendar.setTime would fail on a null value.
			eventCal.setTime(eventTime);
			eventCal.set(Calendar.HOUR_OF_DAY, currentHour);
			eventCal.set(Calendar.MINUTE, currentMinute);
			eventCal.set(Calendar.SECOND, currentSecond);
			eventCal.set(Calendar.MILLISECOND, currentMillisecond);
			
			eventTime = eventCal.getTime();
			
			//Decrease Liability COA (Debit)
			LedgerEntry createCashBookLedgerEntry = LedgerEntry.createLedgerEntry(null, liabilityCOA, DirectionType.DEBIT, payoutAmount, description, eventTime);
			createCashBookLedgerEntry.setGroupId(payoutGroupId);
			createCashBookLedgerEntry.setLedgerEntryType(LedgerEntryType.EXPENSE.name());
			createCashBookLedgerEntry.setTransactionId(transId);
			if(isFromAM) {
				createCashBookLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
			}
			createCashBookLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createCashBookLedgerEntry.setSortOrder(1);
			getInstance().save(createCashBookLedgerEntry, session);
			
			//Decrease Cash/Bank (Credit)
			LedgerEntry createAccountsManagerEntry = LedgerEntry.createLedgerEntry(null, depositMethodCOA, DirectionType.CREDIT, payoutAmount, description, eventTime);
			createAccountsManagerEntry.setGroupId(payoutGroupId); 
			createAccountsManagerEntry.setLedgerEntryType(LedgerEntryType.EXPENSE.name());
			createAccountsManagerEntry.setTransactionId(transId);
			if(isFromAM) {
				createAccountsManagerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
			}
			createAccountsManagerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createAccountsManagerEntry.setSortOrder(2);
			getInstance().save(createAccountsManagerEntry, session);

		}
	}
	
	// Increases owner's equity for a capital injection
	public void saveBankAccountsAddBalanceLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		final DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts bankCOA = dataProvider.getCOAFromMap("1002", session); //$NON-NLS-1$
		ChartOfAccounts ownersEquityCOA = dataProvider.getCOAFromMap("3001", session); //$NON-NLS-1$

		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount());
		if (!NumberUtil.isZero(payoutAmount)) {
			
			String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("CAPITAL_INJECTION");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "Capital injection/" + transId : balanceUpdateTransaction.getDescription();
			Date now = StoreDAO.getServerTimestamp();
			
			//increase/debit Bank
			LedgerEntry createBankLedgerEntry = LedgerEntry.createLedgerEntry(null, bankCOA, DirectionType.DEBIT, payoutAmount, description, now);
			createBankLedgerEntry.setGroupId(payoutGroupId);
			createBankLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
			createBankLedgerEntry.setTransactionId(transId);
			createBankLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createBankLedgerEntry.setSortOrder(1);
			getInstance().save(createBankLedgerEntry, session);

			//increase/credit Owner's Equity
			LedgerEntry createOwnersEquityLedgerEntry = LedgerEntry.createLedgerEntry(null, ownersEquityCOA, DirectionType.CREDIT, payoutAmount, description, now);
			createOwnersEquityLedgerEntry.setGroupId(payoutGroupId);
			createOwnersEquityLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
			createOwnersEquityLedgerEntry.setTransactionId(transId);
			createOwnersEquityLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createOwnersEquityLedgerEntry.setSortOrder(2);
			getInstance().save(createOwnersEquityLedgerEntry, session);
		}
	}
	
}
