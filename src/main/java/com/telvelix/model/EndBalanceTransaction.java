/*
 * Adds nothing to BalanceUpdateTransaction; only its type marks a balance update as an end
 * balance.
 */
package com.telvelix.model;

public class EndBalanceTransaction extends BalanceUpdateTransaction {

}
