package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseRefundTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import java.util.Date;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	/**
	 * Posts the ledger rows for one payment or refund against a purchase order, in its own session
	 * and transaction. All rows of one call share a single group id from the ledger sequence.
	 */
	public void savePurchaseBillLedgerEntryForByz(PurchaseOrder purchaseOrder, PosTransaction transaction) {
		try {
			try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {

				Transaction tx = session.beginTransaction();

				String refText = "PURCHASE_BILL";
				String entryType = LedgerEntryType.PURCHASE.name();
				DataProvider dataProvider = DataProvider.get();

				ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);
				// The payable balance already booked for this order; the split between payable and
				// advance below depends on it.
				double leAccountPayableAmount = getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), purchaseOrder.getId(), session);

				ChartOfAccounts advanceToSupplierCOA = null;

				Double advanceAmount = purchaseOrder.getTotalAmount() + leAccountPayableAmount;

				// This reduces to: load the advance account unless a payable balance exists and
				// the order total plus that balance is zero. When it is not loaded, no advance row
				// can be written.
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
						String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("PURCHASE_REFUND_BILL");

						// A refund reverses the payment: debit the spend-method account and credit
						// receivable, both for the full transaction amount. The payable balance is
						// not consulted.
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

						// Refunds mark the order processed on full payment alone, with no status
						// check.
						if (purchaseOrder.isFullPaid()) {
							purchaseOrder.setAccountProcessed(true);
							PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
						}
					}
					else {
						String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef(refText);

						// Worked example: a payable balance of -300 and a payment of 500 give 200
						// to the advance account.
						double advanceToSupplierAmount = transAmount + leAccountPayableAmount;

						if (advanceToSupplierCOA != null) {
							// Only the part of the payment above the open payable goes to the
							// advance account. With a balance of -500 and a payment of 200, the
							// sum of -300 is skipped because 200 is not above 500.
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

						// The payable debit is capped at the smaller of the payment and the open
						// payable. For -300 and 500 that is 300, so 200 + 300 in debits balance
						// the 500 credit below.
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

						// The credit always carries the full payment. Debits use sort order 1 and
						// credits sort order 2.
						LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, transAmount, refText + "/" + orderId, now);

						createCashLedgerEntry.setGroupId(groupId);
						createCashLedgerEntry.setLedgerEntryType(entryType);
						createCashLedgerEntry.setSortOrder(2);
						createCashLedgerEntry.setPurchaseOrderId(entityId);
						createCashLedgerEntry.setTransactionId(transactionId);

						getInstance().save(createCashLedgerEntry, session);

						if (purchaseOrder.isFullPaid()) {
							// A fully paid order is marked processed only when its status is 4 or
							// 7; otherwise it stays unprocessed.
							if ((purchaseOrder.getStatus() == 4 || purchaseOrder.getStatus() == 7)) {

								purchaseOrder.setAccountProcessed(true);
								PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
							}
						}
					}
				}
				// Commit runs only if every save above succeeded. After an exception it is
				// skipped.
				tx.commit();

			}

		}
		catch (Exception e) {
			// Failures are logged and swallowed, so callers cannot tell whether the rows were
			// posted.
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Same posting rules as the purchase bill method, under service-order references and entry
	 * type.
	 */
	public void saveServiceOrderBillLedgerEntry(PurchaseOrder purchaseOrder, PosTransaction transaction) {
		try {
			try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {
				Transaction tx = session.beginTransaction();

				String refText = "SERVICE_ORDER_BILL";
				String entryType = LedgerEntryType.SERVICE_ORDER.name();
				DataProvider dataProvider = DataProvider.get();

				ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);
				// Unlike the purchase bill method, this lookup passes an extra true flag.
				double leAccountPayableAmount = getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), purchaseOrder.getId(), session, true);

				ChartOfAccounts advanceToSupplierCOA = null;

				Double advanceAmount = purchaseOrder.getTotalAmount() + leAccountPayableAmount;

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

						if (purchaseOrder.isFullPaid()) {
							if ((purchaseOrder.getStatus() == 4 || purchaseOrder.getStatus() == 7)) {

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
	 * Posts without a transaction and without a selected date.
	 */
	public void saveOrderLedgerEntry(Ticket ticket, Session session) {
		saveOrderLedgerEntry(ticket, null, session);
	}

	public void saveOrderLedgerEntry(Ticket ticket, PosTransaction transaction, Session session) {
		saveOrderLedgerEntry(ticket, transaction, session, null);
	}

	/**
	 * Every overload ends here with the caller's session; no transaction is begun or committed on
	 * this path.
	 */
	public void saveOrderLedgerEntry(Ticket ticket, PosTransaction transaction, Session session, Date selectedDate) {
		saveOrderLedgerEntryForByz(ticket, transaction, session, selectedDate);
	}

	/**
	 * Opens and commits its own session. Unlike the bill methods, exceptions propagate here, and
	 * the commit is skipped on failure.
	 */
	public void saveOrderLedgerEntryForByz(Ticket ticket) {
		try (Session session = instance.createNewSession()) {
			Transaction tx = session.beginTransaction();
			saveOrderLedgerEntryForByz(ticket, null, session, null);
			tx.commit();
		}
	}

}
