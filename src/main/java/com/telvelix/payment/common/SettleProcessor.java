/*
 * Settles the due amounts of a list of payables against one tendered amount. A doSettle entry
 * point checks the drawer and an optional confirmation, then builds one transaction per payable
 * with something due: cash settles in a SwingWorker behind a busy dialog, and custom payments
 * first ask which payment to use. The list doSettle saves purchase-order transactions and updated
 * orders in one Hibernate transaction, spending tenderAmount order by order. Listeners then hear
 * paymentDone when the total due is zero, otherwise paymentDataChanged; a completion dialog is
 * shown and an action history entry may be saved.
 */
package com.telvelix.payment.common;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.config.GiftCardConfig;
import com.telvelix.main.Application;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.services.PostPaymentProcessor;
import com.telvelix.ui.RefreshableView;
import com.telvelix.report.ReceiptPrintService.PaymentByCurrency;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.TransactionCompletionDialog;
import com.telvelix.ui.views.payment.BusyDialog;
import com.telvelix.ui.views.payment.CardInputProcessor;
import com.telvelix.ui.views.payment.CustomPaymentSelectionDialog;
import com.telvelix.ui.views.payment.PaymentListener;
import com.telvelix.ui.views.payment.PaymentReferenceEntryDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.DrawerUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.awt.HeadlessException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.StaleStateException;
import org.hibernate.Transaction;

public class SettleProcessor implements CardInputProcessor {

  /**
   * Listeners are notified in the order they were added.
   */
  private Vector<PaymentListener> paymentListeners = new Vector<>(3);

  /**
   * Order matters: the list doSettle pairs transactions with payables by position, skipping
   * payables with nothing due.
   */
  private List<Payable> payables;

  /**
   * Shared state: set by the entry points, read by setTransactionAmounts and confirmSettlement,
   * and reduced by the list doSettle as each purchase order is paid.
   */
  private double tenderAmount;
  private PaymentType paymentType;
  private User currentUser;
  private RefreshableView refreshableView;
  /**
   * Stored by name on each saved purchase-order transaction; OUT also decides whether action
   * history is written.
   */
  private final TransactionType transactionType;

  public SettleProcessor(User currentUser, RefreshableView refreshableView, TransactionType transactionType) {

    this.currentUser = currentUser;
    this.refreshableView = refreshableView;
    this.transactionType = transactionType;
  }

  public List<Payable> getPayableList() {
    return payables;
  }

  public void setPayableList(List<Payable> payables) {
    this.payables = payables;
  }

  public double getTenderAmount() {
    return tenderAmount;
  }

  public void setTenderAmount(double tenderAmount) {
    this.tenderAmount = tenderAmount;
  }

  public void addPaymentListener(PaymentListener listener) {
    paymentListeners.add(listener);
  }

  public void removePaymentListener(PaymentListener listener) {
    paymentListeners.remove(listener);
  }

  public void doSettle(PaymentType paymentType, double amount) throws Exception {
    doSettle(paymentType, amount, null);
  }

