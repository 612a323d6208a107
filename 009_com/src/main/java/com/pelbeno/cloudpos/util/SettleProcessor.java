/*
 * Settles one or more payables against a single tendered amount, turning each payable into a saved
 * transaction and reducing its due value. Callers set the payable list first, then call doSettle
 * with a payment type, which fills in transaction amounts and hands the transactions to the batch
 * doSettle. That method pairs transactions with payables by index, spends the tender across them
 * in list order, and saves everything in one Hibernate transaction. After commit it notifies
 * registered listeners, writes purchase-bill ledger entries and, for outgoing payments, an
 * action-history record.
 */
package com.pelbeno.cloudpos.util;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.LedgerEntryDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.payment.CloudPaymentListener;
import com.telvelix.payment.common.Payable;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.services.PostPaymentProcessor;
import com.telvelix.ui.RefreshableView;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SettleProcessor {

	/**
	 * Listeners are told when the payables are fully paid, partly paid, or when payment is
	 * cancelled.
	 */
	private Vector<CloudPaymentListener> paymentListeners = new Vector<CloudPaymentListener>(3);
	/**
	 * Order matters: the batch doSettle pairs the i-th transaction with the i-th payable and
	 * lowers each payable's due value in place.
	 */
	private List<Payable> payableList;
	/**
	 * Set on entry to doSettle and read by setTransactionAmounts; the batch doSettle loop also
	 * lowers it as tender is spent, so afterwards it holds what was not applied.
	 */
	private double tenderAmount;
	private User currentUser;
	private RefreshableView refreshableView;

	private final TransactionType transactionType;

	public SettleProcessor(User currentUser, RefreshableView refreshableView, TransactionType transactionType) {
		this.currentUser = currentUser;
		this.refreshableView = refreshableView;
		this.transactionType = transactionType;
	}

	public List<Payable> getPayableList() {
		return payableList;
	}

	public void setPayableList(List<Payable> payableObjectList) {
		this.payableList = payableObjectList;
	}

	public double getTenderAmount() {
		return tenderAmount;
	}

	public void setTenderAmount(double tenderAmount) {
		this.tenderAmount = tenderAmount;
	}

	public void addPaymentListener(CloudPaymentListener paymentListener) {
		paymentListeners.add(paymentListener);
	}

	public void removePaymentListener(CloudPaymentListener paymentListener) {
		paymentListeners.remove(paymentListener);
	}

	public void doSettle(PaymentType paymentType, double tenderAmount) throws Exception {
		doSettle(paymentType, tenderAmount, null, "");
	}

	/**
	 * The tender is stored before the null check, so it is kept even when nothing is settled;
	 * CUSTOM_PAYMENT dereferences customPayment, and any other payment type does nothing.
	 */
	public void doSettle(PaymentType paymentType, double tenderAmount, CustomPayment customPayment, String refNo) throws Exception {
		this.tenderAmount = tenderAmount;
		if (payableList == null) {
			return;
		}

		switch (paymentType) {

			case CASH:
				doPayByCash(paymentType);
				break;

			case CUSTOM_PAYMENT:
				// Every payable gets a transaction here, even one with nothing due; the batch
				// doSettle skips zero-due payables.
				List<PosTransaction> transactions = new ArrayList<PosTransaction>();
				for (Payable payable : payableList) {
					PosTransaction transaction = payable.createTransaction();
					transaction.setCustomPaymentFieldName(customPayment.getRefNumberFieldName());
					transaction.setCustomPaymentId(customPayment.getId());
					transaction.setCustomPaymentName(customPayment.getName());
					transaction.setCustomPaymentRef(refNo);
					transactions.add(transaction);
				}
				doPayByCustomPayment(transactions);
				break;

			case CREDIT_CARD:
			case DEBIT_CARD:
				doPayByCard(tenderAmount);
				break;

			default:
				break;
		}
	}

	private void doPayByCard(double tenderAmount) {
		throw new PosException("Under construction");
	}

	private void doPayByCash(PaymentType paymentType) throws Exception {
		List transactions = new ArrayList();
		double totalDueAmount = getTotalDueAmount();
		Double dueAmount = 0.0;
		// Example: dues 30 and 50 with tender 20 stop after the first payable (20 <= 30); with
		// tender 40 both are built, since the running due reaches 80.
		for (Payable payable : payableList) {

			// A payable that is already paid gets no transaction; its null entry keeps the list in
			// index alignment with payableList in doSettle.
			if (NumberUtil.isZero(payable.getDueValue())) {
				transactions.add(null);
				continue;
			}
			PosTransaction createTransaction = payable.createTransaction();
			transactions.add(createTransaction);

			createTransaction.setPaymentType(paymentType);
			setTransactionAmounts(createTransaction);

			dueAmount += payable.getDueValue();

			if (tenderAmount <= dueAmount) {
				break;
			}

		}

		doSettle(transactions, null, true, true);
	}

	public void settle(PosTransaction transaction, PostPaymentProcessor postPaymentProcessor) throws Exception {
		settle(Arrays.asList(transaction), postPaymentProcessor);
	}

	public void settle(List<PosTransaction> transactions, PostPaymentProcessor postPaymentProcessor) throws Exception {
		try {

			doSettle(transactions, postPaymentProcessor, true, true);
		} catch (Exception e) {
			throw e;
		}
	}

	public void doSettle(List<PosTransaction> transactions, PostPaymentProcessor postPaymentProcessor, boolean printReceipt, boolean peformAfterSettle)
			throws Exception {
		doSettle(transactions, postPaymentProcessor, printReceipt, peformAfterSettle, null);
	}

	/**
	 * Example: dues 30 and 50 with tender 40 save 30 against the first, leaving 10 of tender, then
	 * 10 against the second, whose due drops to 40.
	 */
	public void doSettle(List<PosTransaction> transactions, PostPaymentProcessor postPaymentProcessor, boolean printReceipt, boolean peformAfterSettle,
			List<ReceiptPrintService.PaymentByCurrency> paymentByCurrencyList) throws Exception {
		// Captured before any due value changes, so the journal reports what was owed before this
		// payment.
		double totalDueAmount = getTotalDueAmount();

		List<PosTransaction> completeTransactions = new ArrayList<PosTransaction>();

		Transaction tx = null;
		// If opening the session or starting the transaction fails, tx is still null; the rollback
		// error is logged and the original exception rethrown.
		try (Session session = TerminalDAO.getInstance().createNewSession();) {
			tx = session.beginTransaction();

			for (int i = 0; i < transactions.size(); i++) {
				PosTransaction transaction = transactions.get(i);
				// Requires at least as many payables as transactions, since index i selects both.
				Payable payable = payableList.get(i);
				double dueValue = payable.getDueValue();
				// Null placeholders from doPayByCash sit only at zero-due payables, so this skip
				// keeps them from being dereferenced.
				if (NumberUtil.isZero(dueValue) || NumberUtil.isZero(tenderAmount)) {
					continue;
				}

				transaction.setEntityId(payable.getEntityId());
				// The amount is the smaller of remaining tender and this payable's due,
				// overwriting what setTransactionAmounts set.
				transaction.setAmount(tenderAmount > dueValue ? dueValue : tenderAmount);
				transaction.setTransactionType(transactionType.name());
				transaction.setTerminal(DataProvider.get().getCurrentTerminal());
				transaction.setOutletId(DataProvider.get().getCurrentOutletId());
				transaction.setCustomerId(payable.getCustomerId());
				transaction.setUser(DataProvider.get().getCurrentUser());

				PosTransactionDAO.getInstance().save(transaction, session);
				if (postPaymentProcessor != null) {
					postPaymentProcessor.paymentDone(transaction, session);
				}

				completeTransactions.add(transaction);

				double updatedDueValue = dueValue - transaction.getAmount();
				// Clamped at zero so a payable never carries a negative due.
				payable.setDueValue((updatedDueValue < 0) ? 0.0 : updatedDueValue);

				// Tender that covers this due moves on to the next payable; otherwise the loop
				// ends, since nothing is left.
				if (tenderAmount <= dueValue) {
					break;
				}
				else {
					tenderAmount = tenderAmount - dueValue;
				}
			}

			tx.commit();

		} catch (Exception e) {
			try {
				tx.rollback();
			} catch (Exception x) {
				PosLog.error(SettleProcessor.class, x);
			}
			throw e;
		}

		// Runs only once the commit has succeeded, because a failure has already been rethrown.
		if (peformAfterSettle) {
			doAfterSettleTask(completeTransactions, totalDueAmount, true);
		}
	}

	public void doPayByCustomPayment(List<PosTransaction> transactions) throws Exception {
		for (PosTransaction transaction : transactions) {
			transaction.setPaymentType(PaymentType.CUSTOM_PAYMENT);
			transaction.setCaptured(true);
			setTransactionAmounts(transaction);
		}
		doSettle(transactions, null, true, true);
	}

	public void setTransactionAmounts(PosTransaction transaction) {
		setTransactionAmounts(transaction, null);
	}

	/**
	 * Example: with total due 80 and no cash back, tender 100 gives amount 80 and change 20;
	 * tender 50 with cash back 10 gives amount 40 and change 10.
	 */
	public void setTransactionAmounts(PosTransaction transaction, List<ReceiptPrintService.PaymentByCurrency> paymentByCurrencies) {
		double cashBackAmount = 0;
		if (paymentByCurrencies != null && paymentByCurrencies.size() > 0) {
			for (ReceiptPrintService.PaymentByCurrency paymentByCurrency : paymentByCurrencies) {
				// Each cash-back amount is divided by its currency's exchange rate before being
				// summed.
				cashBackAmount += paymentByCurrency.cashBackAmount / paymentByCurrency.currency.getExchangeRate();
			}
		}
		if (cashBackAmount > tenderAmount) {
			throw new PosException("Cash back amount cannot be greater than total amount.");
		}

		transaction.setTenderAmount(tenderAmount);
		// Compared with the due of every payable in the list, not just the one this transaction
		// belongs to.
		if ((tenderAmount - cashBackAmount) >= getTotalDueAmount()) {
			transaction.setAmount(getTotalDueAmount());
		}
		else
			transaction.setAmount(tenderAmount - cashBackAmount);
		double changeAmount = NumberUtil.round(tenderAmount - transaction.getAmount());

		transaction.setChangeAmount(changeAmount);
	}

	public void doAfterSettleTask(List<PosTransaction> transactions, double dueAmount, boolean printTicket) throws Exception {
		// Due values have already been lowered by the batch doSettle, so this tests what remains
		// after the payment.
		if (NumberUtil.isZero(getTotalDueAmount())) {
			doInformListenerPaymentDone();
		}
		else {
			setPayableList(payableList);
			doInformListenerPaymentUpdate();
		}

		createLedgerEntry(transactions);
		createJournalLog(dueAmount, transactions);

	}

	private void createLedgerEntry(List<PosTransaction> transactions) {
		if (transactions != null)
			for (PosTransaction posTransaction : transactions) {
				// Ledger entries are written only when the first payable is a purchase order; each
				// transaction is matched back to its payable by entity id.
				if (payableList.get(0) instanceof PurchaseOrder) {
					Optional<Payable> findFirst = payableList.stream().filter(t -> t.getEntityId().equals(posTransaction.getEntityId())).findFirst();

					if (findFirst.isPresent()) {
						LedgerEntryDAO.getInstance().savePurchaseBillLedgerEntry((PurchaseOrder) findFirst.get(), posTransaction);
					}
				}
			}
	}

	private void doInformListenerPaymentDone() {
		for (CloudPaymentListener paymentListener : paymentListeners) {
			paymentListener.paymentDone();
		}
	}

	public void doInformListenerPaymentUpdate() {
		for (CloudPaymentListener paymentListener : paymentListeners) {
			paymentListener.paymentDataChanged();
		}
	}

	public User getCurrentUser() {
		return currentUser != null ? currentUser : DataProvider.get().getCurrentUser();
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	public RefreshableView getRefreshableView() {
		return refreshableView;
	}

	public void cancelPayment() {

		for (CloudPaymentListener paymentListener : paymentListeners) {
			paymentListener.paymentCanceled();
		}
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	/**
	 * A missing list counts as nothing due.
	 */
	private double getTotalDueAmount() {
		if (payableList == null)
			return 0;
		return payableList.stream().mapToDouble(value -> value.getDueValue()).sum();
	}

	private void createJournalLog(double dueAmount, List<PosTransaction> transactions) {
		StringBuilder descriptionBuilder = new StringBuilder();
		descriptionBuilder.append("Due amount: " + NumberUtil.getCurrencyFormat(dueAmount));

		// Only transactions actually saved are passed in, so this is the amount really applied.
		double total = transactions.stream().mapToDouble(t -> t.getAmount()).sum();
		descriptionBuilder.append(", Paid amount: " + NumberUtil.getCurrencyFormat(total));

		Optional<List<?>> payables = Optional.ofNullable(this.getPayableList());
		payables.ifPresent(payableList -> {
			Payable payable = (Payable) payableList.get(0);
			if (payable instanceof PurchaseOrder) {
				List<PurchaseOrder> purchaseOrders = (List<PurchaseOrder>) payableList;
				List<String> purchaseOrderIds = POSUtil.getStringIds(purchaseOrders, PurchaseOrder.class, "getOrderId");
				descriptionBuilder.append(", Purchase order: " + purchaseOrderIds);
			}
		});

		descriptionBuilder.append(", Transaction: " + POSUtil.getStringIds(transactions, PosTransaction.class));
		descriptionBuilder.append('\n');

		String actionName = null;
		// Only outgoing payments get an action name, so other transaction types record no history.
		if (transactionType == TransactionType.OUT) {
			actionName = "Pay bill";
		}

		if (StringUtils.isNotBlank(actionName)) {
			ActionHistoryDAO.saveHistory(actionName, descriptionBuilder.toString());
		}
	}
}
