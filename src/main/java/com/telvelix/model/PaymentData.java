package com.telvelix.model;

/**
 * What a bulk payment (one tender over several tickets) is made of, as a payment plugin receives
 * it.
 */
public class PaymentData {
}
