/*
 * Declares no members; all behaviour comes from ExpenseTransaction.
 */
package com.telvelix.model;

public class SummaryExpenseTransaction extends ExpenseTransaction {
}
