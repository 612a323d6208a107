/*
 * Reads and writes point-of-sale payment transactions through Hibernate. It filters them by
 * terminal, outlet, date range, user, ticket, cash drawer, batch or customer, and shapes them into
 * report rows. It also runs the multi-step write flows: reversal, voiding, confirmation, sync
 * upserts and fee payouts. Most methods open a session with createNewSession and close it through
 * try-with-resources. A few take the caller's Session so their work joins a larger unit.
 * Multi-step writes change tickets, purchase orders, customers, bank and ledger records through
 * other DAOs inside one transaction and commit once at the end. Each save, update and saveOrUpdate
 * issued here passes through updateTime first.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.AdvanceAdjustmentTransaction;
import com.telvelix.model.AdvanceTransaction;
import com.telvelix.model.AgentTypeEnum;
import com.telvelix.model.BalanceType;
import com.telvelix.model.BankAccount;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.CreditCardTransaction;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.Customer;
import com.telvelix.model.DateTypeOption;
import com.telvelix.model.DebitCardTransaction;
import com.telvelix.model.EntityType;
import com.telvelix.model.ExpenseTransaction;
import com.telvelix.model.Outlet;
import com.telvelix.model.Pagination;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Project;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderType;
import com.telvelix.model.PurchaseRefundTransaction;
import com.telvelix.model.PurchaseTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.ReversalTransaction;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketType;
import com.telvelix.model.TransactionReason;
import com.telvelix.model.TransactionSubType;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.ext.CardTypeEnum;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.model.util.FeePaymentMapper;
import com.telvelix.report.GrandTotalCollectionReportData;
import com.telvelix.report.UserWiseCollectionReportData;
import com.telvelix.report.model.CustomerAccountTransactionItem;
import com.telvelix.report.model.PaymentReceivedReportData;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.transform.Transformers;
import org.hibernate.type.DoubleType;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

/**
 * Relies on inherited helpers for sessions and lookups: createNewSession, getSession, get, delete,
 * rowCount, addDeletedFilter and getReferenceClass.
 */
public class PosTransactionDAO extends BasePosTransactionDAO {
	public PosTransactionDAO() {
	}

	/**
	 * Calls updateTime on the object before the parent insert. Inserts from savePosTransaction and
	 * saveOrUpdatePosTransactions take this path.
	 */
	@Override
	protected Serializable save(Object obj, org.hibernate.Session s) {
		updateTime(obj);
		return super.save(obj, s);
	}

	/**
	 * Calls updateTime before the parent update. saveOrUpdatePosTransactions uses this for rows
	 * already stored, after setting the update-time and sync-time flags on them.
	 */
	protected void update(Object obj, org.hibernate.Session s) {
		updateTime(obj);
		super.update(obj, s);
	}

	/**
	 * Calls updateTime before the parent saveOrUpdate. The reversal, void, confirm and
	 * advance-void flows persist transactions through here.
	 */
	protected void saveOrUpdate(Object obj, org.hibernate.Session s) {
		updateTime(obj);
		super.saveOrUpdate(obj, s);
	}

