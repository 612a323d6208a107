package com.telvelix.model.util.pricecalc;

/**
 * The calculation that TicketItemDiscountCalcFactory loads by name and shares for every ticket
 * item. Nothing calls the factory yet, so no member is asked of it.
 */
public interface TicketItemDiscountCalculation {
}
