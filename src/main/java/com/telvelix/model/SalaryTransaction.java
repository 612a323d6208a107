package com.telvelix.model;

import com.telvelix.model.base.BaseSalaryTransaction;

public class SalaryTransaction extends BaseSalaryTransaction {
	private static final long serialVersionUID = 1L;

	public SalaryTransaction() {
	}

	public SalaryTransaction(String id) {
		super(id);
	}

	public SalaryTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}

	/** What the employee returned of the salary advance in the same period. */
	public void putAdvanceBackAmount(double amount) {
		// Stored as a string property, so readers parse it back; 1500 is stored as "1500.0".
		addProperty("salary.advance_back_amount", String.valueOf(amount)); //$NON-NLS-1$
	}

	/** The deductions from the salary (a JSON list of UserSalaryDeductionModel). */
	public void putDeductionGsonData(String deductionGsonData) {
		// The JSON is stored as given and is not checked here.
		addProperty("salary.deductions", deductionGsonData); //$NON-NLS-1$
	}

	public void putTotalDeductionAmount(double amount) {
		// The total and the monthly salary use the same string form as the advance amount.
		addProperty("salary.total_deduction", String.valueOf(amount)); //$NON-NLS-1$
	}

	public void putEmployeeMonthlySalaryAmount(double amount) {
		addProperty("salary.monthly_salary", String.valueOf(amount)); //$NON-NLS-1$
	}

	public void putLinkedBankAccountId(String bankAccountId) {
		// Kept in the transaction's own field, not in its properties like the amounts.
		setLinkedBankAccountId(bankAccountId);
	}
}
