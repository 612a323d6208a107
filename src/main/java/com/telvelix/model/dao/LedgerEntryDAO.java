/*
 * Posts double-entry ledger rows for purchase and service orders, sales tickets, payouts,
 * expenses, salaries, balance transfers and customer deposits, and runs the summing queries that
 * reports read back. Each posting method resolves chart-of-accounts rows by code through
 * DataProvider, gives all rows of one posting a group id from SequenceNumberDAO plus a sort order,
 * and saves them through this DAO. The order and ticket postings first read the signed
 * sum(direction*amount) already posted for that order or ticket on each account, then post only
 * the difference. Most posting methods work in a caller's Session and leave the commit to the
 * caller. Many then flag the source order, ticket or transaction as account-processed and save it
 * in the same session.
 */
package com.telvelix.model.dao;

import com.pelbeno.rest.service.server.BaseDataServiceDao;
import com.telvelix.PosLog;
import com.telvelix.model.BalanceSubType;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BankAccount;
import com.telvelix.model.COAAccountType;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.Pagination;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.PurchaseRefundTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.SalaryAdvanceBackTransaction;
import com.telvelix.model.SalaryAdvanceTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketType;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.model.BalanceSheetLedgerEntryModel;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.util.NumberUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.hibernate.type.DoubleType;
import org.hibernate.type.Type;

/**
 * The unchecked suppression covers the raw-List casts of Criteria.list() results that the query
 * methods below return.
 */
@SuppressWarnings("unchecked")
public class LedgerEntryDAO extends BaseLedgerEntryDAO {
	/**
	 * updateTime runs on the object before the base class persists it. The update and saveOrUpdate
	 * overrides below do the same, so all three session-taking write paths of this DAO stamp the
	 * object the same way.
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
	 * Builds a Pagination that starts at row 0 with page size -1 and passes ignorePagination=true,
	 * so the shared query returns every matching row with no first-row or max-row limit; the rows
	 * are read back from the pagination's data list.
	 */
	public List<LedgerEntry> findByChartOfAcountName(Date fromDate, Date toDate, String accountId, String orderId,
			String refNo) {
		Pagination<LedgerEntry> pagination = new Pagination<LedgerEntry>(0, -1);
		findByChartOfAcountName(pagination, true, fromDate, toDate, accountId, orderId, refNo);
		return (List<LedgerEntry>) (List) pagination.getDataList();
	}

	/**
	 * Paged variant: the caller's PaginationSupport supplies the current row index and page size,
	 * and it receives both the total row count and the rows of the requested page.
	 */
	public void findByChartOfAcountName(PaginationSupport paginationSupport, Date fromDate, Date toDate,
			String accountId, String orderId, String refNo) {
		findByChartOfAcountName(paginationSupport, false, fromDate, toDate, accountId, orderId, refNo);
	}

	/**
	 * Runs two queries on one Criteria: first a row-count projection that fills numRows, then the
	 * entity query with ordering and, unless ignorePagination is set, a row window. Both queries
	 * share the same restrictions, so the count always describes the filtered set the page is cut
	 * from.
	 */
	private void findByChartOfAcountName(PaginationSupport paginationSupport, boolean ignorePagination, Date fromDate,
			Date toDate, String accountId, String orderId, String refNo) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(LedgerEntry.class);
			// Added before the orderId branch, so it applies to both the count and the row list
			// whichever filters follow.
			addDeletedFilter(criteria);

