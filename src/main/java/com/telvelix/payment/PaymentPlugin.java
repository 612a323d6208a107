/*
 * Defines what a payment plugin implements to take, bulk-process and void payments. It also gives
 * a shared default that fills a PosTransaction's tender, amount, change and tolerance from a
 * Ticket's due amount.
 */
package com.telvelix.payment;

import com.telvelix.extension.FloreantPlugin;
import com.telvelix.model.PaymentData;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.util.NumberUtil;

import org.hibernate.Session;

public interface PaymentPlugin extends FloreantPlugin {
    public String getName();

    public void pay(PaymentListener paymentListener, Ticket ticket, double tenderedAmount, User user) throws Exception;

    /**
     * The default body does nothing, so plugins without bulk payment need not override it.
     */
    default void doBulkPayment(PaymentData paymentData) throws Exception {

    }

    public void voidPayment(PosTransaction transaction, Session session);
    
    public default void setTransactionAmounts(Ticket ticket, PosTransaction transaction, Double tenderedAmount) {
            
            transaction.setTenderAmount(tenderedAmount);
            
            if(tenderedAmount >= ticket.getDueAmount()) {
                transaction.setAmount(ticket.getDueAmount());
            }
            else {
                transaction.setAmount(tenderedAmount);
            }
            
            // Change is whatever the tender exceeds the applied amount by; it is zero when less
            // than the due amount is tendered.
            double changeAmount = NumberUtil.round(tenderedAmount - transaction.getAmount());
            
            // Change within the ticket's tolerance is absorbed into the amount. With due 100,
            // tolerance 0.5 and tendered 100.3, the amount becomes 100.3, the tolerance 0.3 and
            // the change 0. Tendered 120 instead gives amount 100 and change 20.
            if(Math.abs(changeAmount) <= ticket.getToleranceFactor()) {
                if(changeAmount > 0) {
                    transaction.setAmount(NumberUtil.round(transaction.getAmount() + changeAmount));
                }
                transaction.setToleranceAmount(changeAmount);
                transaction.setChangeAmount(0.0);
            }
            else {
                transaction.setChangeAmount(changeAmount);
            }
    }
}
