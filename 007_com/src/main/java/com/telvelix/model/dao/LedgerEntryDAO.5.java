package com.telvelix.model.dao;
import com.telvelix.model.COAAccountType;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketType;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.model.BalanceSheetLedgerEntryModel;
import com.telvelix.util.NumberUtil;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.hibernate.type.DoubleType;
import org.hibernate.type.Type;

public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	public double getLedgerEntryAmountByOrderId(String coaId, String orderId, Session session, boolean forService) {
		Criteria criteria = session.createCriteria(LedgerEntry.class);

		criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, coaId));
		criteria.add(Restrictions.eq(LedgerEntry.PROP_PURCHASE_ORDER_ID, orderId));
		if(forService) {
			criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.SERVICE_ORDER.name()));
		}else {
			criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.PURCHASE.name()));
		}

		ProjectionList projectionList = Projections.projectionList();
		// The direction column multiplies each amount, so debits and credits offset each other and
		// the result is the signed net for the order.
		projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT }, new Type[] { DoubleType.INSTANCE }));
		criteria.setProjection(projectionList);

		Number number = (Number) criteria.uniqueResult();
		// SUM over no matching rows yields null, which is reported as zero.
		return number == null ? 0 : number.doubleValue();
	}

	public double getLedgerEntryAmountForDebit(String coaId, String ticketId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(LedgerEntry.class);

			criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, coaId));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
			// Only debit rows are summed, so the result carries the debit sign alone rather than a
			// net balance.
			criteria.add(Restrictions.eq(LedgerEntry.PROP_DIRECTION, DirectionType.DEBIT.getTypeNo()));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.ORDER_ENTRY.name()));

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT }, new Type[] { DoubleType.INSTANCE }));
			criteria.setProjection(projectionList);

			Number number = (Number) criteria.uniqueResult();
			return number == null ? 0 : number.doubleValue();
		}
	}

	public void saveRFPayLedgerEntry(Ticket ticket, double transAmount, PosTransaction transaction, Session session) {
		Date currentDate = StoreDAO.getServerTimestamp();
		int index = 0;

		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts spendMethodAccount = getSpendMethodCOA(transaction, dataProvider, session);
		ChartOfAccounts debitCoa = dataProvider.getCOAFromMap("2032", session);

		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("RF");
		// Without a transaction the id is empty and the entry note becomes just "TRANS/".
		String transactionId = transaction == null ? "" : transaction.getId();

		// A zero amount writes no entries at all, so no empty debit/credit pair is left in the
		// ledger.
		if (!NumberUtil.isZero(transAmount)) {
			// Both entries share one group id, transaction id and timestamp so the pair can be
			// found and reversed together; sort order puts the debit first.
			LedgerEntry debitEntry = LedgerEntry.createLedgerEntry(ticket, debitCoa, DirectionType.DEBIT, transAmount, "TRANS/" + transactionId, currentDate);
			debitEntry.setTransactionId(transactionId);
			debitEntry.setGroupId(groupId);
			debitEntry.setLedgerEntryType(LedgerEntryType.RF_PAY.name());
			debitEntry.setSortOrder(++index);
			LedgerEntryDAO.getInstance().save(debitEntry, session);

			LedgerEntry creditEntry = LedgerEntry.createLedgerEntry(ticket, spendMethodAccount, DirectionType.CREDIT, transAmount, "TRANS/" + transactionId, currentDate);
			creditEntry.setTransactionId(transactionId);
			creditEntry.setGroupId(groupId);
			creditEntry.setLedgerEntryType(LedgerEntryType.RF_PAY.name());
			creditEntry.setSortOrder(++index);
			LedgerEntryDAO.getInstance().save(creditEntry, session);
		}
	}

	public void saveLDFPayLedgerEntry(Ticket ticket, double transAmount, PosTransaction transaction, Session session) {
		Date currentDate = StoreDAO.getServerTimestamp();
		int index = 0;

		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts spendMethodAccount = getSpendMethodCOA(transaction, dataProvider, session);
		ChartOfAccounts debitCoa = dataProvider.getCOAFromMap("2033", session);

		// Outdoor and OT tickets are posted against a different debit account than all other
		// ticket types.
		if (TicketType.OUTDOOR.getTypeNo() == ticket.getType() || TicketType.OT.getTypeNo() == ticket.getType()) {
			debitCoa = dataProvider.getCOAFromMap("2034", session);
		}

		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("LDF");
		String transactionId = transaction == null ? "" : transaction.getId();

		// Unlike the RF variant, there is no zero check here, so a zero amount still writes a
		// debit/credit pair.
		LedgerEntry debitEntry = LedgerEntry.createLedgerEntry(ticket, debitCoa, DirectionType.DEBIT, transAmount, "TRANS/" + transactionId, currentDate);
		debitEntry.setTransactionId(transactionId);
		debitEntry.setGroupId(groupId);
		debitEntry.setLedgerEntryType(LedgerEntryType.LDF_PAY.name());
		debitEntry.setSortOrder(++index);
		LedgerEntryDAO.getInstance().save(debitEntry, session);

		LedgerEntry creditEntry = LedgerEntry.createLedgerEntry(ticket, spendMethodAccount, DirectionType.CREDIT, transAmount, "TRANS/" + transactionId, currentDate);
		creditEntry.setTransactionId(transactionId);
		creditEntry.setGroupId(groupId);
		creditEntry.setLedgerEntryType(LedgerEntryType.LDF_PAY.name());
		creditEntry.setSortOrder(++index);
		LedgerEntryDAO.getInstance().save(creditEntry, session);
	}

	/**
	 * Returns one row per account with its net signed balance, limited to accounts whose account
	 * type belongs to the given groups. An empty list removes the group filter, so every account
	 * with entries is included.
	 */
	public List getLedgerEntries(List<String> coaAccountTypeGroupIds) {
		try (Session session = createNewSession()) {
			DetachedCriteria coaTypeCriteria = DetachedCriteria.forClass(COAAccountType.class);
			coaTypeCriteria.setProjection(Property.forName(COAAccountType.PROP_ID));
			// Passing an empty list to an IN restriction would produce invalid SQL, so the filter
			// is skipped instead.
			if (!coaAccountTypeGroupIds.isEmpty()) {
				coaTypeCriteria.add(Restrictions.in(COAAccountType.PROP_COA_ACCOUNT_TYPE_GROUP_ID, coaAccountTypeGroupIds));
			}

			DetachedCriteria coaCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			coaCriteria.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(coaTypeCriteria));

			Criteria criteria = session.createCriteria(LedgerEntry.class);

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId");
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new Type[] { DoubleType.INSTANCE }));
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID));
			criteria.setProjection(projectionList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(coaCriteria));
			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));

			return criteria.list();
		}
	}

	/**
	 * Nets all revenue and expense entries in the range into a single figure. The start date is
	 * inclusive and the end date exclusive, and either one may be null to leave that side open.
	 */
	public BalanceSheetLedgerEntryModel getRetainedEarning(Date startDate, Date endDate) {
		try (Session session = createNewSession()) {
			List<String> coaAccountTypeGroupIds = Arrays.asList("revenue", "expense");
			DetachedCriteria coaTypeCriteria = DetachedCriteria.forClass(COAAccountType.class);
			coaTypeCriteria.setProjection(Property.forName(COAAccountType.PROP_ID));
			if (!coaAccountTypeGroupIds.isEmpty()) {
				coaTypeCriteria.add(Restrictions.in(COAAccountType.PROP_COA_ACCOUNT_TYPE_GROUP_ID, coaAccountTypeGroupIds));
			}

			DetachedCriteria coaCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			coaCriteria.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(coaTypeCriteria));

			Criteria criteria = session.createCriteria(LedgerEntry.class);
			if (startDate != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, startDate));
			}

			if (endDate != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, endDate));
			}

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new Type[] { DoubleType.INSTANCE }));
			criteria.setProjection(projectionList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(coaCriteria));

			BalanceSheetLedgerEntryModel entryModel = new BalanceSheetLedgerEntryModel();
			entryModel.setName("Retained earning");

			Number number = ((Number) criteria.uniqueResult());
			// With no matching entries the amount is left at the model's default.
			if (number != null) {
				entryModel.setAmount(number.doubleValue());
			}
			return entryModel;
		}
	}

	/**
	 * Builds one model per account holding its separate debit and credit totals plus their net.
	 */
	public List getSumOfLedgerEntries(Date startDate, Date endDate) {
		try (Session session = createNewSession()) {
			Map<String, BalanceSheetLedgerEntryModel> coaGroupMap = new HashMap<>();
			Criteria criteria = session.createCriteria(LedgerEntry.class);
			if (startDate != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, startDate));
			}

			if (endDate != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, endDate));
			}

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId");
			projectionList.add(Projections.property(LedgerEntry.PROP_DIRECTION), LedgerEntry.PROP_DIRECTION);
			// Amount is summed without the direction so debit and credit totals stay separate; the
			// sign is applied when the rows are merged below.
			projectionList.add(Projections.sqlProjection("sum(amount) AS amount", new String[] { "amount" }, new Type[] { DoubleType.INSTANCE }));
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID));
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_DIRECTION));
			criteria.setProjection(projectionList);
			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));

			List<BalanceSheetLedgerEntryModel> ledgerEntries = criteria.list();
			if (ledgerEntries != null) {
				for (BalanceSheetLedgerEntryModel ledgerEntry : ledgerEntries) {
					String coaId = ledgerEntry.getCoaId();
					// Rows without an account id cannot be keyed into the map and are left out of
					// the totals.
					if (StringUtils.isBlank(coaId)) {
						continue;
					}

					BalanceSheetLedgerEntryModel entryModel = coaGroupMap.get(coaId);
					if (entryModel == null) {
						entryModel = new BalanceSheetLedgerEntryModel();
						entryModel.setCoaId(coaId);
						// The merged model holds both directions, so it carries no single
						// direction value.
						entryModel.setDirection(null);
						coaGroupMap.put(coaId, entryModel);
					}

					// Per-direction sums come back unsigned from the query, so the direction sign
					// is applied here; debit rows end up positive and credit rows negative, and
					// adding the two gives the net balance.
					double amount = ledgerEntry.getAmount() * ledgerEntry.getDirection();
					DirectionType directionType = DirectionType.getByTypeNo(ledgerEntry.getDirection());
					if (DirectionType.DEBIT == directionType) {
						entryModel.setDebitAmount(amount);
					}
					else {
						entryModel.setCreditAmount(amount);
					}

					// Recomputed after each row, so the net is correct whether the debit or the
					// credit row for an account arrives first. Each account and direction pair
					// appears at most once because of the grouping, so the setters overwrite
					// rather than accumulate. For example, debit 150 and credit 40 give
					// debitAmount 150, creditAmount -40 and amount 110.
					entryModel.setAmount(entryModel.getDebitAmount() + entryModel.getCreditAmount());
				}

			}

			// Accounts whose debits and credits cancel out are dropped, so an empty list means
			// every account nets to zero or no entries fall in the range.
			return coaGroupMap.values().stream().filter(t -> !NumberUtil.isZero(t.getAmount())).collect(Collectors.toList());
		}
	}

	public double getTaxLedgerEntryAmount(Date startDate, Date endDate) {
		return getLedgerEntriesAmountByTypeId("expense", "506", startDate, endDate);
	}

	public double getLedgerEntriesAmountByTypeId(String coaAccountTypeId, Date startDate, Date endDate) {
		return getLedgerEntriesAmountByTypeId(coaAccountTypeId, "", startDate, endDate);
	}

	/**
	 * A blank type id or code drops that condition, so passing both blank sums every account in
	 * the range.
	 */
	public double getLedgerEntriesAmountByTypeId(String coaAccountTypeId, String coaCode, Date startDate, Date endDate) {
		try (Session session = createNewSession()) {
			DetachedCriteria coaCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			if (StringUtils.isNotBlank(coaAccountTypeId))
				coaCriteria.add(Restrictions.eq(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID, coaAccountTypeId));
			if (StringUtils.isNotBlank(coaCode))
				coaCriteria.add(Restrictions.eq(ChartOfAccounts.PROP_ACCOUNT_CODE, coaCode));

			Criteria criteria = session.createCriteria(LedgerEntry.class);
			if (startDate != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, startDate));
			}

			if (endDate != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, endDate));
			}

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new Type[] { DoubleType.INSTANCE }));
			criteria.setProjection(projectionList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(coaCriteria));

			Number uniqueResult = (Number) criteria.uniqueResult();
			if (uniqueResult == null) {
				return 0d;
			}

			return uniqueResult.doubleValue();
		}
	}

	public List getExpenseLedgerEntries(Date startDate, Date endDate) {
		return getExpenseLedgerEntries(startDate, endDate, false);
	}

	public List getExpenseLedgerEntries(Date startDate, Date endDate, boolean isShowExpenseWithoutDiscount) {
		return getCustomLedgerEntries(startDate, endDate, Arrays.asList("expense"), "direct_costs", "506", isShowExpenseWithoutDiscount);
	}

	public List getCustomLedgerEntries(Date startDate, Date endDate, List<String> coaAccountTypeGroupIds, String ignoreCoaAccountTypeId, String skipCoaAccountCode) {
		return getCustomLedgerEntries(startDate, endDate, coaAccountTypeGroupIds, ignoreCoaAccountTypeId, skipCoaAccountCode, false);
	}

	public List getCustomLedgerEntries(Date startDate, Date endDate, List<String> coaAccountTypeGroupIds, String ignoreCoaAccountTypeId, String skipCoaAccountCode, boolean isShowExpenseWithoutDiscount) {
		// The single ignored type is wrapped in a list so the call reaches the list-taking
		// overload.
		return getCustomLedgerEntries(startDate, endDate, coaAccountTypeGroupIds, Arrays.asList(ignoreCoaAccountTypeId), skipCoaAccountCode, isShowExpenseWithoutDiscount);
	}

	public List getCustomLedgerEntries(Date startDate, Date endDate, List<String> coaAccountTypeGroupIds, List<String> ignoreCoaAccountTypeIds, String skipCoaAccountCode) {
		return getCustomLedgerEntries(startDate, endDate, coaAccountTypeGroupIds, ignoreCoaAccountTypeIds, skipCoaAccountCode, false);
	}

}