  /**
   * tenderAmount is set before the early returns because confirmSettlement shows it in its
   * question.
   */
  public void doSettle(PaymentType paymentType, double amount, List<PaymentByCurrency> currencyPayments) throws Exception {
    tenderAmount = amount;
    if (payables == null) {
      return;
    }

    // Custom payments skip the drawer check; every other type returns quietly when no drawer is
    // assigned.
    if (!paymentType.equals(PaymentType.CUSTOM_PAYMENT)) {
      if (!POSUtil.checkDrawerAssignment()) {
        return;
      }
    }

    if (!confirmSettlement()) {
      return;
    }
    this.paymentType = paymentType;

    switch (paymentType) {

    case CASH:
      // The drawer is opened before the background settle starts, so it opens even if saving later
      // fails.
      DrawerUtil.kickDrawer();
      settleInBackground(paymentType, currencyPayments);
      break;
    case CUSTOM_PAYMENT:
      CustomPaymentSelectionDialog customPaymentDialog = new CustomPaymentSelectionDialog(getCurrentUser());
      customPaymentDialog.setTitle(Messages.getString("SettleTicketDialog.8")); //$NON-NLS-1$
      customPaymentDialog.pack();
      customPaymentDialog.open();

      // Cancelling the selection leaves nothing created or saved.
      if (customPaymentDialog.isCanceled()) {
        return;
      }
      // One transaction per payable with something due, all with the same custom payment choice.
      // doPayByCustomPayment fills in the amounts.
      List<PosTransaction> posTransactions = new ArrayList<>();

      for (Payable payable : payables) {
        if (NumberUtil.isZero(payable.getDueValue()))
          continue;
        PosTransaction transaction = payable.createTransaction();

        transaction.setCustomPaymentFieldName(customPaymentDialog.getPaymentFieldName());
        transaction.setCustomPaymentId(customPaymentDialog.getCustomPaymentId());
        transaction.setCustomPaymentName(customPaymentDialog.getPaymentName());
        transaction.setCustomPaymentRef(customPaymentDialog.getPaymentRef());
        posTransactions.add(transaction);
      }
      // Amounts are filled in and the transactions saved with the ticket-closing tasks run.
      doPayByCustomPayment(posTransactions);
      break;

    case CREDIT_CARD:
    case DEBIT_CARD:
      settleCard(amount);
      break;

    case GIFT_CERTIFICATE:
      settleGiftCertificate(amount);
      break;

    }
  }

  /**
   * A missing gift card gateway raises a PosException that is caught here and shown as an error,
   * so the caller never sees it.
   */
  private void settleGiftCertificate(double amount) throws Exception {
    try {
      String paymentGateway = GiftCardConfig.getPaymentGateway();
      if (paymentGateway == null) {
        throw new PosException(Messages.getString("SettleTicketProcessor.0")); //$NON-NLS-1$
      }
    } catch (Exception e) {
      POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
    }
  }

  private void settleCard(double amount) {
    POSMessageDialog.showMessage("Under construction");
  }

  /**
   * Returns true without asking when the current terminal does not require confirmation; otherwise
   * any answer but Yes, including closing the dialog, returns false.
   */
  private boolean confirmSettlement() {
    if (!DataProvider.get().getCurrentTerminal().isConfirmTicketSettlement()) {
      return true;
    }

    int option = POSMessageDialog.showYesNoQuestionDialog(String.format(Messages.getString("SettleTicketProcessor.17"), CurrencyUtil.getCurrencySymbol(), //$NON-NLS-1$
        NumberUtil.trimDecilamIfNotNeeded(this.tenderAmount)));

    if (option != JOptionPane.YES_OPTION) {
      return false;
    }

    return true;
  }

