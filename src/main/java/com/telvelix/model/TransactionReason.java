package com.telvelix.model;

/**
 * Why money moved in a transaction; a transaction class that stands for one reason reports it
 * from getTransactionReason().
 */
public enum TransactionReason {
	/**
	 * The constants carry no fields, so the name alone identifies a reason.
	 */
	RF_PAY, LDF_PAY, SALES, SALES_REFUND, SALES_ADVANCE, SALES_ADVANCE_ADJUSTMENT, SALES_ADVANCE_REFUND, CASH_DROP, EXPENSE, SALARY_ADVANCE,
	SALARY_ADVANCE_BACK
}
