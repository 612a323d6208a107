/*
 * Applies one tendered amount across a list of payables such as tickets and purchase orders,
 * recording one POS transaction per payable inside a single Hibernate transaction. Callers set the
 * payable list first. They then either call doSettle with a payment type, which builds
 * transactions for cash or custom payments, or pass already built transactions to settle. The core
 * doSettle walks transactions and payables by shared index, lowers each payable's due, consumes
 * the tenderAmount field, saves the transaction with its balance and bank entries, and then
 * commits or rolls back. Afterwards it notifies registered listeners, writes purchase ledger
 * entries and, for OUT transactions, an action history record.
 */
package com.pelbeno.cloudpos.util;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.BalanceSubType;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BankAccount;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderType;
import com.telvelix.model.PurchaseRefundTransaction;
import com.telvelix.model.PurchaseTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.BalanceUpdateTransactionDAO;
import com.telvelix.model.dao.LedgerEntryDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.payment.CloudPaymentListener;
import com.telvelix.payment.common.Payable;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.services.PostPaymentProcessor;
import com.telvelix.ui.RefreshableView;
import com.telvelix.util.DefaultDataInserter;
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
	 * Notified after settling: paymentDone when all dues reach zero, paymentDataChanged otherwise,
	 * and paymentCanceled from cancelPayment.
	 */
	private Vector<CloudPaymentListener> paymentListeners = new Vector<>(3);
	/**
	 * The payables being settled; doSettle reads them by the same index as its transaction list
	 * and lowers each entry's due value in place.
	 */
	private List<Payable> payableList;
	/**
	 * The amount still left to apply; set by doSettle(PaymentType, ...) or setTenderAmount, and
	 * reduced by the settle loop as each payable is paid.
	 */
	private double tenderAmount;
	private User currentUser;
	private RefreshableView refreshableView;
	private final TransactionType transactionType;
	/**
	 * Optional; when set, it is attached to purchase-order transactions and passed to the
	 * accounts-manager balance entries of cash purchase payments.
	 */
	private User accountsManager;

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
	 * The tender is stored before the null check, so it is kept even when no payables are set.
	 * Payment types other than the handled cases do nothing.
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
				// One transaction is built for every payable, including those with zero due; the
				// settle loop skips those by index, so this list must keep payableList order.
				List<PosTransaction> transactions = new ArrayList<>();
				for (Payable payable : payableList) {
					PosTransaction transaction = null;
					// Tickets get a payment-type specific transaction tied to the current user's
					// cash drawer; other payables use their default transaction.
					if (payable instanceof Ticket) {
						transaction = payable.createTransaction(paymentType);
						transaction.setCashDrawer(currentUser.getCurrentCashDrawer());
					}
					else {
						transaction = payable.createTransaction();
					}
					transaction.setProject(payable.getProject());

					transaction.setCustomPaymentFieldName(customPayment.getRefNumberFieldName());
					transaction.setCustomPaymentId(customPayment.getId());
					transaction.setCustomPaymentName(customPayment.getName());
					transaction.setCustomPaymentRef(refNo);

					transaction.setConfirmPayment(customPayment.isConfirmPaymentImmediately());
					BankAccount linkedBankAccount = customPayment.getLinkedBankAccount();

					// With immediate confirmation the bank account object itself is linked, which
					// the settle loop checks before posting a bank account transaction; otherwise
					// only its id is stored.
					if (customPayment.isConfirmPaymentImmediately()) {
						transaction.setLinkedBankAccount(linkedBankAccount);
					}
					else if (linkedBankAccount != null) {
						transaction.putLinkedBankAccountId(linkedBankAccount.getId());
					}
					transactions.add(transaction);
				}
				doPayByCustomPayment(transactions);
				break;

			case CREDIT_CARD:
			case DEBIT_CARD:
				doPayByCard(tenderAmount);
				break;
		}

	}

	/**
	 * Card payments always end here with a PosException.
	 */
	private void doPayByCard(double tenderAmount) {
		throw new PosException("Under construction");
	}

	/**
	 * Transactions are built for payables in list order, skipping those with zero due, until the
	 * running due reaches the tender. A skipped payable holds a null entry so the list stays in
	 * index alignment with payableList in doSettle.
	 */
	private void doPayByCash(PaymentType paymentType) throws Exception {
		List transactions = new ArrayList<>();
		Double totalDueAmount = getTotalDueAmount();
		Double dueAmount = 0.0;

		for (Payable payable : payableList) {
			if (NumberUtil.isZero(payable.getDueValue())) {
				transactions.add(null);
				continue;
			}
			PosTransaction posTransaction = null;
			if (payable instanceof Ticket) {
				posTransaction = payable.createTransaction(paymentType);
				posTransaction.setCashDrawer(currentUser.getCurrentCashDrawer());
			}
			else {
				posTransaction = payable.createTransaction();
			}

			posTransaction.setProject(payable.getProject());
			transactions.add(posTransaction);

			posTransaction.setPaymentType(paymentType);
			setTransactionAmounts(posTransaction);

			dueAmount += payable.getDueValue();

			// Example: a tender of 150 with dues of 100 and 80 builds both transactions, while a
			// tender of 90 stops after the first because 90 <= 100.
			if (tenderAmount <= dueAmount)
				break;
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

	public void doSettle(List<PosTransaction> transactions, PostPaymentProcessor postPaymentProcessor, boolean printReceipt,
						 boolean peformAfterSettle) throws Exception {
		doSettle(transactions, postPaymentProcessor, printReceipt, peformAfterSettle, null);
	}

	/**
	 * Every save in the batch shares one session and one database transaction, so a failure on any
	 * payable rolls back all of them.
	 */
	public void doSettle(List<PosTransaction> transactions, PostPaymentProcessor postPaymentProcessor, boolean printReceipt,
						 boolean peformAfterSettle, List<ReceiptPrintService.PaymentByCurrency> paymentByCurrencyList) throws Exception {
		// This is taken before any due is lowered, so the journal log reports the due as it stood
		// before payment.
		double totalDueAmount = getTotalDueAmount();
		List<PosTransaction> completeTransactions = new ArrayList<>();
		List<BalanceUpdateTransaction> accountsManagerBalanceTrans = new ArrayList<>();

		Transaction tx = null;
		try {
			try (Session session = TerminalDAO.getInstance().createNewSession()) {
				tx = session.beginTransaction();

				for (int i = 0; i < transactions.size(); i++) {
					PosTransaction transaction = transactions.get(i);
					Payable payable = payableList.get(i);
					double dueAmount = payable.getDueValue();

					// Zero-due payables are skipped before their transaction is touched, which
					// lets doPayByCash leave null entries; a zero tender likewise saves nothing.
					if (NumberUtil.isZero(dueAmount))
						continue;
					if (NumberUtil.isZero(tenderAmount))
						continue;

					transaction.setEntityId(payable.getEntityId());
					String purchaePaidNote = "Paid to vendor";
					boolean isDonor = false;

					if (payable instanceof Ticket) {
						Ticket ticket = (Ticket) payable;
						transaction.setTicket(ticket);
						transaction.setTicketId(payable.getEntityId());
						transaction.setServer(ticket.getOwner());
					}
					else if (payable instanceof PurchaseOrder) {
						PurchaseOrder purchaseOrder = (PurchaseOrder) payable;
						transaction.setServerId(purchaseOrder.getCreatedByUserId());
						transaction.setEventTime(DataProvider.get().getServerTimestamp());
						InventoryVendor vendor = purchaseOrder.getVendor();
						if (vendor != null) {
							// A blood donor vendor switches both the note and the payout reason to
							// the donor variants.
							isDonor = (InventoryVendor.VendorType.BLOOD_DONOR.name().equals(vendor.getVendorType()));
							if (isDonor) {
								purchaePaidNote = "Paid to donor";
							}
							transaction.setVendor(vendor);
						}
						if (accountsManager != null)
							transaction.setAccountManager(accountsManager);
						transaction.setNote(purchaePaidNote);
					}

					// This local user comes from DataProvider, not from the constructor. It is the
					// user set on the transaction and whose cash drawer refunds use.
					User currentUser = DataProvider.get().getCurrentUser();

					PayoutReason vendorReason;
					boolean isRefund = transaction instanceof PurchaseRefundTransaction;
					if (isDonor) {
						vendorReason = DefaultDataInserter.addOrGetBloodDonorPaymentReason(isRefund);
					}
					else {
						vendorReason = DefaultDataInserter.addOrGetVendorPaymentReason(isRefund);
					}
					String purchaseRefundNote = "Refund from vendor";
					// Refunds take the whole tender and raise the payable's due by that amount: a
					// due of 40 with a tender of 15 gives an amount of 15 and a due of 55.
					if (isRefund) {
						if (transaction.getPaymentType() == PaymentType.CASH) {
							transaction.setCashDrawer(currentUser.getCurrentCashDrawer());
						}
						transaction.setAmount(tenderAmount);
						double d = (dueAmount + transaction.getAmount());
						payable.setDueValue(d);
						transaction.setNote(purchaseRefundNote);
						transaction.setEventTime(DataProvider.get().getServerTimestamp());
						if (accountsManager != null)
							transaction.setAccountManagerId(accountsManager.getId());
					}
					else {
						// Payments take the smaller of tender and due and lower the due, never
						// below zero: a due of 80 with a tender of 50 gives 50 and leaves 30. This
						// replaces the amount set by setTransactionAmounts.
						transaction.setAmount(tenderAmount > dueAmount ? dueAmount : tenderAmount);
						double d = dueAmount - transaction.getAmount();
						payable.setDueValue(d < 0 ? 0D : d);
					}

					transaction.setTransactionType(transactionType.name());
					transaction.setTerminal(DataProvider.get().getCurrentTerminal());
					transaction.setOutletId(DataProvider.get().getCurrentOutletId());
					transaction.setCustomerId(payable.getCustomerId());
					transaction.setUser(currentUser);
					transaction.setReason(vendorReason);

					// The post-payment processor runs in the same session, so its work commits or
					// rolls back with the batch.
					PosTransactionDAO.getInstance().save(transaction, session);

					if (postPaymentProcessor != null) {
						postPaymentProcessor.paymentDone(transaction, session);
					}

					completeTransactions.add(transaction);

					// Cash purchase payments also post an accounts-manager balance entry: an
					// expense refund for refunds, an expense otherwise. The entries are collected
					// for the after-settle step.
					if (payable instanceof PurchaseOrder && transaction.getPaymentType() == PaymentType.CASH) {
						PurchaseOrder purchaseOrder = (PurchaseOrder) payable;
						InventoryVendor vendor = purchaseOrder.getVendor();
						BalanceUpdateTransaction balanceUpdateTransaction;
						if (transaction instanceof PurchaseRefundTransaction) {
							balanceUpdateTransaction = BalanceUpdateTransactionDAO.getInstance().populateAccountsManagerTransaction(null,
									accountsManager, transaction.getAmount(), purchaseRefundNote, transaction.getProjectId(), session,
									BalanceSubType.EXPENSE_REFUND, transaction);
						}
						else {
							balanceUpdateTransaction = BalanceUpdateTransactionDAO.getInstance().saveAccountsManagerExpensesTransaction(
									transaction.getTransactionTime(), accountsManager, null, transaction.getProjectId(), null, vendorReason,
									null, transaction.getAmount(), purchaePaidNote, vendor, session, false, transaction);
						}
						accountsManagerBalanceTrans.add(balanceUpdateTransaction);
					}

					// Purchase and refund transactions post with their fixed notes; others pass
					// their custom payment references instead, as a string only when the list is
					// non-empty.
					if (transaction.getLinkedBankAccount() != null) {
						List customPaymentRefJsonList = null;
						String note = "";
						if (transaction instanceof PurchaseTransaction) {
							note = purchaePaidNote;
						}
						else if (transaction instanceof PurchaseRefundTransaction) {
							note = purchaseRefundNote;
						} else
							customPaymentRefJsonList = transaction.getCustomPaymentRefJsonList();
						BalanceUpdateTransactionDAO.getInstance().saveBankAccountTransaction(transaction.getLinkedBankAccount(),
								transaction.getPaymentType(), transaction, transaction.getAmount(), note, session,
								customPaymentRefJsonList != null && !customPaymentRefJsonList.isEmpty() ? customPaymentRefJsonList.toString() : null);
					}

					// The comparison uses the due read before this payment: a tender of 150 over
					// dues of 100 and 80 pays 100, leaves 50, then pays 50 and stops because 50 <=
					// 80.
					if (tenderAmount <= dueAmount)
						break;

					tenderAmount -= dueAmount;
				}

				tx.commit();
			}
		} catch (Exception e) {
			// If the session failed to open, tx is still null; the error from this call is logged
			// and the original exception is rethrown.
			try {
				tx.rollback();
			} catch (Exception x) {
				PosLog.error(SettleProcessor.class, x);
			}
			throw e;
		}

		// After-settle work runs only after a successful commit, once the session is closed.
		if (peformAfterSettle) {
			doAfterSettleTask(completeTransactions, accountsManagerBalanceTrans, totalDueAmount, true);
		}

	}

	/**
	 * Marks every transaction as a captured custom payment and fills in tender and change before
	 * settling.
	 */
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
	 * Each currency's cash back is converted by dividing it by that currency's exchange rate. A
	 * non-refund amount is capped at the total due: a tender of 100 against a due of 80 gives 80
	 * with 20 change; with 30 cash back, 70 is below 80, so the amount is 70 with 30 change.
	 */
	public void setTransactionAmounts(PosTransaction transaction, List<ReceiptPrintService.PaymentByCurrency> paymentByCurrencies) {
		double cashBackAmount = 0;
		if (paymentByCurrencies != null && paymentByCurrencies.size() > 0) {
			for (ReceiptPrintService.PaymentByCurrency paymentByCurrency : paymentByCurrencies) {
				cashBackAmount += (paymentByCurrency.cashBackAmount / paymentByCurrency.currency.getExchangeRate());
			}
		}

		if (cashBackAmount > tenderAmount) {
			throw new PosException("Cash back amount cannot be greater than total amount.");
		}

		transaction.setTenderAmount(tenderAmount);

		if (transaction instanceof PurchaseRefundTransaction) {
			transaction.setAmount(tenderAmount);
		}
		else {
			double totalDueAmount = getTotalDueAmount();
			if ((tenderAmount - cashBackAmount) >= totalDueAmount) {
				transaction.setAmount(getTotalDueAmount());
			}
			else {
				transaction.setAmount(tenderAmount - cashBackAmount);
			}
		}
		double changeAmount = NumberUtil.round(tenderAmount - transaction.getAmount());
		transaction.setChangeAmount(changeAmount);
	}

	/**
	 * The dueAmount argument is the total due from before settlement and only feeds the journal
	 * log.
	 */
	public void doAfterSettleTask(List<PosTransaction> transactions, List<BalanceUpdateTransaction> accountsManagerBalanceTrans, double dueAmount, boolean printTicket) throws Exception {
		if (NumberUtil.isZero(getTotalDueAmount())) {
			doInformListenerPaymentDone();
		}
		else {
			// Reassigns the same list, then tells listeners the data changed because some due
			// remains.
			setPayableList(payableList);
			doInformListenerPaymentUpdate();
		}

		createLedgerEntry(transactions, accountsManagerBalanceTrans);
		createJournalLog(dueAmount, transactions);
	}

	private void createLedgerEntry(List<PosTransaction> transactions, List<BalanceUpdateTransaction> accountsManagerBalanceTrans) {
		if (transactions != null) {
			for (PosTransaction posTransaction : transactions) {
				// Applies only when the first payable is a purchase order. Each transaction is
				// matched to its order by entity id, and a transaction with no matching order gets
				// no entry.
				if (payableList.get(0) instanceof PurchaseOrder) {
					Optional<Payable> findFirst = payableList.stream().filter(t -> t.getEntityId().equals(posTransaction.getEntityId()))
							.findFirst();
					if (findFirst.isPresent()) {
						PurchaseOrder purchaseOrder = (PurchaseOrder) findFirst.get();
						// Service orders and their returns use the service-order ledger entry;
						// other purchase orders use the purchase bill entry.
						boolean isServiceOrder = PurchaseOrderType.match(purchaseOrder.getPurchaseOrderType(), PurchaseOrderType.SERVICE_ORDER)
								|| PurchaseOrderType.match(purchaseOrder.getPurchaseOrderType(), PurchaseOrderType.SERVICE_ORDER_RETURN);
						if (isServiceOrder)
							LedgerEntryDAO.getInstance().saveServiceOrderBillLedgerEntry(purchaseOrder, posTransaction);
						else
							LedgerEntryDAO.getInstance().savePurchaseBillLedgerEntry(purchaseOrder, posTransaction);
					}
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
		// Falls back to the DataProvider's user when none was set.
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
	 * Sums the current dues, so the result drops as the settle loop lowers them; a null list
	 * counts as zero.
	 */
	private double getTotalDueAmount() {
		if (payableList == null) {
			return 0;
		}
		return payableList.stream().mapToDouble(value -> value.getDueValue()).sum();
	}

	public User getAccountsManager() {
		return accountsManager;
	}

	public void setAccountsManager(User accountsManager) {
		this.accountsManager = accountsManager;
	}

	private void createJournalLog(double dueAmount, List<PosTransaction> transactions) {
		StringBuilder descriptionBuilder = new StringBuilder();
		descriptionBuilder.append("Due amount: " + NumberUtil.getCurrencyFormat(dueAmount));
		// The paid amount is the sum of the amounts of the committed transactions.
		double total = transactions.stream().mapToDouble(t -> t.getAmount()).sum();
		descriptionBuilder.append(", Paid amount: " + NumberUtil.getCurrencyFormat(total));
		Optional<List<?>> payables = Optional.ofNullable(getPayableList());
		payables.ifPresent(payableList -> {
			Payable payable = (Payable) payableList.get(0);

			// The type of the first entry decides whether order ids are added for the whole list.
			if (payable instanceof PurchaseOrder) {
				@SuppressWarnings("unchecked")
				List<PurchaseOrder> purchaseOrders = (List<PurchaseOrder>) payableList;
				List<String> purchaseOrderIds = POSUtil.getStringIds(purchaseOrders, PurchaseOrder.class, "getOrderId");
				descriptionBuilder.append(", Purchase order: " + purchaseOrderIds);
			}
		});
		descriptionBuilder.append(", Transaction: " + POSUtil.getStringIds(transactions, PosTransaction.class));
		descriptionBuilder.append('\n');

		String actionName = null;
		// Only OUT transactions are saved, as a pay bill action; for other types the description
		// is built but nothing is stored.
		if (transactionType == TransactionType.OUT) {
			actionName = "Pay bill";
		}

		if (StringUtils.isNotBlank(actionName)) {
			ActionHistoryDAO.saveHistory(actionName, descriptionBuilder.toString());
		}
	}
}
