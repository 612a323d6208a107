/*
 * Builds double-entry ledger rows for purchase and service orders, their bill payments, sales
 * tickets, deliveries, fee payouts, expenses, balance transfers and salaries, and answers balance
 * and report queries over those rows. Posting methods look up accounts by code through
 * DataProvider.getCOAFromMap and read what is already booked through the sum helpers (direction
 * times amount). They post only the difference, under a group id from SequenceNumberDAO with a
 * sortOrder per row, and often mark the source record as account-processed. Methods that take a
 * Session write into the caller's transaction and leave the commit to the caller, while overloads
 * without one open a session and commit themselves. Report methods filter on a date range that
 * includes the start and excludes the end, and many map their rows into
 * BalanceSheetLedgerEntryModel.
 */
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
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseRefundTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketType;
import java.util.Set;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.PaymentType;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.type.DoubleType;
import org.hibernate.type.Type;
import com.telvelix.model.COAAccountType;
import com.telvelix.report.model.BalanceSheetLedgerEntryModel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.transform.Transformers;
import com.telvelix.PosException;
import com.telvelix.model.BalanceSubType;
import com.telvelix.model.BankAccount;
import com.pelbeno.rest.service.server.BaseDataServiceDao;
import java.util.Calendar;
import java.util.Iterator;
import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.criterion.Criterion;
import com.telvelix.model.SalaryAdvanceBackTransaction;
import com.telvelix.model.SalaryAdvanceTransaction;