  /**
   * The worker starts before the busy dialog is shown, and done() disposes that dialog on every
   * outcome.
   */
  private void settleInBackground(PaymentType paymentType, List<PaymentByCurrency> currencyPayments) {
    BusyDialog busyDialog = new BusyDialog();
    busyDialog.setCaption(Messages.getString("SettleTicketProcessor.24")); //$NON-NLS-1$

    SwingWorker<Double, Void> worker = new SwingWorker<Double, Void>() {

      private List<PosTransaction> transactions = null;

      @Override
      protected Double doInBackground() throws Exception {
        transactions = new ArrayList<>();
        // Total due of all payables before payment, returned so done() can report what was owed.
        Double oldDueAmount = calculateDueAmount();

        Double paidSoFar = 0.0;
        // Creates transactions until the running sum of dues covers the tender: with tender 50 and
        // dues 30, 40, 20, the sum reaches 70 on the second payable and the loop stops with two
        // transactions.
        for (Payable payable : payables) {
          if (NumberUtil.isZero(payable.getDueValue()))
            continue;

          PosTransaction transaction = payable.createTransaction();
          transactions.add(transaction);

          transaction.setPaymentType(paymentType);
          // Tender, amount and change are computed from the total due of all payables, not this
          // payable's due; the list doSettle later replaces the amount on purchase-order
          // transactions.
          setTransactionAmounts(transaction, currencyPayments);
          paidSoFar = paidSoFar + payable.getDueValue();

          if (tenderAmount <= paidSoFar) {
            break;
          }
        }

        // closeTicket is false because done() runs the after-settle tasks itself on the event
        // thread.
        doSettle(transactions, null, true, false, currencyPayments);
        return oldDueAmount;
      }

      @Override
      protected void done() {
        try {
          // get() rethrows any failure from doInBackground wrapped, which is why the handlers
          // below inspect getCause().
          Double oldDueAmount = get();
          busyDialog.dispose();
          doAfterSettleTask(this.transactions, oldDueAmount, true);
        } catch (Exception ex) {
          busyDialog.dispose();
          Throwable cause = ex.getCause();
          if (cause instanceof PosException) {
            POSMessageDialog.showError(cause.getMessage());
          }
          else if (cause instanceof StaleStateException) {
            POSMessageDialog.showError(Messages.getString("SplitedTicketSelectionDialog.0")); //$NON-NLS-1$
            // A stale-state failure means the data changed elsewhere, so the view is refreshed to
            // reload it.
            refreshableView.refresh();
          }
          else {
            POSMessageDialog.showError(cause.getMessage(), cause);
          }

        } finally {
          // Disposing again here closes the busy dialog even if showing an error throws.
          busyDialog.dispose();
        }
      }
    };
    worker.execute();
    busyDialog.setVisible(true);
  }

  public void settle(PosTransaction transaction, PostPaymentProcessor gatewayProcessor) {
    settle(Arrays.asList(transaction), gatewayProcessor);
  }

  /**
   * Errors are shown in dialogs instead of being thrown; a stale-state failure offers a reload of
   * the refreshable view.
   */
  public void settle(List<PosTransaction> transactions, PostPaymentProcessor gatewayProcessor) {
    try {
      doSettle(transactions, gatewayProcessor, true, true);
    } catch (StaleStateException e) {
      POSMessageDialog.showMessageDialogWithReloadButton(POSUtil.getFocusedWindow(), refreshableView);
    } catch (UnknownHostException e) {
      POSMessageDialog.showError(Application.getPosWindow(), Messages.getString("SettleTicketDialog.12")); //$NON-NLS-1$
    } catch (PosException ex) {
      POSMessageDialog.showError(Application.getPosWindow(), ex.getMessage());
    } catch (Exception e) {
      POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
    }
  }

  public void doSettle(List<PosTransaction> transactions, PostPaymentProcessor gateWayProcessor, boolean updateView, boolean closeTicket) throws Exception {
    doSettle(transactions, gateWayProcessor, updateView, closeTicket, null);
  }