			// A non-blank orderId is matched against the ticket id and is the only filter besides
			// the deleted filter; the dates, account and reference arguments are ignored in that
			// case.
			if (StringUtils.isNotBlank(orderId)) {
				criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, orderId));

			} else {

				// The date range is half-open: fromDate is inclusive and toDate exclusive, so
				// passing midnight of the following day as toDate covers one whole day without
				// counting entries stamped exactly at that next midnight.
				if (fromDate != null) {
					criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, fromDate));
				}

				if (toDate != null) {
					criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, toDate));
				}

				if (StringUtils.isNotBlank(accountId)) {
					criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));
				}

				if (StringUtils.isNotBlank(refNo)) {
					// The reference text is matched against the group id case-insensitively and
					// anywhere in the value, so a partial reference still finds the group.
					criteria.add(Restrictions.ilike(LedgerEntry.PROP_GROUP_ID, refNo, MatchMode.ANYWHERE));
				}
			}

			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			// A null count leaves numRows as it was.
			if (rowCount != null) {
				paginationSupport.setNumRows(rowCount.intValue());
			}

			// Removes the count projection so the same criteria, with all its restrictions kept,
			// is reused to fetch the rows.
			criteria.setProjection(null);
			// Newest entries come first; rows with the same creation date are ordered by their
			// sort order, which keeps the rows of one posting group in the order they were
			// numbered.
			criteria.addOrder(Order.desc(LedgerEntry.PROP_CREATE_DATE));
			criteria.addOrder(Order.asc(LedgerEntry.PROP_SORT_ORDER));

			// In the paged case the window starts at getCurrentRowIndex and spans getPageSize
			// rows; for example index 40 with page size 20 returns the 41st to 60th rows of the
			// ordered result.
			if (!ignorePagination) {
				criteria.setFirstResult(paginationSupport.getCurrentRowIndex());
				criteria.setMaxResults(paginationSupport.getPageSize());
			}

			paginationSupport.setRows(criteria.list());
		}
	}

	/**
	 * Defaults to an inventory-adjusted, not-returned receipt.
	 */
	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder) {
		savePurchaseOrderLedgerEntry(purchaseOrder, true, false);
	}

	/**
	 * Opens its own session from ChartOfAccountsDAO, begins a transaction, posts, and commits. Any
	 * exception is logged and not rethrown, so the caller gets no signal that the posting failed.
	 */
	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, boolean isAdjustedInventroy,
			boolean isPurchaseOrderReturned) {
		try {

			try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
				Transaction tx = session.beginTransaction();
				savePurchaseOrderLedgerEntry(purchaseOrder, session, isAdjustedInventroy, isPurchaseOrderReturned);

				tx.commit();
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}

	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, Session session) {
		savePurchaseOrderLedgerEntry(purchaseOrder, session, true, false);
	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, Session session, boolean isAdjustedInventroy,
			boolean isPurchaseOrderReturned) {
		savePurchaseOrderLedgerEntryForByz(purchaseOrder, session, isAdjustedInventroy, isPurchaseOrderReturned);
	}

	/**
	 * Posts only the part of the received value that is not yet on the ledger: it sums unitCost
	 * times quantityReceived over the order items, subtracts what is already posted on the order's
	 * own account, and credits the rest to the advance and payable accounts. All reads and writes
	 * use the caller's session, and the caller owns the transaction.
	 */
	public void savePurchaseOrderLedgerEntryForByz(PurchaseOrder purchaseOrder, Session session,
			boolean isAdjustedInventroy, boolean isPurchaseOrderReturned) {
		DataProvider dataProvider = DataProvider.get();
		// The payable, receivable and advance accounts use fixed codes, while the debit-side
		// account comes from the order's own COA id, so orders with different COA ids post to
		// different accounts.
		ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);
		ChartOfAccounts purchaseCOA = dataProvider.getCOAFromMap(purchaseOrder.getCOAId(), session);
		ChartOfAccounts accountReceivableCOA = dataProvider.getCOAFromMap("1004", session);
		ChartOfAccounts advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);

		// Existing balances are read per account for this order; getLedgerEntryAmountByOrderId
		// counts only PURCHASE-type rows that carry this purchase order id.
		double leAdvancedToSupplierAmount = getLedgerEntryAmountByOrderId(advanceToSupplierCOA.getId(),
				purchaseOrder.getId(), session);
		double leInventoryAmount = getLedgerEntryAmountByOrderId(purchaseCOA.getId(), purchaseOrder.getId(), session);
		getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), purchaseOrder.getId(), session);
		double purchaseAmount = purchaseOrder.getTotalAmount();
		double purchaseItemReceivedAmount = 0.0;

		List<PurchaseOrderItem> orderItems = purchaseOrder.getOrderItems();
		// Value received so far: two items at unit cost 5 with 3 and 4 received give 5*3 + 5*4 =
		// 35. Quantities that are ordered but not yet received add nothing.
		for (PurchaseOrderItem purchaseOrderItem : orderItems) {
			purchaseItemReceivedAmount += purchaseOrderItem.getUnitCost() * purchaseOrderItem.getQuantityReceived();
		}

		double accountPayableAmount = 0;

		// The payable part is computed only when the received value exceeds the advance balance:
		// received minus (advance balance plus posted inventory balance). With 35 received, an
		// advance balance of 10 and nothing yet posted on the inventory account, it is 35 - (10 +
		// 0) = 25.
		if (purchaseItemReceivedAmount > leAdvancedToSupplierAmount) {
			accountPayableAmount = purchaseItemReceivedAmount - (leAdvancedToSupplierAmount + leInventoryAmount);
		}

		// From here the variable holds only the unposted received value: 35 received with 20
		// already on the order's account leaves 15, so a later call after more items arrive posts
		// just the new increment.
		purchaseItemReceivedAmount = purchaseItemReceivedAmount - leInventoryAmount;

		// A fresh PURCHASE ledger reference is drawn on every call, before it is known whether any
		// row will be posted.
		String purchaseGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("PURCHASE");

		String orderId = purchaseOrder.getOrderId();
		String entityId = purchaseOrder.getEntityId();
		// One server timestamp is shared by every row of this posting so they sort together by
		// date.
		Date now = StoreDAO.getServerTimestamp();

		// For a return the increment is made non-positive: a positive value is negated, while a
		// negative value is kept, so both rows below carry the same negative amount, for example
		// -15 for an increment of 15.
		if (isPurchaseOrderReturned) {
			if (purchaseItemReceivedAmount > 0) {
				purchaseItemReceivedAmount = purchaseItemReceivedAmount * -1;
			}

			if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {
				// Receivable credit with sort order 1, paired below with the debit on the order's
				// account at sort order 2; both carry the order's entity id as purchase order id
				// so later balance reads find them.
				LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountReceivableCOA,
						DirectionType.CREDIT, purchaseItemReceivedAmount, "PURCHASE/" + orderId, now);
				createReceivableLedgerEntry.setGroupId(purchaseGroupId);
				createReceivableLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
				createReceivableLedgerEntry.setSortOrder(1);
				createReceivableLedgerEntry.setPurchaseOrderId(entityId);
				LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);

			}

			if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {
				LedgerEntry createInvLedgerEntry = LedgerEntry.createLedgerEntry(null, purchaseCOA, DirectionType.DEBIT,
						purchaseItemReceivedAmount, "PURCHASE/" + orderId, now);
				createInvLedgerEntry.setGroupId(purchaseGroupId);
				createInvLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
				createInvLedgerEntry.setSortOrder(2);
				createInvLedgerEntry.setPurchaseOrderId(entityId);
				LedgerEntryDAO.getInstance().save(createInvLedgerEntry, session);
			}

			// On a return the order is flagged processed on full payment alone, without the status
			// check that normal receipts use.
			if (purchaseOrder.isFullPaid()) {
				purchaseOrder.setAccountProcessed(true);
				PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
			}
		} else {
			// An order with a zero total posts nothing and is not flagged here.
			if (!NumberUtil.isZero(purchaseAmount)) {
				// With no advance on record the whole unposted received value becomes payable,
				// replacing the figure computed earlier; e.g. an increment of 35 with no advance
				// makes 35 payable.
				if (NumberUtil.isZero(leAdvancedToSupplierAmount)) {
					accountPayableAmount = purchaseItemReceivedAmount;
				}

				// The debit on the order's account gets sort order 1; the credits below both use
				// sort order 2.
				if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {
					LedgerEntry createInvLedgerEntry = LedgerEntry.createLedgerEntry(null, purchaseCOA,
							DirectionType.DEBIT, purchaseItemReceivedAmount, "PURCHASE/" + orderId, now);
					createInvLedgerEntry.setGroupId(purchaseGroupId);
					createInvLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					createInvLedgerEntry.setSortOrder(1);
					createInvLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createInvLedgerEntry, session);
				}

				// The variable is reused for the advance part: whatever of the increment is not
				// payable is credited to the advance account. With an increment of 35 and 25
				// payable, 10 is credited; when payable equals the increment nothing is posted
				// here.
				leAdvancedToSupplierAmount = purchaseItemReceivedAmount - accountPayableAmount;

				if (!NumberUtil.isZero(leAdvancedToSupplierAmount)) {
					LedgerEntry createAdvancedToSupplierLedgerEntry = LedgerEntry.createLedgerEntry(null,
							advanceToSupplierCOA, DirectionType.CREDIT, leAdvancedToSupplierAmount,
							"PURCHASE/" + orderId, now);
					createAdvancedToSupplierLedgerEntry.setGroupId(purchaseGroupId);
					createAdvancedToSupplierLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					createAdvancedToSupplierLedgerEntry.setSortOrder(2);
					createAdvancedToSupplierLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createAdvancedToSupplierLedgerEntry, session);
				}

				// This credit plus the advance credit equals the debit posted above, since advance
				// = increment - payable, so the group balances.
				if (!NumberUtil.isZero(accountPayableAmount)) {
					LedgerEntry createCRPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA,
							DirectionType.CREDIT, accountPayableAmount, "PURCHASE/" + orderId, now);
					createCRPayableLedgerEntry.setGroupId(purchaseGroupId);
					createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					createCRPayableLedgerEntry.setSortOrder(2);
					createCRPayableLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createCRPayableLedgerEntry, session);
				}

				// The order is only flagged processed when it is fully paid and its status is
				// ORDER_FULLY_RECEIVED or ORDER_CLOSED.
				if (purchaseOrder.isFullPaid() && (purchaseOrder.getStatus().intValue() == PurchaseOrder.ORDER_FULLY_RECEIVED
						|| purchaseOrder.getStatus().intValue() == PurchaseOrder.ORDER_CLOSED)) {
					purchaseOrder.setAccountProcessed(true);
					PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
				}
			}
		}
	}

	/**
	 * Wrapper with the same session, commit and log-only error handling as the purchase-order
	 * wrapper.
	 */
	public void saveServiceOrderLedgerEntry(PurchaseOrder serviceOrder, boolean isServiceOrderReturned) {
		try {

			try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
				Transaction tx = session.beginTransaction();
				saveServiceOrderLedgerEntry(serviceOrder, session, isServiceOrderReturned);

				tx.commit();
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}

	}

	/**
	 * Mirrors the purchase-order posting but debits the fixed code 5022 account and writes
	 * SERVICE_ORDER-typed rows under a SERVICE_ORDER reference. The balance reads pass
	 * isServiceOrder=true, so PURCHASE rows on the same order id are not counted.
	 */
	public void saveServiceOrderLedgerEntry(PurchaseOrder serviceOrder, Session session,
			boolean isServiceOrderReturned) {
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);
		ChartOfAccounts serviceCOA = dataProvider.getCOAFromMap("5022", session, true);
		ChartOfAccounts accountReceivableCOA = dataProvider.getCOAFromMap("1004", session);
		ChartOfAccounts advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);

		double leAdvancedToSupplierAmount = getLedgerEntryAmountByOrderId(advanceToSupplierCOA.getId(),
				serviceOrder.getId(), session, true);
		double leInventoryAmount = getLedgerEntryAmountByOrderId(serviceCOA.getId(), serviceOrder.getId(), session,
				true);
		getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), serviceOrder.getId(), session, true);
		double purchaseAmount = serviceOrder.getTotalAmount();
		double purchaseItemReceivedAmount = 0.0;

		List<PurchaseOrderItem> orderItems = serviceOrder.getOrderItems();
		for (PurchaseOrderItem purchaseOrderItem : orderItems) {
			purchaseItemReceivedAmount += purchaseOrderItem.getUnitCost() * purchaseOrderItem.getQuantityReceived();
		}

		double accountPayableAmount = 0;

		// Same payable split as for purchases: received value minus (advance balance plus posted
		// balance on the service account), computed only when the received value exceeds the
		// advance balance.
		if (purchaseItemReceivedAmount > leAdvancedToSupplierAmount) {
			accountPayableAmount = purchaseItemReceivedAmount - (leAdvancedToSupplierAmount + leInventoryAmount);
		}

		purchaseItemReceivedAmount = purchaseItemReceivedAmount - leInventoryAmount;

		String purchaseGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("SERVICE_ORDER");

		String orderId = serviceOrder.getOrderId();
		String entityId = serviceOrder.getEntityId();
		Date now = StoreDAO.getServerTimestamp();

		// A returned service order negates a positive increment and posts a receivable credit and
		// a service-account debit of that negative amount.
		if (isServiceOrderReturned) {
			if (purchaseItemReceivedAmount > 0) {
				purchaseItemReceivedAmount = purchaseItemReceivedAmount * -1;
			}

			if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {
				LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountReceivableCOA,
						DirectionType.CREDIT, purchaseItemReceivedAmount, "SERVICE_ORDER/" + orderId, now);
				createReceivableLedgerEntry.setGroupId(purchaseGroupId);
				createReceivableLedgerEntry.setLedgerEntryType(LedgerEntryType.SERVICE_ORDER.name());
				createReceivableLedgerEntry.setSortOrder(1);
				createReceivableLedgerEntry.setPurchaseOrderId(entityId);
				LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);

			}

			if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {
				LedgerEntry createInvLedgerEntry = LedgerEntry.createLedgerEntry(null, serviceCOA, DirectionType.DEBIT,
						purchaseItemReceivedAmount, "SERVICE_ORDER/" + orderId, now);
				createInvLedgerEntry.setGroupId(purchaseGroupId);
				createInvLedgerEntry.setLedgerEntryType(LedgerEntryType.SERVICE_ORDER.name());
				createInvLedgerEntry.setSortOrder(2);
				createInvLedgerEntry.setPurchaseOrderId(entityId);
				LedgerEntryDAO.getInstance().save(createInvLedgerEntry, session);
			}

			if (serviceOrder.isFullPaid()) {
				serviceOrder.setAccountProcessed(true);
				PurchaseOrderDAO.getInstance().saveOrUpdate(serviceOrder, session);
			}
		} else {
			if (!NumberUtil.isZero(purchaseAmount)) {
				// With no advance on record the whole increment becomes payable, so no advance
				// credit follows.
				if (NumberUtil.isZero(leAdvancedToSupplierAmount)) {
					accountPayableAmount = purchaseItemReceivedAmount;
				}

				if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {
					LedgerEntry createInvLedgerEntry = LedgerEntry.createLedgerEntry(null, serviceCOA,
							DirectionType.DEBIT, purchaseItemReceivedAmount, "SERVICE_ORDER/" + orderId, now);
					createInvLedgerEntry.setGroupId(purchaseGroupId);
					createInvLedgerEntry.setLedgerEntryType(LedgerEntryType.SERVICE_ORDER.name());
					createInvLedgerEntry.setSortOrder(1);
					createInvLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createInvLedgerEntry, session);
				}

				// The advance credit is the increment minus the payable part; advance plus payable
				// credits add up to the service-account debit.
				leAdvancedToSupplierAmount = purchaseItemReceivedAmount - accountPayableAmount;

				if (!NumberUtil.isZero(leAdvancedToSupplierAmount)) {
					LedgerEntry createAdvancedToSupplierLedgerEntry = LedgerEntry.createLedgerEntry(null,
							advanceToSupplierCOA, DirectionType.CREDIT, leAdvancedToSupplierAmount,
							"SERVICE_ORDER/" + orderId, now);
					createAdvancedToSupplierLedgerEntry.setGroupId(purchaseGroupId);
					createAdvancedToSupplierLedgerEntry.setLedgerEntryType(LedgerEntryType.SERVICE_ORDER.name());
					createAdvancedToSupplierLedgerEntry.setSortOrder(2);
					createAdvancedToSupplierLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createAdvancedToSupplierLedgerEntry, session);
				}

				if (!NumberUtil.isZero(accountPayableAmount)) {
					LedgerEntry createCRPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA,
							DirectionType.CREDIT, accountPayableAmount, "SERVICE_ORDER/" + orderId, now);
					createCRPayableLedgerEntry.setGroupId(purchaseGroupId);
					createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.SERVICE_ORDER.name());
					createCRPayableLedgerEntry.setSortOrder(2);
					createCRPayableLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createCRPayableLedgerEntry, session);
				}

				// Service orders are only flagged processed at ORDER_CLOSED, not ORDER_FULLY_RECEIVED.
				if (serviceOrder.isFullPaid() && serviceOrder.getStatus().intValue() == PurchaseOrder.ORDER_CLOSED) {
					serviceOrder.setAccountProcessed(true);
					PurchaseOrderDAO.getInstance().saveOrUpdate(serviceOrder, session);
				}
			}
		}
	}

	/**
	 * Delegates to savePurchaseBillLedgerEntryForByz, which opens its own session.
	 */
	public void savePurchaseBillLedgerEntry(PurchaseOrder purchaseOrder, PosTransaction transaction) {
		savePurchaseBillLedgerEntryForByz(purchaseOrder, transaction);
	}


	/**
	 * Posts one payment or refund transaction against a purchase order in its own session and
	 * transaction. The payable balance already on the order decides how a payment is split between
	 * clearing the payable and building an advance. Exceptions are logged and not rethrown.
	 */
	public void savePurchaseBillLedgerEntryForByz(PurchaseOrder purchaseOrder, PosTransaction transaction) {
		try {
			try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {

				Transaction tx = session.beginTransaction();

				String refText = "PURCHASE_BILL";
				String entryType = LedgerEntryType.PURCHASE.name();
				DataProvider dataProvider = DataProvider.get();

				ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);
				// Signed payable balance for this order from PURCHASE rows; receipt postings
				// credit this account and bill postings debit it, so the balance shows what is
				// still owed.
				double leAccountPayableAmount = getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), purchaseOrder.getId(), session);

				ChartOfAccounts advanceToSupplierCOA = null;

				// Order total plus the signed payable balance; it only decides below whether the
				// advance account is resolved.
				Double advanceAmount = purchaseOrder.getTotalAmount() + leAccountPayableAmount;

				// The condition reduces to: payable balance is zero, or total plus payable balance
				// is non-zero. Only then is the advance account looked up; when it stays null, no
				// advance debit can be posted. A total of 100 with a balance of -100 sums to 0, so
				// that case skips the advance account.
				if (NumberUtil.isZero(leAccountPayableAmount) || !NumberUtil.isZero(leAccountPayableAmount) && !NumberUtil.isZero(advanceAmount)) {
					advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);
				}

				ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);

				// The credited account depends on the transaction's payment type and linked bank
				// account, as chosen by getSpendMethodCOAForByz.
				ChartOfAccounts spendMethodCOA = getSpendMethodCOAForByz(transaction, dataProvider, session);

				String entityId = purchaseOrder.getEntityId();
				String orderId = purchaseOrder.getOrderId();
				String transactionId = transaction.getId();

				Date now = StoreDAO.getServerTimestamp();
				Double transAmount = transaction.getAmount();

				// need to check transaction amount is not zero
				if (!NumberUtil.isZero(transAmount)) {
					// A refund reverses the money flow: the spend account is debited and the
					// receivable credited with the full transaction amount under its own
					// PURCHASE_REFUND_BILL reference. The receivable row's description carries the
					// transaction id, the debit row's the order id.
					if (transaction instanceof PurchaseRefundTransaction) {
						String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("PURCHASE_REFUND_BILL");

						LedgerEntry createPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.DEBIT, transAmount, "PURCHASE_REFUND_BILL" + "/" + orderId, now);

						createPaymentLedgerEntry.setGroupId(groupId);
						createPaymentLedgerEntry.setLedgerEntryType(entryType);
						createPaymentLedgerEntry.setSortOrder(1);
						createPaymentLedgerEntry.setPurchaseOrderId(entityId);
						createPaymentLedgerEntry.setTransactionId(transactionId);

						getInstance().save(createPaymentLedgerEntry, session);

						LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, receivableCOA, DirectionType.CREDIT, transAmount, "PURCHASE_REFUND_BILL" + "/" + transactionId, now);

						createReceivableLedgerEntry.setGroupId(groupId);
						createReceivableLedgerEntry.setLedgerEntryType(entryType);
						createReceivableLedgerEntry.setSortOrder(2);
						createReceivableLedgerEntry.setPurchaseOrderId(entityId);
						createReceivableLedgerEntry.setTransactionId(transactionId);

						getInstance().save(createReceivableLedgerEntry, session);

						// On a refund the order is flagged processed on full payment alone,
						// without the status check of the payment path.
						if (purchaseOrder.isFullPaid()) {
							purchaseOrder.setAccountProcessed(true);
							PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
						}
					}
					else {
						// A payment gets a PURCHASE_BILL reference; the advance and payable debits
						// both get sort order 1 and the spend-account credit sort order 2.
						String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef(refText);

						// Payment plus the signed payable balance: a payment of 150 against a
						// balance of -100 gives 50, the part paid beyond what is owed.
						double advanceToSupplierAmount = transAmount + leAccountPayableAmount;

						if (advanceToSupplierCOA != null) {
							// The advance debit is posted only when the payment exceeds the
							// absolute payable balance; a payment of 80 against a balance of -100
							// posts none.
							if (!NumberUtil.isZero(advanceToSupplierAmount) && ((transAmount > (Math.abs(leAccountPayableAmount))))) {

								LedgerEntry createDBTAdvancedSupplierLedgerEntry = LedgerEntry.createLedgerEntry(null, advanceToSupplierCOA, DirectionType.DEBIT, advanceToSupplierAmount, refText + "/" + orderId, now);

								createDBTAdvancedSupplierLedgerEntry.setGroupId(groupId);
								createDBTAdvancedSupplierLedgerEntry.setLedgerEntryType(entryType);
								createDBTAdvancedSupplierLedgerEntry.setSortOrder(1);
								createDBTAdvancedSupplierLedgerEntry.setPurchaseOrderId(entityId);
								createDBTAdvancedSupplierLedgerEntry.setTransactionId(transactionId);

								getInstance().save(createDBTAdvancedSupplierLedgerEntry, session);
							}
						}

						// The payable is debited by the smaller of the payment and the absolute
						// payable balance: 80 against 100 clears 80, while 150 against 100 clears
						// 100, with the other 50 going to the advance row above.
						if (!NumberUtil.isZero(leAccountPayableAmount)) {
							double accountPayable = 0;
							if ((Math.abs(leAccountPayableAmount) > transAmount)) {
								accountPayable = transAmount;
							}
							else {
								accountPayable = Math.abs(leAccountPayableAmount);
							}

							LedgerEntry createDBTPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA, DirectionType.DEBIT, accountPayable, refText + "/" + orderId, now);

							createDBTPayableLedgerEntry.setGroupId(groupId);
							createDBTPayableLedgerEntry.setLedgerEntryType(entryType);
							createDBTPayableLedgerEntry.setSortOrder(1);
							createDBTPayableLedgerEntry.setPurchaseOrderId(entityId);
							createDBTPayableLedgerEntry.setTransactionId(transactionId);

							getInstance().save(createDBTPayableLedgerEntry, session);
						}

						// The full payment is credited to the spend account. With a negative
						// payable balance the debits add up to it: 50 advance + 100 payable = 150.
						LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, transAmount, refText + "/" + orderId, now);

						createCashLedgerEntry.setGroupId(groupId);
						createCashLedgerEntry.setLedgerEntryType(entryType);
						createCashLedgerEntry.setSortOrder(2);
						createCashLedgerEntry.setPurchaseOrderId(entityId);
						createCashLedgerEntry.setTransactionId(transactionId);

						getInstance().save(createCashLedgerEntry, session);

						if (purchaseOrder.isFullPaid()) {
							// A fully paid order is marked processed only when its status is
							// ORDER_FULLY_RECEIVED or ORDER_CLOSED; otherwise it stays unprocessed.
							if ((purchaseOrder.getStatus() == PurchaseOrder.ORDER_FULLY_RECEIVED || purchaseOrder.getStatus() == PurchaseOrder.ORDER_CLOSED)) {

								purchaseOrder.setAccountProcessed(true);
								PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
							}
						}
					}
				}
				tx.commit();

			}

		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Same split and refund handling as the purchase bill, but the payable balance is read from
	 * SERVICE_ORDER rows and the groups use SERVICE_ORDER_BILL and SERVICE_REFUND_BILL references.
	 */
	public void saveServiceOrderBillLedgerEntry(PurchaseOrder purchaseOrder, PosTransaction transaction) {
		try {
			try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
				Transaction tx = session.beginTransaction();

				String refText = "SERVICE_ORDER_BILL";
				String entryType = LedgerEntryType.SERVICE_ORDER.name();
				DataProvider dataProvider = DataProvider.get();

				ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);
				double leAccountPayableAmount = getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), purchaseOrder.getId(), session, true);

				ChartOfAccounts advanceToSupplierCOA = null;

				Double advanceAmount = purchaseOrder.getTotalAmount() + leAccountPayableAmount;

				// Reduces to: payable balance zero, or total plus payable balance non-zero;
				// otherwise the advance account stays null and no advance debit is possible.
				if (NumberUtil.isZero(leAccountPayableAmount) || !NumberUtil.isZero(leAccountPayableAmount) && !NumberUtil.isZero(advanceAmount)) {
					advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);
				}

				ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);

				ChartOfAccounts spendMethodCOA = getSpendMethodCOAForByz(transaction, dataProvider, session);

				String entityId = purchaseOrder.getEntityId();
				String orderId = purchaseOrder.getOrderId();
				String transactionId = transaction.getId();

				Date now = StoreDAO.getServerTimestamp();
				Double transAmount = transaction.getAmount();

				// need to check transaction amount is not zero
				if (!NumberUtil.isZero(transAmount)) {
					if (transaction instanceof PurchaseRefundTransaction) {
						String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("SERVICE_REFUND_BILL");

						LedgerEntry createPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.DEBIT, transAmount, "SERVICE_REFUND_BILL" + "/" + orderId, now);

						createPaymentLedgerEntry.setGroupId(groupId);
						createPaymentLedgerEntry.setLedgerEntryType(entryType);
						createPaymentLedgerEntry.setSortOrder(1);
						createPaymentLedgerEntry.setPurchaseOrderId(entityId);
						createPaymentLedgerEntry.setTransactionId(transactionId);

						getInstance().save(createPaymentLedgerEntry, session);

						LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, receivableCOA, DirectionType.CREDIT, transAmount, "SERVICE_REFUND_BILL" + "/" + transactionId, now);

						createReceivableLedgerEntry.setGroupId(groupId);
						createReceivableLedgerEntry.setLedgerEntryType(entryType);
						createReceivableLedgerEntry.setSortOrder(2);
						createReceivableLedgerEntry.setPurchaseOrderId(entityId);
						createReceivableLedgerEntry.setTransactionId(transactionId);

						getInstance().save(createReceivableLedgerEntry, session);

						if (purchaseOrder.isFullPaid()) {
							purchaseOrder.setAccountProcessed(true);
							PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
						}
					}
					else {
						String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef(refText);

						// Payment plus signed payable balance; with 150 paid against -100 owed, 50
						// becomes the advance debit below.
						double advanceToSupplierAmount = transAmount + leAccountPayableAmount;

						if (advanceToSupplierCOA != null) {
							if (!NumberUtil.isZero(advanceToSupplierAmount) && ((transAmount > (Math.abs(leAccountPayableAmount))))) {

								LedgerEntry createDBTAdvancedSupplierLedgerEntry = LedgerEntry.createLedgerEntry(null, advanceToSupplierCOA, DirectionType.DEBIT, advanceToSupplierAmount, refText + "/" + orderId, now);

								createDBTAdvancedSupplierLedgerEntry.setGroupId(groupId);
								createDBTAdvancedSupplierLedgerEntry.setLedgerEntryType(entryType);
								createDBTAdvancedSupplierLedgerEntry.setSortOrder(1);
								createDBTAdvancedSupplierLedgerEntry.setPurchaseOrderId(entityId);
								createDBTAdvancedSupplierLedgerEntry.setTransactionId(transactionId);

								getInstance().save(createDBTAdvancedSupplierLedgerEntry, session);
							}
						}

						// The payable debit is capped at the smaller of the payment and the
						// absolute payable balance, so a part payment clears only what was paid.
						if (!NumberUtil.isZero(leAccountPayableAmount)) {
							double accountPayable = 0;
							if ((Math.abs(leAccountPayableAmount) > transAmount)) {
								accountPayable = transAmount;
							}
							else {
								accountPayable = Math.abs(leAccountPayableAmount);
							}

							LedgerEntry createDBTPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA, DirectionType.DEBIT, accountPayable, refText + "/" + orderId, now);

							createDBTPayableLedgerEntry.setGroupId(groupId);
							createDBTPayableLedgerEntry.setLedgerEntryType(entryType);
							createDBTPayableLedgerEntry.setSortOrder(1);
							createDBTPayableLedgerEntry.setPurchaseOrderId(entityId);
							createDBTPayableLedgerEntry.setTransactionId(transactionId);

							getInstance().save(createDBTPayableLedgerEntry, session);
						}

						LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, transAmount, refText + "/" + orderId, now);

						createCashLedgerEntry.setGroupId(groupId);
						createCashLedgerEntry.setLedgerEntryType(entryType);
						createCashLedgerEntry.setSortOrder(2);
						createCashLedgerEntry.setPurchaseOrderId(entityId);
						createCashLedgerEntry.setTransactionId(transactionId);

						getInstance().save(createCashLedgerEntry, session);

						// The bill path accepts ORDER_FULLY_RECEIVED as well as ORDER_CLOSED,
						// while saveServiceOrderLedgerEntry accepts only ORDER_CLOSED.
						if (purchaseOrder.isFullPaid()) {
							if ((purchaseOrder.getStatus() == PurchaseOrder.ORDER_FULLY_RECEIVED || purchaseOrder.getStatus() == PurchaseOrder.ORDER_CLOSED)) {

								purchaseOrder.setAccountProcessed(true);
								PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
							}
						}
					}
				}
				tx.commit();

			}
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * No transaction: posts only the ticket's non-payment differences.
	 */
	public void saveOrderLedgerEntry(Ticket ticket, Session session) {
		saveOrderLedgerEntry(ticket, null, session);
	}

	public void saveOrderLedgerEntry(Ticket ticket, PosTransaction transaction, Session session) {
		saveOrderLedgerEntry(ticket, transaction, session, null);
	}

	/**
	 * A null selectedDate means a normal posting at the server time that also saves the ticket.
	 */
	public void saveOrderLedgerEntry(Ticket ticket, PosTransaction transaction, Session session, Date selectedDate) {
		saveOrderLedgerEntryForByz(ticket, transaction, session, selectedDate);
	}

	/**
	 * Opens a session from this DAO, posts the ticket with no transaction and no date, and
	 * commits. There is no catch here, so exceptions reach the caller; the session is closed
	 * either way.
	 */
	public void saveOrderLedgerEntryForByz(Ticket ticket) {
		try (Session session = instance.createNewSession()) {
			Transaction tx = session.beginTransaction();
			saveOrderLedgerEntryForByz(ticket, null, session, null);
			tx.commit();
		}
	}


	/**
	 * Posts the unposted part of a sales ticket. Items are split into unearned and earned sets;
	 * price, tax, discount and cost are totalled for each; the existing ORDER_ENTRY balance of
	 * each account for this ticket is read; and the differences are posted for returns, payment,
	 * discount, unearned revenue, receivable or payable, sales, tax and cost of goods. A non-null
	 * selectedDate marks a recalculation: rows are dated selectedDate and the ticket is not saved
	 * at the end.
	 */
	public void saveOrderLedgerEntryForByz(Ticket ticket, PosTransaction transaction, Session session, Date selectedDate) {
		boolean isRecalculateTicket = selectedDate != null;
		DataProvider dataProvider = DataProvider.get();
		double maxRFFee = ticket.getReferrerFeeOnNetSales();
		double totalCost = 0;
		double unEarnedItemPrice = 0;
		double unEarnedItemTax = 0;
		double unEarnedItemDiscount = 0;
		double itemWastedAmount = 0;
		double ticketItemPrice = 0;
		double ticketItemTotalTaxAmount = 0;
		double ticketItemTotalDiscountAmount = 0;
		double leUnearnDebitAmount = 0;
		boolean hasUnEarnedItem = false;

		List<TicketItem> ticketItems = ticket.getTicketItems();

		// The unearned account is resolved before the loop because its debit-side balance is
		// needed as soon as an unearned item is found.
		ChartOfAccounts unEarnedCOA = dataProvider.getCOAFromMap("2002", session);

		if (ticketItems != null) {
			for (TicketItem ticketItem : ticketItems) {
				// An item counts as unearned when it needs shipping and its inventory is not yet
				// adjusted; during a RefundTransaction every shipping item counts as unearned
				// whatever its adjustment state.
				if ((ticketItem.isRequiredShipping() && !ticketItem.isInventoryAdjusted()) || (ticketItem.isRequiredShipping() && transaction != null && transaction instanceof RefundTransaction)) {
					unEarnedItemTax += ticketItem.getAdjustedTax();
					unEarnedItemDiscount += ticketItem.getAdjustedDiscount();
					// Unearned price is unitPrice times quantity, before discount and tax, which
					// are totalled separately.
					unEarnedItemPrice += ticketItem.getUnitPrice() * ticketItem.getQuantity();
					hasUnEarnedItem = true;
				} else {
					maxRFFee += ticketItem.getReferrerFeeOnReport();
					ticketItemTotalTaxAmount += ticketItem.getAdjustedTax();

					// Earned price also uses unitPrice times quantity, so a ticket with earned
					// items has a non-zero ticketItemPrice, which later enables the tax, payable
					// and receivable postings.
					ticketItemPrice += ticketItem.getUnitPrice() * ticketItem.getQuantity();
					ticketItemTotalDiscountAmount += ticketItem.getAdjustedDiscount();

					// Cost is collected only for inventory items; wasted, non-voided items also
					// add unitCost times quantity to the wasted amount.
					if (ticketItem.isInventoryItem()) {
						totalCost += ticketItem.getTotalCost();
						if (!ticketItem.isVoided() && ticketItem.isItemWasted()) {
							itemWastedAmount += ticketItem.getUnitCost() * ticketItem.getQuantity();
						}
					}
				}
			}
		}

		// The debit-only unearned balance is read only when an unearned item exists, otherwise it
		// stays 0. It runs in its own session, separate from the one passed in.
		if (hasUnEarnedItem) {
			leUnearnDebitAmount = getLedgerEntryAmountForDebit(unEarnedCOA.getId(), ticket.getId());
		}

		double accountPayableAmount = 0;
		double accountReceivableAmount = 0;

		ChartOfAccounts productsSalesCOA = dataProvider.getCOAFromMap("4001",session);

		ChartOfAccounts taxCOA = dataProvider.getCOAFromMap("2005",session);
		dataProvider.getCOAFromMap("833",session, false);
		ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004",session);
		ChartOfAccounts payableCOA = dataProvider.getCOAFromMap("2001",session);
		ChartOfAccounts discountCOA = dataProvider.getCOAFromMap("5016",session);
		ChartOfAccounts productsReturnCOA = dataProvider.getCOAFromMap("6001",session);

		String ticketId = ticket.getId();

		// Each balance is the signed ORDER_ENTRY total for this ticket on one account, read
		// through getLedgerEntryAmount, which opens its own session rather than using the one
		// passed in.
		double leProductSalesAmount = getLedgerEntryAmount(productsSalesCOA.getId(), ticketId);
		double leProductReturnAmount = getLedgerEntryAmount(productsReturnCOA.getId(), ticketId);
		double leTaxAmount = getLedgerEntryAmount(taxCOA.getId(), ticketId);
		double leDiscountAmount = getLedgerEntryAmount(discountCOA.getId(), ticketId);
		double leReceivableAmount = getLedgerEntryAmount(receivableCOA.getId(), ticketId);
		double lePayableAmount = getLedgerEntryAmount(payableCOA.getId(), ticketId);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticketId);
			
		Date now = StoreDAO.getServerTimestamp();
		int sortOrder = 0;

		// A recalculation dates every row with the chosen date instead of the server time.
		if (isRecalculateTicket) {
			now = selectedDate;
		}

		double excessTaxAmount = ticket.getTaxAmount().doubleValue();
		double leExcessTaxAmount = leTaxAmount;
		// Discount still to post is the ticket discount minus what is already on the discount
		// account, rounded; 10 on the ticket with 4 posted leaves 6, before the unearned items'
		// share is removed below.
		double discountAmount = NumberUtil.round((ticket.getDiscountAmount().doubleValue() - leDiscountAmount));
		// Sales still to post: the subtotal plus the existing sales and returns balances, minus
		// unearned item price. With a subtotal of 100, an existing sales balance of -100 and no
		// returns or unearned items the result is 0, so a repeat call posts no sales row.
		double productSalesAmount = ticket.getSubTotal() + leProductSalesAmount + leProductReturnAmount - unEarnedItemPrice;
		double taxAmount = 0;
		// Tax is posted only when earned items exist or the transaction is a refund; it is
		// earned-item tax plus the existing tax balance, so tax on unearned items waits until they
		// become earned.
		if(!NumberUtil.isZero(ticketItemPrice) || (transaction != null && transaction instanceof RefundTransaction)){
			taxAmount = ticketItemTotalTaxAmount + leExcessTaxAmount;
		}
		double ledgerAmount = 0;
		discountAmount -= unEarnedItemDiscount;

		Double paidAmount = ticket.getPaidAmount();
		double unEarnedAmount = 0;//paid amount with tax that is paid but not shipped yet
		// Example: unearned price 50 + tax 5 - (discount 5 + debit balance 0) = 50 of paid value
		// not yet earned.
		unEarnedAmount = unEarnedItemPrice + unEarnedItemTax - (unEarnedItemDiscount + leUnearnDebitAmount);
		// What is still owed on earned items: total minus unearned minus net payments. A total of
		// 200 with 50 unearned, 120 paid and nothing refunded leaves 30.
		double remainProductSalesAmount = ticket.getTotalAmount() - unEarnedAmount - (paidAmount - ticket.getRefundAmount());

		double unEarnedRevenueAmount = 0;
		//Amount paid beyond the shipped items, kept as unearned revenue until the remaining items are shipped.
		if(!NumberUtil.isZero(unEarnedItemPrice)){
			// Only payment beyond the earned items' net value (price - discount + tax) becomes
			// unearned revenue, less refunds and plus the existing unearned balance; 120 paid
			// against an earned net of 100, with no refund or balance, gives 20.
			if(paidAmount > (ticketItemPrice - ticketItemTotalDiscountAmount + ticketItemTotalTaxAmount)){
				unEarnedRevenueAmount = (paidAmount - ticket.getRefundAmount()) - (ticketItemPrice - ticketItemTotalDiscountAmount + ticketItemTotalTaxAmount) + leUnEarnedRevenueAmount;
			}
		}
		// When an unearned amount and an earlier unearned debit both exist, the debit balance and
		// the receivable balance are taken off the unearned amount.
		if(!NumberUtil.isZero(unEarnedRevenueAmount) && !NumberUtil.isZero(leUnearnDebitAmount)){
			unEarnedRevenueAmount = unEarnedRevenueAmount - (leUnearnDebitAmount + leReceivableAmount);
		}

		// One ORDER reference groups every row of this call except the payment row, which gets its
		// own TRANS reference.
		String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");
			
		if (transaction != null) {
			ChartOfAccounts spendMethodCOA = getSpendMethodCOAForByz(transaction, dataProvider, session);
			double transAmount = transaction.getAmount();

			LedgerEntry productRetSubTotalLedgerEntry = null;

			// Refunds and voided transactions turn the amount negative, and any remaining sales
			// difference is credited to the returns account with that sign.
			if (transaction instanceof RefundTransaction || transaction.isVoided()) {
				transAmount = -1 * transAmount;
				// When no item is unearned any more but an unearned balance remains, that balance
				// is added to the unearned amount to be posted.
				if(NumberUtil.isZero(unEarnedItemPrice) && !NumberUtil.isZero(leUnEarnedRevenueAmount)){
					unEarnedRevenueAmount = unEarnedRevenueAmount + leUnEarnedRevenueAmount;
				}
				if (!NumberUtil.isZero(productSalesAmount)) {
					productRetSubTotalLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsReturnCOA, DirectionType.CREDIT, productSalesAmount, "ORDER/" + ticket.getId(), now);
					productRetSubTotalLedgerEntry.setGroupId(orderGroupId);
					productRetSubTotalLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					productRetSubTotalLedgerEntry.setSortOrder(sortOrder);
					save(productRetSubTotalLedgerEntry);
				}
			}
			// The payment row debits the spend account and carries the transaction id and cash
			// drawer id; it is skipped for a zero amount.
			if (!NumberUtil.isZero(transAmount)) {
				String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("TRANS");
				LedgerEntry ledgerEntry = LedgerEntry.createLedgerEntry(ticket, spendMethodCOA, DirectionType.DEBIT, transAmount, "TRANS/" + transaction.getId(), now);
				ledgerEntry.setTransactionId(transaction.getId());
				ledgerEntry.setGroupId(groupId);
				ledgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				ledgerEntry.setSortOrder(sortOrder);
				ledgerEntry.setCashDrawerId(transaction.getCashDrawerId());

				save(ledgerEntry);
			}

			// Flags only the matching transaction in the ticket's set as processed, comparing ids
			// with equals, so the passed transaction needs a non-null id and the ticket a non-null
			// transaction set.
			Set<PosTransaction> transactions = ticket.getTransactions();
			for (PosTransaction posTransaction : transactions) {
				if (posTransaction.getId().equals(transaction.getId())) {
					posTransaction.setAccountProcessed(true);
				}
			}
			// With a transaction the discount is posted here; the discount row after the
			// receivable and payable block is posted only without a transaction, so each call
			// posts it once.
			if (!NumberUtil.isZero(discountAmount)) {
				LedgerEntry discountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount, "ORDER/" + ticket.getId(), now);
				discountLedgerEntry.setGroupId(orderGroupId);
				discountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				discountLedgerEntry.setSortOrder(sortOrder);
				save(discountLedgerEntry);
			}
			if (!NumberUtil.isZero(unEarnedRevenueAmount)) {
				LedgerEntry unearnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.CREDIT, unEarnedRevenueAmount, "ORDER/" + ticket.getId(), now);
				unearnedLedgerEntry.setGroupId(orderGroupId);
				unearnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				unearnedLedgerEntry.setSortOrder(sortOrder);
				save(unearnedLedgerEntry);
			}

		} else {
			if (!NumberUtil.isZero(productSalesAmount) && productSalesAmount < 0) {
				LedgerEntry productRetSubTotalLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsReturnCOA, DirectionType.CREDIT, productSalesAmount, "ORDER/" + ticket.getId(), now);
				productRetSubTotalLedgerEntry.setGroupId(orderGroupId);
				productRetSubTotalLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				productRetSubTotalLedgerEntry.setSortOrder(sortOrder);
				save(productRetSubTotalLedgerEntry);

				LedgerEntry payableLedgerEntry = LedgerEntry.createLedgerEntry(ticket, payableCOA, DirectionType.DEBIT, productSalesAmount, "ORDER/" + ticket.getId(), now);
				payableLedgerEntry.setGroupId(orderGroupId);
				payableLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				payableLedgerEntry.setSortOrder(sortOrder);
				save(payableLedgerEntry);
			}
		}

		// Settles receivable or payable when something is still owed, a receivable or payable
		// balance exists, or a refund arrives on a ticket with zero cost.
		if (!NumberUtil.isZero(remainProductSalesAmount) || !NumberUtil.isZero(leReceivableAmount) || !NumberUtil.isZero(lePayableAmount)
				|| (NumberUtil.isZero(totalCost) && transaction != null && transaction instanceof RefundTransaction)) {
			// An existing receivable balance is reduced. The if/else below decides the amount: a
			// transaction larger than the balance credits the whole balance, every other case
			// credits the balance minus remainProductSalesAmount, rounded, e.g. 30 - 10 = 20. A
			// refund replaces this with a debit of the negated balance.
			if (!NumberUtil.isZero(leReceivableAmount)) {
				DirectionType directionType = DirectionType.CREDIT;
				if(transaction != null && transaction.getAmount() <= leReceivableAmount) {
					accountReceivableAmount = transaction.getAmount();
				}
				if(transaction != null && transaction.getAmount() > leReceivableAmount) {
					accountReceivableAmount = leReceivableAmount;
				}else {
					accountReceivableAmount = leReceivableAmount - remainProductSalesAmount;
					accountReceivableAmount = NumberUtil.round(accountReceivableAmount);
				}
				if (transaction instanceof RefundTransaction) {
					accountReceivableAmount = leReceivableAmount * -1d;
					directionType = DirectionType.DEBIT;
				}
				LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, directionType, accountReceivableAmount, "ORDER/" + ticket.getId(), now);
				creditLedgerEntry.setGroupId(orderGroupId);
				creditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				creditLedgerEntry.setSortOrder(sortOrder);
				save(creditLedgerEntry);
			} else if(!NumberUtil.isZero(ticketItemPrice) && (remainProductSalesAmount < 0 || !NumberUtil.isZero(lePayableAmount)) ){
				accountPayableAmount = lePayableAmount- remainProductSalesAmount - unEarnedAmount;
				if (!NumberUtil.isZero(accountPayableAmount)) {
					LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, payableCOA, DirectionType.CREDIT, accountPayableAmount, "ORDER/" + ticket.getId(), now);
					creditLedgerEntry.setGroupId(orderGroupId);
					creditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					creditLedgerEntry.setSortOrder(sortOrder);
					save(creditLedgerEntry);
				}
			} else if(!NumberUtil.isZero(ticketItemPrice) && !ticket.isPaid()){
				LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, remainProductSalesAmount, "ORDER/" + ticket.getId(), now);
				debitLedgerEntry.setGroupId(orderGroupId);
				debitLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				debitLedgerEntry.setSortOrder(sortOrder);
				save(debitLedgerEntry);
			}
		}

		if (!NumberUtil.isZero(discountAmount) && transaction == null) {
			LedgerEntry discountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount, "ORDER/" + ticket.getId(), now);
			discountLedgerEntry.setGroupId(orderGroupId);
			discountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			discountLedgerEntry.setSortOrder(sortOrder);
			save(discountLedgerEntry);
		}

		// Only a positive sales difference goes to the sales account; negative ones were sent to
		// the returns account above.
		if (!NumberUtil.isZero(productSalesAmount) && productSalesAmount > 0) {
			LedgerEntry productSalesSubTotalLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsSalesCOA, DirectionType.CREDIT, productSalesAmount, "ORDER/" + ticket.getId(), now);
			productSalesSubTotalLedgerEntry.setGroupId(orderGroupId);
			productSalesSubTotalLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			productSalesSubTotalLedgerEntry.setSortOrder(sortOrder);
			save(productSalesSubTotalLedgerEntry);
		}

		if (!NumberUtil.isZero(taxAmount)) {
			LedgerEntry taxLedgerEntry = LedgerEntry.createLedgerEntry(ticket, taxCOA, DirectionType.CREDIT, taxAmount, "ORDER/" + ticket.getId(), now);
			taxLedgerEntry.setGroupId(orderGroupId);
			taxLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			taxLedgerEntry.setSortOrder(sortOrder);
			save(taxLedgerEntry);
		}

		// Cost of goods is posted through the ten-argument overload; ledgerAmount is still 0 here
		// and is passed as the unearned cost. The sort order passed in continues from the rows
		// above, and the callee numbers its own rows from it.
		saveInventoryAdjLedgerEntryForByz(dataProvider, session, orderGroupId, sortOrder, now, ticket, totalCost, ledgerAmount, itemWastedAmount, transaction);
		sortOrder = sortOrder + 2;

		// Paid tickets are flagged processed whatever was posted in this call.
		if (ticket.isPaid()) {
			ticket.setAccountProcessed(true);
		}

		// A recalculation leaves the ticket unsaved; a normal posting saves it in the caller's
		// session.
		if (!isRecalculateTicket) {
			TicketDAO.getInstance().saveOrUpdate(ticket, session);
		}

	}	

	/*
	* Reverses a voided transaction: debits accounts receivable and/or unearned revenue,
	* and credits the account the payment was received on.
	*/

	public void saveLedgerEntryForVoidTransaction(Ticket ticket, PosTransaction transaction, Session session) {
		// All rows share one server timestamp; unlike the order posting, this method takes no
		// recalculation date.
		Date now = StoreDAO.getServerTimestamp();
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004",session);
		ChartOfAccounts unEarnedCOA = dataProvider.getCOAFromMap("2002",session);
		ChartOfAccounts receivedMethodCOA = getSpendMethodCOAForByz(transaction, dataProvider, session);

		// Despite its name, this is the signed ORDER_ENTRY balance of the received-method account
		// for this ticket, read in the caller's session.
		double leProductSalesAmount = getLedgerEntryAmount(receivedMethodCOA.getId(), ticket.getId(), session);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticket.getId(), session);
		
		String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");
		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("TRANS");
		double transactionAmount = transaction.getAmount();
		// Receivable debit is the transaction amount minus the absolute unearned balance: 100 paid
		// with 30 unearned gives 70.
		double salesAmountWithoutUnEarnedRevenue = transactionAmount - Math.abs(leUnEarnedRevenueAmount);
		double salesAmountRevenue = leProductSalesAmount - Math.abs(leUnEarnedRevenueAmount);

		int sortOrder = 0;
		// Posted only when that figure and the received-account balance net of unearned are both
		// non-zero.
		if(!NumberUtil.isZero(salesAmountWithoutUnEarnedRevenue) && !NumberUtil.isZero(salesAmountRevenue)) {
			LedgerEntry ledgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, salesAmountWithoutUnEarnedRevenue, "ORDER/" + ticket.getId(), now);
			ledgerEntry.setGroupId(orderGroupId);
			ledgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			ledgerEntry.setSortOrder(sortOrder);
			save(ledgerEntry);
		}
		// Unearned is debited by its absolute balance, capped at the transaction amount: a balance
		// of 30 with a payment of 20 debits 20.
		if(!NumberUtil.isZero(leUnEarnedRevenueAmount)) {
			double unEarnedAmount = Math.abs(leUnEarnedRevenueAmount);
			if(unEarnedAmount > transactionAmount) {
				unEarnedAmount = transactionAmount;
			}
			LedgerEntry unearnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.DEBIT, unEarnedAmount, "ORDER/" + ticket.getId(), now);
			unearnedLedgerEntry.setGroupId(orderGroupId);
			unearnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			unearnedLedgerEntry.setSortOrder(sortOrder);
			save(unearnedLedgerEntry,session);
		}

		// The full amount is credited back to the received-method account under its own TRANS
		// reference; with 70 receivable and 30 unearned debited, the credit of 100 balances them.
		LedgerEntry ledgerEntry = LedgerEntry.createLedgerEntry(ticket, receivedMethodCOA, DirectionType.CREDIT, transactionAmount, "TRANS/" + transaction.getId() + " (Voided)", now);
		ledgerEntry.setTransactionId(transaction.getId());
		ledgerEntry.setGroupId(groupId);
		ledgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
		sortOrder++;
		ledgerEntry.setSortOrder(sortOrder);
		ledgerEntry.setCashDrawerId(transaction.getCashDrawerId());
		save(ledgerEntry);
	}

	/**
	 * Posts the earned part of shipping items as their inventory is adjusted. Items that do not
	 * need shipping, have no menu item, are voided or are returned count as earned in full; for
	 * the rest only the adjusted quantity's share of price, cost, tax and discount is taken. Reads
	 * use the caller's session, and nothing is posted when the adjusted cost is zero.
	 */
	public void saveChallanLedgerEntryForByz(Ticket ticket, Session session) {
		Date now = StoreDAO.getServerTimestamp();
		int sortOrder = 0;
		double itemCost = 0.0, itemPrice = 0.0, salesAmount = 0.0, totalTaxAmount = 0.0, totalDiscountAmount = 0.0;
		double earnedAmount = 0.0, earnedTaxAmount = 0.0, earnedItemCostAmount = 0.0, earnedItemDiscountAmount = 0.0;
		List<TicketItem> ticketItems = ticket.getTicketItems();
		for (TicketItem ticketItem : ticketItems) {

			// Fully earned items feed separate earned totals, which are later added to the sales
			// and tax figures and taken off the paid amount.
			if (!ticketItem.isRequiredShipping() || ticketItem.getMenuItemId() == null || ticketItem.isVoided() || ticketItem.isItemReturned()) {
				earnedAmount += ticketItem.getSubtotalAmount();
				earnedItemCostAmount += ticketItem.getTotalCost();
				earnedTaxAmount += ticketItem.getAdjustedTax();
				earnedItemDiscountAmount += ticketItem.getAdjustedDiscount();
				continue;
			}

			boolean shipped = ticketItem.isShipped();
			double quantityToShip = ticketItem.getQuantityToShip();
			double adjustQty = ticketItem.getInventoryAdjustQty();

			itemCost += ((ticketItem.getUnitCost() * adjustQty));
			// Tax and discount are prorated per unit: item tax 12 on quantity 4 with 2 adjusted
			// gives 12 / 4 * 2 = 6. With a quantity of 0 the double division gives NaN or
			// infinity, not an exception.
			totalTaxAmount += (ticketItem.getAdjustedTax() / ticketItem.getQuantity()) * adjustQty;
			itemPrice += (ticketItem.getUnitPrice() * adjustQty);
			totalDiscountAmount += (ticketItem.getAdjustedDiscount() / ticketItem.getQuantity()) * adjustQty;

		}

		// No adjusted cost means nothing has shipped since the last posting, so no rows are
		// written.
		if (NumberUtil.isZero(itemCost)) {
			return;
		}

		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts unEarnedCOA = dataProvider.getCOAFromMap("2002", session);
		ChartOfAccounts productsSalesCOA = dataProvider.getCOAFromMap("4001", session);
		ChartOfAccounts discountCOA = dataProvider.getCOAFromMap("5016", session);
		ChartOfAccounts taxCOA = dataProvider.getCOAFromMap("2005", session);
		ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("2001", session);

		double leSalesAmount = getLedgerEntryAmount(productsSalesCOA.getId(), ticket.getId(), session);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticket.getId(), session);
		getLedgerEntryAmountForDebit(unEarnedCOA.getId(), ticket.getId());
		double leDiscountAmount = getLedgerEntryAmount(discountCOA.getId(), ticket.getId(), session);
		double leTaxtAmount = getLedgerEntryAmount(taxCOA.getId(), ticket.getId(), session);
		double leAccountReceivableAmount = getLedgerEntryAmount(receivableCOA.getId(), ticket.getId(), session);

		// Sales credit is the adjusted price plus the existing sales balance plus the earned
		// subtotal; a repeat call is offset by the balance already posted.
		salesAmount = salesAmount + itemPrice + leSalesAmount + earnedAmount;

		// Discount still to post: adjusted discount minus (posted discount balance minus earned
		// discount).
		double discountAmount = totalDiscountAmount - (leDiscountAmount - earnedItemDiscountAmount);
		double taxAmount = totalTaxAmount + leTaxtAmount + earnedTaxAmount;
		// Unearned value of what just shipped, net of discount; the debit below is capped at the
		// absolute unearned balance: a value of 55 against a balance of 40 debits 40.
		double totalUnEarnItemPrice = (itemPrice + taxAmount) - discountAmount;
		double unEarnAmount = totalUnEarnItemPrice;
		double unEarnedRevenueAmont = Math.abs(leUnEarnedRevenueAmount);
		if (unEarnedRevenueAmont < unEarnAmount) {
			unEarnAmount = unEarnedRevenueAmont;
		}

		// Paid amount left after covering the earned items' net value: 150 paid with earned
		// subtotal 100, discount 10 and tax 5 leaves 150 - 95 = 55.
		Double paidAmount = ticket.getPaidAmount() - ((earnedAmount - earnedItemDiscountAmount) + earnedTaxAmount);

		// Due on the shipped part: price - discount + tax - (remaining paid + receivable balance);
		// only a positive due is debited to receivable below.
		double itemDueAmount = itemPrice - totalDiscountAmount + totalTaxAmount - (paidAmount + leAccountReceivableAmount);
		String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");

		if (!NumberUtil.isZero(unEarnAmount)) {
			LedgerEntry createUnEarnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.DEBIT, unEarnAmount, "ORDER/" + ticket.getId(), now);
			createUnEarnedLedgerEntry.setGroupId(orderGroupId);
			createUnEarnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createUnEarnedLedgerEntry.setSortOrder(sortOrder);
			save(createUnEarnedLedgerEntry, session);
		}

		if (!NumberUtil.isZero(itemDueAmount) && itemDueAmount > 0) {
			LedgerEntry createCreditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, itemDueAmount, "ORDER/" + ticket.getId(), now);
			createCreditLedgerEntry.setGroupId(orderGroupId);
			createCreditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createCreditLedgerEntry.setSortOrder(sortOrder);
			save(createCreditLedgerEntry, session);
		}

		if (!NumberUtil.isZero(discountAmount)) {
			LedgerEntry createDiscountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount, "ORDER/" + ticket.getId(), now);
			createDiscountLedgerEntry.setGroupId(orderGroupId);
			createDiscountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createDiscountLedgerEntry.setSortOrder(sortOrder);
			save(createDiscountLedgerEntry, session);
		}

		if (!NumberUtil.isZero(salesAmount) && salesAmount > 0 && (!NumberUtil.isZero(itemCost))) {

			LedgerEntry createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsSalesCOA, DirectionType.CREDIT, salesAmount, "ORDER/" + ticket.getId(), now);
			createPSLedgerEntry.setGroupId(orderGroupId);
			createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createPSLedgerEntry.setSortOrder(sortOrder);
			save(createPSLedgerEntry, session);
		}

		if (!NumberUtil.isZero(taxAmount)) {
			// The tax credit is always written as a positive amount, whatever the sign of the
			// computed figure.
			taxAmount = Math.abs(taxAmount);
			LedgerEntry createTaxLedgerEntry = LedgerEntry.createLedgerEntry(ticket, taxCOA, DirectionType.CREDIT, taxAmount, "ORDER/" + ticket.getId(), now);
			createTaxLedgerEntry.setGroupId(orderGroupId);
			createTaxLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createTaxLedgerEntry.setSortOrder(sortOrder);
			save(createTaxLedgerEntry, session);
		}

		// Posts cost of goods for the adjusted cost; the earned items' cost is passed as
		// unEarnedItemCost and is added back to the posted cost-of-goods balance in the callee.
		saveInventoryAdjLedgerEntryForByz(dataProvider, session, orderGroupId, sortOrder, now, ticket, itemCost, earnedItemCostAmount);
	}

	/**
	 * Maps a payment type to an account code: card and bank types, custom payment, and
	 * member-account or advance types each have a code, and a null or unlisted type falls to the
	 * final else. The customer-deposit handlers use this mapping rather than the transaction-based
	 * one.
	 */
	private ChartOfAccounts getSpendMethodCOA(PaymentType paymentType, DataProvider dataProvider, Session session) {
		ChartOfAccounts spendAccount = null;
		if (PaymentType.BANK_ACCOUNT == paymentType || PaymentType.DEBIT_CARD == paymentType || PaymentType.CREDIT_CARD == paymentType) {
			spendAccount = dataProvider.getCOAFromMap("10200", session); // Bank COA
		}
		else if (PaymentType.CUSTOM_PAYMENT == paymentType) {
			spendAccount = dataProvider.getCOAFromMap("10500", session);
		}
		else if (PaymentType.MEMBER_ACCOUNT == paymentType || PaymentType.ADVANCE_ADJUSTMENT == paymentType) {
			spendAccount = dataProvider.getCOAFromMap("2100", session); // Advanced
		}
		else {
			spendAccount = dataProvider.getCOAFromMap("10100", session); // Cash COA
		}
		return spendAccount;
	}

	/**
	 * Passes no balance-update transaction and an empty fallback bank id, so only the
	 * transaction's own fields decide.
	 */
	private ChartOfAccounts getSpendMethodCOAForByz(PosTransaction transaction, DataProvider dataProvider, Session session) {
		return getSpendMethodCOAForByz(transaction, dataProvider, session, null, "");
	}

	/**
	 * A PosTransaction takes priority over a balance-update transaction for the payment type. A
	 * non-blank linked bank account id on the transaction, or the fallback id when that is blank,
	 * selects the bank account even for cash-type payments. With neither transaction nor fallback
	 * id the code 1001 account is returned.
	 */
	private ChartOfAccounts getSpendMethodCOAForByz(PosTransaction transaction, DataProvider dataProvider, Session session, BalanceUpdateTransaction balanceUpdateTransaction,
			String linkeBankAccountId) {
		PaymentType paymentType = null;
		String linkedWithBankAccountId = "";
		if (transaction != null) {
			paymentType = transaction.getPaymentType();
			linkedWithBankAccountId = transaction.getLinkedBankAccountId();
		}
		else if (balanceUpdateTransaction != null) {
			paymentType = balanceUpdateTransaction.getPaymentType();
		}
		if (StringUtils.isBlank(linkedWithBankAccountId)) {
			linkedWithBankAccountId = linkeBankAccountId;
		}

		ChartOfAccounts spendAccount = null;
		if (PaymentType.BANK_ACCOUNT == paymentType || PaymentType.DEBIT_CARD == paymentType || PaymentType.CREDIT_CARD == paymentType || StringUtils.isNotBlank(linkedWithBankAccountId)) {
			spendAccount = dataProvider.getCOAFromMap("1002", session); // 1002 = Bank Account No
		}
		else if (PaymentType.MEMBER_ACCOUNT == paymentType || PaymentType.ADVANCE_ADJUSTMENT == paymentType) {
			spendAccount = dataProvider.getCOAFromMap("2100", session); // 2100 = Customer advance
		}
		else {
			spendAccount = dataProvider.getCOAFromMap("1001", session); // 1001 = Cash A/c
		}
		return spendAccount;
	}

	/**
	 * Posts the cost-of-goods difference for a ticket: total cost minus the existing ORDER_ENTRY
	 * balance, as an inventory credit followed by a cost-of-goods debit. Rows go through save
	 * without a session, and sortOrder is a copied int, so the increments here do not reach the
	 * caller.
	 */
	public void saveInventoryAdjLedgerEntry(DataProvider dataProvider, Session session, String groupId, int sortOrder, Date now, Ticket ticket, double totalCost) {
		ChartOfAccounts costOfGoodsSoldCOA = dataProvider.getCOAFromMap("310", session); // Cost of goods sold
		ChartOfAccounts inventoryCOA = dataProvider.getCOAFromMap("630", session); // Inventory (Asset)

		double leCostOfGoodsSoldAmount = getLedgerEntryAmount(costOfGoodsSoldCOA.getId(), ticket.getId());

		double remainCostOfGoodsSoldAmount = totalCost - leCostOfGoodsSoldAmount;

		if (!NumberUtil.isZero(remainCostOfGoodsSoldAmount)) {
			LedgerEntry createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount, "ORDER/" + ticket.getId(), now);
			createInventoryLedgerEntry.setGroupId(groupId);
			createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createInventoryLedgerEntry.setSortOrder(sortOrder);
			save(createInventoryLedgerEntry);

			LedgerEntry createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, costOfGoodsSoldCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
					"ORDER/" + ticket.getId(), now);
			createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
			createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createCostOfGoodsSoldLedgerEntry.setSortOrder(sortOrder);
			save(createCostOfGoodsSoldLedgerEntry);
		}
	}

	/**
	 * Overload that treats the unearned cost as zero.
	 */
	public void saveInventoryAdjLedgerEntryForByz(DataProvider dataProvider, Session session, String groupId, int sortOrder, Date now, Ticket ticket, double totalCost) {
		saveInventoryAdjLedgerEntryForByz(dataProvider, session, groupId, sortOrder, now, ticket, totalCost, 0.0);
	}

	public void saveInventoryAdjLedgerEntryForByz(DataProvider dataProvider, Session session, String groupId, int sortOrder, Date now, Ticket ticket, double totalCost, double unEarnedItemCost) {
		saveInventoryAdjLedgerEntryForByz(dataProvider, session, groupId, sortOrder, now, ticket, totalCost, unEarnedItemCost, 0.0, null);
	}

	/**
	 * Posts cost of goods minus what is already posted, using the code 1005 inventory account and
	 * saving in the caller's session. Remaining = total - (posted balance - unearned cost): a
	 * total of 40 with 30 posted and 0 unearned gives 10. sortOrder is a copied int, so the caller
	 * must advance its own counter.
	 */
	public void saveInventoryAdjLedgerEntryForByz(DataProvider dataProvider, Session session, String groupId, int sortOrder, Date now, Ticket ticket, double totalCost,
			double unEarnedItemCost, double itemWastedAmount, PosTransaction transaction) {
		ChartOfAccounts costOfGoodsSoldCOA = dataProvider.getCOAFromMap("310", session); // Cost of goods sold
		ChartOfAccounts inventoryCOA = dataProvider.getCOAFromMap("1005", session); // Inventory (Byz Account)

		double leCostOfGoodsSoldAmount = getLedgerEntryAmount(costOfGoodsSoldCOA.getId(), ticket.getId());
		double remainCostOfGoodsSoldAmount = totalCost - (leCostOfGoodsSoldAmount - unEarnedItemCost);

		if (!NumberUtil.isZero(remainCostOfGoodsSoldAmount)) {
			// Both branches post a cost-of-goods debit and an inventory credit of the same amount;
			// a negative amount only reverses which row gets the lower sort order.
			if (remainCostOfGoodsSoldAmount < 0) {
				LedgerEntry createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount, "ORDER/" + ticket.getId(),
						now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createInventoryLedgerEntry.setSortOrder(sortOrder);
				save(createInventoryLedgerEntry, session);

				LedgerEntry createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, costOfGoodsSoldCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createCostOfGoodsSoldLedgerEntry.setSortOrder(sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);

			}
			else {
				LedgerEntry createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, costOfGoodsSoldCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createCostOfGoodsSoldLedgerEntry.setSortOrder(sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);

				LedgerEntry createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount, "ORDER/" + ticket.getId(),
						now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createInventoryLedgerEntry.setSortOrder(sortOrder);
				save(createInventoryLedgerEntry, session);

			}
		}
	}

	/**
	 * Opens a short-lived session for the read, so rows saved but not yet committed in another
	 * session are not counted.
	 */
	public double getLedgerEntryAmount(String accountId, String ticketId) {
		try (Session session = createNewSession()) {
			return getLedgerEntryAmount(accountId, ticketId, session);
		}
	}

	/**
	 * Signed sum over ORDER_ENTRY rows of one account; a blank ticketId drops the ticket filter
	 * and sums the account across every ticket. No matching rows gives a null sum, which is
	 * returned as 0.
	 */
	public double getLedgerEntryAmount(String accountId, String ticketId, Session session) {

		Criteria criteria = session.createCriteria(LedgerEntry.class);
		criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));

		if (StringUtils.isNotBlank(ticketId)) {
			criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
		}
		criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.ORDER_ENTRY.name()));

		ProjectionList projectionList = Projections.projectionList();
		// The SQL fragment multiplies each amount by its stored direction number, so debits and
		// credits carry opposite signs if their direction numbers do, and the projection is typed
		// as double.
		projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT }, new Type[] { new DoubleType() }));
		criteria.setProjection(projectionList);

		Number number = (Number) criteria.uniqueResult();

		if (number != null) {
			return number.doubleValue();
		}
		return 0;
	}

	public double getLedgerEntryAmountByOrderId(String accountId, String purchaseOrderId, Session session) {
		return getLedgerEntryAmountByOrderId(accountId, purchaseOrderId, session, false);
	}

	/**
	 * Same signed sum keyed by purchase order id; isServiceOrder chooses between SERVICE_ORDER and
	 * PURCHASE rows, so the two kinds never mix in one balance.
	 */
	public double getLedgerEntryAmountByOrderId(String accountId, String purchaseOrderId, Session session, boolean isServiceOrder) {
		Criteria criteria = session.createCriteria(LedgerEntry.class);
		criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));
		criteria.add(Restrictions.eq(LedgerEntry.PROP_PURCHASE_ORDER_ID, purchaseOrderId));
		if (isServiceOrder) {
			criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.SERVICE_ORDER.name()));
		}
		else {
			criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.PURCHASE.name()));
		}
		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT }, new Type[] { new DoubleType() }));
		criteria.setProjection(projectionList);

		Number number = (Number) criteria.uniqueResult();
		if (number != null) {
			return number.doubleValue();
		}
		return 0;
	}


	/**
	 * Sums only rows whose direction equals the DEBIT type number, in its own session; the result
	 * is the debit amounts multiplied by that number, 0 when none match.
	 */
	public double getLedgerEntryAmountForDebit(String coaId, String ticketId) {
		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(LedgerEntry.class);
			criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, coaId));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_DIRECTION, DirectionType.DEBIT.getTypeNo()));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.ORDER_ENTRY.name()));

			Number number = null;
			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT }, new Type[] { new DoubleType() }));

			criteria.setProjection(projectionList);
			number = (Number) criteria.uniqueResult();

			if (number != null) {
				return number.doubleValue();
			}
			return 0.0;
		}

	}

	/**
	 * For each ticket in the map, posts a code 10100 credit and a code 832 debit of the mapped
	 * amount under that ticket's own RF reference, while the sort order keeps counting across
	 * tickets: 1 and 2 for the first, 3 and 4 for the second. A null amount in the map fails on
	 * unboxing.
	 */
	public void saveRFPayLedgerEntry(Map<Ticket, Double> ticketsMap, String transactionId, Session session) {

		Set<Ticket> keySet = ticketsMap.keySet();
		Date now = StoreDAO.getServerTimestamp();
		int sortOrder = 0;
		for (Ticket ticket : keySet) {
			DataProvider dataProvider = DataProvider.get();
			ChartOfAccounts cashChartOfAccounts = dataProvider.getCOAFromMap("10100", session);
			ChartOfAccounts rfPayableCOA = dataProvider.getCOAFromMap("832", session);

			double transAmount = ticketsMap.get(ticket);
			String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("RF");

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
	 * Same per-ticket pair as the RF map version, with the code 833 account, LDF references and
	 * LDF_PAY rows.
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

	// Per-ticket RF/LDF payment postings, as the other version of this class has them (its callers
	// pay one ticket at a time).
	public void saveRFPayLedgerEntry(Ticket ticket, double transAmount, PosTransaction transaction, Session session) {
		// Each call makes one RF group of two rows numbered 1 and 2.
		Date currentDate = StoreDAO.getServerTimestamp();
		int index = 0;

		DataProvider dataProvider = DataProvider.get();
		// Spend account from the transaction's payment type and linked bank id; a null transaction
		// falls to the code 1001 account.
		ChartOfAccounts spendMethodAccount = getSpendMethodCOA(transaction, dataProvider, session);
		ChartOfAccounts debitCoa = dataProvider.getCOAFromMap("2032", session);

		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("RF");
		// A null transaction leaves the rows with an empty transaction id and a TRANS/ description
		// with nothing after the slash.
		String transactionId = transaction == null ? "" : transaction.getId();

		// A zero amount posts nothing; the LDF version below posts its pair even for zero.
		if (!NumberUtil.isZero(transAmount)) {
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

		// OUTDOOR and OT tickets debit the code 2034 account instead of code 2033.
		if (TicketType.OUTDOOR.getTypeNo() == ticket.getType() || TicketType.OT.getTypeNo() == ticket.getType()) {
			debitCoa = dataProvider.getCOAFromMap("2034", session);
		}

		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("LDF");
		String transactionId = transaction == null ? "" : transaction.getId();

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
	 * Same selection rules as getSpendMethodCOAForByz, with no balance-update transaction and an
	 * empty fallback bank id.
	 */
	private ChartOfAccounts getSpendMethodCOA(PosTransaction transaction,  DataProvider dataProvider, Session session) {
		return getSpendMethodCOA(transaction, dataProvider, session,(BalanceUpdateTransaction)null, "");
	}
	@SuppressWarnings("deprecation")
	private ChartOfAccounts getSpendMethodCOA(PosTransaction transaction,  DataProvider dataProvider, Session session, BalanceUpdateTransaction balanceUpdateTransaction, String linkeBankAccountId) {
		ChartOfAccounts receivedMethodCOA;
		PaymentType paymentType = null;
		String linkedWithBankAccountId = "";
		if(transaction != null) {
			paymentType = transaction.getPaymentType();
			linkedWithBankAccountId = transaction.getLinkedBankAccountId();
		}
		else if(balanceUpdateTransaction != null) {
			paymentType = balanceUpdateTransaction.getPaymentType();
		}
		if(StringUtils.isBlank(linkedWithBankAccountId)) {
			linkedWithBankAccountId = linkeBankAccountId;
		}
		if(PaymentType.BANK_ACCOUNT == paymentType || PaymentType.DEBIT_CARD == paymentType ||
				PaymentType.CREDIT_CARD == paymentType || StringUtils.isNotBlank(linkedWithBankAccountId)) {
			receivedMethodCOA = dataProvider.getCOAFromMap("1002", session);
		}
		else if(PaymentType.MEMBER_ACCOUNT == paymentType
				|| PaymentType.ADVANCE_ADJUSTMENT == paymentType) {
			receivedMethodCOA = dataProvider.getCOAFromMap("2100", session);
		}
		else {
			receivedMethodCOA = dataProvider.getCOAFromMap("1001", session);
		}
		return receivedMethodCOA;
	}

	/**
	 * Per-account signed balances over all dates for every account whose type belongs to one of
	 * the given type groups; an empty list drops the group filter so every account is included.
	 * The coaId and amount aliases are what aliasToBean fills into the model.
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
	 * Signed total of all revenue and expense group accounts within the half-open date range,
	 * returned under a fixed name; with no rows the model keeps its default amount.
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

			Number number = (Number) criteria.uniqueResult();
			if (number != null) {
				retainedEarning.setAmount(number.doubleValue());
			}

			return retainedEarning;
		}
	}

	/**
	 * Sums amounts per account and direction without sign, then folds the two rows of each account
	 * into one model: each sum times its direction number goes into the debit or credit field, and
	 * their total becomes the amount. Rows with a blank account id are skipped, accounts netting
	 * to zero are dropped, and any direction that is not DEBIT is treated as credit.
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
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_DIRECTION));

			criteria.setProjection(projectionList);
			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));
			List<BalanceSheetLedgerEntryModel> entries = criteria.list();

			if (entries != null) {
				for (BalanceSheetLedgerEntryModel entryModel : entries) {
					String coaId = entryModel.getCoaId();
					if (StringUtils.isBlank(coaId)) {
						continue;
					}
					BalanceSheetLedgerEntryModel model = map.get(coaId);
					if (model == null) {
						model = new BalanceSheetLedgerEntryModel();
						model.setCoaId(coaId);
						model.setDirection(null);
						map.put(coaId, model);
					}

					// Multiplying by the direction number gives the per-direction sum the same
					// sign convention as the sum(direction*amount) queries.
					double amount = entryModel.getAmount() * entryModel.getDirection();
					DirectionType type = DirectionType.getByTypeNo(entryModel.getDirection());
					if (DirectionType.DEBIT == type) {
						model.setDebitAmount(amount);
					}
					else {
						model.setCreditAmount(amount);
					}
					// Grouping by direction yields at most one debit and one credit row per
					// account, so setting rather than adding each side is enough, and the total is
					// recomputed after each row.
					model.setAmount(model.getDebitAmount() + model.getCreditAmount());
				}
			}

			return map.values().stream().filter(t -> !NumberUtil.isZero(t.getAmount())).collect(Collectors.toList());
		}
	}

	public double getTaxLedgerEntryAmount(Date start, Date end) {

		// Signed total of accounts with type id expense and account code 506 in the date range.
		return getLedgerEntriesAmountByTypeId("expense", "506", start, end);
	}

	public double getLedgerEntriesAmountByTypeId(String coaTypeId, Date start, Date end) {

		return getLedgerEntriesAmountByTypeId(coaTypeId, "", start, end);
	}

	/**
	 * A blank type id or blank code leaves that filter out; with both blank every account is
	 * included. No rows gives 0.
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

	/**
	 * Expense-group accounts excluding type direct_costs and code 506; the flag also excludes code
	 * 5016.
	 */
	public List getExpenseLedgerEntries(Date start, Date end, boolean isShowExpenseWithoutDiscount) {

		return getCustomLedgerEntries(start, end, Arrays.asList("expense"), "direct_costs", "506", isShowExpenseWithoutDiscount);
	}

	public List getCustomLedgerEntries(Date start, Date end, List<String> coaAccountTypeGroupIds, String withoutCoaTypeId, String withoutCoaCode) {

		return getCustomLedgerEntries(start, end, coaAccountTypeGroupIds, withoutCoaTypeId, withoutCoaCode, false);
	}

	public List getCustomLedgerEntries(Date start, Date end, List<String> coaAccountTypeGroupIds, String withoutCoaTypeId, String withoutCoaCode, boolean isShowExpenseWithoutDiscount) {

		return getCustomLedgerEntries(start, end, coaAccountTypeGroupIds, Arrays.asList(withoutCoaTypeId), withoutCoaCode, isShowExpenseWithoutDiscount);
	}

	public List getCustomLedgerEntries(Date start, Date end, List<String> coaAccountTypeGroupIds, List<String> withoutCoaTypeId, String withoutCoaCode) {

		return getCustomLedgerEntries(start, end, coaAccountTypeGroupIds, withoutCoaTypeId, withoutCoaCode, false);
	}

	/**
	 * A null group list drops the group filter, but withoutCoaTypeIds must be non-null because
	 * isEmpty is called on it. Exclusions apply to the account subquery, so the result lists
	 * per-account signed balances only for accounts that pass every filter.
	 */
	public List getCustomLedgerEntries(Date start, Date end, List<String> coaAccountTypeGroupIds, List<String> withoutCoaTypeIds, String withoutCoaCode, boolean isShowExpenseWithoutDiscount) {

		try (Session session = createNewSession();) {
			DetachedCriteria detachedCriteria2 = DetachedCriteria.forClass(COAAccountType.class);
			detachedCriteria2.setProjection(Property.forName(COAAccountType.PROP_ID));
			if (coaAccountTypeGroupIds != null) {
				detachedCriteria2.add(Restrictions.in(COAAccountType.PROP_COA_ACCOUNT_TYPE_GROUP_ID, coaAccountTypeGroupIds));
			}

			DetachedCriteria coaAccountCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaAccountCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			coaAccountCriteria.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(detachedCriteria2));
			if (!withoutCoaTypeIds.isEmpty()) {
				coaAccountCriteria.add(Restrictions.not(Restrictions.in(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID, withoutCoaTypeIds)));
			}
			if (StringUtils.isNotBlank(withoutCoaCode)) {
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

	public List getLedgerEntriesByTypeId(String coaAccountTypeId, Date startDate, Date endDate) {
		return getLedgerEntriesByTypeId(Arrays.asList(coaAccountTypeId), startDate, endDate);
	}

	/**
	 * Per-account signed balances for accounts of the given type ids within the half-open date
	 * range, ordered by account id descending.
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
			projectionList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId");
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
	 * Posts a code 10100 credit and a code 429 debit for a payout under a SALARY entry type; a
	 * revert negates the amount and uses PAYOUT_REVERT references. A zero amount returns before
	 * any reference is drawn or the flag is set. The transaction's note, when present, replaces
	 * the generated description.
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

		// Flagged processed and saved through PayOutTransactionDAO in the same session as the
		// rows.
		posTransaction.setAccountProcessed(true);
		PayOutTransactionDAO.getInstance().saveOrUpdate(posTransaction, session);
	}

	/**
	 * Upserts incoming entries in one transaction: a row with the same id is overwritten only when
	 * shouldSave accepts the incoming last-update time against the stored one, otherwise it is
	 * skipped with an info log; new ids are saved. On any exception the transaction is rolled back
	 * and the exception rethrown, and the session is closed in every case. A null list returns at
	 * once.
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
					// Copies every readable property of the incoming entry onto the loaded one, so
					// the persisted instance is updated rather than a second instance with the
					// same id.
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

	/**
	 * Returns every row for the ticket of any entry type, with no deleted filter or ordering.
	 */
	public List<LedgerEntry> getLedgerEntry(String ticketId, Session session) {
		Criteria criteria = session.createCriteria(LedgerEntry.class);
		criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
		return criteria.list();
	}

	/**
	 * Wraps the posting in its own session and transaction and flags the balance-update
	 * transaction processed even when the inner method returns early for a zero amount. Exceptions
	 * are not caught.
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
	 * Posts an expense: the given code or, when blank, code 430 is debited and the deposit-method
	 * account is credited. A linked bank account's number is passed as the fallback bank id, which
	 * selects the bank account. The amount is taken as absolute and negated for EXPENSE_REVERT, so
	 * a revert posts the same pair with negative amounts.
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

		// Keeps the calendar date of eventTime but replaces its time of day with the current
		// clock, read in the JVM's default time zone; an event at 00:00 posted at 14:05:09.120 is
		// dated that day at 14:05:09.120. A null eventTime fails in setTime.
		Calendar eventCal = Calendar.getInstance();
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
		// Positive expenses list the expense debit first; reverts list the deposit-method credit
		// first.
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
	 * Posts a liability: the given code's account is debited and the deposit-method account
	 * credited. A blank code returns without posting. The sort order is 1 for the debit and 2 for
	 * the credit even for reverts, and the group uses an EXPENSE reference.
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
		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount());
		if (NumberUtil.isZero(payoutAmount)) {
			return;
		}
		if (BalanceSubType.EXPENSE_REVERT.name().equals(balanceUpdateTransaction.getTransactionSubType())) {
			payoutAmount = payoutAmount * -1;
		}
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
	 * Capital injection: the code 1002 account is debited and the code 3001 account credited with
	 * the absolute amount, both as IN rows; a zero amount posts nothing.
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
	 * Med codes: cash 10100, bank 10200.
	 */
	public void saveBankAccountToCashInLedgerEntryForMed(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		saveBankAccountToCashInLedgerEntry(balanceUpdateTransaction, session, "10100", "10200");
	}

	/**
	 * Byz codes: cash 1001, bank 1002.
	 */
	public void saveBankAccountToCashInLedgerEntryForByz(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		saveBankAccountToCashInLedgerEntry(balanceUpdateTransaction, session, "1001", "1002");
	}

	
	/**
	 * Balance transfer: the cash account is debited and the bank account credited with the
	 * absolute amount, as TRANSFER rows. The transaction is flagged processed even when the amount
	 * is zero and nothing is posted.
	 */
	public void saveBankAccountToCashInLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session, String cashCoaCode, String bankCoaCode) {
		DataProvider dataProvider = DataProvider.get();
		
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap(cashCoaCode, session);	    
		ChartOfAccounts bankCOA = dataProvider.getCOAFromMap(bankCoaCode, session);
		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount());

		if(!NumberUtil.isZero(payoutAmount)) {
			String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("BALANCE_TRANSFER");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "Balance transfer/" + transId : balanceUpdateTransaction.getDescription();
			Date now = StoreDAO.getServerTimestamp();

			//Cash
			LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.DEBIT, payoutAmount, description, now);
			createCashLedgerEntry.setGroupId(payoutGroupId);
			createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			createCashLedgerEntry.setTransactionId(transId);
			createCashLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());                    
			createCashLedgerEntry.setSortOrder(1);
			getInstance().save(createCashLedgerEntry, session);

			//Bank
			LedgerEntry createOwnersEquityLedgerEntry = LedgerEntry.createLedgerEntry(null, bankCOA, DirectionType.CREDIT, payoutAmount, description, now);
			createOwnersEquityLedgerEntry.setGroupId(payoutGroupId);
			createOwnersEquityLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			createOwnersEquityLedgerEntry.setTransactionId(transId);
			createOwnersEquityLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createOwnersEquityLedgerEntry.setSortOrder(2);
			getInstance().save(createOwnersEquityLedgerEntry, session);
		}

		balanceUpdateTransaction.setAccountProcessed(true);
		BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);	
	}
	
	/**
     * Save cash deposit ledger entry
     * @param isFormCashDrawer whether the cash comes from the cash drawer
     * @param isStoreDeposit whether the deposit goes to the store
     */
    public void saveCashDepositLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFormCashDrawer, boolean isStoreDeposit) {
        // Opens its own session and transaction; the credited source is code 10100 or code 880 and
        // the debited destination code 10400 or code 10300, chosen by the two flags. Exceptions
        // are logged and not rethrown.
        try(Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();

			DataProvider dataProvider = DataProvider.get();
	        Date now = StoreDAO.getServerTimestamp();
	        ChartOfAccounts cashCOA = null;
	        if (isFormCashDrawer) {
	        	cashCOA = dataProvider.getCOAFromMap("10100", session);
	        } else {
	        	cashCOA = dataProvider.getCOAFromMap("880", session);
	        }
	        
	        ChartOfAccounts depositMethodCOA = null;
	        if (isStoreDeposit) {
	        	depositMethodCOA = dataProvider.getCOAFromMap("10400", session);
	        } else {
	        	depositMethodCOA = dataProvider.getCOAFromMap("10300", session);
	        }

	        // The amount is used with its sign, unlike most postings here; a negative amount posts
	        // both rows negative. Only a non-zero amount is flagged processed.
	        Double addAmount = balanceUpdateTransaction.getAmount();
	        if(!NumberUtil.isZero(addAmount)) {
	        	String refKey = isStoreDeposit ? "STORE_DEPOSIT" : "ACCOUNTS_MANAGER";
	        	String prePaymentsId = SequenceNumberDAO.getInstance().getNextLedgerRef(refKey);
	        	String transId = balanceUpdateTransaction.getId();
	        	String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? refKey + "/" + transId : balanceUpdateTransaction.getDescription();

	            //Cash Credit
	        	LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA,
	                    DirectionType.CREDIT, addAmount, description, now);
	            createCashLedgerEntry.setGroupId(prePaymentsId);
	            // The credit row is a TRANSFER when the cash comes from the drawer and IN
	            // otherwise, while the debit row is always a TRANSFER.
	            createCashLedgerEntry.setLedgerEntryType(isFormCashDrawer ? LedgerEntryType.TRANSFER.name() : LedgerEntryType.IN.name());
	            createCashLedgerEntry.setTransactionId(transId);
	            createCashLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createCashLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createCashLedgerEntry.setSortOrder(2);
	            getInstance().save(createCashLedgerEntry, session);

	            //Deposit method Debit
	            LedgerEntry createAccountsManagerLedgerEntry =
	                    LedgerEntry.createLedgerEntry(null,
	                            depositMethodCOA, 			
	                            DirectionType.DEBIT, addAmount, description, now);
	            createAccountsManagerLedgerEntry.setGroupId(prePaymentsId);
	            createAccountsManagerLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
	            createAccountsManagerLedgerEntry.setTransactionId(transId);
	            createAccountsManagerLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createAccountsManagerLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createAccountsManagerLedgerEntry.setSortOrder(1);
	            getInstance().save(createAccountsManagerLedgerEntry, session);

	            // update as account processed
	            balanceUpdateTransaction.setAccountProcessed(true);
	            BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
	        }
	        
			tx.commit();

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
    }
    
    /**
     * Med codes: cash 10100 debited, 10300 credited.
     */
    public void saveCashDepositLedgerEntryForMed(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		saveCashDepositLedgerEntry(balanceUpdateTransaction, session, "10100", "10300");
	}
    
    /**
     * Byz codes: cash 1001 debited, 3001 credited.
     */
    public void saveCashDepositLedgerEntryForByz(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		saveCashDepositLedgerEntry(balanceUpdateTransaction, session, "1001", "3001");
	}
	
	/**
	 * Debits cash and credits the equity-side account with the absolute amount; the cash row is
	 * typed IN and the equity row OUT. The transaction is flagged processed even when the amount
	 * is zero.
	 */
	public void saveCashDepositLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session, String cashCoaCode, String equityCoaCode) {
		DataProvider dataProvider = DataProvider.get();
		
		ChartOfAccounts ownersEquityCOA = dataProvider.getCOAFromMap(equityCoaCode, session);
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap(cashCoaCode, session);
		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount());

		if(!NumberUtil.isZero(payoutAmount)) {
			String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ADD_BALANCE");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "Add balance/" + transId : balanceUpdateTransaction.getDescription();
			Date now = StoreDAO.getServerTimestamp();

			//Cash
			LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.DEBIT, payoutAmount, description, now);
			createCashLedgerEntry.setGroupId(payoutGroupId);
			createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
			createCashLedgerEntry.setTransactionId(transId);
			createCashLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());                    
			createCashLedgerEntry.setSortOrder(1);
			getInstance().save(createCashLedgerEntry, session);

			//Owners Equity
			LedgerEntry createOwnersEquityLedgerEntry = LedgerEntry.createLedgerEntry(null, ownersEquityCOA, DirectionType.CREDIT, payoutAmount, description, now);
			createOwnersEquityLedgerEntry.setGroupId(payoutGroupId);
			createOwnersEquityLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
			createOwnersEquityLedgerEntry.setTransactionId(transId);
			createOwnersEquityLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createOwnersEquityLedgerEntry.setSortOrder(2);
			getInstance().save(createOwnersEquityLedgerEntry, session);
		}

		balanceUpdateTransaction.setAccountProcessed(true);
		BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);	
	}
    
    /**
     * Moves the absolute amount from the code 10300 account to code 10100, crediting the first and
     * debiting the second as TRANSFER rows, in its own session and transaction; exceptions are
     * logged. Only a non-zero transfer is flagged processed.
     */
    public void saveAccManagerToStoreLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction) {
        try(Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			DataProvider dataProvider = DataProvider.get();
	        Date now = StoreDAO.getServerTimestamp();
	        ChartOfAccounts accountsManagerCOA = dataProvider.getCOAFromMap("10300", session); //Accounts Manager
	        ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("10100", session); //Cash

	        Double transferToStoreAmount = Math.abs(balanceUpdateTransaction.getAmount());
	        if(!NumberUtil.isZero(transferToStoreAmount)) {
	        	String accountsManagerGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ACCOUNTS_MANAGER");
	        	String transId = balanceUpdateTransaction.getId();
	        	String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "ACCOUNTS_MANAGER/" + transId : balanceUpdateTransaction.getDescription();

	            //Accounts Manager Credit
	            LedgerEntry createAccountsManagerLedgerEntry =
	                    LedgerEntry.createLedgerEntry(null,
	                            accountsManagerCOA, 			
	                            DirectionType.CREDIT, transferToStoreAmount, description, now);
	            createAccountsManagerLedgerEntry.setGroupId(accountsManagerGroupId);
	            createAccountsManagerLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
	            createAccountsManagerLedgerEntry.setTransactionId(transId);
	            createAccountsManagerLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createAccountsManagerLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createAccountsManagerLedgerEntry.setSortOrder(2);
	            getInstance().save(createAccountsManagerLedgerEntry, session);
	            
	            //Cash Debit
	            LedgerEntry createCRPayableLedgerEntry =
	                    LedgerEntry.createLedgerEntry(null,
	                    		cashCOA, 			
	                            DirectionType.DEBIT, transferToStoreAmount, description, now);
	            createCRPayableLedgerEntry.setGroupId(accountsManagerGroupId);
	            createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
	            createCRPayableLedgerEntry.setTransactionId(transId);
	            createCRPayableLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createCRPayableLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createCRPayableLedgerEntry.setSortOrder(1);
	            getInstance().save(createCRPayableLedgerEntry, session);

	            // update as account processed
	            balanceUpdateTransaction.setAccountProcessed(true);
	            BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
	        }
	        
			tx.commit();

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
    }
    
    /**
     * Withdrawal: the code 10100 account is credited and the code 880 account debited with the
     * absolute amount as OUT rows, in its own session; exceptions are logged and only a non-zero
     * amount is flagged processed.
     */
    public void saveWithdrawBalanceFromStoreLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction) {
        try(Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			DataProvider dataProvider = DataProvider.get();
	        Date now = StoreDAO.getServerTimestamp();
	        ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("10100", session); //Cash
	        ChartOfAccounts ownerADrawingsCOA = dataProvider.getCOAFromMap("880", session); //Owner's drawings

	        Double withdrawFromStoreAmount = Math.abs(balanceUpdateTransaction.getAmount());
	        if(!NumberUtil.isZero(withdrawFromStoreAmount)) {
	        	String accountsManagerGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ACCOUNTS_MANAGER");
	        	String transId = balanceUpdateTransaction.getId();
	        	String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "ACCOUNTS_MANAGER/" + transId : balanceUpdateTransaction.getDescription();

	            //Cash Credit
	            LedgerEntry createAccountsManagerLedgerEntry =
	                    LedgerEntry.createLedgerEntry(null,
	                    		cashCOA, 			
	                            DirectionType.CREDIT, withdrawFromStoreAmount, description, now);
	            createAccountsManagerLedgerEntry.setGroupId(accountsManagerGroupId);
	            createAccountsManagerLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
	            createAccountsManagerLedgerEntry.setTransactionId(transId);
	            createAccountsManagerLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createAccountsManagerLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createAccountsManagerLedgerEntry.setSortOrder(2);
	            getInstance().save(createAccountsManagerLedgerEntry, session);
	            
	            //Owner's drawings Debit
	            LedgerEntry createCRPayableLedgerEntry =
	                    LedgerEntry.createLedgerEntry(null,
	                    		ownerADrawingsCOA, 			
	                            DirectionType.DEBIT, withdrawFromStoreAmount, description, now);
	            createCRPayableLedgerEntry.setGroupId(accountsManagerGroupId);
	            createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
	            createCRPayableLedgerEntry.setTransactionId(transId);
	            createCRPayableLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
	            createCRPayableLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
	            createCRPayableLedgerEntry.setSortOrder(1);
	            getInstance().save(createCRPayableLedgerEntry, session);

	            // update as account processed
	            balanceUpdateTransaction.setAccountProcessed(true);
	            BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
	        }
	        
			tx.commit();

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
    }
    
    /**
     * Opening cash: the code 880 account is credited and code 10100 debited as IN rows. The amount
     * keeps its sign, and only a non-zero amount is flagged processed.
     */
    public void saveBeginCashLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
        DataProvider dataProvider = DataProvider.get();
        Date now = StoreDAO.getServerTimestamp();
        ChartOfAccounts ownerDrawingCOA = dataProvider.getCOAFromMap("880", session); 
        ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("10100", session); //Cash

        Double beginCash = balanceUpdateTransaction.getAmount();
        if(!NumberUtil.isZero(beginCash)) {
        	String beginCashGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("BEGIN_CASH");
        	String transId = balanceUpdateTransaction.getId();
        	String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "BEGIN_CASH/" + transId : balanceUpdateTransaction.getDescription();

            //Owner's drawings Credit
            LedgerEntry createCRLedgerEntry =
                    LedgerEntry.createLedgerEntry(null,
                    		ownerDrawingCOA, 			
                            DirectionType.CREDIT, beginCash, description, now);
            createCRLedgerEntry.setGroupId(beginCashGroupId);
            createCRLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
            createCRLedgerEntry.setTransactionId(transId);
            createCRLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
            createCRLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
            createCRLedgerEntry.setSortOrder(2);
            getInstance().save(createCRLedgerEntry, session);
            
            //Cash Debit
            LedgerEntry createDELedgerEntry =
                    LedgerEntry.createLedgerEntry(null,
                    		cashCOA, 			
                            DirectionType.DEBIT, beginCash, description, now);
            createDELedgerEntry.setGroupId(beginCashGroupId);
            createDELedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
            createDELedgerEntry.setTransactionId(transId);
            createDELedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
            createDELedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
            createDELedgerEntry.setSortOrder(1);
            getInstance().save(createDELedgerEntry, session);

            // update as account processed
            balanceUpdateTransaction.setAccountProcessed(true);
            BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
        }
	}
    
    public void saveAddBalanceToCashDrawerLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
	}
    
    /**
     * Defaults: not advanced, no linked bank account.
     */
    public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod) {
        saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, false, null);
    }

    public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced, String linkedBankAccountId) {
        saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, isSalaryAdvanced, linkedBankAccountId, false);
    }

    public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced, String linkedBankAccountId, boolean isSalaryAdvancedRevert) {
        saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, isSalaryAdvanced, linkedBankAccountId, isSalaryAdvancedRevert, null);
    }


	/**
	 * Posts a salary: the code 5002 account is debited and the spend account credited. The spend
	 * account follows the balance-update transaction's payment type, or the bank account when a
	 * linked bank id is given. A revert negates the amount and puts the credit first in sort
	 * order. A following advance-back posting continues the sort order, e.g. rows 3 and 4 after 1
	 * and 2.
	 */
	public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced, String linkedBankAccountId,
			boolean isSalaryRevert, SalaryAdvanceBackTransaction slaryAdvanceBackTransaction) {
		DataProvider dataProvider = DataProvider.get();
		Date now = StoreDAO.getServerTimestamp();
		int sortOrder = 0;

		ChartOfAccounts wagesAndSalariesCOA = dataProvider.getCOAFromMap("5002", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOAForByz(null, dataProvider, session, balanceUpdateTransaction, linkedBankAccountId);
		
		Double salaryAmount = Math.abs(balanceUpdateTransaction.getAmount().doubleValue());

		if (isSalaryRevert) {
			salaryAmount = salaryAmount * -1D;
		}
		// A zero salary posts nothing, and neither the advance-back nor the processed flag
		// happens.
		if (!NumberUtil.isZero(salaryAmount)) {
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.SALARY.name());

			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "SALARY/" + transId : balanceUpdateTransaction.getDescription();
			LedgerEntry createSalaryPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, wagesAndSalariesCOA, DirectionType.DEBIT, salaryAmount, description, now);
			createSalaryPaymentLedgerEntry.setGroupId(salaryGroupId);
			createSalaryPaymentLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createSalaryPaymentLedgerEntry.setTransactionId(transId);
			createSalaryPaymentLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
			createSalaryPaymentLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());

			LedgerEntry createStoreOrAMLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, salaryAmount, description, now);
			createStoreOrAMLedgerEntry.setGroupId(salaryGroupId);
			createStoreOrAMLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createStoreOrAMLedgerEntry.setTransactionId(transId);
			createStoreOrAMLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
			createStoreOrAMLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			
			if (isSalaryRevert) {
				sortOrder++;
				createStoreOrAMLedgerEntry.setSortOrder(sortOrder);
				sortOrder++;
				createSalaryPaymentLedgerEntry.setSortOrder(sortOrder);
			} else {
				sortOrder++;
				createSalaryPaymentLedgerEntry.setSortOrder(sortOrder);
				sortOrder++;
				createStoreOrAMLedgerEntry.setSortOrder(sortOrder);
			}
	      
			getInstance().save(createSalaryPaymentLedgerEntry, session);
			getInstance().save(createStoreOrAMLedgerEntry, session);			
			
			if(slaryAdvanceBackTransaction != null) {
				saveSalaryAdvanceBackLedgerEntryForByz(session, slaryAdvanceBackTransaction, linkedBankAccountId, sortOrder, now);
			}
			
			balanceUpdateTransaction.setAccountProcessed(true);
			BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
		}
	}
	
	/**
	 * Repays an employee advance: the spend account is debited and the code 1011 account credited
	 * with the absolute amount, under a new SALARY reference. The back transaction's own linked
	 * bank id takes precedence over the passed one. Sort orders continue from the caller's value.
	 */
	public void saveSalaryAdvanceBackLedgerEntryForByz(Session session, SalaryAdvanceBackTransaction slaryAdvanceBackTransaction, String linkedBankAccountId, int sortOrder, Date now) {
		DataProvider dataProvider = DataProvider.get();
		
		ChartOfAccounts advanceToEmployeeCOA = dataProvider.getCOAFromMap("1011", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOAForByz(slaryAdvanceBackTransaction, dataProvider, session, null, linkedBankAccountId);
		
		Double salaryAmount = Math.abs(slaryAdvanceBackTransaction.getAmount().doubleValue());

		if (!NumberUtil.isZero(salaryAmount)) {
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.SALARY.name());

			String transId = slaryAdvanceBackTransaction.getId();
			String description = "SALARY/" + transId;
			
			LedgerEntry createStoreOrAMLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.DEBIT, salaryAmount, description, now);
			createStoreOrAMLedgerEntry.setGroupId(salaryGroupId);
			createStoreOrAMLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createStoreOrAMLedgerEntry.setTransactionId(transId);
			createStoreOrAMLedgerEntry.setPayoutRecepientId(slaryAdvanceBackTransaction.getRecepientId());
			sortOrder++;
			createStoreOrAMLedgerEntry.setSortOrder(sortOrder);
			
			getInstance().save(createStoreOrAMLedgerEntry, session);
			
			
			LedgerEntry createSalaryPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, advanceToEmployeeCOA, DirectionType.CREDIT, salaryAmount, description, now);
			createSalaryPaymentLedgerEntry.setGroupId(salaryGroupId);
			createSalaryPaymentLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createSalaryPaymentLedgerEntry.setTransactionId(transId);
			createSalaryPaymentLedgerEntry.setPayoutRecepientId(slaryAdvanceBackTransaction.getRecepientId());
			sortOrder++;
			createSalaryPaymentLedgerEntry.setSortOrder(sortOrder);
			
			getInstance().save(createSalaryPaymentLedgerEntry, session);
		}
		
	}

	public void saveSalaryAdvanceLedgerEntry(Session session, SalaryAdvanceTransaction salaryAdvanceTransaction) {
		saveSalaryAdvanceLedgerEntry(session, salaryAdvanceTransaction, false);
	}

	public void saveSalaryAdvanceLedgerEntry(Session session, SalaryAdvanceTransaction salaryAdvanceTransaction, boolean isSalaryAdvanced) {
		saveSalaryAdvanceLedgerEntry(session, salaryAdvanceTransaction, isSalaryAdvanced, false);
	}

	/**
	 * Posts a salary advance: the spend account of the advance transaction is credited and the
	 * code 1011 account debited. A revert negates the amount, puts the credit first, and takes its
	 * description from the revert reason instead of the note, with a fixed fallback text. A null
	 * transaction or zero amount posts nothing.
	 */
	public void saveSalaryAdvanceLedgerEntry(Session session, SalaryAdvanceTransaction salaryAdvanceTransaction, boolean isSalaryAdvanced, boolean isSalaryAdvancedRevert) {
		if (salaryAdvanceTransaction == null) {
			return;
		}
		DataProvider dataProvider = DataProvider.get();
		Date now = StoreDAO.getServerTimestamp();

		ChartOfAccounts spendMethodCOA = getSpendMethodCOAForByz(salaryAdvanceTransaction, dataProvider, session);
		ChartOfAccounts wagesAndSalariesCOA = dataProvider.getCOAFromMap("1011", session);

		Double salaryAmount = Math.abs(salaryAdvanceTransaction.getAmount().doubleValue());
		if (isSalaryAdvancedRevert)
			salaryAmount = salaryAmount * -1D;

		if (!NumberUtil.isZero(salaryAmount)) {
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.SALARY.name());

			String transId = salaryAdvanceTransaction.getId();
			String description = "";
			if (isSalaryAdvancedRevert) {
				description = StringUtils.isBlank(salaryAdvanceTransaction.getRevertReason()) ? "Loan/Salary advance" : salaryAdvanceTransaction.getRevertReason();
			} else {
				description = StringUtils.isBlank(salaryAdvanceTransaction.getNote()) ? "Loan/Salary advance" : salaryAdvanceTransaction.getNote();
			}

			LedgerEntry createStoreOrAMLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, salaryAmount, description, now);
			createStoreOrAMLedgerEntry.setGroupId(salaryGroupId);
			createStoreOrAMLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createStoreOrAMLedgerEntry.setTransactionId(transId);
			createStoreOrAMLedgerEntry.setAccountsManagerId(salaryAdvanceTransaction.getAccountManagerId());
			createStoreOrAMLedgerEntry.setPayoutRecepientId(salaryAdvanceTransaction.getRecepientId());

			LedgerEntry createSalaryPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, wagesAndSalariesCOA, DirectionType.DEBIT, salaryAmount, description, now);
			createSalaryPaymentLedgerEntry.setGroupId(salaryGroupId);
			createSalaryPaymentLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createSalaryPaymentLedgerEntry.setTransactionId(transId);
			createSalaryPaymentLedgerEntry.setAccountsManagerId(salaryAdvanceTransaction.getAccountManagerId());
			createSalaryPaymentLedgerEntry.setPayoutRecepientId(salaryAdvanceTransaction.getRecepientId());

			if (isSalaryAdvancedRevert) {
				createStoreOrAMLedgerEntry.setSortOrder(1);
				createSalaryPaymentLedgerEntry.setSortOrder(2);
			} else {
				createSalaryPaymentLedgerEntry.setSortOrder(1);
				createStoreOrAMLedgerEntry.setSortOrder(2);
			}
			getInstance().save(createStoreOrAMLedgerEntry, session);
			getInstance().save(createSalaryPaymentLedgerEntry, session);

			salaryAdvanceTransaction.setAccountProcessed(true);
			BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(salaryAdvanceTransaction, session);
		}
	}

	/**
	 * A deposit debits the payment-type account and credits the code 2100 account; a refund swaps
	 * the two. The transaction amount is used as given, and each row reads the server timestamp
	 * separately. The customer id is stored as the patient id on both rows.
	 */
	public void handleCustomerDepositOrRefundAmountLedgerEntry(PosTransaction transaction, boolean isDeposit, Session session) {
		ChartOfAccounts customerDepositAmountCOA = DataProvider.get().getCOAFromMap("2100", session);
		// Uses the payment-type-only mapping, so a linked bank account on the transaction does not
		// change the account here.
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(transaction.getPaymentType(), DataProvider.get(), session);

		String description = isDeposit ? "Deposit from customer " + transaction.getCustomerName() : "Refund deposit amount";
		String grpId = SequenceNumberDAO.getInstance().getNextLedgerRef(isDeposit ? LedgerEntryType.IN.name() : LedgerEntryType.OUT.name());

		LedgerEntry deditLedgerEntry = LedgerEntry.createLedgerEntry(null, isDeposit ? spendMethodCOA : customerDepositAmountCOA, DirectionType.DEBIT, transaction.getAmount(), description, StoreDAO.getServerTimestamp());
		deditLedgerEntry.setGroupId(grpId);
		deditLedgerEntry.setLedgerEntryType(isDeposit ? LedgerEntryType.IN.name() : LedgerEntryType.OUT.name());
		deditLedgerEntry.setTransactionId(transaction.getId());
		deditLedgerEntry.setPatientId(transaction.getCustomerId());
		deditLedgerEntry.setCashDrawerId(transaction.getCashDrawerId());
		deditLedgerEntry.setSortOrder(2);
		getInstance().save(deditLedgerEntry, session);

		LedgerEntry creaditLedgerEntry = LedgerEntry.createLedgerEntry(null, isDeposit ? customerDepositAmountCOA : spendMethodCOA, DirectionType.CREDIT, transaction.getAmount(), description,
				StoreDAO.getServerTimestamp());
		creaditLedgerEntry.setGroupId(grpId);
		creaditLedgerEntry.setLedgerEntryType(isDeposit ? LedgerEntryType.IN.name() : LedgerEntryType.OUT.name());
		creaditLedgerEntry.setTransactionId(transaction.getId());
		creaditLedgerEntry.setPatientId(transaction.getCustomerId());
		creaditLedgerEntry.setCashDrawerId(transaction.getCashDrawerId());
		creaditLedgerEntry.setSortOrder(1);
		getInstance().save(creaditLedgerEntry, session);

		transaction.setAccountProcessed(true);
		BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(transaction, session);
	}

	/**
	 * Posts both sides of a transfer on the same code 10300 account: the debit carries the debit
	 * transaction's account number, the credit the credit transaction's, and each row records the
	 * other side as recipient. The amount comes from the debit transaction, taken as absolute.
	 * Neither transaction is flagged processed here.
	 */
	public void saveTransferToAcmLedgerEntry(BalanceUpdateTransaction debitTransaction, BalanceUpdateTransaction creditTransaction, Session session) {
		Date now = StoreDAO.getServerTimestamp();
		ChartOfAccounts accountsManagerCOA = DataProvider.get().getCOAFromMap("10300", session);

		Double transferAmount = Math.abs(debitTransaction.getAmount().doubleValue());

		if (!NumberUtil.isZero(transferAmount)) {
			String accountsManagerGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ACCOUNTS_MANAGER");

			String transId = debitTransaction.getId();
			LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(null, accountsManagerCOA, DirectionType.DEBIT, transferAmount, debitTransaction.getDescription(), now);
			debitLedgerEntry.setGroupId(accountsManagerGroupId);
			debitLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			debitLedgerEntry.setTransactionId(transId);
			debitLedgerEntry.setAccountsManagerId(debitTransaction.getAccountNumber());
			debitLedgerEntry.setPayoutRecepientId(creditTransaction.getAccountNumber());
			debitLedgerEntry.setSortOrder(2);
			getInstance().save(debitLedgerEntry, session);

			LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(null, accountsManagerCOA, DirectionType.CREDIT, transferAmount, creditTransaction.getDescription(), now);
			creditLedgerEntry.setGroupId(accountsManagerGroupId);
			creditLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			creditLedgerEntry.setTransactionId(creditTransaction.getId());
			creditLedgerEntry.setAccountsManagerId(creditTransaction.getAccountNumber());
			creditLedgerEntry.setPayoutRecepientId(debitTransaction.getAccountNumber());
			creditLedgerEntry.setSortOrder(1);
			getInstance().save(creditLedgerEntry, session);
		}
	}

	/**
	 * Reverses a customer deposit as a refund: the code 2100 account is debited and the
	 * payment-type account credited with the original amount, both dated with one server
	 * timestamp. The advance transaction is not flagged processed here.
	 */
	public void handleCustomerDepositVoidedLedgerEntry(PosTransaction advanceTransaction, Session session) {
		ChartOfAccounts customerDepositAmountCOA = DataProvider.get().getCOAFromMap("2100", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(advanceTransaction.getPaymentType(), DataProvider.get(), session);

		String description = "Refund deposit amount";
		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.OUT.name());
		Date now = StoreDAO.getServerTimestamp();

		double amount = advanceTransaction.getAmount();

		LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(null, customerDepositAmountCOA, DirectionType.DEBIT, amount, description, now);
		debitLedgerEntry.setGroupId(groupId);
		debitLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
		debitLedgerEntry.setTransactionId(advanceTransaction.getId());
		debitLedgerEntry.setPatientId(advanceTransaction.getCustomerId());
		debitLedgerEntry.setCashDrawerId(advanceTransaction.getCashDrawerId());
		debitLedgerEntry.setSortOrder(2);
		getInstance().save(debitLedgerEntry, session);

		LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, amount, description, now);
		creditLedgerEntry.setGroupId(groupId);
		creditLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
		creditLedgerEntry.setTransactionId(advanceTransaction.getId());
		creditLedgerEntry.setPatientId(advanceTransaction.getCustomerId());
		creditLedgerEntry.setCashDrawerId(advanceTransaction.getCashDrawerId());
		creditLedgerEntry.setSortOrder(1);
		getInstance().save(creditLedgerEntry, session);
	}

}