public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	/**
	 * Calls updateTime on the object before handing it to the base save. Each two-argument save
	 * made through this DAO, including the getInstance().save(entry, session) calls in the posting
	 * methods, passes through this step first.
	 */
	@Override
	protected Serializable save(Object object, Session s) {
		updateTime(object);
		return super.save(object, s);
	}

	/**
	 * Updates get the same updateTime step before delegating; saveOrUpdateLedgerEntryList reaches
	 * this path when an incoming row is copied onto a stored one.
	 */
	@Override
	protected void update(Object object, Session s) {
		updateTime(object);
		super.update(object, s);
	}

	/**
	 * saveOrUpdate gets the same updateTime step before the base call, matching save and update.
	 */
	@Override
	protected void saveOrUpdate(Object object, Session s) {
		updateTime(object);
		super.saveOrUpdate(object, s);
	}

	/**
	 * Returns every matching row in one list. A Pagination starting at row 0 with page size -1 is
	 * passed with ignorePagination true, so no first-result or max-results limit is set and that
	 * page size is never read.
	 */
	public List<LedgerEntry> findByChartOfAcountName(Date fromDate, Date toDate, String accountId, String orderId, String refNo) {
		Pagination<LedgerEntry> pagination = new Pagination<>(0, -1);
		findByChartOfAcountName(pagination, true, fromDate, toDate, accountId, orderId, refNo);
		return pagination.getDataList();
	}

	/**
	 * Paged variant: fills the given PaginationSupport with the total matching count and only the
	 * rows of its current page.
	 */
	public void findByChartOfAcountName(PaginationSupport paginationSupport, Date fromDate, Date toDate, String accountId, String orderId, String refNo) {
		findByChartOfAcountName(paginationSupport, false, fromDate, toDate, accountId, orderId, refNo);
	}

	/**
	 * Builds one Criteria and runs it twice, first as a row count and then as the row query, so
	 * both see the same restrictions. A non-blank orderId matches on the ticket id alone and
	 * ignores dates, account and reference. Otherwise each filter is added only when given, and
	 * the dates form a range that includes fromDate and excludes toDate. Deleted rows are filtered
	 * out first by addDeletedFilter.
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
					criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, toDate));
				}

				if (StringUtils.isNotBlank(accountId)) {
					criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));
				}
				if (StringUtils.isNotBlank(refNo)) {
					// The reference number is matched case-insensitively anywhere inside the group
					// id, so a partial reference finds every group id that contains it.
					criteria.add(Restrictions.ilike(LedgerEntry.PROP_GROUP_ID, refNo, MatchMode.ANYWHERE));
				}
			}

			// The count runs before any ordering is added, so the count query carries no ORDER BY.
			// When the count comes back null, numRows keeps its previous value.
			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			if (rowCount != null) {
				paginationSupport.setNumRows(rowCount.intValue());
			}

			// Clearing the projection turns the same Criteria back into an entity query with the
			// same filters.
			criteria.setProjection(null);
			// Newest first by create date. Rows with the same timestamp follow sortOrder, so the
			// lines of one posting group read in the order they were numbered.
			criteria.addOrder(Order.desc(LedgerEntry.PROP_CREATE_DATE));
			criteria.addOrder(Order.asc(LedgerEntry.PROP_SORT_ORDER));
			// The page window comes from the support object. For example, a current row index of
			// 40 with a page size of 20 returns rows 41 to 60 of the ordered result.
			if (!ignorePagination) {
				criteria.setFirstResult(paginationSupport.getCurrentRowIndex());
				criteria.setMaxResults(paginationSupport.getPageSize());
			}
			paginationSupport.setRows(criteria.list());
		}
	}

	/**
	 * Default receipt posting: not a return, no source order, inventory flag true.
	 */
	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder) {
		savePurchaseOrderLedgerEntry(purchaseOrder, true, false);
	}

	/**
	 * Passes a null source order. With that, the return branch skips the source payable lookup and
	 * leAccountPayableAmount stays 0.
	 */
	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, boolean isAdjustedInventroy, boolean isPurchaseOrderReturned) {
		savePurchaseOrderLedgerEntry(purchaseOrder, isAdjustedInventroy, isPurchaseOrderReturned, null);
	}

	/**
	 * Wraps the posting in its own session and transaction. The commit comes only after every
	 * entry and the order update are saved. Any exception is logged and not rethrown, so the
	 * caller is not told and the transaction is never committed.
	 */
	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, boolean isAdjustedInventroy, boolean isPurchaseOrderReturned,
			PurchaseOrder sourcePurchaseOrder) {
		try {
			// The session comes from ChartOfAccountsDAO. All sums and saves below run through it,
			// including the LedgerEntryDAO.getInstance().save calls.
			try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
				Transaction tx = session.beginTransaction();

				savePurchaseOrderLedgerEntry(purchaseOrder, session, isAdjustedInventroy, isPurchaseOrderReturned, sourcePurchaseOrder);

				tx.commit();
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Session-taking default: not a return, inventory flag true.
	 */
	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, Session session) {
		savePurchaseOrderLedgerEntry(purchaseOrder, session, true, false);
	}

	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, Session session, boolean isAdjustedInventroy, boolean isPurchaseOrderReturned) {
		savePurchaseOrderLedgerEntry(purchaseOrder, isAdjustedInventroy, isPurchaseOrderReturned, null);
	}

	/**
	 * Posts only the value newly received since earlier receipts. That value is netted against
	 * advances already paid to the supplier and against a receivable left on a linked return
	 * order. Existing PURCHASE-type sums for this order are read through the caller's session. It
	 * then computes inventory, VAT, advance and payable amounts and writes either the return
	 * entries or the receipt entries under one new PURCHASE group id. The commit is left to the
	 * caller.
	 */
	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder, Session session, boolean isAdjustedInventroy, boolean isPurchaseOrderReturned,
			PurchaseOrder sourcePurchaseOrder) {
		DataProvider dataProvider = DataProvider.get();
		// Accounts are resolved by code through DataProvider. The purchase account comes from the
		// order itself (getCOAId), so different orders can post their stock to different accounts.
		ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);
		ChartOfAccounts purchaseCOA = dataProvider.getCOAFromMap(purchaseOrder.getCOAId(), session);
		ChartOfAccounts vatCOA = dataProvider.getCOAFromMap("1020", session);
		ChartOfAccounts accountReceivableCOA = dataProvider.getCOAFromMap("1004", session);
		ChartOfAccounts advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);
		// Signed PURCHASE-type balance on the advance account for this order. The payable below is
		// reduced by it, so money already advanced is not owed a second time.
		double leAdvancedToSupplierAmount = getLedgerEntryAmountByOrderId(advanceToSupplierCOA.getId(), purchaseOrder.getId(), session);

		double purchaseAmount = purchaseOrder.getTotalAmount();
		double purchaseItemReceivedAmount = 0;
		double totalVatAmount = 0;
		double totalDiscountAmount = 0;

		List<PurchaseOrderItem> orderItems = purchaseOrder.getOrderItems();
		for (PurchaseOrderItem purchaseOrderItem : orderItems) {
			// Reset for each item. It ends up holding the largest previousReceivedQty in the
			// item's receipt history, which is taken as the quantity already booked by earlier
			// receipts.
			double totalPreviousReceivedQty = 0;
			// The absolute value gives a positive divisor for the per-unit tax and discount even
			// when the ordered quantity is negative.
			double itemQuantity = Math.abs(purchaseOrderItem.getItemQuantity());
			// Skipping items with zero ordered quantity also keeps the per-unit tax and discount
			// divisions below from dividing by zero.
			if (itemQuantity == 0) {
				continue;
			}
			List<PurchaseOrderItem.PoItemReceivedHistory> receivedHistories = purchaseOrderItem.getReceivedHistories();
			for (PurchaseOrderItem.PoItemReceivedHistory receivedHistorie : receivedHistories) {
				double previousReceivedQty = receivedHistorie.getPreviousReceivedQty();
				if (previousReceivedQty > totalPreviousReceivedQty) {
					totalPreviousReceivedQty = previousReceivedQty;
				}
			}
			// only the quantity received beyond earlier receipts is booked now
			double receivingQty = purchaseOrderItem.getQuantityReceived() - totalPreviousReceivedQty;
			// Tax and discount are spread per ordered unit and charged only for the units received
			// now. Example: 10 ordered, tax 20, discount 10, unit cost 5, 6 received so far with a
			// largest earlier receipt of 2. Then receivingQty is 4, the amount is 20, VAT is 8 and
			// the discount is 4.
			purchaseItemReceivedAmount += (purchaseOrderItem.getUnitCost() * receivingQty);
			totalVatAmount += receivingQty * (purchaseOrderItem.getTaxAmount() / itemQuantity);
			totalDiscountAmount += receivingQty * (purchaseOrderItem.getDiscountAmount() / itemQuantity);
		}

		double accountPayableAmount = 0;

		// Net received value is cost minus discount, each taken as an absolute value. In the
		// example above, 20 - 4 = 16.
		purchaseItemReceivedAmount = Math.abs(purchaseItemReceivedAmount) - Math.abs(totalDiscountAmount);

		// A payable is set only when the net received value exceeds the advance, and it then
		// includes VAT. Example: net 16, VAT 8 and an advance of 5 give a payable of 19. With an
		// advance of 20 the payable stays 0.
		if (purchaseItemReceivedAmount > leAdvancedToSupplierAmount) {
			accountPayableAmount = purchaseItemReceivedAmount + totalVatAmount - leAdvancedToSupplierAmount;
		}

		double leAccountReceivableAmount = 0;
		String returnOrderId = purchaseOrder.getReturnOrderId();
		// For an order linked to a return order, the receivable already booked on that return is
		// subtracted from the payable. That receivable is the PURCHASE-type sum keyed by
		// returnOrderId.
		if (StringUtils.isNotBlank(returnOrderId)) {
			leAccountReceivableAmount = getLedgerEntryAmountByOrderId(accountReceivableCOA.getId(), returnOrderId, session);
			accountPayableAmount -= leAccountReceivableAmount;
		}

		// One group id covers every entry of this posting. Each entry is also tagged with the
		// order's entityId as its purchaseOrderId.
		String purchaseGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("PURCHASE");
		String orderId = purchaseOrder.getOrderId();
		String entityId = purchaseOrder.getEntityId();
		// Entries take the server timestamp rather than the local clock.
		Date now = StoreDAO.getServerTimestamp();
		double accountReceivableAmount = 0;

		// Return path. Amounts are turned negative, so the usual debit and credit directions
		// reverse the values booked on receipt.
		if (isPurchaseOrderReturned) {
			double leAccountPayableAmount = 0;
			// Payable still open on the source order: the absolute payable sum of the source order
			// minus whatever this return order has already posted to the payable account.
			if (sourcePurchaseOrder != null) {
				leAccountPayableAmount = getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), sourcePurchaseOrder.getId(), session);
				leAccountPayableAmount = Math.abs(leAccountPayableAmount) - getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), purchaseOrder.getId(), session);
			}
			// Example with net 16 and VAT 8: accountReceivableAmount becomes -24 and the received
			// value becomes -16. When the net is already zero or negative, the receivable is
			// simply the net plus VAT.
			if (purchaseItemReceivedAmount > 0) {
				accountReceivableAmount = (purchaseItemReceivedAmount + Math.abs(totalVatAmount)) * -1;
				purchaseItemReceivedAmount *= -1;
			}
			else {
				accountReceivableAmount = purchaseItemReceivedAmount + totalVatAmount;
			}

			// VAT is forced negative, so the VAT debit below reverses the VAT booked on receipt.
			if (totalVatAmount > 0) {
				totalVatAmount *= -1;
			}

			// A receivable is debited only when the source order had payments. Its amount is the
			// returned value as a positive number minus the payable still open. Example: 24
			// returned with 10 still payable gives a receivable debit of 14.
			if (!NumberUtil.isZero(purchaseItemReceivedAmount) && sourcePurchaseOrder.getPaidAmount() != 0) {
				double receivableAmount = Math.abs(accountReceivableAmount) - leAccountPayableAmount;
				LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountReceivableCOA, DirectionType.DEBIT, receivableAmount,
						"PURCHASE_RETURN/" + orderId, now);
				createReceivableLedgerEntry.setGroupId(purchaseGroupId);
				createReceivableLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
				createReceivableLedgerEntry.setSortOrder(1);
				createReceivableLedgerEntry.setPurchaseOrderId(entityId);
				LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);
			}

			// For an unpaid source order, the open payable is cleared with a credit of the
			// negative return value. For a paid one, the open payable amount itself is debited
			// instead. Both rows use sort order 1, like the receivable row.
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

			// The VAT and purchase account rows are debits of negative amounts at sort order 2,
			// reversing the receipt entries.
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

			// A return marks the order processed whenever it is fully paid, with no status check,
			// unlike the receipt path.
			if (purchaseOrder.isFullPaid()) {
				purchaseOrder.setAccountProcessed(true);
				PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
			}
		}
		else {
			// The receipt path runs only for orders with a non-zero total. An order totalling zero
			// posts nothing and is not marked processed.
			if (!NumberUtil.isZero(purchaseAmount)) {
				double invAmount = 0;
				// Inventory is debited with the net received value at sort order 1. VAT is posted
				// only together with it, so a receipt with no new quantity posts no VAT and leaves
				// invAmount at 0 for the advance cap below.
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

				// The advance credit is limited to the value received now, including VAT. Example:
				// an advance of 30 against net 16 and VAT 8 credits only 24 to the advance
				// account.
				if (!NumberUtil.isZero(leAdvancedToSupplierAmount)) {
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

				// A positive payable is credited to the payable account at sort order 4. A
				// negative one, which arises when a larger return receivable was subtracted, is
				// credited to the receivable account with its negative value instead.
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

				// The receivable taken over from the return order is credited in full at sort
				// order 1. This balances the amount subtracted from the payable earlier.
				if (!NumberUtil.isZero(leAccountReceivableAmount)) {
					LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountReceivableCOA, DirectionType.CREDIT, leAccountReceivableAmount,
							"PURCHASE/" + orderId, now);
					createReceivableLedgerEntry.setGroupId(purchaseGroupId);
					createReceivableLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					createReceivableLedgerEntry.setSortOrder(1);
					createReceivableLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);
				}

				// On receipt, the processed flag is set only for fully paid orders whose status
				// number is 4 or 7.
				if (purchaseOrder.isFullPaid() && (purchaseOrder.getStatus().intValue() == 4 || purchaseOrder.getStatus().intValue() == 7)) {
					purchaseOrder.setAccountProcessed(true);
					PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
				}
			}
		}

	}

	/**
	 * Session-owning wrapper for service order postings. Exceptions are logged and not rethrown,
	 * and in that case the transaction is never committed.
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
	 * Service orders post received quantity times unit cost only, with no tax, discount or receipt
	 * history. Existing SERVICE_ORDER sums on the advance and service accounts are read, so only
	 * value not yet booked is posted. All rows go under one SERVICE_ORDER group id, and the commit
	 * is left to the caller.
	 */
	public void saveServiceOrderLedgerEntry(PurchaseOrder serviceOrder, Session session, boolean isServiceOrderReturned) {

		DataProvider dataProvider = DataProvider.get();

		ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);

		ChartOfAccounts serviceCOA = dataProvider.getCOAFromMap("5022", session, true);

		ChartOfAccounts accountReceivableCOA = dataProvider.getCOAFromMap("1004", session);

		ChartOfAccounts advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);

		// The true flag limits these sums to SERVICE_ORDER entries, so PURCHASE postings under the
		// same order id are not counted.
		double leAdvancedToSupplierAmount = getLedgerEntryAmountByOrderId(advanceToSupplierCOA.getId(), serviceOrder.getId(), session, true);

		double leInventoryAmount = getLedgerEntryAmountByOrderId(serviceCOA.getId(), serviceOrder.getId(), session, true);

		getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), serviceOrder.getId(), session, true);

		double purchaseAmount = serviceOrder.getTotalAmount();

		double purchaseItemReceivedAmount = 0.0;

		List<PurchaseOrderItem> orderItems = serviceOrder.getOrderItems();

		for (PurchaseOrderItem purchaseOrderItem : orderItems) {

			purchaseItemReceivedAmount += (purchaseOrderItem.getUnitCost() * purchaseOrderItem.getQuantityReceived());
		}

		double accountPayableAmount = 0.0;

		// Example: received value 100, advance 30, service already booked 40. The payable is 100 -
		// (30 + 40) = 30, and the value left to post becomes 60. When the received value does not
		// exceed the advance, the payable stays 0 at this point.
		if (purchaseItemReceivedAmount > leAdvancedToSupplierAmount) {

			accountPayableAmount = purchaseItemReceivedAmount - (leAdvancedToSupplierAmount + leInventoryAmount);
		}

		purchaseItemReceivedAmount = purchaseItemReceivedAmount - leInventoryAmount;

		String purchaseGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("SERVICE_ORDER");
		String orderId = serviceOrder.getOrderId();
		String entityId = serviceOrder.getEntityId();
		Date now = StoreDAO.getServerTimestamp();

		// Return path. The unposted value is made negative and posted twice with the same amount:
		// as a receivable credit at sort 1 and as a service debit at sort 2.
		if (isServiceOrderReturned) {

			if (purchaseItemReceivedAmount > 0.0)
				purchaseItemReceivedAmount = purchaseItemReceivedAmount * -1;

			if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {

				LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountReceivableCOA, DirectionType.CREDIT, purchaseItemReceivedAmount,
						"SERVICE_ORDER/" + orderId, now);

				createReceivableLedgerEntry.setGroupId(purchaseGroupId);
				createReceivableLedgerEntry.setLedgerEntryType(LedgerEntryType.SERVICE_ORDER.name());
				createReceivableLedgerEntry.setSortOrder(1);
				createReceivableLedgerEntry.setPurchaseOrderId(entityId);

				LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);
			}

			if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {

				LedgerEntry createInvLedgerEntry = LedgerEntry.createLedgerEntry(null, serviceCOA, DirectionType.DEBIT, purchaseItemReceivedAmount, "SERVICE_ORDER/" + orderId,
						now);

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
		}

		else if (!NumberUtil.isZero(purchaseAmount)) {

			// With no advance on record, the whole unposted value is payable.
			if (NumberUtil.isZero(leAdvancedToSupplierAmount)) {

				accountPayableAmount = purchaseItemReceivedAmount;
			}

			if (!NumberUtil.isZero(purchaseItemReceivedAmount)) {

				LedgerEntry createInvLedgerEntry = LedgerEntry.createLedgerEntry(null, serviceCOA, DirectionType.DEBIT, purchaseItemReceivedAmount, "SERVICE_ORDER/" + orderId,
						now);

				createInvLedgerEntry.setGroupId(purchaseGroupId);
				createInvLedgerEntry.setLedgerEntryType(LedgerEntryType.SERVICE_ORDER.name());
				createInvLedgerEntry.setSortOrder(1);
				createInvLedgerEntry.setPurchaseOrderId(entityId);

				LedgerEntryDAO.getInstance().save(createInvLedgerEntry, session);
			}

			// The advance credit is whatever part of the service debit is not payable. Continuing
			// the example, 60 - 30 = 30 goes to the advance account and 30 to the payable,
			// together balancing the 60 debit. With no advance this difference is 0 and no advance
			// row is written.
			leAdvancedToSupplierAmount = purchaseItemReceivedAmount - accountPayableAmount;

			if (!NumberUtil.isZero(leAdvancedToSupplierAmount)) {

				LedgerEntry createAdvancedToSupplierLedgerEntry = LedgerEntry.createLedgerEntry(null, advanceToSupplierCOA, DirectionType.CREDIT, leAdvancedToSupplierAmount,
						"SERVICE_ORDER/" + orderId, now);

				createAdvancedToSupplierLedgerEntry.setGroupId(purchaseGroupId);
				createAdvancedToSupplierLedgerEntry.setLedgerEntryType(LedgerEntryType.SERVICE_ORDER.name());
				createAdvancedToSupplierLedgerEntry.setSortOrder(2);
				createAdvancedToSupplierLedgerEntry.setPurchaseOrderId(entityId);

				LedgerEntryDAO.getInstance().save(createAdvancedToSupplierLedgerEntry, session);
			}

			if (!NumberUtil.isZero(accountPayableAmount)) {

				LedgerEntry createCRPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA, DirectionType.CREDIT, accountPayableAmount,
						"SERVICE_ORDER/" + orderId, now);

				createCRPayableLedgerEntry.setGroupId(purchaseGroupId);
				createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.SERVICE_ORDER.name());
				createCRPayableLedgerEntry.setSortOrder(2);
				createCRPayableLedgerEntry.setPurchaseOrderId(entityId);

				LedgerEntryDAO.getInstance().save(createCRPayableLedgerEntry, session);
			}

			// Only status number 7 marks a fully paid service order processed here, while purchase
			// receipts also accept 4.
			if (serviceOrder.isFullPaid() && serviceOrder.getStatus().intValue() == 7) {

				serviceOrder.setAccountProcessed(true);

				PurchaseOrderDAO.getInstance().saveOrUpdate(serviceOrder, session);
			}
		}
	}

	/**
	 * Posts a payment or refund against a purchase order in its own session and transaction. The
	 * payable still open on the order decides how a payment splits between clearing that payable
	 * and building an advance to the supplier. Refunds go to either the advance or the receivable
	 * account. Errors are logged, not rethrown, and then nothing is committed.
	 */
	public void savePurchaseBillLedgerEntry(PurchaseOrder purchaseOrder, PosTransaction transaction) {

		try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {

			Transaction tx = session.beginTransaction();

			DataProvider dataProvider = DataProvider.get();

			ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);

			// Signed PURCHASE-type payable for this order. It sizes the payable debit and also
			// decides whether an advance can be posted.
			double leAccountPayableAmount = getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), purchaseOrder.getId(), session);

			ChartOfAccounts advanceToSupplierCOA = null;

			Double advanceAmount = purchaseOrder.getTotalAmount() + leAccountPayableAmount;

			// The advance account is loaded unless a non-zero payable exactly offsets the order
			// total. Example: a total of 100 with a payable sum of -100 gives advanceAmount 0, so
			// advanceToSupplierCOA stays null and no advance row can be written. A zero payable
			// always loads it.
			if (NumberUtil.isZero(leAccountPayableAmount) || !NumberUtil.isZero(leAccountPayableAmount) && !NumberUtil.isZero(advanceAmount)) {

				advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);
			}

			ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);

			// Spend-side account chosen from the transaction's payment type and linked bank
			// account; see getSpendMethodCOA.
			ChartOfAccounts spendMethodCOA = getSpendMethodCOA(transaction, dataProvider, session);

			String entityId = purchaseOrder.getEntityId();
			String orderId = purchaseOrder.getOrderId();
			String transactionId = transaction.getId();
			Date now = StoreDAO.getServerTimestamp();

			Double transAmount = transaction.getAmount();

			String refText = "PURCHASE_BILL";
			String entryType = LedgerEntryType.PURCHASE.name();

			// A zero-amount transaction writes no entries and commits an empty transaction.
			if (!NumberUtil.isZero(transAmount)) {

				// Refund: money comes back, so the spend method account is debited under a
				// separate PURCHASE_REFUND_BILL group id.
				if (transaction instanceof PurchaseRefundTransaction) {

					String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("PURCHASE_REFUND_BILL");

					LedgerEntry createPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.DEBIT, transAmount, "PURCHASE_REFUND_BILL/" + orderId, now);

					createPaymentLedgerEntry.setGroupId(groupId);
					createPaymentLedgerEntry.setLedgerEntryType(entryType);
					createPaymentLedgerEntry.setSortOrder(1);
					createPaymentLedgerEntry.setPurchaseOrderId(entityId);
					createPaymentLedgerEntry.setTransactionId(transactionId);

					LedgerEntryDAO.getInstance().save(createPaymentLedgerEntry, session);

					// The advance balance is read only when the advance account was loaded.
					// Otherwise it is 0, which sends the credit to the receivable branch.
					double leAdvanceToSupplierAmount = advanceToSupplierCOA == null ? 0.0 : getLedgerEntryAmountByOrderId(advanceToSupplierCOA.getId(), purchaseOrder.getId(), session);

					// The refund is credited to the advance account only when all of these hold:
					// the order has no purchase order type, an advance balance is on record, and
					// the status number is 4 or 7. Every other refund credits the receivable
					// account. These credit rows use the transaction id in their description,
					// while the debit used the order id.
					if (purchaseOrder.getPurchaseOrderType() == null && advanceToSupplierCOA != null && !NumberUtil.isZero(leAdvanceToSupplierAmount) && (purchaseOrder
							.getStatus().intValue() == 4 || purchaseOrder.getStatus().intValue() == 7)) {

						LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, advanceToSupplierCOA, DirectionType.CREDIT, transAmount,
								"PURCHASE_REFUND_BILL/" + transactionId, now);

						createReceivableLedgerEntry.setGroupId(groupId);
						createReceivableLedgerEntry.setLedgerEntryType(entryType);
						createReceivableLedgerEntry.setSortOrder(2);
						createReceivableLedgerEntry.setPurchaseOrderId(entityId);
						createReceivableLedgerEntry.setTransactionId(transactionId);

						LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);
					}

					else {

						LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, receivableCOA, DirectionType.CREDIT, transAmount, "PURCHASE_REFUND_BILL/" + transactionId,
								now);

						createReceivableLedgerEntry.setGroupId(groupId);
						createReceivableLedgerEntry.setLedgerEntryType(entryType);
						createReceivableLedgerEntry.setSortOrder(2);
						createReceivableLedgerEntry.setPurchaseOrderId(entityId);
						createReceivableLedgerEntry.setTransactionId(transactionId);

						LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);
					}

					if (purchaseOrder.isFullPaid()) {

						purchaseOrder.setAccountProcessed(true);

						PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
					}
				}

				else {

					String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef(refText);

					// Example: a payable sum of -60 and a payment of 100 give
					// advanceToSupplierAmount 40. Because 100 exceeds 60, 40 is debited to the
					// advance account, 60 to the payable, and 100 is credited to the spend method,
					// so debits equal the credit.
					double advanceToSupplierAmount = transAmount + leAccountPayableAmount;

					if (advanceToSupplierCOA != null && !NumberUtil.isZero(advanceToSupplierAmount) && transAmount > Math.abs(leAccountPayableAmount)) {

						LedgerEntry createDBTAdvancedSupplierLedgerEntry = LedgerEntry.createLedgerEntry(null, advanceToSupplierCOA, DirectionType.DEBIT, advanceToSupplierAmount,
								refText + "/" + orderId, now);

						createDBTAdvancedSupplierLedgerEntry.setGroupId(groupId);
						createDBTAdvancedSupplierLedgerEntry.setLedgerEntryType(entryType);
						createDBTAdvancedSupplierLedgerEntry.setSortOrder(1);
						createDBTAdvancedSupplierLedgerEntry.setPurchaseOrderId(entityId);
						createDBTAdvancedSupplierLedgerEntry.setTransactionId(transactionId);

						LedgerEntryDAO.getInstance().save(createDBTAdvancedSupplierLedgerEntry, session);
					}

					// The payable debit is the smaller of the open payable (as an absolute value)
					// and the payment. Example: with 150 open and a payment of 100, the payable is
					// debited 100. No advance row is written, because the payment does not exceed
					// 150.
					if (!NumberUtil.isZero(leAccountPayableAmount)) {

						double accountPayable = 0.0;

						if (Math.abs(leAccountPayableAmount) > transAmount) {

							accountPayable = transAmount;
						}

						else {

							accountPayable = Math.abs(leAccountPayableAmount);
						}

						LedgerEntry createDBTPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA, DirectionType.DEBIT, accountPayable, refText + "/" + orderId,
								now);

						createDBTPayableLedgerEntry.setGroupId(groupId);
						createDBTPayableLedgerEntry.setLedgerEntryType(entryType);
						createDBTPayableLedgerEntry.setSortOrder(1);
						createDBTPayableLedgerEntry.setPurchaseOrderId(entityId);
						createDBTPayableLedgerEntry.setTransactionId(transactionId);

						LedgerEntryDAO.getInstance().save(createDBTPayableLedgerEntry, session);
					}

					// Within a payment, the spend method is credited with the full amount at sort
					// order 2, whatever the split above.
					LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, transAmount, refText + "/" + orderId, now);

					createCashLedgerEntry.setGroupId(groupId);
					createCashLedgerEntry.setLedgerEntryType(entryType);
					createCashLedgerEntry.setSortOrder(2);
					createCashLedgerEntry.setPurchaseOrderId(entityId);
					createCashLedgerEntry.setTransactionId(transactionId);

					LedgerEntryDAO.getInstance().save(createCashLedgerEntry, session);

					// Same processed rule as receipt posting: fully paid and status number 4 or 7.
					if (purchaseOrder.isFullPaid() && (purchaseOrder.getStatus().intValue() == 4 || purchaseOrder.getStatus().intValue() == 7)) {

						purchaseOrder.setAccountProcessed(true);

						PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
					}
				}
			}

			tx.commit();

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Same payment split as savePurchaseBillLedgerEntry, but for service orders, using
	 * SERVICE_ORDER entry types and sums. Refunds differ: they always credit the receivable
	 * account, never the advance to the supplier. Errors are logged and not rethrown.
	 */
	public void saveServiceOrderBillLedgerEntry(PurchaseOrder purchaseOrder, PosTransaction transaction) {

		try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {

			Transaction tx = session.beginTransaction();

			DataProvider dataProvider = DataProvider.get();

			ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);

			// The true flag limits the payable sum to SERVICE_ORDER entries.
			double leAccountPayableAmount = getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), purchaseOrder.getId(), session, true);

			ChartOfAccounts advanceToSupplierCOA = null;

			Double advanceAmount = purchaseOrder.getTotalAmount() + leAccountPayableAmount;

			if (NumberUtil.isZero(leAccountPayableAmount) || !NumberUtil.isZero(leAccountPayableAmount) && !NumberUtil.isZero(advanceAmount)) {

				advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);
			}

			ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);

			ChartOfAccounts spendMethodCOA = getSpendMethodCOA(transaction, dataProvider, session);

			String entityId = purchaseOrder.getEntityId();
			String orderId = purchaseOrder.getOrderId();
			String transactionId = transaction.getId();
			Date now = StoreDAO.getServerTimestamp();

			Double transAmount = transaction.getAmount();

			String refText = "SERVICE_ORDER_BILL";
			String entryType = LedgerEntryType.SERVICE_ORDER.name();

			if (!NumberUtil.isZero(transAmount)) {

				if (transaction instanceof PurchaseRefundTransaction) {

					String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("SERVICE_REFUND_BILL");

					LedgerEntry createPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.DEBIT, transAmount, "SERVICE_REFUND_BILL/" + orderId, now);

					createPaymentLedgerEntry.setGroupId(groupId);
					createPaymentLedgerEntry.setLedgerEntryType(entryType);
					createPaymentLedgerEntry.setSortOrder(1);
					createPaymentLedgerEntry.setPurchaseOrderId(entityId);
					createPaymentLedgerEntry.setTransactionId(transactionId);

					LedgerEntryDAO.getInstance().save(createPaymentLedgerEntry, session);

					LedgerEntry createReceivableLedgerEntry = LedgerEntry.createLedgerEntry(null, receivableCOA, DirectionType.CREDIT, transAmount, "SERVICE_REFUND_BILL/" + transactionId, now);

					createReceivableLedgerEntry.setGroupId(groupId);
					createReceivableLedgerEntry.setLedgerEntryType(entryType);
					createReceivableLedgerEntry.setSortOrder(2);
					createReceivableLedgerEntry.setPurchaseOrderId(entityId);
					createReceivableLedgerEntry.setTransactionId(transactionId);

					LedgerEntryDAO.getInstance().save(createReceivableLedgerEntry, session);

					if (purchaseOrder.isFullPaid()) {

						purchaseOrder.setAccountProcessed(true);

						PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
					}
				}

				else {

					// Payment split as for purchase bills. Any excess over the open payable
					// becomes an advance debit, the rest clears the payable, and the full amount
					// is credited to the spend method.
					String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef(refText);

					double advanceToSupplierAmount = transAmount + leAccountPayableAmount;

					if (advanceToSupplierCOA != null && !NumberUtil.isZero(advanceToSupplierAmount) && transAmount > Math.abs(leAccountPayableAmount)) {

						LedgerEntry createDBTAdvancedSupplierLedgerEntry = LedgerEntry.createLedgerEntry(null, advanceToSupplierCOA, DirectionType.DEBIT, advanceToSupplierAmount,
								refText + "/" + orderId, now);

						createDBTAdvancedSupplierLedgerEntry.setGroupId(groupId);
						createDBTAdvancedSupplierLedgerEntry.setLedgerEntryType(entryType);
						createDBTAdvancedSupplierLedgerEntry.setSortOrder(1);
						createDBTAdvancedSupplierLedgerEntry.setPurchaseOrderId(entityId);
						createDBTAdvancedSupplierLedgerEntry.setTransactionId(transactionId);

						LedgerEntryDAO.getInstance().save(createDBTAdvancedSupplierLedgerEntry, session);
					}

					if (!NumberUtil.isZero(leAccountPayableAmount)) {

						double accountPayable = 0.0;

						if (Math.abs(leAccountPayableAmount) > transAmount) {

							accountPayable = transAmount;
						}

						else {

							accountPayable = Math.abs(leAccountPayableAmount);
						}

						LedgerEntry createDBTPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA, DirectionType.DEBIT, accountPayable, refText + "/" + orderId,
								now);

						createDBTPayableLedgerEntry.setGroupId(groupId);
						createDBTPayableLedgerEntry.setLedgerEntryType(entryType);
						createDBTPayableLedgerEntry.setSortOrder(1);
						createDBTPayableLedgerEntry.setPurchaseOrderId(entityId);
						createDBTPayableLedgerEntry.setTransactionId(transactionId);

						LedgerEntryDAO.getInstance().save(createDBTPayableLedgerEntry, session);
					}

					LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, transAmount, refText + "/" + orderId, now);

					createCashLedgerEntry.setGroupId(groupId);
					createCashLedgerEntry.setLedgerEntryType(entryType);
					createCashLedgerEntry.setSortOrder(2);
					createCashLedgerEntry.setPurchaseOrderId(entityId);
					createCashLedgerEntry.setTransactionId(transactionId);

					LedgerEntryDAO.getInstance().save(createCashLedgerEntry, session);

					// Fully paid orders with status number 4 or 7 are marked processed.
					if (purchaseOrder.isFullPaid() && (purchaseOrder.getStatus().intValue() == 4 || purchaseOrder.getStatus().intValue() == 7)) {

						purchaseOrder.setAccountProcessed(true);

						PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
					}
				}
			}

			tx.commit();

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}



	/**
	 * Posts a ticket with no payment transaction into the caller's session.
	 */
	public void saveOrderLedgerEntry(Ticket ticket, Session session) {
		saveOrderLedgerEntry(ticket, null, session);
	}

	/**
	 * No selected date, so entries take the server time and the ticket is saved at the end.
	 */
	public void saveOrderLedgerEntry(Ticket ticket, PosTransaction transaction, Session session) {
		saveOrderLedgerEntry(ticket, transaction, session, null);
	}

	/**
	 * Opens a session from the shared instance, posts with no transaction and commits. There is no
	 * catch: an exception propagates, try-with-resources closes the session, and the transaction
	 * is not committed.
	 */
	public void saveOrderLedgerEntry(Ticket ticket) {
		try (Session session = instance.createNewSession()) {
			Transaction tx = session.beginTransaction();
			saveOrderLedgerEntry(ticket, null, session, null);
			tx.commit();
		}
	}

	/**
	 * Brings a ticket's ledger up to date. It computes what the ticket should have booked on
	 * sales, returns, tax, discount, receivable, payable, unearned revenue, fee payables and cost
	 * accounts. It subtracts the ORDER_ENTRY sums already on record and posts the differences
	 * under one ORDER group id with a rising sortOrder. A transaction adds a cash-side row under
	 * its own TRANS group. Items awaiting shipment are kept out of sales and treated as unearned.
	 */
	public void saveOrderLedgerEntry(Ticket ticket, PosTransaction transaction, Session session, Date selectedDate) {
		// a selected date means the ticket is being recalculated: entries use that date and the ticket is not saved
		boolean isRecalculateTicket = selectedDate != null;
		DataProvider dataProvider = DataProvider.get();
		double maxRFFee = ticket.getReferrerFeeOnNetSales();
		double maxLabDoctorFee = ticket.getLabDoctorFee();
		// The accumulators split the items: the unEarned* sums hold items still to ship, and the
		// ticketItem* sums hold earned items. Earned item costs are split into inventory and
		// non-inventory.
		double totalInvCost = 0.0;
		double totalNonInvCost = 0.0;
		double unEarnedItemPrice = 0.0;
		double unEarnedItemTax = 0.0;
		double unEarnedItemDiscount = 0.0;
		double ticketItemPrice = 0.0;
		double ticketItemTotalTaxAmount = 0.0;
		double ticketItemTotalDiscountAmount = 0.0;
		double leUnearnDebitAmount = 0.0;
		List<TicketItem> ticketItems = ticket.getTicketItems();
		ChartOfAccounts unEarnedCOA = dataProvider.getCOAFromMap("2002", session);
		// With a null item list every sum stays 0, and only ticket-level amounts drive the
		// posting.
		if (ticketItems != null) {
			for (TicketItem ticketItem : ticketItems) {
				// items still to be shipped are booked as unearned revenue
				if (ticketItem.isRequiredShipping() && !ticketItem.isInventoryAdjusted()
						|| ticketItem.isRequiredShipping() && transaction != null && transaction instanceof RefundTransaction) {
					unEarnedItemTax += ticketItem.getAdjustedTax();
					unEarnedItemDiscount += ticketItem.getAdjustedDiscount();
					unEarnedItemPrice += ticketItem.getUnitPrice() * ticketItem.getQuantity();
					// The debit total is for the whole ticket, so it is taken once, not added per item.
					leUnearnDebitAmount = getLedgerEntryAmountForDebit(unEarnedCOA.getId(), ticket.getId());
					continue;
				}
				// Report referrer fees are added to the ticket's fee on net sales only for earned
				// items.
				maxRFFee += ticketItem.getReferrerFeeOnReport();
				ticketItemTotalTaxAmount += ticketItem.getAdjustedTax();
				ticketItemPrice += ticketItem.getUnitPrice() * ticketItem.getQuantity();
				ticketItemTotalDiscountAmount += ticketItem.getAdjustedDiscount();
				// Inventory items add to totalInvCost and all other earned items to
				// totalNonInvCost. Each total is posted against its own pair of accounts at the
				// end.
				if (ticketItem.isInventoryItem()) {
					totalInvCost += ticketItem.getTotalCost();
					continue;
				}
				totalNonInvCost += ticketItem.getTotalCost();
			}
		}
		ChartOfAccounts productsSalesCOA = dataProvider.getCOAFromMap("4001", session);
		ChartOfAccounts taxCOA = dataProvider.getCOAFromMap("2005", session);
		ChartOfAccounts rfPayableCOA = dataProvider.getCOAFromMap("2032", session);
		ChartOfAccounts ldfPayableCOA = dataProvider.getCOAFromMap("2033", session);
		// Tickets of type OUTDOOR or OT post lab doctor fees to a different payable account.
		if (TicketType.OUTDOOR.getTypeNo() == ticket.getType().intValue() || TicketType.OT.getTypeNo() == ticket.getType().intValue()) {
			ldfPayableCOA = dataProvider.getCOAFromMap("2034", session);
		}
		ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);
		ChartOfAccounts payableCOA = dataProvider.getCOAFromMap("2001", session);
		ChartOfAccounts discountCOA = dataProvider.getCOAFromMap("5016", session);
		ChartOfAccounts productsReturnCOA = dataProvider.getCOAFromMap("6001", session);
		String ticketId = ticket.getId();
		// Each le* value is the signed ORDER_ENTRY sum already booked on that account for this
		// ticket. The two-argument getLedgerEntryAmount reads through its own new session, not the
		// caller's.
		double leProductSalesAmount = getLedgerEntryAmount(productsSalesCOA.getId(), ticketId);
		double leProductReturnAmount = getLedgerEntryAmount(productsReturnCOA.getId(), ticketId);
		double leTaxAmount = getLedgerEntryAmount(taxCOA.getId(), ticketId);
		double leDiscountAmount = getLedgerEntryAmount(discountCOA.getId(), ticketId);
		double leReceivableAmount = getLedgerEntryAmount(receivableCOA.getId(), ticketId);
		double lePayableAmount = getLedgerEntryAmount(payableCOA.getId(), ticketId);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticketId);
		double leRFAmount = 0.0;
		double leLDFAmount = 0.0;
		if (ldfPayableCOA != null) {
			leLDFAmount = getLedgerEntryAmount(ldfPayableCOA.getId(), ticketId);
		}
		if (rfPayableCOA != null) {
			leRFAmount = getLedgerEntryAmount(rfPayableCOA.getId(), ticketId);
		}
		Date now = StoreDAO.getServerTimestamp();
		int sortOrder = 0;
		// A recalculation backdates every entry of this posting to the selected date.
		if (isRecalculateTicket) {
			now = selectedDate;
		}
		// Remaining fee = fee due plus the signed booked sum. Example: a referrer fee of 50 with
		// -30 already booked leaves 20 to credit.
		double remainRFAmount = maxRFFee + leRFAmount;
		double remainLDFAmount = maxLabDoctorFee + leLDFAmount;
		double discountAmount = NumberUtil.round(ticket.getDiscountAmount().doubleValue() - leDiscountAmount);
		// Folding the booked fee sums into the booked sales cancels them out in salesAmount,
		// leaving subTotal + booked sales + booked returns - unearned price - both full fees.
		// Example: subtotal 500, booked sales -300, no returns or unearned items, fees 20 and 30:
		// 500 - 300 - 50 = 150 to credit.
		leProductSalesAmount += leRFAmount + leLDFAmount;
		double salesAmount = ticket.getSubTotal() + leProductSalesAmount + leProductReturnAmount - unEarnedItemPrice
				- (remainLDFAmount + remainRFAmount);
		double remainTaxAmount = 0.0;
		// Tax is posted only when some earned item exists or a refund is being handled. While only
		// unearned items exist, the tax waits for shipment.
		if (!NumberUtil.isZero(Double.valueOf(ticketItemPrice)) || transaction != null && transaction instanceof RefundTransaction) {
			remainTaxAmount = ticketItemTotalTaxAmount + leTaxAmount;
		}
		double unEarnedAmount = 0.0;
		discountAmount -= unEarnedItemDiscount;
		Double paidAmount = ticket.getPaidAmount();
		// Net value of items still to ship, less unearned debits already booked.
		unEarnedAmount = unEarnedItemPrice + unEarnedItemTax - (unEarnedItemDiscount + leUnearnDebitAmount);
		// What the customer still owes: total minus unearned value minus (paid - refunded).
		// Example: total 300, unearned 100, paid 150, nothing refunded: 50 still owed.
		double remainProductSalesAmount = ticket.getTotalAmount() - unEarnedAmount - (paidAmount - ticket.getRefundAmount());
		double unEarnedRevenueAmount = 0.0;
		// When some items are unearned and the payment exceeds the earned net (price - discount +
		// tax), the surplus becomes unearned revenue. Example: earned net 100, paid 150, no
		// refund, nothing booked yet: 50 of unearned revenue.
		if (!NumberUtil.isZero(Double.valueOf(unEarnedItemPrice))
				&& paidAmount > ticketItemPrice - ticketItemTotalDiscountAmount + ticketItemTotalTaxAmount) {
			unEarnedRevenueAmount = paidAmount - ticket.getRefundAmount() - (ticketItemPrice - ticketItemTotalDiscountAmount + ticketItemTotalTaxAmount)
					+ leUnEarnedRevenueAmount;
		}
		// When unearned debits are already booked, they and the booked receivable are taken out of
		// the unearned revenue to credit.
		if (!NumberUtil.isZero(Double.valueOf(unEarnedRevenueAmount)) && !NumberUtil.isZero(Double.valueOf(leUnearnDebitAmount))) {
			unEarnedRevenueAmount -= leUnearnDebitAmount + leReceivableAmount;
		}
		// The ORDER group id is drawn even when no row ends up using it.
		String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");
		if (transaction != null) {
			ChartOfAccounts spendMethodCOA = getSpendMethodCOA(transaction, dataProvider, session);
			double transAmount = transaction.getAmount();
			// Refunds and voided transactions are negated, so the cash debit below becomes a
			// reversal. When no unearned items remain, the booked unearned balance is added to
			// unEarnedRevenueAmount.
			if (transaction instanceof RefundTransaction || transaction.isVoided()) {
				transAmount = -1.0 * transAmount;
				if (NumberUtil.isZero(Double.valueOf(unEarnedItemPrice)) && !NumberUtil.isZero(Double.valueOf(leUnEarnedRevenueAmount))) {
					unEarnedRevenueAmount += leUnEarnedRevenueAmount;
				}
				// A sales difference on a refund or void goes to the returns account. When there
				// is none and a refund hits a ticket with no earned items, the payable is credited
				// instead, capped at the negated refund. Example: a payable of 80 booked and a
				// refund of 50 give a credit of -50.
				if (!NumberUtil.isZero(Double.valueOf(salesAmount))) {
					LedgerEntry createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsReturnCOA, DirectionType.CREDIT, salesAmount,
							"ORDER/" + ticket.getId(), now);
					createPSLedgerEntry.setGroupId(orderGroupId);
					createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					createPSLedgerEntry.setSortOrder(sortOrder);
					save(createPSLedgerEntry);
				}
				else if (NumberUtil.isZero(Double.valueOf(ticketItemPrice)) && transaction instanceof RefundTransaction
						&& !NumberUtil.isZero(Double.valueOf(lePayableAmount))) {
					double accountPayableAmount = lePayableAmount;
					if (Math.abs(accountPayableAmount) > Math.abs(transAmount)) {
						accountPayableAmount = transAmount;
					}
					LedgerEntry createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, payableCOA, DirectionType.CREDIT, accountPayableAmount,
							"ORDER/" + ticket.getId(), now);
					createPSLedgerEntry.setGroupId(orderGroupId);
					createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					createPSLedgerEntry.setSortOrder(sortOrder);
					save(createPSLedgerEntry);
				}
			}
			// The cash-side row gets its own TRANS group, carries the transaction id and the
			// transaction's cash drawer id, and takes the next sortOrder.
			if (!NumberUtil.isZero(Double.valueOf(transAmount))) {
				String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("TRANS");
				LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(ticket, spendMethodCOA, DirectionType.DEBIT, transAmount,
						"TRANS/" + transaction.getId(), now);
				createCashLedgerEntry.setTransactionId(transaction.getId());
				createCashLedgerEntry.setGroupId(groupId);
				createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createCashLedgerEntry.setSortOrder(sortOrder);
				createCashLedgerEntry.setCashDrawerId(transaction.getCashDrawerId());
				save(createCashLedgerEntry);
			}
			Set<PosTransaction> transactions = ticket.getTransactions();
			for (PosTransaction posTransaction : transactions) {
				// Flags the ticket's own copy of the transaction, matched by id. The flag is not
				// saved by this loop.
				if (posTransaction.getId().equals(transaction.getId())) {
					posTransaction.setAccountProcessed(true);
				}
			}
			// With a transaction, the discount is posted here. Without one, it is posted after the
			// receivable block, so each run writes it at most once.
			if (!NumberUtil.isZero(Double.valueOf(discountAmount))) {
				LedgerEntry createDiscountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount,
						"ORDER/" + ticket.getId(), now);
				createDiscountLedgerEntry.setGroupId(orderGroupId);
				createDiscountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createDiscountLedgerEntry.setSortOrder(sortOrder);
				save(createDiscountLedgerEntry);
			}
			if (!NumberUtil.isZero(Double.valueOf(unEarnedRevenueAmount))) {
				LedgerEntry createUnEarnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.CREDIT, unEarnedRevenueAmount,
						"ORDER/" + ticket.getId(), now);
				createUnEarnedLedgerEntry.setGroupId(orderGroupId);
				createUnEarnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createUnEarnedLedgerEntry.setSortOrder(sortOrder);
				save(createUnEarnedLedgerEntry);
			}
		}
		else if (!NumberUtil.isZero(Double.valueOf(salesAmount)) && salesAmount < 0.0) {
			LedgerEntry createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsReturnCOA, DirectionType.CREDIT, salesAmount,
					"ORDER/" + ticket.getId(), now);
			createPSLedgerEntry.setGroupId(orderGroupId);
			createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createPSLedgerEntry.setSortOrder(sortOrder);
			save(createPSLedgerEntry);
			// Example: sales -100, remaining fees 0, booked tax 10, discount 0 give a payable
			// debit of -90. The booked tax of 10 is credited on the tax account by the next block.
			double payableAmount = salesAmount + remainLDFAmount + remainRFAmount + leTaxAmount - discountAmount;
			if (NumberUtil.isZero(Double.valueOf(ticketItemPrice)) && !NumberUtil.isZero(paidAmount)) {
				LedgerEntry createPayableLedgerEntry = LedgerEntry.createLedgerEntry(ticket, payableCOA, DirectionType.DEBIT, payableAmount,
						"ORDER/" + ticket.getId(), now);
				createPayableLedgerEntry.setGroupId(orderGroupId);
				createPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createPayableLedgerEntry.setSortOrder(sortOrder);
				save(createPayableLedgerEntry);
			}
			if (NumberUtil.isZero(Double.valueOf(ticketItemPrice)) && !NumberUtil.isZero(paidAmount) && !NumberUtil.isZero(Double.valueOf(leTaxAmount))) {
				LedgerEntry createPayableLedgerEntry = LedgerEntry.createLedgerEntry(ticket, taxCOA, DirectionType.CREDIT, leTaxAmount,
						"ORDER/" + ticket.getId(), now);
				createPayableLedgerEntry.setGroupId(orderGroupId);
				createPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createPayableLedgerEntry.setSortOrder(sortOrder);
				save(createPayableLedgerEntry);
			}
		}
		// Runs when something is still owed, when a receivable or payable is already booked, or
		// for a refund on a ticket with no inventory cost.
		if (!NumberUtil.isZero(Double.valueOf(remainProductSalesAmount)) || !NumberUtil.isZero(Double.valueOf(leReceivableAmount))
				|| !NumberUtil.isZero(Double.valueOf(lePayableAmount))
				|| NumberUtil.isZero(Double.valueOf(totalInvCost)) && transaction != null && transaction instanceof RefundTransaction) {
			// With a booked receivable, the amount becomes one of two values. If a transaction's
			// amount exceeds the booked receivable, the credit is the booked receivable. Otherwise
			// it is the booked receivable minus what is still owed: booked 120 with 50 still owed
			// credits 70. A refund replaces this with a debit of the negated booked receivable.
			if (!NumberUtil.isZero(Double.valueOf(leReceivableAmount))) {
				DirectionType directionType = DirectionType.CREDIT;
				double accountReceivableAmount = 0.0;
				if (transaction != null && transaction.getAmount() <= leReceivableAmount) {
					accountReceivableAmount = transaction.getAmount();
				}
				if (transaction != null && transaction.getAmount() > leReceivableAmount) {
					accountReceivableAmount = leReceivableAmount;
				}
				else {
					accountReceivableAmount = NumberUtil.round(leReceivableAmount - remainProductSalesAmount);
				}
				if (transaction instanceof RefundTransaction) {
					accountReceivableAmount = leReceivableAmount * -1.0;
					directionType = DirectionType.DEBIT;
				}
				if (!NumberUtil.isZero(Double.valueOf(accountReceivableAmount))) {
					LedgerEntry createCreditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, directionType, accountReceivableAmount,
							"ORDER/" + ticket.getId(), now);
					createCreditLedgerEntry.setGroupId(orderGroupId);
					createCreditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					createCreditLedgerEntry.setSortOrder(sortOrder);
					save(createCreditLedgerEntry);
				}
			}
			else if (!NumberUtil.isZero(Double.valueOf(ticketItemPrice))
					&& (remainProductSalesAmount < 0.0 || !NumberUtil.isZero(Double.valueOf(lePayableAmount)))) {
				double accountPayableAmount = lePayableAmount - remainProductSalesAmount - unEarnedAmount;
				if (!NumberUtil.isZero(Double.valueOf(accountPayableAmount))) {
					LedgerEntry createCreditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, payableCOA, DirectionType.CREDIT, accountPayableAmount,
							"ORDER/" + ticket.getId(), now);
					createCreditLedgerEntry.setGroupId(orderGroupId);
					createCreditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					createCreditLedgerEntry.setSortOrder(sortOrder);
					save(createCreditLedgerEntry);
				}
			}
			else if (!NumberUtil.isZero(Double.valueOf(ticketItemPrice)) && !NumberUtil.isZero(Double.valueOf(remainProductSalesAmount))
					&& !ticket.isPaid()) {
				LedgerEntry createDebitLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, remainProductSalesAmount,
						"ORDER/" + ticket.getId(), now);
				createDebitLedgerEntry.setGroupId(orderGroupId);
				createDebitLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createDebitLedgerEntry.setSortOrder(sortOrder);
				save(createDebitLedgerEntry);
			}
		}
		// Discount path for postings without a transaction; the transaction path posted its
		// discount earlier.
		if (!NumberUtil.isZero(Double.valueOf(discountAmount)) && transaction == null) {
			LedgerEntry createDiscountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount,
					"ORDER/" + ticket.getId(), now);
			createDiscountLedgerEntry.setGroupId(orderGroupId);
			createDiscountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createDiscountLedgerEntry.setSortOrder(sortOrder);
			save(createDiscountLedgerEntry);
		}
		// Only positive sales differences are credited to sales here. Negative ones were sent to
		// the returns account above.
		if (!NumberUtil.isZero(Double.valueOf(salesAmount)) && salesAmount > 0.0) {
			LedgerEntry createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsSalesCOA, DirectionType.CREDIT, salesAmount,
					"ORDER/" + ticket.getId(), now);
			createPSLedgerEntry.setGroupId(orderGroupId);
			createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createPSLedgerEntry.setSortOrder(sortOrder);
			save(createPSLedgerEntry);
		}
		if (!NumberUtil.isZero(Double.valueOf(remainTaxAmount))) {
			LedgerEntry createTaxLedgerEntry = LedgerEntry.createLedgerEntry(ticket, taxCOA, DirectionType.CREDIT, remainTaxAmount,
					"ORDER/" + ticket.getId(), now);
			createTaxLedgerEntry.setGroupId(orderGroupId);
			createTaxLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createTaxLedgerEntry.setSortOrder(sortOrder);
			save(createTaxLedgerEntry);
		}
		// The remaining referrer fee and lab doctor fee are credited to their payable accounts,
		// which were chosen above by ticket type.
		if (!NumberUtil.isZero(Double.valueOf(remainRFAmount))) {
			LedgerEntry createRFLedgerEntry = LedgerEntry.createLedgerEntry(ticket, rfPayableCOA, DirectionType.CREDIT, remainRFAmount,
					"ORDER/" + ticket.getId(), now);
			createRFLedgerEntry.setGroupId(orderGroupId);
			createRFLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createRFLedgerEntry.setSortOrder(sortOrder);
			save(createRFLedgerEntry);
		}
		if (!NumberUtil.isZero(Double.valueOf(remainLDFAmount))) {
			LedgerEntry createLDFLedgerEntry = LedgerEntry.createLedgerEntry(ticket, ldfPayableCOA, DirectionType.CREDIT, remainLDFAmount,
					"ORDER/" + ticket.getId(), now);
			createLDFLedgerEntry.setGroupId(orderGroupId);
			createLDFLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createLDFLedgerEntry.setSortOrder(sortOrder);
			save(createLDFLedgerEntry);
		}
		// Both cost postings share the group id, date and starting sortOrder. Passing 0 as the
		// unearned cost compares the full earned cost with what is already booked.
		saveInventoryAdjLedgerEntry(dataProvider, session, orderGroupId, sortOrder, now, ticket, totalInvCost, 0.0, transaction);
		saveNonInventoryAdjLedgerEntry(dataProvider, session, orderGroupId, sortOrder, now, ticket, totalNonInvCost, 0.0, transaction);
		sortOrder += 2;
		// A paid ticket is marked processed whether or not any row was written.
		if (ticket.isPaid()) {
			ticket.setAccountProcessed(true);
		}
		// A recalculation does not save the ticket; a normal posting saves it in the caller's
		// session.
		if (!isRecalculateTicket) {
			TicketDAO.getInstance().saveOrUpdate(ticket, session);
		}
	}

	/**
	 * Reverses a voided payment in the caller's session. The receivable and unearned balances are
	 * debited back, and the spend method is credited with the full amount. Example: a transaction
	 * of 100 with -30 booked as unearned gives a receivable debit of 70, an unearned debit of 30
	 * and a spend method credit of 100.
	 */
	public void saveLedgerEntryForVoidTransaction(Ticket ticket, PosTransaction transaction, Session session) {
		Date now = StoreDAO.getServerTimestamp();
		DataProvider dataProvider = DataProvider.get();

		ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);
		ChartOfAccounts unEarnedCOA = dataProvider.getCOAFromMap("2002", session);
		ChartOfAccounts receivedMethodCOA = getSpendMethodCOA(transaction, dataProvider, session);

		// leProductSalesAmount here holds the ORDER_ENTRY sum on the spend method account for this
		// ticket. The receivable row is written only when that sum differs from the unearned
		// balance and the transaction amount differs from it too.
		double leProductSalesAmount = getLedgerEntryAmount(receivedMethodCOA.getId(), ticket.getId(), session);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticket.getId(), session);

		String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");
		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("TRANS");

		int sortOrder = 0;

		double transactionAmount = transaction.getAmount();
		double salesAmountWithoutUnEarnedRevenue = transactionAmount - Math.abs(leUnEarnedRevenueAmount);
		double salesAmountRevenue = leProductSalesAmount - Math.abs(leUnEarnedRevenueAmount);
		LedgerEntry createDebitLedgerEntry;
		if (!NumberUtil.isZero(salesAmountWithoutUnEarnedRevenue) && !NumberUtil.isZero(salesAmountRevenue)) {
			createDebitLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, salesAmountWithoutUnEarnedRevenue,
					"ORDER/" + ticket.getId(), now);
			createDebitLedgerEntry.setGroupId(orderGroupId);
			createDebitLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createDebitLedgerEntry.setSortOrder(++sortOrder);
			save(createDebitLedgerEntry);
		}
		LedgerEntry createUnEarnedLedgerEntry;
		if (!NumberUtil.isZero(leUnEarnedRevenueAmount)) {
			double unEarnedAmount = Math.abs(leUnEarnedRevenueAmount);
			// The unearned debit never exceeds the voided amount. With 150 booked as unearned and
			// a void of 100, only 100 is debited.
			if (unEarnedAmount > transactionAmount) {
				unEarnedAmount = transactionAmount;
			}
			createUnEarnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.DEBIT, unEarnedAmount,
					"ORDER/" + ticket.getId(), now);
			createUnEarnedLedgerEntry.setGroupId(orderGroupId);
			createUnEarnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createUnEarnedLedgerEntry.setSortOrder(++sortOrder);
			save(createUnEarnedLedgerEntry, session);
		}

		// The full voided amount is credited under a separate TRANS group, with the cash drawer id
		// and a description marked as voided.
		LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivedMethodCOA, DirectionType.CREDIT, transactionAmount,
				"TRANS/" + transaction.getId() + " (Voided)", now);
		createCashLedgerEntry.setTransactionId(transaction.getId());
		createCashLedgerEntry.setGroupId(groupId);
		createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
		createCashLedgerEntry.setSortOrder(++sortOrder);
		String cashDrawerId = transaction.getCashDrawerId();
		createCashLedgerEntry.setCashDrawerId(cashDrawerId);
		save(createCashLedgerEntry);

	}

	/**
	 * Posts a delivery of shipping items in the caller's session. The value of the shipped
	 * quantities moves out of unearned revenue into sales, tax, discount and receivable, and cost
	 * is then booked for the shipped units. Items that don't need shipping, have no menu item, are
	 * voided or are returned count as already earned and are folded into the totals.
	 */
	public void saveChallanLedgerEntry(Ticket ticket, Session session) {

		Date now = StoreDAO.getServerTimestamp();
		int sortOrder = 0;

		double itemCost = 0;
		double itemPrice = 0;
		double salesAmount = 0;
		double totalTaxAmount = 0;
		double totalDiscountAmount = 0;
		double earnedAmount = 0.0;
		double earnedTaxAmount = 0;
		double earnedItemCostAmount = 0;
		double earnedItemDiscountAmount = 0;
		List<TicketItem> ticketItems = ticket.getTicketItems();
		for (TicketItem ticketItem : ticketItems) {
			// Earned items contribute their full subtotal, cost, tax and discount to the earned
			// sums and are not prorated.
			if (!ticketItem.isRequiredShipping() || ticketItem.getMenuItemId() == null || ticketItem.isVoided() || ticketItem.isItemReturned()) {
				earnedAmount += ticketItem.getSubtotalAmount();
				earnedItemCostAmount += ticketItem.getTotalCost();
				earnedTaxAmount += ticketItem.getAdjustedTax();
				earnedItemDiscountAmount += ticketItem.getAdjustedDiscount();
				continue;
			}
			// Only the inventory-adjusted quantity counts, with tax and discount spread per ticket
			// unit. Example: quantity 4, tax 8, discount 4, unit price 25, unit cost 15, adjusted
			// 2: cost 30, tax 4, price 50, discount 2.
			double adjustQty = ticketItem.getInventoryAdjustQty();
			double itemUnitCost = ticketItem.getUnitCost();
			itemCost += (itemUnitCost * adjustQty);
			totalTaxAmount += (ticketItem.getAdjustedTax() / ticketItem.getQuantity()) * adjustQty;
			itemPrice += (ticketItem.getUnitPrice() * adjustQty);
			totalDiscountAmount += (ticketItem.getAdjustedDiscount() / ticketItem.getQuantity()) * adjustQty;
		}
		// When the shipped units carry no cost, nothing is posted and no group id is drawn.
		if(NumberUtil.isZero(itemCost)) {
			return;			
		}

		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts unEarnedCOA = dataProvider.getCOAFromMap("2002", session);
		ChartOfAccounts productsSalesCOA = dataProvider.getCOAFromMap("4001", session);
		ChartOfAccounts discountCOA = dataProvider.getCOAFromMap("5016", session);

		ChartOfAccounts taxCOA = dataProvider.getCOAFromMap("2005", session);

		ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);

		dataProvider.getCOAFromMap("2001", session);

		double leSalesAmount = getLedgerEntryAmount(productsSalesCOA.getId(), ticket.getId(), session);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticket.getId(), session);
		getLedgerEntryAmountForDebit(unEarnedCOA.getId(), ticket.getId());
		double leDiscountAmount = getLedgerEntryAmount(discountCOA.getId(), ticket.getId(), session);
		double leTaxtAmount = getLedgerEntryAmount(taxCOA.getId(), ticket.getId(), session);
		double leAccountReceivableAmount = getLedgerEntryAmount(receivableCOA.getId(), ticket.getId(), session);

		// Sales to credit: shipped price plus booked sales plus earned subtotals. In the example,
		// with nothing booked or earned, that is 50.
		salesAmount += itemPrice + leSalesAmount + earnedAmount;
		// Discount to debit: shipped discount minus booked discount, plus earned discount. In the
		// example it is 2.
		double discountAmount = totalDiscountAmount - (leDiscountAmount	- earnedItemDiscountAmount);
	    double taxAmount = totalTaxAmount + leTaxtAmount + earnedTaxAmount;
	    double totalUnEarnItemPrice = itemPrice + taxAmount - discountAmount;
	    
		double unEarnAmount = totalUnEarnItemPrice;
		// The unearned debit is capped at the absolute booked unearned balance. In the example the
		// shipped net is 50 + 4 - 2 = 52; with -40 booked as unearned, only 40 is debited.
		double unEarnedRevenueAmont = Math.abs(leUnEarnedRevenueAmount) ;
		if (unEarnedRevenueAmont < unEarnAmount) {
			unEarnAmount = unEarnedRevenueAmont;
		}
		// Payment left for shipped items once earned items are covered. The shipped net not
		// covered by it or by the booked receivable becomes a receivable debit. Example: paid 30
		// with nothing booked gives 50 - 2 + 4 - 30 = 22; a due of zero or less writes no row.
		Double paidAmount = ticket.getPaidAmount() - (earnedAmount - earnedItemDiscountAmount + earnedTaxAmount);
		double itemDueAmount = itemPrice - totalDiscountAmount + totalTaxAmount
				- (paidAmount + leAccountReceivableAmount  );

		LedgerEntry createUnEarnedLedgerEntry, createTaxLedgerEntry, createCreditLedgerEntry,
				createDiscountLedgerEntry, createPSLedgerEntry;

		final String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");

		if (!NumberUtil.isZero(unEarnAmount)) {
			createUnEarnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.DEBIT, unEarnAmount,
					"ORDER/" + ticket.getId(), now);
			createUnEarnedLedgerEntry.setGroupId(orderGroupId);
			createUnEarnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createUnEarnedLedgerEntry.setSortOrder(++sortOrder);
			save(createUnEarnedLedgerEntry, session);
		}
		if (!NumberUtil.isZero(itemDueAmount) && itemDueAmount>0) {
			createCreditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, itemDueAmount,
					"ORDER/" + ticket.getId(), now);
			createCreditLedgerEntry.setGroupId(orderGroupId);
			createCreditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createCreditLedgerEntry.setSortOrder(++sortOrder);
			save(createCreditLedgerEntry, session);
		}
		if (!NumberUtil.isZero(discountAmount)) {
			createDiscountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount,
					"ORDER/" + ticket.getId(), now);
			createDiscountLedgerEntry.setGroupId(orderGroupId);
			createDiscountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createDiscountLedgerEntry.setSortOrder(++sortOrder);
			save(createDiscountLedgerEntry, session);
		}

		if (!NumberUtil.isZero(salesAmount) && salesAmount>0 && !NumberUtil.isZero(itemCost)) {
			createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsSalesCOA, DirectionType.CREDIT, salesAmount,
					"ORDER/" + ticket.getId(), now);
			createPSLedgerEntry.setGroupId(orderGroupId);
			createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createPSLedgerEntry.setSortOrder(++sortOrder);
			save(createPSLedgerEntry, session);
		}
		if (!NumberUtil.isZero(taxAmount)) {
			// Tax is credited as an absolute value, so a negative sum still posts as a positive
			// credit.
			taxAmount = Math.abs(taxAmount);
			createTaxLedgerEntry = LedgerEntry.createLedgerEntry(ticket, taxCOA, DirectionType.CREDIT, taxAmount,
					"ORDER/" + ticket.getId(), now);
			createTaxLedgerEntry.setGroupId(orderGroupId);
			createTaxLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createTaxLedgerEntry.setSortOrder(++sortOrder);
			save(createTaxLedgerEntry, session);
		}

		// The earned items' cost goes in as unEarnedItemCost, so the cost to book is itemCost
		// minus (booked cost minus earned cost).
		saveInventoryAdjLedgerEntry(dataProvider, session, orderGroupId, sortOrder, now, ticket, itemCost, earnedItemCostAmount);
	}
	
	/**
	 * Shortcut with no balance-update transaction and an empty link id, so only the transaction's
	 * own payment type and linked bank account decide.
	 */
	private ChartOfAccounts getSpendMethodCOA(PosTransaction transaction,  DataProvider dataProvider, Session session) {
		return getSpendMethodCOA(transaction, dataProvider, session,(BalanceUpdateTransaction)null, "");
	}
	/**
	 * The payment type comes from the transaction if given, otherwise from the balance-update
	 * transaction. The argument's link id is used only when the transaction has none. Bank
	 * account, debit card, credit card or any non-blank link give code 1002. Member account or
	 * advance adjustment give 2100. Anything else, including a null payment type, gives 1001.
	 */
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
	 * Overload without a transaction; the transaction argument is passed as null.
	 */
	public void saveInventoryAdjLedgerEntry(DataProvider dataProvider, Session session, final String groupId, int sortOrder, Date now,
			Ticket ticket, double totalCost, double unEarnedItemCost) {
		saveInventoryAdjLedgerEntry(dataProvider, session, groupId, sortOrder, now, ticket, totalCost, unEarnedItemCost, null);
	}
	
	/**
	 * Books cost of goods sold against inventory for the cost not yet on record. Example: cost 80,
	 * booked 50, no earned offset: remaining 30 is debited to cost of goods sold and credited to
	 * inventory under the caller's group. Both rows carry the same amount, so the group stays
	 * balanced.
	 */
	public void saveInventoryAdjLedgerEntry(DataProvider dataProvider, Session session, final String groupId, int sortOrder, Date now,
			Ticket ticket, double totalCost, double unEarnedItemCost, PosTransaction transaction) {
		ChartOfAccounts costOfGoodsSoldCOA = dataProvider.getCOAFromMap("5001", session);
		ChartOfAccounts inventoryCOA = dataProvider.getCOAFromMap("1005", session);
		double leCostOfGoodsSoldAmount = getLedgerEntryAmount(costOfGoodsSoldCOA.getId(), ticket.getId());
		LedgerEntry createInventoryLedgerEntry;
		LedgerEntry createCostOfGoodsSoldLedgerEntry;
		double remainCostOfGoodsSoldAmount = totalCost - (leCostOfGoodsSoldAmount - unEarnedItemCost);
		if (!NumberUtil.isZero(remainCostOfGoodsSoldAmount)) {
			// A negative remainder reverses a cost, for example after a return. The inventory row
			// is then numbered first and both rows carry the negative amount.
			if (remainCostOfGoodsSoldAmount < 0) {
				createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createInventoryLedgerEntry.setSortOrder(++sortOrder);
				save(createInventoryLedgerEntry, session);

				createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, costOfGoodsSoldCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createCostOfGoodsSoldLedgerEntry.setSortOrder(++sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);
			}
			else {
				createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, costOfGoodsSoldCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createCostOfGoodsSoldLedgerEntry.setSortOrder(++sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);

				createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createInventoryLedgerEntry.setSortOrder(++sortOrder);
				save(createInventoryLedgerEntry, session);

			}
		}
	}

	/**
	 * Same cost logic as saveInventoryAdjLedgerEntry for non-inventory items, using the account
	 * pair with codes 5050 and 1012.
	 */
	public void saveNonInventoryAdjLedgerEntry(DataProvider dataProvider, Session session, final String groupId, int sortOrder, Date now,
			Ticket ticket, double totalCost, double unEarnedItemCost, PosTransaction transaction) {
		ChartOfAccounts expenseCOA = dataProvider.getCOAFromMap("5050", session);
		ChartOfAccounts inventoryCOA = dataProvider.getCOAFromMap("1012", session);
		double leCostOfGoodsSoldAmount = getLedgerEntryAmount(expenseCOA.getId(), ticket.getId());
		LedgerEntry createInventoryLedgerEntry;
		LedgerEntry createCostOfGoodsSoldLedgerEntry;
		double remainCostOfGoodsSoldAmount = totalCost - (leCostOfGoodsSoldAmount - unEarnedItemCost);
		if (!NumberUtil.isZero(remainCostOfGoodsSoldAmount)) {
			if (remainCostOfGoodsSoldAmount < 0) {
				createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createInventoryLedgerEntry.setSortOrder(++sortOrder);
				save(createInventoryLedgerEntry, session);

				createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, expenseCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createCostOfGoodsSoldLedgerEntry.setSortOrder(++sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);
			}
			else {
				createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, expenseCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createCostOfGoodsSoldLedgerEntry.setSortOrder(++sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);

				createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createInventoryLedgerEntry.setSortOrder(++sortOrder);
				save(createInventoryLedgerEntry, session);

			}
		}
	}

	/**
	 * Opens a session just for this sum, so it does not see rows saved but not yet flushed in a
	 * caller's session.
	 */
	public double getLedgerEntryAmount(String accountId, String ticketId) {
		try(Session session = createNewSession()) {
			return getLedgerEntryAmount(accountId, ticketId, session);
		}
	}

	/**
	 * Sum of direction times amount over ORDER_ENTRY rows on the account. A blank ticket id drops
	 * the ticket filter and sums the account across all tickets. When no rows match, the SQL sum
	 * is null and 0 is returned.
	 */
	public double getLedgerEntryAmount(String accountId, String ticketId, Session session) {
		Criteria criteria = session.createCriteria(LedgerEntry.class);
		criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));
		if (StringUtils.isNotBlank(ticketId)) {
			criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
		}
		criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.ORDER_ENTRY.name()));

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT },
				new Type[] { new DoubleType() }));

		criteria.setProjection(projectionList);
		Number number = (Number) criteria.uniqueResult();
		if (number != null) {
			return number.doubleValue();
		}
		return 0;
	}

	/**
	 * Default to PURCHASE-type rows.
	 */
	public double getLedgerEntryAmountByOrderId(String accountId, String purchaseOrderId, Session session) {
		return getLedgerEntryAmountByOrderId(accountId, purchaseOrderId, session, false);
	}


	/**
	 * Sum of direction times amount on one account for rows whose purchaseOrderId equals orderId.
	 * The sum is limited to SERVICE_ORDER or PURCHASE rows according to forService, and null
	 * yields 0.
	 */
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
		projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT }, new Type[] { DoubleType.INSTANCE }));
		criteria.setProjection(projectionList);

		Number number = (Number) criteria.uniqueResult();
		return number == null ? 0 : number.doubleValue();
	}

	/**
	 * Sums only debit ORDER_ENTRY rows for the account and ticket, in its own session, so credits
	 * made to the same account don't reduce the result.
	 */
	public double getLedgerEntryAmountForDebit(String coaId, String ticketId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(LedgerEntry.class);

			criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, coaId));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_DIRECTION, DirectionType.DEBIT.getTypeNo()));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.ORDER_ENTRY.name()));

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT }, new Type[] { DoubleType.INSTANCE }));
			criteria.setProjection(projectionList);

			Number number = (Number) criteria.uniqueResult();
			return number == null ? 0 : number.doubleValue();
		}
	}

	/**
	 * Pays out a referrer fee. The RF payable account is debited and the spend method credited
	 * under a new RF group, and only a non-zero amount is posted. A null transaction leaves the
	 * transaction id empty and makes getSpendMethodCOA fall back to code 1001.
	 */
	public void saveRFPayLedgerEntry(Ticket ticket, double transAmount, PosTransaction transaction, Session session) {
		Date currentDate = StoreDAO.getServerTimestamp();
		int index = 0;

		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts spendMethodAccount = getSpendMethodCOA(transaction, dataProvider, session);
		ChartOfAccounts debitCoa = dataProvider.getCOAFromMap("2032", session);

		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("RF");
		String transactionId = transaction == null ? "" : transaction.getId();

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

	/**
	 * Same pattern for lab doctor fees under an LDF group, with the payable account switched for
	 * OUTDOOR and OT tickets. Unlike the RF payout, a zero amount still writes both rows.
	 */
	public void saveLDFPayLedgerEntry(Ticket ticket, double transAmount, PosTransaction transaction, Session session) {
		Date currentDate = StoreDAO.getServerTimestamp();
		int index = 0;

		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts spendMethodAccount = getSpendMethodCOA(transaction, dataProvider, session);
		ChartOfAccounts debitCoa = dataProvider.getCOAFromMap("2033", session);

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
	 * Nets each account whose type belongs to the given type groups. Type group ids select type
	 * ids, which select account ids, which select ledger rows summed by direction times amount and
	 * grouped per account into BalanceSheetLedgerEntryModel (coaId, amount). An empty list drops
	 * the group filter and includes every account type.
	 */
	public List getLedgerEntries(List<String> coaAccountTypeGroupIds) {
		try (Session session = createNewSession()) {
			DetachedCriteria coaTypeCriteria = DetachedCriteria.forClass(COAAccountType.class);
			coaTypeCriteria.setProjection(Property.forName(COAAccountType.PROP_ID));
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
	 * Single net sum over revenue and expense type groups within the date range, returned under
	 * the fixed name "Retained earning". When no rows match, the amount is left unset.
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
			if (number != null) {
				entryModel.setAmount(number.doubleValue());
			}
			return entryModel;
		}
	}

	/**
	 * Groups by account and direction with an unsigned amount sum, then folds the pairs into one
	 * model per account. Each pair's sum is multiplied by its direction number and stored as the
	 * debit or the credit amount. The account amount is their total, and accounts netting to zero
	 * are dropped.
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
			projectionList.add(Projections.sqlProjection("sum(amount) AS amount", new String[] { "amount" }, new Type[] { DoubleType.INSTANCE }));
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID));
			projectionList.add(Projections.groupProperty(LedgerEntry.PROP_DIRECTION));
			criteria.setProjection(projectionList);
			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));

			List<BalanceSheetLedgerEntryModel> ledgerEntries = criteria.list();
			if (ledgerEntries != null) {
				for (BalanceSheetLedgerEntryModel ledgerEntry : ledgerEntries) {
					String coaId = ledgerEntry.getCoaId();
					// Rows without an account id are skipped rather than grouped under a blank
					// key.
					if (StringUtils.isBlank(coaId)) {
						continue;
					}

					BalanceSheetLedgerEntryModel entryModel = coaGroupMap.get(coaId);
					if (entryModel == null) {
						entryModel = new BalanceSheetLedgerEntryModel();
						entryModel.setCoaId(coaId);
						entryModel.setDirection(null);
						coaGroupMap.put(coaId, entryModel);
					}

					// Grouping by account and direction yields at most one row per pair, so each
					// setter fills one side and the recomputed total uses both sides once both
					// rows have arrived.
					double amount = ledgerEntry.getAmount() * ledgerEntry.getDirection();
					DirectionType directionType = DirectionType.getByTypeNo(ledgerEntry.getDirection());
					if (DirectionType.DEBIT == directionType) {
						entryModel.setDebitAmount(amount);
					}
					else {
						entryModel.setCreditAmount(amount);
					}

					entryModel.setAmount(entryModel.getDebitAmount() + entryModel.getCreditAmount());
				}

			}

			return coaGroupMap.values().stream().filter(t -> !NumberUtil.isZero(t.getAmount())).collect(Collectors.toList());
		}
	}

	/**
	 * Nets accounts with type id "expense" and account code "506" within the range.
	 */
	public double getTaxLedgerEntryAmount(Date startDate, Date endDate) {
		return getLedgerEntriesAmountByTypeId("expense", "506", startDate, endDate);
	}

	public double getLedgerEntriesAmountByTypeId(String coaAccountTypeId, Date startDate, Date endDate) {
		return getLedgerEntriesAmountByTypeId(coaAccountTypeId, "", startDate, endDate);
	}

	/**
	 * A blank type id or code leaves that filter out; with both blank, every account's rows in the
	 * range are summed. When nothing matches, 0 is returned.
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

	/**
	 * Expense groups, leaving out type "direct_costs" and account code "506". The flag can also
	 * leave out the discount account.
	 */
	public List getExpenseLedgerEntries(Date startDate, Date endDate, boolean isShowExpenseWithoutDiscount) {
		return getCustomLedgerEntries(startDate, endDate, Arrays.asList("expense"), "direct_costs", "506", isShowExpenseWithoutDiscount);
	}

	public List getCustomLedgerEntries(Date startDate, Date endDate, List<String> coaAccountTypeGroupIds, String ignoreCoaAccountTypeId, String skipCoaAccountCode) {
		return getCustomLedgerEntries(startDate, endDate, coaAccountTypeGroupIds, ignoreCoaAccountTypeId, skipCoaAccountCode, false);
	}

	/**
	 * Wraps the single ignored type id in a one-element list.
	 */
	public List getCustomLedgerEntries(Date startDate, Date endDate, List<String> coaAccountTypeGroupIds, String ignoreCoaAccountTypeId, String skipCoaAccountCode, boolean isShowExpenseWithoutDiscount) {
		return getCustomLedgerEntries(startDate, endDate, coaAccountTypeGroupIds, Arrays.asList(ignoreCoaAccountTypeId), skipCoaAccountCode, isShowExpenseWithoutDiscount);
	}

	public List getCustomLedgerEntries(Date startDate, Date endDate, List<String> coaAccountTypeGroupIds, List<String> ignoreCoaAccountTypeIds, String skipCoaAccountCode) {
		return getCustomLedgerEntries(startDate, endDate, coaAccountTypeGroupIds, ignoreCoaAccountTypeIds, skipCoaAccountCode, false);
	}


	/**
	 * Per-account net sums for accounts in the given type groups, minus excluded type ids and one
	 * excluded code, within the date range. A null group list drops the group filter. The
	 * exclusion list is read with isEmpty, so it must not be null. With the flag set, code 5016,
	 * the code the order postings use for discountCOA, is excluded too.
	 */
	@SuppressWarnings("unchecked")
	public List getCustomLedgerEntries(Date startDate, Date endDate, List<String> accountTypeGroupIds, List<String> withoutAccountTypeIds, String withoutAccountCode,
			boolean isShowExpenseWithoutDiscount) {
		try (Session session = createNewSession()) {

			DetachedCriteria coaTypeDetachedCriteria = DetachedCriteria.forClass(COAAccountType.class);
			coaTypeDetachedCriteria.setProjection(Property.forName(COAAccountType.PROP_ID));

			if (accountTypeGroupIds != null) {
				coaTypeDetachedCriteria.add(Restrictions.in(COAAccountType.PROP_COA_ACCOUNT_TYPE_GROUP_ID, accountTypeGroupIds));
			}

			DetachedCriteria coaDetachedCriteria = DetachedCriteria.forClass(ChartOfAccounts.class);
			coaDetachedCriteria.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			coaDetachedCriteria.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(coaTypeDetachedCriteria));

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
			return criteria.list();
		}
	}

	/**
	 * One type id wrapped in a list.
	 */
	public List getLedgerEntriesByTypeId(String coaAccountTypeId, Date startDate, Date endDate) {
		return getLedgerEntriesByTypeId(Arrays.asList(coaAccountTypeId), startDate, endDate);
	}
	
	/**
	 * Per-account net sums for accounts of the listed type ids within the range, ordered by coaId
	 * descending.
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
	
	/**
	 * Posts a payout, not a revert.
	 */
	public void savePayoutLedgerEntry(PosTransaction posTransaction, Session session) {
		savePayoutLedgerEntry(posTransaction, false, session);
	}

	/**
	 * Posts a cash payout as a cash expense debit and a cash credit in the caller's session. A
	 * revert negates the amount and puts the cash row first in sortOrder. The note, when present,
	 * becomes the description. A zero amount writes nothing and leaves the transaction
	 * unprocessed.
	 */
	public void savePayoutLedgerEntry(PosTransaction posTransaction, boolean isRevert, Session session) {
		final DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts cashExpenseCOA = dataProvider.getCOAFromMap("5029",session); //$NON-NLS-1$
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("1001",session); //$NON-NLS-1$
		
		Date now = StoreDAO.getServerTimestamp();
		Double payoutAmount = isRevert ? -1.0 * posTransaction.getAmount() : posTransaction.getAmount();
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

			// The transaction is marked processed and saved through PayOutTransactionDAO in the
			// same session as its entries.
			posTransaction.setAccountProcessed(true);
			PayOutTransactionDAO.getInstance().saveOrUpdate(posTransaction, session);
		}
	}

	/**
	 * Applies incoming ledger rows in one transaction. A stored row is overwritten only when
	 * shouldSave accepts the incoming and stored last-update times; an unknown id is saved as new.
	 * Any exception rolls back the whole batch and is rethrown, and the session is closed in every
	 * case. A null list returns before a session is opened.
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

				LedgerEntry existingItem = get(item.getId());

				if (existingItem != null) {
					boolean shouldSave = BaseDataServiceDao.get().shouldSave(item.getLastUpdateTime(), existingItem.getLastUpdateTime());
					if (shouldSave) {
						// Copies every readable property of the incoming row onto the stored one,
						// then sets the caller's flags. Setting them after the copy keeps the copy
						// from overwriting them.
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
	
	/**
	 * Every row for the ticket, with no entry type, direction or deleted filter.
	 */
	public List<LedgerEntry> getLedgerEntry(String ticketId, Session session){
		Criteria criteria = session.createCriteria(LedgerEntry.class);
		criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
		return criteria.list();
	}
	
	public void saveExpensesLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFromAM) {
		// Opens its own session, so the entries and the processed flag are committed together. An
		// exception propagates and nothing is committed.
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
	
	/**
	 * Overload that passes no linked bank account.
	 */
	public void saveExpensesLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFromAM, String coaCode, Session session) {
		saveExpensesLedgerEntry(balanceUpdateTransaction, isFromAM, coaCode, session, null);
	}
	
	/**
	 * Posts an expense as an expense debit and a spend-side credit, both at the transaction's
	 * event time. A blank account code throws PosException. A linked bank account's account number
	 * is passed as the link id, which sends the credit to code 1002.
	 */
	public void saveExpensesLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, boolean isFromAM, String coaCode, Session session, BankAccount linkedBankAccount) {
		final DataProvider dataProvider = DataProvider.get();
		
		ChartOfAccounts expenseCOA = null;
		
		if (StringUtils.isNotBlank(coaCode)) {
			expenseCOA = dataProvider.getCOAFromMap(coaCode,session);

			String linkedBankAccountId = "";
			if(linkedBankAccount != null) {
				linkedBankAccountId = linkedBankAccount.getAccountNo();
			}
			ChartOfAccounts depositMethodCOA = getSpendMethodCOA(null, dataProvider, session, balanceUpdateTransaction, linkedBankAccountId);
			
			// The absolute amount is used, so the sign comes only from the subtype: EXPENSE_REVERT
			// makes it negative and reverses a previous expense.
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
				// When posted from the accounts manager, both rows carry the transaction's account
				// number as accountsManagerId.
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

				// A positive expense lists the expense row first. A revert lists the payment side
				// first. Both rows are saved in the same order either way.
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
	 * Pays down a liability: the chosen liability account is debited and the spend-side account
	 * credited. A blank code returns without posting, unlike saveExpensesLedgerEntry, which
	 * throws. The transaction is not marked processed here.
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
			
			// Keeps the event's date but replaces its time of day with the current time from the
			// JVM's clock and default time zone. An event stored at midnight is posted at that
			// day's current hour, minute, second and millisecond.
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
		// Debits the account with code 1002 and credits the one with code 3001 for the absolute
		// amount under a CAPITAL_INJECTION group. Both rows are typed IN, and the transaction is
		// not marked processed.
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
	


	/**
	 * Defaults: code 1001 is debited and code 1002 credited.
	 */
	public void saveBankAccountToCashInLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		saveBankAccountToCashInLedgerEntry(balanceUpdateTransaction, session, "1001", "1002");
	}

	/**
	 * Moves the absolute amount from the credited account to the debited one under a
	 * BALANCE_TRANSFER group, both rows typed TRANSFER.
	 */
	public void saveBankAccountToCashInLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session, String cashCoaCode, String bankCoaCode) {
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap(cashCoaCode, session); // debit
		ChartOfAccounts bankCOA = dataProvider.getCOAFromMap(bankCoaCode, session); // credit

		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount().doubleValue());
		if (!NumberUtil.isZero(payoutAmount)) {
			String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("BALANCE_TRANSFER");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "Balance transfer/" + transId
					: balanceUpdateTransaction.getDescription();
			Date now = StoreDAO.getServerTimestamp();

			LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.DEBIT, payoutAmount, description, now); // debit
			createCashLedgerEntry.setGroupId(payoutGroupId);
			createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			createCashLedgerEntry.setTransactionId(transId);
			createCashLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createCashLedgerEntry.setSortOrder(1);
			getInstance().save(createCashLedgerEntry, session);

			LedgerEntry createOwnersEquityLedgerEntry = LedgerEntry.createLedgerEntry(null, bankCOA, DirectionType.CREDIT, payoutAmount, description, now); // credit
			createOwnersEquityLedgerEntry.setGroupId(payoutGroupId);
			createOwnersEquityLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			createOwnersEquityLedgerEntry.setTransactionId(transId);
			createOwnersEquityLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createOwnersEquityLedgerEntry.setSortOrder(2);
			getInstance().save(createOwnersEquityLedgerEntry, session);
		}

		// The transaction is marked processed even when its amount is zero and no entries were
		// written.
		balanceUpdateTransaction.setAccountProcessed(true);
		BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
	}

	/**
	 * Transfers the absolute amount of the debit transaction: code 1001 is credited and code 1002
	 * debited. Each row references its own transaction id, the credit the first transaction and
	 * the debit the second, and both carry the first one's account number. Neither transaction is
	 * marked processed.
	 */
	public void saveACMToBankAccountTransferLedgerEntry(BalanceUpdateTransaction acmDebitTransaction, BalanceUpdateTransaction bankCreditTransaction, Session session) {
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("1001", session); // credit
		ChartOfAccounts bankCOA = dataProvider.getCOAFromMap("1002", session); // debit

		Double transferAmount = Math.abs(acmDebitTransaction.getAmount().doubleValue());
		if (!NumberUtil.isZero(transferAmount)) {
			String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ACM_TO_BANK_TRANSFER");
			String transId = acmDebitTransaction.getId();
			String description = StringUtils.isBlank(acmDebitTransaction.getDescription()) ? "ACM to Bank Transfer/" + transId
					: acmDebitTransaction.getDescription();
			Date now = StoreDAO.getServerTimestamp();

			LedgerEntry acmLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.CREDIT, transferAmount, description, now); // credit
			acmLedgerEntry.setGroupId(groupId);
			acmLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			acmLedgerEntry.setTransactionId(transId);
			acmLedgerEntry.setAccountsManagerId(acmDebitTransaction.getAccountNumber());
			acmLedgerEntry.setSortOrder(1);
			getInstance().save(acmLedgerEntry, session);

			LedgerEntry bankLedgerEntry = LedgerEntry.createLedgerEntry(null, bankCOA, DirectionType.DEBIT, transferAmount, description, now); // debit
			bankLedgerEntry.setGroupId(groupId);
			bankLedgerEntry.setLedgerEntryType(LedgerEntryType.TRANSFER.name());
			bankLedgerEntry.setTransactionId(bankCreditTransaction.getId());
			bankLedgerEntry.setAccountsManagerId(acmDebitTransaction.getAccountNumber());
			bankLedgerEntry.setSortOrder(2);
			getInstance().save(bankLedgerEntry, session);
		}
	}

	/**
	 * Defaults: code 1001 is debited and code 3001 credited.
	 */
	public void saveCashDepositLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		saveCashDepositLedgerEntry(balanceUpdateTransaction, session, "1001", "3001");
	}

	/**
	 * Debits the cash account and credits the equity account for the absolute amount under an
	 * ADD_BALANCE group. The debit row is typed IN and the credit row OUT. The transaction is
	 * marked processed even when the amount is zero.
	 */
	public void saveCashDepositLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session, String cashCoaCode, String equityCoaCode) {
		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts ownersEquityCOA = dataProvider.getCOAFromMap(equityCoaCode, session); // credit
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap(cashCoaCode, session); // debit

		Double payoutAmount = Math.abs(balanceUpdateTransaction.getAmount().doubleValue());
		if (!NumberUtil.isZero(payoutAmount)) {
			String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ADD_BALANCE");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "Add balance/" + transId
					: balanceUpdateTransaction.getDescription();
			Date now = StoreDAO.getServerTimestamp();

			LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.DEBIT, payoutAmount, description, now); // debit
			createCashLedgerEntry.setGroupId(payoutGroupId);
			createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
			createCashLedgerEntry.setTransactionId(transId);
			createCashLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createCashLedgerEntry.setSortOrder(1);

			getInstance().save(createCashLedgerEntry, session);

			LedgerEntry createOwnersEquityLedgerEntry = LedgerEntry.createLedgerEntry(null, ownersEquityCOA, DirectionType.CREDIT, payoutAmount, description, now); // credit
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
	 * Withdraws from the store in its own session. Cash is credited at sort 2 and the account with
	 * code 3001 debited at sort 1, both typed OUT and tagged with the accounts manager's number.
	 * Errors are logged and not rethrown, and then nothing is committed.
	 */
	public void saveWithdrawBalanceFromStoreLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction) {
		try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();

			DataProvider dataProvider = DataProvider.get();
			Date now = StoreDAO.getServerTimestamp();

			// credit
			ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("1001", session);// cash account
			// debit
			ChartOfAccounts ownerADrawingsCOA = dataProvider.getCOAFromMap("3001", session);// owner drawing

			Double withdrawFromStoreAmount = Math.abs(balanceUpdateTransaction.getAmount().doubleValue());
			if (!NumberUtil.isZero(withdrawFromStoreAmount)) {
				String accountsManagerGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ACCOUNTS_MANAGER");
				String transId = balanceUpdateTransaction.getId();
				String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "ACCOUNTS_MANAGER/" + transId
						: balanceUpdateTransaction.getDescription();

				LedgerEntry createAccountsManagerLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.CREDIT, withdrawFromStoreAmount, description,
						now);
				createAccountsManagerLedgerEntry.setGroupId(accountsManagerGroupId);
				createAccountsManagerLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
				createAccountsManagerLedgerEntry.setTransactionId(transId);
				createAccountsManagerLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
				createAccountsManagerLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
				createAccountsManagerLedgerEntry.setSortOrder(2);
				getInstance().save(createAccountsManagerLedgerEntry, session);

				LedgerEntry createCRPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, ownerADrawingsCOA, DirectionType.DEBIT, withdrawFromStoreAmount, description,
						now);
				createCRPayableLedgerEntry.setGroupId(accountsManagerGroupId);
				createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
				createCRPayableLedgerEntry.setTransactionId(transId);
				createCRPayableLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
				createCRPayableLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
				createCRPayableLedgerEntry.setSortOrder(1);
				getInstance().save(createCRPayableLedgerEntry, session);

				// Only a non-zero withdrawal marks the transaction processed; a zero one commits
				// with no change.
				balanceUpdateTransaction.setAccountProcessed(true);
				BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
			}

			tx.commit();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Records begin cash: the account with code 3001 is credited and cash debited. The credit is
	 * saved first but numbered 2, so the debit reads first.
	 */
	public void saveBeginCashLedgerEntry(BalanceUpdateTransaction balanceUpdateTransaction, Session session) {
		DataProvider dataProvider = DataProvider.get();
		Date now = StoreDAO.getServerTimestamp();

		ChartOfAccounts ownerDrawingCOA = dataProvider.getCOAFromMap("3001", session); // credit
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("1001", session);// cash account

		// Unlike the other balance postings, the amount is not made absolute, so a negative begin
		// cash posts reversed rows.
		Double beginCash = balanceUpdateTransaction.getAmount();
		if (!NumberUtil.isZero(beginCash)) {
			String beginCashGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("BEGIN_CASH");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "BEGIN_CASH/" + transId
					: balanceUpdateTransaction.getDescription();

			LedgerEntry createCRLedgerEntry = LedgerEntry.createLedgerEntry(null, ownerDrawingCOA, DirectionType.CREDIT, beginCash, description, now);
			createCRLedgerEntry.setGroupId(beginCashGroupId);
			createCRLedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
			createCRLedgerEntry.setTransactionId(transId);
			createCRLedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
			createCRLedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createCRLedgerEntry.setSortOrder(2);
			getInstance().save(createCRLedgerEntry, session);

			LedgerEntry createDELedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.DEBIT, beginCash, description, now);
			createDELedgerEntry.setGroupId(beginCashGroupId);
			createDELedgerEntry.setLedgerEntryType(LedgerEntryType.IN.name());
			createDELedgerEntry.setTransactionId(transId);
			createDELedgerEntry.setAccountsManagerId(balanceUpdateTransaction.getAccountNumber());
			createDELedgerEntry.setPayoutRecepientId(balanceUpdateTransaction.getRecepientId());
			createDELedgerEntry.setSortOrder(1);
			getInstance().save(createDELedgerEntry, session);

			balanceUpdateTransaction.setAccountProcessed(true);
			BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
		}
	}

	/**
	 * Defaults: not an advance, no link id, not a revert, no advance repayment.
	 */
	public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod) {
		saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, false, null);
	}

	public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced,
			String linkedBankAccountId) {
		saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, isSalaryAdvanced, linkedBankAccountId, false);
	}

	public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced,
			String linkedBankAccountId, boolean isSalaryAdvancedRevert) {
		saveSalaryLedgerEntry(session, balanceUpdateTransaction, isAMDepositMethod, isSalaryAdvanced, linkedBankAccountId, isSalaryAdvancedRevert, null);
	}

	/**
	 * Posts a salary as a wages debit and a spend-side credit under a SALARY group. A revert
	 * negates the amount and lists the spend row first. When an advance repayment is given, its
	 * two rows follow under their own group and continue the numbering, so they take sort orders 3
	 * and 4.
	 */
	public void saveSalaryLedgerEntry(Session session, BalanceUpdateTransaction balanceUpdateTransaction, boolean isAMDepositMethod, boolean isSalaryAdvanced,
			String linkedBankAccountId, boolean isSalaryRevert, SalaryAdvanceBackTransaction slaryAdvanceBackTransaction) {
		DataProvider dataProvider = DataProvider.get();

		Date now = StoreDAO.getServerTimestamp();

		int sortOrder = 0;
		ChartOfAccounts wagesAndSalariesCOA = dataProvider.getCOAFromMap("5002", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(null, dataProvider, session, balanceUpdateTransaction, linkedBankAccountId);

		Double salaryAmount = Math.abs(balanceUpdateTransaction.getAmount().doubleValue());
		if(isSalaryRevert) {
			salaryAmount = salaryAmount * -1;
		}
		if (!NumberUtil.isZero(salaryAmount)) {
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("SALARY");
			String transId = balanceUpdateTransaction.getId();
			String description = StringUtils.isBlank(balanceUpdateTransaction.getDescription()) ? "SALARY/" + transId
					: balanceUpdateTransaction.getDescription();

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

			// revert logic: the spend method entry comes first
			if(isSalaryRevert) {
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

			// The repayment is posted before the salary transaction is marked processed, and both
			// go through the same session.
			if (slaryAdvanceBackTransaction != null) {
				saveSalaryAdvanceBackLedgerEntry(session, slaryAdvanceBackTransaction, linkedBankAccountId, sortOrder, now);
			}
			balanceUpdateTransaction.setAccountProcessed(true);
			BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(balanceUpdateTransaction, session);
		}
	}

	/**
	 * Repays a salary advance: the spend-side account is debited and the account with code 1011
	 * credited under a new SALARY group. The spend side follows the repayment transaction's
	 * payment type or the given link. Numbering continues from the sortOrder passed in, and the
	 * transaction is not marked processed.
	 */
	public void saveSalaryAdvanceBackLedgerEntry(Session session, SalaryAdvanceBackTransaction slaryAdvanceBackTransaction, String linkedBankAccountId, int sortOrder, Date now) {
		DataProvider dataProvider = DataProvider.get();

		ChartOfAccounts advanceToEmployeeCOA = dataProvider.getCOAFromMap("1011", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(slaryAdvanceBackTransaction, dataProvider, session, null, linkedBankAccountId);
		Double salaryAmount = Math.abs(slaryAdvanceBackTransaction.getAmount().doubleValue());
		if (!NumberUtil.isZero(salaryAmount)) {
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("SALARY");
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


	/*
	 * DAO class for to handle all ledger entry related activities
	 *
	 */
	
	
	public void saveSalaryAdvanceLedgerEntry(Session session, SalaryAdvanceTransaction salaryAdvanceTransaction, boolean isSalaryAdvanced,
			boolean isSalaryAdvancedRevert) {
		// A null transaction posts nothing.
		if (salaryAdvanceTransaction == null) {
			return;
		}
		DataProvider dataProvider = DataProvider.get();
		Date now = StoreDAO.getServerTimestamp();
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(salaryAdvanceTransaction, dataProvider, session);
		// Code 1011 is the same account that saveSalaryAdvanceBackLedgerEntry credits as
		// advanceToEmployeeCOA, so an advance and its repayment net out on it.
		ChartOfAccounts wagesAndSalariesCOA = dataProvider.getCOAFromMap("1011", session);
		Double salaryAmount = Math.abs(salaryAdvanceTransaction.getAmount().doubleValue());
		// A revert negates the amount and takes its description from the revert reason, falling
		// back to the fixed text.
		if (isSalaryAdvancedRevert) {
			salaryAmount = salaryAmount * -1;
		}

		if (!NumberUtil.isZero(salaryAmount)) {
			String salaryGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.SALARY.name());
			String transId = salaryAdvanceTransaction.getId();
			String description = "";
			if(isSalaryAdvancedRevert) {
				description = StringUtils.isBlank(salaryAdvanceTransaction.getRevertReason()) ? "Loan/Salary advance" : salaryAdvanceTransaction.getRevertReason();
			}else {
				description = StringUtils.isBlank(salaryAdvanceTransaction.getNote()) ? "Loan/Salary advance" : salaryAdvanceTransaction.getNote();
			}
			LedgerEntry createStoreOrAMLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, salaryAmount, description,
					now);
			createStoreOrAMLedgerEntry.setGroupId(salaryGroupId);
			createStoreOrAMLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createStoreOrAMLedgerEntry.setTransactionId(transId);
			createStoreOrAMLedgerEntry.setAccountsManagerId(salaryAdvanceTransaction.getAccountManagerId());
			createStoreOrAMLedgerEntry.setPayoutRecepientId(salaryAdvanceTransaction.getRecepientId());
			
			LedgerEntry createSalaryPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, wagesAndSalariesCOA, DirectionType.DEBIT, salaryAmount,
					description, now);
			createSalaryPaymentLedgerEntry.setGroupId(salaryGroupId);
			createSalaryPaymentLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
			createSalaryPaymentLedgerEntry.setTransactionId(transId);
			createSalaryPaymentLedgerEntry.setAccountsManagerId(salaryAdvanceTransaction.getAccountManagerId());
			createSalaryPaymentLedgerEntry.setPayoutRecepientId(salaryAdvanceTransaction.getRecepientId());
			
			// A normal advance lists the debit first; a revert lists the spend-side credit first.
			if(isSalaryAdvancedRevert) {
				createStoreOrAMLedgerEntry.setSortOrder(1);
				createSalaryPaymentLedgerEntry.setSortOrder(2);
			}else {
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
	 * Records a customer deposit or the refund of one. A deposit debits the spend method and
	 * credits the account with code 2100; a refund swaps the two. The credit row is numbered 1 and
	 * the debit 2, both tied to the customer id, and the transaction is then marked processed.
	 */
	public void handleCustomerDepositOrRefundAmountLedgerEntry(PosTransaction transaction, boolean isDeposit, Session session) {
		
		ChartOfAccounts customerDepositAmountCOA = DataProvider.get().getCOAFromMap("2100", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(transaction, DataProvider.get(), session);
		String description = isDeposit  ? "Deposit from customer " + transaction.getCustomerName() : "Refund deposit amount";
		String grpId = SequenceNumberDAO.getInstance().getNextLedgerRef(isDeposit ? LedgerEntryType.IN.name() : LedgerEntryType.OUT.name());
		
		LedgerEntry deditLedgerEntry = LedgerEntry.createLedgerEntry(null, isDeposit ? spendMethodCOA : customerDepositAmountCOA, DirectionType.DEBIT, transaction.getAmount(), description, StoreDAO.getServerTimestamp());
		deditLedgerEntry.setGroupId(grpId);
		deditLedgerEntry.setLedgerEntryType(isDeposit ? LedgerEntryType.IN.name() : LedgerEntryType.OUT.name());
		deditLedgerEntry.setTransactionId(transaction.getId());
		deditLedgerEntry.setPatientId(transaction.getCustomerId());
		deditLedgerEntry.setCashDrawerId(transaction.getCashDrawerId());
		deditLedgerEntry.setSortOrder(2);
		getInstance().save(deditLedgerEntry, session);
		
		LedgerEntry creaditLedgerEntry = LedgerEntry.createLedgerEntry(null, isDeposit ? customerDepositAmountCOA : spendMethodCOA, DirectionType.CREDIT, transaction.getAmount(), description, StoreDAO.getServerTimestamp());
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

	public void handleCustomerDepositVoidedLedgerEntry(PosTransaction advanceTransaction, Session session) {
		
		ChartOfAccounts customerDepositAmountCOA = DataProvider.get().getCOAFromMap("2100", session);
		ChartOfAccounts spendMethodCOA = getSpendMethodCOA(advanceTransaction, DataProvider.get(), session);
		String description = "Refund deposit amount";
		
		// A voided deposit is always posted in the refund direction under an OUT group: code 2100
		// is debited and the spend method credited for the full amount. The transaction is not
		// marked processed here.
		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef(LedgerEntryType.OUT.name());
		
		Date now = StoreDAO.getServerTimestamp();
		double amount = advanceTransaction.getAmount();
		
		//Debit action for 2100 (customer deposit account)
		LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(null, customerDepositAmountCOA, DirectionType.DEBIT, amount, description, now);
		debitLedgerEntry.setGroupId(groupId);
		debitLedgerEntry.setLedgerEntryType(LedgerEntryType.OUT.name());
		debitLedgerEntry.setTransactionId(advanceTransaction.getId());
		debitLedgerEntry.setPatientId(advanceTransaction.getCustomerId());
		debitLedgerEntry.setCashDrawerId(advanceTransaction.getCashDrawerId());
		debitLedgerEntry.setSortOrder(2);
		getInstance().save(debitLedgerEntry, session);
		
		//Credit action for the spend method account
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
