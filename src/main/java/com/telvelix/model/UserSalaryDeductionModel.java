package com.telvelix.model;

/**
 * One deduction from an employee's salary (e.g. provident fund, tax): why, and how much. A salary
 * payment keeps its deductions as a JSON list of these.
 */
public class UserSalaryDeductionModel {
	private String deductionReason;
	/**
	 * The amount is a plain double, not rounded; an unset amount is 0 and an unset reason is null.
	 */
	private double deductionAmount;

	public String getDeductionReason() {
		return deductionReason;
	}

	public void setDeductionReason(String deductionReason) {
		this.deductionReason = deductionReason;
	}

	public double getDeductionAmount() {
		return deductionAmount;
	}

	public void setDeductionAmount(double deductionAmount) {
		this.deductionAmount = deductionAmount;
	}
}
