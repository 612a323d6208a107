/*
 * Dialog that hosts a PayView wired to a SettleProcessor for one or more payables, and passes the
 * processor's payment events on to an optional SettleListerner. The constructor builds the
 * processor, gives it the payables, registers the dialog as its payment listener, then gives the
 * same list to the view. Full payment calls fullPaid, partial payment calls partialPay, and both
 * then redraw the view; a cancelled payment disposes the dialog.
 */
package com.telvelix.payment.common;

import com.telvelix.main.Application;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.TransactionType;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.views.payment.PaymentListener;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.util.Arrays;
import java.util.List;

public class SettleDialog extends POSDialog implements RefreshableView, PaymentListener {

  private PayView payView;

  private SettleListerner listener;

  public SettleDialog(String title, Payable payable, TransactionType transactionType) throws HeadlessException {

    // Wraps the single payable in a fixed-size list so both constructors share one path.
    this(title, Arrays.asList(payable), transactionType);
  }

  public SettleDialog(String title, List<Payable> payable, TransactionType transactionType) throws HeadlessException {

    this.setTitle(title);
    this.getContentPane().setLayout(new BorderLayout());

    SettleProcessor settleProcessor = new SettleProcessor(Application.getCurrentUser(), this, transactionType);
    settleProcessor.setPayableList(payable);
    settleProcessor.addPaymentListener(this);

    payView = new PayView(settleProcessor, this);
    payView.setPayableList(payable);
    this.getContentPane().add(payView, BorderLayout.CENTER);

  }

  public void openWithScale(int dialogWidth, int dialogHeight) {
    // Marked canceled before showing; nothing in this class clears the flag, so it stays set
    // unless other code resets it.
    canceled = true;
    // Scales the requested size through PosUIManager, then centres the dialog on its owner.
    setSize(PosUIManager.getSize(dialogWidth, dialogHeight));
    setLocationRelativeTo(getOwner());

    super.setVisible(true);
  }

  @Override
  public void refresh() {
    payView.updateView();
  }

  public interface SettleListerner {

    public void fullPaid();

    public void partialPay();

    public void doSendEmail(List<PosTransaction> postTransactions);

    public void doPrint();

  }

  @Override
  public void paymentDone() {
    // The listener is optional; without one, only the view is redrawn.
    if(listener != null) {
      listener.fullPaid();
    }
    payView.updateView();
  }

  @Override
  public void paymentCanceled() {
    // Closes the dialog without telling the listener.
    dispose();
  }

  @Override
  public void paymentDataChanged() {
    if(listener != null) {
      listener.partialPay();
    }
    payView.updateView();
  }

  @Override
  public void discountUpdated() {
  }

  @Override
  public void gratuityUpdated() {
  }

  /**
   * Passing null is allowed and turns off the fullPaid and partialPay callbacks.
   */
  public void setSettleListerner(SettleListerner listener) {
    this.listener = listener;
  }

  public SettleListerner getSettleListerner() {
    return listener;
  }

}
