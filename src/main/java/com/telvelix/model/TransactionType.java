package com.telvelix.model;

/**
 * Direction of money in a transaction, stored by name: CREDIT takes money in (a payment),
 * DEBIT pays it out (a refund, payout or expense); IN and OUT move it into or out of a drawer or
 * account; CARRY_OVER and CARRY_OUT move a balance from one session to the next.
 */
public enum TransactionType {
	/**
	 * Transactions store this by name, so a constant must not be renamed once it is in use.
	 */
	CREDIT, DEBIT, IN, OUT, CARRY_OVER, CARRY_OUT;
}
