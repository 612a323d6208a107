/*
 * Expense transaction entity, bound to XML field by field, that ignores unknown JSON properties.
 * Its constructors only pass their arguments to BaseExpenseTransaction, and its one behaviour is a
 * fixed transaction reason.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseExpenseTransaction;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpenseTransaction extends BaseExpenseTransaction {
	private static final long serialVersionUID = 1L;

	/**
	 * String codes for the two expense sources, account manager and store.
	 */
	public static final String EXPENSE_FROM_ACM = "ACCOUNT_MANAGER";
	public static final String EXPENSE_FROM_STORE = "STORE";

	public ExpenseTransaction() {
	}

	public ExpenseTransaction(String id) {
		super(id);
	}

	public ExpenseTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}

	@Override
	public String getTransactionReason() {
		// Ignores instance state, so every expense transaction reports the EXPENSE reason name.
		return TransactionReason.EXPENSE.name();
	}
}
