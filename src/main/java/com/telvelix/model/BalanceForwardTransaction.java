/*
 * Marker subtype: BalanceUpdateTransaction checks for it to show "Balance forward" labels and
 * blank reasons.
 */
package com.telvelix.model;

public class BalanceForwardTransaction extends BalanceUpdateTransaction {

}
