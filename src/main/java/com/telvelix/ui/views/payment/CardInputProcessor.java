package com.telvelix.ui.views.payment;

/**
 * What takes the card data a card payment reads (swiped or entered) and pays with it.
 */
public interface CardInputProcessor {
}
