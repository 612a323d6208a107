package com.telvelix.ui.views.payment;

/**
 * What a card view that takes part in a payment reports its card input to.
 */
public interface CardInputListener {
}
