package com.telvelix.model.dao;
import com.telvelix.PosLog;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.PurchaseRefundTransaction;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import java.util.Date;
import java.util.List;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Posts ledger entries for purchase and service orders. Each posting draws one group id from
 * SequenceNumberDAO and tags every entry it writes with that id, the order's entity id and a
 * ledger entry type, so the lines of one posting can be read back together.
 */
public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	/**
	 * Posts the received value of a service order that has not yet been posted. The caller owns
	 * the session and its transaction; nothing is committed here. The amounts already on the
	 * ledger for this order are read first, so a second call only posts the difference.
	 */
	public void saveServiceOrderLedgerEntry(PurchaseOrder serviceOrder, Session session, boolean isServiceOrderReturned) {

		DataProvider dataProvider = DataProvider.get();

		ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);

		ChartOfAccounts serviceCOA = dataProvider.getCOAFromMap("5022", session, true);

		ChartOfAccounts accountReceivableCOA = dataProvider.getCOAFromMap("1004", session);

		ChartOfAccounts advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);

		double leAdvancedToSupplierAmount = getLedgerEntryAmountByOrderId(advanceToSupplierCOA.getId(), serviceOrder.getId(), session, true);

		double leInventoryAmount = getLedgerEntryAmountByOrderId(serviceCOA.getId(), serviceOrder.getId(), session, true);

		// The result of this call is discarded; the payable figure is recomputed below from the
		// received value.
		getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), serviceOrder.getId(), session, true);

		double purchaseAmount = serviceOrder.getTotalAmount();

		double purchaseItemReceivedAmount = 0.0;

		List<PurchaseOrderItem> orderItems = serviceOrder.getOrderItems();

		// Received value is unit cost times quantity received, not the order total. For example, 3
		// items at 10.0 with 2 received give 20.0.
		for (PurchaseOrderItem purchaseOrderItem : orderItems) {

			purchaseItemReceivedAmount += (purchaseOrderItem.getUnitCost() * purchaseOrderItem.getQuantityReceived());
		}

		double accountPayableAmount = 0.0;

		// The payable share is what is received beyond the advance and the inventory already
		// posted. For example, 100 received, 30 advanced and 20 posted gives 50 payable. With no
		// advance it is overwritten at line 107.
		if (purchaseItemReceivedAmount > leAdvancedToSupplierAmount) {

			accountPayableAmount = purchaseItemReceivedAmount - (leAdvancedToSupplierAmount + leInventoryAmount);
		}

		// From here on this holds only the part not yet posted. With 100 received and 20 posted it
		// becomes 80.
		purchaseItemReceivedAmount = purchaseItemReceivedAmount - leInventoryAmount;

		String purchaseGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("SERVICE_ORDER");
		String orderId = serviceOrder.getOrderId();
		String entityId = serviceOrder.getEntityId();
		Date now = StoreDAO.getServerTimestamp();

		// On a return the unposted value is forced negative, so both the receivable credit and the
		// service debit reverse earlier postings. They share the same amount, so both are written
		// or neither is.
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

			// A return marks the order processed as soon as it is fully paid, without the status
			// check the normal path uses.
			if (serviceOrder.isFullPaid()) {

				serviceOrder.setAccountProcessed(true);

				PurchaseOrderDAO.getInstance().saveOrUpdate(serviceOrder, session);
			}
		}

		else if (!NumberUtil.isZero(purchaseAmount)) {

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

			// Whatever part of the unposted value is not payable is taken as settled by the
			// advance. With 80 unposted and 50 payable, 30 is credited to the advance account.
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

			// The service debit equals the advance credit plus the payable credit, so the group
			// balances.
			if (!NumberUtil.isZero(accountPayableAmount)) {

				LedgerEntry createCRPayableLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA, DirectionType.CREDIT, accountPayableAmount,
						"SERVICE_ORDER/" + orderId, now);

				createCRPayableLedgerEntry.setGroupId(purchaseGroupId);
				createCRPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.SERVICE_ORDER.name());
				createCRPayableLedgerEntry.setSortOrder(2);
				createCRPayableLedgerEntry.setPurchaseOrderId(entityId);

				LedgerEntryDAO.getInstance().save(createCRPayableLedgerEntry, session);
			}

			// On the normal path the order is marked processed only when it is fully paid and its
			// status is 7.
			if (serviceOrder.isFullPaid() && serviceOrder.getStatus().intValue() == 7) {

				serviceOrder.setAccountProcessed(true);

				PurchaseOrderDAO.getInstance().saveOrUpdate(serviceOrder, session);
			}
		}
	}

	/**
	 * Posts a purchase bill payment or refund in its own session and transaction. Any exception is
	 * logged and swallowed, so the caller is never told when nothing was committed.
	 */
	public void savePurchaseBillLedgerEntry(PurchaseOrder purchaseOrder, PosTransaction transaction) {

		try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {

			Transaction tx = session.beginTransaction();

			DataProvider dataProvider = DataProvider.get();

			ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);

			// A non-zero value means a payable is still open for this order. The code treats this
			// balance as negative (the payable side), so adding it to a total gives the part not
			// covered by the payable.
			double leAccountPayableAmount = getLedgerEntryAmountByOrderId(accountPayableCOA.getId(), purchaseOrder.getId(), session);

			ChartOfAccounts advanceToSupplierCOA = null;

			Double advanceAmount = purchaseOrder.getTotalAmount() + leAccountPayableAmount;

			// The advance account is loaded when no payable exists, or when the payable does not
			// cover the whole order total. When it stays null, the advance entries below are
			// skipped.
			if (NumberUtil.isZero(leAccountPayableAmount) || !NumberUtil.isZero(leAccountPayableAmount) && !NumberUtil.isZero(advanceAmount)) {

				advanceToSupplierCOA = dataProvider.getCOAFromMap("1007", session);
			}

			ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);

			// The cash-side account depends on how the transaction was paid.
			ChartOfAccounts spendMethodCOA = getSpendMethodCOA(transaction, dataProvider, session);

			String entityId = purchaseOrder.getEntityId();
			String orderId = purchaseOrder.getOrderId();
			String transactionId = transaction.getId();
			Date now = StoreDAO.getServerTimestamp();

			Double transAmount = transaction.getAmount();

			String refText = "PURCHASE_BILL";
			String entryType = LedgerEntryType.PURCHASE.name();

			if (!NumberUtil.isZero(transAmount)) {

				// A refund debits the money account and credits either the advance account or the
				// receivable, under one refund group.
				if (transaction instanceof PurchaseRefundTransaction) {

					String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("PURCHASE_REFUND_BILL");

					LedgerEntry createPaymentLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.DEBIT, transAmount, "PURCHASE_REFUND_BILL/" + orderId, now);

					createPaymentLedgerEntry.setGroupId(groupId);
					createPaymentLedgerEntry.setLedgerEntryType(entryType);
					createPaymentLedgerEntry.setSortOrder(1);
					createPaymentLedgerEntry.setPurchaseOrderId(entityId);
					createPaymentLedgerEntry.setTransactionId(transactionId);

					LedgerEntryDAO.getInstance().save(createPaymentLedgerEntry, session);

					double leAdvanceToSupplierAmount = advanceToSupplierCOA == null ? 0.0 : getLedgerEntryAmountByOrderId(advanceToSupplierCOA.getId(), purchaseOrder.getId(), session);

					// The refund goes back against the advance only for plain purchase orders (no
					// order type) with an advance on the ledger and a status of 4 or 7. Otherwise
					// it is booked as a receivable.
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

					// The part of the payment beyond the open payable is treated as an advance.
					// With a payable of -40 and a payment of 100, 60 is debited to the advance
					// account.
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

						// The payable debit is capped at the payment amount. With a payable of
						// -40, a payment of 25 debits 25 and a payment of 100 debits 40.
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

					// The money account is always credited with the full payment. This balances
					// the advance debit plus the payable debit when the payment exceeds the
					// payable.
					LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(null, spendMethodCOA, DirectionType.CREDIT, transAmount, refText + "/" + orderId, now);

					createCashLedgerEntry.setGroupId(groupId);
					createCashLedgerEntry.setLedgerEntryType(entryType);
					createCashLedgerEntry.setSortOrder(2);
					createCashLedgerEntry.setPurchaseOrderId(entityId);
					createCashLedgerEntry.setTransactionId(transactionId);

					LedgerEntryDAO.getInstance().save(createCashLedgerEntry, session);

					// The order is marked processed only when it is fully paid and its status is 4
					// or 7.
					if (purchaseOrder.isFullPaid() && (purchaseOrder.getStatus().intValue() == 4 || purchaseOrder.getStatus().intValue() == 7)) {

						purchaseOrder.setAccountProcessed(true);

						PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
					}
				}
			}

			// Commit happens only after every entry is saved. An exception before this point skips
			// the commit for the whole group.
			tx.commit();

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Posts a service order bill in the same way as the purchase bill, with the service entry type
	 * and refs. The payable balance is read with the extra flag the service order path uses.
	 * Exceptions are logged, not rethrown.
	 */
	public void saveServiceOrderBillLedgerEntry(PurchaseOrder purchaseOrder, PosTransaction transaction) {

		try (Session session = ChartOfAccountsDAO.getInstance().createNewSession()) {

			Transaction tx = session.beginTransaction();

			DataProvider dataProvider = DataProvider.get();

			ChartOfAccounts accountPayableCOA = dataProvider.getCOAFromMap("2001", session);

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

				// Service refunds always credit the receivable; unlike purchases, they never go
				// back against the advance account.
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

					String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef(refText);

					// Same split as the purchase bill: the payment beyond the open payable goes to
					// the advance, and the payable debit is capped at the payment.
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

}
