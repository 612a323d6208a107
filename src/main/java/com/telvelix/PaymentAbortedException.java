/*
 * Unchecked exception whose message is the reason a payment was stopped.
 */
package com.telvelix;

public class PaymentAbortedException extends RuntimeException {

    public PaymentAbortedException(String reason) {
        super(reason);
    }
}
