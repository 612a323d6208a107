/*
 * Hibernate data access for POS payment transactions: filtered lists for reports, cash drawers,
 * sessions and customers, plus the multi-entity writes that create, void, confirm or pay out
 * against them. Most methods open their own session with createNewSession and close it through
 * try-with-resources. Methods that take a Session instead run inside the caller's open
 * transaction. Report queries share three criteria helpers: addSalesTransactionCriteria,
 * addMultiUserFilter and buildDepartmentCriteria. Each save, update or saveOrUpdate issued through
 * this DAO first passes the object to updateTime, so transactions written here get their time
 * stamped before Hibernate sees them.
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
import com.telvelix.model.base.BaseTicket;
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
import com.pelbeno.medlogics.Module;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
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
import org.hibernate.sql.JoinType;
import org.hibernate.transform.Transformers;
import org.hibernate.type.DoubleType;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

/**
 * Adds report queries and multi-table write operations on top of the base DAO. The three overrides
 * below are the only place this class changes how a single object is persisted.
 */
public class PosTransactionDAO extends BasePosTransactionDAO {
	public PosTransactionDAO() {
	}

	/**
	 * Each of the three write overrides calls updateTime on the object before delegating to the
	 * base DAO. Any write routed through this DAO, including the ones inside the transactional
	 * methods further down, therefore gets a fresh time.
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
	 * Ticket-linked CREDIT transactions whose voided flag is false or null, with transaction time
	 * inside [from, to] inclusive at both ends. A null terminal or outlet drops that filter.
	 */
	public List<PosTransaction> findReceived(Terminal terminal, Outlet outlet, Date from, Date to) {
		try (Session session = createNewSession()) {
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
	 * Refund transactions that have a ticket, where neither the refund nor its ticket is voided.
	 * The window is half-open: fromDate is included and toDate is excluded.
	 */
	public List<RefundTransaction> findRefundTransactions(Terminal terminal, Outlet outlet, Date fromDate, Date toDate) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(RefundTransaction.class);
			// The alias is an inner join to the ticket, which is needed so the ticket's own voided
			// flag can be tested further down.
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
			// This is a plain equality, so rows whose voided flag is null are left out here,
			// unlike the eqOrIsNull test in findReceived.
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED,Boolean.FALSE));

