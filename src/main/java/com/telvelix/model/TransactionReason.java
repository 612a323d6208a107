package com.telvelix.model;

/**
 * Why money moved in a transaction; a transaction class that stands for one reason reports it
 * from getTransactionReason().
 */
public enum TransactionReason {
	RF_PAY, LDF_PAY
}
