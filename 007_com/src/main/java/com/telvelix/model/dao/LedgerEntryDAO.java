package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.Pagination;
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

	/**
	 * Each write path stamps the time first, so saved entries always carry a current timestamp.
	 */
	@Override
	protected Serializable save(Object object, Session s) {
		updateTime(object);
		return super.save(object, s);
	}

	@Override
	protected void update(Object object, Session s) {
		updateTime(object);
		super.update(object, s);
	}

	@Override
	protected void saveOrUpdate(Object object, Session s) {
		updateTime(object);
		super.saveOrUpdate(object, s);
	}

	/**
	 * Returns every matching entry in one list. The -1 page size is never applied because
	 * pagination is ignored on this path.
	 */
	public List<LedgerEntry> findByChartOfAcountName(Date fromDate, Date toDate, String accountId, String orderId, String refNo) {
		Pagination<LedgerEntry> pagination = new Pagination<>(0, -1);
		findByChartOfAcountName(pagination, true, fromDate, toDate, accountId, orderId, refNo);
		return pagination.getDataList();
	}

	public void findByChartOfAcountName(PaginationSupport paginationSupport, Date fromDate, Date toDate, String accountId, String orderId, String refNo) {
		findByChartOfAcountName(paginationSupport, false, fromDate, toDate, accountId, orderId, refNo);
	}

	/**
	 * A non-blank orderId takes over the search: the date, account and reference filters are then
	 * not applied. The total count is stored on paginationSupport before the page rows are loaded.
	 */
	private void findByChartOfAcountName(PaginationSupport paginationSupport, boolean ignorePagination, Date fromDate, Date toDate, String accountId, String orderId,
			String refNo) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(LedgerEntry.class);
			addDeletedFilter(criteria);
			if (StringUtils.isNotBlank(orderId)) {
				criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, orderId));
			}
			else {
				if (fromDate != null) {
					criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, fromDate));
				}

				if (toDate != null) {
					// The upper bound is exclusive, so entries stamped exactly at toDate are left
					// out.
					criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, toDate));
				}

				if (StringUtils.isNotBlank(accountId)) {
					criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));
				}
				if (StringUtils.isNotBlank(refNo)) {
					// This is a case-insensitive substring match on the group id, so "12" also
					// matches "PUR-0123".
					criteria.add(Restrictions.ilike(LedgerEntry.PROP_GROUP_ID, refNo, MatchMode.ANYWHERE));
				}
			}

			// The count uses the same restrictions as the row query, so it reports all matches,
			// not just the current page.
			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			if (rowCount != null) {
				paginationSupport.setNumRows(rowCount.intValue());
			}

			// Clearing the projection makes the same criteria return LedgerEntry rows again
			// instead of the count.
			criteria.setProjection(null);
			// Newest entries come first. Within one timestamp, entries follow their sortOrder,
			// which keeps each posting group's lines together in order.
			criteria.addOrder(Order.desc(LedgerEntry.PROP_CREATE_DATE));
			criteria.addOrder(Order.asc(LedgerEntry.PROP_SORT_ORDER));
			if (!ignorePagination) {
				criteria.setFirstResult(paginationSupport.getCurrentRowIndex());
				criteria.setMaxResults(paginationSupport.getPageSize());
			}
			paginationSupport.setRows(criteria.list());
		}
	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder) {
		savePurchaseOrderLedgerEntry(purchaseOrder, true, false);
	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, boolean isAdjustedInventroy, boolean isPurchaseOrderReturned) {
		savePurchaseOrderLedgerEntry(purchaseOrder, isAdjustedInventroy, isPurchaseOrderReturned, null);
	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, boolean isAdjustedInventroy, boolean isPurchaseOrderReturned,
			PurchaseOrder sourcePurchaseOrder) {
		// Any failure is logged and not rethrown, so the caller cannot tell whether the entries
		// were written.
		try {
			try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
				Transaction tx = session.beginTransaction();

				savePurchaseOrderLedgerEntry(purchaseOrder, session, isAdjustedInventroy, isPurchaseOrderReturned, sourcePurchaseOrder);

				tx.commit();
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, Session session) {
		savePurchaseOrderLedgerEntry(purchaseOrder, session, true, false);
	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, Session session, boolean isAdjustedInventroy, boolean isPurchaseOrderReturned) {
		savePurchaseOrderLedgerEntry(purchaseOrder, isAdjustedInventroy, isPurchaseOrderReturned, null);
	}

	/**
	 * Posts the ledger lines for the newly received part of a purchase order, or for a return. All
	 * lines share one group id and are saved in the given session; the caller owns the
	 * transaction.
	 */
	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, Session session, boolean isAdjustedInventroy, boolean isPurchaseOrderReturned,
			PurchaseOrder sourcePurchaseOrder) {
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);
		ChartOfAccounts purchaseCOA = dataProvider.getCOAFromMap(purchaseOrder.getCOAId(), session);
		ChartOfAccounts vatCOA = dataProvider.getCOAFromMap("1020", session);
		ChartOfAccounts accountReceivableCOA = dataProvider.getCOAFromMap("1004", session);
		ChartOfAccounts advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);
		// This is the advance already booked for this order. It is used below both to reduce the
		// payable amount and to cap the advance credit.
		double leAdvancedToSupplierAmount = getLedgerEntryAmountByOrderId(advanceToSupplierCOA.getId(), purchaseOrder.getId(), session);

		double purchaseAmount = purchaseOrder.getTotalAmount();
		double purchaseItemReceivedAmount = 0;
		double totalVatAmount = 0;
		double totalDiscountAmount = 0;

		List<PurchaseOrderItem> orderItems = purchaseOrder.getOrderItems();
		for (PurchaseOrderItem purchaseOrderItem : orderItems) {
			double totalPreviousReceivedQty = 0;
			double itemQuantity = Math.abs(purchaseOrderItem.getItemQuantity());
			// Items with zero quantity are skipped because the per-unit tax and discount below
			// divide by this quantity.
			if (itemQuantity == 0) {
				continue;
			}
			List<PurchaseOrderItem.PoItemReceivedHistory> receivedHistories = purchaseOrderItem.getReceivedHistories();
			for (PurchaseOrderItem.PoItemReceivedHistory receivedHistorie : receivedHistories) {
				// Earlier receipts are counted by the largest previous quantity, not by a sum. For
				// example, histories of 2 and 5 with 8 received now give a receiving quantity of
				// 3.
				double previousReceivedQty = receivedHistorie.getPreviousReceivedQty();
				if (previousReceivedQty > totalPreviousReceivedQty) {
					totalPreviousReceivedQty = previousReceivedQty;
				}
			}
			// only the quantity received beyond earlier receipts is booked now
			double receivingQty = purchaseOrderItem.getQuantityReceived() - totalPreviousReceivedQty;
			purchaseItemReceivedAmount += (purchaseOrderItem.getUnitCost() * receivingQty);
			// Tax and discount are spread per unit over the ordered quantity. For example, tax 10
			// on 4 units with 2 received now adds 5.
			totalVatAmount += receivingQty * (purchaseOrderItem.getTaxAmount() / itemQuantity);
			totalDiscountAmount += receivingQty * (purchaseOrderItem.getDiscountAmount() / itemQuantity);
		}

		double accountPayableAmount = 0;

		// The received amount is net of discount from here on. Both parts are taken as absolute
		// values, so return lines with negative quantities still give a positive figure.
		purchaseItemReceivedAmount = Math.abs(purchaseItemReceivedAmount) - Math.abs(totalDiscountAmount);

		// Payable is only booked when the goods exceed the advance; otherwise it stays 0. For
		// example, goods 100, VAT 10 and advance 30 give a payable of 80.
		if (purchaseItemReceivedAmount > leAdvancedToSupplierAmount) {
			accountPayableAmount = purchaseItemReceivedAmount + totalVatAmount - leAdvancedToSupplierAmount;
		}

		double leAccountReceivableAmount = 0;
		String returnOrderId = purchaseOrder.getReturnOrderId();
		if (StringUtils.isNotBlank(returnOrderId)) {
			leAccountReceivableAmount = getLedgerEntryAmountByOrderId(accountReceivableCOA.getId(), returnOrderId, session);
			// Credit already receivable from the linked return order lowers the payable. This can
			// push it below zero, which is handled by the receivable branch further down.
			accountPayableAmount -= leAccountReceivableAmount;
		}

		// One reference number groups every entry of this posting, so they can be searched
		// together by refNo.
		String purchaseGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("PURCHASE");
		String orderId = purchaseOrder.getOrderId();
		String entityId = purchaseOrder.getEntityId();
		Date now = StoreDAO.getServerTimestamp();
		double accountReceivableAmount = 0;

		if (isPurchaseOrderReturned) {
			double leAccountPayableAmount = 0;
			if (sourcePurchaseOrder != null) {
				leAccountPayableAmount = getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), sourcePurchaseOrder.getId(), session);
				// The amount left to reverse is the source order's payable minus what has already
				// been posted against this return.
				leAccountPayableAmount = Math.abs(leAccountPayableAmount) - getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), purchaseOrder.getId(), session);
			}
			if (purchaseItemReceivedAmount > 0) {
				// For returns, the goods and VAT amounts are made negative so the debit lines
				// reverse the original purchase.
				accountReceivableAmount = (purchaseItemReceivedAmount + Math.abs(totalVatAmount)) * -1;
				purchaseItemReceivedAmount *= -1;
			}
			else {
				accountReceivableAmount = purchaseItemReceivedAmount + totalVatAmount;
			}

			if (totalVatAmount > 0) {
				totalVatAmount *= -1;
			}

			if (!NumberUtil.isZero(purchaseItemReceivedAmount) && sourcePurchaseOrder.getPaidAmount() != 0) {
				// The receivable is reduced by the payable that is still open on the source order.
				double receivableAmount = Math.abs(accountReceivableAmount) - leAccountPayableAmount;
				LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountReceivableCOA, DirectionType.DEBIT, receivableAmount,
						"PURCHASE_RETURN/" + orderId, now);
				createReceivableLedgerEntry.setGroupId(purchaseGroupId);
				createReceivableLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
				createReceivableLedgerEntry.setSortOrder(1);
				createReceivableLedgerEntry.setPurchaseOrderId(entityId);
				LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);
			}

			// If the source order was unpaid, the return reduces the payable. If it was paid, the
			// open payable is debited instead.
			if (!NumberUtil.isZero(leAccountPayableAmount) && sourcePurchaseOrder.getPaidAmount() == 0) {
				LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA, DirectionType.CREDIT, accountReceivableAmount,
						"PURCHASE_RETURN/" + orderId, now);
				createReceivableLedgerEntry.setGroupId(purchaseGroupId);
				createReceivableLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
				createReceivableLedgerEntry.setSortOrder(1);
				createReceivableLedgerEntry.setPurchaseOrderId(entityId);
				LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);
			}
			else if (!NumberUtil.isZero(leAccountPayableAmount) && sourcePurchaseOrder.getPaidAmount() > 0) {
				LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA, DirectionType.DEBIT, leAccountPayableAmount,
						"PURCHASE_RETURN/" + orderId, now);
				createReceivableLedgerEntry.setGroupId(purchaseGroupId);
				createReceivableLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
				createReceivableLedgerEntry.setSortOrder(1);
				createReceivableLedgerEntry.setPurchaseOrderId(entityId);
				LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);
			}

			if (!NumberUtil.isZero(totalVatAmount)) {
				LedgerEntry createVatLedgerEntry = LedgerEntry.createLedgerEntry(null, vatCOA, DirectionType.DEBIT, totalVatAmount, "PURCHASE_RETURN/" + orderId, now);
				createVatLedgerEntry.setGroupId(purchaseGroupId);
				createVatLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
				createVatLedgerEntry.setSortOrder(2);
				createVatLedgerEntry.setPurchaseOrderId(entityId);
				LedgerEntryDAO.getInstance().save(createVatLedgerEntry, session);
			}

			if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {

				LedgerEntry createInvLedgerEntry = LedgerEntry.createLedgerEntry(null, purchaseCOA, DirectionType.DEBIT, purchaseItemReceivedAmount,
						"PURCHASE_RETURN/" + orderId, now);
				createInvLedgerEntry.setGroupId(purchaseGroupId);
				createInvLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
				createInvLedgerEntry.setSortOrder(2);
				createInvLedgerEntry.setPurchaseOrderId(entityId);
				LedgerEntryDAO.getInstance().save(createInvLedgerEntry, session);
			}

			if (purchaseOrder.isFullPaid()) {
				purchaseOrder.setAccountProcessed(true);
				PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
			}
		}
		else {
			if (!NumberUtil.isZero(purchaseAmount)) {
				double invAmount = 0;
				// The inventory debit and its VAT debit are only written when something was
				// received in this call.
				if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {
					invAmount = purchaseItemReceivedAmount;
					LedgerEntry createInvLedgerEntry = LedgerEntry.createLedgerEntry(null, purchaseCOA, DirectionType.DEBIT, invAmount, "PURCHASE/" + orderId, now);
					createInvLedgerEntry.setGroupId(purchaseGroupId);
					createInvLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					createInvLedgerEntry.setSortOrder(1);
					createInvLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createInvLedgerEntry, session);
					if (!NumberUtil.isZero(totalVatAmount)) {
						LedgerEntry createVatLedgerEntry = LedgerEntry.createLedgerEntry(null, vatCOA, DirectionType.DEBIT, totalVatAmount, "PURCHASE/" + orderId, now);
						createVatLedgerEntry.setGroupId(purchaseGroupId);
						createVatLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
						createVatLedgerEntry.setSortOrder(2);
						createVatLedgerEntry.setPurchaseOrderId(entityId);
						LedgerEntryDAO.getInstance().save(createVatLedgerEntry, session);
					}
				}

				if (!NumberUtil.isZero(leAdvancedToSupplierAmount)) {
					// The advance credit is capped at what was received. For example, an advance
					// of 50 against goods plus VAT of 40 credits 40.
					if (invAmount + totalVatAmount < leAdvancedToSupplierAmount) {
						leAdvancedToSupplierAmount = invAmount + totalVatAmount;
					}

					LedgerEntry createAdvancedToSupplierLedgerEntry = LedgerEntry.createLedgerEntry(null, advanceToSupplierCOA, DirectionType.CREDIT, leAdvancedToSupplierAmount,
							"PURCHASE/" + orderId, now);
					createAdvancedToSupplierLedgerEntry.setGroupId(purchaseGroupId);
					createAdvancedToSupplierLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					createAdvancedToSupplierLedgerEntry.setSortOrder(3);
					createAdvancedToSupplierLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createAdvancedToSupplierLedgerEntry, session);
				}

				if (!NumberUtil.isZero(accountPayableAmount) && accountPayableAmount > 0) {
					LedgerEntry createCRPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA, DirectionType.CREDIT, accountPayableAmount,
							"PURCHASE/" + orderId, now);
					createCRPayableLedgerEntry.setGroupId(purchaseGroupId);
					createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					createCRPayableLedgerEntry.setSortOrder(4);
					createCRPayableLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createCRPayableLedgerEntry, session);
				}
				else if (!NumberUtil.isZero(accountPayableAmount) && accountPayableAmount < 0) {
					LedgerEntry createCRPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountReceivableCOA, DirectionType.CREDIT, accountPayableAmount,
							"PURCHASE/" + orderId, now);
					createCRPayableLedgerEntry.setGroupId(purchaseGroupId);
					createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					createCRPayableLedgerEntry.setSortOrder(4);
					createCRPayableLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createCRPayableLedgerEntry, session);
				}

				if (!NumberUtil.isZero(leAccountReceivableAmount)) {
					LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountReceivableCOA, DirectionType.CREDIT, leAccountReceivableAmount,
							"PURCHASE/" + orderId, now);
					createReceivableLedgerEntry.setGroupId(purchaseGroupId);
					createReceivableLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					createReceivableLedgerEntry.setSortOrder(1);
					createReceivableLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);
				}

				// The order is only flagged as processed when it is fully paid and its status is 4
				// or 7.
				if (purchaseOrder.isFullPaid() && (purchaseOrder.getStatus().intValue() == 4 || purchaseOrder.getStatus().intValue() == 7)) {
					purchaseOrder.setAccountProcessed(true);
					PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
				}
			}
		}

	}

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
}