  /**
   * Saves all transactions in one database transaction, then optionally runs the after-settle
   * tasks. Only payables that are purchase orders get saved; a transaction paired with any other
   * payable is skipped and left out of paidTransactions.
   */
  public void doSettle(List<PosTransaction> transactions, PostPaymentProcessor gatewayProcessor, boolean updateView, boolean closeTicket,
      List<PaymentByCurrency> currencyPayments) throws Exception {
    // Captured before any order changes so the completion dialog and history show the due before
    // payment.
    double oldDueAmount = calculateDueAmount();
    List<PosTransaction> paidTransactions = new ArrayList<>();

    {
      Transaction dbTransaction = null;
      // try-with-resources closes the session after commit or rollback; if beginTransaction itself
      // fails, dbTransaction is null and the failed rollback is only logged.
      try (Session session = TerminalDAO.getInstance().createNewSession();) {
        dbTransaction = session.beginTransaction();

        // Each transaction is paired with the next payable that has something due, as payables
        // with nothing due get no transaction. Transactions must follow payable order and must not
        // outnumber those payables.
        int payableIndex = 0;
        for (int i = 0; i < transactions.size(); i++) {
          PosTransaction transaction = transactions.get(i);
          while (payableIndex < payables.size() && NumberUtil.isZero(payables.get(payableIndex).getDueValue())) {
            payableIndex++;
          }
          Payable payable = payables.get(payableIndex++);

          PurchaseOrder purchaseOrder = null;

          if (payable instanceof PurchaseOrder) {
            purchaseOrder = (PurchaseOrder) payable;
          }

          if (purchaseOrder != null) {
            double dueValue = purchaseOrder.getDueValue();

            // Orders with nothing due, or a tender already used up by earlier orders, get no
            // transaction.
            if (NumberUtil.isZero(dueValue) || NumberUtil.isZero(tenderAmount))
              continue;

            transaction.setEntityId(purchaseOrder.getEntityId());
            // The amount is capped at the order's due: due 30 and tender 50 give an amount of 30.
            transaction.setAmount(tenderAmount > dueValue ? dueValue : tenderAmount);
            transaction.setTransactionType(transactionType.name());
            transaction.setTerminal(DataProvider.get().getCurrentTerminal());
            transaction.setOutletId(DataProvider.get().getCurrentOutletId());
            transaction.setCustomerId(payable.getCustomerId());
            transaction.setUser(Application.getCurrentUser());
            PosTransactionDAO.getInstance().save(transaction, session);

            if (gatewayProcessor != null) {
              // The gateway processor works in the same session, so its changes commit or roll
              // back with the payment.
              gatewayProcessor.paymentDone(transaction, session);
            }

            paidTransactions.add(transaction);

            purchaseOrder.setTransaction(transaction);
            // Recomputes the order's amounts so getDueAmount below reflects this payment.
            purchaseOrder.calculatePrice();

            Double dueAmount = purchaseOrder.getDueAmount();
            // a fully received order with nothing left due is closed
            if (purchaseOrder.getStatus().intValue() == PurchaseOrder.ORDER_FULLY_RECEIVED && NumberUtil.isZero(dueAmount)) {
              purchaseOrder.setStatus(PurchaseOrder.ORDER_CLOSED);
            }
            PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);

            // Tender 50 over orders due 30 and 40: the first pays 30, leaving 0 due, so tender
            // drops to 20; the second pays 20, leaving 20 due, and 20 <= 20 stops the loop.
            if (tenderAmount <= dueAmount) {
              break;
            }
            else {
              tenderAmount = tenderAmount - transaction.getAmount();
            }
          }
        }

        dbTransaction.commit();
      } catch (Exception e) {
        // A failure is rolled back and rethrown. A failing rollback is logged.
        try {
          dbTransaction.rollback();
        } catch (Exception ignored) {
          PosLog.error(SettleProcessor.class, ignored);
        }
        throw e;
      }
    }