	/**
	 * Returns credit transactions that have a ticket and whose time lies in the inclusive range
	 * from..to. A null terminal or outlet drops that filter. The voided column may be false or
	 * null, so rows with no voided value still count as received.
	 */
	public List<PosTransaction> findReceived(Terminal terminal, Outlet outlet, Date from, Date to) {

		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(PosTransaction.class);

			criteria.add(Restrictions.isNotNull(PosTransaction.PROP_TICKET));

			if (terminal != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_TERMINAL_ID, terminal.getId()));
			}

			if (outlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
			}

			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.CREDIT.name()));
			criteria.add(Restrictions.eqOrIsNull(PosTransaction.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, from, to));

			return criteria.list();
		}
	}

	/**
	 * Returns refund transactions in the half-open range [fromDate, toDate). Both the refund and
	 * its ticket must have voided exactly false, so rows whose voided value is null are left out
	 * here, unlike in findReceived.
	 */
	public List<RefundTransaction> findRefundTransactions(Terminal terminal, Outlet outlet, Date fromDate, Date toDate) {

		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(RefundTransaction.class);
			// The alias makes the ticket an inner join, so transactions without a ticket are
			// excluded even before the isNotNull check below.
			criteria.createAlias(PosTransaction.PROP_TICKET, "t");

			criteria.add(Restrictions.isNotNull(PosTransaction.PROP_TICKET));

			if (terminal != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_TERMINAL_ID, terminal.getId()));
			}

			if (outlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
			}

			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
			criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE));

			return criteria.list();
		}
	}

	/**
	 * Replaces a stored transaction with its reversal in one database transaction. It deletes the
	 * original, saves the reversal and updates the ticket. Any failure rolls back all three and
	 * rethrows, so the ticket never ends up paired with only half of the swap.
	 */
	public void saveReversalTransaction(Ticket ticket, PosTransaction txn, ReversalTransaction trans) {
		Transaction tx = null;
		try (Session session = createNewSession()) {
			tx = session.beginTransaction();

			delete(txn, session);
			saveOrUpdate(trans, session);
			TicketDAO.getInstance().update(ticket, session);

			tx.commit();
		}
		catch (Exception e) {
			try {
				tx.rollback();
			}
			catch (Exception x) {
				PosLog.error(PosTransactionDAO.class, x);
			}
			throw e;
		}
	}

	/**
	 * Restricts the criteria to transactions owned by the user or by any of the user's linked
	 * users, joined with OR. A null user adds no restriction, so every user's rows match. For
	 * example, user U1 linked to [U1, U2] gives userId = U1 OR userId = U2. Each id added is
	 * logged at info level.
	 */
	private void addMultiUserFilter(User user, Criteria criteria) {
		if (user != null) {
			PosLog.info(getClass(), Messages.getString("PosTransactionDAO.5") + user.getFullName() //$NON-NLS-1$
					+ Messages.getString("PosTransactionDAO.6") + user.getId()); //$NON-NLS-1$
			Disjunction disjunction = Restrictions.disjunction();
			disjunction.add(Restrictions.eq(PosTransaction.PROP_USER_ID, user == null ? null : user.getId()));

			List<User> linkedUsers = user.getLinkedUser();
			if (linkedUsers != null) {
				for (User linkedUser : linkedUsers) {
					// The linked list may contain the user itself. Skipping it avoids adding the
					// same equality twice.
					if (linkedUser.getId().equals(user.getId())) {
						continue;
					}
					PosLog.info(getClass(), Messages.getString("PosTransactionDAO.7") + linkedUser.getFullName() //$NON-NLS-1$
							+ Messages.getString("PosTransactionDAO.8") + linkedUser.getId()); //$NON-NLS-1$
					disjunction.add(Restrictions.eq(PosTransaction.PROP_USER_ID, linkedUser.getId()));
				}
			}

			criteria.add(disjunction);
		}
	}

	/**
	 * Builds customer account lines from an HQL theta join of PosTransaction and Customer on
	 * customer id. It keeps non-voided transactions that have a ticket and whose time lies between
	 * the UTC-converted bounds. An optional case-insensitive search matches the customer's name or
	 * id anywhere. Results are ordered by customer name, and each row is copied into a
	 * CustomerAccountTransactionItem.
	 */
	public List<CustomerAccountTransactionItem> findCustomerAccountTransactions(Date fromDate, Date toDate, String customerIdOrName) {

		try (Session session = createNewSession()) {

			// String.format fills the %s slots in order. The first ten become the selected
			// columns, at positions 0 to 9 of each result row, and the last five build the join
			// and filters. Reordering the arguments changes which array index holds which value in
			// the loop below.
			String hql = "select t.%s, t.%s, t.%s, t.%s, t.%s, t.%s, t.%s, t.%s, t.%s, c.%s from PosTransaction as t, Customer as c where t.%s=c.%s and t.%s between :fromDate and :toDate and t.%s=false and t.%s is not null"; //$NON-NLS-1$
			hql = String.format(hql, //
					PosTransaction.PROP_ID, //
					PosTransaction.PROP_TICKET, //
					PosTransaction.PROP_TRANSACTION_TIME, //
					PosTransaction.PROP_TIPS_AMOUNT, //
					PosTransaction.PROP_AMOUNT, //
					PosTransaction.PROP_CUSTOMER_ID, //
					PosTransaction.PROP_TRANSACTION_TYPE, //
					PosTransaction.PROP_PAYMENT_TYPE_STRING, //
					PosTransaction.PROP_CUSTOM_PAYMENT_NAME, //
					Customer.PROP_NAME, //
					PosTransaction.PROP_CUSTOMER_ID, //
					Customer.PROP_ID, //
					PosTransaction.PROP_TRANSACTION_TIME, //
					PosTransaction.PROP_VOIDED, //
					PosTransaction.PROP_TICKET);

			// The search clause is appended only for non-blank text. It uses one named parameter
			// twice, so a single binding covers both the name and the id comparison.
			boolean hasSearchText = StringUtils.isNotBlank(customerIdOrName);
			if (hasSearchText) {
				hql += " and ( LOWER(c.name) like :searchText"; //$NON-NLS-1$
				hql += " or "; //$NON-NLS-1$
				hql += " LOWER(c.id) like :searchText )"; //$NON-NLS-1$
			}
			hql += " order by c." + Customer.PROP_NAME; //$NON-NLS-1$

			Query query = session.createQuery(hql);
			// Unlike the Criteria queries in this class, this HQL binds both bounds after
			// DateUtil.toUTC converts them.
			query.setTimestamp("fromDate", DateUtil.toUTC(fromDate)); //$NON-NLS-1$
			query.setTimestamp("toDate", DateUtil.toUTC(toDate)); //$NON-NLS-1$
			if (hasSearchText) {
				// The text is lower-cased and wrapped in wildcards. For example, "Ali" becomes
				// "%ali%", which matches LOWER(name) or LOWER(id) containing it anywhere.
				query.setString("searchText", "%" + customerIdOrName.toLowerCase() + "%"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			List<Object[]> list = query.list();

			List<CustomerAccountTransactionItem> items = new ArrayList<CustomerAccountTransactionItem>();

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Object[] object = (Object[]) iterator.next();

				CustomerAccountTransactionItem accountTransactionItem = new CustomerAccountTransactionItem();

				String transactionNo = String.valueOf(object[0]);
				accountTransactionItem.setTransactionNo(transactionNo);

				// The HQL requires the ticket to be not null, so getId can be called without a
				// check.
				Ticket ticket = (Ticket) object[1];
				String ticketNo = ticket.getId();
				accountTransactionItem.setTicketNo(ticketNo);

				Date date = (Date) object[2];
				accountTransactionItem.setDate(date);

				// Unboxing requires the tips and amount columns to hold values. A null in either
				// would throw NullPointerException during this conversion.
				double tips = (Double) object[3];
				double totalAmount = (Double) object[4];

				accountTransactionItem.setTips(tips);
				accountTransactionItem.setTotalAmount(totalAmount);

				// The join condition t.customerId = c.id keeps customer id non-null, so
				// String.valueOf returns the real id here.
				String customerId = String.valueOf(object[5]);
				accountTransactionItem.setCustomerId(customerId);

				String customerName = String.valueOf(object[9]);
				accountTransactionItem.setCustomerName(customerName);

				items.add(accountTransactionItem);
			}

			return items;
		}
	}

	/**
	 * Returns every transaction of one cash drawer whose voided flag equals isVoidTransaction.
	 * Passing true gives the voided list and false the live one. Sorting by payment type and then
	 * time lets callers group entries by payment type in time order.
	 */
	public List<PosTransaction> findTransactionsForCashDrawer(String drawerId, boolean isVoidTransaction) {

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass(), "t"); //$NON-NLS-1$

			criteria.add(Restrictions.eq(PosTransaction.PROP_CASH_DRAWER_ID, drawerId));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, isVoidTransaction));

			criteria.addOrder(Order.asc(PosTransaction.PROP_PAYMENT_TYPE_STRING));
			criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));

			return criteria.list();
		}
	}

	/**
	 * Returns one user's non-voided transactions within one store session, sorted by payment type
	 * and then time.
	 */
	public List<PosTransaction> findTransactionsForServer(String storeSessionId, String userId) {

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());

			criteria.add(Restrictions.eq(PosTransaction.PROP_USER_ID, userId));
			criteria.add(Restrictions.eq(PosTransaction.PROP_STORE_SESSION_ID, storeSessionId));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));

			criteria.addOrder(Order.asc(PosTransaction.PROP_PAYMENT_TYPE_STRING));
			criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));

		       return criteria.list();
		}
	}

	/**
	 * Runs two queries with the same filters: first the requested page of rows, then a row count.
	 * The count runs, and the page is stored into the pagination, only when pagination is
	 * non-null. With null pagination every matching row is returned.
	 */
	public List<PosTransaction> getTransactionsByOutlet(Date from, Date to, Outlet outlet, Pagination pagination) {
		Criteria criteria = null;

		try (Session session = createNewSession()) {
			criteria = session.createCriteria(getReferenceClass());
			if (pagination != null) {
				criteria.setFirstResult(pagination.getCurrentRowIndex());
				criteria.setMaxResults(pagination.getPageSize());
			}
			updateCriteria(criteria, from, to, outlet);

			List list = criteria.list();

			// A new Criteria is built for the count because the first one carries a first-result
			// offset. That offset would skip the single count row whenever the page starts after
			// row zero.
			criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());
			updateCriteria(criteria, from, to, outlet);

			if (pagination != null) {
				Number uniqueResult = (Number) criteria.uniqueResult();

				pagination.setNumRows(uniqueResult.intValue());
				pagination.setRows(list);
			}

			return list;
		}
	}

	/**
	 * Shared filter for both queries in getTransactionsByOutlet. The date filter is inclusive and
	 * is added only when both ends are given, so a single bound is ignored. A null store leaves
	 * outlets unfiltered.
	 */
	private void updateCriteria(Criteria criteria, Date from, Date to, Outlet store) {
		if (from != null && to != null) {
			criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, from, to));
		}

		if (store != null) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, store.getId()));
		}
	}

	/**
	 * Inserts posTransaction unless an equal element, found by indexOf and equals, is already in
	 * voidPosTrsnaction. In that case it only copies that element's version onto posTransaction. A
	 * null or empty list returns at once, so in that case nothing is saved at all.
	 */
	public void savePosTransaction(PosTransaction posTransaction, List<PosTransaction> voidPosTrsnaction, Session session) {

		if (voidPosTrsnaction == null || voidPosTrsnaction.size() == 0) {
			return;
		}

		PosTransaction existingPosTransaction = null;
		int idx = voidPosTrsnaction.indexOf(posTransaction);
		if (idx != -1) {
			existingPosTransaction = voidPosTrsnaction.get(idx);

			if (existingPosTransaction == null) {
				save(posTransaction, session);
			}
			else {
				posTransaction.setVersion(existingPosTransaction.getVersion());
			}
		}
		else {
			save(posTransaction, session);
		}
	}

	/**
	 * Shorthand that leaves both the update-time flag and the sync-time flag false on every row.
	 */
	public void saveOrUpdatePosTransactions(List<PosTransaction> posTransaction) throws Exception {

		saveOrUpdatePosTransactions(posTransaction, false, false);
	}

	/**
	 * Upserts a batch by id inside one transaction. For a stored row,
	 * BaseDataServiceDao.shouldSave compares the incoming and stored lastUpdateTime, and a
	 * negative answer skips the row with an info log. Otherwise the incoming bean's properties are
	 * copied onto the persistent instance. A row not yet stored is inserted as given. A null list
	 * returns without opening a session, and errors are logged and rethrown.
	 */
	public void saveOrUpdatePosTransactions(List<PosTransaction> posTransactions, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {

		if (posTransactions == null) {
			return;
		}

		Transaction tx = null;
		try (Session session = createNewSession()) {
			tx = session.beginTransaction();

			for (PosTransaction posTransaction : posTransactions) {
				PosLog.debug(PosTransactionDAO.class, "Start saving transaction: " + posTransaction.getId());
				PosTransaction existingPosTransaction = get(posTransaction.getId(), session);

				if (existingPosTransaction != null) {
					boolean update = BaseDataServiceDao.get().shouldSave(posTransaction.getLastUpdateTime(), existingPosTransaction.getLastUpdateTime());
					if (!update) {
						PosLog.info(getClass(), posTransaction.getId() + " already updated"); //$NON-NLS-1$
						continue;
					}

					// Id and version are captured before copyProperties overwrites them, then
					// restored. For example, stored version 5 and incoming version 3 leave the
					// entity at version 5, so the update is checked against the row as loaded.
					String id = existingPosTransaction.getId();
					long version = existingPosTransaction.getVersion();
					PropertyUtils.copyProperties(existingPosTransaction, posTransaction);
					existingPosTransaction.setId(id);
					existingPosTransaction.setVersion(version);

					// The two flags are set on each entity before update or save, so they are in
					// place when updateTime runs.
					existingPosTransaction.setUpdateLastUpdateTime(updateLastUpdateTime);
					existingPosTransaction.setUpdateSyncTime(updateSyncTime);
					update(existingPosTransaction, session);
				}
				else {
					posTransaction.setUpdateLastUpdateTime(updateLastUpdateTime);
					posTransaction.setUpdateSyncTime(updateSyncTime);
					save(posTransaction, session);
				}
			}

			tx.commit();
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
			throw e;
		}
	}

	/**
	 * Totals non-voided credit transactions by payment type and returns the highest sums first,
	 * capped at noOfRecords, or 10 when it is null. The range runs from the UTC start of
	 * dateFrom's day to the UTC end of dateTo's day. aliasToBean fills only paymentTypeString and
	 * amount on each returned PosTransaction. The caller's session is used and left open.
	 */
	public List<PosTransaction> findTopByPaymentTypes(Session session, String outletId, Date dateFrom, Date dateTo, Integer noOfRecords) {

		Criteria criteria = session.createCriteria(PosTransaction.class);
		criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.CREDIT.name()));
		if (StringUtils.isNotBlank(outletId)) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outletId));
		}
		criteria.add(Restrictions.or(Restrictions.isNull(PosTransaction.PROP_VOIDED), //
				Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.valueOf(false))));
		criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, DateUtil.getUTCStartOfDay(dateFrom), DateUtil.getUTCEndOfDay(dateTo)));

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(PosTransaction.PROP_PAYMENT_TYPE_STRING), PosTransaction.PROP_PAYMENT_TYPE_STRING);
		projectionList.add(Projections.sum(PosTransaction.PROP_AMOUNT), PosTransaction.PROP_AMOUNT);
		criteria.setProjection(projectionList);

		criteria.setMaxResults((noOfRecords == null) ? 10 : noOfRecords.intValue());
		criteria.addOrder(Order.desc(PosTransaction.PROP_AMOUNT));
		criteria.setResultTransformer(Transformers.aliasToBean(PosTransaction.class));

		return criteria.list();
	}

	/**
	 * Matches card types case-insensitively against three spellings of MASTER_CARD: as is, with
	 * underscores removed, and with underscores turned into spaces. That gives MASTER_CARD,
	 * MASTERCARD and MASTER CARD.
	 */
	public static Disjunction createMasterCardSearchCriteria() {
		Criterion masterCard = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.MASTER_CARD.name()).ignoreCase();
		Criterion masterCard_ = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.MASTER_CARD.name().replaceAll("_", "")) //$NON-NLS-1$ //$NON-NLS-2$
				.ignoreCase();
		Criterion masterCardSpace = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.MASTER_CARD.name().replaceAll("_", " ")) //$NON-NLS-1$//$NON-NLS-2$
				.ignoreCase();
		return Restrictions.or(masterCard, masterCard_, masterCardSpace);
	}

	/**
	 * Same three spellings of AMERICAN_EXPRESS (AMERICAN_EXPRESS, AMERICANEXPRESS, AMERICAN
	 * EXPRESS), plus the literal AMEX, all compared ignoring case.
	 */
	public static Disjunction createAmexOrAmericanExpCardSearchCriteria() {
		Criterion americanExpress = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.AMERICAN_EXPRESS.name()).ignoreCase();
		Criterion americanExpress_ = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.AMERICAN_EXPRESS.name().replaceAll("_", "")) //$NON-NLS-1$ //$NON-NLS-2$
				.ignoreCase();
		Criterion americanExprSpace = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.AMERICAN_EXPRESS.name().replaceAll("_", " ")) //$NON-NLS-1$ //$NON-NLS-2$
				.ignoreCase();
		Criterion amex = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, "AMEX") //$NON-NLS-1$
				.ignoreCase();
		return Restrictions.or(americanExpress, americanExpress_, americanExprSpace, amex);
	}

	/**
	 * Builds one report row per user and order. It loads non-voided sales, sales-advance and
	 * sales-refund transactions, filtered by optional order, outlet, half-open date range and
	 * user. It then folds them in memory, splitting each amount into due collection or advance.
	 * Rows are sorted by order creation date and then order id, and numbered from 1. An empty
	 * result returns an empty list.
	 */
	public List<UserWiseCollectionReportData> findUserWiseCollectionReport(String outletId, Date fromDate, Date toDate, User user, String orderId) {
		List<UserWiseCollectionReportData> datas = new ArrayList<>();

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));

			criteria.add(Restrictions.in(PosTransaction.PROP_TRANSACTION_REASON, Arrays.asList(TransactionReason.SALES.name(), TransactionReason.SALES_ADVANCE.name(), TransactionReason.SALES_REFUND.name())));

			if (StringUtils.isNotBlank(orderId)) {
				// The alias is an inner join, so with an order id, transactions without a ticket
				// drop out. The ticket is looked up first: for an OUTDOOR ticket the order id is
				// matched against the tickets' outdoor ticket id, otherwise against the ticket id.
				criteria.createAlias(PosTransaction.PROP_TICKET, "t");
				Ticket ticketById = TicketDAO.getInstance().get(orderId, outletId);
				if (ticketById != null && TicketType.OUTDOOR == ticketById.getTicketType()) {
					criteria.add(Restrictions.eq("t." + Ticket.PROP_OUTDOOR_TICKET_ID, orderId));
				}
				else {
					criteria.add(Restrictions.eq("t" + "." + Ticket.PROP_ID, orderId));
				}
			}

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outletId));
			}

			if (fromDate != null) {
				criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
			}

			if (toDate != null) {
				criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
			}
			addMultiUserFilter(user, criteria);
			@SuppressWarnings("unchecked")
			List<PosTransaction> list = criteria.list();

			Map<String, UserWiseCollectionReportData> dataMap = new LinkedHashMap<>();

			if (list != null && list.size() > 0) {
				for (PosTransaction posTransaction : list) {
					Ticket ticket = posTransaction.getTicket();

					if (posTransaction.isVoided()) {
						continue;
					}
					String userId = posTransaction.getUserId();
					// Key example: user u1 on ticket T9 with no outdoor id gives u1_T9. A ticket
					// with outdoor id O3 gives u1_O3, and a transaction without a ticket gives
					// u1_. So tickets sharing an outdoor id fold into one row.
					String outdoorTicketId = ticket != null ? ticket.getOutdoorTicketId() : "";
					String ticketId = ticket != null ? (StringUtils.isBlank(outdoorTicketId) ? ticket.getId() : outdoorTicketId) : "";
					String key = userId + "_" + ticketId;
					Date ticketDate = ticket != null ? ticket.getCreateDate() : posTransaction.getTransactionTime();

					// The order-level fields are filled only by the first transaction seen for a
					// key. Later transactions for the same key only add to the amounts.
					UserWiseCollectionReportData data = dataMap.computeIfAbsent(key, k -> {
						UserWiseCollectionReportData d = new UserWiseCollectionReportData();
						d.setUserId(userId);
						d.setUserName(posTransaction.getUserName());
						d.setOrderId(ticketId);
						d.setOrderCreateDate(ticketDate);
						d.setOrderDate(DateUtil.formatDateWithTime(DateUtil.convertServerTimeToBrowserTime(ticketDate)));
						d.setPatientName(ticket == null ? posTransaction.getCustomerName() : ticket.getCustomerName());
						d.setSubTotalAmount(ticket != null ? ticket.getSubtotalAmount() : 0.0);
						d.setVatAmount(ticket == null ? 0 : ticket.getTaxAmount());
						d.setDiscount(ticket == null ? 0 : ticket.getDiscountAmount());
						d.setTotalAmount(ticket != null ? ticket.getTotalAmount() : 0.0);

						return d;
					});

					// An order created the evening before a payment made the next morning falls
					// before txDayStart and counts as due collection. A payment on the order's own
					// day goes to the advanced amount.
					Date txDayStart = DateUtil.startOfDay(posTransaction.getTransactionTime());
					// Refund instances and SALES_REFUND reasons subtract. A 500 sale followed by a
					// 200 refund on the same key leaves 300.
					double amount = posTransaction instanceof RefundTransaction || TransactionReason.SALES_REFUND.name().equals(posTransaction.getTransactionReason()) ? -posTransaction.getAmount() : posTransaction.getAmount();
					// collections for orders created before the transaction day count as due collection
					if (ticketDate.before(txDayStart)) {
						data.setDueColl(data.getDueColl() + amount);
					}
					else {
						data.setAdvancedAmount(data.getAdvancedAmount() + amount);

					}
					// The total is recomputed from both buckets after each transaction, so it
					// always equals dueColl plus advancedAmount.
					data.setTotalReceived(data.getDueColl() + data.getAdvancedAmount());
				}
				datas.addAll(dataMap.values());
				datas.sort(Comparator.comparing(UserWiseCollectionReportData::getOrderCreateDate).thenComparing(UserWiseCollectionReportData::getOrderId));
				int serialNumber = 1;
				for (UserWiseCollectionReportData data : datas) {
					data.setSerialNumber(serialNumber++);
				}
			}
		}
		return datas;
	}
	
	/**
	 * Lists transactions per user for a payment report. With showVoid true it returns voided rows,
	 * filtered and sorted newest first by void date. Otherwise it returns live rows by transaction
	 * time. Both ranges are inclusive. Sorting is by user, then payment type, then that date
	 * descending. An order number inner-joins the ticket and keeps only that ticket's payments.
	 */
	public List<PosTransaction> findTransactionPaymentsByUser(Date dateFrom, Date dateTo, Outlet outlet, User user, String orderNo, boolean showVoid) {
		Criteria criteria = null;

		try (Session session = createNewSession()) {
			criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, showVoid));
			
			if(StringUtils.isNotBlank(orderNo)) {
				criteria.createAlias(PosTransaction.PROP_TICKET, "t");			
				criteria.add(Restrictions.eq("t" + "." + Ticket.PROP_ID, orderNo));
			}

			if (showVoid) {
				criteria.add(Restrictions.between(PosTransaction.PROP_VOID_DATE, dateFrom, dateTo));
			}
			else {
				criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, dateFrom, dateTo));
			}
			if (outlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
			}

			addMultiUserFilter(user, criteria);

			criteria.addOrder(Order.asc(PosTransaction.PROP_USER_ID));
			criteria.addOrder(Order.asc(PosTransaction.PROP_PAYMENT_TYPE_STRING));
			
			if (showVoid) {
				criteria.addOrder(Order.desc(PosTransaction.PROP_VOID_DATE));
			}
			else {
				criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));
			}

			List<PosTransaction> list = criteria.list();

			return list;
		}
	}

	/**
	 * Sums the amounts collected in [date, atTheEndOfDate) on non-voided tickets of one referrer
	 * that were created before date, that is, collections that day on older orders. SQL SUM yields
	 * null when nothing matches, and POSUtil.getDoubleAmount turns the projection result into the
	 * returned double.
	 */
	public double findDue(String referrerId, Date date, Date atTheEndOfDate, Outlet outlet) {
		Criteria criteria = null;

		try (Session session = createNewSession()) {
			criteria = session.createCriteria(PosTransaction.class);

			criteria.createAlias(PosTransaction.PROP_TICKET, "t");
			criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
			criteria.add(Restrictions.eq("t" + "." + Ticket.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.lt("t" + "." + Ticket.PROP_CREATE_DATE, date));
			criteria.add(Restrictions.eq("t" + "." + Ticket.PROP_REFERRER_ID, referrerId));
			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, date));
			criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, atTheEndOfDate));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));

			return POSUtil.getDoubleAmount(criteria.uniqueResult());
		}
	}

	/**
	 * Pays without a batch number, so the referrer-fee payment entry behaviour keyed on batchNo
	 * stays off.
	 */
	public Double doPayFeePayment(FeePaymentMapper mapper) throws Exception {
		return doPayFeePayment(mapper, null);
	}

	/**
	 * Spreads a tender amount across unpaid fees in list order within one database transaction. It
	 * pays lab-doctor fees per ticket item when isDoctorPayment is set, and referrer fees per
	 * ticket otherwise. Each ticket that receives money is saved, gets a pay transaction and a
	 * ledger entry, and reduces tenderAmount. The loop stops once payOutAmount reaches zero. It
	 * returns the total applied and journals the last pay transaction after commit. Any exception
	 * rolls back and rethrows, and the finally block closes the session.
	 */
	public Double doPayFeePayment(FeePaymentMapper mapper, String batchNo) throws Exception {
		org.hibernate.Session session = null;
		Transaction tx = null;
		try {
			session = GenericDAO.getInstance().createNewSession();
			tx = session.beginTransaction();
			
			// A non-blank batch number marks a call from referrer-fee payment entry. That mode
			// skips the due-amount check for non-doctor payments and lets leftover tender stay on
			// the last ticket.
			boolean isCalledFromRfPaymentEntry = StringUtils.isNotBlank(batchNo);
			boolean isRefundPayment = mapper.isRefundPayment();
			Terminal terminal = mapper.getTerminal();
			User user = mapper.getUser();
			double tenderAmount = mapper.getTenderAmount();
			// A zero or negative tender is rejected before any ticket is touched.
			if (tenderAmount <= 0) {
				throw new PosException("Tender amount should be greater than 0");
			}
			boolean isDoctorPayment = mapper.isDoctorPayment();
			double unpaidAmount = mapper.getUnpaidAmount();

			// The empty branch exempts referrer payment entry. Otherwise, the tender may not
			// exceed the unpaid amount only when a custom payment is set. Without a custom
			// payment, no upper bound is checked.
			if (!isDoctorPayment && isCalledFromRfPaymentEntry) {
				//do nothing
			}
			else if (mapper.getCustomPayment() != null && tenderAmount > unpaidAmount) {
				throw new PosException("Tender amount must not be greater than the due amount");
			}
			
			double totalAmount = 0.0;
			Map<Ticket, Double> ticketsMap = new HashMap<>();
			CashDrawer currentCashDrawer = user.getCurrentCashDrawer();
			Customer referrer = mapper.getReferrer();

			// payOutAmount is the money still to distribute. tenderAmount is reduced separately by
			// what each ticket received, and is used as the tender of the final pay transaction.
			double payOutAmount = tenderAmount;
			PosTransaction transaction = null;
			// Taken from the first loaded ticket and passed to every pay transaction created in
			// this call.
			Integer ticketTypeNo = null;
			if (isDoctorPayment) {
				List<TicketItem> unpaidTicketItems = mapper.getUnpaidTicketItems();
				// An empty list commits an empty transaction and returns 0 without a journal
				// entry.
				if (unpaidTicketItems == null || unpaidTicketItems.isEmpty()) {
					tx.commit();
					return 0.0;
				}

				for (Iterator iterator = unpaidTicketItems.iterator(); iterator.hasNext();) {
					TicketItem unpaidTicketItem = (TicketItem) iterator.next();

					// Loaded in this method's session so the saves below join the same
					// transaction. Tickets that cannot be loaded are skipped.
					Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(unpaidTicketItem.getParentTicketId(), unpaidTicketItem.getParentTicketOutletId(), session);
					if (fullTicket == null) {
						continue;
					}
					if (ticketTypeNo == null) {
						ticketTypeNo = fullTicket.getType();
					}

					double paidTicketLDFAmount = 0.0;
					double itemTotalAmount = 0;
					double labDoctorFeePaidAmount;

					// Only the ticket item whose id matches the unpaid item is paid, and an item
					// already marked paid is skipped.
					TicketItem labDoctorFeeTicketItem = fullTicket.getTicketItem(unpaidTicketItem.getId(), true);
					if (labDoctorFeeTicketItem.getId().equals(unpaidTicketItem.getId())) {
						if (labDoctorFeeTicketItem.isLabDoctorFeePaid()) {
							continue;
						}
						double labDoctorFee = labDoctorFeeTicketItem.getLabDoctorFee();
						Double beforeBalance = labDoctorFeeTicketItem.getLabDoctorFeePaidAmount();
						// Example: fee 1000 with 300 already paid leaves 700. With 1000 to pay
						// out, the item is marked fully paid at 1000, 700 is applied and 300
						// remains. With only 500, the paid amount becomes 800, 500 is applied and
						// payOutAmount drops to 0.
						Double partialPayAmount = labDoctorFee - beforeBalance;
						if (payOutAmount >= partialPayAmount) {
							labDoctorFeeTicketItem.setLabDoctorFeePaidAmount(NumberUtil.round(labDoctorFee));
							labDoctorFeeTicketItem.setLabDoctorFeePaid(true);
							paidTicketLDFAmount += partialPayAmount;
							itemTotalAmount += partialPayAmount;
							payOutAmount -= partialPayAmount;
						}
						else {
							labDoctorFeeTicketItem.setLabDoctorFeePaidAmount(NumberUtil.round(beforeBalance + payOutAmount));
							paidTicketLDFAmount = paidTicketLDFAmount + payOutAmount;
							itemTotalAmount = itemTotalAmount + payOutAmount;
							payOutAmount = 0.0;
						}
					}

					// The ticket's own paid total grows by this item's share. The ticket is
					// flagged paid once its fee minus paid is zero or less.
					labDoctorFeePaidAmount = fullTicket.getLabDoctorFeePaidAmount();
					labDoctorFeePaidAmount = labDoctorFeePaidAmount + paidTicketLDFAmount;
					fullTicket.setLabDoctorFeePaidAmount(NumberUtil.round(labDoctorFeePaidAmount));
					double dueAmount = fullTicket.getLabDoctorFee() - labDoctorFeePaidAmount;
					fullTicket.setLabDoctorFeePaid(dueAmount <= 0);

					// ticketsMap keys are the loaded ticket objects. It holds only what the current
					// item paid, is what the ledger entry is built from, and is cleared after each
					// entry.
					if (!NumberUtil.isZero(paidTicketLDFAmount)) {
						Double amount = ticketsMap.get(fullTicket);
						if (amount == null) {
							ticketsMap.put(fullTicket, paidTicketLDFAmount);
						}
						else {
							ticketsMap.put(fullTicket, amount + paidTicketLDFAmount);
						}
					}
					totalAmount += itemTotalAmount;

					TicketDAO.getInstance().saveOrUpdate(fullTicket, session);

					String ticketId = "'" + fullTicket.getId() + "'";
					if (!NumberUtil.isZero(itemTotalAmount)) {
						// Every pay transaction but the last in the list gets its own applied
						// amount as tender. The last gets the remaining tenderAmount. Example:
						// tender 1000 with items taking 400 and 300 gives tenders 400 and then
						// 600.
						FeePaymentMapper ldfPaymentMapper = new FeePaymentMapper(ticketId, referrer, itemTotalAmount, iterator.hasNext() ? itemTotalAmount : tenderAmount, mapper.getCustomPayment(), //
								mapper.getCustomPaymnetRef(), user, terminal, currentCashDrawer, ticketTypeNo, false);

						transaction = LdfPayTransactionDAO.getInstance().createLdfPayTransaction(ldfPaymentMapper, batchNo, session);
						// A null transaction passes an empty id to the ledger entry.
						String transactionId = transaction == null ? "" : transaction.getId();
						LedgerEntryDAO.getInstance().saveLDFPayLedgerEntry(ticketsMap, transactionId, session);
						ticketsMap.clear();
						tenderAmount -= itemTotalAmount;
					}
					// Once the money is used up, the remaining items are left untouched.
					if (payOutAmount <= 0) {
						break;
					}
				}
			}
			else {
				// Referrer-fee branch: fees are tracked on the ticket itself rather than on items.
				List<Ticket> unpaidTickets = mapper.getUnpaidTickets();
				if (unpaidTickets == null || unpaidTickets.isEmpty()) {
					tx.commit();
					return 0.0;
				}
				for (Iterator iterator = unpaidTickets.iterator(); iterator.hasNext();) {
					Ticket ticket = (Ticket) iterator.next();

					Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId(), ticket.getOutletId());
					if (ticketTypeNo == null) {
						ticketTypeNo = fullTicket.getType();
					}

					double rfTotalAmount = 0.0;
					double payableRFAmount = fullTicket.getRfPayableAmount();
					Double beforeBalance = fullTicket.getReferrerFeePaidAmount();
					// The share still open is payable minus already paid. For a refund it can be
					// negative, as when payable is 200 and paid is 500, giving -300. abs turns
					// that into 300 to hand back.
					Double partialPayAmount = payableRFAmount - beforeBalance;

					if (isRefundPayment) {
						partialPayAmount = Math.abs(partialPayAmount);
					}

					// Example: payable 1000, paid 400, 800 to pay out. The 600 open share fits, so
					// the ticket is marked paid at 1000 and 200 remains. With only 500, the paid
					// amount becomes 900, or 400 minus 500 for a refund, and payOutAmount drops to
					// 0.
					if (payOutAmount >= partialPayAmount) {
						fullTicket.setReferrerFeePaidAmount(NumberUtil.round(payableRFAmount));
						fullTicket.setReferrerFeePaid(true);
						if (!NumberUtil.isZero(partialPayAmount)) {
							if (isRefundPayment) {
								// Refund amounts go into the map negated, so the ledger entry
								// records money flowing back.
								ticketsMap.put(ticket, -1 * partialPayAmount);
							}
							else {
								ticketsMap.put(ticket, partialPayAmount);
							}
						}
						rfTotalAmount += partialPayAmount;
						payOutAmount -= partialPayAmount;
					}
					else {
						if (isRefundPayment) {
							fullTicket.setReferrerFeePaidAmount(NumberUtil.round(beforeBalance - payOutAmount));
						}
						else {
							fullTicket.setReferrerFeePaidAmount(NumberUtil.round(beforeBalance + payOutAmount));
						}
						double paidRFAmount = NumberUtil.round(payOutAmount);

						if (!NumberUtil.isZero(paidRFAmount)) {
							if (isRefundPayment) {
								ticketsMap.put(ticket, -1 * paidRFAmount);
							}
							else {
								ticketsMap.put(ticket, paidRFAmount);
							}
						}
						rfTotalAmount += payOutAmount;
						payOutAmount = 0.0;
					}

					// In payment entry mode, tender left after the last ticket is fully settled is
					// stored on that ticket as an extra payment.
					if (isCalledFromRfPaymentEntry && payOutAmount > 0.0 && !iterator.hasNext()) {
						fullTicket.putRfExtraPayment(payOutAmount);
					}

					totalAmount += rfTotalAmount;
					TicketDAO.getInstance().saveOrUpdate(fullTicket, session);

					String ticketId = "'" + fullTicket.getId() + "'";
					if (!NumberUtil.isZero(rfTotalAmount)) {
						// Same tender rule as the doctor branch: an amount equal to the applied
						// share, except for the last ticket in the list, which carries the
						// remaining tenderAmount.
						FeePaymentMapper rfPaymentMapper = new FeePaymentMapper(ticketId, referrer, rfTotalAmount, iterator.hasNext() ? rfTotalAmount : tenderAmount,
								mapper.getCustomPayment(), //
								mapper.getCustomPaymnetRef(), user, terminal, currentCashDrawer, ticketTypeNo, isRefundPayment);

						transaction = RfPayTransactionDAO.getInstance().createRfPayTransaction(rfPaymentMapper, batchNo, session);
					}
					// The ledger call runs on every pass, even when this ticket received nothing.
					// The map is cleared afterwards so amounts never carry over to the next
					// ticket.
					String transactionId = transaction == null ? "" : transaction.getId();
					LedgerEntryDAO.getInstance().saveRFPayLedgerEntry(ticketsMap, transactionId, session);
					ticketsMap.clear();
					tenderAmount -= rfTotalAmount;
					if (payOutAmount <= 0) {
						break;
					}
				}
			}
			// The commit comes before the journal. logJournal catches its own errors, so a journal
			// failure cannot undo a committed payment.
			tx.commit();
			logJournal(transaction, isDoctorPayment, unpaidAmount, referrer);

			return totalAmount;
		}

		catch (Exception e) {
			// A rollback failure is only logged, so the caller still receives the exception that
			// stopped the payment.
			try {
				tx.rollback();
			}
			catch (Exception x) {
				PosLog.error(getClass(), x);
			}
			throw e;
		}

		finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Writes one action-history line for a fee payment. It records the drawer, the referrer or
	 * doctor id, the amounts before, paid and after, and the payment type. It adds custom payment
	 * or bank details, the batch number if present, and the transaction id. Example: unpaid 1500
	 * and paid 600 report 900 after. A null transaction writes nothing, and any error is logged
	 * and swallowed.
	 */
	private void logJournal(PosTransaction posTransaction, boolean isDoctorPayment, double unpaidAmount, Customer referrer) {
		if (posTransaction == null) {
			return;
		}
		String actionName;
		String actionMessage;
		try {
			actionName = isDoctorPayment ? "LDF pay" : "RF pay";
			StringBuilder builder = new StringBuilder();
			builder.append("Cash drawer id: " + posTransaction.getCashDrawerId());
			builder.append((isDoctorPayment ? ", LD id: " : ", Referrer id: ") + referrer.getId());

			double paidAmount = posTransaction.getAmount();
			builder.append(String.format(", Amount before: %s, Paid amount: %s, Amount after: %s, Payment type: %s", //
					NumberUtil.formatNumber(unpaidAmount), //
					NumberUtil.formatNumber(paidAmount), //
					NumberUtil.formatNumber(unpaidAmount - paidAmount), //
					posTransaction.getPaymentType().getDisplayString()));
			if (posTransaction.getPaymentType().equals(PaymentType.CUSTOM_PAYMENT)) {
				builder.append(", Name: " + posTransaction.getCustomPaymentName());
				builder.append(", Ref: " + posTransaction.getCustomPaymentRef());
			}
			else if (posTransaction.getPaymentType().equals(PaymentType.BANK_ACCOUNT)) {
				builder.append(", Bank name: " + posTransaction.getBankAccountDisplay());
				builder.append(", Bank ID: " + posTransaction.getBankAccountId());
			}
			String batchNo = posTransaction.getBatchNo();
			if (StringUtils.isNotBlank(batchNo)) {
				builder.append(", BatchNo: " + batchNo);
			}
			actionMessage = builder.toString();

			actionMessage = actionMessage + ", Transaction id: " + posTransaction.getId();
			ActionHistoryDAO.saveHistory(actionName, actionMessage);
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	public List<PosTransaction> getTransactionsByEntityId(String entityId) {
		// Builds a Pagination with arguments 0 and -1, fills it through loadTransactionsByEntityId
		// and returns its data list.
		Pagination pagination = new Pagination<>(0, -1);
		loadTransactionsByEntityId(pagination, entityId);
		return pagination.getDataList();
	}

	/**
	 * Pages through the non-voided transactions of one entity, newest first. The same Criteria
	 * first counts the rows with a rowCount projection. The projection is then cleared, and paging
	 * and ordering are added for the row query, so both queries share identical filters.
	 */
	public void loadTransactionsByEntityId(PaginationSupport paginationSupport, String entityId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_ENTITY_ID, entityId));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));
			criteria.setProjection(Projections.rowCount());
			Number uniqueResult = (Number) criteria.uniqueResult();
			paginationSupport.setNumRows(uniqueResult.intValue());

			criteria.setProjection(null);
			criteria.setFirstResult(paginationSupport.getCurrentRowIndex());
			criteria.setMaxResults(paginationSupport.getPageSize());
			criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));

			List<PosTransaction> uniqueResult2 = criteria.list();

			paginationSupport.setRows(uniqueResult2);
		}
	}

	/**
	 * Uses the caller's session. transactionClass picks which transaction subclass to query. The
	 * ticket id is matched case-insensitively anywhere inside the transTicketIds text, and matches
	 * come back newest first.
	 */
	public List findPaidTransactionsByTicketId(String ticketId, Class transactionClass, Session session) {
		Criteria criteria = session.createCriteria(transactionClass);
		criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));
		criteria.add(Restrictions.ilike(PosTransaction.PROP_TRANS_TICKET_IDS, ticketId, MatchMode.ANYWHERE));
		criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));
		return criteria.list();
	}

	/**
	 * True when at least one transaction, voided or not, carries this batch number. The limit of
	 * one stops the query at the first match.
	 */
	public boolean isPresent(String batchNo) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_BATCH_NO, batchNo));
			criteria.setMaxResults(1);
			List list = criteria.list();
			return list != null && !list.isEmpty();
		}
	}

	/**
	 * Adds a case-insensitive not-equal for each of eight spellings (VISA, three of MASTER_CARD,
	 * three of AMERICAN_EXPRESS, DISCOVER), joined with AND. Under SQL comparison rules a null
	 * card type is not matched by not-equal either, so those rows are excluded too.
	 */
	public static void createOthersCardSearchCriteria(Criteria criteria) {
		List<String> cardTypeNames = new ArrayList<String>();
		cardTypeNames.add(CardTypeEnum.VISA.name());

		cardTypeNames.add(CardTypeEnum.MASTER_CARD.name());
		cardTypeNames.add(CardTypeEnum.MASTER_CARD.name().replaceAll("_", "")); //$NON-NLS-1$ //$NON-NLS-2$
		cardTypeNames.add(CardTypeEnum.MASTER_CARD.name().replaceAll("_", " "));//$NON-NLS-1$ //$NON-NLS-2$

		cardTypeNames.add(CardTypeEnum.AMERICAN_EXPRESS.name());
		cardTypeNames.add(CardTypeEnum.AMERICAN_EXPRESS.name().replaceAll("_", "")); //$NON-NLS-1$ //$NON-NLS-2$
		cardTypeNames.add(CardTypeEnum.AMERICAN_EXPRESS.name().replaceAll("_", " ")); //$NON-NLS-1$ //$NON-NLS-2$

		cardTypeNames.add(CardTypeEnum.DISCOVER.name());

		for (String prop : cardTypeNames) {
			criteria.add(Restrictions.ne(PosTransaction.PROP_CARD_TYPE, prop).ignoreCase());
		}
	}

	/**
	 * Voids one payment in a single transaction. For a purchase entity it moves the amount from
	 * paid back to due on the purchase order, clears the full-paid mark, and stamps the
	 * transaction voided with user and server time. Otherwise it reloads the full ticket, moves
	 * the amount from paid to due, and reopens it as not closed and not paid. Example: paid 1000,
	 * due 0, voiding 400 gives paid 600, due 400.
	 */
	public void doVoidTransaction(PosTransaction posTransaction, User void_by) {
		try (Session session = createNewSession()) {
			Transaction beginTransaction = session.beginTransaction();
			Ticket ticket;
			if (EntityType.match(posTransaction.getEntityType(), EntityType.PURCHASE)) {
				PurchaseOrder purchaseOrder = PurchaseOrderDAO.getInstance().get(posTransaction.getEntityId(), session);
				purchaseOrder.setPaidAmount(NumberUtil.round(purchaseOrder.getPaidAmount() - posTransaction.getAmount()));
				purchaseOrder.setDueAmount(NumberUtil.round(purchaseOrder.getDueAmount() + posTransaction.getAmount()));
				purchaseOrder.putFullPaid(Boolean.FALSE);
				// Only a purchase order in status 7 has its status changed, to 4. Any other status
				// is kept.
				if (purchaseOrder.getStatus().intValue() == 7) {
					purchaseOrder.setStatus(4);
				}
				PurchaseOrderDAO.getInstance().update(purchaseOrder, session);

				posTransaction.setVoided(true);
				posTransaction.setVoidedByUser(void_by);
				posTransaction.setVoidDate(StoreDAO.getServerTimestamp());
				saveOrUpdate(posTransaction, session);
			}
			else {
				ticket = posTransaction.getTicket();
				ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId(), ticket.getOutletId(), session);
				ticket.setPaidAmount(NumberUtil.round(ticket.getPaidAmount() - posTransaction.getAmount()));
				ticket.setDueAmount(NumberUtil.round(ticket.getDueAmount() + posTransaction.getAmount()));
				ticket.setClosed(false);
				ticket.setPaid(false);

				// The voided flag is set on the copy held in the reloaded ticket's transactions,
				// and the change is persisted by saving the ticket. The posTransaction argument is
				// not modified. get throws NoSuchElementException if the ticket does not hold that
				// id.
				PosTransaction trans = ticket.getTransactions().stream().filter(t -> t.getId().equals(posTransaction.getId())).findFirst().get();
				trans.setVoided(true);
				trans.setVoidedByUser(void_by);
				trans.setVoidDate(StoreDAO.getServerTimestamp());
				TicketDAO.getInstance().saveOrUpdate(ticket, session);
			}

			beginTransaction.commit();
		}
	}

	/**
	 * Returns purchase and purchase-refund transactions, selected by the class discriminator,
	 * newest first. Voided may be false or null, and the range is inclusive.
	 */
	public List<PosTransaction> findPurchaseTransaction(Outlet store, Date fromDate, Date toDate) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.in("class", new Object[] { PurchaseTransaction.class, PurchaseRefundTransaction.class }));

			if (store != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, store.getId()));
			}

			criteria.add(Restrictions.eqOrIsNull(PosTransaction.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, fromDate, toDate));
			criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));

			return criteria.list();
		}
	}

	/**
	 * Projects non-voided credit payments on tickets, in the inclusive range, into
	 * PaymentReceivedReportData. The ticket is projected as an entity and the ticket's referrer id
	 * fills the referral field. Rows are sorted by user, payment type and time. With dueCollection
	 * set, only payments whose ticket was created before the payment's day are returned.
	 */
	public List<PaymentReceivedReportData> findPayments(Date fromDate, Date toDate, User user, Outlet outlet, boolean dueCollection, Customer referrer, AgentTypeEnum agentType) {
		Criteria criteria = null;

		try (Session session = createNewSession()) {
			criteria = session.createCriteria(PosTransaction.class).createAlias(PosTransaction.PROP_TICKET, "t");

			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));

			criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, fromDate, toDate));

			criteria.add(Restrictions.isNotNull(PosTransaction.PROP_TICKET));

			if (outlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
			}

			// A specific referrer takes precedence over agentType. With only an agent type, a
			// subquery picks customers by indoor-doctor flag true or false, or by agent type name
			// for other types. With both null there is no referrer filter.
			if (referrer == null && agentType != null) {
				DetachedCriteria detachedCriteria = DetachedCriteria.forClass(Customer.class);
				if (agentType == AgentTypeEnum.INDOOR_DOCTOR) {
					detachedCriteria.add(Restrictions.eq(Customer.PROP_INDOR_DOCTOR, true));
				}
				else if (agentType == AgentTypeEnum.OUTDOOR_DOCTOR) {
					detachedCriteria.add(Restrictions.eq(Customer.PROP_INDOR_DOCTOR, false));
				}
				else {
					detachedCriteria.add(Restrictions.eq(Customer.PROP_AGENT_TYPE, agentType.name()));
				}
				detachedCriteria.setProjection(Projections.property(Customer.PROP_ID));
				criteria.add(Property.forName("t" + "." + Ticket.PROP_REFERRER_ID).in(detachedCriteria));
			}
			else if (referrer != null) {
				criteria.add(Restrictions.eq("t" + "." + Ticket.PROP_REFERRER_ID, referrer.getId()));
			}
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.CREDIT.name()));

			addMultiUserFilter(user, criteria);

			ProjectionList pList = Projections.projectionList();

			pList.add(Projections.property(PosTransaction.PROP_PAYMENT_TYPE_STRING), PosTransaction.PROP_PAYMENT_TYPE_STRING);
			pList.add(Projections.property(PosTransaction.PROP_CUSTOM_PAYMENT_NAME), PosTransaction.PROP_CUSTOM_PAYMENT_NAME);
			pList.add(Projections.property(PosTransaction.PROP_OUTLET_ID), PosTransaction.PROP_OUTLET_ID);
			pList.add(Projections.property(PosTransaction.PROP_USER_ID), PosTransaction.PROP_USER_ID);
			pList.add(Projections.property(PosTransaction.PROP_ID), PosTransaction.PROP_ID);
			pList.add(Projections.property(PosTransaction.PROP_TICKET), PaymentReceivedReportData.PROP_TICKET);
			pList.add(Projections.property(PosTransaction.PROP_TRANSACTION_TIME), PosTransaction.PROP_TRANSACTION_TIME);

			pList.add(Projections.property(PosTransaction.PROP_AMOUNT), PosTransaction.PROP_AMOUNT);
			pList.add(Projections.property(PosTransaction.PROP_TRANSACTION_TYPE), PosTransaction.PROP_TRANSACTION_TYPE);

			pList.add(Projections.property("t" + "." + Ticket.PROP_REFERRER_ID), PaymentReceivedReportData.PROP_REFERRAL_ID);

			criteria.setProjection(pList);
			criteria.setResultTransformer(Transformers.aliasToBean(PaymentReceivedReportData.class));
			criteria.addOrder(Order.asc(PosTransaction.PROP_USER_ID));
			criteria.addOrder(Order.asc(PosTransaction.PROP_PAYMENT_TYPE_STRING));
			criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));

			List<PaymentReceivedReportData> list = criteria.list();
			if (!dueCollection) {
				return list;
			}
			// The filter runs in memory while the session is still open, so each projected
			// ticket's create date can be read.
			return list.stream().filter(d -> d.getTicket().getCreateDate().before(DateUtil.startOfDay(d.getTransactionTime()))).collect(Collectors.toList());
		}
	}
	
	public List<PosTransaction> findProjectTransaction(Outlet store, Date fromDate, Date toDate, Project project) {
		// Obtained from getSession rather than createNewSession, and closed at the end of the try
		// block like the others.
		try (Session session = getSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			// Seven transaction subclasses are allowed, combined with OR on the class
			// discriminator. Any other subclass is excluded.
			Disjunction disjunction = Restrictions.disjunction();
			disjunction.add(Property.forName("class").eq(CashTransaction.class));
			disjunction.add(Property.forName("class").eq(CreditCardTransaction.class));
			disjunction.add(Property.forName("class").eq(DebitCardTransaction.class));
			disjunction.add(Property.forName("class").eq(CustomPaymentTransaction.class));
			disjunction.add(Property.forName("class").eq(RefundTransaction.class));
			disjunction.add(Property.forName("class").eq(PurchaseTransaction.class));
			disjunction.add(Property.forName("class").eq(ExpenseTransaction.class));
			criteria.add(disjunction);
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));
			if (store != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, store.getId()));
			}

			criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, fromDate, toDate));
			if (project != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_PROJECT_ID, project.getId()));
			}
			
			criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));
			return criteria.list();
		}
	}

	/**
	 * Confirms a payment. A still-unconfirmed transaction with a linked bank account first records
	 * a bank account transaction for the same amount. Its note is Paid to vendor for purchases,
	 * Refund from vendor for purchase refunds, or empty with the custom payment references as text
	 * otherwise. The transaction is then marked confirmed and saved. An already-confirmed
	 * transaction skips the bank step but is still saved.
	 */
	public void doConfirmTransaction(PosTransaction posTransaction) {

		Transaction tr;
		try (Session session = createNewSession()) {
			tr = session.beginTransaction();

			String linkedBankAccountId = posTransaction.getLinkedBankAccountId();
			if (StringUtils.isNotBlank(linkedBankAccountId) && !posTransaction.isConfirmPayment()) {
				BankAccount bankAccount = BankAccountDAO.getInstance().get(posTransaction.getLinkedBankAccountId());
				if (bankAccount != null) {
					// Outgoing types (DEBIT, OUT) need enough balance. For example, a balance of
					// 300 against a 500 payment throws, and the session closes without commit, so
					// nothing is written.
					if (Arrays.asList(TransactionType.DEBIT.name(), TransactionType.OUT.name()).contains(posTransaction.getTransactionType())) {
						if (bankAccount.getBalance() < posTransaction.getAmount()) {
							throw new PosException("Insufficient balance");
						}
					}
					List customPaymentRefJsonList = null;
					String note = "";
					if (posTransaction instanceof PurchaseTransaction) {
						note = "Paid to vendor";
					}
					else if (posTransaction instanceof PurchaseRefundTransaction) {
						note = "Refund from vendor";
					}
					else {
						customPaymentRefJsonList = posTransaction.getCustomPaymentRefJsonList();
					}
					BalanceUpdateTransactionDAO.getInstance().saveBankAccountTransaction(//
							bankAccount, //
							posTransaction.getPaymentType(), //
							posTransaction, //
							posTransaction.getAmount(), //
							note, session, customPaymentRefJsonList != null && !customPaymentRefJsonList.isEmpty() ? customPaymentRefJsonList.toString() : null);
				}
			}

			posTransaction.setConfirmPayment(true);
			saveOrUpdate(posTransaction, session);
			tr.commit();
		}
	}

	/**
	 * Uses the create-date option and an empty chart-of-accounts code, which, being blank, applies
	 * no code filter. The service-expense and expense-report modes stay off.
	 */
	public List<PosTransaction> loadAllExpenseAndPurchaseTransaction(Date fromDate, Date toDate, String recipientId, String reasonId, String projectId, String subReasonId,
			Outlet outlet, String accountManagerId, String userId) {
		return loadAllExpenseAndPurchaseTransaction(DateTypeOption.CREATE_DATE, fromDate, toDate, recipientId, reasonId, projectId, subReasonId, outlet, accountManagerId, userId, "");
	}

	/**
	 * Same as the main query with the create-date option, keeping the given code and
	 * service-expense flag.
	 */
	public List<PosTransaction> loadAllExpenseAndPurchaseTransaction(Date fromDate, Date toDate, String recipientId, String reasonId, String projectId, String subReasonId,
			Outlet outlet, String accountManagerId, String userId, String coaCode, boolean serviceExpense) {
		return loadAllExpenseAndPurchaseTransaction(DateTypeOption.CREATE_DATE, fromDate, toDate, recipientId, reasonId, projectId, subReasonId, outlet, accountManagerId, userId,
				coaCode, serviceExpense);
	}

	/**
	 * Leaves service-expense and expense-report modes off.
	 */
	public List<PosTransaction> loadAllExpenseAndPurchaseTransaction(DateTypeOption dateTypeOption, Date fromDate, Date toDate, String recipientId, String reasonId, String projectId,
			String subReasonId, Outlet outlet, String accountManagerId, String userId, String coaCode) {
		return loadAllExpenseAndPurchaseTransaction(dateTypeOption, fromDate, toDate, recipientId, reasonId, projectId, subReasonId, outlet, accountManagerId, userId, coaCode, false);
	}

	/**
	 * Leaves expense-report mode off, so dates use the column chosen by dateTypeOption.
	 */
	public List<PosTransaction> loadAllExpenseAndPurchaseTransaction(DateTypeOption dateTypeOption, Date fromDate, Date toDate, String recipientId, String reasonId, String projectId,
			String subReasonId, Outlet outlet, String accountManagerId, String userId, String coaCode, boolean serviceExpense) {
		return loadAllExpenseAndPurchaseTransaction(dateTypeOption, fromDate, toDate, recipientId, reasonId, projectId, subReasonId, outlet, accountManagerId, userId, coaCode, serviceExpense, false);
	}

	/**
	 * Returns non-voided expense, purchase and purchase-refund transactions. Each optional filter
	 * applies only when given: outlet, account manager, recipient, reason, project, sub-reason,
	 * user and code. Dates filter only when both bounds are present and are inclusive. In
	 * serviceExpense mode, the entity id must belong to a purchase order of the service order
	 * type.
	 */
	public List<PosTransaction> loadAllExpenseAndPurchaseTransaction(DateTypeOption dateTypeOption, Date fromDate, Date toDate, String recipientId, String reasonId, String projectId,
			String subReasonId, Outlet outlet, String accountManagerId, String userId, String coaCode, boolean serviceExpense, boolean expenseReport) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.or(Restrictions.eq("class", ExpenseTransaction.class), Restrictions.eq("class", PurchaseTransaction.class),
					Restrictions.eq("class", PurchaseRefundTransaction.class)));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));
			if (outlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
			}

			if (StringUtils.isNotBlank(accountManagerId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_ACCOUNT_MANAGER_ID, accountManagerId));
			}

			if (expenseReport && fromDate != null && toDate != null) {
				// use the event time when present, otherwise fall back to the transaction time
				Criterion eventTimeNotNull = Restrictions.isNotNull(PosTransaction.PROP_EVENT_TIME);
				// Example: an expense entered outside the range but with an event time inside it
				// is included in expense-report mode. One with no event time is judged by its
				// transaction time.
				Criterion eventTimeCriterion = Restrictions.between(PosTransaction.PROP_EVENT_TIME, fromDate, toDate);
				Criterion createDateCriterion = Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, fromDate, toDate);

				criteria.add(Restrictions.or(Restrictions.and(eventTimeNotNull, eventTimeCriterion),
						Restrictions.and(Restrictions.isNull(PosTransaction.PROP_EVENT_TIME), createDateCriterion)));
			}
			else if (fromDate != null && toDate != null) {
				// A null dateTypeOption falls back to transaction time. Otherwise the option's
				// property string names the compared column.
				criteria.add(Restrictions.between(dateTypeOption != null ? dateTypeOption.getPropString() : PosTransaction.PROP_TRANSACTION_TIME, fromDate, toDate));
			}

			if (StringUtils.isNotBlank(recipientId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_RECEPIENT_ID, recipientId));
			}

			if (StringUtils.isNotBlank(reasonId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_REASON_ID, reasonId));
			}

			if (StringUtils.isNotBlank(projectId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_PROJECT_ID, projectId));
			}

			if (StringUtils.isNotBlank(subReasonId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_SUB_REASON_ID, subReasonId));
			}

			if (StringUtils.isNotBlank(userId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_USER_ID, userId));
			}

			if (serviceExpense) {
				DetachedCriteria dCriteria = DetachedCriteria.forClass(PurchaseOrder.class);
				dCriteria.add(Restrictions.eq(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE, PurchaseOrderType.SERVICE_ORDER.name()));
				dCriteria.setProjection(Projections.property(PurchaseOrder.PROP_ID));
				criteria.add(Subqueries.propertyIn(PosTransaction.PROP_ENTITY_ID, dCriteria));
			}

			if (StringUtils.isNotBlank(coaCode)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_COA_CODE, coaCode));
			}

			return criteria.list();

		}
	}

	public List<PosTransaction> getPosTransactionsByIds(List<String> ids) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.in(PosTransaction.PROP_ID, ids));
			return criteria.list();
		}
	}

	public List<PosTransaction> findAdvanceTransactions(String ticketId) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(AdvanceTransaction.class);
			// Finds advances not yet attached to a ticket whose extra properties text contains
			// "ticketId":"<id>", compared ignoring case. For ticket T5 the searched text is
			// "ticketId":"T5" anywhere in the stored value.
			criteria.add(Restrictions.ilike(AdvanceTransaction.PROP_EXTRA_PROPERTIES, "\"ticketId\":\"" + ticketId + "\"", MatchMode.ANYWHERE));
			criteria.add(Restrictions.isNull(AdvanceTransaction.PROP_TICKET));

			return criteria.list();
		}
	}

	/**
	 * Aggregates collections per user in SQL for the half-open range: non-voided rows, the deleted
	 * filter and an optional outlet. The net amount is sales and sales advances minus both refund
	 * kinds, split into CASH and non-CASH parts. Example: 1000 cash and 500 card sales with a 200
	 * cash refund give net 1300, cash 800, others 500. Rows with a blank user id are skipped.
	 */
	public List<GrandTotalCollectionReportData> findUserWiseCollectionSalesTransactions(Outlet outlet, Date fromDate, Date toDate) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));

			criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));

			if (outlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
			}

			// This projection is raw SQL, so it names table columns (user_id, transaction_reason,
			// payment_type, amount) rather than entity properties. A row with a null payment_type
			// counts in the net amount but in neither cash nor others, because comparisons with
			// NULL are not true.
			Projection projection = Projections.sqlGroupProjection("user_id as userId, " +
					"SUM(CASE WHEN transaction_reason in('SALES', 'SALES_ADVANCE') THEN amount ELSE 0 END) - SUM(CASE WHEN transaction_reason in('SALES_REFUND', 'SALES_ADVANCE_REFUND') THEN amount ELSE 0 END) as netAmount, "
					+ "SUM(CASE WHEN transaction_reason in('SALES', 'SALES_ADVANCE') AND payment_type = 'CASH' THEN amount ELSE 0 END) - SUM(CASE WHEN transaction_reason in('SALES_REFUND', 'SALES_ADVANCE_REFUND') AND payment_type = 'CASH' THEN amount ELSE 0 END) as cashAmount, "
					+ "SUM(CASE WHEN transaction_reason in('SALES', 'SALES_ADVANCE') AND payment_type != 'CASH' THEN amount ELSE 0 END) - SUM(CASE WHEN transaction_reason in('SALES_REFUND', 'SALES_ADVANCE_REFUND') AND payment_type != 'CASH' THEN amount ELSE 0 END) as othersAmount",

					"user_id",
					new String[] {
							"userId",
							"netAmount", "cashAmount", "othersAmount"
					},
					new Type[] {
							StringType.INSTANCE,
							DoubleType.INSTANCE, DoubleType.INSTANCE, DoubleType.INSTANCE
					});

			criteria.setProjection(projection);
			List<GrandTotalCollectionReportData> datas = new ArrayList<>();
			List<Object[]> results = criteria.list();

			for (Object[] row : results) {
				String userId = (String) row[0];
				Double netAmount = (Double) row[1];
				Double cashAmount = (Double) row[2];
				Double othersAmount = (Double) row[3];
				if (StringUtils.isBlank(userId)) {
					continue;
				}
				GrandTotalCollectionReportData data = new GrandTotalCollectionReportData();
				data.setParticularId(userId);
				data.setCashAmount(cashAmount);
				data.setOthersAmount(othersAmount);
				data.setTotalAmount(netAmount);
				datas.add(data);
			}
			return datas;
		}
	}

	/**
	 * Pages a customer's non-voided advances that are not yet attached to a ticket, newest first.
	 * A blank customer id lists all customers. The total is counted before paging and ordering are
	 * set, so it covers all matching rows.
	 */
	public void findAdvanceTransactions(PaginationSupport paginationSupport, String customerID) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(AdvanceTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));
			if (StringUtils.isNotBlank(customerID)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_CUSTOMER_ID, customerID));
			}
			criteria.add(Restrictions.isNull(AdvanceTransaction.PROP_TICKET));

			paginationSupport.setNumRows(rowCount(criteria));

			criteria.setFirstResult(paginationSupport.getCurrentRowIndex());
			criteria.setMaxResults(paginationSupport.getPageSize());
			criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));

			List<PosTransaction> uniqueResult2 = criteria.list();

			paginationSupport.setRows(uniqueResult2);
		}
	}

	public void voidAdvanceTransaction(PosTransaction advanceTransaction, User void_by) {
		// Voids without a known ticket. The ticket is then looked up from the advance's entity id,
		// if any.
		voidAdvanceTransaction(advanceTransaction, null, void_by);
	}

	/**
	 * Voids an advance payment in one transaction. Guards come first: a customer is required, the
	 * remaining advances must still cover the adjustments, and the customer balance may not go
	 * negative. It then marks the advance voided, lowers the ticket's advance amount, and records
	 * a DEBIT balance update of subtype VOIDED_BALANCE. It also sets the new customer balance,
	 * posts a bank adjustment when a bank account is linked, and writes the voided-deposit ledger
	 * entry. A failing guard throws before any write.
	 */
	public void voidAdvanceTransaction(PosTransaction advanceTransaction, Ticket ticket, User void_by) {
		try (Session session = createNewSession();) {
			Transaction tx = session.beginTransaction();

			String customerId = advanceTransaction.getCustomerId();
			if (StringUtils.isBlank(customerId)) {
				throw new PosException("Customer is required.");
			}
			// Both sums count only non-voided rows, so this advance is still included in
			// advanceAmount, which is why its amount is subtracted next.
			double advanceAmount = calculateTotalAmountForCustomer(AdvanceTransaction.class, customerId, session);
			double adjustmentAmount = calculateTotalAmountForCustomer(AdvanceAdjustmentTransaction.class, customerId, session);

			Double advanceTransactionAmount = advanceTransaction.getAmount();

			// Example: advances 1000 and adjustments 700. Voiding 400 gives -100 and is refused,
			// while voiding 300 gives 0 and is allowed.
			if ((advanceAmount - advanceTransactionAmount - adjustmentAmount) < 0) {
				throw new PosException("Cannot void this transaction. Adjustments would exceed remaining advances.");
			}

			Customer customer = CustomerDAO.getInstance().get(advanceTransaction.getCustomerId(), session);

			double previousBalance = customer.getBalance();
			// Example: a balance of 250 with a 300 void gives -50 and is refused.
			double newBalance = NumberUtil.round(previousBalance - advanceTransactionAmount);

			if (newBalance < 0) {
				throw new PosException("Cannot void this transaction. Customer balance cannot be negative.");
			}

			advanceTransaction.setVoided(true);
			advanceTransaction.setVoidedByUser(void_by);
			advanceTransaction.setVoidDate(StoreDAO.getServerTimestamp());
			saveOrUpdate(advanceTransaction, session);

			if (ticket == null) {
				String ticketId = advanceTransaction.getEntityId();
				if (StringUtils.isNotBlank(ticketId)) {
					ticket = TicketDAO.getInstance().get(ticketId, advanceTransaction.getOutletId(), session);
				}
			}

			if (ticket != null) {
				ticket.setAdvanceAmount(ticket.getAdvanceAmount() - advanceTransactionAmount);
				TicketDAO.getInstance().saveOrUpdate(ticket, session);
			}

			// Recorded with previousBalance before the customer's balance is changed. The ticket
			// may be null when the advance had none.
			BalanceUpdateTransactionDAO.getInstance().saveBalanceUpdateTrans(BalanceType.CUSTOMER, ticket, advanceTransaction, TransactionType.DEBIT, advanceTransaction.getCustomerId(),
					advanceTransactionAmount, previousBalance, TransactionSubType.VOIDED_BALANCE, session);

			customer.setBalance(newBalance);
			CustomerDAO.getInstance().update(customer, session);

			String linkedBankAccountId = advanceTransaction.getLinkedBankAccountId();
			if (StringUtils.isNotBlank(linkedBankAccountId)) {
				BankAccount bankAccount = (BankAccount) DataProvider.get().getObjectOf(BankAccount.class, linkedBankAccountId);
				// isEmpty is called on this list without a null check, so a linked bank account
				// requires the advance to return a list here.
				List customPaymentRefJsonList = advanceTransaction.getCustomPaymentRefJsonList();
				BalanceUpdateTransactionDAO.getInstance().saveBankAccountTransaction(bankAccount, //
						advanceTransaction.getPaymentType(), //
						advanceTransaction, //
						advanceTransaction.getAmount(), //
						"Adjustment for voided advance payment", //
						session, customPaymentRefJsonList.isEmpty() ? null : customPaymentRefJsonList.toString());
			}

			LedgerEntryDAO.getInstance().handleCustomerDepositVoidedLedgerEntry(advanceTransaction, session);
			tx.commit();
		}
	}

	/**
	 * Opens and closes its own session around the session-taking variant.
	 */
	public double calculateTotalAmountForCustomer(Class clazz, String customerId) {
		try (Session session = createNewSession();) {
			return calculateTotalAmountForCustomer(clazz, customerId, session);
		}
	}

	/**
	 * Sums the non-voided amounts of the given transaction subclass for one customer in the
	 * caller's session. SUM yields null when none exist, and POSUtil.getDoubleAmount turns the
	 * projection result into the returned double.
	 */
	public double calculateTotalAmountForCustomer(Class clazz, String customerId, Session session) {
		Criteria criteria = session.createCriteria(clazz);
		criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));
		criteria.add(Restrictions.eq(PosTransaction.PROP_CUSTOMER_ID, customerId));
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));

		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

}
