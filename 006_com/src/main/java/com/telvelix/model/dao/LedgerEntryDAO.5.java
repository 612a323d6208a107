package com.telvelix.model.dao;
import com.telvelix.model.COAAccountType;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.model.BalanceSheetLedgerEntryModel;
import com.telvelix.util.NumberUtil;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

/**
 * Ledger queries and postings. Every net figure here comes from SQL that multiplies each stored
 * amount by its direction number, so the column names direction and amount in those snippets must
 * match the mapped LedgerEntry columns.
 */
public class LedgerEntryDAO extends BaseLedgerEntryDAO {
	public double getLedgerEntryAmountForDebit(String coaId, String ticketId) {
		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(LedgerEntry.class);
			criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, coaId));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_DIRECTION, DirectionType.DEBIT.getTypeNo()));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.ORDER_ENTRY.name()));

			Number number = null;
			ProjectionList projectionList = Projections.projectionList();
			// With the filters above, only debit rows of type ORDER_ENTRY reach this sum. The
			// result is their amounts times the DEBIT type number.
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT }, new Type[] { new DoubleType() }));

			criteria.setProjection(projectionList);
			number = (Number) criteria.uniqueResult();

			// SUM over no matching rows gives null, which is reported as 0.0.
			if (number != null) {
				return number.doubleValue();
			}
			return 0.0;
		}

	}

	/**
	 * Posts into the caller's session and does not commit, so the caller owns the transaction. An
	 * empty map posts nothing. A null amount in the map fails when it is unboxed.
	 */
	public void saveRFPayLedgerEntry(Map<Ticket, Double> ticketsMap, String transactionId, Session session) {

		Set<Ticket> keySet = ticketsMap.keySet();
		// One server timestamp is shared by every entry in the batch.
		Date now = StoreDAO.getServerTimestamp();
		// sortOrder is not reset per ticket. For two tickets the entries get 1, 2 for the first
		// and 3, 4 for the second.
		int sortOrder = 0;
		for (Ticket ticket : keySet) {
			DataProvider dataProvider = DataProvider.get();
			ChartOfAccounts cashChartOfAccounts = dataProvider.getCOAFromMap("10100", session);
			ChartOfAccounts rfPayableCOA = dataProvider.getCOAFromMap("832", session);

			double transAmount = ticketsMap.get(ticket);
			// Each ticket gets its own group reference, and its credit and debit entries share it.
			String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("RF");

			// The cash account is credited and the payable account is debited with the same
			// amount, so each ticket's pair balances.
			LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(ticket, cashChartOfAccounts, DirectionType.CREDIT, transAmount, "TRANS/" + transactionId, now);
			createCashLedgerEntry.setTransactionId(transactionId);
			createCashLedgerEntry.setGroupId(groupId);
			createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.RF_PAY.name());
			createCashLedgerEntry.setSortOrder(++sortOrder);
			getInstance().save(createCashLedgerEntry, session);

			LedgerEntry createRFLedgerEntry = LedgerEntry.createLedgerEntry(ticket, rfPayableCOA, DirectionType.DEBIT, transAmount, "TRANS/" + transactionId, now);
			createRFLedgerEntry.setTransactionId(transactionId);
			createRFLedgerEntry.setGroupId(groupId);
			createRFLedgerEntry.setLedgerEntryType(LedgerEntryType.RF_PAY.name());
			createRFLedgerEntry.setSortOrder(++sortOrder);
			getInstance().save(createRFLedgerEntry, session);
		}
	}

	/**
	 * Same posting pattern as saveRFPayLedgerEntry, with the LDF sequence prefix, account code
	 * "833" and type LDF_PAY.
	 */
	public void saveLDFPayLedgerEntry(Map<Ticket, Double> tickets, String transactionId, Session session) {

		Set<Ticket> keySet = tickets.keySet();
		Date now = StoreDAO.getServerTimestamp();

		int sortOrder = 0;
		for (Ticket ticket : keySet) {
			DataProvider dataProvider = DataProvider.get();
			ChartOfAccounts cashChartOfAccounts = dataProvider.getCOAFromMap("10100", session);
			ChartOfAccounts ldfPayableCOA = dataProvider.getCOAFromMap("833", session);

			double transAmount = tickets.get(ticket);
			String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("LDF");

			LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(ticket, cashChartOfAccounts, DirectionType.CREDIT, transAmount, "TRANS/" + transactionId, now);
			createCashLedgerEntry.setTransactionId(transactionId);
			createCashLedgerEntry.setGroupId(groupId);
			createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.LDF_PAY.name());
			createCashLedgerEntry.setSortOrder(++sortOrder);
			getInstance().save(createCashLedgerEntry, session);

			LedgerEntry createLDFPayLedgerEntry = LedgerEntry.createLedgerEntry(ticket, ldfPayableCOA, DirectionType.DEBIT, transAmount, "TRANS/" + transactionId, now);
			createLDFPayLedgerEntry.setTransactionId(transactionId);
			createLDFPayLedgerEntry.setGroupId(groupId);
			createLDFPayLedgerEntry.setLedgerEntryType(LedgerEntryType.LDF_PAY.name());
			createLDFPayLedgerEntry.setSortOrder(++sortOrder);
			getInstance().save(createLDFPayLedgerEntry, session);
		}
	}

	/**
	 * Returns one row per account with its direction-weighted net over all dates. An empty list
	 * applies no group filter, so every account type is included. A null list fails.
	 */
	public List getLedgerEntries(List<String> coaAccountTypeGroupIds) {

		try (Session session = createNewSession();) {
			DetachedCriteria detachedCriteria2 = DetachedCriteria.forClass(COAAccountType.class);
			detachedCriteria2.setProjection(Property.forName(COAAccountType.PROP_ID));
			if (!coaAccountTypeGroupIds.isEmpty()) {
				detachedCriteria2.add(Restrictions.in(COAAccountType.PROP_COA_ACCOUNT_TYPE_GROUP_ID, coaAccountTypeGroupIds));
			}
			DetachedCriteria coaAccountCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaAccountCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			coaAccountCriteria.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(detachedCriteria2));
			Criteria criteria = session.createCriteria(LedgerEntry.class);
			ProjectionList projectionList = Projections.projectionList();
			// The aliases coaId and amount must match bean properties of
			// BalanceSheetLedgerEntryModel, or aliasToBean cannot fill them.
			projectionList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId");
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new Type[] { new DoubleType() }));
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID));
			criteria.setProjection(projectionList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(coaAccountCriteria));

			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));
			return criteria.list();
		}
	}

	/**
	 * Nets all revenue and expense account entries in the range into a single model named
	 * "Retained earning".
	 */
	public BalanceSheetLedgerEntryModel getRetainedEarning(Date start, Date end) {

		try (Session session = createNewSession();) {
			List coaAccountTypeGroupIds = Arrays.asList("revenue", "expense");
			DetachedCriteria detachedCriteria2 = DetachedCriteria.forClass(COAAccountType.class);
			detachedCriteria2.setProjection(Property.forName(COAAccountType.PROP_ID));
			if (!coaAccountTypeGroupIds.isEmpty()) {
				detachedCriteria2.add(Restrictions.in(COAAccountType.PROP_COA_ACCOUNT_TYPE_GROUP_ID, coaAccountTypeGroupIds));
			}
			DetachedCriteria coaAccountCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaAccountCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			coaAccountCriteria.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(detachedCriteria2));
			Criteria criteria = session.createCriteria(LedgerEntry.class);

			// The range is half-open: start is inclusive and end is exclusive. A null bound leaves
			// that side open.
			if (start != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, start));
			}
			if (end != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, end));
			}

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new Type[] { new DoubleType() }));
			criteria.setProjection(projectionList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(coaAccountCriteria));

			BalanceSheetLedgerEntryModel retainedEarning = new BalanceSheetLedgerEntryModel();
			retainedEarning.setName("Retained earning");

			// With no matching rows the sum is null, and the amount keeps the model's default.
			Number number = (Number) criteria.uniqueResult();
			if (number != null) {
				retainedEarning.setAmount(number.doubleValue());
			}

			return retainedEarning;
		}
	}

	/**
	 * Returns per-account debit, credit and net totals for the range. Accounts whose net is zero
	 * are left out. The order is not defined, because the results come from a HashMap.
	 */
	public List getSumOfLedgerEntries(Date start, Date end) {

		try (Session session = createNewSession();) {
			Map<String, BalanceSheetLedgerEntryModel> map = new HashMap<>();
			Criteria criteria = session.createCriteria(LedgerEntry.class);

			if (start != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, start));
			}
			if (end != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, end));
			}

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId");
			projectionList.add(Projections.property(LedgerEntry.PROP_DIRECTION), LedgerEntry.PROP_DIRECTION);
			projectionList.add(Projections.sqlProjection("sum(amount) AS amount", new String[] { "amount" }, new Type[] { new DoubleType() }));
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID));
			// Grouping by account and direction gives at most one row per direction for each
			// account. That is why the loop below sets the debit and credit amounts instead of
			// adding to them.
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_DIRECTION));

			criteria.setProjection(projectionList);
			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));
			List<BalanceSheetLedgerEntryModel> entries = criteria.list();

			if (entries != null) {
				for (BalanceSheetLedgerEntryModel entryModel : entries) {
					String coaId = entryModel.getCoaId();
					// Rows without an account id are skipped.
					if (StringUtils.isBlank(coaId)) {
						continue;
					}
					BalanceSheetLedgerEntryModel model = map.get(coaId);
					if (model == null) {
						model = new BalanceSheetLedgerEntryModel();
						model.setCoaId(coaId);
						// The merged model stands for both directions, so it carries no direction.
						model.setDirection(null);
						map.put(coaId, model);
					}

					// The amount was summed without sign, so it is weighted by its direction
					// number here, matching the other queries.
					double amount = entryModel.getAmount() * entryModel.getDirection();
					DirectionType type = DirectionType.getByTypeNo(entryModel.getDirection());
					// Any direction other than DEBIT is treated as credit.
					if (DirectionType.DEBIT == type) {
						model.setDebitAmount(amount);
					}
					else {
						model.setCreditAmount(amount);
					}
					// The net is recomputed after each row, so it is complete once both direction
					// rows of the account are merged.
					model.setAmount(model.getDebitAmount() + model.getCreditAmount());
				}
			}

			return map.values().stream().filter(t -> !NumberUtil.isZero(t.getAmount())).collect(Collectors.toList());
		}
	}

	public double getTaxLedgerEntryAmount(Date start, Date end) {

		// Restricts to account type id "expense" with account code "506".
		return getLedgerEntriesAmountByTypeId("expense", "506", start, end);
	}

	public double getLedgerEntriesAmountByTypeId(String coaTypeId, Date start, Date end) {

		// A blank code means no code filter.
		return getLedgerEntriesAmountByTypeId(coaTypeId, "", start, end);
	}

	/**
	 * coaTypeId is matched against the account's type id, not a type group. If both arguments are
	 * blank, entries of all accounts are summed.
	 */
	public double getLedgerEntriesAmountByTypeId(String coaTypeId, String coaCode, Date start, Date end) {

		try (Session session = createNewSession();) {
			DetachedCriteria coaAccountCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaAccountCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			if (StringUtils.isNotBlank(coaTypeId)) {
				coaAccountCriteria.add(Restrictions.eq(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID, coaTypeId));
			}
			if (StringUtils.isNotBlank(coaCode)) {
				coaAccountCriteria.add(Restrictions.eq(ChartOfAccounts.PROP_ACCOUNT_CODE, coaCode));
			}
			Criteria criteria = session.createCriteria(LedgerEntry.class);

			if (start != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, start));
			}
			if (end != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, end));
			}

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new Type[] { new DoubleType() }));
			criteria.setProjection(projectionList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(coaAccountCriteria));
			Number number = (Number) criteria.uniqueResult();
			if (number == null) {
				return 0;
			}

			return number.doubleValue();
		}
	}

	public List getExpenseLedgerEntries(Date start, Date end) {

		return getExpenseLedgerEntries(start, end, false);
	}

	public List getExpenseLedgerEntries(Date start, Date end, boolean isShowExpenseWithoutDiscount) {

		// Takes the "expense" group without type "direct_costs" and code "506". The flag also
		// drops code "5016".
		return getCustomLedgerEntries(start, end, Arrays.asList("expense"), "direct_costs", "506", isShowExpenseWithoutDiscount);
	}

	public List getCustomLedgerEntries(Date start, Date end, List<String> coaAccountTypeGroupIds, String withoutCoaTypeId, String withoutCoaCode) {

		return getCustomLedgerEntries(start, end, coaAccountTypeGroupIds, withoutCoaTypeId, withoutCoaCode, false);
	}

	public List getCustomLedgerEntries(Date start, Date end, List<String> coaAccountTypeGroupIds, String withoutCoaTypeId, String withoutCoaCode, boolean isShowExpenseWithoutDiscount) {

		// Wraps the single excluded type id into a one-element list.
		return getCustomLedgerEntries(start, end, coaAccountTypeGroupIds, Arrays.asList(withoutCoaTypeId), withoutCoaCode, isShowExpenseWithoutDiscount);
	}

	public List getCustomLedgerEntries(Date start, Date end, List<String> coaAccountTypeGroupIds, List<String> withoutCoaTypeId, String withoutCoaCode) {

		return getCustomLedgerEntries(start, end, coaAccountTypeGroupIds, withoutCoaTypeId, withoutCoaCode, false);
	}

	public List getCustomLedgerEntries(Date start, Date end, List<String> coaAccountTypeGroupIds, List<String> withoutCoaTypeIds, String withoutCoaCode, boolean isShowExpenseWithoutDiscount) {

		try (Session session = createNewSession();) {
			DetachedCriteria detachedCriteria2 = DetachedCriteria.forClass(COAAccountType.class);
			detachedCriteria2.setProjection(Property.forName(COAAccountType.PROP_ID));
			// Only null skips the group filter here, whereas getLedgerEntries skips it for an
			// empty list.
			if (coaAccountTypeGroupIds != null) {
				detachedCriteria2.add(Restrictions.in(COAAccountType.PROP_COA_ACCOUNT_TYPE_GROUP_ID, coaAccountTypeGroupIds));
			}

			DetachedCriteria coaAccountCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaAccountCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			coaAccountCriteria.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(detachedCriteria2));
			// withoutCoaTypeIds must not be null. An empty list excludes no types.
			if (!withoutCoaTypeIds.isEmpty()) {
				coaAccountCriteria.add(Restrictions.not(Restrictions.in(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID, withoutCoaTypeIds)));
			}
			if (StringUtils.isNotBlank(withoutCoaCode)) {
				// SQL <> also drops accounts whose code is null.
				coaAccountCriteria.add(Restrictions.ne(ChartOfAccounts.PROP_ACCOUNT_CODE, withoutCoaCode));
			}
			if (isShowExpenseWithoutDiscount) {
				coaAccountCriteria.add(Restrictions.ne(ChartOfAccounts.PROP_ACCOUNT_CODE, "5016"));
			}

			Criteria criteria = session.createCriteria(LedgerEntry.class);

			if (start != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, start));
			}
			if (end != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, end));
			}
			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId");
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new Type[] { new DoubleType() }));
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID));
			criteria.setProjection(projectionList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(coaAccountCriteria));

			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));
			return criteria.list();
		}
	}
}
