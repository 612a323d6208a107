package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.Pagination;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.util.NumberUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class LedgerEntryDAO extends BaseLedgerEntryDAO {
	@Override
	protected Serializable save(Object obj, Session s) {
		// Each write path calls updateTime before persisting, so no entry is saved through this
		// DAO without it.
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

	public List<LedgerEntry> findByChartOfAcountName(Date fromDate, Date toDate, String accountId, String orderId,
			String refNo) {
		// Row 0 and page size -1 act only as a holder here, because the private overload skips
		// paging when its flag is true.
		Pagination<LedgerEntry> pagination = new Pagination<LedgerEntry>(0, -1);
		findByChartOfAcountName(pagination, true, fromDate, toDate, accountId, orderId, refNo);
		return (List<LedgerEntry>) (List) pagination.getDataList();
	}

	public void findByChartOfAcountName(PaginationSupport paginationSupport, Date fromDate, Date toDate,
			String accountId, String orderId, String refNo) {
		findByChartOfAcountName(paginationSupport, false, fromDate, toDate, accountId, orderId, refNo);
	}

	private void findByChartOfAcountName(PaginationSupport paginationSupport, boolean ignorePagination, Date fromDate,
			Date toDate, String accountId, String orderId, String refNo) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(LedgerEntry.class);
			addDeletedFilter(criteria);

			// An order id overrides every other filter, so the date, account and refNo arguments
			// are ignored when it is set.
			if (StringUtils.isNotBlank(orderId)) {
				criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, orderId));

			} else {

				if (fromDate != null) {
					// The range is half-open: fromDate is inclusive and toDate is exclusive.
					criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, fromDate));
				}

				if (toDate != null) {
					criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, toDate));
				}

				if (StringUtils.isNotBlank(accountId)) {
					criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));
				}

				if (StringUtils.isNotBlank(refNo)) {
					// Case-insensitive substring match on the group id.
					criteria.add(Restrictions.ilike(LedgerEntry.PROP_GROUP_ID, refNo, MatchMode.ANYWHERE));
				}
			}

			// Rows are counted before the projection is cleared and ordering and paging are
			// applied, so the total ignores the page window.
			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			if (rowCount != null) {
				paginationSupport.setNumRows(rowCount.intValue());
			}

			// The projection must be cleared, or list() would return the count again instead of
			// entries.
			criteria.setProjection(null);
			// Newest first, then by sort order, so the entries of one group keep their sequence.
			criteria.addOrder(Order.desc(LedgerEntry.PROP_CREATE_DATE));
			criteria.addOrder(Order.asc(LedgerEntry.PROP_SORT_ORDER));

			// With ignorePagination, the full filtered result is returned in one list.
			if (!ignorePagination) {
				criteria.setFirstResult(paginationSupport.getCurrentRowIndex());
				criteria.setMaxResults(paginationSupport.getPageSize());
			}

			paginationSupport.setRows(criteria.list());
		}
	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder) {
		// Defaults to a non-return posting in a new session.
		savePurchaseOrderLedgerEntry(purchaseOrder, true, false);
	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, boolean isAdjustedInventroy,
			boolean isPurchaseOrderReturned) {
		// Failures are logged and swallowed, so the caller gets no signal. If an exception occurs
		// before commit, nothing from this call is committed.
		try {

			try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
				// Every entry and the order update share this one transaction and commit together.
				Transaction tx = session.beginTransaction();
				savePurchaseOrderLedgerEntry(purchaseOrder, session, isAdjustedInventroy, isPurchaseOrderReturned);

				tx.commit();
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}

	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, Session session) {
		// Uses the caller's session and transaction. Committing is left to the caller.
		savePurchaseOrderLedgerEntry(purchaseOrder, session, true, false);
	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, Session session, boolean isAdjustedInventroy,
			boolean isPurchaseOrderReturned) {
		savePurchaseOrderLedgerEntryForByz(purchaseOrder, session, isAdjustedInventroy, isPurchaseOrderReturned);
	}

	public void savePurchaseOrderLedgerEntryForByz(PurchaseOrder purchaseOrder, Session session,
			boolean isAdjustedInventroy, boolean isPurchaseOrderReturned) {
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);
		ChartOfAccounts purchaseCOA = dataProvider.getCOAFromMap(purchaseOrder.getCOAId(), session);
		ChartOfAccounts accountReceivableCOA = dataProvider.getCOAFromMap("1004", session);
		ChartOfAccounts advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);

		double leAdvancedToSupplierAmount = getLedgerEntryAmountByOrderId(advanceToSupplierCOA.getId(),
				purchaseOrder.getId(), session);
		double leInventoryAmount = getLedgerEntryAmountByOrderId(purchaseCOA.getId(), purchaseOrder.getId(), session);
		getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), purchaseOrder.getId(), session);
		double purchaseAmount = purchaseOrder.getTotalAmount();
		double purchaseItemReceivedAmount = 0.0;

		List<PurchaseOrderItem> orderItems = purchaseOrder.getOrderItems();
		// Values are based on received quantity at unit cost, not on the order total.
		for (PurchaseOrderItem purchaseOrderItem : orderItems) {
			purchaseItemReceivedAmount += purchaseOrderItem.getUnitCost() * purchaseOrderItem.getQuantityReceived();
		}

		double accountPayableAmount = 0;

		if (purchaseItemReceivedAmount > leAdvancedToSupplierAmount) {
			// Payable covers what was received beyond the advance, less what earlier calls already
			// debited. Example: received 1000, advance 300, earlier debit 200 gives 500. When
			// received does not exceed the advance, payable stays 0.
			accountPayableAmount = purchaseItemReceivedAmount - (leAdvancedToSupplierAmount + leInventoryAmount);
		}

		// From here on this holds only the amount not yet debited for this order. With 1000
		// received and 200 already debited it becomes 800.
		purchaseItemReceivedAmount = purchaseItemReceivedAmount - leInventoryAmount;

		// All entries written by one call share this group id, which the refNo filter in the
		// lookup matches against.
		String purchaseGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("PURCHASE");

		String orderId = purchaseOrder.getOrderId();
		String entityId = purchaseOrder.getEntityId();
		// Every entry from one call shares this timestamp. Within a group, the sort order then
		// decides their order when listed.
		Date now = StoreDAO.getServerTimestamp();

		// On a return, a positive remainder is flipped negative. The same signed amount is then
		// posted as a receivable credit and a debit on the order's account.
		if (isPurchaseOrderReturned) {
			if (purchaseItemReceivedAmount > 0) {
				purchaseItemReceivedAmount = purchaseItemReceivedAmount * -1;
			}

			if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {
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

			// A fully paid return is flagged processed whatever its status.
			if (purchaseOrder.isFullPaid()) {
				purchaseOrder.setAccountProcessed(true);
				PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
			}
		} else {
			// A zero order total posts nothing and leaves the order not marked as processed.
			if (!NumberUtil.isZero(purchaseAmount)) {
				// With no advance on record, the whole new debit goes to payable and the advance
				// credit below comes out as zero.
				if (NumberUtil.isZero(leAdvancedToSupplierAmount)) {
					accountPayableAmount = purchaseItemReceivedAmount;
				}

				if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {
					LedgerEntry createInvLedgerEntry = LedgerEntry.createLedgerEntry(null, purchaseCOA,
							DirectionType.DEBIT, purchaseItemReceivedAmount, "PURCHASE/" + orderId, now);
					createInvLedgerEntry.setGroupId(purchaseGroupId);
					createInvLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					createInvLedgerEntry.setSortOrder(1);
					createInvLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createInvLedgerEntry, session);
				}

				// The advance is reused here as the part of the debit not covered by payable, so
				// the credits match the debit. Example: debit 800, payable 500 gives an advance
				// credit of 300. With payable 0, the whole debit goes to the advance.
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

				if (!NumberUtil.isZero(accountPayableAmount)) {
					LedgerEntry createCRPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA,
							DirectionType.CREDIT, accountPayableAmount, "PURCHASE/" + orderId, now);
					createCRPayableLedgerEntry.setGroupId(purchaseGroupId);
					createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					createCRPayableLedgerEntry.setSortOrder(2);
					createCRPayableLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createCRPayableLedgerEntry, session);
				}

				// The order is only flagged processed when it is fully paid and its status is 4 or
				// 7.
				if (purchaseOrder.isFullPaid() && (purchaseOrder.getStatus().intValue() == 4
						|| purchaseOrder.getStatus().intValue() == 7)) {
					purchaseOrder.setAccountProcessed(true);
					PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
				}
			}
		}
	}

	public void saveServiceOrderLedgerEntry(PurchaseOrder serviceOrder, boolean isServiceOrderReturned) {
		try {

			try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
				// Every service-order entry and the order update commit together or not at all.
				Transaction tx = session.beginTransaction();
				saveServiceOrderLedgerEntry(serviceOrder, session, isServiceOrderReturned);

				tx.commit();
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}

	}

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
		// The received value counts only received quantities, priced at unit cost.
		for (PurchaseOrderItem purchaseOrderItem : orderItems) {
			purchaseItemReceivedAmount += purchaseOrderItem.getUnitCost() * purchaseOrderItem.getQuantityReceived();
		}

		double accountPayableAmount = 0;

		// Same split as for purchase orders. Example: received 1000, advance 300, already posted
		// 200 gives payable 500.
		if (purchaseItemReceivedAmount > leAdvancedToSupplierAmount) {
			accountPayableAmount = purchaseItemReceivedAmount - (leAdvancedToSupplierAmount + leInventoryAmount);
		}

		// Reduced by what is already posted to the service account, so only the difference gets
		// debited.
		purchaseItemReceivedAmount = purchaseItemReceivedAmount - leInventoryAmount;

		String purchaseGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("SERVICE_ORDER");

		String orderId = serviceOrder.getOrderId();
		String entityId = serviceOrder.getEntityId();
		Date now = StoreDAO.getServerTimestamp();

		// On a return, a positive remainder is made negative and posted to both the receivable and
		// the service account.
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

				// The advance credit takes whatever the payable does not cover, so both credits
				// add up to the debit.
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

				// Service orders are only flagged processed at status 7, not 4.
				if (serviceOrder.isFullPaid() && serviceOrder.getStatus().intValue() == 7) {
					serviceOrder.setAccountProcessed(true);
					PurchaseOrderDAO.getInstance().saveOrUpdate(serviceOrder, session);
				}
			}
		}
	}

	public void savePurchaseBillLedgerEntry(PurchaseOrder purchaseOrder, PosTransaction transaction) {
		savePurchaseBillLedgerEntryForByz(purchaseOrder, transaction);
	}

}