    // The background cash path passes false and runs these tasks from done().
    if (closeTicket) {
      doAfterSettleTask(paidTransactions, oldDueAmount, true);
    }
  }

  /**
   * The transaction is paired with the first payable in the list that has something due, so that
   * payable's entity id replaces the one set from order here.
   */
  public void payByCustomPayment(final CustomPayment customPayment, double tenderAmount, PurchaseOrder order) {
    this.tenderAmount = tenderAmount;

    CustomPaymentTransaction customPaymentTransaction = new CustomPaymentTransaction();
    customPaymentTransaction.setCustomPaymentFieldName(customPayment.getRefNumberFieldName());
    customPaymentTransaction.setCustomPaymentFieldName(customPayment.getRefNumberFieldName());
    customPaymentTransaction.setCustomPaymentId(customPayment.getId());
    customPaymentTransaction.setCustomPaymentName(customPayment.getName());
    customPaymentTransaction.putConfirmPayment(customPayment.isConfirmPaymentImmediately());
    customPaymentTransaction.setEntityNo(order.getOrderId());
    customPaymentTransaction.setEntityType("Purchase_order".toString());
    customPaymentTransaction.setEntityId(order.getId());

    // A reference is asked for only when one is required or the payment has input prompts;
    // cancelling leaves nothing saved.
    if (customPayment.isRequiredRefNumber() || !customPayment.getInputPromptList().isEmpty()) {
      PaymentReferenceEntryDialog dialog = new PaymentReferenceEntryDialog(customPayment);
      dialog.pack();
      dialog.open();
      if (dialog.isCanceled()) {
        return;
      }
      customPaymentTransaction.setCustomPaymentRef(dialog.getPaymentRef());
    }

    List<PosTransaction> transactions = Arrays.asList(customPaymentTransaction);

    doPayByCustomPayment(transactions);
  }

  /**
   * Each transaction is marked captured as a custom payment and gets its amounts from the shared
   * tenderAmount before everything is saved together.
   */
  public void doPayByCustomPayment(List<PosTransaction> transactions) {
    for (PosTransaction transaction : transactions) {
      transaction.setPaymentType(PaymentType.CUSTOM_PAYMENT);
      transaction.setCaptured(true);
      setTransactionAmounts(transaction);
    }

    settle(transactions);
  }

  /**
   * Same error handling as the gateway variant, but without a gateway processor.
   */
  public void settle(List<PosTransaction> transactions) {
    try {
      doSettle(transactions, null, true, true);
    } catch (StaleStateException e) {
      POSMessageDialog.showMessageDialogWithReloadButton(POSUtil.getFocusedWindow(), refreshableView);
    } catch (UnknownHostException e) {
      POSMessageDialog.showError(Application.getPosWindow(), Messages.getString("SettleTicketDialog.12")); //$NON-NLS-1$
    } catch (PosException ex) {
      POSMessageDialog.showError(Application.getPosWindow(), ex.getMessage());
    } catch (Exception e) {
      POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
    }
  }

  public void setTransactionAmounts(PosTransaction transaction) {
    setTransactionAmounts(transaction, null);
  }

  /**
   * Cash back is converted by dividing by each currency's exchange rate, and a total above the
   * tender throws PosException. Tender 100, total due 120 and cash back 10 give an amount of 90
   * and a change of 10; with a total due of 80, the amount is 80 and the change is 20.
   */
  public void setTransactionAmounts(PosTransaction transaction, List<PaymentByCurrency> currencyPayments) {
    double totalCashBackAmount = 0;
    if (currencyPayments != null && currencyPayments.size() > 0) {
      for (PaymentByCurrency currencyPayment : currencyPayments) {
        totalCashBackAmount += currencyPayment.cashBackAmount / currencyPayment.currency.getExchangeRate();
      }
    }

    if (totalCashBackAmount > tenderAmount) {
      throw new PosException(Messages.getString("SettleTicketProcessor.26")); //$NON-NLS-1$
    }
    transaction.setTenderAmount(tenderAmount);

    if ((tenderAmount - totalCashBackAmount) >= calculateDueAmount()) {
      transaction.setAmount(calculateDueAmount());
    }
    else {
      transaction.setAmount(tenderAmount - totalCashBackAmount);
    }

    transaction.setChangeAmount(NumberUtil.round(tenderAmount - transaction.getAmount()));
  }

  /**
   * The tender shown is the last transaction's, or 0 for an empty list.
   */
  public void doAfterSettleTask(List<PosTransaction> paidTransactions, double oldDueAmount, boolean showTransactionCompleteMsg) throws HeadlessException {
    double tender = 0.0;
    if (paidTransactions.size() > 0) {
      tender = paidTransactions.get(paidTransactions.size() - 1).getTenderAmount();
    }

    // The test uses the total due of every payable, so paymentDone fires only when all are paid.
    if (NumberUtil.isZero(calculateDueAmount())) {
      notifyPaymentDone();
    }
    else {
      setPayableList(payables);
      doInformListenerPaymentUpdate();
    }

    showTransactionCompleteMsg(oldDueAmount, tender, paidTransactions);
    saveActionHistory(oldDueAmount, paidTransactions);
  }

  private void notifyPaymentDone() {
    for (PaymentListener listener : paymentListeners) {
      listener.paymentDone();
    }
  }

  public void doInformListenerPaymentUpdate() {
    for (PaymentListener listener : paymentListeners) {
      listener.paymentDataChanged();
    }
  }

  /**
   * Sums amount, tips, cash-out and fees over all transactions, and takes the change from the last
   * one only; the total shown is the due before payment, and the due shown is the amount left now.
   */
  public void showTransactionCompleteMsg(double oldDueAmount, double tenderedAmount, List<PosTransaction> transactions) {
    TransactionCompletionDialog dialog = new TransactionCompletionDialog(transactions);

    double paidAmount = 0.0;
    double gratuityAmount = 0.0;
    double cashoutAmount = 0.0;
    double feeAmount = 0.0;
    for (PosTransaction transaction : transactions) {
      paidAmount += transaction.getAmount();
      gratuityAmount += transaction.getTipsAmount();
      cashoutAmount += transaction.getCashoutAmount();
      feeAmount += transaction.getFeeAmount();
    }

    dialog.setTenderedAmount(tenderedAmount);
    dialog.setTotalAmount(oldDueAmount);
    dialog.setPaidAmount(paidAmount);
    dialog.setDueAmount(calculateDueAmount());

    dialog.setGratuityAmount(gratuityAmount);

    if (transactions.size() > 0) {
      dialog.setChangeAmount(transactions.get(transactions.size() - 1).getChangeAmount());
    }
    dialog.setCashoutAmount(cashoutAmount);
    dialog.setFeeAmount(feeAmount);

    dialog.updateView();

    dialog.pack();
    dialog.open();
  }

  public User getCurrentUser() {
    // Falls back to the application's current user when none was set.
    return currentUser != null ? currentUser : Application.getCurrentUser();
  }

  public void setCurrentUser(User currentUser) {
    this.currentUser = currentUser;
  }

  public RefreshableView getRefreshableView() {
    return refreshableView;
  }

  /**
   * Only notifies listeners; nothing saved is undone.
   */
  public void cancelPayment() {
    for (PaymentListener listener : paymentListeners) {
      listener.paymentCanceled();
    }
  }

  public TransactionType getTransactionType() {
    return transactionType;
  }

  /**
   * Sums getDueValue over all payables; a null list counts as 0.
   */
  private double calculateDueAmount() {
    if (payables == null)
      return 0.0;
    return payables.stream().mapToDouble(p -> p.getDueValue()).sum();
  }

  /**
   * Only OUT transactions are recorded, as "Pay bill"; order ids are added when the first payable
   * is a purchase order.
   */
  private void saveActionHistory(double oldDueAmount, List<PosTransaction> transactions) {
    StringBuilder builder = new StringBuilder();
    builder.append("Due amount: " + NumberUtil.getCurrencyFormat(oldDueAmount));
    double paidAmount = transactions.stream().mapToDouble(t -> t.getAmount()).sum();
    builder.append(", Paid amount: " + NumberUtil.getCurrencyFormat(paidAmount));
    Optional.ofNullable(getPayableList()).ifPresent(payables -> {
      Payable payable = payables.get(0);
      if (payable instanceof PurchaseOrder) {
        List<String> orderIds = POSUtil.getStringIds(payables, PurchaseOrder.class, "getOrderId");
        builder.append(", Purchase order: " + orderIds);
      }
    });
    builder.append(", Transaction: " + POSUtil.getStringIds(transactions, PosTransaction.class));
    builder.append('\n');
    String text = null;
    if (transactionType == TransactionType.OUT) {
      text = "Pay bill";
    }
    if (StringUtils.isNotBlank(text)) {
      ActionHistoryDAO.saveHistory(text, builder.toString());
    }
  }
}
