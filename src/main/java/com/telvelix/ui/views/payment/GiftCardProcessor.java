package com.telvelix.ui.views.payment;

import com.telvelix.model.GiftCard;

/**
 * Where gift cards are kept: the card of a card number, or null when there is none.
 */
public interface GiftCardProcessor {
	/**
	 * Callers must handle null for an unknown number.
	 */
	GiftCard getCard(String cardNumber);
}