			return criteria.list();
		}
	}

	/**
	 * Swaps a transaction for its reversal in one database transaction. The original is deleted,
	 * the reversal is saved and the ticket is updated, and all three commit together.
	 */
	public void saveReversalTransaction(Ticket ticket, PosTransaction transaction, ReversalTransaction reversalTransaction) {
		Transaction tx = null;
		try {
			try (Session session = createNewSession()) {
				tx = session.beginTransaction();

				delete(transaction, session);

				saveOrUpdate(reversalTransaction, session);

				TicketDAO.getInstance().update(ticket, session);

				tx.commit();
			}
		} catch (Exception e) {
			try {
				tx.rollback();
			} catch (Exception x) {
				PosLog.error(PosTransactionDAO.class, x);
			}

			throw e;
		}
	}

	/**
	 * Restricts the criteria to transactions owned by the user or by any of the user's linked
	 * users, combined with OR. With a null user no filter is added, so every user's rows match.
	 * Example: user U linked to [U, V] gives userId = U or userId = V.
	 */
	private void addMultiUserFilter(User user, Criteria criteria) {
		if (user != null) {
			PosLog.info(getClass(), Messages.getString("PosTransactionDAO.5") + user.getFullName() + Messages.getString("PosTransactionDAO.6") + user.getId()); //$NON-NLS-1$ //$NON-NLS-2$
			Disjunction disjunction = Restrictions.disjunction();
			disjunction.add(Restrictions.eq(PosTransaction.PROP_USER_ID, user == null ? null : user.getId())); 
			List<User> linkedUsers = user.getLinkedUser(); 
			
			if (linkedUsers != null) {
				for (User linkedUser : linkedUsers) {
					// A user can appear in its own linked list; skipping that entry avoids adding
					// the same equality twice.
					if (linkedUser.getId().equals(user.getId()))
						continue;

					PosLog.info(getClass(), Messages.getString("PosTransactionDAO.7") + linkedUser.getFullName() + Messages.getString("PosTransactionDAO.8") + linkedUser.getId()); //$NON-NLS-1$ //$NON-NLS-2$
					disjunction.add(Restrictions.eq(PosTransaction.PROP_USER_ID, linkedUser.getId()));
				}
			}
			criteria.add(disjunction);
		}
	}

	/**
	 * Joins each transaction to its customer through the customer id and keeps rows that are not
	 * voided, have a ticket, and fall between the UTC-converted bounds. An optional
	 * case-insensitive substring filter on customer name or id can be added, and results are
	 * ordered by customer name. Each row is mapped by position into a
	 * CustomerAccountTransactionItem.
	 */
	public List<CustomerAccountTransactionItem> findCustomerAccountTransactions(Date fromDate, Date toDate, String customerIdOrName) {
		try (Session session = createNewSession()) {
			// The %s placeholders are filled in order by String.format. The first ten become the
			// select list (nine transaction columns, then the customer name) and the last five
			// become the where clause.
			String hql = "select t.%s, t.%s, t.%s, t.%s, t.%s, t.%s, t.%s, t.%s, t.%s, c.%s from PosTransaction as t, Customer as c where t.%s=c.%s and t.%s between :fromDate and :toDate and t.%s=false and t.%s is not null"; //$NON-NLS-1$
			hql = String.format(hql, PosTransaction.PROP_ID, PosTransaction.PROP_TICKET, PosTransaction.PROP_TRANSACTION_TIME, PosTransaction.PROP_TIPS_AMOUNT, PosTransaction.PROP_AMOUNT, PosTransaction.PROP_CUSTOMER_ID, PosTransaction.PROP_TRANSACTION_TYPE, PosTransaction.PROP_PAYMENT_TYPE_STRING, PosTransaction.PROP_CUSTOM_PAYMENT_NAME, Customer.PROP_NAME, PosTransaction.PROP_CUSTOMER_ID, Customer.PROP_ID, PosTransaction.PROP_TRANSACTION_TIME, PosTransaction.PROP_VOIDED, PosTransaction.PROP_TICKET);

			if (StringUtils.isNotBlank(customerIdOrName)) {
				// The same named parameter appears twice, for name and id, and is bound once
				// below.
				hql += " and ( LOWER(c.name) like :customerIdOrName"; //$NON-NLS-1$
				hql += " or "; //$NON-NLS-1$
				hql += " LOWER(c.id) like :customerIdOrName )"; //$NON-NLS-1$
			}
			hql += " order by c." + Customer.PROP_NAME; //$NON-NLS-1$

			Query query = session.createQuery(hql);
			// Both bounds go through DateUtil.toUTC before binding, so callers pass local dates
			// and the stored times are compared in UTC.
			query.setTimestamp("fromDate", DateUtil.toUTC(fromDate)); //$NON-NLS-1$
			query.setTimestamp("toDate", DateUtil.toUTC(toDate)); //$NON-NLS-1$
			if (StringUtils.isNotBlank(customerIdOrName)) {
				// The term is lowercased and wrapped in % on both sides to match LOWER(...)
				// anywhere in the text. Example: "Ali" becomes "%ali%", which matches a name such
				// as "Kalim".
				query.setString("customerIdOrName", "%" + customerIdOrName.toLowerCase() + "%"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			// Row positions follow the select list: 0 id, 1 ticket, 2 transaction time, 3 tips, 4
			// amount, 5 customer id, 9 customer name.
			List<Object[]> list = query.list();
			List<CustomerAccountTransactionItem> items = new ArrayList<CustomerAccountTransactionItem>();
			for (Object[] object : list) {
				CustomerAccountTransactionItem accountTransactionItem = new CustomerAccountTransactionItem();
				accountTransactionItem.setTransactionNo(String.valueOf(object[0]));//transactionId
				// The ticket property is selected as a whole entity, so element 1 is a Ticket
				// object rather than an id.
				Ticket ticket = (Ticket) object[1];
				accountTransactionItem.setTicketNo(ticket.getId());//ticketId
				accountTransactionItem.setDate((Date) object[2]);//transactionTime
				accountTransactionItem.setTips(((Double) object[3]).doubleValue());//tips

				accountTransactionItem.setTotalAmount((Double) object[4]);//amount
				accountTransactionItem.setCustomerId(String.valueOf(object[5]));//customerId
				accountTransactionItem.setCustomerName(String.valueOf(object[9]));//customer name
				items.add(accountTransactionItem);

			}
			return items;
		}
	}

	/**
	 * The names of the card gateways that took the transactions of the drawer (any drawer when
	 * null) at the terminal (any terminal when null).
	 */
	@SuppressWarnings("unchecked")
	public List<String> getDistinctCardMmerchantGateway(CashDrawer cashDrawer, Integer terminalId) {
		// The distinct projection returns each gateway name once, as plain strings rather than
		// transactions. Rows with no gateway are excluded before the projection.
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.isNotNull(PosTransaction.PROP_CARD_MERCHANT_GATEWAY));
			if (cashDrawer != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_CASH_DRAWER_ID, cashDrawer.getId()));
			}
			if (terminalId != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_TERMINAL_ID, terminalId));
			}
			criteria.setProjection(Projections.distinct(Projections.property(PosTransaction.PROP_CARD_MERCHANT_GATEWAY)));
			return criteria.list();
		}
	}

	/**
	 * The voided argument chooses between the drawer's live and voided transactions rather than
	 * ignoring the flag. Ordering by payment type and then time keeps each payment type's rows
	 * together and in time order.
	 */
	public List<PosTransaction> findTransactionsForCashDrawer(String cashDrawerId, boolean voided) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass(), "t");

			criteria.add(Restrictions.eq(PosTransaction.PROP_CASH_DRAWER_ID, cashDrawerId));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, voided));

			criteria.addOrder(Order.asc(PosTransaction.PROP_PAYMENT_TYPE_STRING));
			criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));

			return criteria.list();
		}
	}

	/**
	 * The store session's transactions that are not voided, by payment type and time.
	 */
	public List<PosTransaction> findTransactionsForSession(String storeSessionId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(PosTransaction.PROP_STORE_SESSION_ID, storeSessionId));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));
			criteria.addOrder(Order.asc(PosTransaction.PROP_PAYMENT_TYPE_STRING));
			criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));
			return criteria.list();
		}
	}

	/**
	 * A server's non-voided transactions within one store session, using the same
	 * payment-type-then-time ordering as the session query above.
	 */
	public List<PosTransaction> findTransactionsForServer(String storeSessionId, String serverId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());

			criteria.add(Restrictions.eq(PosTransaction.PROP_USER_ID, serverId));
			criteria.add(Restrictions.eq(PosTransaction.PROP_STORE_SESSION_ID, storeSessionId));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));

			criteria.addOrder(Order.asc(PosTransaction.PROP_PAYMENT_TYPE_STRING));
			criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));

			return criteria.list();
		}
	}
	

	/**
	 * Runs the page query and then a row count with the same filters, storing both on the
	 * pagination. With a null pagination the full unpaged list is returned and the count is never
	 * read.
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

			// A fresh criteria is built for the count because the first one carries first-row and
			// max-row limits, which would otherwise distort rowCount.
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
	 * The time filter is added only when both bounds are present, so a one-sided range (for
	 * example from set and to null) applies no time filter at all. The outlet filter is optional.
	 */
	private void updateCriteria(Criteria criteria, Date from, Date to, Outlet outlet) {

		if (from != null && to != null) {
			criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, from, to));
		}

		if (outlet != null) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
		}
	}

	/**
	 * Reconciles one incoming transaction against a list already loaded by the caller, inside the
	 * caller's session. A null or empty list returns at once, so nothing is saved in that case.
	 */
	public void savePosTransaction(PosTransaction transaction, List<PosTransaction> existingPosTransactions, Session session) {
		if (existingPosTransactions == null || existingPosTransactions.size() == 0)
			return;

		PosTransaction existingPosTransaction = null;

		// Matching relies on PosTransaction.equals. A transaction not found in the list (-1) is
		// saved as new.
		int idx = existingPosTransactions.indexOf(transaction);
		if (idx != -1) {
			existingPosTransaction = existingPosTransactions.get(idx);
			if (existingPosTransaction == null) {
				save(transaction, session);
			}
			else {
				// When the transaction is already known, only the stored version is copied onto
				// the incoming object; nothing is written in this branch.
				transaction.setVersion(existingPosTransaction.getVersion());
			}
		}
		else {
			save(transaction, session);
		}
	}

	/**
	 * Upserts with neither the last-update-time flag nor the sync-time flag set.
	 */
	public void saveOrUpdatePosTransactions(List<PosTransaction> posTransactions) throws Exception {
		saveOrUpdatePosTransactions(posTransactions, false, false);
	}

	/**
	 * Upserts a batch inside one database transaction. Each incoming transaction is looked up by
	 * id in the same session. A new one is saved as is. For an existing one,
	 * BaseDataServiceDao.shouldSave compares the incoming and stored last-update times and the row
	 * is skipped when it returns false; otherwise the stored entity is overwritten and updated. A
	 * null list returns without opening a session.
	 */
	public void saveOrUpdatePosTransactions(List<PosTransaction> posTransactions, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (posTransactions == null) {
			return;
		}

		Transaction tx = null;
		try {
			try (Session session = createNewSession()) {
				tx = session.beginTransaction();

				for (PosTransaction posTransaction : posTransactions) {
					PosLog.debug(PosTransactionDAO.class, "Start saving transaction: " + posTransaction.getId()); //$NON-NLS-1$

					PosTransaction existingPosTransaction = get(posTransaction.getId(), session);
					if (existingPosTransaction != null) {
						// Stale or equal copies are skipped row by row rather than failing the
						// batch, so the remaining rows are still processed.
						boolean shouldSave = BaseDataServiceDao.get().shouldSave(posTransaction.getLastUpdateTime(), existingPosTransaction.getLastUpdateTime());
						if (!shouldSave) {
							PosLog.info(getClass(), posTransaction.getId() + " already updated"); //$NON-NLS-1$
							continue;
						}

						// The id and version are captured here because copyProperties below
						// overwrites every readable and writable property, including these two.
						String id = existingPosTransaction.getId();
						long version = existingPosTransaction.getVersion();

						// Copying onto the session-managed instance, rather than updating the
						// incoming object, keeps a single persistent object per id in this
						// session.
						PropertyUtils.copyProperties(existingPosTransaction, posTransaction);

						existingPosTransaction.setId(id);
						existingPosTransaction.setVersion(version);
						// The flags are set after the copy so they are not overwritten by the
						// values the incoming object carried.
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
				// A single commit covers the whole list.
				tx.commit();
			}
		} catch (Exception e) {
			// The error is logged and rethrown unchanged.
			PosLog.error(getClass(), e);
			throw e;
		}
	}

	/**
	 * Ranks payment types by the total amount of non-voided CREDIT transactions, using the
	 * caller's session. Rows are grouped by payment type string and their amounts summed. At most
	 * maxResult groups are returned (10 when null), largest total first.
	 */
	public List<PosTransaction> findTopByPaymentTypes(Session session, String outletId, Date fromDate, Date toDate, Integer maxResult) {
		Criteria criteria = session.createCriteria(PosTransaction.class);

		criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.CREDIT.name()));
		if (StringUtils.isNotBlank(outletId)) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outletId));
			
		}
		
		criteria.add(Restrictions.or(Restrictions.isNull(PosTransaction.PROP_VOIDED), Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE)));
		// The range is widened to whole days: from the UTC start of fromDate's day to the UTC end
		// of toDate's day.
		criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, DateUtil.getUTCStartOfDay(fromDate), DateUtil.getUTCEndOfDay(toDate)));

		ProjectionList projectionList = Projections.projectionList();
		// The aliases equal the PosTransaction property names, so aliasToBean below can fill
		// paymentTypeString and amount on new PosTransaction objects, with amount holding the
		// group's sum.
		projectionList.add(Projections.groupProperty(PosTransaction.PROP_PAYMENT_TYPE_STRING), PosTransaction.PROP_PAYMENT_TYPE_STRING);
		projectionList.add(Projections.sum(PosTransaction.PROP_AMOUNT), PosTransaction.PROP_AMOUNT);

		criteria.setProjection(projectionList);

		criteria.setMaxResults(maxResult == null ? 10 : maxResult.intValue());
		// The order property resolves to the projected amount alias, so groups are ranked by their
		// summed amount.
		criteria.addOrder(Order.desc(PosTransaction.PROP_AMOUNT));

		criteria.setResultTransformer(Transformers.aliasToBean(PosTransaction.class));

		return criteria.list();
	}

	/**
	 * Matches the card type case-insensitively against three spellings of the enum name: as is,
	 * with underscores removed, and with underscores replaced by spaces. Example: MASTER_CARD,
	 * MASTERCARD and MASTER CARD all match.
	 */
	public static Disjunction createMasterCardSearchCriteria() {
		Criterion masterCard = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.MASTER_CARD.name()).ignoreCase();
		Criterion masterCard_ = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.MASTER_CARD.name().replaceAll("_", "")).ignoreCase(); //$NON-NLS-1$ //$NON-NLS-2$
		Criterion masterCardSpace = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.MASTER_CARD.name().replaceAll("_", " ")).ignoreCase(); //$NON-NLS-1$ //$NON-NLS-2$

		return Restrictions.or(masterCard, masterCard_, masterCardSpace);
	}

	/**
	 * Uses the same three spellings for American Express, plus the literal AMEX, with each test
	 * ignoring case.
	 */
	public static Disjunction createAmexOrAmericanExpCardSearchCriteria() {
		Criterion americanExpress = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.AMERICAN_EXPRESS.name()).ignoreCase();
		Criterion americanExpress_ = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.AMERICAN_EXPRESS.name().replaceAll("_", "")).ignoreCase(); //$NON-NLS-1$ //$NON-NLS-2$
		Criterion americanExprSpace = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.AMERICAN_EXPRESS.name().replaceAll("_", " ")).ignoreCase(); //$NON-NLS-1$ //$NON-NLS-2$
		Criterion amex = Restrictions.eq(PosTransaction.PROP_CARD_TYPE, "AMEX").ignoreCase(); //$NON-NLS-1$

		return Restrictions.or(americanExpress, americanExpress_, americanExprSpace, amex);
	}
	
	/**
	 * Runs the report with no department module filter.
	 */
	public List<UserWiseCollectionReportData> findUserWiseCollectionReport(String outletId, Date fromDate, Date toDate, User user, String orderId) {
		return findUserWiseCollectionReport(outletId, fromDate, toDate, user, orderId, null);
	}
	/**
	 * Builds one report row per user and order from non-voided sales-reason payments. Each row's
	 * header comes from the order's ticket, or from the transaction when no ticket is found. Each
	 * payment is added either to due collection or to advance, and the total received is their
	 * sum. Rows are then sorted by order date and order id and numbered from 1.
	 */
	public List<UserWiseCollectionReportData> findUserWiseCollectionReport(String outletId, Date fromDate, Date toDate, User user, String orderId, Module module) {
		List<UserWiseCollectionReportData> datas = new ArrayList<>();

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			// The full join keeps transactions with no ticket, such as advances, so they can still
			// be grouped through their entity id.
			criteria.createAlias("ticket", "t", JoinType.FULL_JOIN);
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));
			addSalesTransactionCriteria(criteria);

			if (StringUtils.isNotBlank(orderId)) {
				// The ticket is loaded only to decide which column the order id should match. For
				// an outdoor ticket the filter is on the outdoor ticket id column, otherwise on
				// the ticket id.
				Ticket ticket = TicketDAO.getInstance().get(orderId, outletId);
				if(ticket != null && TicketType.OUTDOOR ==  ticket.getTicketType()) {
					criteria.add(Restrictions.eq("t."+Ticket.PROP_OUTDOOR_TICKET_ID, orderId));
				}
				else {
					criteria.add(Restrictions.eq("t.id", orderId));
				}
			}

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outletId));
			}

			// fromDate is inclusive and toDate exclusive; either bound may be null to leave that
			// side open.
			if (fromDate != null) {
				criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
			}

			if (toDate != null) {
				criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
			}
			
			// The "t." prefix points the department filters at the joined ticket.
			buildDepartmentCriteria(criteria,"t.",module);
			addMultiUserFilter(user, criteria);
			
			List<PosTransaction> list = criteria.list();
			Map<String, UserWiseCollectionReportData> dataMap = new LinkedHashMap<>();
			Map<String, Ticket> ticketCache = new HashMap<>();

			if (list != null && list.size() > 0) {
				for (PosTransaction posTransaction : list) {
					Ticket transTicket = posTransaction.getTicket();
					String userId = posTransaction.getUserId();

					// The id follows this precedence: outdoor ticket id, then ticket id, then the
					// entity id of an advance recorded against a ticket, then an empty string.
					// Example: user "u1" paying ticket "T9" gives key "u1_T9"; transactions with
					// no resolvable id for u1 all share "u1_".
					String ticketId = getTicketIdForReport(transTicket, posTransaction);

					String key = userId + "_" + ticketId;

					// Transactions without a ticket relation but with a resolved id load the full
					// ticket once per id, and the result is reused through ticketCache.
					Ticket ticket = (transTicket != null) ? transTicket : StringUtils.isNotBlank(ticketId) ? ticketCache.computeIfAbsent(ticketId, id -> TicketDAO.getInstance().loadFullTicket(id, outletId)) : null;
					Date ticketDate = ticket != null ? ticket.getCreateDate() : posTransaction.getTransactionTime();

					// Header fields are taken from the first transaction seen for the key; later
					// transactions only add to the amounts.
					UserWiseCollectionReportData data = dataMap.computeIfAbsent(key, k -> {
						UserWiseCollectionReportData d = new UserWiseCollectionReportData();
						d.setUserId(userId);
						d.setUserName(posTransaction.getUserName());
						d.setOrderId(ticketId);
						d.setOrderCreateDate(ticketDate);
						d.setOrderDate(DateUtil.formatDateWithTime(DateUtil.convertServerTimeToBrowserTime(ticketDate)));
						d.setPatientName(ticket == null ? posTransaction.getCustomerName() : ticket.getCustomerName());
						d.setSubTotalAmount(ticket != null ? ticket.getSubtotalAmount() : 0.0);
						d.setVatAmount(ticket == null ? 0.0 : ticket.getTaxAmount());
						d.setDiscount(ticket == null ? 0.0 : ticket.getDiscountAmount());
						d.setTotalAmount(ticket != null ? ticket.getTotalAmount() : 0.0);
						return d;
					});

					// Payments on a later day than the ticket's creation count as due collection;
					// payments on the creation day count as advance. Example: ticket created 10
					// Mar 18:00 and paid 11 Mar 09:00 is before the start of 11 Mar, so it is due
					// collection. Paid 10 Mar 20:00, it is advance.
					Date txDayStart = DateUtil.startOfDay(posTransaction.getTransactionTime());

					// DEBIT transactions are negated so refunds reduce the row. Example: credit
					// 500 then debit 200 nets to 300.
					double amount = TransactionType.DEBIT.name().equals(posTransaction.getTransactionType()) ? (-1) * posTransaction.getAmount() : posTransaction.getAmount();

					if (ticketDate.before(txDayStart)) {
						data.setDueColl(data.getDueColl() + amount);
					} else {
						data.setAdvancedAmount(data.getAdvancedAmount() + amount);
					}

					// The total is recomputed after every transaction, so it always equals due
					// collection plus advance.
					data.setTotalReceived(data.getDueColl() + data.getAdvancedAmount());
				}
				datas.addAll(dataMap.values());
				// Sorting replaces the first-seen order kept by the LinkedHashMap.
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
	 * Lists either the live payments or the voided ones. The flag selects the rows and also which
	 * time the range and the newest-first order use: void date for voided payments, transaction
	 * time otherwise. Rows are ordered by user, then payment type, before the time.
	 */
	public List<PosTransaction> findTransactionPaymentsByUser(Date startTime, Date endTime, Outlet outlet, User user, String orderNo, boolean isShowOnlyVoidedPayment) {
		Criteria criteria = null;
		try (Session session = createNewSession()) {
			criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, isShowOnlyVoidedPayment));

			if (StringUtils.isNotBlank(orderNo)) {
				// The ticket join is created only when an order number is given, so transactions
				// without a ticket stay in unfiltered results.
				criteria.createAlias(PosTransaction.PROP_TICKET, "t");
				criteria.add(Restrictions.eq("t.id", orderNo));
			}

			if (isShowOnlyVoidedPayment) {
				criteria.add(Restrictions.between(PosTransaction.PROP_VOID_DATE, startTime, endTime));
			} else {
				criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, startTime, endTime));
			}

			if (outlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
			}
			addMultiUserFilter(user, criteria);
			criteria.addOrder(Order.asc(PosTransaction.PROP_USER_ID));
			criteria.addOrder(Order.asc(PosTransaction.PROP_PAYMENT_TYPE_STRING));

			if (isShowOnlyVoidedPayment) {
				criteria.addOrder(Order.desc(PosTransaction.PROP_VOID_DATE));
			} else {
				criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));
			}
			return criteria.list();
		}
	}

	/**
	 * Sums non-voided payments made in [fromDate, toDate) on non-voided tickets that were created
	 * before fromDate and referred by the agent. The result therefore covers only collections on
	 * older orders, not on orders created inside the window.
	 */
	public double findDue(String agentId, Date fromDate, Date toDate, Outlet outlet) {
		Criteria criteria = null;
		try (Session session = createNewSession()) {
			criteria = session.createCriteria(PosTransaction.class);
			criteria.createAlias(PosTransaction.PROP_TICKET, "t");
			criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
			criteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.lt("t." + Ticket.PROP_CREATE_DATE, fromDate));
			criteria.add(Restrictions.eq("t." + Ticket.PROP_REFERRER_ID, agentId));

			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
			criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));

			return POSUtil.getDoubleAmount(criteria.uniqueResult());
		}
	}

	/**
	 * Pays without a batch number, so the strict due-amount checks apply and no extra payment is
	 * recorded.
	 */
	public Double doPayFeePayment(FeePaymentMapper paymentMapper) throws Exception {
		return doPayFeePayment(paymentMapper, null);
	}

	/**
	 * Spreads a tender amount over unpaid lab-doctor-fee items (doctor payment) or over tickets'
	 * referrer fees, inside one manually managed session and transaction. For each ticket that
	 * received money it records one LDF or RF pay transaction for the total applied, an optional
	 * bank account entry, the saved ticket, and a ledger entry. The journal is written after the
	 * commit, and the method returns the amount actually applied.
	 */
	public Double doPayFeePayment(FeePaymentMapper paymentMapper, String batchNo) throws Exception {

		Session session = null;
		Transaction tx = null;
		try {

			session = GenericDAO.getInstance().createNewSession();
			tx = session.beginTransaction();

			// A non-blank batch number marks RF payment entry. In that mode the due-amount cap
			// below is skipped for referrer payments, and any tender left over after a ticket is
			// recorded as an extra payment.
			boolean isCalledFromRfPaymentEntry = StringUtils.isNotBlank(batchNo);
			boolean isRefundPayment = paymentMapper.isRefundPayment();

			Terminal terminal = paymentMapper.getTerminal();
			User user = paymentMapper.getUser();
			double tenderAmount = paymentMapper.getTenderAmount();

			// A zero or negative tender is rejected before anything is read or written.
			if (tenderAmount <= 0) {
				throw new PosException("Tender amount should be greater than 0");
			}

			boolean isDoctorPayment = paymentMapper.isDoctorPayment();
			double unpaidAmount = paymentMapper.getUnpaidAmount();

			// The cap applies only when a custom payment is set, and only for doctor payments or
			// outside RF entry. Example: unpaid 500 and tender 600 with a custom payment is
			// rejected.
			if ((isDoctorPayment || !isCalledFromRfPaymentEntry) && paymentMapper.getCustomPayment() != null && tenderAmount > unpaidAmount) {
				throw new PosException("Tender amount must not be greater than the due amount");
			}

			double totalAmountPaid = 0;

			Map<Ticket, Double> ticketsMap = new HashMap<>();
			// The user is dereferenced here, so a user must be supplied; their current cash drawer
			// is carried into the new transaction.
			CashDrawer currentCashDrawer = user.getCurrentCashDrawer();
			Customer referrer = paymentMapper.getReferrer();

			double payOutAmount = tenderAmount;
			PosTransaction transaction = null;
			Integer ticketTypeNo = null;

			if (isDoctorPayment) {
				List<TicketItem> unpaidTicketItems = paymentMapper.getUnpaidTicketItems();

				if (unpaidTicketItems != null && !unpaidTicketItems.isEmpty()) {
					for (TicketItem unpaidTicketItem : unpaidTicketItems) {
						// Items are paid in list order until the tender is used up.
						if (payOutAmount <= 0)
							break;

						Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(unpaidTicketItem.getParentTicketId(), unpaidTicketItem.getParentTicketOutletId(), session);
						if (fullTicket == null) {
							continue;
						}
						// The ticket type is taken from the first ticket that loads and is then
						// kept for all later ones.
						ticketTypeNo = ticketTypeNo == null ? fullTicket.getType() : ticketTypeNo;

						TicketItem labDoctorFeeTicketItem = fullTicket.getTicketItem(unpaidTicketItem.getId(), true);
						// Items already marked as fee-paid are skipped without using any tender.
						if (labDoctorFeeTicketItem.isLabDoctorFeePaid()) {
							continue;
						}

						double labDoctorFee = labDoctorFeeTicketItem.getLabDoctorFee();
						double beforeBalance = labDoctorFeeTicketItem.getLabDoctorFeePaidAmount();
						double dueOnItem = labDoctorFee - beforeBalance;
						// Example: fee 300, already paid 100, tender left 250. Due is 200, so 200
						// is applied and the item reaches 300 and is marked paid; 50 is carried to
						// the next item.
						double amountToPayOnItem = Math.min(payOutAmount, dueOnItem);

						labDoctorFeeTicketItem.setLabDoctorFeePaidAmount(NumberUtil.round(beforeBalance + amountToPayOnItem));
						labDoctorFeeTicketItem.setLabDoctorFeePaid(labDoctorFeeTicketItem.getLabDoctorFeePaidAmount() >= labDoctorFee);

						// The ticket-level paid amount and paid flag are kept in step with the
						// item-level ones.
						fullTicket.setLabDoctorFeePaidAmount(NumberUtil.round(fullTicket.getLabDoctorFeePaidAmount() + amountToPayOnItem));
						fullTicket.setLabDoctorFeePaid(fullTicket.getLabDoctorFeePaidAmount() >= fullTicket.getLabDoctorFee());

						// Several items can share one ticket, so merge adds their amounts into one
						// per-ticket total, which is used later for that ticket's ledger entry.
						ticketsMap.merge(fullTicket, amountToPayOnItem, Double::sum);
						totalAmountPaid += amountToPayOnItem;
						payOutAmount -= amountToPayOnItem;
					}
				}
			} else {
				List<Ticket> unpaidTickets = paymentMapper.getUnpaidTickets();

				if (unpaidTickets != null && !unpaidTickets.isEmpty()) {
					for (Ticket ticket : unpaidTickets) {
						// In RF entry mode the loop never breaks early, so every listed ticket is
						// still loaded and entered in ticketsMap after the tender is used up.
						if (payOutAmount <= 0 && !isCalledFromRfPaymentEntry)
							break;

						Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId(), ticket.getOutletId(), session);
						if (fullTicket == null) {
							continue;
						}
						ticketTypeNo = ticketTypeNo == null ? fullTicket.getType() : ticketTypeNo;

						double payableRFAmount = fullTicket.getRfPayableAmount();
						double beforeBalance = fullTicket.getReferrerFeePaidAmount();

						double amountToApply;
						if (isRefundPayment) {
							// A refund moves the paid amount down by up to the absolute gap
							// between payable and paid. Example: payable 100, paid 150, tender 30
							// gives a refund due of 50, applies 30, leaves 120 paid and records
							// -30 for the ledger.
							double dueRefundAmount = Math.abs(payableRFAmount - beforeBalance);
							amountToApply = Math.min(payOutAmount, dueRefundAmount);
							fullTicket.setReferrerFeePaidAmount(NumberUtil.round(beforeBalance - amountToApply));
							// put replaces any earlier amount for the same ticket, unlike the
							// merge used for doctor items.
							ticketsMap.put(fullTicket, -amountToApply);
						} else {
							double dueOnTicket = payableRFAmount - beforeBalance;
							amountToApply = Math.min(payOutAmount, dueOnTicket);
							fullTicket.setReferrerFeePaidAmount(NumberUtil.round(beforeBalance + amountToApply));
							ticketsMap.put(fullTicket, amountToApply);
						}

						// The paid flag is recomputed for both directions, so a refund can clear
						// it again.
						fullTicket.setReferrerFeePaid(fullTicket.getReferrerFeePaidAmount() >= payableRFAmount);
						totalAmountPaid += amountToApply;
						payOutAmount -= amountToApply;

						// The whole remaining tender goes onto the first ticket that leaves any
						// over, and it counts as paid. Example: tender 500 against a ticket due
						// 300 applies 300, records 200 as extra, and reports 500.
						if (isCalledFromRfPaymentEntry && payOutAmount > 0) {
							fullTicket.putRfExtraPayment(payOutAmount);
							totalAmountPaid += payOutAmount;
							payOutAmount = 0;
						}

					}
				}
			}

			if (!ticketsMap.isEmpty()) {
				// The ids of all touched tickets are joined with commas, with blank ids dropped,
				// and passed to the pay transaction.
				String ticketIds = ticketsMap.keySet().stream().map(BaseTicket::getId).filter(StringUtils::isNotBlank).collect(Collectors.joining(","));

				// The mapper carries both the amount actually applied and the original tender,
				// together with the payment details from the request.
				FeePaymentMapper finalPaymentMapper = new FeePaymentMapper(ticketIds, referrer, totalAmountPaid, tenderAmount, paymentMapper.getCustomPayment(), paymentMapper.getCustomPaymnetRef(), paymentMapper.getBankAccount(), user, terminal, currentCashDrawer, ticketTypeNo, isRefundPayment);

				if (isDoctorPayment) {
					transaction = LdfPayTransactionDAO.getInstance().createLdfPayTransaction(finalPaymentMapper, batchNo, session);
				} else {
					transaction = RfPayTransactionDAO.getInstance().createRfPayTransaction(finalPaymentMapper, batchNo, session);
				}

				// A linked bank account also gets a balance entry for the pay transaction's
				// amount. Custom payment references are passed as a string, or null when the list
				// is empty.
				if (transaction.getLinkedBankAccount() != null) {
					List customPaymentRefJsonList = transaction.getCustomPaymentRefJsonList();
					BalanceUpdateTransactionDAO.getInstance().saveBankAccountTransaction(transaction.getLinkedBankAccount(), transaction.getPaymentType(), transaction, transaction.getAmount(), null, session, customPaymentRefJsonList.isEmpty() ? null : customPaymentRefJsonList.toString());
				}


				// Ledger entries use the per-ticket amount from ticketsMap, which is negative for
				// refunds, and reference the single pay transaction created above.
				for (Ticket ticketToUpdate : ticketsMap.keySet()) {
					TicketDAO.getInstance().saveOrUpdate(ticketToUpdate, session);

					if(isDoctorPayment) {
						LedgerEntryDAO.getInstance().saveLDFPayLedgerEntry(ticketToUpdate, ticketsMap.get(ticketToUpdate), transaction, session);
					}else{
						LedgerEntryDAO.getInstance().saveRFPayLedgerEntry(ticketToUpdate, ticketsMap.get(ticketToUpdate), transaction, session);
					}
				}
			}
			
			// The journal is written only after the commit succeeds. If no ticket was touched,
			// transaction is still null, logJournal returns at once, and 0 is returned.
			tx.commit();
			logJournal(transaction,isDoctorPayment, unpaidAmount, referrer);
			
			return totalAmountPaid;

		} catch (Exception e) {
			// tx is null only if opening the session or transaction failed; the session is closed
			// in finally because this method does not use try-with-resources.
			if (tx != null) {
				try {
					tx.rollback();
				} catch (Exception x) {
					PosLog.error(getClass(), x);
				}
			}
			throw e;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Writes one action-history line for a fee payout: drawer id, referrer or lab doctor id,
	 * before, paid and after amounts, payment type, and the custom-payment or bank details, batch
	 * number and transaction id. Example: unpaid 1000 with a 400 transaction logs before 1000,
	 * paid 400, after 600. Any failure is only logged and never reaches the caller.
	 */
	private void logJournal(PosTransaction posTransaction, boolean isDoctorPayment, double unpaidAmount, Customer referrer) {

		if (posTransaction == null) {

			return;
		}
		try {
			String actionName = isDoctorPayment? "LDF pay" : "RF pay";
			StringBuilder builder = new StringBuilder();
			builder.append("Cash drawer id: " + posTransaction.getCashDrawerId());
			builder.append((isDoctorPayment ? ", LD id: " : ", Referrer id: ") + referrer.getId());
			
			double paidAmount = posTransaction.getAmount();
			builder.append(String.format(", Amount before: %s, Paid amount: %s, Amount after: %s, Payment type: %s", NumberUtil.formatNumber(unpaidAmount), NumberUtil.formatNumber(paidAmount), NumberUtil.formatNumber(unpaidAmount - paidAmount), posTransaction.getPaymentType().getDisplayString()));

			if (posTransaction.getPaymentType().equals(PaymentType.CUSTOM_PAYMENT)) {
				builder.append(", Name: " + posTransaction.getCustomPaymentName());
				builder.append(", Ref: " + posTransaction.getCustomPaymentRef());
			} else if (posTransaction.getPaymentType().equals(PaymentType.BANK_ACCOUNT)) {
				builder.append(", Bank name: " + posTransaction.getBankAccountDisplay());
				builder.append(", Bank ID: " + posTransaction.getBankAccountId());
			}
			
			String batchNo = posTransaction.getBatchNo();
			if(StringUtils.isNotBlank(batchNo))
				builder.append(", BatchNo: " + batchNo);
			
			String actionMessage = builder.toString();
			actionMessage = actionMessage + ", Transaction id: " + posTransaction.getId();
			ActionHistoryDAO.saveHistory(actionName, actionMessage);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	public List<PosTransaction> getTransactionsByEntityId(String id) {
		// Loads through the paged loader with a Pagination built from (0, -1) and returns that
		// pagination's data list.
		Pagination pagination = new Pagination(0, -1);
		loadTransactionsByEntityId(pagination, id);
		return pagination.getDataList();
	}

	/**
	 * Counts non-voided transactions for the entity, then reuses the same criteria for the page.
	 * Clearing the projection makes it return entities again. Paging and ordering are added only
	 * after the count, so they do not affect it.
	 */
	public void loadTransactionsByEntityId(PaginationSupport model, String id) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_ENTITY_ID, id));
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));

			criteria.setProjection(Projections.rowCount());

			Number uniqueResult = (Number) criteria.uniqueResult();
			model.setNumRows(uniqueResult.intValue());

			criteria.setProjection(null);

			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));

			model.setRows(criteria.list());
		}
	}

	/**
	 * Uses the caller's session and the given transaction class. It matches non-voided rows whose
	 * ticket-ids text contains the ticket id anywhere, ignoring case, newest first.
	 */
	@SuppressWarnings("rawtypes")
	public List findPaidTransactionsByTicketId(String ticketId, Class clazz, Session session) {
		Criteria criteria = session.createCriteria(clazz);

		criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));
		criteria.add(Restrictions.ilike(PosTransaction.PROP_TRANS_TICKET_IDS, ticketId, MatchMode.ANYWHERE));
		criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));

		return criteria.list();
	}

	/**
	 * True when any transaction, voided or not, carries the batch number. Only one row is fetched
	 * to decide.
	 */
	public boolean isPresent(String batchNo) {

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_BATCH_NO, batchNo));
			criteria.setMaxResults(1);

			List list = criteria.list();
			return (list != null && !list.isEmpty());
		}
	}

	/**
	 * Adds one case-insensitive not-equal test per listed spelling, and the tests are combined
	 * with AND. Matching rows therefore avoid VISA, DISCOVER and all three spellings each of
	 * MASTER_CARD and AMERICAN_EXPRESS. A null card type fails every SQL not-equal test, so those
	 * rows are not returned either.
	 */
	public static void createOthersCardSearchCriteria(Criteria criteria) {
		List<String> cardTypeNames = new ArrayList<String>();
		cardTypeNames.add(CardTypeEnum.VISA.name());

		cardTypeNames.add(CardTypeEnum.MASTER_CARD.name());
		cardTypeNames.add(CardTypeEnum.MASTER_CARD.name().replaceAll("_", "")); //$NON-NLS-1$ //$NON-NLS-2$
		cardTypeNames.add(CardTypeEnum.MASTER_CARD.name().replaceAll("_", " ")); //$NON-NLS-1$ //$NON-NLS-2$

		cardTypeNames.add(CardTypeEnum.AMERICAN_EXPRESS.name());
		cardTypeNames.add(CardTypeEnum.AMERICAN_EXPRESS.name().replaceAll("_", "")); //$NON-NLS-1$ //$NON-NLS-2$
		cardTypeNames.add(CardTypeEnum.AMERICAN_EXPRESS.name().replaceAll("_", " ")); //$NON-NLS-1$ //$NON-NLS-2$

		cardTypeNames.add(CardTypeEnum.DISCOVER.name());

		for (String prop : cardTypeNames) {
			criteria.add(Restrictions.ne(PosTransaction.PROP_CARD_TYPE, prop).ignoreCase());
		}
	}

	/**
	 * Voids a payment and reverses its effect on the paid entity in one transaction. For a
	 * purchase, the purchase order's paid and due amounts move back, and the transaction itself is
	 * marked voided and saved. For any other payment, the ticket is reloaded in this session, its
	 * amounts are reversed, it is reopened, and the matching transaction inside the ticket is
	 * voided and saved along with it. Example: paid 1000 and due 0, voiding 400, gives paid 600
	 * and due 400.
	 */
	public void doVoidTransaction(PosTransaction posTransaction, User user) {
		try (Session session = createNewSession()) {

			Transaction beginTransaction = session.beginTransaction();

			if (EntityType.match(posTransaction.getEntityType(), EntityType.PURCHASE)) {

				PurchaseOrder purchaseOrder = PurchaseOrderDAO.getInstance().get(posTransaction.getEntityId(), session);
				purchaseOrder.setPaidAmount(NumberUtil.round(purchaseOrder.getPaidAmount() - posTransaction.getAmount()));
				purchaseOrder.setDueAmount(NumberUtil.round(purchaseOrder.getDueAmount() + posTransaction.getAmount()));
				purchaseOrder.putFullPaid(Boolean.FALSE);

				// a fully paid order falls back to ORDER_FULLY_RECEIVED once a payment is voided
				if (purchaseOrder.getStatus().intValue() == PurchaseOrder.ORDER_CLOSED)
					purchaseOrder.setStatus(PurchaseOrder.ORDER_FULLY_RECEIVED);

				PurchaseOrderDAO.getInstance().update(purchaseOrder, session);

				posTransaction.setVoided(true);
				posTransaction.setVoidedByUser(user);
				posTransaction.setVoidDate(StoreDAO.getServerTimestamp());
				this.saveOrUpdate(posTransaction, session);
			} else {

				Ticket ticket = posTransaction.getTicket();
				ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId(), ticket.getOutletId(), session);

				// Both amounts are rounded with NumberUtil.round after the subtraction and the
				// addition.
				ticket.setPaidAmount(NumberUtil.round(ticket.getPaidAmount() - posTransaction.getAmount()));
				ticket.setDueAmount(NumberUtil.round(ticket.getDueAmount() + posTransaction.getAmount()));
				ticket.setClosed(false);
				ticket.setPaid(false);

				// The transaction is voided through the ticket's own collection loaded in this
				// session, so the change is stored when the ticket is saved. findFirst().get()
				// throws NoSuchElementException if the ticket does not hold it.
				PosTransaction trans = ticket.getTransactions().stream().filter(t -> t.getId().equals(posTransaction.getId())).findFirst().get();
				trans.setVoided(true);

				trans.setVoidedByUser(user);
				trans.setVoidDate(StoreDAO.getServerTimestamp());

				TicketDAO.getInstance().saveOrUpdate(ticket, session);
			}

			beginTransaction.commit();
		}
	}

	/**
	 * Purchase payments and purchase refunds, selected by subclass through the "class"
	 * discriminator, that are not voided (null counts as not voided), within an inclusive range
	 * and newest first.
	 */
	public List<PosTransaction> findPurchaseTransaction(Outlet outlet, Date from, Date to) {
		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.in("class", new Object[] { PurchaseTransaction.class, PurchaseRefundTransaction.class })); //$NON-NLS-1$

			if (outlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
			}
			criteria.add(Restrictions.eqOrIsNull(PosTransaction.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, from, to));
			criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));

			return criteria.list();

		}
	}

	public List<PaymentReceivedReportData> findPayments(Date fromDate, Date toDate, User user, Outlet outlet, boolean isShowDueCollectionOnly, Customer referrer, AgentTypeEnum agentType, PaymentType paymentType, String customPaymentRef, String bankAccountId) {
		return findPayments(fromDate, toDate, user, outlet, isShowDueCollectionOnly, referrer, agentType, paymentType, customPaymentRef, bankAccountId, null);
	}
	
	/**
	 * Builds payment-received report rows through a projection mapped onto
	 * PaymentReceivedReportData. It keeps non-voided sales-reason payments in an inclusive range,
	 * with optional filters for outlet, referrer or agent type, user, department, payment type,
	 * custom reference and bank account. With isShowDueCollectionOnly it keeps only payments made
	 * on a later day than their ticket's creation.
	 */
	public List<PaymentReceivedReportData> findPayments(Date fromDate, Date toDate, User user, Outlet outlet, boolean isShowDueCollectionOnly, Customer referrer, AgentTypeEnum agentType, PaymentType paymentType, String customPaymentRef, String bankAccountId, Module module) {
		Criteria criteria = null;
		try (Session session = createNewSession()) {
			criteria = session.createCriteria(PosTransaction.class).createAlias(PosTransaction.PROP_TICKET, "t", JoinType.FULL_JOIN);
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, fromDate, toDate));
			addSalesTransactionCriteria(criteria);

			if (outlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
			}

			// Agent type is used only when no specific referrer is given. Indoor and outdoor
			// doctors are told apart by the customer's indoor-doctor flag; every other agent type
			// is matched by its name. The selected customer ids become a subquery on the ticket's
			// referrer.
			if(referrer == null && agentType != null) {
				DetachedCriteria detachedCriteria = DetachedCriteria.forClass(Customer.class);

				if(agentType == AgentTypeEnum.INDOOR_DOCTOR) {
					detachedCriteria.add(Restrictions.eq(Customer.PROP_INDOR_DOCTOR, true));
				}
				else if(agentType == AgentTypeEnum.OUTDOOR_DOCTOR) {
					detachedCriteria.add(Restrictions.eq(Customer.PROP_INDOR_DOCTOR, false));
				}else {
					detachedCriteria.add(Restrictions.eq(Customer.PROP_AGENT_TYPE, agentType.name()));
				}
				detachedCriteria.setProjection(Projections.property(Customer.PROP_ID));
				criteria.add(Property.forName("t." + Ticket.PROP_REFERRER_ID).in(detachedCriteria));
			}
			else if (referrer != null) {
				criteria.add(Restrictions.eq("t." + Ticket.PROP_REFERRER_ID, referrer.getId()));
			}

			addMultiUserFilter(user, criteria);
			buildDepartmentCriteria(criteria,"t.",module);
			
			if (paymentType != null) {
				// CARD is an umbrella choice that expands to both CREDIT_CARD and DEBIT_CARD rows.
				if (paymentType == PaymentType.CARD) {
					criteria.add(Restrictions.in(PosTransaction.PROP_PAYMENT_TYPE_STRING, new String[] { PaymentType.CREDIT_CARD.name(), PaymentType.DEBIT_CARD.name() }));
				}
				else {

					criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, paymentType.name()));
				}
			}

			if (StringUtils.isNotBlank(customPaymentRef)) {
				// The value SSL_COMMERZ is a selector: it matches by custom payment name
				// containing "SSL commerz", ignoring case, instead of by reference.
				if("SSL_COMMERZ".equals(customPaymentRef)) {
					criteria.add(Restrictions.ilike(PosTransaction.PROP_CUSTOM_PAYMENT_NAME, "SSL commerz", MatchMode.ANYWHERE));
				} else {
					criteria.add(Restrictions.eq(PosTransaction.PROP_CUSTOM_PAYMENT_REF, customPaymentRef));
				}
			}

			if (StringUtils.isNotBlank(bankAccountId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_BANK_ACCOUNT_ID, bankAccountId));
			}

			ProjectionList pList = Projections.projectionList();

			pList.add(Projections.property(PosTransaction.PROP_PAYMENT_TYPE_STRING), PosTransaction.PROP_PAYMENT_TYPE_STRING);
			pList.add(Projections.property(PosTransaction.PROP_CUSTOM_PAYMENT_NAME), PosTransaction.PROP_CUSTOM_PAYMENT_NAME);
			pList.add(Projections.property(PosTransaction.PROP_OUTLET_ID), PosTransaction.PROP_OUTLET_ID);
			pList.add(Projections.property(PosTransaction.PROP_USER_ID), PosTransaction.PROP_USER_ID);
			pList.add(Projections.property(PosTransaction.PROP_ID), PosTransaction.PROP_ID);
			// The ticket is projected under the report bean's ticket property, so each row carries
			// the ticket entity used by the due-collection filter below.
			pList.add(Projections.property(PosTransaction.PROP_TICKET), PaymentReceivedReportData.PROP_TICKET);
			pList.add(Projections.property(PosTransaction.PROP_TRANSACTION_TIME), PosTransaction.PROP_TRANSACTION_TIME);
			// Raw SQL is used here so outgoing money carries a sign. DEBIT and OUT amounts are
			// negated, so summing a report nets them. Example: credit 500 and debit 200 appear as
			// 500 and -200.
			Projection amountProjection = Projections.sqlProjection("CASE WHEN transaction_type in ('DEBIT', 'OUT') THEN (-1) * amount ELSE amount END as amount", new String[] { PosTransaction.PROP_AMOUNT }, new Type[] { DoubleType.INSTANCE });
			pList.add(amountProjection);
			pList.add(Projections.property(PosTransaction.PROP_TRANSACTION_TYPE), PosTransaction.PROP_TRANSACTION_TYPE);
			pList.add(Projections.property(PosTransaction.PROP_ENTITY_ID), PosTransaction.PROP_ENTITY_ID);
			pList.add(Projections.property(PosTransaction.PROP_ENTITY_TYPE), PosTransaction.PROP_ENTITY_TYPE);
			pList.add(Projections.property("t." + Ticket.PROP_REFERRER_ID), PaymentReceivedReportData.PROP_REFERRAL_ID);

			criteria.setProjection(pList);
			criteria.setResultTransformer(Transformers.aliasToBean(PaymentReceivedReportData.class));

			criteria.addOrder(Order.asc(PosTransaction.PROP_USER_ID));
			criteria.addOrder(Order.asc(PosTransaction.PROP_PAYMENT_TYPE_STRING));
			criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));

			List<PaymentReceivedReportData> paymentReceivedList = criteria.list();

			if (!isShowDueCollectionOnly) {
				return paymentReceivedList;
			}

			// Rows without a ticket or creation date are dropped. Example: ticket created 5 Mar
			// and paid 7 Mar is kept; paid the evening of 5 Mar it is dropped, because the
			// creation time is not before the start of that day.
			return paymentReceivedList.stream().filter(d -> d.getTicket() != null && d.getTicket().getCreateDate() != null && d.getTicket().getCreateDate().before(DateUtil.startOfDay(d.getTransactionTime()))).collect(Collectors.toList());
		}
	}

	/**
	 * Lists the non-voided cash, card, custom, refund, purchase and expense transactions in an
	 * inclusive range, oldest first. Outlet and project filters are optional. The session comes
	 * from getSession and is closed by try-with-resources when the method ends.
	 */
	public List<PosTransaction> findProjectTransaction(Outlet outlet, Date from, Date to, Project project) {
		try (Session session = getSession()) {

			Criteria criteria = session.createCriteria(PosTransaction.class);
			Disjunction disjunction = Restrictions.disjunction();
			disjunction.add(Property.forName("class").eq(CashTransaction.class)); //$NON-NLS-1$
			disjunction.add(Property.forName("class").eq(CreditCardTransaction.class)); //$NON-NLS-1$
			disjunction.add(Property.forName("class").eq(DebitCardTransaction.class)); //$NON-NLS-1$
			disjunction.add(Property.forName("class").eq(CustomPaymentTransaction.class)); //$NON-NLS-1$
			disjunction.add(Property.forName("class").eq(RefundTransaction.class)); //$NON-NLS-1$
			disjunction.add(Property.forName("class").eq(PurchaseTransaction.class)); //$NON-NLS-1$
			disjunction.add(Property.forName("class").eq(ExpenseTransaction.class)); //$NON-NLS-1$
			criteria.add(disjunction);

			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));
			if (outlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
			}
			criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, from, to));
			if (project != null) {

				criteria.add(Restrictions.eq(PosTransaction.PROP_PROJECT_ID, project.getId()));
			}
			criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));

			return criteria.list();

		}
	}

	/**
	 * Marks a payment as confirmed and saves it in one transaction. When the payment has a linked
	 * bank account and was not confirmed before, a bank account entry is also written. An outgoing
	 * payment larger than the account balance is rejected before anything is written. A payment
	 * that is already confirmed is saved again without a second bank entry.
	 */
	public void doConfirmTransaction(PosTransaction posTransaction) {
		try (Session session = createNewSession()) {

			Transaction tr = session.beginTransaction();

			String linkedBankAccountId = posTransaction.getLinkedBankAccountId();

			if (StringUtils.isNotBlank(linkedBankAccountId) && !posTransaction.isConfirmPayment()) {
				BankAccount bankAccount = BankAccountDAO.getInstance().get(posTransaction.getLinkedBankAccountId());
				if (bankAccount != null) {
					// Only DEBIT and OUT payments are checked against the balance. Example:
					// balance 300 with an outgoing 500 throws; an incoming payment of any size
					// passes.
					if (Arrays.asList(TransactionType.DEBIT.name(), TransactionType.OUT.name()).contains(posTransaction.getTransactionType()) && bankAccount.getBalance() < posTransaction.getAmount()) {
						throw new PosException("Insufficient balance");
					}
					List customPaymentRefJsonList = null;
					String note = "";
					// Purchase payments and refunds get a fixed note and no reference list; all
					// other types pass their custom payment references instead.
					if (posTransaction instanceof PurchaseTransaction) {
						note = "Paid to vendor";
					} else if (posTransaction instanceof PurchaseRefundTransaction) {
						note = "Refund from vendor";
					} else {
						customPaymentRefJsonList = posTransaction.getCustomPaymentRefJsonList();
					}
					BalanceUpdateTransactionDAO.getInstance().saveBankAccountTransaction(bankAccount, posTransaction.getPaymentType(), posTransaction, posTransaction.getAmount(), note, session, customPaymentRefJsonList != null && !customPaymentRefJsonList.isEmpty() ? customPaymentRefJsonList.toString() : null);
				}
			}

			posTransaction.setConfirmPayment(true);
			saveOrUpdate(posTransaction, session);

			tr.commit();

		}
	}

	/**
	 * Defaults to the create-date option and an empty account code, leaving the service-order and
	 * expense-view filters off.
	 */
	public List<PosTransaction> loadAllExpenseAndPurchaseTransaction(Date fromDate, Date toDate, String recipientId, String reasonId, String projectId, String subCategoryId, Outlet selectedOutlet, String accountNo, String performByUserId) {
		return loadAllExpenseAndPurchaseTransaction(DateTypeOption.CREATE_DATE, fromDate, toDate, recipientId, reasonId, projectId, subCategoryId, selectedOutlet, accountNo, performByUserId, "");
	}

	public List<PosTransaction> loadAllExpenseAndPurchaseTransaction(Date fromDate, Date toDate, String recipientId, String reasonId, String projectId, String subCategoryId, Outlet selectedOutlet, String accountNo, String performByUserId, String coaCode, boolean isServiceOrder) {
		return loadAllExpenseAndPurchaseTransaction(DateTypeOption.CREATE_DATE, fromDate, toDate, recipientId, reasonId, projectId, subCategoryId, selectedOutlet, accountNo, performByUserId, coaCode, isServiceOrder);
	}
	
	public List<PosTransaction> loadAllExpenseAndPurchaseTransaction(DateTypeOption dateTypeOption, Date fromDate, Date toDate, String recipientId, String reasonId, 
																	 String projectId, String subCategoryId, Outlet selectedOutlet, String accountNo, String performByUserId, String coaCode) {
		return loadAllExpenseAndPurchaseTransaction(dateTypeOption, fromDate, toDate, recipientId, reasonId, 
													projectId, subCategoryId, selectedOutlet, accountNo, performByUserId, coaCode, false);
	}
	
	public List<PosTransaction> loadAllExpenseAndPurchaseTransaction(DateTypeOption dateTypeOption, Date fromDate, Date toDate, String recipientId, String reasonId, 
		 															 String projectId, String subCategoryId, Outlet selectedOutlet, String accountNo, String performByUserId, String coaCode, boolean isServiceOrder) {
		return loadAllExpenseAndPurchaseTransaction(dateTypeOption, fromDate, toDate, recipientId, reasonId, 
				 projectId, subCategoryId, selectedOutlet, accountNo, performByUserId, coaCode, isServiceOrder, false);
	}
	
	/**
	 * Lists non-voided expense, purchase and purchase-refund transactions. Each non-blank text
	 * argument adds an equality filter, and an empty code such as the "" passed by the short
	 * overload adds none. The date range applies only when both bounds are given. isServiceOrder
	 * limits rows to those whose entity id is a service-type purchase order.
	 */
	public List<PosTransaction> loadAllExpenseAndPurchaseTransaction(DateTypeOption dateTypeOption, Date fromDate, Date toDate, String recipientId, String reasonId, 
																	 String projectId, String subCategoryId, Outlet selectedOutlet, String accountNo, String performByUserId, 
																	 String coaCode, boolean isServiceOrder, boolean isShowExpenseReportView) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.or(Restrictions.eq("class", ExpenseTransaction.class), //$NON-NLS-1$
					Restrictions.eq("class", PurchaseTransaction.class), //$NON-NLS-1$
					Restrictions.eq("class", PurchaseRefundTransaction.class))); //$NON-NLS-1$

			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));

			if (selectedOutlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, selectedOutlet.getId()));
			}

			if (StringUtils.isNotBlank(accountNo)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_ACCOUNT_MANAGER_ID, accountNo));
			}
			
			if (fromDate != null && toDate != null) {	
				if(isShowExpenseReportView) {
					Criterion eventTimeNotNull = Restrictions.isNotNull(PosTransaction.PROP_EVENT_TIME);
				    Criterion eventTimeCriterion = Restrictions.between(PosTransaction.PROP_EVENT_TIME, fromDate, toDate);
				    Criterion createDateCriterion = Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, fromDate, toDate);
					// In expense view the event time wins when present and the transaction time is
					// used otherwise. Example: event 2 Mar, created 10 Mar, range 1 to 5 Mar is
					// included; with range 8 to 12 Mar it is excluded.
					criteria.add(Restrictions.or(Restrictions.and(eventTimeNotNull,eventTimeCriterion), 
							Restrictions.and(Restrictions.isNull(PosTransaction.PROP_EVENT_TIME), createDateCriterion)));
				}
				else {
					// Otherwise the bounds apply to the property named by the date option, or to
					// transaction time when no option is given.
					criteria.add(Restrictions.between(dateTypeOption != null ? dateTypeOption.getPropString() : PosTransaction.PROP_TRANSACTION_TIME, fromDate, toDate));
				}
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
			if (StringUtils.isNotBlank(subCategoryId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_SUB_REASON_ID, subCategoryId));
			}

			if (StringUtils.isNotBlank(performByUserId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_USER_ID, performByUserId));
			}
			
			if (isServiceOrder) {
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
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.in(PosTransaction.PROP_ID, ids));
			return criteria.list();
		}
	}

	/**
	 * Advance transactions recorded against the ticket through entity id and type that have no
	 * ticket relation set.
	 */
	public List<PosTransaction> findAdvanceTransactions(String ticketId) {

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(AdvanceTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_ENTITY_ID, ticketId));
			criteria.add(Restrictions.eq(PosTransaction.PROP_ENTITY_TYPE, Ticket.REF));
			criteria.add(Restrictions.isNull(AdvanceTransaction.PROP_TICKET));

			return criteria.list();

		}
	}
	
	/**
	 * Totals sales collections per user and outlet in SQL. Each total is sales and sales advances
	 * minus their refunds, split into cash and non-cash. Example: sales of 1000 cash and 500 card
	 * with a 200 cash refund give net 1300, cash 800 and others 500. Rows with a blank user id are
	 * labelled as online payment.
	 */
	public List<GrandTotalCollectionReportData> findUserWiseCollectionSalesTransactions(Outlet outlet, Date fromDate, Date toDate) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			addDeletedFilter(criteria);

			// Both bounds give an inclusive range; only fromDate gives >=; only toDate gives a
			// strict <.
			if (fromDate != null && toDate != null) {
				criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, fromDate, toDate));
			}
			else if (fromDate != null) {
				criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
			}
			else if (toDate != null) {
				criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
			}

			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));
			addSalesTransactionCriteria(criteria);

			if (outlet != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
			}

			// A raw SQL group projection is used because each aggregate needs CASE logic on reason
			// and payment type. The column aliases and types line up with the five row positions
			// read below.
			Projection projection = Projections.sqlGroupProjection("user_id as userId, outlet_id as outletId, " + "SUM(CASE WHEN transaction_reason in('SALES', 'SALES_ADVANCE') THEN amount ELSE 0 END) - SUM(CASE WHEN transaction_reason in('SALES_REFUND', 'SALES_ADVANCE_REFUND') THEN amount ELSE 0 END) as netAmount, "
					+ "SUM(CASE WHEN transaction_reason in('SALES', 'SALES_ADVANCE') AND payment_type = 'CASH' THEN amount ELSE 0 END) - SUM(CASE WHEN transaction_reason in('SALES_REFUND', 'SALES_ADVANCE_REFUND') AND payment_type = 'CASH' THEN amount ELSE 0 END) as cashAmount, "
					+ "SUM(CASE WHEN transaction_reason in('SALES', 'SALES_ADVANCE') AND payment_type != 'CASH' THEN amount ELSE 0 END) - SUM(CASE WHEN transaction_reason in('SALES_REFUND', 'SALES_ADVANCE_REFUND') AND payment_type != 'CASH' THEN amount ELSE 0 END) as othersAmount",
					"user_id, outlet_id", new String[] { "userId", "outletId", "netAmount", "cashAmount", "othersAmount" }, new Type[] { StringType.INSTANCE, StringType.INSTANCE, DoubleType.INSTANCE, DoubleType.INSTANCE, DoubleType.INSTANCE });
			criteria.setProjection(projection);

			List<GrandTotalCollectionReportData> datas = new ArrayList<>();
			List<Object[]> results = criteria.list();

			for (Object[] row : results) {
				String userId = (String) row[0];
				String outletId = (String) row[1];
				Double netAmount = (Double) row[2];
				Double cashAmount = (Double) row[3];
				Double othersAmount = (Double) row[4];

				GrandTotalCollectionReportData data = new GrandTotalCollectionReportData();

				if (StringUtils.isBlank(userId)) {
					data.setParticularId("ONLINE_PAYMENT");
					data.setParticularName("Online Payment");
				}
				else {
					data.setParticularId(userId);
				}

				data.setOutletId(outletId);
				data.setCashAmount(cashAmount);
				data.setOthersAmount(othersAmount);
				data.setTotalAmount(netAmount);

				datas.add(data);
			}

			return datas;
		}
	}

	/**
	 * Pages a customer's advances that are not voided and not yet attached to a ticket, newest
	 * first. A blank customer id lists all customers. The total count is taken before paging is
	 * set.
	 */
	public void findAdvanceTransactions(PaginationSupport dataModel, String customerID) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(AdvanceTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));

			if (StringUtils.isNotBlank(customerID)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_CUSTOMER_ID, customerID));
			}
			criteria.add(Restrictions.isNull(AdvanceTransaction.PROP_TICKET));
			dataModel.setNumRows(rowCount(criteria));

			criteria.setFirstResult(dataModel.getCurrentRowIndex());
			criteria.setMaxResults(dataModel.getPageSize());

			criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));

			dataModel.setRows(criteria.list());

		}
	}
	
	/**
	 * Voids without a ticket; the ticket is then looked up from the advance's entity id, if one is
	 * set.
	 */
	public void voidAdvanceTransaction(PosTransaction advanceTransaction, User user) {
		voidAdvanceTransaction(advanceTransaction, null, user);
	}

	/**
	 * Voids a customer advance in one transaction: the advance is voided, the ticket's advance is
	 * reduced, a customer balance record is written, the customer balance is lowered, and a bank
	 * entry and ledger entry are added. It is refused when the customer is missing, when the
	 * remaining advances would not cover the adjustments already made, or when the balance would
	 * go negative.
	 */
	public void voidAdvanceTransaction(PosTransaction advanceTransaction, Ticket ticket, User user) {
		try (Session session = createNewSession()) {

			Transaction tx = session.beginTransaction();

			String customerId = advanceTransaction.getCustomerId();

			if (StringUtils.isBlank(customerId)) {
				throw new PosException("Customer is required.");
			}

			double advanceAmount = calculateTotalAmountForCustomer(AdvanceTransaction.class, customerId, session);
			double adjustmentAmount = calculateTotalAmountForCustomer(AdvanceAdjustmentTransaction.class, customerId, session);

			Double advanceTransactionAmount = advanceTransaction.getAmount();

			// Both sums count non-voided rows, so they still include this advance. Example:
			// advances 1000, adjustments 700, voiding 400 gives -100 and is refused; voiding 300
			// gives 0 and is allowed.
			if (advanceAmount - advanceTransactionAmount - adjustmentAmount < 0) {
				throw new PosException("Cannot void this transaction. Adjustments would exceed remaining advances.");
			}

			Customer customer = CustomerDAO.getInstance().get(advanceTransaction.getCustomerId(), session);
			double previousBalance = customer.getBalance();
			// Example: balance 250 and voiding 300 gives -50, which is refused below.
			double newBalance = NumberUtil.round(previousBalance - advanceTransactionAmount);

			if (newBalance < 0) {
				throw new PosException("Cannot void this transaction. Customer balance cannot be negative.");
			}

			advanceTransaction.setVoided(true);
			advanceTransaction.setVoidedByUser(user);
			advanceTransaction.setVoidDate(StoreDAO.getServerTimestamp());

			saveOrUpdate(advanceTransaction, session);

			if (ticket == null) {
				String ticketId = advanceTransaction.getEntityId();
				if (StringUtils.isNotBlank(ticketId)) {
					ticket = TicketDAO.getInstance().get(ticketId, advanceTransaction.getOutletId(), session);
				}
			}

			if (ticket != null) {
				// The ticket, whether passed in or looked up, loses exactly the voided advance
				// amount.
				ticket.setAdvanceAmount(ticket.getAdvanceAmount() - advanceTransactionAmount);
				TicketDAO.getInstance().saveOrUpdate(ticket, session);
			}

			// The balance record is written with the balance from before this void, and the
			// customer's new balance is set only after it.
			BalanceUpdateTransactionDAO.getInstance().saveBalanceUpdateTrans(BalanceType.CUSTOMER, ticket, advanceTransaction, TransactionType.DEBIT, advanceTransaction.getCustomerId(), advanceTransactionAmount,
					previousBalance, TransactionSubType.VOIDED_BALANCE, session);
			customer.setBalance(newBalance);
			CustomerDAO.getInstance().update(customer, session);

			String linkedBankAccountId = advanceTransaction.getLinkedBankAccountId();

			// A linked bank account gets a balance entry for the voided advance, with its custom
			// payment references, or null when that list is empty.
			if (StringUtils.isNotBlank(linkedBankAccountId)) {
				BankAccount bankAccount = DataProvider.get().getObjectOf(BankAccount.class, linkedBankAccountId);
				List customPaymentRefJsonList = advanceTransaction.getCustomPaymentRefJsonList();
				BalanceUpdateTransactionDAO.getInstance().saveBankAccountTransaction(bankAccount, advanceTransaction.getPaymentType(), advanceTransaction, advanceTransaction.getAmount(), "Adjustment for voided advance payment", session, customPaymentRefJsonList.isEmpty() ? null : customPaymentRefJsonList.toString());
			}

			LedgerEntryDAO.getInstance().handleCustomerDepositVoidedLedgerEntry(advanceTransaction, session);

			// One commit covers the void, the ticket, the customer balance, the bank entry and the
			// ledger entry.
			tx.commit();

		}
	}
	
	/**
	 * Opens its own session for callers that are not already inside one.
	 */
	public double calculateTotalAmountForCustomer(Class clazz, String customerId) {
		try (Session session = createNewSession()) {
			return calculateTotalAmountForCustomer(clazz, customerId, session);
		}
	}

	/**
	 * Sums the amounts of non-voided rows of the given transaction class for one customer. Passing
	 * the class lets the same query total advances or adjustments. POSUtil.getDoubleAmount
	 * converts the projected sum to a double.
	 */
	public double calculateTotalAmountForCustomer(Class clazz, String customerId, Session session) {
		Criteria criteria = session.createCriteria(clazz);
		criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));
		criteria.add(Restrictions.eq(PosTransaction.PROP_CUSTOMER_ID, customerId));

		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Gives the order id used to group and label report rows. The precedence is: the ticket's
	 * outdoor id, then the ticket id, then the entity id of an advance recorded against a ticket,
	 * then an empty string.
	 */
	private String getTicketIdForReport(Ticket ticket, PosTransaction posTransaction) {
		if (ticket != null) {
			if (StringUtils.isNotBlank(ticket.getOutdoorTicketId())) {
				return ticket.getOutdoorTicketId();
			}
			if (StringUtils.isNotBlank(ticket.getId())) {
				return ticket.getId();
			}
		}

		if (posTransaction instanceof AdvanceTransaction && posTransaction.getEntityType().equals(Ticket.REF)) {
			return StringUtils.defaultString(posTransaction.getEntityId());
		}
		return "";
	}

	/**
	 * Keeps only the four sales reasons (sale, sale refund, advance, advance refund) and leaves
	 * out payments whose type is ADVANCE_ADJUSTMENT.
	 */
	public static void addSalesTransactionCriteria(Criteria criteria) {
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.ADVANCE_ADJUSTMENT.name()));
		criteria.add(Restrictions.in(PosTransaction.PROP_TRANSACTION_REASON, Arrays.asList(TransactionReason.SALES.name(), TransactionReason.SALES_REFUND.name(), TransactionReason.SALES_ADVANCE.name(), TransactionReason.SALES_ADVANCE_REFUND.name())));
	}
	
	/**
	 * Lists a customer's non-voided transactions newest first; a blank id lists all customers. The
	 * flag caps the list at 100 rows.
	 */
	public List<PosTransaction> findPosTransactionsByCustomerId(String customerID, boolean isShowMaxResult) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));

			if (StringUtils.isNotBlank(customerID)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_CUSTOMER_ID, customerID));
			}
			if (isShowMaxResult) {
				criteria.setMaxResults(100);
			}
			criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));
			return criteria.list();

		}
	}

	/**
	 * The count is taken before any limits, so it covers every match even when only 100 rows are
	 * shown. With the flag set, the first 100 rows are returned whatever page is selected;
	 * otherwise the selected page is returned.
	 */
	public List<PosTransaction> findPosTransactionsByCustomerId(PaginationSupport dataModel, String customerID, boolean isShowMaxResult) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));
			if (StringUtils.isNotBlank(customerID)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_CUSTOMER_ID, customerID));
			}
			dataModel.setNumRows(rowCount(criteria));
			if (isShowMaxResult) {
				criteria.setFirstResult(0);
				criteria.setMaxResults(100);
			}
			else {
				criteria.setFirstResult(dataModel.getCurrentRowIndex());
				criteria.setMaxResults(dataModel.getPageSize());
				}
			criteria.addOrder(Order.desc(PosTransaction.PROP_TRANSACTION_TIME));
			List<PosTransaction> results = criteria.list();
			dataModel.setRows(results);
			return results;

		}
	}
	/**
	 * Narrows by ticket to one department. Callers pass the prefix of an already-created ticket
	 * alias, such as "t.". A null module adds nothing. IPD keeps admitted, non-pharmacy tickets;
	 * PHARMACY keeps pharmacy-type tickets; any other module keeps non-admitted, non-pharmacy
	 * tickets.
	 */
	public void buildDepartmentCriteria(Criteria criteria, String alias, Module module) {
		if (module == null) {
			return;
		}

		String admissionField = alias + Ticket.PROP_ADMISSION_ID;
		String ticketTypeField = alias + Ticket.PROP_TYPE;
		// Ticket type is stored as a number, so the pharmacy type is compared by its type number.
		int pharmaType = TicketType.PHARMA.getTypeNo();

		switch (module) {
			case IPD :
				criteria.add(Restrictions.isNotNull(admissionField));
				criteria.add(Restrictions.ne(ticketTypeField, pharmaType));
				break;
			case PHARMACY :
				criteria.add(Restrictions.eq(ticketTypeField, pharmaType));
				break;
			default :
				criteria.add(Restrictions.isNull(admissionField));
				criteria.add(Restrictions.ne(ticketTypeField, pharmaType));
				break;
		}
	}
	


	/**
	 * Whether card charges are still only authorized (not captured, not voided), at the terminal
	 * (any terminal when null).
	 */
	public boolean hasUnauthorizedTransactions(com.telvelix.model.Terminal terminal) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			// Authorizable must be exactly true, while a null captured flag counts as not captured
			// and a null voided flag counts as not voided.
			criteria.add(Restrictions.eq(PosTransaction.PROP_AUTHORIZABLE, Boolean.TRUE));
			criteria.add(Restrictions.or(Restrictions.isNull(PosTransaction.PROP_CAPTURED), Restrictions.eq(PosTransaction.PROP_CAPTURED, Boolean.FALSE)));
			criteria.add(Restrictions.or(Restrictions.isNull(PosTransaction.PROP_VOIDED), Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE)));
			if (terminal != null) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_TERMINAL_ID, terminal.getId()));
			}
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			// Only a row count is fetched, so the check never loads the transactions themselves.
			return count != null && count.intValue() > 0;
		}
	}
}
